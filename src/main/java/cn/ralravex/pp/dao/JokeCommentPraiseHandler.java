/*
 * Lists the ids stored in the joke_comment_praise table, highest id first, as boxed Long values in
 * a raw List. Nothing in this class writes to the table.
 */
package cn.ralravex.pp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class JokeCommentPraiseHandler extends DBHandler{
	
	@Override
	protected String getTableName() {
		
		return table.tableName;
	}

	public static TableDefinition table = new TableDefinition("joke_comment_praise",
			"CREATE TABLE joke_comment_praise(_id LONG PRIMARY KEY"
					+ " )                                                                     ");

	public JokeCommentPraiseHandler(Context ctxt) {
		
		super(ctxt);
	}
	
	
	public List getPraises() {

		Cursor cursor = null;
		List list = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.query(getTableName(), null, null, null, null, null, "_id desc");
			// The list is made only after the query succeeds: a failure before this point returns
			// null, while a failure during the row loop returns the ids gathered so far.
			list = new ArrayList();
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				list.add(id);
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

	

}
