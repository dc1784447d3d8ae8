// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.model.DtComponent;

/** What the host's visual proxies do: make an empty visual of a graph type on a component, to be configured later. */
public interface VisualProxiesProxy {
    Visual proxiedLineGraph(DtComponent cust) throws VisualException;

    Visual proxiedScatter2DGraph(DtComponent cust) throws VisualException;

    Visual proxiedRadarGraph(DtComponent cust) throws VisualException;

    Visual proxiedAreaGraph(DtComponent cust) throws VisualException;

    Visual proxiedBarGraph(DtComponent cust) throws VisualException;

    Visual proxiedCorrelationGraph(DtComponent cust) throws VisualException;

    Visual proxiedRelationBarGraph(DtComponent cust) throws VisualException;

    Visual proxiedPieGraph(DtComponent cust) throws VisualException;

    Visual proxiedParallelCoordGraph(DtComponent cust) throws VisualException;

    Visual proxiedFrequencyGraph(DtComponent cust) throws VisualException;

    Visual proxiedSequentialLineGraph(DtComponent cust) throws VisualException;

    Visual proxiedParetoGraph(DtComponent cust) throws VisualException;

    Visual proxiedAreaDistributionGraph(DtComponent cust) throws VisualException;

    Visual proxiedHistoryGraph(DtComponent cust) throws VisualException;

    Visual proxiedValueGraph(DtComponent cust) throws VisualException;

    Visual proxiedMainEffectGraph(DtComponent cust) throws VisualException;

    Visual proxiedCumulativeGraph(DtComponent cust) throws VisualException;

    Visual proxiedSixSigmaGraph(DtComponent cust) throws VisualException;

    Visual proxiedScatter3DGraph(DtComponent cust) throws VisualException;

    Visual proxiedContourGraph(DtComponent cust) throws VisualException;

    Visual proxiedSurfaceGraph(DtComponent cust) throws VisualException;

    Visual proxiedDOEMainEffectsGraph(DtComponent cust) throws VisualException;

    Visual proxiedDOEParetoGraph(DtComponent cust) throws VisualException;

    Visual proxiedMCProbabilityGraph(DtComponent cust) throws VisualException;
}
