package com.elranex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * System Log that will write to the specified log file.  If the file could not be
 * opened, the message is written to standard output instead.
 */
public class DefaultFileSystemLog extends DefaultSystemLog {
    /**
     * The file is not opened here. It is opened lazily on the first write, after the most recent
     * setLogFile.
     */
    private File logFile = null;
    PrintStream printStream = null;

    /**
    * Constructs a log with the given file name.
    * @param logFile the file to write log text to
    */
    public DefaultFileSystemLog(File logFile) {
        super(true);
        this.logFile = logFile;
    }

    /**
    * Set the log file.
    * 
    * @param logFile
    *            the file to write to.
    */
    public synchronized void setLogFile(File logFile) {
        // Closes the current stream so that the next write opens the new file instead of going on
        // with the old one.
        close();
        this.logFile = logFile;
    }

    /* (non-Javadoc)
    * @see com.elranex.common.DefaultSystemLog#writeLogText(java.lang.String)
    */
    protected synchronized void writeLogText(String msg) {
        if (printStream == null) {
            try {
                // Opening in append mode adds to an existing log. If opening fails, the message
                // goes to standard output and the open is tried again on the next write.
                logFile.createNewFile();
                printStream =
                    new PrintStream(new FileOutputStream(logFile, true), true);
            } catch (IOException e) {
                super.writeLogText(msg);
                return;
            }
        }
        printStream.println(msg);
    }

    /**
     * Close this log.
     */
    public synchronized void close() {
        if (printStream != null) {
            // printStream is cleared afterwards, so a later write reopens the file and close is
            // safe to call twice.
            printStream.close();
        }
        printStream = null;
    }

}
