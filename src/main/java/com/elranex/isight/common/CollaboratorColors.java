/*
 * Holds the shared color constants used for tables and graphs: a base palette of dark, medium and
 * light shades, then role constants that assign those shades to bound violations, feasibility, the
 * current run, system parameters and cell errors. Fields in an interface are implicitly public
 * static final, so any class implementing it can use them without qualification.
 */
package com.elranex.isight.common;

import java.awt.Color;

public interface CollaboratorColors {

	public static final Color selectedColor = new Color(204,204,255);

	public static final Color lightLightGray = new Color(205,205,205);
	public static final Color darkYellow = new Color(215,215,0);
	public static final Color medYellow = new Color(240,240,64);
	public static final Color lightYellow = new Color(255,250,155);

	public static final Color darkRed = new Color(205,63,63);
	public static final Color medRed = new Color(225,127,127);
	public static final Color lightRed = new Color(255,192,192);

	public static final Color darkBlue = new Color(63,63,127);
	public static final Color medBlue = new Color(127,127,255);
	public static final Color lightBlue = new Color(192,225,255);

	public static final Color darkGreen = new Color(63,205,63);
	public static final Color medGreen = new Color(127,225,127);
	public static final Color lightGreen = new Color(192,255,192);

    /**
     * Role constants are aliases of palette objects; for example,
     * UPPER_BOUND_VIOLATION_GRAPH_COLOR is the same instance as darkRed (205,63,63). For bound
     * violations and feasibility, the table uses the light or white shade and the graph uses the
     * dark shade of the same hue.
     */
    public static final Color EQUALITY_BOUND_GRAPH_COLOR            = medYellow;
    public static final Color EQUALITY_BOUND_TABLE_COLOR            = Color.white;
    public static final Color UPPER_BOUND_VIOLATION_TABLE_COLOR     = lightRed;
    public static final Color LOWER_BOUND_VIOLATION_TABLE_COLOR     = lightBlue;
    public static final Color FEASIBLE_TABLE_COLOR                  = Color.white;
    public static final Color INFEASIBLE_TABLE_COLOR                = lightYellow;
    public static final Color UPPER_BOUND_VIOLATION_GRAPH_COLOR     = darkRed;
    public static final Color LOWER_BOUND_VIOLATION_GRAPH_COLOR     = darkBlue;
    public static final Color FEASIBLE_GRAPH_COLOR                  = darkGreen;
    public static final Color INFEASIBLE_GRAPH_COLOR                = darkYellow;
    public static final Color CURRENT_RUN_GRAPH_COLOR               = Color.magenta;
    public static final Color CURRENT_RUN_TABLE_COLOR               = selectedColor;
    public static final Color ISIGHT_SYSTEM_PARAMETER_COLOR         = lightLightGray;
    public static final Color TABLE_CELL_ERROR_COLOR                = medRed;

}
