// Stand-in for the host SDK's nested progress interface (com.elranex.sdk.gui); the SDK is not to be had.
// A range is split into sub-ranges (percent of the enclosing one); each range counts intervals.
package com.elranex.sdk.gui;

public interface ProgressRange {
    void beginSubrange(int subRangeStart, int subRangeEnd);

    void endSubrange();

    int getActualProgressPercent();

    void setIntervals(int currentRangeIntervals);

    void setProgress(int currentInterval);

    void setProgress(String msg);

    void setProgress(String msg, int currentInterval);
}
