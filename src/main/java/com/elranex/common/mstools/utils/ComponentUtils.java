package com.elranex.common.mstools.utils;

import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.ole.OleFunctions;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Utility class used to hold the methods commonly used for Component code.
 * <p><p>
 */
public class ComponentUtils
{
    //**************************************************************
    // Data
    //**************************************************************
    private static final transient Class CLASS = ComponentUtils.class;

    // Constants for closing after a certain event in the component
    public static final int CLOSE_NEVER = 0;
    /**
     * CLOSE_NEVER, CLOSE_AFTER_JOB and CLOSE_AFTER_WORKITEM are close policies selected by the
     * caller and are not used in this class.
     */
    public static final int CLOSE_AFTER_JOB = 1;
    public static final int CLOSE_AFTER_WORKITEM = 2;

    // Total number of life cycle objects that need to access the messageLoop
    private static int msgLoopRefCount = 0;
    /**
     * The shared loop is created lazily and counted by msgLoopRefCount; every getMessageLoop()
     * call should be paired with a releaseMessageLoop().
     */
    private static OleMessageLoop msgLoop = null;
    private static Timer timer = new Timer();

    //**************************************************************
    // Static methods
    //**************************************************************

    /**
     * Get the MessageLoop for the component COM object.
     * @return the MessageLoop.
     */
    public synchronized static OleMessageLoop getMessageLoop()
    {
        if(msgLoop == null)
        {
            //Regardless of any components being used in the context of a job
            //the message loop must start in order to enable VBA or VBS scripting.
            msgLoop = OleMessageLoop.getInstance();
            // Starting the loop is tied to creation here, so a loop stopped by releaseMessageLoop
            // is started again on the next request.
            msgLoop.doStart();
            // Start up the COM environment
            ComFunctions.coInitialize();
            // Resetting the counter on creation drops any stale count left over from a forced
            // release.
            msgLoopRefCount = 0;
        }

        msgLoopRefCount++;
        return msgLoop;
    }

    /**
     * Release the MessageLoop from the component COM object.
     * <p>
     * */
    public synchronized static void releaseMessageLoop()
    {
        releaseMessageLoop(false);
    }

    /**
     * Release the MessageLoop from the component COM object.
     *
     * @param force whether to forcefully release the MessageLoop regardless of the reference counter
     * <p>
     * */
    public synchronized static void releaseMessageLoop(boolean force)
    {
        // The counter is decremented even when force is true or no loop exists, so unbalanced
        // releases can drive it below zero until the next creation.
        msgLoopRefCount--;
        if ((msgLoopRefCount <= 0 || force) && msgLoop != null)
		{
            // A watchdog interrupts this thread if doStop() has not returned after 5000 ms, so a
            // hung shutdown cannot block the release forever.
            MyTimerTask task = new MyTimerTask(Thread.currentThread());
            timer = new Timer();
            timer.schedule(task, 5000);

            try
            {
                msgLoop.doStop();
            } catch (Throwable e)
            {
                e.printStackTrace();
            } finally
            {
                // Cancelling clears the task's thread reference first, so a late timer run cannot
                // interrupt the caller after the stop has finished.
                timer.cancel();
            }

			//Regardless of any components being used in the context of a job
			//the message loop must stop.
			ComFunctions.coUninitialize();
            // COM and OLE are uninitialized on the releasing thread, not necessarily the thread
            // that initialized them.
            OleFunctions.oleUninitialize();
            msgLoop = null;
            //The caller has decided that the message has to get killed in order to
            //recover from a bad situation.  Need to bring the ref count back
            //to 0 to start the next job/workitem in a clean state.
            msgLoopRefCount = 0;
        }
    }

    /**
     * Interrupts the given thread at most once; run and cancel share the same lock so an interrupt
     * cannot fire after cancel() returns.
     */
    static class MyTimerTask extends TimerTask
    {
        private Thread parent;

        MyTimerTask(Thread parent)
        {
            this.parent = parent;
        }

        public void run()
        {
            synchronized(this)
            {
                if (parent != null)
                {
                    parent.interrupt();
                    parent = null;
                }
            }
        }

        public boolean cancel()
        {
            synchronized(this)
            {
                parent = null;
            }
            return super.cancel();
        }
    }

