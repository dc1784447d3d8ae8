// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

/** Series of x and y values. */
public interface ChartDataModel {
    int getNumSeries();

    double[] getXSeries(int index);

    double[] getYSeries(int index);
}
