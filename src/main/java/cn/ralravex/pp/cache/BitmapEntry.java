/*
 * A holder for one lock screen pick, filled in by WallpaperManager in this package.
 */
package cn.ralravex.pp.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * What WallpaperManager picked for the lock screen: the wallpaper, the task's label and amount
 * text, and its icons (normalIconId and selectedIconId hold the normal and selected icon ids;
 * normalDrawable and selectedDrawable the task's own float icon, plain and on its background).
 */
public class BitmapEntry {
	/**
	 * Null when no bitmap was given. Otherwise get() may still return null once the bitmap is
	 * reclaimed, so readers must check both.
	 */
	public final Reference<Bitmap> bitmapRef;
	public final boolean fromNetwork;
	public int normalIconId;
	public int selectedIconId;
	public String label;
	public String summary;
	public Drawable normalDrawable;
	public Drawable selectedDrawable;

	/**
	 * Package-private, so only cache classes make entries. Icon ids, texts and drawables stay
	 * unset until the caller fills them.
	 */
	BitmapEntry(Bitmap bitmap, boolean remote) {
		bitmapRef = bitmap == null ? null : new SoftReference<Bitmap>(bitmap);
		fromNetwork = remote;
	}
}
