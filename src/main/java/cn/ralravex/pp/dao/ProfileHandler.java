/*
 * Stores the user's BasicConfig and UserMoney, each serialized into its own text column of the
 * single profile row with _id 1. save inserts both values when the table is empty and otherwise
 * updates each column separately. The get methods read one column through queryField and
 * deserialize it. They return null when the stored object is missing or of another type.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.UserMoney;

/**
 * 
* ProfileHandler.java
*
 */
public class ProfileHandler extends DBHandler{
	

	@Override
	protected String getTableName() {
		return table.tableName;
	}
	
	public static TableDefinition table = new TableDefinition("profile",
			"CREATE TABLE profile (_id INTEGER PRIMARY KEY, basic TEXT, money TEXT"
					+ " )                                                                     ");

	public ProfileHandler(Context ctxt) {
		
		super(ctxt);
	}
	
	
	private String queryField(String fieldName) {
		String ret = null;
		// The column name goes straight into the SQL text, while the row id is bound as "1"; the
		// first column of the result holds the value.
		String sql = "select "+ fieldName +" from profile where _id =  ?";
		Cursor cursor = null;
		try  {
			cursor = getDatabase().rawQuery(sql, new String[]{"1"});
			if (cursor.moveToNext()) {
				ret  = cursor.getString(0);
			}
		}catch (Exception e) {
			// Any error, including a null database, is logged here and the method returns null.
			Log.e("ProfileHandler", "Failed In Read"+ fieldName, e);
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return ret;
		
	}

	public BasicConfig getBasicConfig() {
		
		String data = queryField("basic");
		// Any result that is not a BasicConfig, null included, makes the method return null.
		Object obj =  SerializeUtil.deserialize(data);
		if(obj instanceof BasicConfig){
			return (BasicConfig) obj;
		}
		return null;
		
	}
	
	public void saveBasicConfig(BasicConfig basicConfig) {
		
		// A null config leaves the stored column as it is; the update changes nothing if row 1
		// does not exist yet.
		if (basicConfig != null) {
			try {
				SQLiteDatabase db = getDatabase();
				if (db != null) {
					db.execSQL(" update profile set basic = ?  where _id = ?",
							new Object[] { SerializeUtil.serialize(basicConfig), 1 });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	public void save(BasicConfig basicConfig, UserMoney userMoney){
		try {
			SQLiteDatabase db = getDatabase();
			// The row count decides between inserting both fields and updating each one. count
			// also gives 0 on error, which sends this down the insert path that replaces row 1.
			int num = count() ;
			if(num == 0){
				ContentValues values = new ContentValues();
				values.put("_id", 1);
				values.put("basic", SerializeUtil.serialize(basicConfig));
				values.put("money", SerializeUtil.serialize(userMoney));
				// Replacing on _id 1 creates the row that the update-only saveBasicConfig and
				// saveUserMoney rely on later.
				db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			else{
				// Each of these skips its column when its argument is null, so a null here keeps
				// the value stored earlier.
				saveBasicConfig(basicConfig);
				saveUserMoney(userMoney);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveUserMoney(UserMoney userMoney) {
		
		if (userMoney != null) {
			try {
				SQLiteDatabase db = getDatabase();
				if (db != null) {
					db.execSQL(" update profile set money = ?   where _id = ?",
							new Object[] { SerializeUtil.serialize(userMoney), 1 });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public UserMoney getUserMoney() {
		
		String data = queryField("money");
		// As with the basic column, anything that does not deserialize to a UserMoney, null
		// included, gives null.
		Object obj =  SerializeUtil.deserialize(data);
		if(obj instanceof UserMoney){
			return (UserMoney) obj;
		}
		return null;
		
	}
}
