/*
 * Integer codes naming graph kinds. The codes form two consecutive blocks, 0 to 17 and 20 to 24,
 * and two negative values mark no graph and an unknown graph. Every code is distinct.
 */
package com.elranex.common.gui;

/**
 * Graph/Plot types.
 *
 */
public interface GraphTypes {

    /**
     * Negative codes mean no real graph type, so a check for >= 0 excludes both of them.
     */
    public static final int UNKNOWN_GRAPH = -2;
    public static final int NO_GRAPH = -1;
    public static final int LINE_GRAPH = 0;
    public static final int SCATTER_GRAPH_2D = 1;
    public static final int RADAR_GRAPH = 2;
    public static final int AREA_GRAPH = 3;
    public static final int BAR_GRAPH = 4;
    public static final int PIE_GRAPH = 5;
    public static final int PARALLEL_COORD_GRAPH = 6;
    public static final int FREQUENCY_GRAPH = 7;
    public static final int SEQUENTIAL_LINE_GRAPH = 8;
    public static final int PARETO_GRAPH = 9;
    public static final int AREA_DISTRIBUTION_GRAPH = 10;
    public static final int HISTORY_GRAPH = 11;
    public static final int VALUE_GRAPH = 12;
    public static final int MAIN_EFFECT_GRAPH = 13;
    public static final int CUMULATIVE_GRAPH = 14;
    public static final int SIX_SIGMA_GRAPH = 15;
    public static final int CORRELATION_GRAPH = 16;
    public static final int RELATION_GRAPH = 17;

    /**
     * The second block starts at 20, leaving 18 and 19 unused, so a range check over 0 to 17 does
     * not include these codes.
     */
    public static final int SCATTER_GRAPH_3D = 20;
    public static final int CONTOUR_GRAPH = 21;
    public static final int SURFACE_GRAPH = 22;
    public static final int AVS_GRAPH = 23;
    public static final int AVS_GRAPH_3D = 24;

}
