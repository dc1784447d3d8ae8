// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

/** The rotation, in degrees, of a 3D chart about its x and z axes. */
public class View3d {
    private double xRotation;
    private double zRotation;

    public double getXRotation() {
        return xRotation;
    }

    public void setXRotation(double r) {
        xRotation = r;
    }

    public double getZRotation() {
        return zRotation;
    }

    public void setZRotation(double r) {
        zRotation = r;
    }
}
