package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

import cn.briletia.common.image.ImageCacheManager;
import cn.briletia.common.io.DownloadCallback;
import cn.briletia.common.io.FileCache;

/** An ImageView that shows the image at a URL, through the memory and file caches. */
public class AsyncImageView extends ImageView {
    private String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String imageUrl) {
        url = imageUrl;
        if (imageUrl == null || imageUrl.length() == 0) {
            return;
        }
        Bitmap cached = ImageCacheManager.get(imageUrl);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        FileCache.getInstance().download(imageUrl, new DownloadCallback() {
            @Override
            public void onFinished(String loaded, File file) {
                if (file == null || !loaded.equals(url)) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    ImageCacheManager.put(loaded, bitmap);
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
