/*
 * Holds one cached Weather in a single row. save always writes under _id 1 with insert-or-replace,
 * overwriting the previous value, and load deserializes the first row.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.Weather;

public class WeatherDao extends DBHandler {

	public static TableDefinition table = new TableDefinition(
			"weather_info",
			"CREATE TABLE weather_info(_id LONG PRIMARY KEY , data TEXT )                                                                     ");

	public WeatherDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "weather_info";
	}

	public long save(Weather weather) {
		if (weather != null) {
			try {
				SQLiteDatabase db = getDatabase();

				ContentValues values = new ContentValues();
				values.put("data", SerializeUtil.serialize(weather));

				// The fixed id 1 keeps the table at one row at most.
				values.put("_id", 1);

				db.insertWithOnConflict(getTableName(), null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception ex) {
			}
		}

		// Returns -1 whether or not the write succeeded.
		return -1;
	}

	public Weather load() {
		// getDatabase is called outside the try, so its exceptions reach the caller.
		SQLiteDatabase db = getDatabase();
		String sql = "select * from " + getTableName();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			String content;
			Object object;
			if (cursor.moveToNext()) {
				// 反序列化内容
				content = cursor.getString(cursor.getColumnIndex("data"));
				object = SerializeUtil.deserialize(content);
				if (object instanceof Weather) {
					return (Weather) object;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the table is empty, when the row is not a Weather, or when reading fails.
		return null;
	}
}
