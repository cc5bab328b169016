/*
 * Robolectric tests of BillingSDK from start to end: which payment methods are offered for a given
 * SIM, either offline or as a stub server says, how carrier and SMS results become listener
 * callbacks, and how the telecom confirm dialog sends its SMS. Each callback is recorded as a
 * string in results and compared with the expected text. setUp clears both singletons by
 * reflection so every test starts fresh, and tests idle the main looper before asserting because
 * results are delivered there.
 */
package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import billingserver.BillingServer;
import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.billing.methods.PaymentMethodFactory;
import mobi.zendanix.sdk.billing.sms.SMSSentReceiver;
import mobi.zendanix.sdk.billing.ui.BillingConfirmDialog;
import mobi.zendanix.sdk.billing.ui.BillingConfirmDialogView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingSDKTest {

    private Activity activity;
    private BillingSDK sdk;
    private final List<String> results = new ArrayList<String>();
    /**
     * Callbacks that arrive off the main thread get an off-thread prefix, so a delivery on the
     * wrong thread shows up as a text mismatch.
     */
    private final BillingSDKListener listener = new BillingSDKListener() {
        @Override
        public void onTransactionFinished(PaymentMethod method, String payCode, double amount) {
            results.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off-thread ")
                    + "finished " + method + " " + payCode + " " + amount);
        }

        @Override
        public void onTransactionError(int errorCode, String message) {
            results.add("error " + errorCode + " " + message);
        }
    };

    @Before
    public void setUp() {
        // Without clearing these static fields, one test's initialized instances would carry over
        // into the next.
        ReflectionHelpers.setStaticField(BillingSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(ZendaNixSDK.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = BillingSDK.getInstance(activity);
    }

    private void initOffline(String imsi) {
        // A null active network makes ZendaNixSDK.isNetworkAvaliable return false before init
        // runs.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The subscriber id set here is what DeviceInfo.getImsi returns, and each test picks it to
        // steer which payment method init offers.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        sdk.init();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper
        // each round so posted callbacks can run; the final assert fails if the condition never
        // became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<String> resultsOf(PaymentMethod method, String billingCode) {
        results.clear();
        sdk.startPay(activity, method, billingCode, listener);
        // Idling runs the main-looper tasks that startPay posted, so any immediate outcome is in
        // results before they are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    /** Pays with the default method, the first one available. */
    private String defaultMethodResults(String billingCode) {
        results.clear();
        sdk.startPay(activity, billingCode, listener);
        shadowOf(Looper.getMainLooper()).idle();
        return results.toString();
    }

    private String notAvailable(PaymentMethod method) {
        // Expected text of the -100 unsupported-method error; a null method appears as the word
        // null.
        return "[error -100 不支持的支付方式：" + method + "]";
    }

    @Test
    public void offlineChinaMobileSimPicksChinaMobileThenWeChatAndAlipay() throws Exception {
        // With this IMSI the default method is CHINA_MOBILE; payNextOrder lets only the next stub
        // purchase succeed, so the following coin_2500 purchase fails with ORDER_UNPAID.
        initOffline("460021234567890");
        SMSPurchase.payNextOrder();
        assertEquals("[finished CHINA_MOBILE coin_1100 0.0]", defaultMethodResults("coin_1100"));
        assertEquals("[error " + SMSPurchase.ORDER_UNPAID + " " + SMSPurchase.getReason(SMSPurchase.ORDER_UNPAID) + "]",
                resultsOf(PaymentMethod.CHINA_MOBILE, "coin_2500").toString());
        assertEquals(notAvailable(PaymentMethod.WECHAT), resultsOf(PaymentMethod.WECHAT, "coin_1100").toString());
        assertEquals(notAvailable(PaymentMethod.ALIPAY), resultsOf(PaymentMethod.ALIPAY, "coin_1100").toString());
        assertEquals(notAvailable(PaymentMethod.CHINA_TELECOM),
                resultsOf(PaymentMethod.CHINA_TELECOM, "coin_1100").toString());
        assertTrue("unknown billing code starts nothing", resultsOf(PaymentMethod.CHINA_MOBILE, "no_such_item").isEmpty());
        assertEquals("客服电话：000-00000000 QQ：100000000", sdk.getCustomeServiceInfo());
    }

    @Test
    public void offlineUnicomSimOrNoSimGivesNoImplementedMethod() throws Exception {
        // With this IMSI the default is CHINA_UNICOM, which is reported as unsupported; with no
        // SIM the default method itself is null.
        initOffline("460011234567890");
        assertEquals(notAvailable(PaymentMethod.CHINA_UNICOM), defaultMethodResults("coin_1100"));

        // Only BillingSDK is reset here, so the second init starts from scratch while the
        // ZendaNixSDK core is kept.
        ReflectionHelpers.setStaticField(BillingSDK.class, "instance", null);
        sdk = BillingSDK.getInstance(activity);
        initOffline(null);
        assertEquals(notAvailable(null), defaultMethodResults("coin_1100"));
    }

    @Test
    public void purchaseResultsMapBackToBillingCodes() throws Exception {
        initOffline("460001234567890");
        // Takes the China Mobile method's carrier listener by reflection so carrier results can be
        // fed in directly.
        OnSMSPurchaseListener carrier = ReflectionHelpers.getField(
                PaymentMethodFactory.getPaymentMethod(PaymentMethod.CHINA_MOBILE), "listener");
        sdk.setBillingSDKListener(listener);
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("Paycode", "30000000000101");
        // The first Paycode maps back to coin_1100 and is reported as finished; the second has no
        // mapping and comes back as error -201, so results are keyed by the carrier's code.
        carrier.onBillingFinish(1214, order);
        order.put("Paycode", "39999999999999");
        carrier.onBillingFinish(1001, order);
        // Results are posted to the main looper and only reach the listener once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finished CHINA_MOBILE coin_1100 0.0, error -201 错误的计费代码]", results.toString());
    }

    @Test
    public void onlineInitTakesServerMethodsAndServiceInfoAndMergesPayCodes() throws Exception {
        // The stub server answers from a properties file, and SERVER_ADDRESS is pointed at it so
        // ServerRequestUtil builds its URLs.
        BillingServer server = new BillingServer(Paths.get("stubs/billingserver/responses.properties"));
        try {
            ZendaNixSDK.SERVER_ADDRESS = server.getAddress();
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                    .setSubscriberId("460001234567890");
            // Online init completes asynchronously, so the test waits for the server's service
            // info and for the server-only coin_6000 code to appear in codeMap.
            sdk.init();
            await(() -> sdk.getCustomeServiceInfo().equals("客服电话：010-00000001 QQ：200000001"));
            Map<String, ?> codes = ReflectionHelpers.getField(
                    PaymentMethodFactory.getPaymentMethod(PaymentMethod.CHINA_MOBILE), "codeMap");
            await(() -> codes.containsKey("coin_6000"));
        } finally {
            // Stopping in finally keeps a failed wait from leaving the server running.
            server.stop();
        }
        // After the server stops, both the server-added coin_6000 and the bundled coin_1100 can
        // still be paid, so the codes were merged rather than replaced; WECHAT and ALIPAY stay
        // unavailable.
        SMSPurchase.payNextOrder();
        assertEquals("[finished CHINA_MOBILE coin_6000 0.0]", resultsOf(PaymentMethod.CHINA_MOBILE, "coin_6000").toString());
        SMSPurchase.payNextOrder();
        assertEquals("[finished CHINA_MOBILE coin_1100 0.0]", resultsOf(PaymentMethod.CHINA_MOBILE, "coin_1100").toString());
        assertEquals(notAvailable(PaymentMethod.ALIPAY), resultsOf(PaymentMethod.ALIPAY, "coin_1100").toString());
        assertEquals(notAvailable(PaymentMethod.WECHAT), resultsOf(PaymentMethod.WECHAT, "coin_1100").toString());
    }

    private BillingConfirmDialogView startTelecomPay() {
        // With this IMSI the default method is CHINA_TELECOM, which shows a confirm dialog instead
        // of paying at once; the dialog's view is read by reflection so its buttons can be
        // clicked.
        initOffline("460031234567890");
        sdk.startPay(activity, "coin_1100", listener);
        BillingConfirmDialog dialog = (BillingConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ReflectionHelpers.getField(dialog, "view");
    }

    private static void collectTexts(View view, List<String> texts) {
        // Depth-first walk that collects the text of every TextView under the view, in child
        // order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void telecomConfirmSendsTheSmsAndTheSentBroadcastEndsThePayment() throws Exception {
        BillingConfirmDialogView view = startTelecomPay();
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        // The dialog must show the item name and the fee, in yuan, taken from the telecom pay
        // code.
        assertTrue(texts.toString(), texts.contains("1100金币") && texts.contains("共需支付话费： 2元"));

        view.getConfirmButton().performClick();
        // The shadow SmsManager records the last message, which exposes its destination, its body
        // and the pending intents built by ChinaTelecomPaymentMethod.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10660000", sms.getDestinationAddress());
        assertEquals("ZX#coin_1100", sms.getText());
        // The same sent intent is fired twice, first with RESULT_OK and then with an error code,
        // to cover both receiver branches; the amount reads 2.0 because the fee was widened to
        // double.
        sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        sms.getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finished CHINA_TELECOM coin_1100 2.0, error " + SmsManager.RESULT_ERROR_NO_SERVICE + " 短信发送失败]",
                results.toString());
    }

    @Test
    public void telecomCloseEndsInError() throws Exception {
        // Close counts as cancel: the dialog is dismissed, -300 is reported and no SMS is sent.
        startTelecomPay().getCloseButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[error -300 用户取消支付]", results.toString());
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null);
    }

    @Test
    public void destoryUnregistersTheReceiverAndDropsQueuedResults() {
        initOffline("460001234567890");
        sdk.setBillingSDKListener(listener);
        // A result is queued and destory runs before the looper is idled, so the queued callback
        // must be dropped and the SMSSentReceiver count must fall from 1 to 0.
        sdk.notifyTransactionFinish(PaymentMethod.CHINA_MOBILE, "coin_1100", 0.00);
        assertEquals(1, sentReceivers());
        sdk.destory();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertEquals(0, sentReceivers());
    }

    private long sentReceivers() {
        // Counts receivers registered on the application whose type passes instanceof
        // SMSSentReceiver, a check that SMSDeliverdReceiver also passes.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof SMSSentReceiver).count();
    }
}
