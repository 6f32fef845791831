package cn.briletia.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.briletia.common.io.DownloadCallback;
import cn.briletia.common.io.FileCache;
import cn.briletia.common.widget.Toaster;

public final class ApkInstaller {
    private ApkInstaller() {
    }

    /** Downloads the APK at the URL, then hands it to the package installer. */
    public static void install(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final Context app = context.getApplicationContext();
        Toaster.makeText(app, "开始下载").show();
        FileCache.getInstance().download(url, new DownloadCallback() {
            @Override
            public void onFinished(String url, File file) {
                if (file == null) {
                    Toaster.makeText(app, "下载失败").show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    app.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.debug("no installer for " + file);
                }
            }
        });
    }
}
