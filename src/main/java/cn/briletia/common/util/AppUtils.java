/*
 * Package helpers. The app's external folder name is its package name, and isInstalled asks the
 * package manager whether a package exists.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    /** The name of the app's folder on external storage. */
    public static String getDirName(Context context) {
        return context.getPackageName();
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null or empty name returns false without any lookup.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
