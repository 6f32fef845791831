/*
 * Thin facade over the app's download feature. Lookups of a stored download URL or APK name by
 * package name go to DownAppHandler. Cancellation is delegated to the singleton downloader of the
 * same simple name in the download package.
 */
package cn.ralravex.pp.cache;

import android.content.Context;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.dao.DownAppHandler;

public class DownloadManager {
    private DownAppHandler lookupStore;
    private cn.ralravex.pp.download.DownloadManager downloader;

    public DownloadManager(Context context) {
        lookupStore = new DownAppHandler(context);
        downloader = cn.ralravex.pp.download.DownloadManager.getInstance(context);
    }

    /**
     * A null or empty package name returns an empty string without touching storage; otherwise the
     * handler's value is returned as is.
     */
    public String lookupUrl(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return "";
        }

        return lookupStore.getUrlByPackage(packageName);
    }

    public String lookupApkName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return "";
        }
        return lookupStore.getApkNameByPackage(packageName);
    }

    /**
     * The URL serves as the key that picks which download to stop.
     */
    public void cancelDownload(String url) {
        downloader.cancel(url);
    }

    private static volatile DownloadManager instance;

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }

        return instance;
    }
}
