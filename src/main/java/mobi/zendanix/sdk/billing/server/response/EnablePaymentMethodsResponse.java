/*
 * Response to the payment-methods request: a customer service text and a comma-separated list of
 * PaymentMethod names. Both are filled through JSONField keys and returned as parsed, and
 * splitting the list is up to the caller.
 */
package mobi.zendanix.sdk.billing.server.response;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

/**
 * 可用支付方式的响应
 *
 * @ClassName: EnablePaymentMethodsResponse
 */
public class EnablePaymentMethodsResponse extends ServerResponse {

    /**
     * 客服信息
     */
    @JSONField("customer_service_info")
    private String customeServiceInfo;

    /**
     * 以逗号分隔的PaymentMethod名称，如"CHINA_MOBILE,ALIPAY"
     */
    @JSONField("avaliable_methods")
    private String avaliableMethods;

    public String getCustomeServiceInfo() {
        return customeServiceInfo;
    }

    public String getAvaliableMethods() {
        return avaliableMethods;
    }
}
