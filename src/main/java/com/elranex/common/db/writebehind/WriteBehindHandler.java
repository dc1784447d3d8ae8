package com.elranex.common.db.writebehind;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.Database;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * The object used to persist some DB data. This object is called from a backgound
 * thread. This interface must be implemented by any user of the {@link WriteBehindMgr}.
 */
public interface WriteBehindHandler
{
	/**
	 * Handles the persisting of some data. This method is call from a background
	 * thread at some time in the future.
	 * @param conn The DB connection used to persist the data.
	 * @param db The database type constant for the type of database used.
	 * @param table The name of the table into which the data will be written.
	 * @param cols The map that was given for the table when it was obtained
	 * 		from the {@link WriteBehindMgr}; may be null.
	 * @param list The array of objects to be persisted. This should be a variable
	 * 		number of objects. Typically 1 to a N number of objects.
	 * @throws DBUtilsException If an error occurs during the persisting of the data.
	 */
	public void handle(Connection conn, Database db, String table, Map cols, List list)
		throws DBUtilsException;
}
