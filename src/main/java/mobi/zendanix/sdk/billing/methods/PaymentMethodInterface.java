package mobi.zendanix.sdk.billing.methods;

import android.content.Context;

import mobi.zendanix.sdk.billing.BillingSDK;

/**
 * 计费方式接口.
 *
 * @ClassName: PaymentMethodInterface
 */
public interface PaymentMethodInterface {

    /**
     * Called from BillingSDK.init for each listed method that has an implementation.
     */
    void init(BillingSDK sdk);

    /**
     * 开始支付流程
     *
     * @param context  当前activity对象
     * @param payCode  支付项目代码
     * @param currency 支付金额
     */
    void startPay(Context context, String payCode, double currency);
}
