/*
 * Holds only the definition of the record table: an id and a text column.
 */
package cn.ralravex.pp.dao;

/**
 * The record table that DBHelper creates; nothing reads or writes it yet.
 */
public class RecordDao {
	public static TableDefinition table = new TableDefinition("record",
			"CREATE TABLE record (_id INTEGER PRIMARY KEY, data TEXT)");
}
