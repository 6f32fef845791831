/*
 * Keeps the last level list of each type as a serialized string in the private "levels"
 * preferences, under the key "level_" plus the type.
 */
package cn.ralravex.pp.dao;

import android.content.Context;
import android.content.SharedPreferences;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.LevelList;

/**
 * The last level list of each type (0 member levels, 1 apprentice levels).
 */
public class LevelManager {
	private final SharedPreferences prefs;

	public LevelManager(Context context) {
		// The application context is used so that the manager never holds an activity.
		prefs = context.getApplicationContext().getSharedPreferences("levels", Context.MODE_PRIVATE);
	}

	/** The stored list of the type, or null. */
	public LevelList getLevelList(int type) {
		Object list = SerializeUtil.deserialize(prefs.getString("level_" + type, null));
		// Anything that is not a LevelList, a missing value included, reads as null.
		return list instanceof LevelList ? (LevelList) list : null;
	}

	public void setLevelList(LevelList list, int type) {
		// apply() changes the in-memory value at once and writes it to disk in the background.
		prefs.edit().putString("level_" + type, SerializeUtil.serialize(list)).apply();
	}
}
