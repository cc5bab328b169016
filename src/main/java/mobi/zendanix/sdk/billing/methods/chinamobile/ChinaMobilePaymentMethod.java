/*
 * Carries out CHINA_MOBILE payments through SMSPurchase. init sets the app info and loads pay
 * codes, first from the bundled china_mobile.json asset, then merges codes fetched from the
 * server. Each code is indexed by the SDK's billing code for startPay and by the carrier pay code
 * for the purchase callback. startPay places an SMS order, and IAPListener maps the result back to
 * a billing code and reports it to BillingSDK.
 */
package mobi.zendanix.sdk.billing.methods.chinamobile;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.server.ServerRequestUtil;
import mobi.zendanix.sdk.json.JSONParser;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 中国移动计费方式实现.
 *
 * @ClassName: ChinaMobilePaymentMethod
 */
public class ChinaMobilePaymentMethod implements PaymentMethodInterface {

    private SMSPurchase purchase;

    private IAPListener listener;

    /**
     * purchase, listener and sdk are set only in init, which must run before startPay or any
     * purchase callback.
     */
    private BillingSDK sdk;

    /**
     * 是否使用本地计费代码文件进行了初始化
     */
    boolean localInitizlized = false;

    /**
     * Billing code to PayCode, looked up by startPay.
     */
    private Map<String, PayCode> codeMap = new HashMap<String, PayCode>();

    /**
     * Carrier pay code to PayCode, used to turn a purchase result back into a billing code.
     */
    private Map<String, PayCode> payCodeMap = new HashMap<String, PayCode>();

    @Override
    public void init(final BillingSDK sdk) {
        Logger.d("ChinaMobilePaymentMethod initializing ...");

        this.sdk = sdk;
        purchase = SMSPurchase.getInstance();
        listener = new IAPListener();

        /**
         * 加载assets/目录下的计费代码列表文件
         */
        try {
            // Asset codes are applied first. Any failure here, such as a missing file, is logged,
            // and the server request below still runs.
            PayCodes payCodes = JSONParser.parse(PayCodes.class, sdk.getCore()
                    .getAsset("china_mobile.json"));
            if (payCodes != null) {
                purchase.setAppInfo(payCodes.getAppId(), payCodes.getAppKey());
                for (PayCode code : payCodes.getPayCodes()) {
                    codeMap.put(code.getBillingCode(), code);
                    payCodeMap.put(code.getPayCode(), code);
                }
                // Records that the asset's app id and key are in use, so the server's values are
                // not applied over them.
                localInitizlized = true;
                Logger.d("本地计费代码：" + codeMap.size());
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }

        /**
         * 从网络上获取计费代码列表
         */
        if (sdk.getCore().isNetworkAvaliable()) {

            // The reply arrives asynchronously. Its codes are added to both maps and replace asset
            // entries that have the same key.
            sdk.getCore().makeRequest(
                    ServerRequestUtil
                            .makeGetChinaMobilePayCodesRequest(sdk),
                    new ServerCallback<PayCodes>() {

                        @Override
                        public void onResonse(PayCodes payCodes) {
                            if (ServerResponse.isOK(payCodes)) {
                                if (!localInitizlized) {
                                    // Server app info is applied only when the asset load did not
                                    // succeed and both the id and the key are non-empty.
                                    if (!StringUtil.isEmpty(payCodes.getAppId())
                                            && !StringUtil.isEmpty(payCodes.getAppKey())) {
                                        purchase.setAppInfo(payCodes.getAppId(),
                                                payCodes.getAppKey());
                                    }
                                }

                                if (payCodes.getPayCodes() != null) {
                                    for (PayCode code : payCodes.getPayCodes()) {
                                        codeMap.put(code.getBillingCode(), code);
                                        payCodeMap.put(code.getPayCode(), code);
                                    }
                                }
                            } else {
                                Logger.d("net:获取计费代码失败！");
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void startPay(Context context, String billingCode, double currency) {
        // An unknown billing code is ignored, and no listener is notified. The currency argument
        // is not passed on.
        PayCode payCode = codeMap.get(billingCode);
        if (payCode != null) {
            // The result of this order arrives in IAPListener.onBillingFinish.
            purchase.smsOrder(context, payCode.getPayCode(), listener, billingCode);
        }
    }

    private class IAPListener implements OnSMSPurchaseListener {
        @Override
        public void onBillingFinish(int code, HashMap hashMap) {

            // 根据返回的code确定计费是否已经成功了
            if (code == 1001
                    || code == 1214) {
                // Codes 1001 and 1214 count as success. The carrier pay code comes back under the
                // "Paycode" key and is mapped through payCodeMap to the billing code. A missing
                // key or an unknown code gives error -201, and a success is reported with amount
                // 0.00.
                String payCode = (String) hashMap.get("Paycode");

                PayCode billingCode = payCodeMap.get(payCode);

                if (billingCode != null && billingCode.getBillingCode() != null) {
                    sdk.notifyTransactionFinish(PaymentMethod.CHINA_MOBILE, billingCode.getBillingCode(), 0.00);
                } else {
                    sdk.notifyTransactionError(-201, "错误的计费代码");
                }
            } else {
                // Any other code is forwarded as the error code, with SMSPurchase's reason text.
                sdk.notifyTransactionError(code, SMSPurchase.getReason(code));
            }
        }

        /**
         * The initialisation result is ignored.
         */
        @Override
        public void onInitFinish(int code) {
        }
    }

}
