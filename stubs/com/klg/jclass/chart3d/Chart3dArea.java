// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

/** The x, y and z axes and the view angles of a 3D chart. */
public class Chart3dArea {
    private final JCAxis xAxis = new JCAxis();
    private final JCAxis yAxis = new JCAxis();
    private final JCAxis zAxis = new JCAxis();
    private final View3d view3d = new View3d();

    public JCAxis getXAxis() {
        return xAxis;
    }

    public JCAxis getYAxis() {
        return yAxis;
    }

    public JCAxis getZAxis() {
        return zAxis;
    }

    public View3d getView3d() {
        return view3d;
    }
}
