/*
 * Keeps a local copy of the task list, keyed by task id. Each row holds a serialized TaskInfo and
 * a state flag: 1 when inserted, 0 after markUnsent. saveAll syncs the table to a new array:
 * replaceAll removes rows whose ids are absent, rows that already exist are rewritten in place,
 * and new tasks are inserted with state 1. getTaskIds builds on loadAll, and saveAll and
 * deleteMissing use it to decide which ids exist. decayPower cuts a stored task's power by a tenth
 * on each call.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskInfoDao extends DBHandler {

	public static TableDefinition table = new TableDefinition(
			"taskinfo",
			"CREATE TABLE taskinfo(_id LONG PRIMARY KEY , data TEXT ,state INTEGER )                                                                     ");

	public TaskInfoDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "taskinfo";
	}

	public long saveAll(TaskInfo[] infos) {
		long id = -1;
		// A null or empty array clears the whole table and returns -1.
		if (infos == null || infos.length == 0) {
			deleteAll();
			return id;
		}
		try {
			replaceAll(infos);
			// The ids are read after replaceAll, so rows just deleted are not treated as existing.
			List<String> taskIds = getTaskIds();
			SQLiteDatabase db = getDatabase();
			for (TaskInfo bean : infos) {
				if (taskIds != null && taskIds.contains(bean.getTask_id())) {
					TaskInfo storedInfo = findById(bean.getTask_id());
					if (storedInfo != null
							&& storedInfo.getPower_time().equals(
									bean.getPower_time())) {
						// Stored power carries over only while power_time is unchanged. A stored
						// power of 0 or less becomes 1, while a stored 0.81 is kept as 0.81.
						double power = storedInfo.getPower() > 0 ? storedInfo
								.getPower() : 1;
						bean.setPower(power);
					}
					// The update rewrites only data and leaves state as stored, so a task marked 0
					// stays 0. This path does not set id, so the method returns the row id of the
					// last insert, or -1 if every task already existed.
					db.execSQL(
							" update " + getTableName()
									+ " set data = ?  where _id = ?",
							new Object[] { SerializeUtil.serialize(bean),
									bean.getTask_id() });
				} else {
					ContentValues values = new ContentValues();
					values.put("data", SerializeUtil.serialize(bean));
					values.put("state", 1);
					values.put("_id", bean.task_id);
					id = db.insertWithOnConflict(getTableName(), null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
				}

			}
		} catch (Exception ex) {
		}

		return id;
	}

	public List<TaskInfo> loadPending() {
		List<TaskInfo> result = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery("select * from " + getTableName()
					+ " where state = ?", new String[] { "1" });
			result = new ArrayList<TaskInfo>();

			String content;
			Object object;
			while (cursor.moveToNext()) {
				// 反序列化内容
				content = cursor.getString(cursor.getColumnIndex("data"));
				object = SerializeUtil.deserialize(content);
				if (object instanceof TaskInfo) {
					TaskInfo taskInfo = (TaskInfo) object;
					result.add(taskInfo);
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

	public List<TaskInfo> loadAll() {
		List<TaskInfo> result = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery("select * from " + getTableName(), null);
			result = new ArrayList<TaskInfo>();

			String content;
			Object object;
			while (cursor.moveToNext()) {
				// 反序列化内容
				content = cursor.getString(cursor.getColumnIndex("data"));
				object = SerializeUtil.deserialize(content);
				if (object instanceof TaskInfo) {
					TaskInfo taskInfo = (TaskInfo) object;
					result.add(taskInfo);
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

	public void markUnsent(String taskid) {
		SQLiteDatabase db = getDatabase();
		// Setting state to 0 hides the task from loadPending. An unknown id matches no row and
		// changes nothing.
		db.execSQL(" update " + getTableName()
				+ " set state = ?  where _id = ?", new Object[] { 0, taskid });
	}

	public void replaceAll(TaskInfo[] bean) {
		deleteMissing(Arrays.asList(bean));
	}

	public void deleteMissing(List<TaskInfo> tasks) {
		try {
			List<String> oldTaskIds = getTaskIds();// 数据库保存的任务id
			if (oldTaskIds != null && tasks != null) {
				List<String> newTaskIds = new ArrayList<String>();
				for (TaskInfo bean : tasks) {
					newTaskIds.add(bean.getTask_id());
				}

				for (String oldTaskId : oldTaskIds) {
					// Any stored id missing from the incoming list is deleted one by one. This
					// makes the table mirror the new task set before saveAll updates or inserts.
					if (!newTaskIds.contains(oldTaskId)) {
						deleteById(oldTaskId);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void deleteAll() {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete(getTableName(), null, null);
		} catch (Exception ex) {
		}
	}

	public void deleteById(String id) {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete(getTableName(), "_id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TaskInfo findById(String id) {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = null;
		TaskInfo taskInfo = null;
		try {
			cursor = db.rawQuery("select * from " + getTableName()
					+ " where _id =?", new String[] { id });

			String content;
			Object object;
			// Only the first matching row is read, and the primary key allows at most one.
			if (cursor.moveToNext()) {
				// 反序列化内容
				content = cursor.getString(cursor.getColumnIndex("data"));
				object = SerializeUtil.deserialize(content);
				if (object instanceof TaskInfo) {
					taskInfo = (TaskInfo) object;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return taskInfo;
	}

	private List<String> getTaskIds() {
		// Ids come from the deserialized objects, not the _id column. A row that fails to
		// deserialize adds no id, and a null result from loadAll gives an empty list.
		List<TaskInfo> taskInfos = loadAll();
		List<String> ids = new ArrayList<String>();
		if (taskInfos != null) {
			for (TaskInfo taskInfo : taskInfos) {
				ids.add(taskInfo.task_id);
			}
		}
		return ids;
	}

	public void decayPower(String taskId) {
		try {
			SQLiteDatabase db = getDatabase();
			TaskInfo bean = findById(taskId);
			if (bean != null) {
				double oldPower = bean.getPower();
				// Worked example: 1.0 becomes 0.9, then 0.81. The result is non-positive only when
				// the old power is 0 or less.
				double value = oldPower - (oldPower * 0.1);
				// 结果不为正时重置为1
				bean.setPower(value > 0 ? value : 1);
				// Only SQLException is caught in this method, so other exceptions reach the
				// caller.
				db.execSQL(
						" update " + getTableName()
								+ " set data = ?  where _id = ?",
						new Object[] { SerializeUtil.serialize(bean), taskId });
			}

		} catch (SQLException e) {

		}
	}

}
