package com.elranex.common.frapi.gui;

import com.elranex.common.IconUtils;
import com.elranex.common.RunNumberComparator;
import com.elranex.common.SDKUtils;
import com.elranex.common.frapi.FRAPITableEditability;
import com.elranex.common.frapi.FRAPITableModel;
import com.elranex.common.frapi.ValueObjectRenderer;
import com.elranex.common.gui.ETableHeader;
import com.elranex.common.gui.ETableHeaderTooltipProvider;
import com.elranex.common.gui.Filterable;
import com.elranex.common.gui.FixedColumnTable;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.common.gui.helpers.ComponentIcon;
import com.elranex.common.gui.helpers.ExcludeRunMenuItem;
import com.elranex.common.gui.helpers.GUIModelManager;
import com.elranex.common.gui.helpers.ProcessIcon;
import com.elranex.common.gui.helpers.RestoreRunMenuItem;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.interfaces.FrameworkMode;
import com.elranex.common.i18n.IString;
import com.elranex.common.i18n.NumberUtils;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.utils.IntegerArrayList;
import com.elranex.common.utils.LongArrayList;
import com.elranex.desktop.sdk.RuntimeModelChangeHandler;
import com.elranex.sdk.frapi.FRAPIUtils;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.ResultsDataFilter;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.event.ResultEvent;
import com.elranex.sdk.frapi.event.ResultListener;
import com.elranex.sdk.frapi.event.ResultStatusEvent;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.frapi.exception.ResultRowDescriptorNotFoundException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtDesignPlan;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.PSEUtils;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueMinMax;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualSelectionFeedback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Handles how to display data but does not know how history tab works.
 */
public class FrapiTable extends JPanel
{

  /**
   * Used as the owner class for icon and message lookups, so every resource key in this file is
   * resolved relative to this class.
   */
  private static final transient Class<FrapiTable> CLASS = FrapiTable.class;

  /** ImageIcon for Mode "IN" */
  private static final ImageIcon MODE_IN_ICON = IconMgr.getIcon(CLASS,
                                   "sdk/resources/modeIn.gif");

  /** ImageIcon for Mode "OUT" */
  private static final ImageIcon MODE_OUT_ICON = IconMgr.getIcon(CLASS,
                                   "sdk/resources/modeOut.gif");

  /** ImageIcon for Mode "INOUT" */
  private static final ImageIcon MODE_INOUT_ICON = IconMgr.getIcon(CLASS,
                                   "sdk/resources/modeInOut.gif");

  /** ImageIcon for Mode "LOCAL" */
  private static final ImageIcon MODE_LOCAL_ICON = IconMgr.getIcon(CLASS,
                                   "sdk/resources/modeLocal.gif");

  /** Icon for not-run status. */
  public static final ImageIcon ICON_NOT_RUN = IconMgr.getIcon(CLASS,
                             "sdk/resources/notRun.gif",
                             ResMgr.getMessage(CLASS, 67566, "Not run"));
  /**
   * A literal tab string to use as a delimiter when creating a String of
   * data values as when copying data to the clipboard.
   * @see #getSelectedDataAsString()
   */
  public static String DELIMITER_TAB = "\t";

  /** table displays column1 fixed */
  private FixedColumnTable fixedColumnTable = new FixedColumnTable();

  /** component currently being shown. */
  private DtComponent component = null;

  /** component path currently being shown. */
  private DtComponentPath componentPath = null;

  /** the import tag value for the currently selected component */
  private boolean dataIsImported = false;

  /** table model */
  private FRAPITableModel tableModel = null;

  /** job id currently being shown */
  private String currentJobId = null;

  /** Right-click popup menu used for History Tab and variable table. */
  private JPopupMenu popup = new JPopupMenu();

  /** result source */
  private ResultProvider resultProvider = null;

  /**
   * Set to 2 whenever a new result provider is applied. Each table event that arrives while the
   * provider is non-null and the table is still updating lowers it by one. Auto-scroll is
   * suppressed until it reaches 0 or the update finishes.
   */
  private int skipScrollFirst2Events = 0;

  /** status header icon  */
  private ImageIcon statusHeaderIcon
      = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/ok.gif");

  /** auto-scrolling is set to true by default */
  private boolean autoScroll = true;

  /**
   * Delimiters last passed to setTokenizeDelimiters. While this is null, column-width sizing
   * measures whole column names instead of their longest piece.
   */
  private String tokenize = null;

  /**
   * Sort and filter settings kept per component path string for this session, so switching back to
   * a component restores its sort.
   */
  private Hashtable<String, SortFilterConfig> componentSortHash = new Hashtable<String, SortFilterConfig>();

  /**
   * Raised only while sortTable pushes a stored config into the table. This stops the resulting
   * sort event from being written back into componentSortHash.
   */
  private boolean ignoreSortEvent = false;

  private boolean variableHeaderIconShow = true;

  /**
   * Time at which the current provider was set; the elapsed-time suffix on the done title is
   * measured from here.
   */
  private long start;

  private VisualSelectionFeedback feedback;

  private VisualContainer visualContainer;

  /**
   * Nesting counter rather than a flag, because setResultProviderImpl and the table model listener
   * can both be active at once. isUpdating treats any non-zero value as updating.
   */
  private int tableIsUpdating = 0;

  private boolean showRunGrading;
  /**
   * The handler object used to notify of changes to the runtime model caused
   * by this table.
   */
  private RuntimeModelChangeHandler runtimeModelChangeHandler = null;

  /** ResultListener implementation for the History Tab. Used to display
   *  whether all the results have been loaded. */
  private transient ResultListener resultListener = new ResultListener()
  {
    public void resultEvent(ResultEvent evt) throws ResultException
    {
    }

    public void resultStatusEvent(ResultStatusEvent evt)
       throws ResultException
    {
      // Only status 1 changes the title. The "(Done)" text here matches the one
      // setResultProviderImpl uses when the provider is already complete on arrival.
      if (evt.getStatus() == 1)
      {
        String message = ResMgr.getMessage(CLASS, 70701, "Parameters for all Iterations (Done)");
        // The elapsed load time is appended only when the configured system user is "development".
        if ("development".equalsIgnoreCase(SysFiper.getFiperConfig().getProperty("fiper.system.user")))
        {
          double elapsed = (System.currentTimeMillis()-start)/(double)(1000);
          message += "     Elapsed Time = " + elapsed;
        }
        fixedColumnTable.setRightTitle(message);
      }
    }

    /**
     * Called when the result set is changed.
     */
    public void resultSetStructureChanged() throws ResultException
    {}

    // Returning true asks the provider to deliver these events in a Swing context, because the
    // handler touches the table title.
    public boolean isSwingListener() throws ResultException
    {
      return true;
    }
  };

