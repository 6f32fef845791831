/*
 * Base class for the table handlers: each subclass names its table and gets its database from the
 * shared DBHelper singleton. It also gives helpers that clear the table and count its rows. Both
 * helpers catch every exception, so a failure shows up as no deletion or as a count of 0.
 */
package cn.ralravex.pp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
* 
* DBHandler.java
*基类
*
*/
public abstract class DBHandler {
	
	protected abstract String getTableName();
	protected Context context;
	public DBHandler(Context ctxt) {

		// The application context is kept instead of the caller's, so a handler does not hold on
		// to an activity.
		this.context = ctxt.getApplicationContext();
	}

	/**
	 * May return null if the database can't be opened; deleteAll and count absorb that in their
	 * catch.
	 */
	protected SQLiteDatabase getDatabase() {
		DBHelper helper = DBHelper.getInstance(context);
		if (helper == null)
			return null;
		return helper.getWritableDatabase();
	}

	/**
	 * 删除表中全部数据
	 */
	public void deleteAll() {
		try {
			SQLiteDatabase db = getDatabase();
			SQLiteStatement statement = db.compileStatement("delete from " + getTableName());
			statement.execute();
			statement.close();
		} catch (Exception e) {
			Log.v("DBHandler", "deleteAll failed:", e);
		}
	}

	/**
	 * 查询记录数 同步写法
	 */
	public int count(){
		int count = 0;
		try {
			SQLiteDatabase db = getDatabase();
			String sql = "select count(*) from " + getTableName() ; 
			SQLiteStatement statement = db.compileStatement(sql );
			// count(*) comes back as a long and is narrowed to int.
			count =  (int) statement.simpleQueryForLong();
			statement.close();
		} catch (Exception e) {
		}
		return count;
	}
	
	

	
	
}
