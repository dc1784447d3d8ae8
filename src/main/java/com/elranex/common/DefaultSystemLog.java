package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.common.io.DualOutputStream;
import com.elranex.common.io.IOUtil;
import com.elranex.common.io.RolloverFileOutputStream;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.Log;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.BuildLevel;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.IStringIfc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Implementation of the SystemLog interface that prints log messages to standard output.
 */
public class DefaultSystemLog extends AbstractLog implements Log {
    /**
     * Header and message texts below are looked up through IString by this class and a numeric id.
     */
    private static final transient Class CLASS = DefaultSystemLog.class;

    /**
     * A class that encapsulates the concept of a log event.
     */
    public class LogEvent {
        private int severity;
        private Throwable t;
        private IStringIfc msg;

        private LogEvent(int severity, Throwable t, IStringIfc msg) {
            this.severity = severity;
            this.t = t;
            this.msg = msg;
        }

        /**
        * Return severity, see SysLog for levels
        * @return severity, see SysLog for levels
        */
        public int getSeverity() {
            return severity;
        }

        /**
        * Return throwable associated with log event
        * @return associated throwable
        */
        public Throwable getException() {
            return t;
        }

        /**
        * Return message object
        * @return message object
        */
        public IStringIfc getMessage() {
            return msg;
        }
    }

    /**
    * Listener that is notified of each logged message.
    */
    public interface LogListener {
        public void messageLogged(LogEvent msg);
    }

    /**
     * One level override per package prefix. cls is parsed and stored but never compared.
     */
    private class Filter {
        public String pkg;
        public String cls;
        public int level;

        public Filter(String pkg, String cls, int level) {
            this.pkg = pkg;
            this.cls = cls;
            this.level = level;
        }
    }
    protected ArrayList filterList = new ArrayList();
    /**
     * Left null until the first listener is added. Access to it is guarded by this object's lock.
     */
    protected ArrayList listenerList = null;

    /**
     * Default constructor.  Configures the log by querying the installed
     * properties manager for the following properties:
     * <ul>
     * <li><tt>fiper.system.loglevel</tt>
     * Minimum severity level for messages to be logged.  Defaults to level 3
     * if the property is not set.
     * <li><tt>fiper.system.logfilter.i</tt>
     * Filters specifying that messages from specific java packages be considered
     * to have a different severity level.  Of the form "ERROR:com.a.b".
     * </ul>
     */
    public DefaultSystemLog() {
        this(false);
    }

    /**
     * Alternate constructor.  If the parameter is true then this method does not
     * print the initialization header information.
     */
    public DefaultSystemLog(boolean skipHeader) {
        if (!skipHeader) {
            BuildLevel level;
            try {
            	level = VersionInfo.instance();
            }
            catch (RuntimeException e) {
            	// fall back to default build information if version
            	// information is unavailable
            	level = new BuildInfo(true);
            }

            Date date = new Date();
            String ver = level.getVersionString();

            System.out.println(new IString(CLASS, 25610,  "************** BEGIN LOGGING ****************").getMessage());
            System.out.println(new IString(CLASS, 87245,  "************** {0}", date).getMessage());
            System.out.println(new IString(CLASS, 14287,  "************** Build {0}", ver).getMessage());
            System.out.println(new IString(CLASS, 89681,  "************** Build Date {0}", level.getBuildDate()).getMessage());
            System.out.println(new IString(CLASS, 20077,  "*********************************************").getMessage());
        }

        // An unset or unrecognised level falls back to 3.
        String levelStr =
            SysFiper.getFiperConfig().getProperty("fiper.system.loglevel");
        minLevel =
            SysLog.getLevelFromString(
                levelStr,
                3);

        String temp;
        final String FILTERKEY = "fiper.system.logfilter.";
        int n = 1;
        String key;
        // Reads filters fiper.system.logfilter.1, .2 and so on until the first missing key, so a
        // gap in the numbering ends the list. The loop stops at 9999 in any case.
        while (n < 10000) {
            key = FILTERKEY + n++;
            temp = SysFiper.getFiperConfig().getProperty(key);
            if (temp == null) {
                break;
            }
            StringTokenizer toke = new StringTokenizer(temp, ":");
            // Entries take the form LEVEL:package or LEVEL:package:class. Anything with fewer than
            // two tokens is reported and skipped, and the scan moves on to the next number.
            if (toke.countTokens() < 2) {
                System.out.println("Invalid filter specification: " + temp);
                continue;
            }
            String levelName = toke.nextToken();
            String pkg = toke.nextToken();
            String cls = null;
            if (toke.hasMoreTokens()) {
                cls = toke.nextToken();
            }
            // Filters are consulted in the order added, and the first prefix match wins. A broader
            // prefix added first hides any narrower one after it.
            addFilter(pkg, cls, SysLog.getLevelFromString(levelName, 3));
        }
    }

