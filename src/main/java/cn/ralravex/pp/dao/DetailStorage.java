/*
 * Stores one serialized list of income records in the single row with id 1 of the detail_records
 * table, using the database that DBHandler supplies. save writes the list and load reads it back.
 * Each logs its failures instead of throwing, so callers only ever see a list, null, or nothing.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.DetailList;

/**
 * The last income records, kept as one serialized list in row 1.
 */
public class DetailStorage extends DBHandler {

	/**
	 * The table has an integer key and the serialized list as text.
	 */
	public static TableDefinition table = new TableDefinition("detail_records",
			"CREATE TABLE detail_records (_id INTEGER PRIMARY KEY, data TEXT)");

	public DetailStorage(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return table.tableName;
	}

	/** The stored records, or null when there are none. */
	public ArrayList load() {
		Cursor c = null;
		try {
			// The lookup is by id 1, the only row that save ever writes.
			c = getDatabase().rawQuery("select data from detail_records where _id = ?",
					new String[] { "1" });
			// With no row, deserialize gets null. The instanceof check below turns anything that
			// is not a DetailList, null included, into a null result.
			Object object = SerializeUtil.deserialize(c.moveToNext() ? c.getString(0) : null);
			return object instanceof DetailList ? (DetailList) object : null;
		} catch (Exception e) {
			// Any failure, in the query or in deserializing, is logged and reported as no records.
			Log.e("DetailStorage", "load failed", e);
			return null;
		} finally {
			if (c != null)
				c.close();
		}
	}

	public void save(DetailList details) {
		try {
			ContentValues values = new ContentValues();
			// A fixed id 1 with CONFLICT_REPLACE means the first save inserts the row and later
			// saves overwrite it, so only one list is ever kept.
			values.put("_id", 1);
			values.put("data", SerializeUtil.serialize(details));
			getDatabase().insertWithOnConflict(getTableName(), null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			// Failures are only logged; the caller can't tell that the list wasn't stored.
			Log.e("DetailStorage", "save failed", e);
		}
	}
}
