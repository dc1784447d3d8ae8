package com.elranex.common.io;

import com.elranex.common.Util;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>RolloverFileOutputStream</code> is an adapter class for <code>FileOutputStream</code>
 * that allows the user to limit the size of a log file.
 * <p>
 * If the log file size is beyond the maximum size limit set by the user, the <code>LogFileOutputStream
 * </code> backup the old log file by renaming it with "_1" appended to the log file name, increments the backup
 * number of all the old backup files by one and appended to them.
 *
 */
public class RolloverFileOutputStream extends OutputStream
{
    /**
     * Shared with the message lookups for the resource keys below.
     */
    private static final transient Class CLASS = RolloverFileOutputStream.class;

    private String logFileName = null;
    private FileOutputStream logFileStream = null;
    /**
     * Zero means no size limit and no rollover.
     */
    private long maxLogFileSize = 0;
    private long currentLogFileSize = 0;
    /** index of backups equals backup number, index 0 == log file */
    private File[] logFileBackups = null;

    /**
     * Opens the file for appending and sets the size limit and backup count from the
     * configuration. If the existing file is already over the limit, it is rotated first.
     */
    public RolloverFileOutputStream(File file)
            throws IOException {
        super();

        logFileName = file.getAbsolutePath();
        long startingFileSize = 0;
        if (file.exists()) {
            // An existing directory or read-only file is rejected before any backup is made.
            if (!file.isFile() || !file.canWrite()) {
                throw new IOException(ResMgr.getMessage(CLASS, 98676,
                        "File \"{0}\" is not writeable.", logFileName));
            } else {
                startingFileSize = file.length();
            }
        }

        // Determine max Log file size
        int maxLogFileSizeKB = 100;// Default size is 100 Kbytes if can not determine size.
        String maxLogFileSizeKBStr = Util.getFiperConfig().
                getProperty("fiper.logging.maxSizeKB");
        int numBackups = 1;
        if (maxLogFileSizeKBStr != null) {
            try {
                int intVal = Integer.parseInt(maxLogFileSizeKBStr);
                // Negative values are clamped to 0, which turns rollover off.
                maxLogFileSizeKB = Math.max(0, intVal);
            } catch (NumberFormatException nfe) {
                // Use default
            }
        }
        String numBackupsStr = Util.getFiperConfig().
                getProperty("fiper.logging.numBackups");
        if (numBackupsStr != null) {
            try {
                numBackups = Integer.parseInt(numBackupsStr);
                numBackups = Math.max(1, numBackups);
            } catch (NumberFormatException nfe) {
                // Use default
            }
        }
        // The KB setting becomes bytes, so 100 KB becomes 102400. Backups are capped at 100.
        if (maxLogFileSizeKB < 1) {
            // No more than 1 file if size is 0 or below
            maxLogFileSize = 0;
            numBackups = 1;
        } else {
            maxLogFileSize = 1024 * maxLogFileSizeKB;
            if (numBackups < 1) {
                numBackups = 1;
            } else if (numBackups > 100) {
                numBackups = 100;
            }
        }
        String fileExt = "";
        logFileBackups = new File[numBackups + 1];
        int extInd = logFileName.lastIndexOf('.');
        String nameSuff = logFileName;
        // The extension is split off only when the dot is neither the first nor the last
        // character. "app.log" gives backups "app_1.log", "app_2.log", and so on.
        if (extInd > 0 && extInd < logFileName.length() - 1) {
            fileExt = logFileName.substring(extInd);
            nameSuff = logFileName.substring(0, extInd);
        }
         // index of backups equals backup number, index 0 == log file
        for (int i = numBackups; i > 0; i--) {
            logFileBackups[i] = new File(nameSuff + "_" + i + fileExt);
        }
        // Slot 0 is the live file and slot N is the oldest backup.
        logFileBackups[0] = file;

        // Rename old file if bigger than file size limit
        if (maxLogFileSize > 0 && startingFileSize > maxLogFileSize) {
            // Log file to big
            backupLogFiles(); // Don't worry about exceeding file size limit on this linit
            startingFileSize = 0;
        }
        // This should be the normal call path initial starting path.
        startLog(startingFileSize);
    }

    /**
     * Creates thje <code>FileOutputStream</code> throwing any exceptions if it is null.
     * @throws FileNotFoundException
     */
    private void startLog(long startingFileSize) throws FileNotFoundException
    {
        // Opening again after close is a no-op until logFileStream has been cleared.
        if (logFileStream == null) {
            logFileStream = new FileOutputStream(logFileName, true);
            currentLogFileSize = startingFileSize;
        }
    }

    public void close() throws IOException
    {
        if (logFileStream != null) {
            logFileStream.close();
            logFileStream = null;
        }
    }

    public void write(int param) throws IOException
    {
        // Each write is flushed at once, so the log on disk stays current.
        if (logFileStream != null) {
            backupIfRequired(1);
            logFileStream.write(param);
            logFileStream.flush();
        } else // this will throw the FileNotFound error
        {
            // After close, writes fail instead of silently reopening the file.
            throw new FileNotFoundException(logFileName);
        }
    }

    public void write(byte[] byteArr, int offset, int param) throws IOException
    {
        if (logFileStream != null) {
            backupIfRequired(param);
            logFileStream.write(byteArr, offset, param);
            logFileStream.flush();
        } else {
            throw new FileNotFoundException(logFileName);
        }
    }

    public void write(byte[] byteArr) throws IOException
    {
        write(byteArr, 0, byteArr.length);
    }

    /**
     * This is essentially a counter for knowing when to backup the log file.
     *
     * @param dataAddlSz
     * @throws IOException
     */
    private void backupIfRequired(int dataAddlSz) throws IOException
    {
        // The size is checked before the bytes are added, so a file can exceed the limit by one
        // write before it rolls over on the next write.
        if (maxLogFileSize > 0) {
            if (currentLogFileSize > maxLogFileSize) {
                close();
                backupLogFiles();
                startLog(0);
            }

            currentLogFileSize += dataAddlSz;
        }
    }

    /**
     * Backup the log files
     */
    private void backupLogFiles() {
        // Drops the oldest backup, then shifts each file up one slot, starting from the highest.
        // Doing it downward keeps a rename from landing on a file that has not moved yet. Failures
        // of delete and rename are ignored.
        File prevFile = logFileBackups[logFileBackups.length - 1];
        if (prevFile.exists() == true) {
            prevFile.delete();
        }
        for (int i = logFileBackups.length - 1; i > 0; ) {
            i--;
            File nextPrevFile = logFileBackups[i];
            if (nextPrevFile.exists()) {
                nextPrevFile.renameTo(prevFile);
            }
            prevFile = nextPrevFile;
        }
    }

}
