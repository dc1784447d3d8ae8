// Stand-in for a commercial charting library (com.klg.jclass.chart3d), not to be had: holds 3D chart data and axes, draws nothing.
package com.klg.jclass.chart3d;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** A 3D chart: its area (axes and view angles) and its data views, by index. */
public class JCChart3d extends JComponent {
    private final Chart3dArea area = new Chart3dArea();
    private final List<Chart3dDataView> dataViews = new ArrayList<Chart3dDataView>();

    public Chart3dArea getChart3dArea() {
        return area;
    }

    public Chart3dDataView getDataView(int index) {
        while (dataViews.size() <= index) {
            dataViews.add(new Chart3dDataView());
        }
        return dataViews.get(index);
    }
}
