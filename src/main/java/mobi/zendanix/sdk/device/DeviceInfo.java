/*
 * Reads telephony data through the context given at construction; ZendaNixSDK makes a new instance
 * per getDeviceInfo call, and each getImsi fetches the system service afresh.
 */
package mobi.zendanix.sdk.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 *
 * @ClassName: DeviceInfo
 */
public class DeviceInfo {

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * @return SIM卡的IMSI，没有SIM卡时为null
     */
    public String getImsi() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSubscriberId();
    }
}
