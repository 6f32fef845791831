/*
 * Builds one ACTION_SEND intent per share and reports whether an activity took it. All three share
 * overloads go through send: the first ignores the outcome, the second wraps it in ShareCallback's
 * start and end calls, and the third maps it onto ShareListener's success or unavailable.
 */
package cn.briletia.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import cn.briletia.common.io.FileCache;

/**
 * Shares an entity to one platform's app with an ACTION_SEND intent: the title as subject, the
 * summary and link as text, and the image as a stream where there is one.
 */
public class ShareHandler {
    private final Activity activity;
    private final SharePlatform platform;
    /**
     * Null means no fixed app, so send wraps the intent in a chooser titled with the entity's
     * title.
     */
    private final String targetPackage;

    ShareHandler(Activity activity, SharePlatform platform, String targetPackage) {
        this.activity = activity;
        this.platform = platform;
        this.targetPackage = targetPackage;
    }

    /**
     * A missing target app passes silently here, since the result of send is dropped.
     */
    public void share(ShareEntity entity) {
        send(entity);
    }

    public void share(ShareEntity entity, ShareCallback callback) {
        callback.onShareStart(platform, null);
        if (send(entity)) {
            callback.onShareSuccess(platform, null);
        } else {
            callback.onShareFailure(platform, "no app to share with");
        }
        callback.onShareEnd(platform, null);
    }

    public void share(ShareEntity entity, ShareListener listener) {
        if (send(entity)) {
            listener.onShareSuccess(platform, null);
        } else {
            listener.onShareUnavailable(platform, "no app to share with");
        }
    }

    private boolean send(ShareEntity entity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String title = entity.getTitle();
        String summary = entity.getSummary();
        String url = entity.getUrl();
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the summary, else the title, then the URL only for WEBVIEW shares; e.g.
        // summary Hi and url u give "Hi u", no summary or title gives just "u", and an IMAGE share
        // leaves the URL out.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(summary)) {
            text.append(summary);
        } else if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(url) && entity.getType(platform) == ShareEntity.Type.WEBVIEW) {
            text.append(text.length() > 0 ? " " : "").append(url);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Uri image = imageOf(entity);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        } else {
            intent = Intent.createChooser(intent, title);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * A local resource wins over a URL; a URL image is used only when FileCache already has its
     * file, otherwise the share goes out as plain text.
     */
    private Uri imageOf(ShareEntity entity) {
        if (entity.getImageRes() != 0) {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + activity.getPackageName() + "/" + entity.getImageRes());
        }
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            File file = FileCache.getInstance().getFile(entity.getImageUrl());
            if (file != null) {
                return Uri.fromFile(file);
            }
            return null;
        }
        return null;
    }
}
