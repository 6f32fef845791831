/*
 * Turns a finished download into the bitmap of its AsyncImageView and the memory cache, but only
 * if the view still asks for that URL.
 */
package cn.briletia.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import cn.briletia.common.image.ImageCacheManager;
import cn.briletia.common.io.DownloadCallback;

class AsyncImageCallback implements DownloadCallback {
    final AsyncImageView view;

    AsyncImageCallback(AsyncImageView view) {
        this.view = view;
    }

    @Override
    public void onFinished(String loaded, File file) {
        // A newer setImageUrl call changes view.url, so a download for an older URL is dropped
        // here; a failed download arrives with a null file.
        if (file == null || !loaded.equals(view.url)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            ImageCacheManager.put(loaded, bitmap);
            view.setImageBitmap(bitmap);
        }
    }
}
