/*
 * Stores TaskCount objects as serialized text rows in an append-only table and reads them back.
 * save adds one new row per call under an autoincrement id, and loadAll deserializes every row,
 * keeping only TaskCount instances. Both methods get their connection from the DBHandler base.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.TaskCount;

import java.util.ArrayList;
import java.util.List;

public class TaskCountDao extends DBHandler {

	public static TableDefinition table = new TableDefinition(
			"taskcount_info",
			"CREATE TABLE taskcount_info(_id INTEGER PRIMARY KEY AUTOINCREMENT  , data TEXT )                                                                     ");

	public TaskCountDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "taskcount_info";
	}

	public long save(TaskCount taskCount) {
		if (taskCount != null) {
			try {
				SQLiteDatabase db = getDatabase();

				ContentValues values = new ContentValues();
				values.put("data", SerializeUtil.serialize(taskCount));

				// Insert never replaces anything, so each call adds a row. SQLiteDatabase.insert
				// returns the new row id, or -1 when the insert fails.
				return db.insert(getTableName(), "", values);
			} catch (Exception ex) {
				Log.w("DBHandler", ex.getMessage());
			}
		}

		return -1;
	}

	public List loadAll() {
		List<TaskCount> result = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery("select * from " + getTableName(), null);
			// The list is created only after the query succeeds. If getDatabase or rawQuery
			// throws, the method returns null instead of an empty list.
			result = new ArrayList<TaskCount>();

			String content;
			Object object;
			while (cursor.moveToNext()) {
				// 反序列化内容
				content = cursor.getString(cursor.getColumnIndex("data"));
				object = SerializeUtil.deserialize(content);
				// Rows whose data does not deserialize to a TaskCount are skipped.
				if (object instanceof TaskCount) {
					TaskCount taskcount = (TaskCount) object;
					result.add(taskcount);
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

}
