/*
 * Turns SMS result broadcasts into BillingSDK notifications. RESULT_OK reports a finished
 * transaction with the method, billing code and amount carried in the intent extras. Any other
 * result code is passed through as the error code with a fixed send-failure message.
 */
package mobi.zendanix.sdk.billing.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.PaymentMethod;

/**
 * 短信已发送接收者：短信发送成功即交易完成，否则交易出错.
 *
 * @ClassName: SMSSentReceiver
 */
public class SMSSentReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared with ChinaTelecomPaymentMethod, which fills them when it builds the
     * pending intents.
     */
    public static final String EXTRA_METHOD = "method";

    public static final String EXTRA_BILLING_CODE = "billing_code";

    public static final String EXTRA_AMOUNT = "amount";

    private BillingSDK sdk;

    public SMSSentReceiver(BillingSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            sdk.notifyTransactionFinish((PaymentMethod) intent.getSerializableExtra(EXTRA_METHOD),
                    intent.getStringExtra(EXTRA_BILLING_CODE),
                    intent.getDoubleExtra(EXTRA_AMOUNT, 0.00));
        } else {
            sdk.notifyTransactionError(getResultCode(), "短信发送失败");
        }
    }
}
