// Stand-in for a commercial charting library (com.klg.jclass.chart), not to be had: holds chart data, axes and styles, draws nothing.
package com.klg.jclass.chart;

/** The text of an axis title. */
public class JCAxisTitle {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
