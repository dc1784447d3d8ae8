// Stand-in for the host SDK's job monitor event (com.elranex.sdk.runtime); the SDK is not to be had.
// What the job server tells a monitor: a work item (type 0) or the job (type 1) changed status, or
// (type 3) a summary of the job's work items; with the status, completion code and summary it carries.
package com.elranex.sdk.runtime;

import java.util.EventObject;

public class JobMonitorEvent extends EventObject {
    public static final int TYPE_WORKITEM = 0;
    public static final int TYPE_JOB = 1;
    public static final int TYPE_SUMMARY = 3;

    private final int eventType;
    private final int status;
    private final int completionCode;
    private final WorkItemSummary summary;

    public JobMonitorEvent(Object source, int eventType, int status, int completionCode, WorkItemSummary summary) {
        super(source);
        this.eventType = eventType;
        this.status = status;
        this.completionCode = completionCode;
        this.summary = summary;
    }

    public int getEventType() {
        return eventType;
    }

    public int getStatus() {
        return status;
    }

    public int getCompletionCode() {
        return completionCode;
    }

    public WorkItemSummary getWorkItemSummary() {
        return summary;
    }
}
