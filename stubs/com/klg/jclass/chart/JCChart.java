// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** A 2D chart: its area (the axes) and its data views, by index. */
public class JCChart extends JComponent {
    private final JCChartArea chartArea = new JCChartArea();
    private final List<ChartDataView> dataViews = new ArrayList<ChartDataView>();

    public JCChartArea getChartArea() {
        return chartArea;
    }

    /** The data view at index; views up to it are made on first use, on the area's first axes. */
    public ChartDataView getDataView(int index) {
        while (dataViews.size() <= index) {
            dataViews.add(new ChartDataView(chartArea.getXAxis(0), chartArea.getYAxis(0)));
        }
        return dataViews.get(index);
    }

    public int getNumData() {
        return dataViews.size();
    }
}
