/*
 * One CHINA_MOBILE purchasable item as read by JSONParser. Each field is filled from the JSON key
 * named in its @JSONField; for example, "FEE" fills fee. Besides the BillingCode fields it keeps
 * the carrier pay code, which ChinaMobilePaymentMethod indexes separately from the billing code.
 */
package mobi.zendanix.sdk.billing.methods.chinamobile;

import mobi.zendanix.sdk.billing.BillingCode;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 中国移动计费代码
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

    /**
     * Carrier-side code sent in the SMS order and returned in the purchase result, whereas
     * billingCode is the key the app passes to startPay.
     */
    @JSONField("PAY_CODE")
    private String payCode;

    /**
     * Fields start as null or 0 until set.
     */
    public PayCode() {
    }

    @Override
    public String getBillingCode() {
        return billingCode;
    }

    public void setBillingCode(String billingCode) {
        this.billingCode = billingCode;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public String toString() {
        // Prints only the two codes, e.g. PayCode{billingCode='A', payCode='B'}.
        final StringBuilder sb = new StringBuilder("PayCode{");
        sb.append("billingCode='").append(billingCode).append('\'');
        sb.append(", payCode='").append(payCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
