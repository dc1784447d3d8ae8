// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

/** Data of a 3D chart: a point set or a grid. */
public interface Chart3dDataModel {
}
