/*
 * Parsed form of china_telecom.json: the number that receives purchase SMS, plus the SmsPayCode
 * list that ChinaTelecomPaymentMethod indexes by billing code.
 */
package mobi.zendanix.sdk.billing.methods.chinatelecom;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 中国电信计费代码列表：来自assets/china_telecom.json
 *
 * @ClassName: PayCodes
 */
public class PayCodes {

    /**
     * 接收购买短信的号码
     */
    @JSONField("SMS_NUMBER")
    private String smsNumber;

    @JSONField("PAY_CODES")
    private List<SmsPayCode> payCodes;

    public String getSmsNumber() {
        return smsNumber;
    }

    public List<SmsPayCode> getPayCodes() {
        return payCodes;
    }
}
