/*
 * Holds shared constants so that code writing and code reading the same setting or property uses
 * one spelling. The String values are keys for properties, preferences, sounds and display
 * toggles. The int values are small code sets: nine panel positions, four startup choices and two
 * run modes. The DataFlavor fields describe drag-and-drop data. Implementing or referencing the
 * interface gives access to all of them as compile-time constants.
 */
package com.elranex.common.gui;

import java.awt.datatransfer.DataFlavor;

/**
  *  The interface used to store constant values.
  * Use of these constants should avoid misspelled strings and values.
  *
  */
public interface GUIConstants
{

	/** General GUI parameters */
	public static final String COMPONENT_LOCATION = "location";

	/**
	 * Property key for a component's icon, used alongside COMPONENT_LOCATION.
	 */
	public static final String COMPONENT_ICON = "icon";

	/**
	 * Location kept as a comma-separated pair in a string, here the origin.
	 */
	public static final String DEFAULT_COMPONENT_LOCATION = "0,0";

	public static final String RESULTS_DEFINITION = "results";

	/** Annotation component parameters */
	public static final String COMPONENT_ANNOTATION = "annotation";

	/**
	 * Key for the list of annotations, separate from the single-annotation key above.
	 */
	public static final String ANNOTATION_LIST = "annotation list";

	public static final String VIEW_NAME = "fiper";

	public static final String VIEW_NAME_PRE_16 = "isightx";

	/** ComponentCanvas panel location values */
	public static final int NORTHWEST = 0;

	/**
	 * The nine positions are numbered row by row across a 3 by 3 grid, so code = row * 3 + column:
	 * NORTH is row 0, column 1, giving 1, and SOUTHEAST is 2 * 3 + 2, giving 8.
	 */
	public static final int NORTH = 1;

	public static final int NORTHEAST = 2;

	public static final int WEST = 3;

	public static final int CENTER = 4;

	public static final int EAST = 5;

	public static final int SOUTHWEST = 6;

	public static final int SOUTH = 7;

	public static final int SOUTHEAST = 8;

	/** CompInfo data flavor */
	public static final DataFlavor esiCompInfoFlavor = DataFlavor.stringFlavor;

