/*
 * Decodes files and resources in two passes. The first pass reads only the size, from which
 * sampleSize picks a power-of-two reduction; the second decodes at that reduction.
 * decodeWithBackground builds on decodeFile to lay an image over a drawable. Running out of memory
 * yields null instead of an error.
 */
package cn.ralravex.pp.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/** Decodes images no larger than the screen needs; null when an image can't be decoded. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap decodeFile(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, context);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while decoding gives null, and so does a file that
            // BitmapFactory can't read.
            return null;
        }
    }

    public static Bitmap decodeResource(int resId, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, context);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The image at path drawn over the background drawable, at the image's size. */
    public static Bitmap decodeWithBackground(Context context, String path, int bgResId) {
        Bitmap icon = decodeFile(path, context);
        if (icon == null) {
            return null;
        }
        try {
            // ARGB_8888 keeps any transparency of the background behind the image.
            Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Drawable background = context.getResources().getDrawable(bgResId);
            // The drawable is stretched to the image's size, and then the image is drawn over it
            // from the top left.
            background.setBounds(0, 0, result.getWidth(), result.getHeight());
            background.draw(canvas);
            canvas.drawBitmap(icon, 0, 0, null);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The largest power of two that keeps the image at least as big as the screen. */
    private static int sampleSize(BitmapFactory.Options options, Context context) {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int size = 1;
        // Both sides must still cover the screen after halving once more. For example, a 4320×7680
        // image on a 1080×1920 screen passes at 2 (2160, 3840) and at 4 (1080, 1920) but not at 8
        // (540), so the result is 4. A 4000×3000 image on the same screen gives 1, because 3000/2
        // is below 1920.
        while (options.outWidth / (size * 2) >= screen.widthPixels
                && options.outHeight / (size * 2) >= screen.heightPixels) {
            size *= 2;
        }
        return size;
    }
}
