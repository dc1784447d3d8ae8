package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.Log;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * Methods common to all Log implementations.<p>
 */
public abstract class AbstractLog implements Log {
    /**
     * Passed as the owner of every wrapped plain-text message; the -1 id with a bare "{0}"
     * template carries the caller's text through unchanged.
     */
    private static final transient Class CLASS = AbstractLog.class;

    /**
     * Minimum message level to print.
     */
    protected int minLevel = 3;

    /**
     * @see Log#getLevel()
     */
    public int getLevel() {
        return minLevel;
    } // getLevel

    /**
     * @see Log#setLevel(int)
     */
    public void setLevel(int level) {
        // Only 0..100 is accepted, so an out-of-range value leaves the current level untouched.
        if (level < 0 || level > 100)
            throw new IllegalArgumentException(
                    "Invalid log level "+level);
        minLevel = level;
    } // setLevel

    /**
     * @see Log#log(int,com.elranex.sdk.resmgr.IStringIfc)
     */
    public void log(int level, IStringIfc msg) {
        // The casts pick the three-argument abstract overload; without them a null argument would
        // be ambiguous between overloads.
        log(level, (Throwable)null, msg);
    }

    /**
     * @see Log#log(int,Throwable)
     */
    public void log(int level, Throwable t) {
        log(level, t, (IStringIfc)null);
    }

    /**
     * @see Log#log(int,Throwable,com.elranex.sdk.resmgr.IStringIfc)
     */
    public abstract void log(int level, Throwable t, IStringIfc msg);

    /**
     * convenience method
     */
    public void log(int level, String msg) {
        // Wraps a raw string so subclasses only handle IStringIfc; a null msg is passed into the
        // template unchanged.
        log(level, new IString(CLASS, -1, "{0}", msg));
    } // log(int,msg)

    /**
     * convenience method
     */
    public void log(int level, Throwable t, String msg) {
        log(level, t, new IString(CLASS, -1, "{0}", msg));
    } // log

    /** logs an debug message. */
    public void logDebug(IStringIfc msg) { log(0, (Throwable)null, msg); }

    /** logs a debug exception/message. */
    public void logDebug(Throwable t, IStringIfc msg) { log(0, t, msg); }

    /** logs an debug message. */
    public void logDebug(Throwable t) { log(0, t, (IStringIfc)null); }

    /** logs an debug message. */
    public void logDebug(String msg) {
        logDebug(new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a debug exception/message. */
    public void logDebug(Throwable t, String msg) {
        logDebug(t, new IString(CLASS, -1, "{0}", msg));
    }

    /** logs an error message. */
    public void logError(IStringIfc msg) { log(3, (Throwable)null, msg); }

    /** logs an error exception/message. */
    public void logError(Throwable t, IStringIfc msg) { log(3, t, msg); }

    /** logs an error message. */
    public void logError(Throwable t) { log(3, t, (IStringIfc)null); }

    /** logs an error message. */
    public void logError(String msg) {
        logError(new IString(CLASS, -1, "{0}", msg));
    }

    /** logs an error exception/message. */
    public void logError(Throwable t, String msg) {
        logError(t, new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a general informational message. */
    public void logInfo(IStringIfc msg) { log(1, (Throwable)null, msg); }

    /** logs a general informational message/exception. */
    public void logInfo(Throwable t, IStringIfc msg) { log(1, t, msg); }

    /** logs a general informational message. */
    public void logInfo(Throwable t) { log(1, t, (IStringIfc)null); }

    /** logs a general informational message. */
    public void logInfo(String msg) {
        logInfo(new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a general informational message/exception. */
    public void logInfo(Throwable t, String msg) {
        logInfo(t, new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a system error message. */
    public void logSysError(IStringIfc msg) { log(4, (Throwable)null, msg); }

    /** logs a system error message/exception. */
    public void logSysError(Throwable t, IStringIfc msg) {
        log(4, t, msg);
    }

    /** logs a system error message. */
    public void logSysError(Throwable t) { log(4, t, (IStringIfc)null); }

    /** logs a system error message. */
    public void logSysError(String msg) {
        logSysError(new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a system error message/exception. */
    public void logSysError(Throwable t, String msg) {
        logSysError(t,
                new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a warning message. */
    public void logWarn(IStringIfc msg) { log(2, (Throwable)null, msg); }

    /** logs a warning exception/message. */
    public void logWarn(Throwable t, IStringIfc msg) { log(2, t, msg); }

    /** logs a warning exception/message. */
    public void logWarn(Throwable t) { log(2, t); }

    /** logs a warning message. */
    public void logWarn(String msg) {
        logWarn(new IString(CLASS, -1, "{0}", msg));
    }

    /** logs a warning exception/message. */
    public void logWarn(Throwable t, String msg) {
        logWarn(t, new IString(CLASS, -1, "{0}", msg));
    }

} // AbstractLog