    // Log interface implementation

    public void log(int severity, Throwable t, IStringIfc msg) {
        // check for logging thresholds
        int minLevel = getMinSeverityByFilter(msg);
        // The level comes from a matching filter, so a package filter can either raise or lower
        // the threshold compared with minLevel.
        if (severity < minLevel) {
            return;
        }

        // Example layout: "<ERROR> Mon Jan 01 ...: text", then the stack trace on the following
        // lines, then a trailing newline.
        StringBuffer buf = new StringBuffer();
        buf.append('<');
        buf.append(SysLog.getSeverityName(severity));
        buf.append("> ");
        buf.append((new Date()).toString());
        if (msg != null) {
            buf.append(": " + msg.getMessage());
        }
        if (t != null) {
            buf.append('\n');
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(s);
            t.printStackTrace(ps);
            buf.append(s.toString());
            ps.close();
            try {
                s.close();
            } catch (IOException e) {
                // ignore
            }
        }
        buf.append('\n');
        // The text is written before listeners are told, and only messages that pass the level
        // check reach the listeners.
        writeLogText(buf.toString());

        // Notify all listeners of this log message
        fireLogEvent(severity, t, msg);
    }

    /**
     * Write the given text to the log.
     * @param msg the fully formatted log message
     */
    protected synchronized void writeLogText(String msg) {
        System.out.println(msg);
    }

    /**
     * Adds a filter specifying that the default error level is overridden for the given package.
     * @param pkg include packages which start with this name
     * @param cls include this specific class (not currently used)
     * @param level the severity level
     */
    public void addFilter(String pkg, String cls, int level) {
        filterList.add(new Filter(pkg, cls, level));
    }

    /**
     * Messages with no message object or no package always use the global minLevel.
     */
    private int getMinSeverityByFilter(IStringIfc msg) {
        if (msg == null) {
            return minLevel;
        }
        String terp = msg.getPackage();
        if (terp == null) {
            return minLevel;
        }
        // the first filter whose package prefix matches decides the level
        Iterator i = filterList.iterator();
        Filter filter;
        while (i.hasNext()) {
            filter = (Filter)i.next();
            // This is a plain string prefix test, so a filter for "com.a" also matches "com.ab".
            if (terp.startsWith(filter.pkg)) {
                return filter.level;
            }
        }
        return minLevel;
    }

    private void fireLogEvent(int severity, Throwable t, IStringIfc msg) {
        ArrayList listeners = null;
        synchronized (this) {
            if (listenerList != null) {
                // copy the listener list so it can be dispatched outside the lock
                listeners = (ArrayList)listenerList.clone();
            }
        }
        if (listeners != null) {
            LogEvent logEvent = new LogEvent(severity, t, msg);
            // Listeners run on the logging thread, in the order they were added. An exception
            // thrown by one stops the rest and propagates out of log.
            for (int loop = 0; loop < listeners.size(); ++loop) {
                LogListener logListener = (LogListener)listeners.get(loop);
                logListener.messageLogged(logEvent);
            }
        }
    }

    /**
     * Adds the specified log listener to receive log events from the log.
     *
     * @param l the log listener to be added.
     */
    public synchronized void addLogListener(LogListener l) {
        if (listenerList == null) {
            listenerList = new ArrayList();
            // Duplicate listeners are ignored, so each listener is called at most once per
            // message.
            listenerList.add(l);
        } else if (!listenerList.contains(l)) {
            listenerList.add(l);
        }
    }

    /**
     * Removes the specified log listener.
     *
     * @param l the log listener to be removed.
     */
    public synchronized void removeLogListener(LogListener l) {
        if (listenerList != null) {
            listenerList.remove(l);
        }
    }