  private JComponent reparentKeyBindings = null;
  /**
   * Constructor that binds the keyboard shortcuts on this table itself.
   */
  public FrapiTable()
  {
    // The popup accelerators are bound to this component. With the other constructor, they are
    // also bound to the given component so shortcuts work from an enclosing view.
    reparentKeyBindings = this;
    try
    {
      initGUI();
    } 
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Constructor that also binds the keyboard shortcuts on the given component.
   */
  public FrapiTable(JComponent component)
  {
    reparentKeyBindings = component;
    try
    {
      initGUI();
    } 
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /** Copies all the data to the clipboard.
   *  Same as that available in the popup menu. */
  public void copyData() throws Throwable
  {
    copyAllAction.execute();
  }

  /** Prints all the data.
   *  Same as that available in the popup menu. */
  public void printData() throws Throwable
  {
    printAction.execute();
  }

  /** Saves all the data.
   *  Same as that available in the popup menu. */
  public void saveData() throws Throwable
  {
    exportToTextAction.execute();
  }

  /**
   * Returns a String containing only the selected rows and columns of
   * data that currently appear in the HistoryTab's Parameter Table.
   * @see #DELIMITER_TAB
   */
  public String getSelectedDataAsString() throws VariableException
  {
    // A set, so a row selected through several cells is exported once.
    HashSet<RowDescriptor> rowDescriptorsSet = new HashSet<RowDescriptor>();
    int[] selectedRows = fixedColumnTable.getLeftTable().getSelectedRows();
    for (int i = 0; selectedRows!=null&&i < selectedRows.length; i++)
    {
      int selectedRow = fixedColumnTable.getLeftTable().getModelRow(selectedRows[i]);
      RowDescriptor rd = tableModel.getRowDescriptor(selectedRow);
      if (rd != null)
      {
        rowDescriptorsSet.add(rd);
      }
    }
    // An empty set becomes null before the call to resultSetToString. With no row selection, the
    // call therefore receives null rather than an empty filter.
    if (rowDescriptorsSet.size() == 0)
    {
      rowDescriptorsSet = null;
    }
    String dataString = null;
    try
    {
      dataString = SDKUtils.resultSetToString(tableModel.getResultSet(),
                                              DELIMITER_TAB, rowDescriptorsSet, null);
    }
    catch (Exception e)
    {
      throw new VariableException(e,
                                  new IString(CLASS, 66010, "Error getting selected data."));
    }
    return dataString;
  }

  /** Performs the layout of the GUI. */
  private void initGUI() throws Exception
  {
    setLayout (new BorderLayout ());
    
    fixedColumnTable.setRightTitle (ResMgr.getMessage(CLASS, 95624, ""));
    fixedColumnTable.setLeftTitle ( ResMgr.getMessage(CLASS, 21025, "Run Path"));
    fixedColumnTable.getScrollPane ().
      setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    fixedColumnTable.getScrollPane ().
      setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
         
    tableModel = new FRAPITableModel (this);
    fixedColumnTable.setTableModel    (tableModel);
    fixedColumnTable.setDefaultRenderer(Value.class, 
                                        new ValueObjectRenderer(tableModel));
    fixedColumnTable.setDefaultEditor(Value.class, 
                                      new ValueObjectRenderer(tableModel));
    FixedColumnTable.FixedColumnTableSelectionModel selectionModel =
      new FixedColumnTable.FixedColumnTableSelectionModel();
    // Multiple-interval selection is needed because restore-selection passes arbitrary sets of row
    // ids to setSelectedRows.
    selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    fixedColumnTable.setSelectionModel(selectionModel);

    fixedColumnTable.getLeftTable().setDefaultRenderer(String.class, new RowHeaderRenderer());
    fixedColumnTable.getLeftTable().setDefaultRenderer(Integer.class, new RowHeaderRenderer());
    fixedColumnTable.getLeftTable().setDefaultRenderer(RowDescriptor.class, new StatusRenderer() );
    // Run numbers in the fixed columns sort with RunNumberComparator instead of plain integer
    // order.
    fixedColumnTable.getLeftTable().setDefaultComparator(Integer.class, new RunNumberComparator());

    fixedColumnTable.getLeftTable().getTableHeader().setReorderingAllowed(false);
    fixedColumnTable.getRightTable().getTableHeader().setReorderingAllowed(false);
    
    ((ETableHeader) fixedColumnTable.getRightTable().getTableHeader()).showFilterPanel(true);
   
    // Column -1 sets the default width for the left table. A column keeps this width whenever
    // getLeftTableColumnDataMaxWidth returns -1.
    fixedColumnTable.getLeftTable().setPreferredColumnWidth(-1, 35); // initialize enough space for just a 4 digit number
    fixedColumnTable.getLeftTable().setEnforceMinColumnHeaderWidth(false);
    fixedColumnTable.getLeftTable().setTokenizeDelimiters(" ");
    tableModel.setFrapiTableModelEditability(new HistoryEditability());
    
    add (fixedColumnTable, BorderLayout.CENTER);
    
    fixedColumnTable.setLeftTooltipProvider(tooltipProviderLeft);
    fixedColumnTable.setRightTooltipProvider(tooltipProviderRight);
    
    // The private listener is added before the FixedColumnTable, so auto-scroll, sort restore and
    // header icons run first on each model event.
    tableModel.addTableModelListener (tableModelListener);
    tableModel.addTableModelListener (fixedColumnTable);
    
    fixedColumnTable.addSortFilterListener(sortFilterListener);
    
    addPopupMenu ();
  }

  /**
   * Reapplies header icons after every model change. Nothing happens until a component is set.
   * Right-table icons are indexed relative to the first non-fixed column.
   */
  private void updateTable() throws DtModelException
  {
    if (component != null)
    {
      int fixedColumnCount = tableModel.getFixedColumnCount();
      int colCount  = tableModel.getColumnCount ();

      for (int i = fixedColumnCount; i < colCount; i++)
      {
        ImageIcon icon = getHeaderIcon(i);
        fixedColumnTable.getRightTable().setHeaderIcon(icon, i - fixedColumnCount);
      }
    
      for (int i = 0; i < fixedColumnCount; i++)
      {
        // With the full path shown, column 0 is the status column when that column is on.
        // Otherwise, each fixed column gets the icon of its path component.
        if (tableModel.isFullComponentPathShown())
        {
          if (i == 0 && tableModel.isStatusColumnShown())
          {
            fixedColumnTable.getLeftTable().setHeaderIcon(statusHeaderIcon, i);
          }
          else
          {
            ImageIcon icon = getLeftHeaderIcon(i);
            fixedColumnTable.getLeftTable().setHeaderIcon(icon, i);
          }
        }
        else if (i == 0 && tableModel.isRunColumnShown())
        {
          ImageIcon icon = getLeftHeaderIcon(i);
          fixedColumnTable.getLeftTable().setHeaderIcon(icon, i);
        }
        else
        {
          // clear the header icon
          fixedColumnTable.getLeftTable().setHeaderIcon(null, i);
        }
      }
    }
  }

  /** Called on by the mouse-hover tooltip action. */
  private String getTooltipForColumn(int col0, boolean sortable)
  {
    String tooltip = "";
    String columnTip = "";
    int fixedColumnCount = fixedColumnTable.getFixedColumnCount();
    // col0 is relative to the right table, so the fixed column count is added to reach the model
    // column.
    String colName = tableModel.getColumnFullName((col0+fixedColumnCount));

    tooltip+=colName;

    if (component != null && colName != null)
    {
      // Try to find the Variable object corresponding to the named column in the table.
      // There's probably a better way to get the Variable than by
      // searching the component every time.
      try
      {
        // The variable is looked up by full column name on every hover. Columns with no matching
        // variable show only their name plus the sort hint.
        Variable var = VariableUtil.findVariable(component, colName);
        if (var != null)
        {
          int mode = var.getMode();
          int structure = var.getStructure();
          {
            // show mode in tooltip
            MetaModel metaModel = tableModel.getMetaModelForColumn(col0+fixedColumnCount);

            String metaModelString = metaModel.getDisplayName();
            String modeString = VariableUtil.getModeDesc(mode);
            String structString = VariableUtil.getStructDesc(structure);
            columnTip = metaModelString + ", " +structString + ", " + modeString;
            tooltip += "\n"+ columnTip;
          }
          // Min and max come from the filter for the current job. Any failure in this block only
          // shortens the tooltip, because exceptions are swallowed below.
          ResultsDataFilter rdf = FRAPIUtils.getResultsDataFilter(componentPath);
          ValueMinMax vmm = rdf.getTrueMinMax(new VariableReference(var), currentJobId);
          if (vmm != null)
          {
            Value minimum = vmm.getMinValue();
            Value maximum = vmm.getMaxValue();
            tooltip += "\n"+ ResMgr.getMessage(CLASS, 1788, "Min") + " = " + minimum.getAsString();
            tooltip += "\n"+ ResMgr.getMessage(CLASS, 48586, "Max") + " = " + maximum.getAsString();
          }

        }
      }
      catch (Exception e)
      {
        // Quietly ignore any exception here.
      }
    }
    if (sortable)
    {
      tooltip += "\n \n" + ResMgr.getMessage(CLASS, 78915, "Click on column header to sort");
    }
    return tooltip;
  }

  /** Get the name of the column at the index specified. */
  public String getColumnName(int col0)
  {
    String colName = null;
    int fixedColumnCount = fixedColumnTable.getFixedColumnCount();
    colName = 
      tableModel.getColumnFullName((col0+fixedColumnCount));
    return colName;
  }
  
  /** Get the mode of the column at the index specified. */
  public int getColumnMode(int col0)
  {
    int colMode = -1;
    
    int fixedColumnCount = fixedColumnTable.getFixedColumnCount();
    colMode = 
      tableModel.getColumnMode((col0+fixedColumnCount));
    return colMode;
  }
  
  /** Called on by the mouse-hover tooltip action. */
  private String getTooltipForColumnFixed(int col, boolean sortable)
  {
    String tooltip = "";
    String colName = tableModel.getColumnFullName(col);

    // The status description is placed directly before the column name, with no separator between
    // them.
    if (col == 0 && tableModel.isStatusColumnShown())
    {
      tooltip += ResMgr.getMessage(CLASS, 93196, "Run Success Indicator");
    }

    tooltip += colName;

    if (sortable)
    {
        tooltip += "\n \n" + ResMgr.getMessage(CLASS, 78915, "Click on column header to sort");
    }
    return tooltip;
  }

  /**
   * Return the icon for the given component, based on the component's
   * meta model. Process components get a process icon.
   * @param cmp       the component
   * @param iconSize  size of the icon
   */
  public static ImageIcon getIcon(DtComponent cmp, int iconSize)
  {
    ImageIcon icon = null;
    if (cmp != null)
    {
      // Now, set the icon to the type of this component.
      MetaModel metaModel = null;

      try
      {
        metaModel = cmp.getMetaModel();
        if (metaModel != null)
        {
          try
          {
            // The ComponentIcon lookup is tried first. If it throws, the meta model's plain icon
            // is used instead.
            icon    = ComponentIcon.getIcon(cmp, iconSize);
          }
          catch (Exception e)
          {
            icon = metaModel.getIcon(iconSize);
          }
  
          // put up some anim if it's a process node
          if (metaModel.isOfType("com.elranex.system.component.Process"))
          {
            icon = new ProcessIcon(icon, iconSize);
          }
        }
      }
      catch (DtModelException e)
      {
        SysLog.logError(
          new IString(CLASS, 20946,
                      "Unable to get the icon for component"));
      }
      
    }
    return icon;
  }

  /** Returns the header icon for a column of the fixed (left) table. */
  private ImageIcon getLeftHeaderIcon(int col)
  {
    // Left column indexes map to path positions as follows. Column 0 is status. Each other column
    // is shifted past hidden columns and made 1-based. For example, with a path of 3 components,
    // colIndex 1..3 gives the component icons, 4 gives the workflow icon, and anything larger is
    // logged and returns null.
    if (isFullComponentPathShown())
    {
      if (col == 0)
      {
        return statusHeaderIcon;
      }
      else
      {
        int colIndex = tableModel.adjustColumnForHiddenCols(col-1);
        colIndex++;

        if (colIndex <= componentPath.getPathCount())
        {
          return getIcon(componentPath.getPathComponent(colIndex-1), 16);
        }
        if (colIndex == componentPath.getPathCount() + 1)
        {
          return IconMgr.getIcon(CLASS, "sdk/resources/singleWorkflow.gif", 16, 16);
        }
        SysLog.log(
          3,
          new IString(CLASS, 85353,
                      "Header icon requested for more columns than there are components in the path: {0,number}.",
                      Integer.valueOf(colIndex)));
        return null;
      }
    }
    else
    {
      if (col == 0)
      {
        // Without the full path, only column 0 gets an icon, taken from the last component in the
        // path. An empty path gives none.
        int colIndex = componentPath.getPathCount ();
        if (colIndex > 0)
        {
          return getIcon(componentPath.getPathComponent(colIndex-1), 16);
        }
        else
        {
          return null;
        }
      }
      else
      {
        return null;
      }
    }
  }

  /** Sometimes we have custom icons for the table headers. */
  private ImageIcon getHeaderIcon(int col0)
  {
    ImageIcon headerIcon = null;
    
    if (!variableHeaderIconShow)
    {
      // user hid icons in the right-click menu
      return null;
    }
    
    String colName = tableModel.getColumnFullName(col0);
    
    if (component != null && colName != null)
    {
      try
      {
        // A mode of -1 from the model means it is unknown, so the variable's own mode is used
        // instead. Modes outside 1..4 get no icon.
        int colMode = tableModel.getColumnMode(col0);
        if (colMode==-1)
        {
          Variable var = VariableUtil.findVariable(component, colName);
          if (var != null)
          {
            colMode = var.getMode();
          }
        }
        if (colMode != -1)
        {
          switch (colMode)
          {
          case 1:
            headerIcon = MODE_IN_ICON;
            break;
          case 2:
            headerIcon = MODE_OUT_ICON;
            break;
          case 3:
            headerIcon = MODE_INOUT_ICON;
            break;
          case 4:
            headerIcon = MODE_LOCAL_ICON;
            break;
          default:
            headerIcon = null;
            break;
          }
        }
      }
      catch (Exception e)
      {
        // Quietly ignore any exception
      }
    }
    return headerIcon;
  }

  /**
   * Replays the stored or default config for the current path. A path that cannot be stringified
   * falls back to a null config.
   */
  private void sortTable()
  {
    SortFilterConfig sfc = null;
    // Load sort/filter information for the new selected component for this session.
    if (componentPath != null)
    {
      try
      {
        sfc = getSortFilterConfig(componentPath.getPathAsString());
      }
      catch (Exception e)
      {
        SysLog.log(
          3, e,
          new IString(CLASS, 88081,
                      "Error getting the component path as a string"));
      }
    }
   
    // The guard is set around the set call so that the sort event it triggers is not stored as a
    // user change.
    ignoreSortEvent = true;
    fixedColumnTable.setSortFilterConfig(sfc);
    ignoreSortEvent = false;
  }

  private SortFilterConfig getSortFilterConfig(String pathStr)
  {
    SortFilterConfig sfc = componentSortHash.get(pathStr);
    if (sfc == null)
    {
      // The config is sized to the total column count of both tables. The defaults are created
      // once per path and then cached, so later changes to column visibility do not resize them.
      int count = fixedColumnTable.getLeftTable().getColumnCount() +
        fixedColumnTable.getRightTable().getColumnCount();
      sfc = new SortFilterConfig(count);
      int[] sortInfo = sfc.getSortInfo();
      int[] sortOrder = sfc.getSortOrder();
      
      if (tableModel.isFullComponentPathShown())
      {
        // With the status column shown, entry 0 of the order array and entry 1 of the info array
        // are set. Without it, entry 0 of both arrays is set. A config made while the path is not
        // fully shown keeps all-zero arrays.
        if (tableModel.isStatusColumnShown())
        {
          if (sortInfo.length > 0)
          {
            sortOrder[0] = 1;
            if (sortInfo.length > 1)
            {
              sortInfo[1] = 1;
            }
          }
        }
        else
        {
          sortInfo[0] = 1;
          sortOrder[0] = 0;
        }
        sfc.setSortInfo(sortInfo);
        sfc.setSortOrder(sortOrder);
      }
      componentSortHash.put(pathStr, sfc);
    }
    return sfc;
  }

  /**
   * Creates the right-click popup menu and binds its keyboard accelerators.
   * @exception Exception if the menu cannot be created
   */
  protected void addPopupMenu() throws Exception
  {
    popup = new JPopupMenu();

    JMenu exportMenu = new JMenu(ResMgr.getMessage(CLASS, 9763, "Export"));
    JMenu copyMenu = new JMenu(ResMgr.getMessage(CLASS, 70675, "Copy"));
    // The actions are created here and kept in fields. copyData, printData and saveData reuse
    // them, so those methods need this method to have run.
    exportToTextAction = new FrapiExportToTextAction(this);
    exportToExcelAction = new FrapiExportToExcelAction(this);
    copySelectedAction = new FrapiExportCopyAction(this, false, false);
    // How to set the name/text
    copySelectedAction.setActionName(
      ResMgr.getMessage(CLASS, 68892, "Copy Selected"));
    // Use this to set the mnemonic and the accelerators.
    copySelectedAction.setAcceleratorKeyAndMask(copySelectedAction.getActionAccelerator(),
        InputEvent.CTRL_DOWN_MASK);
    copyAllAction = new FrapiExportCopyAction(this, false, true);
    copyAllAction.setAcceleratorKeyAndMask(copyAllAction.getActionAccelerator(),
        InputEvent.ALT_DOWN_MASK );
    printAction = new FrapiExportToPrinterAction(this, false);
    printAction.setAcceleratorKeyAndMask(printAction.getActionAccelerator(),
        InputEvent.CTRL_DOWN_MASK);
    initModelAction = new InitModelAction();
    
    exportMenu.add(exportToTextAction);
    // The Excel export item is added only where Excel is detected when the menu is built.
    if (MSOfficeUtil.isExcelInstalled())
    {
      exportMenu.add(exportToExcelAction);
    }
    copyMenu.add(copySelectedAction);
    copyMenu.add(copyAllAction);
    popup.add(exportMenu);
    popup.add(copyMenu);
    popup.addSeparator();
    popup.add(initModelAction);
    popup.addSeparator();
    
    // Add the exclusion/inclusion and restore menu items
    excludeMenuItem = new ExcludeRunMenuItem(false);
    includeMenuItem = new ExcludeRunMenuItem(true);
    JMenu excludeMenu = new JMenu(ResMgr.getMessage(CLASS, 41502, "Exclude"));
    excludeMenu.add(excludeMenuItem);
    excludeMenu.add(includeMenuItem);
    JMenu restorePointsMenu = new JMenu(ResMgr.getMessage(CLASS, 68629, "Restore Runs"));
    // visualContainer is read at construction time. At that point it is always null from the
    // constructors, because setVisualContainer can only run later.
    restoreLastMenuItem = new RestoreRunMenuItem(0, this.visualContainer, this);
    restoreAllMenuItem = new RestoreRunMenuItem(1, this.visualContainer, this);
    restoreSelectMenuItem = new RestoreRunMenuItem(2, this.visualContainer, this);
    popup.add(excludeMenu);
    popup.add(restorePointsMenu);
    restorePointsMenu.add(restoreLastMenuItem);
    restorePointsMenu.add(restoreAllMenuItem);
    restorePointsMenu.add(restoreSelectMenuItem);

    // Trigger right-clicks on any of the tables.
    addMouseListener(new HistoryPopupListener());

    // The same menu accelerators are bound on each inner component, so a shortcut fires whichever
    // table has focus.
    Utility.bindMenuKeyBoardAccelerators (reparentKeyBindings, popup,
                                          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    if (reparentKeyBindings != this)
    {
      Utility.bindMenuKeyBoardAccelerators (this, popup,
              JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    Utility.bindMenuKeyBoardAccelerators (fixedColumnTable, popup, 
                                          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    Utility.bindMenuKeyBoardAccelerators (fixedColumnTable.getLeftTable(), popup, 
                                          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    Utility.bindMenuKeyBoardAccelerators (fixedColumnTable.getRightTable(), popup, 
                                          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

  }

  /**
   * Return the right-click popup menu of this table.
   */
  public JPopupMenu getRightClickMenu()
  {
    return popup;
  }

  /** return the current result provider (for source of data) */
  public ResultProvider getResultProvider()
  {
    return resultProvider;
  }

  /**
   * Delegates to the model. This is null until a provider has been set.
   */
  public FiperResultSet getResultSet()
  {
    return tableModel.getResultSet ();
  }
  
  /**
   * This is the main entry method for setting the component that this table
   * will display.
   * @param newrp    The new resultProvider to use with this table. Can be null for none.
   */
  public void setResultProvider(ResultProvider newrp, DtComponent selectedComponent)
  throws ResultException
  {
    try
    {
      // Does nothing when either argument is null, so a null provider cannot be cleared through
      // this overload.
      if(selectedComponent != null && newrp != null)
      {
        DtModelManager dtmm = selectedComponent.getModelManager();
        if(dtmm != null)
        {
          ResultRequest rr = newrp.getResultRequest();
          try
          {
            // The table shows the path named by the provider's request. Only if that path cannot
            // be found does it fall back to a path ending at the selected component.
            DtComponentPath dtcp = dtmm.findPathByPathString(rr.getComponentDescriptor()
                                     .getPathDescriptor().getNamePathString());
            setResultProvider(newrp, dtcp);
          }
          catch(DtModelException dme)
          {
            // could not find the path of the result request, so at least
            // construct a path to the current component and use that
            DtComponentPath dtcp = new DtComponentPath(selectedComponent);
            setResultProvider(newrp, dtcp);
          }
        }
      }
    } 
    catch (DtModelException e)
    {
      throw new ResultException(
        new IString(CLASS, 85270,
                    "Error constructing the DtComponentPath for the " +
                    "component provided in the setResultProvider() " +
                    "method of FrapiTable"));
    }
  }
  /**
   * Main entry method for setting the component that this table will display.
   * Since this can be accessed from outside of this class, make sure it works
   * from a non-swing thread.
   * @param rp   The new resultProvider to use with this table. Can be null for none.
   */
  public void setResultProvider(final ResultProvider rp,
                                final DtComponentPath path)
  throws ResultException
  {
    // A null path is rejected here, before any thread handoff.
    if (path == null)
    {
      throw new ResultException(
        new IString(CLASS, 29695,
                    "Null component path provided in the setResultProvider() " +
                    "method of FrapiTable"));
    }

    // Callers off the event thread block until the update has run on the event thread. A
    // ResultException thrown there is rethrown to the caller, and interrupts are ignored while
    // waiting.
    if (SwingUtilities.isEventDispatchThread ())
    {
      setResultProviderImpl(rp, path);
    }
    else
    {
      // Run on the event dispatch thread and wait until it is done.
      final Object synchronizer = new Object();
      final Throwable[] resultException = new Throwable[1];
      Runnable r = new Runnable()
        {
          public void run()
          {
            try
            {
              synchronized(synchronizer)
              {
                try
                {
                  setResultProviderImpl(rp, path);
                }
                finally
                {
                  // notify is called in a finally block, so the waiting caller is released even
                  // when the update throws.
                  synchronizer.notify();
                }
              }
            }
            catch (ResultException re)
            {
              resultException[0] = re;
            }
          }
        };
      synchronized(synchronizer)
      {
        SwingUtilities.invokeLater(r);
        do
        {
          try
          {
            synchronizer.wait();
            if (resultException[0] != null)
            {
              if (resultException[0] instanceof ResultException)
              {
                throw (ResultException)resultException[0];
              }
              else
              {
                throw new ResultException(resultException[0]);
              }
            }
            break;
          }
          catch(InterruptedException ex)
          {
            // ignore
          }
        }
        while(true);
      }
    }
  }
  

  /**
   * Main entry point for setting the component that this table will
   * display. This must be done only from a swing thread.
   * @param newResultProvider    The new resultProvider to use with this table.
   *                    Null means that there is no result provider.
   */
  public void setResultProviderImpl (ResultProvider newResultProvider,
                                     DtComponentPath newPath)
   throws ResultException
  {
    // This runs before the repeat check, so passing the same provider still re-arms the scroll
    // suppression.
    skipScrollFirst2Events = 2;
    
    // When the provider is unchanged, the method returns before the path is updated. A new path
    // with the same provider is therefore ignored.
    if (newResultProvider == resultProvider) return; //skip repeats
    
    // Remember the selected points so they can be reselected when we're done.
    long points[] = null;
    // Feedback selection points are row ids, not indexes, so they survive the rebuild and are
    // reselected in the finally block.
    if (feedback != null)
      points = feedback.getSelectionPoints();
    
    try
    {
      tableIsUpdating++;
      // The path must be set before getTaskPlanColsToHide, which reads this.componentPath.
      setComponentPath (newPath);

      // The listener is moved from the old provider to the new one, so status events only come
      // from the provider being shown.
      if (resultProvider != null)
      { 
        // Remove the listener if we were listening to it before.
        resultProvider.removeResultListener (resultListener);
      }
      resultProvider = newResultProvider;
      
      start= System.currentTimeMillis();
      
      // The hidden columns must be given to the model before the provider, so the columns it
      // builds already omit them.
      int[][] colsToHide = getTaskPlanColsToHide();
      tableModel.setTaskPlanColumns(colsToHide[0], colsToHide[1]);
      
      tableModel.setResultProvider (resultProvider);
      updateFilterables(resultProvider);
      
      // Set the title according to whether the result provider
      // has finished loading.
      if (resultProvider != null)
      {
        resultProvider.addResultListener(resultListener);
        if (resultProvider.isComplete())
        {
          if(isFullComponentPathShown())
            fixedColumnTable.setRightTitle (ResMgr.getMessage(CLASS, 70701, "Parameters for all Iterations (Done)"));
          else
            fixedColumnTable.setRightTitle(ResMgr.getMessage(CLASS, 90482, "Parameters for all rows (Done)"));
        }
        else
        {
          fixedColumnTable.setRightTitle (
            ResMgr.getMessage(CLASS, 59324, "Loading..."));
        }
      }
      else
      {
        fixedColumnTable.setRightTitle (
          ResMgr.getMessage(CLASS, 34322, "No Parameters to Display"));
      }
  
      // The fixed column count must be synchronised before the widths below are applied to left
      // and right columns.
      updateFixedColumnCount();
      
      // Configure the column width of the fixed column table from the column names.
      for (int col0 = 0; col0 < tableModel.getFixedColumnCount(); col0++)
      {
        int dataMax = -1;
        dataMax = getLeftTableColumnDataMaxWidth(col0);
        // if the getLeftTableColumnDataMaxWidth returned -1, leave it at the default
        // size as specified in the initGUI for the Left Table setup.
        if (dataMax > 0)
        {
          fixedColumnTable.getLeftTable().setPreferredColumnWidth(col0, dataMax);
        }
      }
      int numExtraCols = tableModel.getFixedColumnCount();
      // Model columns past the fixed count are shifted down by that count to address right-table
      // columns.
      for (int col = tableModel.getFixedColumnCount(); col < tableModel.getColumnCount(); col++)
      {
        int dataMax = getRightTableColumnDataMaxWidth(col);
        fixedColumnTable.getRightTable().setPreferredColumnWidth(col-numExtraCols, dataMax);
      }
  
      // Load the sort/filter information for the new selected component for this session.
      sortTable();
    }  
    finally
    {
      // Finally, if the points were saved, reselect those values.
      if (points != null && points.length != 0)
      {
        // While a still-loading provider is auto-scrolling, the reselection does not scroll, so
        // the view stays at the bottom.
        boolean b = autoScroll && newResultProvider != null && !newResultProvider.isComplete();
        setSelectedRowsByArrayOfRowId(points, !b);
      }
      tableIsUpdating--;
    }
    // This runs only if no exception escaped the try block.
    tableModel.fireTableStructureChanged();
  }

  
  /**
   * Walks from the last path node up to the root. nodeIndex is that node's position, and hidden
   * columns are numbered one past the node index. For example, with 5 nodes and a non-single-run
   * plan at index 1, column 2 is hidden. Column 4 is also hidden as referenced if node 4 is a
   * reference whose root is the plan's analysis.
   */
  private int[][] getTaskPlanColsToHide() throws ResultException
  {
    IntegerArrayList taskPlanColumns = new IntegerArrayList();
    IntegerArrayList referencedTaskPlanColumns = new IntegerArrayList();
    try
    {
      DtComponentPath path = this.componentPath;
      int numNodes = path.getPathAsStringArray().length;
      int nodeIndex = numNodes - 1;
      while (path != null)
      {
        DtComponent component = path.getLastPathComponent();
  
        if (DtDesignPlan.isDesignPlan(component))
        {
          DtDesignPlan plan = DtDesignPlan.getDesignPlan(component);
          // The last node itself never hides its own column.
          if (!plan.isSingleRun() && nodeIndex < numNodes - 1)
          {
            taskPlanColumns.add(nodeIndex + 1);
          }
          if (!plan.isSingleRun() &&  (nodeIndex < numNodes - 3))
          {
            // Look further down the path: if the component there is a
            // reference to the analysis of the design plan, then this
            // analysis is being shared and it should be hidden.
  
            int forwardIndex = nodeIndex+3;
            // futurePath is reached by climbing from the full path. With 5 nodes and forwardIndex
            // 3, it climbs once, which lands on node 3.
            int numTimesToGoForward = (numNodes-1) - forwardIndex;
            DtComponentPath futurePath = this.componentPath;
            for (int i = 0; i < numTimesToGoForward; i++)
            {
              futurePath = futurePath.getParentPath();
            }
            DtComponent futureNode = futurePath.getLastPathComponent();
            DtComponent analysisNode = plan.getAnalysis();
            if (futureNode.isReference() && (futureNode.getReferenceRoot() == analysisNode))
            {
              referencedTaskPlanColumns.add(nodeIndex + 3);
            }
          }
        }
        path = path.getParentPath();
        nodeIndex--;
      }
    }
    catch (Exception ex)
    {
      throw new ResultException(ex, new IString(CLASS, 37048, "Error looking for Task Plan columns to hide"));
    }
    int colsToHide[] = taskPlanColumns.toArray();
    int refColsToHide[] = referencedTaskPlanColumns.toArray();
    return new int[][]{colsToHide, refColsToHide};
  }

  public void resetScrollBar()
  {
    Rectangle rec = fixedColumnTable.getRightTable().getVisibleRect();
    Rectangle destRect = new Rectangle(rec.x, 0, rec.width, 1);
    fixedColumnTable.getRightTable().scrollRectToVisible(destRect);
  }

  /**
   * Listeners are attached to the inner tables, FixedColumnTable and scroll pane, not to this
   * panel. Clicks anywhere in the table area therefore reach them.
   */
  public synchronized void addMouseListener(MouseListener l)
  {
    fixedColumnTable.getLeftTable().addMouseListener(l);
    fixedColumnTable.getRightTable().addMouseListener(l);
    fixedColumnTable.addMouseListener(l);
    fixedColumnTable.getScrollPane().addMouseListener(l);
  }

  public synchronized void removeMouseListener(MouseListener l)
  {
    fixedColumnTable.getLeftTable().removeMouseListener(l);
    fixedColumnTable.getRightTable().removeMouseListener(l);
    fixedColumnTable.removeMouseListener(l);
    fixedColumnTable.getScrollPane().removeMouseListener(l);
  }

  /**
   * Set a new path to use. The resulting component must have data
   */
  private void setComponentPath(DtComponentPath path)
  {
    this.componentPath = path;
    dataIsImported = false;
    if (this.componentPath != null)
    {
      component = componentPath.getLastPathComponent();
      try
      {
        String type = component.getType();
        // Data from a DataImporter component disables "Init model from this run". If the type
        // cannot be read, the flag stays false.
        dataIsImported = type.equals("com.elranex.system.component.DataImporter");
      }
      catch (DtModelException ex)
      {
        ExceptionHandler.showSystemError(
          this, ex, new IString(CLASS, 20466,
                                "Error setting the path to the selected component."));
      }
    }
    else
    {
      component = null;
    }
    // The action is still null during the first setComponentPath call made before addPopupMenu
    // runs.
    if (initModelAction != null)
    {
      initModelAction.setComponentPath(path, dataIsImported);
    }
  }

  /**
   * Returns the component path currently being used for this History Tab.
   */
  public DtComponentPath getComponentPath()
  {
    return componentPath;
  }

  /** returns true if the data is coming from Data Importer component */
  public boolean dataIsImported()
  {
    return dataIsImported;
  }

  /** Given a RowDescriptor, returns an ImageIcon indicating
   *  the completion status of the row. */
  public static ImageIcon getIconForRowDescriptor(RowDescriptor rd)
  {

    // A null descriptor, or one that throws, is shown with the icon for eval type 0 and completion
    // code 0.
    byte evalType = 0;
    int completionCode = 0;
    try
    {
      if (rd != null)
      {
        evalType = rd.getEvalType();
        completionCode = rd.getCompletionCode();
      }
    } 
    catch (ResultException ex)
    {
      SysLog.log(
        3, ex,
        new IString(CLASS, 71428,
                    "Error retrieving CompletionCode or EvalType from " +
                    "rowDescriptor, {0}.", rd));
    }
    return IconUtils.getIconForEvalTypeAndCompletionCode(evalType, completionCode);
  }

  /**
   * Internal class for rendering of the row header.
   * Initially this is to show completion code.
   */
  class StatusRenderer extends RowHeaderRenderer
    implements TableCellRenderer
  {
    StatusRenderer()
    {
      super();
    }

    public Component getTableCellRendererComponent
      (JTable table,
       Object value,
       boolean isSelected,
       boolean hasFocus,
       int row,
       int column)
    {
      if (value instanceof RowDescriptor)
      {
        RowDescriptor rd = (RowDescriptor) value;
        ImageIcon icon = getIconForRowDescriptor(rd);
        setIcon(icon);
        
        String cc = null;
        
        int lookupCode = rd.getLookupReasonCode();
        boolean badCode = false;
        // Lookup code 50 produces no database message. Codes 67 and 68 are reported as "Database
        // Lookup Succeeded". Any other code is reported as not restored.
        if (lookupCode != 50)
        {
          cc = PSEUtils.lookupReasonCodeToString(lookupCode);
          if (lookupCode == 68 ||
              lookupCode == 67)
          {
            // ignore this failure
          }
          else
          {
            badCode = true;
          }
        }
        
        String cellToolTip = null;
        if (icon != null && icon.getDescription() != null)
        {        
          cellToolTip = icon.getDescription();
          
          if (cc != null)
          {
            if (badCode)
            {
              cellToolTip += "\n"+ResMgr.getMessage(CLASS, 621, "Value not restored from database:\n    {0}", cc);
            }
          }
        }
        else if (cc != null)
        {
          if (badCode)
          {
            cellToolTip = ResMgr.getMessage(CLASS, 621, "Value not restored from database:\n    {0}", cc);
          }
          else
          {
            cellToolTip = ResMgr.getMessage(CLASS, 58187, "Database Lookup Succeeded");
          }
        }

        
        // report the grade of the row
        if (rd.isBestRun())
        {
          cellToolTip+=ResMgr.getMessage(CLASS, 30849, "\nGrade: Best Run");
          if (!rd.isFeasible())
          {
            cellToolTip+=ResMgr.getMessage(CLASS, 78631, " (Infeasible)");
          }
        }
        else if (!rd.isFeasible())
        {
          cellToolTip+=ResMgr.getMessage(CLASS, 74366, "\nGrade: Infeasible");
        }
        
        // Infinite objectives are left out of the tooltip.
        double obj = rd.getObjective();
        if (!Double.isInfinite(obj))
        {
          cellToolTip+=ResMgr.getMessage(CLASS, 16399, "\nObjective and Penalty: {0}", NumberUtils.doubleToString(obj));
        }
        
        setToolTipText(cellToolTip);
      }
      else
      {
        setIcon(null);
        setToolTipText(null);
      }
      if (isSelected)
      {
        setBackground(UIManager.getColor("Table.selectionBackground"));
      }
      else
      {
        setBackground(UIManager.getColor("Label.background"));
      }

      return this;
    }
  }

  /**
   * Internal class for rendering of the row header.
   */
  class RowHeaderRenderer extends JLabel
    implements TableCellRenderer
  {

    RowHeaderRenderer()
    {
      super();
      setBorder(null);
      setOpaque(true);

      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    public Component getTableCellRendererComponent
      (JTable table,
       Object value,
       boolean isSelected,
       boolean hasFocus,
       int row,
       int column)
    {
      if (value != null)
        setText(value.toString());
      else
        setText("");
      
      if (isSelected)
      {
        setBackground(UIManager.getColor("Table.selectionBackground"));
      }
      else
      {
        setBackground(UIManager.getColor("Label.background"));
      }
      
      return this;
    }
  }

  class HistoryEditability implements FRAPITableEditability
  {

    /**
     * Every editability query also cancels any editor open in either table. Only File and String
     * columns are editable, and a failed type lookup means not editable.
     */
    public boolean isCellEditable(int row, int col)
    {
      fixedColumnTable.getLeftTable().removeEditor();
      fixedColumnTable.getRightTable().removeEditor();
      
      // Special case to handle files and strings
      boolean editable = false;
      try
      {
        String typeName = tableModel.getTypeForColumn(col);
        if (typeName.equals("com.elranex.datatype.File") || typeName.equals("com.elranex.datatype.String"))
        {
          editable = true;
        }
      }
      catch (Exception e)
      {
        // cell not editable
      }
      return editable;
    }
  }

  /**
   * Listen for sort and filter events
   */
  private SortFilterListener sortFilterListener = new SortFilterListener()
    {
      public void handleSortFilterRequest(SortFilterEvent sortFilterEvent)
      {
        // Ignore the sort event while things are shifting around.
        if (!ignoreSortEvent && componentPath != null)
        {
          SortFilterConfig sfc = sortFilterEvent.getSortFilterConfig();
          try
          {
            componentSortHash.put(componentPath.getPathAsString(), sfc);
          }
          catch (Exception e)
          {
            SysLog.log(
              3, e,
              new IString(CLASS, 88081,
                          "Error getting the component path as a string"));
          }
        }
      }
    };

  class HistoryPopupListener extends MouseAdapter
  {

    public HistoryPopupListener()
    {
    }

    public void mouseClicked(java.awt.event.MouseEvent mouseEvent)
    {
      // The popup opens on a right-button click, not on press or release, so mouseReleased is
      // deliberately empty.
      if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) ==
        InputEvent.BUTTON3_MASK)
      {
        maybeShowPopup(mouseEvent);
      }
    }

    public void mouseReleased(java.awt.event.MouseEvent mouseEvent)
    {
    }

    private void maybeShowPopup (MouseEvent e)
    {
      try
      {
        JPopupMenu popup = getPopup();
        // A subclass popup that differs from the field gets its accelerators bound on each show.
        if (popup != FrapiTable.this.popup)
        {
          Utility.bindMenuKeyBoardAccelerators (FrapiTable.this, popup,
              JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        // Find the Copy menu item and set the enablement based on whether
        // the user has made a selection/highlight or not.
        checkMenuItemStates(popup);
        popup.show (e.getComponent (), e.getX (), e.getY ());
      }
      catch (Exception ex)
      {
        ExceptionHandler.showSystemError(
          FrapiTable.this, ex,
          new IString(CLASS, 69697,
                      "Error creating or retrieving popup menu."));
      }
    }
  }

  /**
   * Recursively goes through all the menu items of a popup menu and,
   * for the menu items that can be enabled/disabled in this class,
   * sets the state based on whether data is available or not. For instance,
   * need to disable the export command if there is no data to export.
   * @param menu
   */
  private void checkMenuItemStates(JPopupMenu menu)
  {
    // Goes through the components of the top-level popup. Submenus are scanned through
    // getMenuComponents in the overload below.
    Component[] comps = menu.getComponents();

    for (int i=0; i<comps.length; i++)
    {
      Component subcomp = comps[i];
      if (subcomp instanceof JMenu)
      {
        checkMenuItemStates((JMenu) subcomp);
      }
      else if (subcomp instanceof JMenuItem)
      {
        checkMenuItemStates((JMenuItem) subcomp);
      }
    }
  }
  
  /** A recursive method to check for submenu items. */
  private void checkMenuItemStates(JMenu menu)
  {
    Component[] comps = menu.getMenuComponents();

    for (int i=0; i<comps.length; i++)
    {
      Component subcomp = comps[i];
      if (subcomp instanceof JMenu)
      {
        checkMenuItemStates((JMenu) subcomp);
      }
      else if (subcomp instanceof JMenuItem)
      {
        checkMenuItemStates((JMenuItem) subcomp);
      }
    }
  }

  /**
   * Each menu item is matched by identity against the stored actions and items. Copy Selected
   * follows the selection, exclude and restore follow the provider's data filter, and any other
   * action is enabled only when a provider is set.
   */
  private void checkMenuItemStates(JMenuItem menuItem)
  {
    Action mia = menuItem.getAction();
    if (mia == copySelectedAction)
    {
      mia.setEnabled(hasSelections());
    }
    else if (mia == initModelAction)
    {
      // InitModel is left as it is.
    }
    else if ((menuItem == excludeMenuItem) || (menuItem == includeMenuItem))
    {
      try
      {
        ResultsDataFilter rdf = null;
        if (resultProvider!=null)
        {
          rdf = resultProvider.getResultsDataFilter();
        }
        LongArrayList list = new LongArrayList();
        int[] selectedRows = fixedColumnTable.getLeftTable().getSelectedRows();
        for (int i = 0; selectedRows!=null&&i < selectedRows.length; i++)
        {
          int selectedRow = fixedColumnTable.getLeftTable().getModelRow(selectedRows[i]);
          RowDescriptor rd = tableModel.getRowDescriptor(selectedRow);
          if (rd != null)
          {
            list.add(rd.getRowId());
          }
        }
        // Both exclude items receive the same selected row ids, and each sets its own enablement
        // from them.
        excludeMenuItem.setState(rdf, list.toArray());
        includeMenuItem.setState(rdf, list.toArray());
      }
      catch (ResultException ex)
      {
        SysLog.log(
          3, ex,
          new IString(CLASS, 97974,
                      "Unable to set sensitivity for the excluded points menu item."));
        // On error, only the item being checked is disabled, not its sibling.
        menuItem.setEnabled(false);
      }
    }
    else if ((menuItem == restoreLastMenuItem) || (menuItem == restoreAllMenuItem) || 
        (menuItem == restoreSelectMenuItem))
    {
      try
      {
        ResultsDataFilter rdf = null;
        if (resultProvider!=null)
        {
          rdf = resultProvider.getResultsDataFilter();
        }
        restoreLastMenuItem.setState(rdf);
        restoreAllMenuItem.setState(rdf);
        restoreSelectMenuItem.setState(componentPath, rdf, resultProvider);
      }
      catch (ResultException ex)
      {
        SysLog.log(
          3, ex,
          new IString(CLASS, 40277,
                      "Unable to set sensitivity for the restore points menu item."));
        menuItem.setEnabled(false);
      }
    }
    else if (mia != null)
    {
      mia.setEnabled(resultProvider != null);
    }
  }

  /** checks if data is selected so that the copy menu item can be
   *  appropriately activated. */
  public boolean hasSelections()
  {
    if ((fixedColumnTable.getLeftTable().getSelectedRowCount() + 
         fixedColumnTable.getRightTable().getSelectedRowCount()) == 0)
    {
      return false;
    }
    return true;
  }

  /**
   * Returns the popup menu that is shown on a right-click.
   */
  protected JPopupMenu getPopup() throws Exception
  {
    return popup;
  }

  public boolean isAutoScroll()
  {
    return autoScroll;
  }

  public void setAutoScroll(boolean autoScroll)
  {
    this.autoScroll = autoScroll;
  }

  public void setShowRunGrading(boolean show)
  {
    this.showRunGrading = show;
    tableModel.fireTableDataChanged ();
  }

  public boolean getShowRunGrading()
  {
    return showRunGrading;
  }

  /**
   * Sets the delimiters used to break the column names into pieces.
   */
  public void setTokenizeDelimiters(String tokens)
  {
    fixedColumnTable.getLeftTable().setTokenizeDelimiters(tokens);
    fixedColumnTable.getRightTable().setTokenizeDelimiters(tokens);
    tokenize = tokens;
  }

  private void updateFixedColumnCount()
  {
    int fixedColumnCount = tableModel.getFixedColumnCount();
    // setFixedColumnCount is called only when the count actually changed.
    if (fixedColumnTable.getFixedColumnCount() != fixedColumnCount)
    {
      fixedColumnTable.setFixedColumnCount (fixedColumnCount);
    }
  }

  public void setStatusColumnShown(boolean statusColumnShown)
  {
    tableModel.setStatusColumnShown(statusColumnShown);
    updateFixedColumnCount();
  }

  public boolean isStatusColumnShown()
  {
    return tableModel.isStatusColumnShown();
  }

  public void setFullComponentPathShown(boolean fullComponentPathShown)
  {
    if (fullComponentPathShown)
    {
      fixedColumnTable.setLeftTitle ( ResMgr.getMessage(CLASS, 21025, "Run Path"));
    }
    else
    {
      fixedColumnTable.setLeftTitle ( ResMgr.getMessage(CLASS, 19588, "Row #"));
    }
    tableModel.setFullComponentPathShown(fullComponentPathShown);
    updateFixedColumnCount();
  }

  public boolean isFullComponentPathShown()
  {
    return tableModel.isFullComponentPathShown();
  }

  public void setRunColumnShown(boolean runColumnShown)
  {
    tableModel.setRunColumnShown(runColumnShown);
    updateFixedColumnCount();
  }

  public void setRowLabelShown(boolean rowLabelShown)
  {
    tableModel.setRowLabelShown(rowLabelShown);
    updateFixedColumnCount();
  }

  public boolean isRowLabelShown()
  {
    return tableModel.isRowLabelShown();
  }

  public void setVariableHeaderIconShown(boolean show)
  {
    this.variableHeaderIconShow = show;
  }

  public boolean isVariableHeaderIconShown()
  {
    return variableHeaderIconShow;
  }

  /**
   * Returns the preferred width of a column in the right table, based on
   * the data type and the column name, plus some padding. The result is
   * at least the minimum width and at most the maximum width.
   * @param row0col0  the column within the table model
   */
  public int getRightTableColumnDataMaxWidth (int row0col0) throws ResultException
  {
    Font f;
    FontMetrics fm;
    // Width is measured in pixels and clamped to 35..200, after 5 pixels of padding. For example,
    // a Real column with decimal precision 5 is sized for 11 zeros, or for the longest piece of
    // its name if that is wider.
    int min = 35;
    int max = 200;
    int width = min;

    f = fixedColumnTable.getFont();
    fm = fixedColumnTable.getFontMetrics(f);

    String type = tableModel.getColumnType(row0col0);
    int desiredNumOfCharacters = 10;

    if (type == null)
    {
      desiredNumOfCharacters = 10;
    }
    else if (type.equals("com.elranex.datatype.File"))
    {
      desiredNumOfCharacters = 20;
    }
    else if (type.equals("com.elranex.datatype.Bool"))
    {
      desiredNumOfCharacters = 2;
    }
    else if (type.equals("com.elranex.datatype.Integer"))
    {
      desiredNumOfCharacters = 8;
    }
    else if (type.equals("com.elranex.datatype.Object"))
    {
      // Object columns are sized from the name alone, because an empty sample string has zero
      // width.
      desiredNumOfCharacters = 0;
    }
    else if (type.equals("com.elranex.datatype.Real"))
    {
      desiredNumOfCharacters = 6 + PreferencesMgr.getInt("FIPER_DEFAULT", "Decimal_Precision",5);
    }
    else if (type.equals("com.elranex.datatype.String"))
    {
      desiredNumOfCharacters = 12;
    }

    StringBuffer sampleString = new StringBuffer(desiredNumOfCharacters);
    for (int i=0; i<desiredNumOfCharacters; i++)
    {
      sampleString.append("0");
    }
    String columnName = tableModel.getColumnFullName (row0col0);
    columnName = getLongestSubPieceOfColumnName(columnName);
    String[] dimensionPlaceHolderStrings = new String[] {
                                                         sampleString.toString(),
                                                         columnName
    };
    for (int i = 0; i < dimensionPlaceHolderStrings.length; i++)
    {
      int newWidth = fm.stringWidth(dimensionPlaceHolderStrings[i]);
      if (newWidth > width)
      {
        width = newWidth;
      }
    }
    // add some padding
    width += 5;


    if (width < max)
    {
      return width;
    }

    return max;
  }

  /**
   * Returns the single longest piece of the string that will be
   * broken down in the TABLE. This specifically only happens for
   * the FrapiTable. This is because for the FrapiTable this
   * is where instance variables become has [ i ] where the
   * [ and ] can be used to break the line.
   */
  private String getLongestSubPieceOfColumnName(String columnName)
  {
    // Returns the longest token, and the first one wins a tie. For example, "x [ 3 ]" split on " "
    // gives "x". A name made only of delimiters gives "".
    if (tokenize!=null)
    {
      String tempString = "";
      StringTokenizer st = new StringTokenizer(columnName.toString(), tokenize);
      while (st.hasMoreTokens())
      {
        String token = st.nextToken();
        if (token.length() > tempString.length())
        {
          tempString = token;
        }
      }
      return tempString;
    }
    else
    {
      return columnName;
    }
  }

  /**
   * Returns the max width of data in a column of the left table, taking
   * the column name into account and adding some padding. -1 indicates
   * that the column holds RowDescriptors.
   * @param row0col0  the column within the left table
   */
  public int getLeftTableColumnDataMaxWidth (int row0col0) throws ResultException
  {
    int minColWidth = 35;
    int dataWidth = minColWidth;

    // optimization: cache the row count.
    int rowCount = tableModel.getRowCount ();
    // With no rows, every column gets the 35 pixel minimum, even if its header is wider.
    if (rowCount == 0)
    {
      return minColWidth;
    }

    Font f;
    FontMetrics fm;
    f = fixedColumnTable.getFont();
    fm = fixedColumnTable.getFontMetrics(f);

    for (int row = 0; row < rowCount; row++)
    {
      Object value = tableModel.getValueAt(row, row0col0);
      if (value != null)
      {
        // -1 tells the caller to keep the default width set in initGUI. This happens as soon as
        // any cell holds a RowDescriptor.
        if (value instanceof RowDescriptor)
        {
          return -1;
        }

        String stringValue = value.toString();
        int newWidth = fm.stringWidth(stringValue);
        if (newWidth > dataWidth)
        {
          dataWidth = newWidth;
        }
      }
    }
    // Ensure that the column header is fully visible

    String columnName = tableModel.getColumnName (row0col0);

    columnName = getLongestSubPieceOfColumnName(columnName);

    int newWidth =
        fm.stringWidth (columnName) + 
        10; // on-top font was too big, so add more width.
    if (newWidth > dataWidth)
    {
      dataWidth = newWidth;
    }

    // add some padding
    dataWidth += 5;

    return dataWidth;
  }

  public TableModel getDataTableModel()
  {
    // Intentionally return just the right table to make sure that the fixed column stuff doesn't
    // cause problems for plot logic.
    return fixedColumnTable.getRightTable().getTableModel();
  }

  /**
   * Provide access to data by providing the data descriptor.
   */
  public ExportDataDescriptor getExportDataDescriptor() throws ExportException
  {
    try
    {
      String data[][] = SDKUtils.getObjectDataTable(tableModel.getResultSet(), null, null);
      return (new ExportDataDescriptor(data));
    }
    catch (Exception e)
    {
      throw new ExportException(e);
    }
  }

  private void updateFilterables(ResultProvider resultProvider)
  {
    fixedColumnTable.getLeftTable().clearFilterables();
    fixedColumnTable.getRightTable().clearFilterables();
    // The fixed count is read from FixedColumnTable, so updateFixedColumnCount must already have
    // run for the current layout.
    int fixedColumnCount = fixedColumnTable.getFixedColumnCount();
    for (int i = 0; i < fixedColumnCount; i++)
    {
      ((ETableHeader)fixedColumnTable.getLeftTable().getTableHeader()).setColumnFilterable(i, false);
    }
    // Only the status column can be filtered on the left.
    if (isStatusColumnShown())
    {
      ((ETableHeader)fixedColumnTable.getLeftTable().getTableHeader()).setColumnFilterable(0, true);
      fixedColumnTable.getLeftTable().setFilterable(0, new StatusFilterable());
    }

    // Add right table filterables
    if (resultProvider != null)
    {
      try
      {
        List<VariableDescriptor> vds = resultProvider.getResultRequest().getComponentDescriptor()
                                         .getVariableDescriptorList();
        if (vds != null)
        {
          MetaModelManager mmm = MetaModelManager.instance();
          // The index increases even for descriptors that get no filterable, so filterable indexes
          // stay aligned with variable descriptor order.
          int index = 0;
          for (VariableDescriptor vd : vds)
          {
            String metaModelName = vd.getType();
            if (metaModelName != null)
            {
              MetaModel metaModel = mmm.lookupMetaModel(metaModelName);
              if (metaModel != null)
              {
                Value val = (Value)metaModel.getRuntimeClassInstance(Value.class);
                if (val != null)
                {
                  ValueFilterable vf = new ValueFilterable(val);
                  fixedColumnTable.getRightTable().setFilterable(index, vf);
                }
              }
            }
            index++;
          }
        }
      }
      catch (Exception e)
      {
        // we dont want to raise these errors
      }
    }
  }
  
  static class ValueFilterable implements Filterable
  {
    private Value value = null;

    ValueFilterable(Value value)
    {
      this.value = value;
    }

    public boolean isLikeable()
    {
      if (value != null)
      {
        return true;
      }
      return false;
    }
    
    /**
     * The same Value instance is reused. Each call overwrites the object returned by the previous
     * call, and a value that cannot be parsed yields null.
     */
    public Comparable<Object> getComparable(String stringValue)
    {
      Value row = null;
      // Get the current value object and use it
      try
      {
        if (value != null)
        {
          value.setValue(stringValue);
          row = value;
        }
      }
      catch (Exception e)
      {
        // Quietly ignore any exceptions here. row will be null.
      }
      return (Comparable) row;
    }
  }

  static class StatusFilterable implements Filterable
  {
    public boolean isLikeable()
    {
      return false;
    }

    /**
     * Names are compared with PSEUtils.workCcName without regard to case. An unmatched name
     * filters as completion code 0.
     */
    public Comparable<Object> getComparable(String stringValue)
    {
      CompletionCodeRowDescComparable ccdc = null;
      int status = 0;
      try
      {
        if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(30)))
        {
          status = 30;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(20)))
        {
          status = 20;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(40)))
        {
          status = 40;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(0)))
        {
          status = 0;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(10)))
        {
          status = 10;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(50)))
        {
          status = 50;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(60)))
        {
          status = 60;
        }
        else if (stringValue.equalsIgnoreCase(PSEUtils.workCcName(70)))
        {
          status = 70;
        }
        ccdc = new CompletionCodeRowDescComparable(status);
      }
      catch (Exception e)
      {
        // Quietly ignore any exceptions here. ccdc will be null.
      }
      return ccdc;
    }
  }

  private static class CompletionCodeRowDescComparable implements Comparable<Object>
  {
    private int completionCode = 0;

    private CompletionCodeRowDescComparable()
    {}
    
    private CompletionCodeRowDescComparable(int completionCode)
    {
      this.completionCode = completionCode;
    }
    
    /**
     * The result is the difference of the two completion codes. Any other type, null, or a lookup
     * failure gives -1.
     */
    public int compareTo(Object obj)
    {
      int compareValue = -1;
      if (obj != null)
      {
        if (obj instanceof CompletionCodeRowDescComparable)
        {
          CompletionCodeRowDescComparable rdc = (CompletionCodeRowDescComparable)obj;
          compareValue = completionCode - rdc.completionCode;
        }
        else if (obj instanceof RowDescriptor)
        {
          RowDescriptor rd = (RowDescriptor)obj;
          try
          {
            int dataCode = rd.getCompletionCode();
            compareValue = completionCode - dataCode;
          } catch (Exception ex)
          {
            // just let compareValue return to -1.
          }
        }
      }
      return compareValue;
    }
  }

  /** Clears any selections in the table. */
  public void clearSelection() throws ResultException
  {
    fixedColumnTable.clearSelection();
  }
  
  /**
   * Given a single rowId, sets the selection to it.
   * Note, this scrolls to the selected value.
   */
  public void setSelectedRowByRowId(long rowId) throws ResultException
  {
    setSelectedRowByRowId(rowId, true);
  }
  
  /**
   * Given a starting rowId and ending rowId,
   * sets the selection from that row to that row(inclusive).
   * Note, this scrolls to the selected value.
   */
  public void setSelectedRowsByRowId(long startRowId, long endRowId)
   throws ResultException
  {
    setSelectedRowsByRowId(startRowId, endRowId, true);
  }
  
  /**
   * Given a single rowId, sets the selection to it.
   */
  void setSelectedRowByRowId(long rowId, boolean scroll)
  throws ResultException
  {
    setSelectedRowsByRowId(rowId, rowId, scroll);
  }
  
  /**
   * Given an array of rowIds, sets the selection to them.
   */
  public void setSelectedRowsByArrayOfRowId (long[] rowIds, boolean scroll)
    throws ResultException
  {
    IntegerArrayList rows = new IntegerArrayList();
    FiperResultSet rs = tableModel.getResultSet ();
    if (rs != null)
    {
      for (long rowId : rowIds)
      {
        int begin = -1;
        int end = -1;
        try
        {
          // Result set row indexes are 1-based, so 1 is subtracted to get the table row. For
          // example, index 1 maps to row 0.
          begin = (int)rs.getRowIndexWithRowId(rowId) - 1;
          end = (int)rs.getRowIndexWithRowId(rowId) - 1;
        }
        catch (ResultRowDescriptorNotFoundException rrdnfe)
        {
          // One unknown row id ends the method without changing the selection at all.
          return;
        }
  
        if (begin >= 0 && end >= 0)
        {
          for (int row = begin; row <= end; row++)
          {
            rows.add(row);
          }
        }
      }
      FixedColumnTable.FixedColumnTableSelectionModel lsm =
        (FixedColumnTable.FixedColumnTableSelectionModel)fixedColumnTable.getLeftTable().getSelectionModel();
      lsm.setSelectedRows(rows.toArray(), scroll);
    }
  }
  
  /**
   * Given a starting rowId and ending rowId,
   * sets the selection from that row to that row(inclusive).
   * 
   * @param scroll  Whether to scroll to the selection.
   */
  void setSelectedRowsByRowId(long startRowId, long endRowId, boolean scroll)
  throws ResultException
  {
    FiperResultSet rs = tableModel.getResultSet ();
    if (rs != null)
    {
      int begin = -1;
      int end = -1;
      try
      {
        begin = (int)rs.getRowIndexWithRowId(startRowId) - 1;
        end = (int)rs.getRowIndexWithRowId(endRowId) - 1;
      }
      catch (ResultRowDescriptorNotFoundException rrdnfe)
      {
        return;
      }
      if (begin >= 0 && end >= 0)
      {
        fixedColumnTable.setSelection(begin, end, scroll);
      }
    }
  }
  
  public void setColorRows(Map<Color, LongArrayList> c2r) throws ResultException
  {
    if (c2r==null || c2r.size()==0)
    {
    }
    else
    {
      FiperResultSet rs = tableModel.getResultSet ();
      for (Map.Entry<Color, LongArrayList> entry : c2r.entrySet())
      {
        Color color = entry.getKey();  // Always a color
        // Rows are painted in a brighter form of the given color. Row ids that are not in the
        // result set are skipped.
        color = color.brighter();
        LongArrayList longLegIds = entry.getValue();  
        for (int index=0; index<longLegIds.size(); index++)
        {
          long rowId = longLegIds.get(index);
          int row = -1;
          try
          {
            row = (int)rs.getRowIndexWithRowId(rowId)-1;
          }
          catch (ResultRowDescriptorNotFoundException rrdnfe)
          {
            continue;
          }
          if (row >= 0)
          {
              fixedColumnTable.setRowColor(row, color);
          }
        }
      }
    }
  }

  /**
   * This method gets the selected rows addressed at the left table (the fixed columns).
   * @return    array of selected rows indexes addressed at the left table.
   */
  public int[] getSelectedRows()
  {
    return fixedColumnTable.getSelectedRows();
  }

  public int getSelectedColumn()
  {
    return fixedColumnTable.getRightTable().getSelectedColumn();
  }

  public void addSelectionListener(ListSelectionListener listener)
  {
    fixedColumnTable.addSelectionListener(listener);
  }
  
  public void addColumnSelectionListener(ListSelectionListener listener)
  {
    fixedColumnTable.addColumnSelectionListener(listener);
  }

  public void removeSelectionListener(ListSelectionListener listener)
  {
    fixedColumnTable.removeSelectionListener(listener);
  }

  /**
   * Popup menu actions and items.
   */
  private FrapiExportCopyAction copySelectedAction = null;
  private FrapiExportCopyAction copyAllAction = null;
  private FrapiExportToPrinterAction printAction = null;
  private FrapiExportToTextAction exportToTextAction = null;
  private FrapiExportToExcelAction exportToExcelAction = null;
  private InitModelAction initModelAction = null;
  private ExcludeRunMenuItem excludeMenuItem = null;
  private ExcludeRunMenuItem includeMenuItem = null;
  private RestoreRunMenuItem restoreLastMenuItem = null;
  private RestoreRunMenuItem restoreAllMenuItem = null;
  private RestoreRunMenuItem restoreSelectMenuItem = null;

  /**
   * Popup menu action to set the model's values from the selected run.
   */
  class InitModelAction extends AbstractAction
  {
    private DtComponentPath componentPath = null;

    InitModelAction()
    {
      putValue(Action.NAME,
                ResMgr.getMessage(CLASS, 81856, "Init model from this run"));
      putValue(Action.SHORT_DESCRIPTION,
                ResMgr.getMessage(CLASS, 85763,
                           "Set the values of parameters in the model to the values of the selected run"));
      putValue(Action.ACCELERATOR_KEY,
          KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.CTRL_MASK));
    }

    /**
     * This always reports enabled, whatever setComponentPath set.
     */
    public boolean isEnabled()
    {
      return true;
    }

    public void setComponentPath(DtComponentPath path, boolean dataIsImported)
    {
      componentPath = path;
      setEnabled(componentPath != null && !dataIsImported);

    }

    public void actionPerformed (ActionEvent ev)
    {
      // Assign the values of the selected row to the model.
      int[] rowIndices = FrapiTable.this.getSelectedRows();

      if(rowIndices.length == 0)
      {
        JOptionPane.showMessageDialog(
          FrapiTable.this,
          ResMgr.getMessage(CLASS, 79058, "Please select a run from the table"),
          ResMgr.getMessage(CLASS, 43238, "No run selected"),
          JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Only the first selected row is used.
      int rowIndex = fixedColumnTable.getLeftTable().getModelRow(rowIndices[0]);

      try
      {
        RowDescriptor rd = tableModel.getRowDescriptor(rowIndex);
        if(rd != null)
        {
          RuntimePathDescriptor componentDescriptor = rd.getPathDescriptor();
          FRAPIUtils.assignValuesToComponent(componentPath, componentDescriptor, currentJobId, FrapiTable.this, true);
          
          // The model is marked as needing a save, and the handler is notified, only when a
          // handler has been set.
          if(runtimeModelChangeHandler != null && componentPath != null)
          {
            DtModelManager dmm = componentPath.getLastPathComponent().getModelManager();
            DtComponent root = dmm.getRootComponent();
            GUIModelManager.instance(FrameworkMode.RUNTIME).setModelSaveNeeded(root, true);
            runtimeModelChangeHandler.runtimeModelChanged(dmm);
          }
        }
      }  
      catch (Exception e)
      {
        ExceptionHandler.showSystemError(
          FrapiTable.this, e,
          new IString(CLASS, 7214,
                      "Error updating the model from the selected run."));
      }
    }
  }
  
  public void setCurrentJobId(String id)
  {
    currentJobId = id;
    // A null job id also clears the table model.
    if (currentJobId == null)
    {
      try
      {
        tableModel.clear();
      }
      catch (Exception e)
      {
        ExceptionHandler.showSystemError(this, e,
          new IString(CLASS, 81447,
                      "Error clearing the job from the History Tab."));
      }
    }
  }

  /** Sets the selection feedback, also on the table model. */
  public void setFeedback(VisualSelectionFeedback feed)
  {
    tableModel.setFeedback(feed);
    this.feedback = feed;
  }

  public void setVisualContainer(VisualContainer visualContainer)
  {
    this.visualContainer = visualContainer;
  }

  public boolean isUpdating()
  {
    return tableModel.isUpdating() || tableIsUpdating != 0;
  }
  
  /**
   * Assign the object responsible for handling runtime model changes caused
   * by this panel.
   * @param rmchandler  The handler responsible for updating the runtime model
   *  in response to changes.
   */
  public void setRuntimeModelChangeHandler(
    RuntimeModelChangeHandler rmchandler)
  {
    this.runtimeModelChangeHandler = rmchandler;
  }
  
  public void hideTableTitles()
  {
    fixedColumnTable.hideTableTitles();
  }
  
  public void showFilterPanel(boolean show)
  {
    fixedColumnTable.showFilterPanel(show);
  }
  
  public void setSortEnabled(boolean enable)
  {
    fixedColumnTable.setSortEnabled(enable);
  }
  
  private ETableHeaderTooltipProvider tooltipProviderRight = new ETableHeaderTooltipProvider()
  {
    public String getTooltipText(int col, boolean sortable)
    {
      return getTooltipForColumn(col, sortable);
    }
  };

  private ETableHeaderTooltipProvider tooltipProviderLeft = new ETableHeaderTooltipProvider()
  {
    public String getTooltipText(int col, boolean sortable)
    {
      return getTooltipForColumnFixed(col, sortable);
    }
  };

  private TableModelListener tableModelListener = new TableModelListener()
  {
    public void tableChanged(TableModelEvent e)
    {
      if (componentPath != null)
      {
        try
        {
          tableIsUpdating++;

          if (autoScroll)
          {
            // The table scrolls to the last row once the skip counter has run out or no update is
            // in progress. The target is computed as row count times row height plus margin.
            boolean b1 = skipScrollFirst2Events == 0;
            boolean b2 = !isUpdating();
            if (b1 || b2)
            {
              JTable rightTable = fixedColumnTable.getRightTable();
              int rowCount = rightTable.getRowCount();
              int rowHeight = rightTable.getRowHeight() + rightTable.getRowMargin();
              int vertical = rowCount * rowHeight;

              Rectangle vis = rightTable.getVisibleRect();
              Rectangle destRect = new Rectangle(vis.x,
                  vertical, vis.width, rightTable.getRowHeight());
              rightTable.scrollRectToVisible(destRect);
            }
          }

          // The stored sort is replayed and the header icons are refreshed on every model change.
          sortTable();
          updateTable();
        } 
        catch (DtModelException e1)
        {
          e1.printStackTrace();
        }
        finally
        {
          tableIsUpdating--;
        }
        // The counter is lowered only after tableIsUpdating is released, and only while the model
        // itself is still updating.
        if (resultProvider != null &&
            isUpdating() &&
            skipScrollFirst2Events > 0)
        {
          skipScrollFirst2Events--;
        }
      }
    }
  };

  /**
   * Only the String renderer is realigned. The Integer renderer is a separate instance and keeps
   * its alignment.
   */
  public void setRowHeaderAlignment(int alignment)
  {
    ((FrapiTable.RowHeaderRenderer)(fixedColumnTable.getLeftTable()
                  .getDefaultRenderer(String.class))).
                   setHorizontalAlignment(alignment);
  }
  
  /**
   * @see FixedColumnTable#setCorner(String, java.awt.Component)
   */
  public void setCorner(String key, Component corner)
  {
    fixedColumnTable.setCorner(key, corner);
  }
  
  /** Returns pointer to underlying FixedColumnTable object. */
  public FixedColumnTable getTable()
  {
    return fixedColumnTable;
  }

  /**
   * Clears the sorting info for this component
   *
   * @param cp
   *  The DtComponentPath.
   */
  public void clearSortConfig(DtComponentPath cp)
  {
    if (cp != null && componentSortHash != null) 
    {
      try
      {
        componentSortHash.remove(cp.getPathAsString());
      }
      catch (Exception e)
      {
        // clear out the hashtable and start over
        componentSortHash.clear();
      }
    }
  }

}
