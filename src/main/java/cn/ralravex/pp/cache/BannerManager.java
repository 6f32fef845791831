/*
 * A single store for the banner list, kept as a serialized string in private SharedPreferences.
 */
package cn.ralravex.pp.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.BannerList;

/**
 * Keeps the last banner list the server sent, so the offer wall and the main screen can show it
 * before the next refresh.
 */
public class BannerManager {
	private static BannerManager instance;
	private final SharedPreferences prefs;

	private BannerManager(Context context) {
		// Holds the application context, so the single instance does not keep an activity alive.
		prefs = context.getApplicationContext().getSharedPreferences("banners", Context.MODE_PRIVATE);
	}

	public static synchronized BannerManager getInstance(Context context) {
		if (instance == null) {
			instance = new BannerManager(context);
		}
		return instance;
	}

	/** The stored banners, or null when none were saved. */
	public BannerList getBannerList() {
		Object list = SerializeUtil.deserialize(prefs.getString("banner_list", null));
		// Any stored object that is not a BannerList, as well as no stored value, gives null.
		return list instanceof BannerList ? (BannerList) list : null;
	}

	public void saveBannerList(BannerList list) {
		// apply writes in the background; the new list can be read back at once from the same
		// preferences.
		prefs.edit().putString("banner_list", SerializeUtil.serialize(list)).apply();
	}
}
