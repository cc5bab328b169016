/*
 * Converts dip to pixels using display density; the cast truncates, so 3 dip at density 1.5 gives
 * 4.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.util.TypedValue;

public class MetricUtil {

    /**
     * @return dip换算成的像素数
     */
    public static int getDip(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
