/*
 * Groups two enums: the trend-line display options, and the curve fit types (linear or quadratic).
 */
package com.elranex.common.gui.visual;

public class TrendLineConstants {
    public enum Option {
        SHOW_TREND_LINE,
        FIT_TYPE,
        SHOW_EQUATION,
        SHOW_R_SQUARED
    }

    public enum FitType {
        LINEAR,
        QUADRATIC
    }
}
