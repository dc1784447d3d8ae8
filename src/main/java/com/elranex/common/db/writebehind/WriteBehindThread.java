package com.elranex.common.db.writebehind;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.Database;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.sdk.log.SysLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Takes care of successfully getting any "spooled" or table logged data saved to the DB.
 * This class is used to insert "pushed" data into the DB at a later time prefereably
 * during a quiet time as dictated by JVM scheduling.
 */
public class WriteBehindThread extends Thread implements WriteBehindConstants
{

	/**
	 * Orders files by name. Since names start with the priority char, priority 'a' files sort
	 * first.
	 */
	private Comparator fileComparator = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			File f1 = (File)o1;
			File f2 = (File)o2;
			return f1.getName().compareTo(f2.getName());
		}
		public boolean equals(){ return false; }
	};


	private DatabaseConnection dbConn;

	private File directory;

	private Connection con;

	private Database db;

	WriteBehindThread(DatabaseConnection dc, File dir)
		throws DBUtilsException
	{
		super();
		this.setDaemon(true); //So it closes w/jvm.
		this.setPriority(Thread.MIN_PRIORITY); //So it runs when all else idle.
		directory = dir;
		dbConn = dc;
		// One connection is obtained here and reused for every file. If it cannot be made, the
		// constructor throws.
		db = dbConn.getDatabase();
		con = dbConn.getConnection();
	}
	/**
	 * 1) Obtain a file to be processed.
	 * 2) If there are no files, wait.
	 */
	public void run()
	{
		long wait = 5000;
		// The catch is inside the loop, so an error is logged and polling continues. A file that
		// fails after its rename to processing is not listed again.
		while(true) try
		{
			for (File file = getFileToProcess(); file != null; file = getFileToProcess())
			{
				process(file);
			}
			synchronized (this)
			{
				// Nothing calls notify, so new done files wait up to 5 s.
				try{ wait(wait); } catch(InterruptedException ignore){}
			}
		}
		catch(Throwable t)
		{
			SysLog.log(3, t);
		}
	}

	/**
	 * Searches for a file to process inside the root directory. Only one
	 * file is returned at a time.
	 *
	 * @return File A single log file to be processed.
	 * @throws DBUtilsException If an error occurs.
	 */
	private File getFileToProcess() throws DBUtilsException
	{
		//-------------------------------------------------------
		// "aaaa" < "ddda"
		// Get Done files: a-a-a, a-a-b, c-c-c, d-d-d,
		// Get Working files: a-a-a, a-a-b,
		// 	Done  a-a-a.xxx.done,
		//	Done  a-a-b.xxx.done,
		//	Work  a-a-a.xxx.wroking,
		//	Work  a-a-b.xxx.wroking,
		//	Done  c-c-c.xxx.done,
		//	Done  d-d-d.xxx.done,
		//------------------------------------------------------
		File[] children = directory.listFiles();
		if (children.length == 0) return null;
		ArrayList done = new ArrayList();
		ArrayList working = new ArrayList();
		for (int i=0; i < children.length; i++)
		{
			if (children[i].getName().endsWith(DONE_SUFFIX))
			{
				done.add(children[i]);
			}
			else if (children[i].getName().endsWith(WORKING_SUFFIX))
			{
				working.add(children[i]);
			}
		}
		// Only done files are processed; working and processing files are skipped.
		if (done.size() == 0)
		{
			return null;
		}
		Collections.sort(done, fileComparator);
		if (working.size() == 0)
		{
			return (File)done.get(0);
		}
		Collections.sort(working, fileComparator);
		String w = ((File)working.get(0)).getName();
		File f = ((File)done.get(0));
		// Holds back when an open working file has a lower priority char than the oldest done
		// file. For example, working "a-..." and done "b-..." return null, so b data waits until
		// the a file is done. Only the first chars are compared.
		if (w.charAt(0) < f.getName().charAt(0))
		{
			return null;
		}
		return f;
	}
	/**
	 * Reads the log file and writes the objects to the DB.
	 */
	private void process(File f) throws Exception
	{
		//-----------------------------------------------------------------
		// Read the working file and persist to DB.
		//-----------------------------------------------------------------
		File file = rename(f);
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		// The handler is called in batches. For example, 250 objects give 100, 100, then 50 after
		// the stream ends.
		int trans = 100;
		String table = null;
		ArrayList list = new ArrayList();
		WriteBehindHandler h = null;
		Class clz = null;
		Map map = null;
		try
		{
			//-------------------------------------------------------
			// Header: table, handler, map.
			//-------------------------------------------------------
			table = (String)in.readObject();
			clz = (Class)in.readObject();
			map = (Map)in.readObject();
			// The handler class needs a no-arg constructor; one instance is made per file.
			h = (WriteBehindHandler)clz.newInstance();

			//-------------------------------------------------------
			// Persist the objects to the DB.
			//-------------------------------------------------------
			Object obj = null;
			// The stream normally ends with EOFException, which is caught below; a null object
			// also ends the loop.
			while( (obj = in.readObject()) != null)
			{
				list.add(obj);
				if (list.size() >= trans)
				{
					handle(h, table, map, list);
					list.clear();
				}
			}
		}
		catch(EOFException ignore)
		{
		}
		finally
		{
			try{ in.close(); } catch(Throwable t){}
		}
		// The remainder is flushed after the stream is closed. An exception from handle propagates
		// to run, so the file is not deleted.
		handle(h, table, map, list);
		try{ file.delete(); } catch(Throwable t){}
	}
	/**
	 * Calls the specific handler write the data to the DB.
	 */
	private void handle(WriteBehindHandler h, String table, Map map, ArrayList list) throws DBUtilsException
	{
		// Skips empty batches and files whose header could not be read.
		if (h != null && list.size() != 0) h.handle(con, db, table, map, list);
	}
	/**
	 * Renames a done file to the processing suffix; returns the given file
	 * if the rename fails.
	 */
	private File rename(File working)
	{
		String s = working.getAbsolutePath();
		// For example, ".../a-DB-job42x.done" becomes ".../a-DB-job42x.processing".
		s = s.substring(0, s.indexOf(DONE_SUFFIX));
		s = s + PROCESSING_SUFFIX;
		File file = new File(s);
		if (working.renameTo(file))
		{
			return file;
		}
		else return working;
	}
}