	/**
	 * The JVM-local object reference MIME type means the dragged ParameterTransferNode is handed
	 * over as the same object within one Java VM, not copied as a stream. The second argument is
	 * only the flavor's readable name.
	 */
	public static final DataFlavor esiParameterFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=com.elranex.system.gui.desktop.viewmgrs.ParameterTransferNode",
																	   "Local FIPERParam");

	public static final String STARTUP_CHOICE = "StartupChoice";

	/**
	 * Startup choice codes 0 to 3, meant as values stored under STARTUP_CHOICE.
	 */
	public static final int CHOICE_DESKTOP = 0;

	public static final int CHOICE_MODEL_WIZARD = 1;

	public static final int CHOICE_ANALYSIS = 2;

	public static final int CHOICE_OPEN_LAST_MODEL = 3;

	/**
	 * Two-letter library type codes, one for models and one for metamodels.
	 */
	public static final String LIB_TYPE_MODEL = "MO";

	public static final String LIB_TYPE_METAMODEL = "MM";

	/**
	 * Both run modes are ints set from char literals, so they compare equal to the chars 'K' and
	 * 'L' and to nothing else.
	 */
	public static final int RUN_LOCAL = 'K';

	public static final int RUN_PSE = 'L';

	/**
	 * Names for the sound cues played on startup, shutdown, drag and drop, and message events.
	 */
	public static final String SOUND_STARTUP = "StartupSound";

	public static final String SOUND_SHUTDOWN = "ShutdownSound";

	public static final String SOUND_DRAG = "DragSound";

	public static final String SOUND_DROP_SUCCESS = "DropSuccessSound";

	public static final String SOUND_DROP_FAILURE = "DropFailureSound";

	public static final String SOUND_EXCEPTION = "ExceptionSound";

	public static final String SOUND_WARNING = "WarningSound";

	public static final String SOUND_INFO = "InfoSound";

	public static final String SOUND_ERROR = "ErrorSound";

	/**
	 * Keys for the toggles that show or hide each panel and tab.
	 */
	public static final String SHOW_TOOLBAR = "ShowToolbar";

	public static final String SHOW_STATUSBAR = "ShowStatusbar";

	public static final String SHOW_PALETTE = "ShowPalette";

	public static final String SHOW_OVERVIEW = "ShowOverview";

	public static final String SHOW_GRID = "ShowGrid";

	public static final String SHOW_DATAFLOW = "ShowDataflow";

	public static final String SHOW_DATA_ANALYSIS = "ShowDataAnalysis";

	public static final String SHOW_VDD = "ShowVDD";

	public static final String SHOW_SUMMARY = "ShowSummary";

	public static final String SHOW_LOG = "ShowLog";

	public static final String SHOW_GRAPHS_TAB = "ShowTab";

	/**
	 * This key has the same value as SHOW_OVERVIEW, so within one store the two constants read and
	 * write the same setting.
	 */
	public static final String SHOW_GRAPHS_OVERVIEW = "ShowOverview";

	// Desktop preference.
	public static final String GUIPREF_MODEL_LIST = "ModelList";

	/**
	 * Desktop preference keys in this group begin with the text of GUI_PREFIX.
	 */
	public static final String GUI_AUTOBUBBLE = "GUI_AutoBubble";

	public static final String GUI_AUTOMAP = "GUI_AutoMap";

	public static final String GUI_COERCEMODE = "GUI_CoerceMode";

	public static final String GUI_SHOW_STARTUP_PANEL = "GUI_ShowStartupPanel";

	public static final String GUI_MIN_DESKTOP_ON_RUN = "GUI_MinDesktopOnRun";

	public static final String GUI_WORKING_DIR = "GUI_WorkingDir";

	public static final String GUI_SORT_FILTER_DATA = "GUI_SortFilterData";

	public static final String GUI_PREFIX = "GUI_";

	/**
	 * GUI_RT_PREFIX itself begins with GUI_PREFIX, so a prefix test for GUI_PREFIX also matches
	 * GUI_RT_ keys; test the longer prefix first to tell the two apart.
	 */
	public static final String GUI_RT_PREFIX = "GUI_RT_";

	public static final String DESKTOP_LOCATION = "DesktopLocation";

	public static final String DESKTOP_SIZE = "DesktopSize";

	public static final String DESKTOP_MAXIMIZED = "DesktopMaximzed";

	public static final String GUI_PALETTE_DESC = "GUI_Palette_Description";

	/**
	 * Multi-character delimiter between entries of the model list value.
	 */
	public static final String MODEL_LIST_SEPERATOR = "@&&@";

	public static final String MODEL_LIST_MAX_COUNT = "MODEL_LIST_MAX_COUNT";

	public static final String SHOW_RUNTIME_ERROR_MESSAGE = "SHOW_RUNTIME_ERROR_MESSAGE";

	public static final String SHOW_PALETTE_ADD_MESSAGE = "SHOW_PALETTE_ADD_MESSAGE";

	public static final String SOUND_PALETTE_ADD = "SOUND_PALETTE_ADD";

	public static final String PARAMETER_COLUMNS = "PARAMETER_COLUMNS";
	
	public static final String FORMULATION_COLUMNS = "Gateway Problem Panel";

	/**
	 * The only constant here that starts with a slash.
	 */
	public static final String LIBRARY = "/LIBRARY";

	public static final String PARAM_GROUPING_DEFAULT = "paramGroupingDefault";

	public static final String PARAM_GROUPING = "paramGrouping";

	public static final String PARAM_GROUPING_NOT_THIS_COMP = "notThisCompsParameters";

	// Constant strings required to reference user preferences
	public static final String EDITOR_MODE_PREFERENCE_NAME = "Default Editor Mode";

	/**
	 * Allowed values for the EDITOR_MODE_PREFERENCE_NAME preference.
	 */
	public static final String PREFERENCE_VALUE_EXPANDED = "expanded";

	public static final String PREFERENCE_VALUE_COLLAPSED = "collapsed";

	public static final String EDITOR_CONFIG_PREFERENCE_NAME = "EditorConfiguration";
}