    /**
     * Process the input name to generate a name without invalid file name characters
     *
     * @param fileName fileName
     * @return the name with '.', '[' and '%' replaced by '_'
     */
    public static String getValidFileName(String fileName)
    {
        // Only '.', '[' and '%' are replaced; other characters that are invalid in file names pass
        // through unchanged.
        fileName = fileName.replace('.', '_');
        fileName = fileName.replace('[', '_');
        fileName = fileName.replace('%', '_');

        return fileName;
    }

    /**
     * Validate the parameter name string
     * The name should not be empty or comprised of only blanks. In addition, it
     * should not contain square brackets.
     *
     * @param paramName parameter name
     * @return true if it's a valid name, false otherwise
     */
    public static boolean validateParamName(String paramName)
    {
        // A valid option name should neither have zero length nor be just blanks nor contain square brackets
        if (paramName.trim().length() == 0 || paramName.indexOf("[") >= 0 || paramName.indexOf("]") >= 0)
        {
            // A null name throws NullPointerException rather than returning false.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Removes all $ from input string
     * 
     * @param input input string
     * @return input string without $ on the range
     */
    public static String getRange(String input)
    {
        // Each '$' is dropped, for example "$A$1:$B$2" becomes "A1:B2".
        StringBuffer sb = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(input, "$");
        while(tokenizer.hasMoreTokens())
        {
            sb.append(tokenizer.nextToken());
        }
        return sb.toString();
    }

    /**
     * Fix the value for a particular cell
     *
     * @param value value
     * @return correct value retrieved from cell
     */
    public static String getCellValue(Variant value)
    {
        // Variant type 6 is currency, a 64-bit integer scaled by 10000; for example 123450 becomes
        // "12.345".
        if (value.getVt().getValue() == 6L) // currency type has 4 decimal places
        {
            long i64 = value.getCiVal().getInt64();
            return i64/10000.0 + "";      // value gets multiplied by 10000 for currency by default
        }
		else if (value.getVt().getValue() == 7L) // Excel date format is the number of days since
														// December 30, 1899.
        {
            // This first call has no effect; the next line reads the value again.
            value.getDate().getValue();
            // Type 7 is a date, returned as its numeric serial value rather than a formatted date.
            return value.getDate().getValue() + ""; //should return a number, not a Date
        }
        else if (value.getValue() != null)        // Just get the string value of the variant
        {
            return value.getValue().toString();
        }
        // An empty or null variant yields an empty string, not null.
        return "";
    }

    /**
     * Construct the name of the Excel range when the row and column are identified by
     * integer values
     * @param startRow the row under the start column
     * @param startCol the start column
     * @param endRow the row under the end column
     * @param endCol the end column
     * @return range of cells
     */
    public static String getExcelRange(int startRow, int startCol, int endRow, int endCol)
    {
        // Columns and rows are 1-based; getExcelRange(1,1,3,28) gives "A1:AB3".
        String startCell = getExcelColumn(startCol);
        String endCell = getExcelColumn(endCol);

        startCell +=  startRow;
        endCell +=  endRow;

        return startCell + ":" + endCell;
    }

    /**
     * Construct the name of the Excel column when the row and column are identified by
     * integer values
     * @param row the row under the column
     * @param column the column
     * @return range of cells
     */
    public static String getExcelRange(int row, int column)
    {
        // For example getExcelRange(5, 27) gives "AA5".
        return getExcelColumn(column) + row;
    }

    /**
     * Construct the name of the Excel column from the column index
     * @param column the column index
     * @return name of the column
     */
    public static String getExcelColumn(int column)
    {
        // Converts a 1-based column number to letters: 1 gives "A", 26 gives "Z", 27 gives "AA",
        // 703 gives "AAA". A value of 0 or less gives characters other than letters.
        String colName = "";
        while(true)
        {
            // Decrementing first makes the numbering bijective, so 26 maps to "Z" rather than
            // "A@".
            column--;
            int mod = column % 26;
            char letter = (char)('A'+mod);
            colName = Character.toString(letter) + colName;
            column = (column - mod) / 26;
            if (column > 0)
            {
                continue;
            }
            break;
        }

        return colName; //found
    }
}
