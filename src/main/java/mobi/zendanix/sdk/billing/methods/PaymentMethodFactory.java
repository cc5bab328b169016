/*
 * Maps each payment method to one shared implementation instance, created once when the class
 * loads. Only CHINA_MOBILE and CHINA_TELECOM are mapped.
 */
package mobi.zendanix.sdk.billing.methods;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.chinamobile.ChinaMobilePaymentMethod;
import mobi.zendanix.sdk.billing.methods.chinatelecom.ChinaTelecomPaymentMethod;

/**
 * 获取计费方式（实现了计费接口）的工厂类.
 *
 * @ClassName: PaymentMethodFactory
 */
public class PaymentMethodFactory {

    private static final Map<PaymentMethod, PaymentMethodInterface> METHOD_MAP = new HashMap<PaymentMethod, PaymentMethodInterface>();

    static {
        // 中国移动
        METHOD_MAP.put(PaymentMethod.CHINA_MOBILE, new ChinaMobilePaymentMethod());
        // 中国电信
        METHOD_MAP.put(PaymentMethod.CHINA_TELECOM, new ChinaTelecomPaymentMethod());

    }

    /**
     * Returns the same instance on every call, so state set in init carries over to startPay. An
     * unmapped method or null gives null.
     */
    public static PaymentMethodInterface getPaymentMethod(PaymentMethod method) {
        return METHOD_MAP.get(method);
    }
}
