// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

/** The runs selected across linked visuals, by run id. */
public interface VisualSelectionFeedback {
    long[] getSelectionPoints();

    void setSelectionPoints(long[] points);
}
