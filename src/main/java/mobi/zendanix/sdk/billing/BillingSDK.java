/*
 * Single entry point for billing. init registers an SMS broadcast receiver and builds the list of
 * usable payment methods, taken from the server or, when offline, from the SIM's IMSI. It then
 * initialises each method that the factory maps. startPay sends a pay code to the chosen method's
 * implementation, which reports back through notifyTransactionFinish or notifyTransactionError.
 * Those two post messages to an internal Handler, so the listener is called on the Looper thread
 * that first created the instance.
 */
package mobi.zendanix.sdk.billing;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.billing.methods.PaymentMethodFactory;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.server.ServerRequestUtil;
import mobi.zendanix.sdk.billing.server.response.EnablePaymentMethodsResponse;
import mobi.zendanix.sdk.billing.sms.SMSDeliverdReceiver;
import mobi.zendanix.sdk.billing.sms.SMSSentReceiver;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 用于接入计费出操作的统一接口.
 *
 * @ClassName: BillingSDK
 */
public class BillingSDK {

    private static BillingSDK instance;

    /**
     * Application context rather than the caller's, so the long-lived singleton does not keep an
     * activity alive; used to register and unregister the SMS receivers.
     */
    private Context context;

    private ZendaNixSDK sdk;

    /**
     * 支付回调接口：用来对支付结果进行异步通知
     */
    private BillingSDKListener listener;

    /**
     * Methods usable on this device, filled by init. startPay rejects any method not in this list,
     * and the three-argument startPay takes its first entry as the default.
     */
    private List<PaymentMethod> avaliableMethods;

    /**
     * 短信已发送接收者
     */
    private SMSSentReceiver sentReceiver;

    /**
     * Registered in place of sentReceiver when the two broadcast constants differ; each init call
     * registers at most one of the two receivers.
     */
    private SMSDeliverdReceiver deliverdReceiver;

    /**
     * Built in the constructor with the no-argument Handler, so it binds to the Looper of the
     * thread that first calls getInstance, and that thread needs a Looper.
     */
    private BillingSDKHandler handler;

    private BillingSDK(Context context) {
        this.context = context.getApplicationContext();
        this.sdk = ZendaNixSDK.getInstance(context);
        avaliableMethods = new ArrayList<PaymentMethod>();
        handler = new BillingSDKHandler();
    }

