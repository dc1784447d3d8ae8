// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

import javax.vecmath.Point3d;

/** Sets of 3D points. */
public interface Chart3dPointDataModel extends Chart3dDataModel {
    Point3d[][] getPoints();
}
