/*
 * Opens the one SQLite database named PP, version 1, for every handler. A static block collects
 * each handler's TableDefinition before any instance exists; onCreate runs their create SQL. Any
 * version change, up or down, drops every registered table and recreates it, which loses all
 * stored data. getInstance lazily builds one shared helper and turns on write-ahead logging from
 * API 11. Open failures are swallowed and give a null database.
 */
package cn.ralravex.pp.dao;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
* 
* DBHelper.java
*
 */
public class DBHelper extends SQLiteOpenHelper {

	// 在下一个版本需要更新数据库，第一步请更新此常量至最新的版本号
	private final static int DB_VERSION_NEW = 1;

	private static DBHelper instance;

	private static List<TableDefinition> tables = new ArrayList<TableDefinition>();

	static {
		// Only tables registered here are created in onCreate or dropped on upgrade.
		registerTable(ProfileHandler.table);
		registerTable(NoticeDao.table);
		registerTable(DetailStorage.table);
		registerTable(RecordDao.table);
		registerTable(WithdrawRecordsDao.table);
		registerTable(CacheDao.table);
		registerTable(AdvertHandler.table);//广告
		registerTable(DownAppHandler.table);
		registerTable(TaskInfoDao.table);
		registerTable(JokePraiseHandler.table);
		registerTable(JokeCommentPraiseHandler.table);
		registerTable(JokeAdHandler.table);
		registerTable(JokePageStorage.table);
		registerTable(AppShortcutLoader.table);
		registerTable(TaskCountDao.table);
		registerTable(WeatherDao.table);
		registerTable(WallDao.table);
		registerTable(PackageInfoDao.table);
	}

	@TargetApi(11)
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Opening the database here runs onCreate or onUpgrade when needed, before write-ahead
			// logging is switched on.
			instance = new DBHelper(context.getApplicationContext());
			if(Build.VERSION.SDK_INT >= 11){
				SQLiteDatabase db = instance.getWritableDatabase();
				if(db != null){
					db.enableWriteAheadLogging();	
				}
			}
		}
		return instance;
	}

	private static void registerTable(TableDefinition table) {

		tables.add(table);
	}

	private DBHelper(Context context) {
		super(context, "PP", null, DB_VERSION_NEW);
	}

	/**
	 * close does nothing, so one handler cannot close the database that all others share through
	 * the singleton.
	 */
	@Override
	public synchronized void close() {

	}

	@Override
	public SQLiteDatabase getReadableDatabase() {

		SQLiteDatabase db = null;
		try {
			db = super.getReadableDatabase();
		} catch (Throwable e) {

		}
		return db;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {

		SQLiteDatabase db = null;
		try {
			// Any Throwable while opening is swallowed and null is returned, so callers must cope
			// with a null database.
			db = super.getWritableDatabase();
		} catch (Throwable e) {

		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		for (TableDefinition table : tables) {
			try {
				// A failing create statement is logged and skipped so the remaining tables are
				// still created.
				db.execSQL(table.createSql);
			} catch (SQLException e) {
				Log.w("DBHelper", "", e);
			}
		}
	}

	/**
	 * 删除所有的表
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Moving to a lower version takes the same drop-and-recreate path as an upgrade.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		for (TableDefinition table : tables) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + table.tableName);
			} catch (SQLException e) {
				Log.w("DBHelper", "", e);
			}
		}
		// 再次执行创建表的Sql
		onCreate(db);
	}
}
