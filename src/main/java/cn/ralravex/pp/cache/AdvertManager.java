/*
 * Keeps one startup advert. preloadAdvert starts a background request, and its callback stores the
 * advert through AdvertHandler and starts downloading the screen image into the shared FileCache.
 * Later, getValidAdvert and getSplashDrawable read that stored record back. The splash drawable
 * can only be built once the image file exists in the cache, so a freshly fetched advert is not
 * displayable until its download has finished. All access goes through a lazily created singleton.
 */
package cn.ralravex.pp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.briletia.common.io.FileCache;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.AdvertHandler;
import cn.ralravex.pp.model.Advert;
import cn.ralravex.pp.task.StartupAdBeanTask;

import java.io.File;

public class AdvertManager {
    private Context context;
    private AdvertHandler cache;

    public AdvertManager(Context context) {
        this.context = context;
        cache = new AdvertHandler(this.context);
    }

    /**
     * Saves the record first. It then downloads the image only when the URL is non-empty and the
     * file cache has no entry for it yet, so repeated preloads of the same advert do not fetch the
     * image again. A null advert is ignored.
     */
    public void cacheAdvert(Advert advert) {
        if (advert != null) {
            cache.saveAdvert(advert);
            String url = null;
            if (advert != null) {
                url = advert.screen_img;

                if (advert != null && !StringUtils.isEmpty(url) && FileCache.getInstance().getFile(url) == null) {
                    FileCache.getInstance().download(url, null);
                }

            }
        }
    }

    /**
     * An advert counts as valid only when both the image URL and the target URL are non-empty;
     * otherwise callers get null, as if nothing were cached.
     */
    public Advert getValidAdvert() {
        Advert advert = cache.getAdvert();
        if (advert == null || StringUtils.isEmpty(advert.screen_img) || StringUtils.isEmpty(advert.screen_url)) {
            return null;
        }
        return advert;
    }

    /**
     * Returns null when there is no valid advert, the image is not cached yet, or decoding fails.
     */
    public Drawable getSplashDrawable() {
        Advert advert = getValidAdvert();
        Bitmap bitmap = null;
        BitmapDrawable dr = null;
        if (advert != null) {
            String url = advert.screen_img;
            File f =  FileCache.getInstance().getFile(url);
            if (f != null) {
                try {
                    // Any Throwable, including an OutOfMemoryError while decoding a large image,
                    // is swallowed, and the method then returns no drawable.
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                } catch (Throwable e) {

                }
            }

        }

        if (bitmap != null) {
            dr = new BitmapDrawable(null, bitmap);
        }

        return dr;
    }

    public void preloadAdvert() {
        // The callback needs the task itself to read the parsed bean, so it is built after the
        // task and attached before execute.
        StartupAdBeanTask task = new StartupAdBeanTask(context, ApiRequests.startupAdRequest());
        task.setCallback(new AdvertLoadCallback(this, task));
        task.execute();
    }

    public static volatile AdvertManager instance;

    /**
     * Double-checked lazy singleton. The context from the first call is kept for the life of the
     * process, and later contexts are ignored.
     */
    public static AdvertManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdvertManager.class) {
                if (instance == null) {
                    instance = new AdvertManager(context);
                }
            }
        }

        return instance;
    }
}
