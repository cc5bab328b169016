/*
 * Stand-in for China Mobile's SMS billing SDK (mm.sms.purchasesdk): the callback interface.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap orderInfo);
}
