// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

/** An axis: title, range (NaN for "from the data") and label precision. */
public class JCAxis {
    private final JCAxisTitle title = new JCAxisTitle();
    private double min = Double.NaN;
    private double max = Double.NaN;
    private int precision = -1;

    public JCAxisTitle getTitle() {
        return title;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public boolean isMinSet() {
        return !Double.isNaN(min);
    }

    public boolean isMaxSet() {
        return !Double.isNaN(max);
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
