/*
 * Reads and writes the lock screen shortcut apps in the shortcut table. The row id is the slot,
 * and rows are read in slot order. Each loaded app gets two separate icons, a plain one and a
 * tinted one. Database errors are logged, not thrown.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.ralravex.pp.R;
import cn.ralravex.pp.model.ShotCutAppInfo;

/**
 * The apps of the lock screen's three slots, row id = slot 1 to 3, with their icons loaded from
 * the package manager (the "add" placeholder, type 4, has its own icon).
 */
public class AppShortcutLoader extends DBHandler {

	/**
	 * Rows get the next _id from AUTOINCREMENT, and saveShortcut sets the _id as the slot instead.
	 */
	public static TableDefinition table = new TableDefinition("shortcut",
			"CREATE TABLE shortcut (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT,"
					+ " appname TEXT, apptype INTEGER)");

	public AppShortcutLoader(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return table.tableName;
	}

	public int getCount() {
		return count();
	}

	/** Stores the app in the next free row. */
	public void addShortcut(ShotCutAppInfo info) {
		try {
			// The new row takes the next free id, which matches a slot only while the table holds
			// rows 1 up to count.
			getDatabase().insert(getTableName(), null, valuesOf(info));
		} catch (Exception e) {
			Log.e("AppShortcutLoader", "add failed", e);
		}
	}

	/** Stores the app in the slot, replacing the one there. */
	public void saveShortcut(ShotCutAppInfo info, int slot) {
		try {
			ContentValues values = valuesOf(info);
			values.put("_id", slot);
			// REPLACE drops the row holding that _id first, so saving to slot 2 twice keeps one
			// row.
			getDatabase().insertWithOnConflict(getTableName(), null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Log.e("AppShortcutLoader", "save failed", e);
		}
	}

	public void deleteShortcut(long id) {
		try {
			getDatabase().delete(getTableName(), "_id = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			Log.e("AppShortcutLoader", "delete failed", e);
		}
	}

	/** The app of the slot, or null when the slot is empty. */
	public ShotCutAppInfo getShortcut(long id) {
		List<ShotCutAppInfo> found = query("_id = ?", new String[] { String.valueOf(id) });
		// Null when no row has this id, including when the query fails.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The apps of all slots by slot; a new list each call. */
	public List<ShotCutAppInfo> loadShortcuts() {
		return query(null, null);
	}

	private List<ShotCutAppInfo> query(String where, String[] args) {
		List<ShotCutAppInfo> apps = new ArrayList<ShotCutAppInfo>();
		Cursor c = null;
		try {
			c = getDatabase().query(getTableName(),
					new String[] { "_id", "packagename", "appname", "apptype" }, where, args, null,
					null, "_id");
			while (c.moveToNext()) {
				ShotCutAppInfo info = new ShotCutAppInfo();
				info.setmId(c.getLong(0));
				info.setmPackName(c.getString(1));
				info.setmAppName(c.getString(2));
				info.setmAppType(c.getInt(3));
				info.setmNormalDrawable(iconOf(info));
				// Loaded a second time so the tint below does not change the normal icon.
				Drawable selected = iconOf(info);
				if (selected != null) {
					// mutate keeps the filter off other drawables made from the same resource.
					// SRC_ATOP tints only the icon's own pixels.
					selected.mutate().setColorFilter(Color.argb(120, 255, 200, 0), PorterDuff.Mode.SRC_ATOP);
				}
				info.setmSelectedDrawable(selected);
				apps.add(info);
			}
		} catch (Exception e) {
			Log.e("AppShortcutLoader", "load failed", e);
		} finally {
			if (c != null)
				c.close();
		}
		return apps;
	}

	private Drawable iconOf(ShotCutAppInfo info) {
		// Type 4 rows are the add placeholder and are not looked up as a package.
		if (info.getmAppType() == 4) {
			return context.getResources().getDrawable(R.drawable.ic_add_shotcut);
		}
		try {
			return context.getPackageManager().getApplicationIcon(info.getmPackName());
		} catch (PackageManager.NameNotFoundException | RuntimeException e) {
			return context.getResources().getDrawable(R.drawable.ic_launcher);
		}
	}

	/**
	 * Leaves _id out, so the insert or the caller decides the row.
	 */
	private ContentValues valuesOf(ShotCutAppInfo info) {
		ContentValues values = new ContentValues();
		values.put("packagename", info.getmPackName());
		values.put("appname", info.getmAppName());
		values.put("apptype", info.getmAppType());
		return values;
	}
}
