/*
 * Reads app and phone identity values and turns lookup failures into fixed fallbacks: "" for the
 * channel and IMEI, null for the IMSI.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static String getAppName(Context context) {
        // String.valueOf turns the CharSequence label into a plain String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersion(Context context) {
        return PackageUtils.getVersionName(context);
    }

    /** The channel the manifest names in its UMENG_CHANNEL meta-data, or "". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. A non-string value, such as a
            // numeric channel, is returned through toString.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The IMEI, or "" when the platform withholds it. */
    public static String getImei(Context context) {
        try {
            // A RuntimeException here, such as a SecurityException when the phone-state permission
            // is missing, is caught below and gives "".
            String id = telephony(context).getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IMSI, or null when the platform withholds it. */
    public static String getImsi(Context context) {
        try {
            // Unlike getImei, a missing value comes back as null rather than "".
            return telephony(context).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