    /**
     * Creates the instance lazily; the context passed on any later call is ignored.
     */
    public static BillingSDK getInstance(Context context) {
        if (instance == null) {
            instance = new BillingSDK(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ZendaNixSDK getCore() {
        return sdk;
    }

    /**
     * 初始化计费SDK: 1.注册短信接收器 2.初始化支付方式
     */
    public void init() {

        // Chooses which SMS broadcast to listen for. As the constants are defined, both hold the
        // same action string, so this branch runs and sentReceiver listens for SMS_SENT.
        if (BillingSDKConstants.PAY_CONFIRMED.equals(BillingSDKConstants
                .SMS_SENT)) {

            // The null check keeps repeated init calls from registering a second receiver. A
            // failed registration is swallowed, and the field stays set.
            if (sentReceiver == null) {
                sentReceiver = new SMSSentReceiver(this);
                try {
                    context.registerReceiver(sentReceiver, new IntentFilter(
                            BillingSDKConstants.SMS_SENT));
                } catch (Exception e) {
                    // XXX ignore 该异常
                }
            }
        } else {
            if (deliverdReceiver == null) {
                deliverdReceiver = new SMSDeliverdReceiver(this);
                try {
                    context.registerReceiver(deliverdReceiver, new IntentFilter(
                            BillingSDKConstants.SMS_DELIVERD));
                } catch (Exception e) {
                    // XXX ignore 该异常
                }
            }
        }

        /**
         * 初始化支付方式
         */
        if (sdk.isNetworkAvaliable()) {
            // Online path: the server reports which methods are enabled. The list is filled
            // asynchronously in the callback, so a startPay made before the reply arrives sees an
            // empty list.
            sdk.makeRequest(
                    ServerRequestUtil.makeEnablePaymentMethodsRequest(this),
                    new ServerCallback<EnablePaymentMethodsResponse>() {
                        @Override
                        public void onResonse(
                                EnablePaymentMethodsResponse response) {
                            // A failed response changes nothing, which leaves avaliableMethods
                            // empty on this path.
                            if (ServerResponse.isOK(response)) {
                                // 将客服信息存放到本地
                                if (response.getCustomeServiceInfo() != null) {
                                    sdk.getStorage().putString(
                                            "customer_service_info",
                                            response.getCustomeServiceInfo());
                                }
                                if (response.getAvaliableMethods() != null) {
                                    // 服务器返回支持计费的方式列表
                                    String[] methods = response
                                            .getAvaliableMethods().split(",");
                                    // The reply is a comma-separated list of enum constant names;
                                    // for example, "CHINA_MOBILE,ALIPAY" adds both. Each name must
                                    // match exactly, because valueOf throws on anything else,
                                    // including surrounding spaces, and that ends the loop.
                                    for (String method : methods) {
                                        PaymentMethod paymentMethod = PaymentMethod
                                                .valueOf(method);
                                        avaliableMethods
                                                .add(paymentMethod);

                                        // Only methods the factory maps get init. The others stay
                                        // listed, and startPay later reports them as unsupported.
                                        PaymentMethodInterface pmi = PaymentMethodFactory
                                                .getPaymentMethod(paymentMethod);

                                        if (pmi != null) {
                                            pmi.init(BillingSDK.this);
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else {
            // Offline fallback: the IMSI prefix picks a carrier method, so "46001…" adds
            // CHINA_UNICOM. WECHAT and ALIPAY are then added whatever the prefix. With an empty
            // IMSI, nothing is added.
            DeviceInfo info = sdk.getDeviceInfo();
            String imsi = info.getImsi();

            if (!StringUtil.isEmpty(imsi)) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    avaliableMethods.add(PaymentMethod.CHINA_MOBILE);
                } else if (imsi.startsWith("46001")) {
                    avaliableMethods.add(PaymentMethod.CHINA_UNICOM);
                } else if (imsi.startsWith("46003")) {
                    avaliableMethods.add(PaymentMethod.CHINA_TELECOM);
                }
                avaliableMethods.add(PaymentMethod.WECHAT);
                avaliableMethods.add(PaymentMethod.ALIPAY);

                // These are the same shared factory instances that startPay uses later, so any
                // per-method state set here is what startPay sees.
                for (PaymentMethod method : avaliableMethods) {
                    PaymentMethodInterface pmi = PaymentMethodFactory
                            .getPaymentMethod(method);

                    if (pmi != null) {
                        pmi.init(this);
                    }
                }
            }
        }
    }

    /**
     * 设置结果返回监听对象
     *
     * @param listener 回调监听对象
     */
    public void setBillingSDKListener(BillingSDKListener listener) {
        // Replaced again by every startPay call, which stores its own listener argument.
        this.listener = listener;
    }

    /**
     * 通知交易流程已经结束
     *
     * @param method   支付方式
     * @param payCode  交易代码
     * @param currency 交易金额
     */
    public void notifyTransactionFinish(PaymentMethod method, String payCode, double currency) {
        // 将交易信息转发到handler所在线程进行处理
        PaymentMessage paymentMessage = new PaymentMessage(method, payCode, currency);
        // What 100 marks a finished transaction. Handler.sendMessage can be called from any
        // thread, and the message is delivered to the listener on the handler's Looper thread.
        Message message = Message.obtain(handler, 100, paymentMessage);
        handler.sendMessage(message);
    }

    /**
     * 通知交易流程中出错
     *
     * @param errorCode 错误码
     * @param message   错误消息
     */
    public void notifyTransactionError(int errorCode, String message) {
        // 将交易流程出错信息转发到handler所在线程进行处理
        Message msgObj = Message.obtain(handler, 200, errorCode, 0, message);
        // What 200 carries the error code in arg1 and the text in obj, the same slots the handler
        // reads back.
        handler.sendMessage(msgObj);
    }

    /**
     * 发起计费流程
     *
     * @param context 当前activity对象
     * @param payCode 支付代码
     * @param listener 支付回调
     */
    public void startPay(Context context, String payCode, BillingSDKListener listener) {
        // Uses the first listed method as the default, with an amount of 0.00. An empty list
        // passes null, which ends in the -100 unsupported error.
        startPay(context,
                avaliableMethods.size() > 0 ? avaliableMethods.get(0) : null, payCode, 0.00, listener);
    }

    public void startPay(Context context, PaymentMethod method, String payCode, BillingSDKListener listener) {
        startPay(context, method, payCode, 0.00, listener);
    }

    public void startPay(Context context, PaymentMethod method, String payCode, double currency, BillingSDKListener listener) {
        // The listener argument replaces the stored one before routing, so this payment's
        // callbacks go to it.
        this.listener = listener;

        // A method that is absent from avaliableMethods, or that has no factory implementation,
        // falls through to error -100. For example, WECHAT gives "不支持的支付方式：WECHAT", and this is
        // reported only when a listener was passed.
        if (method != null && avaliableMethods.contains(method)) {
            PaymentMethodInterface pmi = PaymentMethodFactory.getPaymentMethod(method);

            if (pmi != null) {
                pmi.startPay(context, payCode, currency);
                // Returns at once; the result arrives later through the two notify methods.
                return;
            }
        }

        if (listener != null) {
            notifyTransactionError(-100, "不支持的支付方式：" + method);
        }
    }

    /**
     * 获取客户服务信息，如QQ号码、电话号码等.
     *
     * @return 客户服务信息
     */
    public String getCustomeServiceInfo() {
        // Reads the value saved from init's server reply, and falls back to a built-in default
        // when nothing has been stored.
        String customerServiceInfo = sdk.getStorage()
                .getString("customer_service_info");
        if (customerServiceInfo == null) {
            // 默认客户服务信息
            customerServiceInfo = "客服电话：000-00000000 QQ：100000000";
        }
        return customerServiceInfo;
    }

    /**
     * Clears the listener, so messages still queued in the handler are dropped, and unregisters
     * whichever receiver init registered, ignoring any exception. Nulling the fields lets a later
     * init register again.
     */
    public void destory() {
        this.listener = null;

        if (sentReceiver != null) {
            try {
                context.unregisterReceiver(sentReceiver);
            } catch (Exception e) {
                // ignore
            }
            sentReceiver = null;
        }

        if (deliverdReceiver != null) {
            try {
                context.unregisterReceiver(deliverdReceiver);
            } catch (Exception e) {
                // ignore
            }
            deliverdReceiver = null;
        }
    }

    private class BillingSDKHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // With no listener, each message is discarded rather than kept for later.
            if (listener != null) {
                // Any other what value is ignored.
                switch (msg.what) {
                    // 交易流程已经完成
                    case 100: {
                        PaymentMessage paymentMessage = (PaymentMessage) msg.obj;
                        if (paymentMessage != null) {
                            listener.onTransactionFinished(paymentMessage.getMethod(),
                                    paymentMessage.getPayCode(),
                                    paymentMessage.getAmount());
                        }
                        break;
                    }
                    // 交易流程中发生错误
                    case 200: {
                        int errorCode = msg.arg1;
                        String errorMessae = (String) msg.obj;
                        listener.onTransactionError(errorCode, errorMessae);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Value object carried in Message.obj from notifyTransactionFinish to the handler.
     */
    private class PaymentMessage implements Serializable {
        private PaymentMethod method;

        private String payCode;

        private double amount;

        private PaymentMessage(PaymentMethod method, String payCode, double amount) {
            this.method = method;
            this.payCode = payCode;
            this.amount = amount;
        }

        public PaymentMethod getMethod() {
            return method;
        }

        public String getPayCode() {
            return payCode;
        }

        public double getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("PaymentMessage{");
            sb.append("method=").append(method);
            sb.append(", payCode='").append(payCode).append('\'');
            sb.append(", amount=").append(amount);
            sb.append('}');
            return sb.toString();
        }
    }
}
