/*
 * A purchasable item's billing code, item name, fee and description, which can be serialized.
 */
package mobi.zendanix.sdk.billing;

import java.io.Serializable;

/**
 * 计费代码接口
 *
 * @ClassName: BillingCode
 */
public interface BillingCode extends Serializable {

    String getBillingCode();

    String getItemName();

    int getFee();

    String getDescription();
}
