/*
 * Remembers package names in a one-column table whose primary key is the name, so each name is
 * stored only once. loadAll reads them all back, and saveAll adds new names while skipping those
 * already there.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed packages already sent to the server.
 */
public class PackageInfoDao extends DBHandler {

	public static TableDefinition table = new TableDefinition("packageinfo",
			"CREATE TABLE packageinfo (packagename TEXT PRIMARY KEY)");

	public PackageInfoDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return table.tableName;
	}

	/** Every package sent so far; empty, never null. */
	public List<String> loadAll() {
		List<String> packages = new ArrayList<String>();
		Cursor c = null;
		try {
			// There is no ORDER BY, so the names come back in whatever order SQLite returns them.
			c = getDatabase().rawQuery("select packagename from packageinfo", null);
			while (c.moveToNext()) {
				packages.add(c.getString(0));
			}
		} catch (Exception e) {
			// A failure is logged, and the names read until then are returned.
			Log.e("PackageInfoDao", "load failed", e);
		} finally {
			if (c != null)
				c.close();
		}
		return packages;
	}

	public void saveAll(List<String> packages) {
		try {
			SQLiteDatabase db = getDatabase();
			for (String pkg : packages) {
				ContentValues values = new ContentValues();
				values.put("packagename", pkg);
				// CONFLICT_IGNORE skips a name that is already stored instead of failing. Each
				// insert stands alone, so a failure part way keeps every name inserted before it.
				db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			Log.e("PackageInfoDao", "save failed", e);
		}
	}
}
