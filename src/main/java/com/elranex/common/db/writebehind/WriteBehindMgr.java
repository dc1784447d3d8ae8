package com.elranex.common.db.writebehind;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.Database;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.connection.MySqlConnection;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager of a asynchronous (write behind) DB writing system. This manager
 * spawns a background thread which persists any DB data that was spooled to disk.
 * This system is used to handle high volume, short term spikes in DB writing/updating.
 * Using this system speeds up the UI and/or processing components by reducing the
 * time spent writing data to the DB.
 * The WriteBehindMgr is a singleton that holds the WriteBehindTable's by table name.
 * The writing and processing of deferred data happens in the WriteBehindThread.
 * @see WriteBehindThread
 */
public class WriteBehindMgr
{
	private static final transient Class CLASS = WriteBehindMgr.class;

	private static DatabaseConnection dbConn;
	private static WriteBehindThread thread;
	private static File directory;
	private static HashMap tableMap;

	static
	{
		// Connection settings are read from system properties once, when the class loads.
		// Properties set later have no effect.
		dbConn = new MySqlConnection();
		dbConn.setHost(System.getProperty("fiper.database.host", "localhost"));
		dbConn.setPort(System.getProperty("fiper.database.port", "3306"));
		dbConn.setDatabaseName(System.getProperty("fiper.database.name", "fiper"));
		dbConn.setUser(System.getProperty("fiper.database.user", "fiper"));
		dbConn.setPassword(System.getProperty("fiper.database.password", ""));
		directory = null; // Spooling directory.
		tableMap = new HashMap();
	}

	private WriteBehindMgr()
	{
	}

	/**
	 * Initialize a write log directory.
	 * May initialize and start the WriteBehindThread.
	 * @throws DBUtilsException If there is an error creating the spool directory under
	 * 		the temp directory.
	 */
	private static void init() throws DBUtilsException
	{
		// The directory is resolved once. If that throws, it stays null and the next call tries
		// again.
		if (directory == null)
		{
			try
			{
				directory = new File(IOUtil.getLocalTempDirectory(), "FiperSpool");
			}
			catch(IOException e)
			{
				String msg = "Failed to create spool directory.";
				throw new DBUtilsException(e, new IString(CLASS, 69061, msg));
			}
		}
		// The thread is created lazily on the first getTable, after the spool directory exists. If
		// its constructor throws, thread stays null and a later call retries.
		if (thread == null)
		{
			IOUtil.mkdirs(directory);
			//----------------------------------------
			//  Create, initialize and start a writer
			//  thread.
			//----------------------------------------
			thread = new WriteBehindThread(dbConn, directory);
			thread.start();
		}
	}
	/**
	 * Gets the DB table to which all manipulation of persistence occurs. This returns
	 * a singleton so there should not be threading issues.
	 * @param table The table DB name.
	 * @param priority The priority level for this data (typically 'a', or 'b' or 'c')
	 * @param handler The database writer/handler object class.
	 * @return The table to which persisting occurs.
	 * @throws DBUtilsException
	 */
	public static WriteBehindTable getTable(String table, char priority, Class handler)
		throws DBUtilsException
	{
		return getTable(table, priority, handler, null);
	}
	/**
	 * Gets the DB table to which all manipulation of persistence occurs. This returns
	 * a singleton so there should not be threading issues.
	 * @param table The table DB name.
	 * @param priority The priority level for this data (typically 'a', or 'b' or 'c')
	 * @param handler The database writer/handler object class.
	 * @return The table to which persisting occurs.
	 * @throws DBUtilsException
	 */
	public static synchronized WriteBehindTable getTable(String table, char priority, Class handler, Map map)
		throws DBUtilsException
	{
		// Synchronized so init and the lookup-then-put run once per key across threads.
		init();
		// The key joins table, priority and handler class name, e.g. "foo", 'a', Foo gives "fooa"
		// plus the class name. The map is not part of the key, so a later call with another map
		// gets the table built with the first map.
		String id = table + priority + handler.getName();
		WriteBehindTable wbt = (WriteBehindTable)tableMap.get(id);
		if (wbt == null)
		{
			//----------------------------------------
			//  Create a new spooling table:
			//  (1) To write objects to disk.
			//  (2) To read objects from disk.
			//----------------------------------------
			wbt = new WriteBehindTable(directory, table, priority, handler, map);
			tableMap.put(id, wbt);
		}
		return wbt;
	}
	/**
	 * Test object.
	 */
	static class Foo implements Serializable, WriteBehindHandler
	{
		private String str = "Handler Object";

		public Foo()
		{
		}
		Foo(String s) { str = s; }
		/**
		 * @see WriteBehindHandler#handle(Connection, Database, String, Map, List)
		 */
		public void handle(Connection conn, Database db, String table, Map cols, List list)
		{
			for (Foo f : (List<Foo>)list)
			{
			}
		}
		public String toString() { return str; }
	}

	/**
	 * Test.
	 */
	public static void main(String[] args)
	{
		try
		{
			WriteBehindTable wbt = getTable("foo", 'a', Foo.class);
			// 2000 objects with a roll-over limit of 1000 close two files. The sleep gives the
			// daemon thread time to process them before the JVM exits.
			int max =  2000;
			for (int i =0; i < max; i++)
			{
				wbt.write(new Foo("Foo-"+i));
			}

			int sleep = 30;
			System.out.println("Sleeping..."+sleep);
			try{ Thread.sleep(sleep*1000); } catch(InterruptedException ingore){}
			System.out.println("Exiting..."+sleep);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
}
