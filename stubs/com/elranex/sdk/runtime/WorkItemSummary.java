// Stand-in for the host SDK's job work-item summary (com.elranex.sdk.runtime); the SDK is not to be had.
// Summarises the work items of a job as they are added: counts by evaluation type, status and
// completion code, per component and in all, and the result data they wrote.
package com.elranex.sdk.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkItemSummary {
    /** Work item status of a finished item (PSEUtils.workStatusName). */
    public static final int STATUS_DONE = 3;
    /** Work item status of a running item. */
    public static final int STATUS_RUNNING = 2;

    private final Map<String, ComponentWorkItemSummary> components = new LinkedHashMap<String, ComponentWorkItemSummary>();
    private final List<WorkItemSummaryDetails> details = new ArrayList<WorkItemSummaryDetails>();
    private final ResultDataSizeSummary size = new ResultDataSizeSummary();
    private int numFinished;
    private int numRunning;
    private int errorLevel;

    /** Adds one work item of the component at compPath. */
    public void addWorkItem(String compPath, int evalType, int status, int completionCode, long durationMs,
            long numValues, long dbBytes, long diskBytes) {
        components.computeIfAbsent(compPath, ComponentWorkItemSummary::new).add(evalType, status, completionCode, durationMs);
        WorkItemSummaryDetails d = null;
        for (WorkItemSummaryDetails x : details) {
            if (x.is(evalType, status, completionCode)) {
                d = x;
            }
        }
        if (d == null) {
            d = new WorkItemSummaryDetails(evalType, status, completionCode);
            details.add(d);
        }
        d.count++;
        if (status == STATUS_DONE) {
            numFinished++;
        } else if (status == STATUS_RUNNING) {
            numRunning++;
        }
        errorLevel = Math.max(errorLevel, completionCode);
        size.numValues += numValues;
        size.numDbBytes += dbBytes;
        size.numDiskBytes += diskBytes;
    }

    public Collection<ComponentWorkItemSummary> getComponentWorkItemSummaryList() {
        return new ArrayList<ComponentWorkItemSummary>(components.values());
    }

    public int getNumDetails() {
        return details.size();
    }

    public WorkItemSummaryDetails getDetails(int i) {
        return details.get(i);
    }

    public int getNumFinished() {
        return numFinished;
    }

    public int getNumRunning() {
        return numRunning;
    }

    /** The most severe (highest) completion code of the work items. */
    public int getErrorLevel() {
        return errorLevel;
    }

    /** The summary of the component at compPath, or null when it has no work items. */
    public ComponentWorkItemSummary getComponentWorkItemSummary(String compPath) {
        return components.get(compPath);
    }

    public ResultDataSizeSummary getTotalResultDataSizeSummary() {
        return size;
    }
}
