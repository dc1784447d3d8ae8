// Stand-in for the host SDK's job work-item summary (com.elranex.sdk.runtime); the SDK is not to be had.
// The number of one component's work items of one evaluation type, status and completion code.
package com.elranex.sdk.runtime;

public class ComponentWorkItemSummaryDetails extends WorkItemSummaryDetails {
    public ComponentWorkItemSummaryDetails(int evalType, int status, int completionCode) {
        super(evalType, status, completionCode);
    }
}
