/*
 * Names the three database kinds that getDBMS of the SQL classes reports.
 */
package de.mn77.ext.db.constant;

public enum DBMS {
	HSQLDB,
	MYSQL,
	SQLITE3
}
