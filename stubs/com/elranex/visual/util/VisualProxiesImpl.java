// Stand-in for the host's visual tool box and proxies (com.elranex.visual.util), loaded by name by VisualToolBox and VisualProxies; the host is not to be had.
package com.elranex.visual.util;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualProxiesProxy;

import java.util.Collections;

/** Makes an empty visual of a graph type on a component, named by its type, to be given results and configured later. */
public class VisualProxiesImpl implements VisualProxiesProxy {

    private static Visual proxied(int type, DtComponent cust) throws VisualException {
        return VisualToolBoxImpl.graph(type, null, cust, null, Collections.<String>emptySet(), -1).getVisualParent();
    }

    public Visual proxiedLineGraph(DtComponent cust) throws VisualException {
        return proxied(0, cust);
    }

    public Visual proxiedScatter2DGraph(DtComponent cust) throws VisualException {
        return proxied(1, cust);
    }

    public Visual proxiedRadarGraph(DtComponent cust) throws VisualException {
        return proxied(2, cust);
    }

    public Visual proxiedAreaGraph(DtComponent cust) throws VisualException {
        return proxied(3, cust);
    }

    public Visual proxiedBarGraph(DtComponent cust) throws VisualException {
        return proxied(4, cust);
    }

    public Visual proxiedPieGraph(DtComponent cust) throws VisualException {
        return proxied(5, cust);
    }

    public Visual proxiedParallelCoordGraph(DtComponent cust) throws VisualException {
        return proxied(6, cust);
    }

    public Visual proxiedFrequencyGraph(DtComponent cust) throws VisualException {
        return proxied(7, cust);
    }

    public Visual proxiedSequentialLineGraph(DtComponent cust) throws VisualException {
        return proxied(8, cust);
    }

    public Visual proxiedParetoGraph(DtComponent cust) throws VisualException {
        return proxied(9, cust);
    }

    public Visual proxiedAreaDistributionGraph(DtComponent cust) throws VisualException {
        return proxied(10, cust);
    }

    public Visual proxiedHistoryGraph(DtComponent cust) throws VisualException {
        return proxied(11, cust);
    }

    public Visual proxiedValueGraph(DtComponent cust) throws VisualException {
        return proxied(12, cust);
    }

    public Visual proxiedMainEffectGraph(DtComponent cust) throws VisualException {
        return proxied(13, cust);
    }

    public Visual proxiedCumulativeGraph(DtComponent cust) throws VisualException {
        return proxied(14, cust);
    }

    public Visual proxiedSixSigmaGraph(DtComponent cust) throws VisualException {
        return proxied(15, cust);
    }

    public Visual proxiedCorrelationGraph(DtComponent cust) throws VisualException {
        return proxied(16, cust);
    }

    public Visual proxiedRelationBarGraph(DtComponent cust) throws VisualException {
        return proxied(17, cust);
    }

    public Visual proxiedScatter3DGraph(DtComponent cust) throws VisualException {
        return proxied(20, cust);
    }

    public Visual proxiedContourGraph(DtComponent cust) throws VisualException {
        return proxied(21, cust);
    }

    public Visual proxiedSurfaceGraph(DtComponent cust) throws VisualException {
        return proxied(22, cust);
    }

    public Visual proxiedDOEMainEffectsGraph(DtComponent cust) throws VisualException {
        return proxied(13, cust);
    }

    public Visual proxiedDOEParetoGraph(DtComponent cust) throws VisualException {
        return proxied(9, cust);
    }

    public Visual proxiedMCProbabilityGraph(DtComponent cust) throws VisualException {
        return proxied(14, cust);
    }
}
