/*
 * Stores a single serialized Advert in the ad table on top of DBHandler. saveAdvert writes row _id
 * 1, replacing whatever row had that id, and a null advert clears the table instead. getAdvert
 * reads the highest _id row and deserializes it.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.util.SerializeUtil;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.model.Advert;

public class AdvertHandler extends DBHandler{
	
	@Override
	protected String getTableName() {
		return table.tableName;
	}

	public static TableDefinition table = new TableDefinition("ad",
			"CREATE TABLE ad (_id LONG PRIMARY KEY, _data TEXT"
					+ " )                                                                     ");

	public AdvertHandler(Context ctxt) {
		
		super(ctxt);
	}
	
	private static final String COLUMN_DATA = "_data";
	

	public Advert getAdvert() {

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.query(getTableName(), null, null, null, null, null, "_id desc");
			// Only the first row in descending _id order is read; empty data, a non-Advert object,
			// or any exception, including a null database, all end in null.
			if (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
				if (StringUtils.isEmpty(data)) {
					return null;
				}
				Object object = SerializeUtil.deserialize(data);
				if (object instanceof Advert) {
					return (Advert) object;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	public void saveAdvert(Advert advert) {
		if(advert == null){
			deleteAll();
			return;
		}
		String data = SerializeUtil.serialize(advert);
		SQLiteDatabase db = getDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATA, data);
		// A fixed key of 1 with CONFLICT_REPLACE makes repeated saves overwrite the same row
		// rather than adding new ones.
		values.put("_id", 1);
		db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

}
