/*
 * Stand-in for China Mobile's SMS billing SDK (mm.sms.purchasesdk), which is not available here.
 * It charges nothing: every order ends unpaid, unless a test has called payNextOrder(), which makes
 * the next order succeed. Results arrive later on the main thread, as the carrier's would.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class SMSPurchase {

    public static final int INIT_FINISHED = 100;
    public static final int ORDER_OK = 1001;
    public static final int ORDER_UNPAID = 1401;

    private static SMSPurchase instance;

    private static boolean payNextOrder;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SMSPurchase getInstance() {
        if (instance == null) {
            instance = new SMSPurchase();
        }
        return instance;
    }

    /**
     * For tests only: the next order succeeds.
     */
    public static void payNextOrder() {
        payNextOrder = true;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_FINISHED:
                return "初始化完成";
            case ORDER_OK:
                return "订购成功";
            case ORDER_UNPAID:
                return "未付费";
            default:
                return "未知结果：" + code;
        }
    }

    /**
     * appKey is ignored here, while the carrier SDK uses the app ID and key to register billing.
     */
    public void setAppInfo(String appId, String appKey) {
        Log.d("SMSPurchase", "app " + appId);
    }

    public void setAppInfo(String appId, String appKey, int skin) {
        setAppInfo(appId, appKey);
    }

    public void smsInit(Context context, final OnSMSPurchaseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(INIT_FINISHED);
            }
        });
    }

    public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
        smsOrder(context, payCode, listener, null);
    }

    /**
     * No SMS is sent and userData is ignored. The carrier SDK charges the phone by SMS, and its
     * result depends on that.
     */
    public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener, String userData) {
        final int code = payNextOrder ? ORDER_OK : ORDER_UNPAID;
        payNextOrder = false;
        final HashMap<String, String> orderInfo = new HashMap<String, String>();
        if (code == ORDER_OK) {
            orderInfo.put("Paycode", payCode);
            orderInfo.put("TradeID", UUID.randomUUID().toString());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingFinish(code, orderInfo);
            }
        });
    }
}
