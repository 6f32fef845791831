/*
 * State for one lock-screen slot. The app fields say what the slot opens, the two drawables and
 * the selection flag cover how it looks, and the radius with x and y give where it is drawn and
 * touched. The app fields are set one by one, while the geometry is fixed once the five-argument
 * constructor has run.
 */
package cn.ralravex.pp.model;

import android.graphics.drawable.Drawable;

/**
 * An app of a lock-screen slot: type 1 dial, 2 sms, 3 camera, 4 the "add" placeholder, else a
 * launcher app by its package. The lock screen also keeps each slot button's place and radius here.
 */
public class ShotCutAppInfo {
	private long mId;
	private int mAppType;
	/**
	 * The package name counts only for the launcher-app type; the other types are recognised by
	 * mAppType alone.
	 */
	private String mPackName;
	private String mAppName;
	private Drawable mNormalDrawable;
	private Drawable mSelectedDrawable;
	private boolean mIsSelected;
	/**
	 * The radius is in pixels, so any dp value has to be converted before it is passed in.
	 */
	private float mRadiusInPx;
	private float mX;
	private float mY;

	/**
	 * Leaves both drawables null and the radius and position at 0, and no setter exists that can
	 * change the geometry later.
	 */
	public ShotCutAppInfo() {
	}

	/**
	 * This constructor is the only way to set the radius and position, since they have getters but
	 * no setters.
	 */
	public ShotCutAppInfo(Drawable normal, Drawable selected, float radiusInPx, float x, float y) {
		mNormalDrawable = normal;
		mSelectedDrawable = selected;
		mRadiusInPx = radiusInPx;
		mX = x;
		mY = y;
	}

	public long getmId() {
		return mId;
	}

	public void setmId(long id) {
		mId = id;
	}

	public int getmAppType() {
		return mAppType;
	}

	public void setmAppType(int appType) {
		mAppType = appType;
	}

	public String getmPackName() {
		return mPackName;
	}

	public void setmPackName(String packName) {
		mPackName = packName;
	}

	public String getmAppName() {
		return mAppName;
	}

	public void setmAppName(String appName) {
		mAppName = appName;
	}

	public Drawable getmNormalDrawable() {
		return mNormalDrawable;
	}

	public void setmNormalDrawable(Drawable normal) {
		mNormalDrawable = normal;
	}

	public Drawable getmSelectedDrawable() {
		return mSelectedDrawable;
	}

	public void setmSelectedDrawable(Drawable selected) {
		mSelectedDrawable = selected;
	}

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean selected) {
		mIsSelected = selected;
	}

	public float getmRadiusInPx() {
		return mRadiusInPx;
	}

	public float getmX() {
		return mX;
	}

	public float getmY() {
		return mY;
	}
}