    /**
     * This method will set up standard logging for a java process.
     * @param systemLogFileName  A property which may hold the full path to
     * a log file.  If this property is not specified or is empty, the log file name
     * is read from the "fiper.system.logfile" property.  If no name is found there
     * either, the file is created in the local temporary directory (Windows) or the
     * user's home directory (other platforms).  If the directory of the log file
     * cannot be created, the file is placed in that same fallback directory.
     * Standard output and standard error are redirected to the log file.
     * @param defaultFileName The name of the file to be created if no log file is specified
     * via the properties manager.
     * @return The log file that will be used for this process
     */
    public static File initLogging(String systemLogFileName, String defaultFileName) {
        String logFileName = null;
        if (systemLogFileName != null) {
            logFileName = SysFiper.getFiperConfig().getProperty(systemLogFileName);
        }
        // An empty value counts as unset, the same as null.
        if (logFileName == null || logFileName.length() <= 0) {
            logFileName = SysFiper.getFiperConfig().getProperty("fiper.system.logfile");
        }
        File logFile = null, tempDir = null;
        // The fallback directory is worked out whether or not a name was configured, because it is
        // also used when the configured directory cannot be created.
        if (Util.isWindowsPlatform() == true) {
            try
            {
                tempDir = IOUtil.getLocalTempDirectory();
            }
            catch (IOException e)
            {
                tempDir = new File (IOUtil.getUserHomeDirectoryName());
            }
        }
        else
        {
            tempDir = new File(IOUtil.getUserHomeDirectoryName());
        }
        if (logFileName == null || logFileName.length() <= 0) {
            logFileName = new File(tempDir, defaultFileName).getAbsolutePath();
        }
        logFile = new File(logFileName);
        File logDir = logFile.getParentFile();
        boolean fileOK = true;
        // A bare name with no parent directory is also moved to the fallback directory.
        if (logDir == null) {
            fileOK = false;
        } else if (!(logDir.exists() && logDir.isDirectory())) {
            try {
                fileOK = IOUtil.makeDirs(logDir);
            } catch (IOException e) {
                fileOK = false;
            }
        }
        if (!fileOK) {
            logFile = new File(tempDir, logFile.getName());
            logFileName = logFile.getAbsolutePath();
        }
        int i = 1;
        // find a writable file name by inserting a number before the extension
        while (logFile.exists() && (!logFile.isFile() || !logFile.canWrite())) {
            int nameStart = logFileName.length() - new File(logFileName).getName().length();
            int insert = logFileName.indexOf('.', nameStart);
            String prefix, suffix;
            // insert > nameStart means a leading dot, as in ".log", is not treated as an
            // extension, so the counter goes at the end instead.
            if (insert > nameStart) {
                prefix = logFileName.substring(0, insert);
                suffix = logFileName.substring(insert);
            } else {
                prefix = logFileName;
                suffix = "";
            }
            logFile = new File(prefix + i + suffix);
            ++i;
        }
        PrintStream out = null;
        try {
            OutputStream fout = new RolloverFileOutputStream(logFile);

            // Only when fiper.system.user is "development" does output also go to the original
            // console.
            if (SysFiper.getFiperConfig().getProperty("fiper.system.user", "nobody").equalsIgnoreCase("development")) {
                fout = new DualOutputStream(fout, System.out);
            }

            final PrintStream logStream = new PrintStream(fout);
            out = logStream;
            // Both standard output and standard error now point at the log. DefaultSystemLog
            // writes with System.out, so log messages land in this file too.
            System.setOut(out);
            System.setErr(out);
            Runnable r = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Wait briefly before closing the log stream.
                        Thread.sleep(1500);
                    }
                    catch (Exception e)
                    {
                        // Ignore
                    }
                    logStream.close();
                }
            };
            Runtime.getRuntime().addShutdownHook(new Thread(r, "CloseLogShutdownHook"));
        } catch (Exception e) {
            // If the stream cannot be opened, System.out and System.err are left unchanged. The
            // new system log is still installed, and the intended file is still returned.
            ExceptionHandler.showError(null,
                e,
                new IString(CLASS, 46588, "Unable to initialize logging in file "
                        + "\"{0}\".", logFileName),
                new IString(CLASS, 15805, "Log File Initialization Error"));
        }
        // Install a new default system log.
        SysLog.setLog(new DefaultSystemLog());
        return logFile;
    }
}
