/*
 * Stores one WithdrawList as serialized text under row id 1. save overwrites that row with
 * insert-or-replace, and load reads its data column back and deserializes it. Both methods use the
 * same fixed key, so the table never holds more than one record.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.WithdrawList;

public class WithdrawRecordsDao extends DBHandler {

	public WithdrawRecordsDao(Context context) {
		super(context);
	}

	public static TableDefinition table = new TableDefinition(
			" withdraw_records",
			"CREATE TABLE  withdraw_records (_id INTEGER PRIMARY KEY, data TEXT )                                                                     ");

	@Override
	protected String getTableName() {
		return " withdraw_records";
	}

	public WithdrawList load() {
		Cursor c = null;
		WithdrawList records = null;

		try {
			SQLiteDatabase db = getDatabase();
			// The id 1 matches the fixed key that save writes.
			final String[] selectionArgs = new String[] { "1" };
			c = db.rawQuery("select data from  withdraw_records where _id =  ?",
					selectionArgs);

			String content = null;
			if (c.moveToNext()) {
				// Column 0 is data, the only column the query selects.
				content = c.getString(0);
			}
			// 无记录时也以 null 反序列化
			Object object = SerializeUtil.deserialize(content);
			// records stays null when nothing is stored, when the content is not a WithdrawList,
			// or when the read fails.
			if (object instanceof WithdrawList) {
				records = (WithdrawList) object;
			}
		} catch (Exception e) {
			Log.e("RecordsHandler", "Failed In Readdata", e);
		} finally {
			if (c != null)
				c.close();
		}

		return records;

	}

	public void save(WithdrawList records) {
		try {
			SQLiteDatabase db = getDatabase();
			ContentValues values = new ContentValues();
			// On an INTEGER PRIMARY KEY column, SQLite stores the text "1" as the integer 1, so
			// load's lookup finds it.
			values.put("_id", "1");
			values.put("data", SerializeUtil.serialize(records));
			db.insertWithOnConflict(getTableName(), null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
