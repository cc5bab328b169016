package mobi.zendanix.sdk.billing;

/**
 * 支付结果回调接口
 *
 * @ClassName: BillingSDKListener
 */
public interface BillingSDKListener {

    /**
     * 交易完成
     *
     * @param method  支付方式
     * @param payCode 调用startPay时传入的计费代码
     * @param amount  交易金额
     */
    void onTransactionFinished(PaymentMethod method, String payCode, double amount);

    /**
     * 交易出错
     *
     * @param errorCode 错误码
     * @param message   错误消息
     */
    void onTransactionError(int errorCode, String message);
}
