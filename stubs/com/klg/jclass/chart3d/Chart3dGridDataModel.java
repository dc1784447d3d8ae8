// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

/** z values over an x by y grid: z[i][j] belongs to x[i], y[j]. */
public interface Chart3dGridDataModel extends Chart3dDataModel {
    double[] getXGrid();

    double[] getYGrid();

    double[][] getZValues();
}
