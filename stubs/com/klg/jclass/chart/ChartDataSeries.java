// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

/** The name, label and style of one series. */
public class ChartDataSeries {
    private String name;
    private String label;
    private final JCChartStyle style = new JCChartStyle();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public JCChartStyle getStyle() {
        return style;
    }
}
