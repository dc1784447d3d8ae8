// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import java.util.List;
import java.util.Map;

/** What holds a visual: the runs excluded from it, in the batches they were excluded in, the runs selected and the colours of its runs. */
public interface VisualContainer {
    /** Excludes the given runs as one batch; with negate, every run but these. */
    void setExcludePoints(long[] keys, boolean negate) throws VisualException;

    List<long[]> getExcludePoints() throws VisualException;

    /** Takes the given runs out of the excluded batches. */
    void restoreExcludePoints(long[] keys) throws VisualException;

    /** Whether the excluded runs are also left out of what post-processing reads. */
    void setApplyFiltersToPostProcessing(boolean apply) throws VisualException;

    /** Run id to the colour it is painted in. */
    Map getPaintPoints();

    /** The run ids selected in the visuals of this container. */
    long[] getSelectionPoints();
}
