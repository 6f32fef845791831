/*
 * Records joke praises as id and type pairs in the joke_praise table. addPraise writes one pair
 * and replaces any row that has the same id. getPraises reads every row, highest id first, into
 * MultipleSubmitModel items.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralravex.pp.model.MultipleSubmitModel;

import java.util.ArrayList;
import java.util.List;

public class JokePraiseHandler extends DBHandler{
	
	@Override
	protected String getTableName() {
		return table.tableName;
	}

	public static TableDefinition table = new TableDefinition("joke_praise",
			"CREATE TABLE joke_praise(_id LONG PRIMARY KEY ,_type INTEGER"
					+ " )                                                                     ");

	public JokePraiseHandler(Context ctxt) {
		
		super(ctxt);
	}
	
	
	public List getPraises() {

		Cursor cursor = null;
		List list = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.query(getTableName(), null, null, null, null, null, "_id desc");
			// Created only after the query succeeds, so a failed query returns null, while an
			// error partway through the rows returns the items read so far.
			list = new ArrayList();
			while (cursor.moveToNext()) {
				MultipleSubmitModel item = new MultipleSubmitModel();
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex("_type"));
				item.setId(id);
				item.setType(type);
				list.add(item);
			}
		} catch (Exception e) {
			
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {

			}
		}
		return list;
	}

	public void addPraise(long id, int type) {
		SQLiteDatabase db = getDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("_type", type);
		// Replacing on conflict means praising the same id again overwrites its stored type
		// instead of failing.
		db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);

	}

}
