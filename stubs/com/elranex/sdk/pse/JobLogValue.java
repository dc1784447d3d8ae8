// Stand-in for the host SDK's job log entry (com.elranex.sdk.pse); the SDK is not to be had.
// Entries order by logging time, then source.
package com.elranex.sdk.pse;

import com.elranex.sdk.resmgr.IStringIfc;
import java.util.Date;

public class JobLogValue implements Comparable<JobLogValue> {
    private final String source;
    private final IStringIfc msg;
    private final Date loggingTime;
    private final int severity;
    private final Throwable exception;
    private final String context;
    private String fullCompPathName = "";
    private String workItemID = "";

    public JobLogValue(String source, IStringIfc msg, int severity, Date loggingTime, String context) {
        this(source, msg, loggingTime, severity, null, context);
    }

    public JobLogValue(String source, IStringIfc msg, Date loggingTime, int severity, Throwable exception, String context) {
        this.source = source;
        this.msg = msg;
        this.loggingTime = loggingTime;
        this.severity = severity;
        this.exception = exception;
        this.context = context;
    }

    public String getSource() {
        return source;
    }

    public IStringIfc getMsg() {
        return msg;
    }

    public Date getLoggingTime() {
        return loggingTime;
    }

    public int getSeverity() {
        return severity;
    }

    public Throwable getException() {
        return exception;
    }

    public String getContext() {
        return context;
    }

    /** The path of the component that logged the entry ("" for the job itself). */
    public String getFullCompPathName() {
        return fullCompPathName;
    }

    public void setFullCompPathName(String path) {
        this.fullCompPathName = path;
    }

    /** The work item that logged the entry ("" for the job itself). */
    public String getWorkItemID() {
        return workItemID;
    }

    public void setWorkItemID(String id) {
        this.workItemID = id;
    }

    public int compareTo(JobLogValue o) {
        int c = Long.compare(loggingTime == null ? 0 : loggingTime.getTime(),
                o.loggingTime == null ? 0 : o.loggingTime.getTime());
        if (c == 0) {
            c = String.valueOf(source).compareTo(String.valueOf(o.source));
        }
        return c;
    }
}
