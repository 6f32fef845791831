/*
 * Stores the raw JSON of the last reply for each HttpManager cache key. One row per key holds the
 * data and the time it was written, and load and save swallow database errors.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The last reply of each request, as the server sent it, keyed by the request.
 */
public class CacheDao extends DBHandler {

	public static TableDefinition table = new TableDefinition("api_cache",
			"CREATE TABLE api_cache (_id TEXT PRIMARY KEY, data TEXT, time INTEGER)");

	public CacheDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		// Must match the name in table, as load queries api_cache directly.
		return "api_cache";
	}

	/** The stored reply of the key, or null. */
	public String load(String key) {
		Cursor c = null;
		try {
			SQLiteDatabase db = getDatabase();
			c = db.rawQuery("select data from api_cache where _id = ?", new String[] { key });
			// Only the first row is read; the primary key allows at most one.
			return c.moveToNext() ? c.getString(0) : null;
		} catch (Exception e) {
			Log.e("CacheDao", "load failed", e);
			// A failed read looks the same as a miss, so callers fetch or show nothing.
			return null;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/** Stores the reply of the key, replacing the one before. */
	public void save(String key, String data) {
		try {
			ContentValues values = new ContentValues();
			values.put("_id", key);
			values.put("data", data);
			// The save time is written with the reply but is not read by the shown code.
			values.put("time", System.currentTimeMillis());
			// REPLACE drops the old row of the key, so each key keeps only its latest reply.
			getDatabase().insertWithOnConflict(getTableName(), null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Log.e("CacheDao", "save failed", e);
		}
	}
}
