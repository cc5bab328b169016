/*
 * Reuses the sent receiver's logic unchanged, so a delivery report also reports a result to the
 * SDK.
 */
package mobi.zendanix.sdk.billing.sms;

import mobi.zendanix.sdk.billing.BillingSDK;

/**
 * 短信已送达接收者：与短信已发送接收者一样通知交易结果.
 *
 * @ClassName: SMSDeliverdReceiver
 */
public class SMSDeliverdReceiver extends SMSSentReceiver {

    public SMSDeliverdReceiver(BillingSDK sdk) {
        super(sdk);
    }
}
