/*
 * Holds only the definition of the notice table: an id and a text column.
 */
package cn.ralravex.pp.dao;

/**
 * The notice table that DBHelper creates; nothing reads or writes it yet.
 */
public class NoticeDao {
	public static TableDefinition table = new TableDefinition("notice",
			"CREATE TABLE notice (_id INTEGER PRIMARY KEY, data TEXT)");
}
