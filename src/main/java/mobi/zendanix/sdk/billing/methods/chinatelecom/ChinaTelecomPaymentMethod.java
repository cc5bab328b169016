/*
 * Pays by SMS: init loads the destination number and the billing codes from the china_telecom.json
 * asset into codeMap. startPay looks up the code, shows a confirm dialog and, on confirm, sends
 * that code's SMS text. The outcome arrives later as broadcasts tagged with CHINA_TELECOM, the
 * billing code and the fee, and SMSSentReceiver turns them into listener callbacks, while cancel
 * reports -300 at once. init must run before startPay, or codeMap is empty and every code is
 * ignored.
 */
package mobi.zendanix.sdk.billing.methods.chinatelecom;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.sms.SMSSentReceiver;
import mobi.zendanix.sdk.billing.ui.BillingConfirmDialog;
import mobi.zendanix.sdk.json.JSONParser;
import mobi.zendanix.sdk.util.Logger;

/**
 * 中国电信计费方式实现：用户确认后发送购买短信，结果由短信广播接收者通知.
 *
 * @ClassName: ChinaTelecomPaymentMethod
 */
public class ChinaTelecomPaymentMethod implements PaymentMethodInterface {

    private BillingSDK sdk;

    private String smsNumber;

    /**
     * Keyed by billing code, the key callers pass to startPay.
     */
    private Map<String, SmsPayCode> codeMap = new HashMap<String, SmsPayCode>();

    @Override
    public void init(BillingSDK sdk) {
        Logger.d("ChinaTelecomPaymentMethod initializing ...");

        this.sdk = sdk;

        /**
         * 加载assets/目录下的计费代码列表文件
         */
        try {
            // Any failure in this block, including a null parse result, is caught and logged, so
            // init never throws and codeMap keeps whatever was added before the failure.
            PayCodes payCodes = JSONParser.parse(PayCodes.class, sdk.getCore()
                    .getAsset("china_telecom.json"));
            smsNumber = payCodes.getSmsNumber();
            for (SmsPayCode code : payCodes.getPayCodes()) {
                // A billing code that appears twice keeps the later entry from the file.
                codeMap.put(code.getBillingCode(), code);
            }
            Logger.d("本地计费代码：" + codeMap.size());
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    @Override
    public void startPay(final Context context, String billingCode, double currency) {
        // An unknown billing code starts no purchase and triggers no listener callback.
        final SmsPayCode payCode = codeMap.get(billingCode);
        if (payCode == null) {
            return;
        }

        final BillingConfirmDialog dialog = new BillingConfirmDialog(context, payCode);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The sent and delivered intents use different actions, so they are two distinct
                // PendingIntents with the same extras, and each action can be reported by its own
                // receiver.
                SmsManager.getDefault().sendTextMessage(smsNumber, null, payCode.getSmsText(),
                        broadcast(context, BillingSDKConstants.SMS_SENT, payCode),
                        broadcast(context, BillingSDKConstants.SMS_DELIVERD, payCode));
            }
        }).setNegitiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sdk.notifyTransactionError(-300, "用户取消支付");
            }
        });
        dialog.show();
    }

    private PendingIntent broadcast(Context context, String action, SmsPayCode payCode) {
        Intent intent = new Intent(action);
        // Restricting the intent to this app's package means only this app's receivers get the
        // purchase result.
        intent.setPackage(context.getPackageName());
        intent.putExtra(SMSSentReceiver.EXTRA_METHOD, PaymentMethod.CHINA_TELECOM);
        intent.putExtra(SMSSentReceiver.EXTRA_BILLING_CODE, payCode.getBillingCode());
        // The fee is widened to double to match getDoubleExtra in the receiver, so a fee of 2
        // arrives as 2.0.
        intent.putExtra(SMSSentReceiver.EXTRA_AMOUNT, (double) payCode.getFee());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action and replaces
        // its extras with the latest purchase; FLAG_IMMUTABLE stops the sender from changing them.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
