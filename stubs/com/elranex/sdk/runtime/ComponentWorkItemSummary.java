// Stand-in for the host SDK's job work-item summary (com.elranex.sdk.runtime); the SDK is not to be had.
// The work items of one component of a job: counts by type/status/code and durations of the finished ones.
package com.elranex.sdk.runtime;

import java.util.ArrayList;
import java.util.List;

public class ComponentWorkItemSummary {
    private final String compPath;
    private final List<ComponentWorkItemSummaryDetails> details = new ArrayList<ComponentWorkItemSummaryDetails>();
    private int numFinished;
    private int numRunning;
    private int errorLevel;
    private long minDuration;
    private long maxDuration;
    private long totalTime;

    public ComponentWorkItemSummary(String compPath) {
        this.compPath = compPath;
    }

    void add(int evalType, int status, int cc, long durationMs) {
        ComponentWorkItemSummaryDetails d = null;
        for (ComponentWorkItemSummaryDetails x : details) {
            if (x.is(evalType, status, cc)) {
                d = x;
            }
        }
        if (d == null) {
            d = new ComponentWorkItemSummaryDetails(evalType, status, cc);
            details.add(d);
        }
        d.count++;
        errorLevel = Math.max(errorLevel, cc);
        if (status == WorkItemSummary.STATUS_RUNNING) {
            numRunning++;
        }
        if (status == WorkItemSummary.STATUS_DONE) {
            minDuration = numFinished == 0 ? durationMs : Math.min(minDuration, durationMs);
            maxDuration = numFinished == 0 ? durationMs : Math.max(maxDuration, durationMs);
            totalTime += durationMs;
            numFinished++;
        }
    }

    public String getCompPath() {
        return compPath;
    }

    public int getNumDetails() {
        return details.size();
    }

    public ComponentWorkItemSummaryDetails getDetails(int i) {
        return details.get(i);
    }

    public int getNumFinished() {
        return numFinished;
    }

    public int getNumRunning() {
        return numRunning;
    }

    /** The most severe (highest) completion code of the component's work items. */
    public int getErrorLevel() {
        return errorLevel;
    }

    public long getMinDurationTime() {
        return minDuration;
    }

    public long getMaxDurationTime() {
        return maxDuration;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
