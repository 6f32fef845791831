/*
 * Runs on the main thread after an APK download. It toasts a failure message when the file is
 * null; otherwise it opens the file with the package installer.
 */
package cn.briletia.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.briletia.common.io.DownloadCallback;
import cn.briletia.common.widget.Toaster;

class ApkDownloadCallback implements DownloadCallback {
    final Context app;

    ApkDownloadCallback(Context app) {
        this.app = app;
    }

    @Override
    public void onFinished(String url, File file) {
        if (file == null) {
            Toaster.makeText(app, "下载失败").show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context here is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the APK type, the failure is only logged.
            LogUtil.debug("no installer for " + file);
        }
    }
}
