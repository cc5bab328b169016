/*
 * Payment channels reported to BillingSDKListener and chosen when starting payment.
 */
package mobi.zendanix.sdk.billing;

/**
 * 支付方式
 *
 * @ClassName: PaymentMethod
 */
public enum PaymentMethod {
    CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, WECHAT, ALIPAY
}
