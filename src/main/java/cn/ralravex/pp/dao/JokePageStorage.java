/*
 * Keeps pages of jokes per tab type as serialized rows, each with the number of jokes it holds.
 * That count lets pages be listed in save order and counted without deserializing them. savePage
 * updates the row whose type and first post id match, or inserts a new one. getPages and the count
 * methods read the table back and answer empty or 0 when something fails.
 */
package cn.ralravex.pp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.model.Joke;

/**
 * The joke pages of each tab (type 0 hot, 1 jokes, 2 pictures), in the order they were first
 * saved. A page is known by its type and its first post: saving it again replaces it.
 */
public class JokePageStorage extends DBHandler {

	/**
	 * The autoincrement _id records the save order, and size holds joke.list.length so that sums
	 * need no deserializing.
	 */
	public static TableDefinition table = new TableDefinition("joke_page",
			"CREATE TABLE joke_page (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
					+ " first_id INTEGER, size INTEGER, data TEXT)");

	public JokePageStorage(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return table.tableName;
	}

	public void savePage(Joke joke, int type) {
		// Empty or missing pages are never stored, since a page is keyed by its first post.
		if (joke == null || joke.list == null || joke.list.length == 0) {
			return;
		}
		try {
			SQLiteDatabase db = getDatabase();
			String[] key = { String.valueOf(type), String.valueOf(joke.list[0].post_id) };
			ContentValues values = new ContentValues();
			values.put("size", joke.list.length);
			values.put("data", SerializeUtil.serialize(joke));
			// The update runs first so that a page saved again keeps its _id and its place. For
			// example, pages A then B get _id 1 and 2; saving A again rewrites row 1, and A still
			// comes first.
			if (db.update(getTableName(), values, "type = ? and first_id = ?", key) == 0) {
				// type and first_id are set only for the insert, because on an update they already
				// match the key.
				values.put("type", type);
				values.put("first_id", joke.list[0].post_id);
				db.insert(getTableName(), null, values);
			}
		} catch (Exception e) {
			Log.e("JokePageStorage", "save failed", e);
		}
	}

	/** The pages of the type, oldest first. */
	public List getPages(int type) {
		List pages = new ArrayList();
		Cursor c = null;
		try {
			c = getDatabase().rawQuery("select data from joke_page where type = ? order by _id",
					new String[] { String.valueOf(type) });
			while (c.moveToNext()) {
				// A row that does not deserialize to a Joke is skipped.
				Object page = SerializeUtil.deserialize(c.getString(0));
				if (page instanceof Joke) {
					pages.add(page);
				}
			}
		} catch (Exception e) {
			// A failure ends the reading, but the pages read until then are still returned.
			Log.e("JokePageStorage", "load failed", e);
		} finally {
			if (c != null)
				c.close();
		}
		return pages;
	}

	/** The number of jokes stored for the type. */
	public int getCount(int type) {
		return sum("select sum(size) from joke_page where type = ?",
				new String[] { String.valueOf(type) });
	}

	/** The number of jokes stored for all types. */
	public int getTotalCount() {
		return sum("select sum(size) from joke_page", null);
	}

	/**
	 * Runs a query that returns one value. With no matching rows, sum(size) is NULL; any error
	 * gives 0.
	 */
	private int sum(String sql, String[] args) {
		Cursor c = null;
		try {
			c = getDatabase().rawQuery(sql, args);
			return c.moveToNext() ? c.getInt(0) : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
		}
	}
}
