/*
 * Starts an APK install: it toasts that the download has begun, fetches the URL through FileCache
 * and lets ApkDownloadCallback open the result.
 */
package cn.briletia.common.util;

import android.content.Context;

import cn.briletia.common.io.FileCache;
import cn.briletia.common.widget.Toaster;

public final class ApkInstaller {
    private ApkInstaller() {
    }

    /** Downloads the APK at the URL, then hands it to the package installer. */
    public static void install(Context context, String url) {
        // A null or empty URL does nothing, not even the toast.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The callback keeps only the application context, so no activity stays referenced while
        // the download runs.
        final Context app = context.getApplicationContext();
        Toaster.makeText(app, "开始下载").show();
        FileCache.getInstance().download(url, new ApkDownloadCallback(app));
    }
}
