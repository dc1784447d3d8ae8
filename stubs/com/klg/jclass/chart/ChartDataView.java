// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

/** A data source drawn against an x and a y axis, with a name, label and style per series. */
public class ChartDataView {
    private ChartDataModel dataSource;
    private JCAxis xAxis;
    private JCAxis yAxis;
    private final List<ChartDataSeries> series = new ArrayList<ChartDataSeries>();

    public ChartDataView(JCAxis xAxis, JCAxis yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public ChartDataModel getDataSource() {
        return dataSource;
    }

    public void setDataSource(ChartDataModel dataSource) {
        this.dataSource = dataSource;
    }

    public JCAxis getXAxis() {
        return xAxis;
    }

    public void setXAxis(JCAxis xAxis) {
        this.xAxis = xAxis;
    }

    public JCAxis getYAxis() {
        return yAxis;
    }

    public void setYAxis(JCAxis yAxis) {
        this.yAxis = yAxis;
    }

    /** The series at index; series up to it are made on first use. */
    public ChartDataSeries getSeries(int index) {
        while (series.size() <= index) {
            series.add(new ChartDataSeries());
        }
        return series.get(index);
    }
}
