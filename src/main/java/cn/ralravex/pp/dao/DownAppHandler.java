/*
 * Reads download records from downapp_info, where each row ties a package name to a download url
 * and an apk file name. Both lookups take the first row that matches the package. They return an
 * empty string when nothing matches or the query fails.
 */
package cn.ralravex.pp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
* 
* DownAppHandler.java
下载表

 */
public class DownAppHandler extends DBHandler {

	public DownAppHandler(Context ctxt) {

		super(ctxt);
	}

	@Override
	protected String getTableName() {
		return table.tableName;
	}

	/**
	 * 应用安装信息表
	 */
	public static TableDefinition table = new TableDefinition(
			"downapp_info",
			"CREATE TABLE downapp_info(_id INTEGER PRIMARY KEY AUTOINCREMENT  , url TEXT ,apk_name TEXT ,packagename TEXT"
					+ " )                                                                     ");


	// 包名
	public String getUrlByPackage (String packagename) {
		// If getDatabase gives null, the rawQuery call below throws inside the try, and the method
		// returns the empty string.
		SQLiteDatabase db = getDatabase();
		Cursor cur = null;
		String url = "";
		try {
			// The package name is bound as a parameter; if several rows share it, only the first
			// one returned is used.
			cur = db.rawQuery("select * from downapp_info where packagename = ?", new String[] { packagename });
			if (cur.moveToNext()) {
				url= cur.getString(cur.getColumnIndex("url"));
				return url;
			}
		} catch (Exception e) {
		} finally {
			if (cur != null)
				cur.close();
		}
		return url;
	}
	
	
	public String getApkNameByPackage (String packagename) {
		SQLiteDatabase db = getDatabase();
		Cursor cur = null;
		String apkName = "";
		try {
			cur = db.rawQuery("select * from downapp_info where packagename = ?", new String[] { packagename });
			if (cur.moveToNext()) {
				apkName= cur.getString(cur.getColumnIndex("apk_name"));
				return apkName;
			}
		} catch (Exception e) {
		} finally {
			if (cur != null)
				cur.close();
		}
		return apkName;
	}
}
