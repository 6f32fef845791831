/*
 * Keeps one serialized Joke in the joke_ad table. saveJoke clears the table and, when the joke has
 * a non-empty list, inserts it under a new autoincrement id. getJoke deserializes the row with the
 * highest _id. It returns null when that row is absent or empty, holds another type, or the read
 * fails.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.util.SerializeUtil;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.model.Joke;

public class JokeAdHandler extends DBHandler{
	
	@Override
	protected String getTableName() {
		return table.tableName;
	}

	public static TableDefinition table = new TableDefinition("joke_ad",
			"CREATE TABLE joke_ad(_id INTEGER PRIMARY KEY AUTOINCREMENT  , data TEXT"
					+ " )                                                                     ");

	public JokeAdHandler(Context ctxt) {
		
		super(ctxt);
	}
	
	private static final String COLUMN_DATA = "data";
	

	public Joke getJoke() {

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.query(getTableName(), null, null, null, null, null, "_id desc");
			if (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
				if (StringUtils.isEmpty(data)) {
					return null;
				}
				Object object = SerializeUtil.deserialize(data);
				if (object instanceof Joke) {
					return (Joke) object;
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

	public void saveJoke(Joke joke) {
		// A null joke, a null list or a zero-length list only empties the table, so a later
		// getJoke returns null.
		if(joke == null || joke.list == null || joke.list.length == 0){
			deleteAll();
			return;
		}
		// Clearing first keeps one row in the table, since no _id is given and autoincrement would
		// otherwise add a new row on each save.
		deleteAll();
		String data = SerializeUtil.serialize(joke);
		SQLiteDatabase db = getDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATA, data);
		
		db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

}
