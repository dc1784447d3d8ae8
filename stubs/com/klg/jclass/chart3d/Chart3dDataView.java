// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

/** The elevation data shown by a 3D chart. */
public class Chart3dDataView {
    private Chart3dDataModel elevationDataSource;

    public Chart3dDataModel getElevationDataSource() {
        return elevationDataSource;
    }

    public void setElevationDataSource(Chart3dDataModel model) {
        elevationDataSource = model;
    }
}
