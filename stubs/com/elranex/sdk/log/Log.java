// Stand-in for the host SDK's log interface (com.elranex.sdk.log); the SDK is not to be had.
// Levels: 0 debug, 1 info, 2 warn, 3 error, 4 system error.
package com.elranex.sdk.log;

import com.elranex.sdk.resmgr.IStringIfc;

public interface Log {
    int getLevel();

    void setLevel(int level);

    void log(int level, IStringIfc msg);

    void log(int level, Throwable t);

    void log(int level, Throwable t, IStringIfc msg);

    void log(int level, String msg);

    void log(int level, Throwable t, String msg);

    void logDebug(IStringIfc msg);

    void logDebug(Throwable t, IStringIfc msg);

    void logDebug(Throwable t);

    void logDebug(String msg);

    void logDebug(Throwable t, String msg);

    void logInfo(IStringIfc msg);

    void logInfo(Throwable t, IStringIfc msg);

    void logInfo(Throwable t);

    void logInfo(String msg);

    void logInfo(Throwable t, String msg);

    void logWarn(IStringIfc msg);

    void logWarn(Throwable t, IStringIfc msg);

    void logWarn(Throwable t);

    void logWarn(String msg);

    void logWarn(Throwable t, String msg);

    void logError(IStringIfc msg);

    void logError(Throwable t, IStringIfc msg);

    void logError(Throwable t);

    void logError(String msg);

    void logError(Throwable t, String msg);

    void logSysError(IStringIfc msg);

    void logSysError(Throwable t, IStringIfc msg);

    void logSysError(Throwable t);

    void logSysError(String msg);

    void logSysError(Throwable t, String msg);
}
