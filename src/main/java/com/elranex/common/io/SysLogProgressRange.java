/*
 * Routes println output to SysLog at a fixed level, which is 0 unless the constructor sets one.
 */
package com.elranex.common.io;

import com.elranex.sdk.log.SysLog;

/**
 * A <code>LoggingProgressRange</code> implementation that writes messages to
 * <code>com.elranex.sdk.log.SysLog</code>.
 */
public class SysLogProgressRange extends LoggingProgressRange
{
    private int level = 0;

    public SysLogProgressRange()
    {
    }

    public SysLogProgressRange(int level)
    {
        this.level = level;
    }

    protected void println(String msg)
    {
        SysLog.log(level, msg);
    }
}
