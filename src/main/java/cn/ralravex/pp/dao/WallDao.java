/*
 * Caches wall entries as serialized rows keyed by each model's id. saveAll replaces the whole
 * table: it clears it, then calls save for each entry. Because save uses insert-or-replace, a
 * repeated id in the array keeps only the last entry. loadAll returns the deserialized WallModel
 * rows.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.Wall;
import cn.ralravex.pp.model.Wall.WallModel;

import java.util.ArrayList;
import java.util.List;

public class WallDao extends DBHandler {

	public static TableDefinition table = new TableDefinition(
			"wall",
			"CREATE TABLE wall(_id LONG PRIMARY KEY , data TEXT )                                                                     ");

	public WallDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "wall";
	}

	public long save(Wall.WallModel wall) {
		if (wall != null) {
			try {
				SQLiteDatabase db = getDatabase();

				ContentValues values = new ContentValues();
				values.put("data", SerializeUtil.serialize(wall));

				values.put("_id", wall.id);

				// Returns the row id, or -1 on failure. An existing row with the same id is
				// replaced rather than duplicated.
				return db.insertWithOnConflict(getTableName(), "", values,
						SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception ex) {
				Log.w("DBHandler", ex.getMessage());
			}
		}

		return -1;
	}

	public long saveAll(WallModel[] walls) {
		if (walls == null || walls.length == 0) {
			deleteAll();
			return -1;
		}
		try {
			// Clearing first removes entries that are absent from the new array. The method
			// returns -1 whatever happens.
			deleteAll();
			for (Wall.WallModel bean : walls) {
				// A null entry is skipped by save's null check. save also catches its own
				// exceptions, so one bad entry does not stop the rest.
				save(bean);
			}
		} catch (Exception ex) {
			Log.w("DBHandler", ex.getMessage());
		}

		return -1;
	}

	public List<WallModel> loadAll() {
		// The list is created before the try, so callers get an empty list on failure, never null.
		List<WallModel> result = new ArrayList<Wall.WallModel>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery("select * from " + getTableName(), null);

			String content;
			Object object;
			while (cursor.moveToNext()) {
				// 反序列化内容
				content = cursor.getString(cursor.getColumnIndex("data"));
				object = SerializeUtil.deserialize(content);
				if (object instanceof Wall.WallModel) {
					Wall.WallModel wall = (Wall.WallModel) object;
					result.add(wall);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return result;
	}

	@Override
	public void deleteAll() {
		try {
			SQLiteDatabase db = getDatabase();

			db.delete(getTableName(), null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
