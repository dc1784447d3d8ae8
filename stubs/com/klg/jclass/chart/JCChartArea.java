// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

/** The plot area: one or more x axes and y axes; there is always a first one of each. */
public class JCChartArea {
    private final List<JCAxis> xAxes = new ArrayList<JCAxis>();
    private final List<JCAxis> yAxes = new ArrayList<JCAxis>();

    public JCChartArea() {
        xAxes.add(new JCAxis());
        yAxes.add(new JCAxis());
    }

    public List<JCAxis> getXAxes() {
        return xAxes;
    }

    public List<JCAxis> getYAxes() {
        return yAxes;
    }

    public JCAxis getXAxis(int index) {
        return xAxes.get(index);
    }

    public JCAxis getYAxis(int index) {
        return yAxes.get(index);
    }
}
