// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

import java.awt.Color;

/** Colours of a series. */
public class JCChartStyle {
    private Color fillColor = Color.blue;
    private Color symbolColor = Color.blue;

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color c) {
        fillColor = c;
    }

    public Color getSymbolColor() {
        return symbolColor;
    }

    public void setSymbolColor(Color c) {
        symbolColor = c;
    }
}
