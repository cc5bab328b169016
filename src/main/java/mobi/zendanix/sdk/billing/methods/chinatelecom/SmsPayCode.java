/*
 * Adds the SMS_TEXT body to the inherited PayCode fields, and on confirmation
 * ChinaTelecomPaymentMethod sends exactly this text.
 */
package mobi.zendanix.sdk.billing.methods.chinatelecom;

import mobi.zendanix.sdk.billing.methods.chinamobile.PayCode;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 中国电信计费代码：确认后以短信发送SMS_TEXT进行购买
 *
 * @ClassName: SmsPayCode
 */
public class SmsPayCode extends PayCode {

    @JSONField("SMS_TEXT")
    private String smsText;

    public String getSmsText() {
        return smsText;
    }
}
