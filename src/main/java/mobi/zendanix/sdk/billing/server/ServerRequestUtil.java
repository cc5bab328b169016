/*
 * Builds billing server requests, each pairing a URL made from ZendaNixSDK's static scheme flag
 * and address with the app package and SIM IMSI as parameters. It also names the response class to
 * parse into, so the caller's callback receives a typed object.
 */
package mobi.zendanix.sdk.billing.server;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.methods.chinamobile.PayCodes;
import mobi.zendanix.sdk.billing.server.response.EnablePaymentMethodsResponse;
import mobi.zendanix.sdk.server.ServerRequest;

/**
 * 计费服务器请求
 *
 * @ClassName: ServerRequestUtil
 */
public class ServerRequestUtil {

    /**
     * 获取可用的支付方式和客服信息
     */
    public static ServerRequest makeEnablePaymentMethodsRequest(BillingSDK sdk) {
        return new ServerRequest(url("/billing/payment_methods"), params(sdk),
                EnablePaymentMethodsResponse.class);
    }

    /**
     * 获取中国移动计费代码
     */
    public static ServerRequest makeGetChinaMobilePayCodesRequest(BillingSDK sdk) {
        return new ServerRequest(url("/billing/china_mobile/pay_codes"), params(sdk),
                PayCodes.class);
    }

    private static String url(String path) {
        return (ZendaNixSDK.ENABLE_SSL ? "https://" : "http://") + ZendaNixSDK.SERVER_ADDRESS + path;
    }

    private static Map<String, Object> params(BillingSDK sdk) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("package", sdk.getContext().getPackageName());
        // Without a SIM the IMSI is null and is still put into the map as a null value.
        params.put("imsi", sdk.getCore().getDeviceInfo().getImsi());
        return params;
    }
}
