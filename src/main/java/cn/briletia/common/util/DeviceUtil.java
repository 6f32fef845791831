/*
 * Reads device and build facts; the device id is the IMEI when readable and the Android id
 * otherwise.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the app's own package can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The device's IMEI where the app may read it, else its Android id. */
    public static String getDeviceId(Context context) {
        String imei = AppInfoUtils.getImei(context);
        // getImei returns "" rather than null when the IMEI is unavailable, so one empty check
        // covers every failure.
        if (StringUtils.isNotEmpty(imei)) {
            return imei;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The Wi-Fi MAC address, or null when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            // A null Wi-Fi service or connection info throws a NullPointerException, which is
            // caught below and gives null.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
