package mobi.zendanix.sdk.billing.methods.chinatelecom;

import mobi.zendanix.sdk.billing.BillingCode;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 中国电信计费代码：确认后以短信发送SMS_TEXT进行购买
 *
 * @ClassName: PayCode
 */
public class PayCode implements BillingCode {

    @JSONField("BILLING_CODE")
    private String billingCode;

    @JSONField("ITEM_NAME")
    private String itemName;

    @JSONField("FEE")
    private int fee;

    @JSONField("DESCRIPTION")
    private String description;

    @JSONField("SMS_TEXT")
    private String smsText;

    @Override
    public String getBillingCode() {
        return billingCode;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    @Override
    public int getFee() {
        return fee;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getSmsText() {
        return smsText;
    }
}
