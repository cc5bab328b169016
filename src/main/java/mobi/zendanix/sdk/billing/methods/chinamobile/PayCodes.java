/*
 * Response, from the server or from an asset, holding an app id, an app key and a PayCode list.
 * JSONParser fills the fields by their JSONField keys, and the getters return them as parsed, so a
 * missing PAY_CODES key leaves the list null.
 */
package mobi.zendanix.sdk.billing.methods.chinamobile;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

/**
 * 中国移动计费代码列表：来自assets/china_mobile.json或服务器
 *
 * @ClassName: PayCodes
 */
public class PayCodes extends ServerResponse {

    @JSONField("APP_ID")
    private String appId;

    @JSONField("APP_KEY")
    private String appKey;

    @JSONField("PAY_CODES")
    private List<PayCode> payCodes;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<PayCode> getPayCodes() {
        return payCodes;
    }
}
