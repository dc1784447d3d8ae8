package com.elranex.common.db.writebehind;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.log.SysLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Writes to a WriteBehindTable. States:
 * 	State INITIAL: Initial state. Awaiting work to be written. Upon any call to write
 * 		a new log file is created and the state is changed to WORKING.
 * State WORKING: A file is created and objects are being (or been) written to
 * 		it. If a call to write is not made after a given amount of time then
 * 		the log file is finished (closed) and the state is set to INITIAL.
 * @see WriteBehindMgr
 */
public class WriteBehindTable implements WriteBehindConstants {
    //------------------------------------------------------------------------
    // Represents the runnable that may execute after a "write" to this spool.
    // It closes the file is a new call to "write" wasn't made in a given
    // amount of time.
    //------------------------------------------------------------------------
    private class WriteBehindTimerTask extends TimerTask {
        /**
         * Runs on the Timer's thread. close is synchronized, so it cannot interleave with write;
         * errors are only logged.
         */
        public void run() {
            try {
                close();
            } catch (DBUtilsException e) {
                SysLog.log(3, e);
            } catch (IOException e) {
                SysLog.log(3, e);
            }
        } // end run.
    }

    /**
     * After this many objects the file is closed, and the next write opens a new one.
     */
    private int rollOverLimit = 1000;

    private File directory;

    private File tmpWorkingFile;

    private ObjectOutputStream working;

    private String tableName;

    private Map map;

    private char priority;

    private Class handler;

    private Random rand = new Random();

    /**
     * Milliseconds without a write before the open file is closed.
     */
    private long timerDelay = 15000;

    /**
     * Daemon timer, so a pending close does not keep the JVM alive. A file still in the working
     * state at exit is never picked up, because the thread only takes done files.
     */
    private Timer timer = new Timer(true);

    private TimerTask timerTask;

    private int count;

    private int state = 0; // Initial/Finished

    private static final int STATE_INITIAL = 0;

    private static final int STATE_WORKING = 1;

    private boolean WRITE_BEHIND_WRITE = true;

    /**
     * Read once per instance.
     */
    private String writeBehindStr = System
            .getProperty("fiper.writeBehind.write");

    /**
     * Creates a writable table. This constructor should never be called from
     * outside this class. Use the {@link WriteBehindMgr#getTable} methods to
     * create instances of the WriteBehindTable.
     */
    WriteBehindTable(File root, String table, char prt, Class h, Map m) {
        
	// Only "true", in any case, keeps writing on; any other value turns it off. If the property is
	// absent, writing stays on.
	if (writeBehindStr != null) {
            WRITE_BEHIND_WRITE = Boolean.valueOf(writeBehindStr).booleanValue();
        }
        directory = root;
        tableName = table;
        priority = prt; // Primary/Operational data (a),(b)...
        handler = h; // Handler class which handles persisting.
        map = m;
    }

    /**
     * Creates a TimerTask (typically for this class) which only closes the file
     * for a WriteBehindTable prior to creating a new one.
     */
    public TimerTask newTimerTask() {
        return new WriteBehindTimerTask();
    }

    /**
     * Writes an object for persistence to the log file. The object will be persisted at
     * sometime in the future.
     *
     * @param obj
     *            The object to be persisted.
     * @throws DBUtilsException
     *             If an error occurs which can't be fixed by topping and trying
     *             again later.
     */
    public synchronized void write(Serializable obj) throws DBUtilsException {
        // When writing is off, objects are dropped without error.
        if (!WRITE_BEHIND_WRITE) {
            return;
        }
        try {
            //-------------------------------------------------
            // If working cancel timer rescheduling.
            //-------------------------------------------------
            if (state == STATE_WORKING) {
                synchronized (this) {
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = newTimerTask();
                    timer.schedule(timerTask, timerDelay);
                }
            }
            //-------------------------------------------------
            // Initial state create a new work file...
            //-------------------------------------------------
            if (state == STATE_INITIAL) {
                // The first write after INITIAL opens a file. That path schedules its own timer,
                // which is why the reschedule above only runs in WORKING.
                newWorkingFile();
            }
            working.writeObject(obj);
            //-------------------------------------------------
            // Roll over working file..
            // Close files and goto initial state.
            //-------------------------------------------------
            count++;
            if (count >= rollOverLimit) {
                count = 0;
                close();
            }
        } catch (IOException e) {
            throw new DBUtilsException(e);
        }
    }

