/*
 * Returns the display density scale, e.g. 2.0 on a screen with twice the baseline pixel density.
 */
package cn.briletia.common.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
