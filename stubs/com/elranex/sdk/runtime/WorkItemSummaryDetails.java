// Stand-in for the host SDK's job work-item summary (com.elranex.sdk.runtime); the SDK is not to be had.
// The number of work items of one evaluation type, status and completion code.
package com.elranex.sdk.runtime;

public class WorkItemSummaryDetails {
    private final int evalType;
    private final int status;
    private final int completionCode;
    int count;

    public WorkItemSummaryDetails(int evalType, int status, int completionCode) {
        this.evalType = evalType;
        this.status = status;
        this.completionCode = completionCode;
    }

    public int getEvalType() {
        return evalType;
    }

    public int getStatus() {
        return status;
    }

    public int getCompletionCode() {
        return completionCode;
    }

    public int getCount() {
        return count;
    }

    boolean is(int evalType, int status, int completionCode) {
        return this.evalType == evalType && this.status == status && this.completionCode == completionCode;
    }
}