    /**
     * Creates a new log file for this table.
     *
     * @throws DBUtilsException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    private void newWorkingFile() throws DBUtilsException, IOException {
        //-----------------------------------------------
        // 1)  Create & initialize a working file.
        // 2)  And a timer task for auto-closing.
        //-----------------------------------------------
        synchronized (this) {
            timerTask = newTimerTask();
            timer.schedule(timerTask, timerDelay);
        }
        // The priority char leads the name so that the thread's name sort handles 'a' before 'b'.
        // For example, 'a', "job" and random 42 give "a-DB-job42x.working". createUniqueFile adds
        // -1, -2 on a clash.
        String str = priority + "-DB-" + tableName + rand.nextInt(10000) + 'x';
        tmpWorkingFile = createUniqueFile(directory, str, WORKING_SUFFIX, false);
        // The header must be the first thing in the stream, because the reader expects table,
        // class and map before any object.
        working = new ObjectOutputStream(new FileOutputStream(tmpWorkingFile));
        writeHeader();
        // The state changes only once the file and header exist. If opening fails, the state stays
        // INITIAL and the next write tries again.
        state = STATE_WORKING;
    }

    /**
     * Closes the log file that is opened and in-process of being written to.
     *
     * @throws DBUtilsException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    synchronized void close() throws DBUtilsException, IOException {
        if (state != STATE_WORKING) {
            return;
        }
        //------------------------------------------------
        // Rename to ".done" & release.
        //------------------------------------------------
        synchronized (this) {
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
        // The stream is closed before the rename, so the file is complete before it gets the done
        // suffix the thread looks for.
        working.close();
        String s = tmpWorkingFile.getAbsolutePath();
        // For example, ".../a-DB-job42x.working" becomes ".../a-DB-job42x.done".
        s = s.substring(0, s.indexOf(WORKING_SUFFIX));
        s = s + DONE_SUFFIX;
        if (tmpWorkingFile.renameTo(new File(s))) {
        }
        //else it is an error, figure out what to do with it... Notify thread?
        state = STATE_INITIAL; // Make sure to set the state!
    }

    /**
     * Closes the current working file and then creates a new one.
     *
     * @throws DBUtilsException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    private void rollover() throws DBUtilsException, IOException {
        close();
        newWorkingFile();
    }

    /**
     * Writes the header - table name, handler class and map - to
     * the newly created log file.
     *
     * @throws DBUtilsException
     *             If an error occurs.
     * @throws IOException
     *             If an error occurs.
     */
    private void writeHeader() throws DBUtilsException, IOException {
        // This order must match the reads in WriteBehindThread.process. The handler goes in as a
        // Class object, and the map must be serializable or null.
        working.writeObject(tableName);
        working.writeObject(handler);
        working.writeObject(map);
    }

    /**
     * Creates a file in the given directory ending with a given suffix. If a
     * file (with that suffix) already exists then a new file is created with a
     * number appended to it.
     *
     * @param directory
     *            The parent directory.
     * @param baseName
     *            The base name of the file.
     * @param suffix
     *            The file suffix or type.
     * @param deleteOnExit
     *            true to delete on exist. Use this if the file will be
     *            short-lived.
     */
    public static File createUniqueFile(File directory, String baseName,
            String suffix, boolean deleteOnExit) {
        // A null base becomes "", and a null suffix becomes "tmp".
        if (baseName == null) {
            baseName = "";
        }
        if (suffix == null) {
            suffix = "tmp";
        }
        // Strips an existing suffix so that "x.done" with suffix "done" yields "x.done", not
        // "x.done.done".
        if (baseName.endsWith("." + suffix)) {
            baseName = baseName.substring(0, baseName.indexOf("." + suffix));
        }
        String name = baseName + "." + suffix;
        File parent = null;
        // With no directory, the temp directory is used. If that fails, parent stays null and the
        // name resolves against the process working directory.
        if (directory == null) {
            try {
                parent = IOUtil.getLocalTempDirectory();
            } catch (IOException unGobble) {
                parent = directory;
            }
        } else {
            parent = directory;
        }
        File temp = new File(parent, name);
        int cnt = 1;
        // If "a.done" exists, this tries "a-1.done", then "a-2.done", and so on. It only checks
        // existence; the file is not created here.
        while (temp.exists()) {
            String s = baseName + "-" + Integer.toString(cnt) + "." + suffix;
            temp = new File(parent, s);
            cnt++;
        }

        if (deleteOnExit) {
            temp.deleteOnExit();
        }
        return temp;
    }
}
