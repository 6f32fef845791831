/*
 * Shows a URL's image by first clearing the view, then taking the bitmap from ImageCacheManager
 * or, failing that, asking FileCache to download it, with AsyncImageCallback finishing the job.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.briletia.common.image.ImageCacheManager;
import cn.briletia.common.io.FileCache;

/** An ImageView that shows the image at a URL, through the memory and file caches. */
public class AsyncImageView extends ImageView {
    /**
     * The URL last asked for; AsyncImageCallback compares each finished download against it, so
     * setting null or a new URL makes pending downloads be ignored.
     */
    String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String imageUrl) {
        url = imageUrl;
        setImageDrawable(null);
        if (imageUrl == null || imageUrl.length() == 0) {
            return;
        }
        Bitmap cached = ImageCacheManager.get(imageUrl);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        FileCache.getInstance().download(imageUrl, new AsyncImageCallback(this));
    }
}
