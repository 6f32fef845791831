/*
 * Pairs a table name with the SQL that creates the table; each DAO class holds one as a static
 * field.
 */
package cn.ralravex.pp.dao;

/**
 * A table of the shared database: its name and the SQL that creates it.
 */
public class TableDefinition {
	public final String tableName;
	public final String createSql;

	public TableDefinition(String tableName, String createSql) {
		this.tableName = tableName;
		this.createSql = createSql;
	}
}
