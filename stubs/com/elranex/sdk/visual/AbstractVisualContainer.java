// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.frapi.ResultsDataFilter;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.DtComponentPath;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The common part of what holds visuals: the runs excluded from them (kept as a results filter), the
 * runs selected and the colours runs are painted in. A subclass says which component it shows, its
 * colour and its view rotation.
 */
public abstract class AbstractVisualContainer implements VisualContainer, VisualSelectionFeedback {
    private final ResultsDataFilter filter = new ResultsDataFilter();
    private final Map<Long, Color> paintPoints = new HashMap<Long, Color>();
    private long[] selectionPoints = new long[0];

    protected AbstractVisualContainer() {
    }

    /** The colour the container's visuals paint their runs in when no run has its own. */
    protected abstract Color getColor();

    public abstract DtComponentPath getComponentPath();

    public abstract double getXRotation();

    public abstract double getYRotation();

    public abstract double getZRotation();

    public void setExcludePoints(long[] keys, boolean negate) throws VisualException {
        try {
            filter.setExcludePoints(keys, negate);
        } catch (ResultException e) {
            throw new VisualException(e);
        }
    }

    public List<long[]> getExcludePoints() throws VisualException {
        try {
            return filter.getExcludePoints();
        } catch (ResultException e) {
            throw new VisualException(e);
        }
    }

    public void restoreExcludePoints(long[] keys) throws VisualException {
        try {
            filter.restoreExcludePoints(keys);
        } catch (ResultException e) {
            throw new VisualException(e);
        }
    }

    public void setApplyFiltersToPostProcessing(boolean apply) throws VisualException {
        try {
            filter.setApplyFiltersToPostProcessing(apply);
        } catch (ResultException e) {
            throw new VisualException(e);
        }
    }


    public Map getPaintPoints() {
        return paintPoints;
    }


    public long[] getSelectionPoints() {
        return selectionPoints.clone();
    }

    public void setSelectionPoints(long[] points) {
        selectionPoints = points == null ? new long[0] : points.clone();
    }
}
