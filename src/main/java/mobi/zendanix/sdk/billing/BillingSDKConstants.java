package mobi.zendanix.sdk.billing;

/**
 * 接入计费SDK过程中需要的常量字段
 *
 * @ClassName: BillingSDKConstants
 */
public class BillingSDKConstants {
    /**
     * 支付确认的广播
     */
    public static final String PAY_CONFIRMED = "mobi.zendanix.intents.SMS_SENT";

    /**
     * 短信已发送的广播
     */
    public static final String SMS_SENT = "mobi.zendanix.intents.SMS_SENT";

    /**
     * 短信已送达的广播
     */
    public static final String SMS_DELIVERD = "mobi.zendanix.intents.SMS_DELIVERD";
}
