/*
 * Swing panel that drives and reports approximation initialization and exports its results. A
 * top-level card layout on the panel itself switches between an instruction card (setup invalid or
 * not yet initialized) and a status card with a progress bar and four tabs: data points, error
 * points, log and coefficients. runInitialization resets the status card and starts the model with
 * this panel as listener. initEvent re-posts every event to the event thread, where initEventDoIt
 * routes it by type. When the run ends, updatePanel reloads points from the technique, computes
 * the worst error as a percent of range and shows it. The column names built in resetStatusPanel
 * are shared by both table models and all text exports, so rows must follow that input-then-output
 * column order.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.Util;
import com.elranex.common.VersionInfo;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.FixedColumnTable;
import com.elranex.common.gui.StatusIndicator;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.approximations.dialogs.ApproxErrorDialog;
import com.elranex.common.gui.approximations.dialogs.ApproxInitDialog;
import com.elranex.common.gui.beans.FileChooserDialog;
import com.elranex.common.i18n.IString;
import com.elranex.common.i18n.NumberUtils;
import com.elranex.common.io.IOUtil;
import com.elranex.common.utils.CursorUtil;
import com.elranex.common.utils.approximations.ExcelExporter;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.approximation.ApproxInitEvent;
import com.elranex.sdk.approximation.ApproxInitEventListener;
import com.elranex.sdk.approximation.ApproxPanelStateChangedEvent;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.RtCancelledException;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.version.Version;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Default panel displayed in approximation GUI that brings up initialization
 * status during approximation initialization, displays errors in the results.
 * It also allows exporting approximation data to an Excel file.
 */
public class InitDialogPanel extends AbstractApproxPanel implements ApproxInitEventListener {
   /**
    * Key passed to every ResMgr message lookup and IconMgr icon lookup in this class.
    */
   private static final transient Class<?> CLASS = InitDialogPanel.class;

   /** Highest error % of range among all outputs. */
   private double maxError = 0;
   /** Error analysis designs processing started. */
   private boolean errorAnalysisStarted = false;
   /** Error analysis tab was displayed. */
   private boolean errorTabDisplayed = false;
   /**
    * Read when a run finishes successfully to warn that some design points failed;
    * resetStatusPanel clears it before each new run.
    */
   private boolean failedPoints = false;
   private ETextArea text = new ETextArea(); // instructions panel text
   private JButton initBtn = new JButton(); // initialize approximation button

   // components
   protected CardLayout card1; // top level card layout
   /**
    * Card names for card1: INIT_PANEL holds the instruction text and initBtn, STATUS_PANEL holds
    * progress, tabs and result buttons.
    */
   protected static final String INIT_PANEL = "INIT_PANEL"; // invalid approx
   // settings panel
   protected static final String STATUS_PANEL = "STATUS_PANEL"; // status panel

   protected JPanel initPanel = new JPanel(); // inst panel
   protected JPanel statusPanel = new JPanel(); // status panel

   // components on status panel
   private JPanel topPanel = new JPanel(); // status info panel
   // which can display
   // progress bar or any
   // message
   private JPanel barPanel = new JPanel(); // initialization progress bar panel
   /**
    * Holds execMessQual, a filler panel and reInitBtn; shown in place of the progress bar once a
    * run is over.
    */
   private JPanel barMessagePanel = new JPanel(); // approximation error panel

   // status info card layout, "STATUS_BAR" is initialization
   // status bar displayed during initialization process, "STATUS_MESSAGE" can
   // be any message, used to display max error info, initialization failure
   // message and other messages
   private CardLayout card; // card layout

   /**
    * Card names for topPanel's layout `card`: the bar card is shown by resetStatusPanel at the
    * start of a run, the message card by the result and failure methods.
    */
   private static final String STATUS_BAR = "STATUS_BAR"; // progress bar card
   private static final String STATUS_MESSAGE = "STATUS_MESSAGE"; // message
   // card

   protected JButton cancelBtn = new JButton(); // cancel initialization

   /**
    * Opens exportData; only made visible by the result methods after a successful run, and hidden
    * again on failure or cancel.
    */
   protected JButton saveBtn = new JButton(); // save data points or coeffs
   // data

   protected JButton resetBtn = new JButton(); // clear approximation data
   /**
    * Made visible only when a parent dialog exists, because reInitialize uses that dialog as the
    * owner of its modal window and as its fallback editor.
    */
   protected JButton reInitBtn = new JButton(); // re-initialize approx with new
   // settings
   protected JButton btnVisualize = new JButton(ResMgr.getMessage(CLASS, 80930, "Visualize...")); // launch learning
   // data viewer
   protected JButton btnError = new JButton(ResMgr.getMessage(CLASS, 16094, "Error Analysis...")); // launch error
   // analysis dialog

   private JLabel exec = new JLabel(ResMgr.getMessage(CLASS, 60278, "Initialization status"));
   /**
    * Shows either the maximum prediction error summary or the failure message, in label mode.
    */
   private ETextArea execMessQual = new ETextArea(); // max error label
   private StatusIndicator bar = new StatusIndicator(11); // progress
   // bar
   // display

   private String statusMsg; // last progress set into bar

   // tabbed pane and its components
   protected JTabbedPane tabs = new JTabbedPane();
   /**
    * Each double[] in dataPoints and errorPoints is one evaluated design, indexed in the same
    * order as columnNames; the table models and saveDataPoints both rely on that alignment.
    */
   private FixedColumnTable dataPointsTable;
   private TableModel dataPointsTableModel;
   private String[] columnNames = new String[0];
   private ArrayList<double[]> dataPoints = new ArrayList<double[]>(); // tabbed pane table model
   private FixedColumnTable errorPointsTable;
   private TableModel errorPointsTableModel;
   private ArrayList<double[]> errorPoints = new ArrayList<double[]>(); // tabbed pane table model
   /**
    * Predicted output values at the error analysis points, refreshed by reloadDataPoints and
    * written only by exportErrorAnalysisData.
    */
   private double[][] approxErrorPoints;
   /**
    * Log tab; its table is refreshed only when the tab is selected, through the change listener in
    * init.
    */
   private LogPanel log = new LogPanel();
   private JScrollPane coeffScroll = new JScrollPane();
   private ETextArea coeffs = new ETextArea();

   // parent dialog, if any
   private ApproxInitDialog dialog;

   // state flags
   private boolean invalidSetup = false; // invalid approx initialization
   // configuration
   private boolean prioritySet = false;

   /**
    * When either custom flag is true, the matching button handler returns at once and opens
    * nothing.
    */
   private boolean customErrorCommand = false; // use custom initialization error
   // analysis command
   private boolean customVisualizationCommand = false; // use custom learning
   // data visualization
   // command
   private boolean inRtGateway = false; // the panel is being displayed in
   // RtGateway

   private boolean initCancelled = false; // initialization was canceled
   // already

   public InitDialogPanel(boolean inRtGateway) {
      // RtGateway constructor: dialog stays null, so the edit and re-initialize paths are
      // unavailable, and with inRtGateway true init never adds the error and visualize buttons.
      this.inRtGateway = inRtGateway;
      init();
   }

   /**
    * Dialog constructor: inRtGateway stays false; the dialog enables editing of an invalid setup
    * and re-initialization.
    */
   public InitDialogPanel(ApproxInitDialog dialog) {
      this.dialog = dialog;
      init();
   }

   /**
    * Builds both cards, the two table models and all button handlers; called once from each
    * constructor, after the mode field has been set, because the RtGateway check near its end
    * depends on it.
    */
   private void init() {
      text.setLabelMode();
      text.setSize(400, 150);

      // add error message label
      initPanel.setLayout(new GridBagLayout());
      initPanel.add(text, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));

      // add initialize now button
      initPanel.add(initBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // initBtn has two roles chosen by invalidSetup, which updatePanel sets with the label: with
      // an invalid setup it opens the editor (and does nothing without a dialog), otherwise it
      // starts initialization.
      initBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (invalidSetup) {
               if (dialog != null)
                  dialog.editApproximation();
            } else
               runInitialization();
         }
      });

      // The card layout is installed on this panel itself, so card1.show must always be given
      // `this` as the parent.
      card1 = new CardLayout();
      super.setLayout(card1);

      super.add(INIT_PANEL, initPanel);

      super.add(STATUS_PANEL, statusPanel);

      // The instruction card is shown first until updatePanel or runInitialization switches cards.
      card1.show(this, INIT_PANEL);

      saveBtn.setText(ResMgr.getMessage(CLASS, 49250, "Export ..."));
      saveBtn.setVisible(false);
      saveBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent event) {
            exportData();
         }
      });

      resetBtn.setText(ResMgr.getMessage(CLASS, 16146, "Clear Data"));
      resetBtn.setVisible(false);
      resetBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent event) {
            resetCoeffData();
         }
      });

      cancelBtn.setText(ResMgr.getMessage(CLASS, 66885, "Cancel"));
      cancelBtn.addActionListener(new java.awt.event.ActionListener() {
         // Cancel only acts while the model is initializing. It starts a wait cursor that is
         // stopped only when the finished event arrives with a throwable, and sets initCancelled
         // so initEventDoIt repeats the cancel request on every later event until that finished
         // event clears the flag.
         public void actionPerformed(ActionEvent event) {
            // cancelling initialization
            if (approxModel != null) {
               try {
                  if (approxModel.isInitializing()) {
                     CursorUtil.startWaitCursor((RootPaneContainer) getTopLevelAncestor());
                     approxModel.cancelApproxInit();
                     // A percent of -1 makes setProgress show the message with no percentage and
                     // keep it as the new base status text.
                     setProgress(-1, ResMgr.getMessage(CLASS, 1339,
                           "Cancelling initialization. Please wait..."));
                     initCancelled = true;
                  }
                  // Export is hidden even when no run was in progress.
                  saveBtn.setVisible(false);
               } catch (Exception exc) {
                  ExceptionHandler.showSystemError(InitDialogPanel.this, exc,
                        new IString(CLASS, 67442, "Could not cancel initialization"));
               }
            }
         }
      });

      reInitBtn.setText(ResMgr.getMessage(CLASS, 12750, "Re-initialize..."));
      reInitBtn.setVisible(false);
      reInitBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent event) {
            reInitialize();
         }
      });

      btnError.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/errorApprox2.gif"));
      btnError.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (customErrorCommand) {
               return;
            }

            ApproxErrorDialog dialog;
            // The error dialog needs an owner window: the top-level ancestor is cast to Dialog
            // when inside a dialog, otherwise it is assumed to be a JFrame.
            if (getTopLevelAncestor() instanceof Dialog) {
               dialog = new ApproxErrorDialog(approxModel, (Dialog) getTopLevelAncestor());
            } else {
               dialog = new ApproxErrorDialog(approxModel, (JFrame) getTopLevelAncestor());
            }
            Utility.centerWindow(dialog.getOwner(), dialog);
            dialog.setVisible(true);
         }
      });

      btnVisualize.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/visualizeApprox2.gif"));
      btnVisualize.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (customVisualizationCommand) {
               return;
            }

            launchVDD();
         }
      });

      dataPointsTable = new FixedColumnTable();
      dataPointsTable.setFixedColumnCount(1);
      // Model for the data points tab. Column 0 is a 1-based row number, then one column per name,
      // then 10 blank columns; rows are padded to at least 50. For example, 3 names and 120 points
      // give 14 columns and 122 rows, while 20 points give 50 rows with rows 20 to 49 blank.
      dataPointsTableModel = new AbstractTableModel() {
         public Class<?> getColumnClass(int col) {
            return Number.class;
         }

         public String getColumnName(int col) {
            if (col == 0)
               return ResMgr.getMessage(CLASS, 86454, "#");
            else
               if (col >= columnNames.length + 1)
                  return "";
               else
                  return columnNames[col - 1];
         }

         public int getRowCount() {
            if (dataPoints.size() < 50)
               return 50;
            else
               return dataPoints.size() + 2;
         }

         public int getColumnCount() {
            // One extra column for the row number and ten trailing blank columns.
            return columnNames.length + 1 + 10;
         }

         public Object getValueAt(int row, int col) {
            // Padding rows and columns return empty strings; real cells are formatted through
            // NumberUtils rather than returned as numbers.
            if (row >= dataPoints.size())
               return "";
            else
               if (col >= columnNames.length + 1)
                  return "";
               else
                  if (col == 0)
                     return "" + (row + 1);
                  else
                     return NumberUtils.doubleToString(dataPoints.get(row)[col - 1]);
         }
      };
      dataPointsTable.setTableModel(dataPointsTableModel);

      // Sorting is off on both halves, which keeps the computed row-number column in step with the
      // list order.
      dataPointsTable.getLeftTable().setSortEnabled(false);
      dataPointsTable.getRightTable().setSortEnabled(false);

      errorPointsTable = new FixedColumnTable();
      errorPointsTable.setFixedColumnCount(1);
      // Same layout as the data points model, but reads errorPoints; both models share
      // columnNames.
      errorPointsTableModel = new AbstractTableModel() {
         public Class<?> getColumnClass(int col) {
            return Number.class;
         }

         public String getColumnName(int col) {
            if (col == 0)
               return ResMgr.getMessage(CLASS, 86454, "#");
            else
               if (col >= columnNames.length + 1)
                  return "";
               else
                  return columnNames[col - 1];
         }

         public int getRowCount() {
            if (errorPoints.size() < 50)
               return 50;
            else
               return errorPoints.size() + 2;
         }

         public int getColumnCount() {
            return columnNames.length + 1 + 10;
         }

         public Object getValueAt(int row, int col) {
            if (row >= errorPoints.size())
               return "";
            else
               if (col >= columnNames.length + 1)
                  return "";
               else
                  if (col == 0)
                     return "" + (row + 1);
                  else
                     return NumberUtils.doubleToString(errorPoints.get(row)[col - 1]);
         }
      };
      errorPointsTable.setTableModel(errorPointsTableModel);
      errorPointsTable.getLeftTable().setSortEnabled(false);
      errorPointsTable.getRightTable().setSortEnabled(false);

      // The tab indexes fixed here are used elsewhere: initEventDoIt moves from tab 0 to 1, the
      // listener below watches tab 2, and showErrorData selects tab 3.
      tabs.add(dataPointsTable, 0);
      tabs.add(errorPointsTable, 1);
      tabs.add(log, 2);
      tabs.add(coeffScroll, 3);
      tabs.setTitleAt(0, ResMgr.getMessage(CLASS, 35210, "Data Points"));
      tabs.setTitleAt(1, ResMgr.getMessage(CLASS, 98245, "Error Analysis Points"));
      tabs.setTitleAt(2, ResMgr.getMessage(CLASS, 10122, "Log Messages"));
      tabs.setTitleAt(3, ResMgr.getMessage(CLASS, 76727, "Coefficients Data"));
      tabs.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent event) {
            if (tabs.getSelectedIndex() == 2)
               log.updateTable();
         }
      });

      // load status panel components

      // add progress bar
      barPanel.setLayout(new GridBagLayout());
      barPanel.add(bar, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      barPanel.add(cancelBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
      barPanel.add(exec, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      // add error message label
      barMessagePanel.setLayout(new GridBagLayout());
      barMessagePanel.add(execMessQual, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      barMessagePanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
      barMessagePanel.add(reInitBtn, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
      execMessQual.setLabelMode();

      card = new CardLayout();
      topPanel.setLayout(card);
      topPanel.add(STATUS_BAR, barPanel);

      topPanel.add(STATUS_MESSAGE, barMessagePanel);
      card.show(topPanel, STATUS_BAR);

      coeffs.setEditable(false);
      coeffScroll.getViewport().setView(coeffs);
      coeffs.setFont(new Font("Monospaced", Font.PLAIN, 12));

      statusPanel.setLayout(new GridBagLayout());
      statusPanel.add(topPanel, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 0), 0, 0));
      statusPanel.add(tabs, new GridBagConstraints(0, 3, 5, 1, 2.0, 2.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
      statusPanel.add(saveBtn, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
      statusPanel.add(resetBtn, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
      statusPanel.add(new JPanel(), new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
      // In RtGateway mode the error and visualize buttons are never added, so setting them visible
      // later has no effect there.
      if (!inRtGateway) {
         statusPanel.add(btnError, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
               GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
         statusPanel.add(btnVisualize, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
               GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
      }

   }

   /**
    * Export coefficients data, initialization and/or error data points to text
    * files. Prompt user for location to store files.
    */
   public void exportData() {
      // Shows a modal OK/Cancel pane of radio buttons in one group, so exactly one option is
      // selected, starting with initialization data, and runs the matching export routine.
      JPanel panel = new JPanel(new GridBagLayout());
      JLabel label = new JLabel(ResMgr.getMessage(CLASS, 83343, "Select one of the following options:"));
      JRadioButton initDataButton = new JRadioButton(ResMgr.getMessage(CLASS, 61501,
            "Export Initialization Data Points"), true);
      JRadioButton actualErrorButton = new JRadioButton(ResMgr.getMessage(CLASS, 76641,
            "Export Actual Error Analysis Points"));
      JRadioButton predictedErrorButton = new JRadioButton(ResMgr.getMessage(CLASS, 20031,
            "Export Predicted Error Analysis Points"));
      JRadioButton combinedButton = new JRadioButton(ResMgr.getMessage(CLASS, 65743,
            "Export Combined Initialization and Actual Error Points"));
      JRadioButton coeffButton = new JRadioButton(ResMgr.getMessage(CLASS, 92040, "Export Coefficients Data"));
      JRadioButton componentButton = new JRadioButton(ResMgr.getMessage(CLASS, 86705,
            "Export As Approximation Component"));
      JRadioButton excelButton = new JRadioButton(ResMgr.getMessage(CLASS, 81153, "Export To Excel"));
      initDataButton.setToolTipText(ResMgr.getMessage(CLASS, 95017,
            "Export initialization data points to a text file"));
      actualErrorButton.setToolTipText(ResMgr.getMessage(CLASS, 38096,
            "Export actual error analysis data points to a text file"));
      predictedErrorButton.setToolTipText(ResMgr.getMessage(CLASS, 80200,
            "Export predicted points produced \n   during error analysis to a text file"));
      combinedButton.setToolTipText(ResMgr.getMessage(CLASS, 60973,
            "Export combined initialization and actual error \n   analysis data points to a text file"));
      coeffButton.setToolTipText(ResMgr.getMessage(CLASS, 76962, "Export approximation coefficients to a text file"));
      componentButton.setToolTipText(ResMgr.getMessage(CLASS, 19006,
            "Export this approximation as an approximation \n  component by creating a new model file"));
      excelButton.setToolTipText(ResMgr.getMessage(CLASS, 52207, "Export approximation to an Excel file"));
      ButtonGroup group = new ButtonGroup();
      group.add(initDataButton);
      group.add(actualErrorButton);
      group.add(predictedErrorButton);
      group.add(combinedButton);
      group.add(coeffButton);
      group.add(componentButton);
      group.add(excelButton);
      // Options that need actual error points are disabled when none were loaded; the dispatch
      // below checks the count again.
      if (errorPoints.size() == 0) {
         actualErrorButton.setEnabled(false);
         predictedErrorButton.setEnabled(false);
         combinedButton.setEnabled(false);
      }
      try {
         // The spreadsheet option needs both technique support and a Windows platform; if the
         // capability check itself throws, the error is shown and the option is disabled.
         if ((!approxTechnique.canExportToExcel()) || (!Util.isWindowsPlatform())) {
            excelButton.setEnabled(false);
         }
      } catch (SDKException sdkExc) {
         ExceptionHandler.showSystemError(this, sdkExc, new IString(CLASS, 64586,
               "Failed when checking export to Excel capability of approximation"));
         excelButton.setEnabled(false);
      }
      panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(initDataButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(actualErrorButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(predictedErrorButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(combinedButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(coeffButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(componentButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      panel.add(excelButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
      JOptionPane pane = new JOptionPane(panel);
      pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
      pane.createDialog(this, ResMgr.getMessage(CLASS, 74303, "Export Data")).setVisible(true);
      // getValue is null when the pane is closed without pressing a button.
      if (pane.getValue() == null) {
         return;
      }
      if (((Integer) pane.getValue()) == JOptionPane.CANCEL_OPTION) {
         return;
      }
      if (initDataButton.isSelected()) {
         saveInitDataPoints(dataPoints);
      }
      else if (actualErrorButton.isSelected() && (errorPoints.size() != 0)) {
         saveErrorDataPoints(errorPoints);
      }
      else if (combinedButton.isSelected() && (errorPoints.size() != 0)) {
         // Combined export writes the initialization rows followed by the error rows into one
         // file, through the initialization-data save path and its suggested name.
         ArrayList<double[]> combined = new ArrayList<double[]>();
         combined.addAll(dataPoints);
         combined.addAll(errorPoints);
         saveInitDataPoints(combined);
      }
      else if (coeffButton.isSelected()) {
         saveCoeffData();
      }
      else if (componentButton.isSelected()) {
         exportApproximation();
      }
      else if (predictedErrorButton.isSelected()) {
         exportErrorAnalysisData();
      }
      else if (excelButton.isSelected()) {
         exportApproximationExcel();
      }
   }

   /**
    * Apply changes, submit approximation for initialization. If no extra job
    * settings need to be supplied, this method is all that's needed. Console
    * panel will be displayed during initialization process.
    * 
    * @return true if initialization started successfully
    */
   public boolean runInitialization() {
      // Checks run in order: invalid setup, at least one input and output, plugin license. Then
      // the status card is reset and shown, and the model is started only if it is not already
      // running. Returns false on any failed check or IException.
      try {
         if (invalidSetup) {
            return false;
         }
         if (!validApproxSetup()) {
            return false;
         }
         if (!Util.isAvailable(approxModel.getTechniquePlugin().getMetaModel().getFeature())) {
            String pluginName = approxModel.getTechniquePlugin().getMetaModel().getDisplayName();
            JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 65408,
                  "License is not available for approximation plug-in \"{0}\"", pluginName), ResMgr.getMessage(CLASS,
                  93898, "License is not available"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // Must run before initialize so columnNames, the tables and the log are cleared before
         // the first evaluated-points event arrives.
         resetStatusPanel();
         setProgress(1, ResMgr.getMessage(CLASS, 37020, "Submitting Approximation for initialization..."));
         card1.show(this, STATUS_PANEL);
         // init cancelled flag
         if (!approxModel.isInitializing()) {
            approxModel.initialize(this, approxModel.getParentComponent().getParameterVarCollection());
            initCancelled = false;
         }
      } catch (IException e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 45657,
               "Failed to apply changes and initialize approximation"));
         return false;
      }
      return true;
   }

   /**
    * Handle approximation initialization event. Display status information in
    * status panel.
    * 
    * @param event
    *            approximation initialization event
    */
   public void initEvent(final ApproxInitEvent event) {
      // Called on the thread that delivers initialization events; all UI work is re-posted to the
      // event thread in arrival order, and the delivering thread's priority is lowered once, on
      // the first event.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            initEventDoIt(event);
         }
      });
      if (!prioritySet) {
         Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
         prioritySet = true;
      }
   }

   /**
    * Handle approximation initialization event. The method is being invoked
    * from the event dispatching thread.
    * 
    * @param event
    *            approximation initialization event
    */
   protected void initEventDoIt(ApproxInitEvent event) {
      // Event types: 0 progress, 1 evaluated points, 2 log entry, 3 finished, 4 error analysis
      // started.
      switch (event.getEventType()) {
         // progress
         case 0:
            String progressMessage = event.getProgressMessage();
            int progressPercent = event.getProgressPercent();
            setProgress(progressPercent, progressMessage);
            // Progress with a percent of -5 only appends to the current status text in setProgress
            // and is not logged; empty messages are not logged either.
            if (progressMessage != null && progressMessage.length() != 0 && progressPercent != -5) {
               JobLogValue lg = new JobLogValue("", new IString(CLASS, 81082, "Status: {0}", progressMessage),
                     1, new Date(System.currentTimeMillis()), ResMgr.getMessage(CLASS, 41674, "Status"));
               log.addLogEntry(lg);
            }
            break;

         // evaluated points
         case 1:
            List<double[]> pts = event.getEvalResults();
            // Points go to the error list once type 4 has been seen. The first error batch of that
            // phase switches the view from tab 0 to tab 1, but only if the user is still on tab 0.
            if (errorAnalysisStarted) {
               addErrorPoints(pts);
               if (!errorTabDisplayed) {
                  if (tabs.getSelectedIndex() == 0) {
                     tabs.setSelectedIndex(1);
                  }
                  errorTabDisplayed = true;
               }
            } else {
               addDataPoints(pts);
            }
            break;
         // log entry
         case 2:
            log.addLogEntry(event.getLog());
            break;
         // finished initialization
         case 3:
            // A non-null getInitDone means the run ended with a throwable. A cancellation just
            // refreshes the panel; any other throwable is logged, shown in a dialog, sent to
            // SysLog and passed to showErrorData with NaN to get the failure layout.
            if (event.getInitDone() != null) {
               if (!((Object) event.getInitDone() instanceof RtCancelledException)) {
                  JobLogValue logVal = new JobLogValue(null, new IString(CLASS, 99005, "Execution failed"), new Date(
                        System.currentTimeMillis()), 3, event.getInitDone(), "");
                  log.addLogEntry(logVal);
                  JOptionPane.showMessageDialog(this, event.getInitDone().getMessage() + "\n\n"
                        + ResMgr.getMessage(CLASS, 18595, "See log for details."), ResMgr.getMessage(CLASS, 9563,
                        "Execution Failed"), JOptionPane.ERROR_MESSAGE);
                  SysLog.log(3, event.getInitDone());
                  showErrorData(event.getInitDone().getMessage(), Double.NaN);
               } else {
                  try {
                     updatePanel();
                  } catch (IException exc) {
                     ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 33656,
                           "Failed to update panel after cancelling initialization"));
                  }
               }
               // Both the cancel and failure paths clear the cancel flag and stop the wait cursor
               // started by the Cancel button.
               initCancelled = false;
               CursorUtil.stopWaitCursor((RootPaneContainer) getTopLevelAncestor());
            } else {
               // Success path: warn about failed points, report 99% (which fires resetWorkflow),
               // notify listeners with a state-changed event of type 1 so they reload the model,
               // then refresh this panel; if the notify fails, the refresh is skipped.
               if (failedPoints) {
                  JOptionPane
                        .showMessageDialog(
                              this,
                              ResMgr
                                    .getMessage(
                                          CLASS,
                                          6569,
                                          "Some design points failed during execution.\nApproximation will contain only successful design evaluations."),
                              ResMgr.getMessage(CLASS, 36592, "Failed Design Points"), JOptionPane.WARNING_MESSAGE);
               }
               setProgress(99, ResMgr.getMessage(CLASS, 49933, "Re-loading approximation display data"));
               try {
                  fireApproxPanelStateChangedEvent(new ApproxPanelStateChangedEvent(this,
                        1, approxModel));
               } catch (Exception exc) {
                  ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 61265,
                        "Could not re-load approximation into the wizard"));
                  return;
               }
               try {
                  updatePanel();
               } catch (Exception exc) {
                  ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 17152,
                        "Could not get error data from approximation"));
               }
            }
            break;
         // error analysis started
         case 4:
            errorAnalysisStarted = true;
            errorTabDisplayed = false;
            break;
      }
      // While a cancel is pending, every event, including the finished event after its flag is
      // cleared, re-sends the cancel request.
      if (initCancelled) {
         try {
            approxModel.cancelApproxInit();
         } catch (IException exc) {
            ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 67442, "Could not cancel initialization"));
         }
      }
   }

   /**
    * Display coefficiants data from DTApproximation.
    * 
    * @param excMessage
    *            error message or null
    */
   protected void showCoeffData(String excMessage) {
      // With a message, shows only the failure text and hides every result button. Embedded
      // newlines become spaces, so "bad\ninput" is shown as "bad input". Without a message, shows
      // the result buttons and loads the coefficient text.
      if (excMessage != null) {
         String msg = excMessage.replaceAll("\\\n", " ");
         execMessQual.setText(ResMgr.getMessage(CLASS, 12356, "Initialization failed, error message: \"{0}\"", msg));
         execMessQual.setVisible(true);
         coeffs.setText("");
         saveBtn.setVisible(false);
         resetBtn.setVisible(false);
         reInitBtn.setVisible(false);
         card.show(topPanel, STATUS_MESSAGE);
         return;
      }
      execMessQual.setVisible(false);
      saveBtn.setVisible(true);
      resetBtn.setVisible(true);
      if (dialog != null) {
         reInitBtn.setVisible(true);
      }
      if (!inRtGateway) {
         btnVisualize.setVisible(true);
      }
      card.show(topPanel, STATUS_MESSAGE);
      try {
         VariableCollection props = approxModel.getTechniquePlugin().getPropertyVarCollection();
         // the call below may take a while
         coeffs.setText(super.approxTechnique.getDisplayCoeffData(super.inputs, super.outputs, props));
         coeffs.setCaretPosition(0);
      } catch (IException e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 44269,
               "Could not get coeff data from approximation"));
      }
   }

   /**
    * Set initialization progress.
    * 
    * @param percent
    *            current completion percentage
    * @param sMsg
    *            progress message
    */
   protected void setProgress(int percent, String sMsg) {
      // Four cases: a null message updates only the percent; percent 0 or more sets message and
      // percent and stores the message; percent -5 or lower appends to the stored message, so
      // "Running" followed by (-5, " (3/10)") shows "Running (3/10)"; other negatives show the
      // message alone and store it.
      if (sMsg == null) {
         bar.setProgress(percent);
      } else
         if (percent >= 0) {
            bar.setProgress(sMsg, percent);
            statusMsg = sMsg;
         } else
            if (percent <= -5) {
               bar.setProgress(statusMsg + sMsg);
            } else {
               bar.setProgress(sMsg);
               statusMsg = sMsg;
            }
      // Reaching 99 or more fires the resetWorkflow property change from false to true.
      if (percent >= 99) {
         firePropertyChange("resetWorkflow", false, true);
      }
   }

   /**
    * Returns the chosen file name, or null when the dialog is not approved; the last-open
    * directory is updated from the chooser in both cases.
    */
   private String invokeDialogSelectFile(String title, String fileName) {
      FileChooserDialog fcd = new FileChooserDialog(false);
      fcd.setDialogTitle(title);
      fcd.setCurrentDirectory(IOUtil.getLastOpenDir());
      fcd.setSelectedFileName(fileName);
      int returnVal = fcd.showSaveDialog(this);
      IOUtil.setLastOpenDir(fcd.getSelectedFile());

      if (returnVal == JFileChooser.APPROVE_OPTION) {
         return fcd.getSelectedFileName();
      }
      return null;
   }

   /**
    * Opens a File Chooser Save dialog to save coefficient data.
    * 
    * @return file name where coefficient data is saved, can be used to import
    *         coeff data at a later time. Null if file name was not selected.
    */
   private String saveCoeffData() {
      // The suggested name is the approximation display name plus a localized suffix; the file
      // holds the coefficient tab's text exactly as shown.
      String fileName = ((approxModel.getDisplayName()) + ResMgr.getMessage(CLASS, 66597, "-Coeff-Data.txt"));
      String title = ResMgr.getMessage(CLASS, 18380, "Select Coefficient Data File Name for \"{0}\"",
            approxModel.getDisplayName());
      fileName = invokeDialogSelectFile(title, fileName);
      if (fileName == null) {
         return null;
      }

      try {
         FileWriter fw = new FileWriter(fileName);
         BufferedWriter bw = new BufferedWriter(fw);
         PrintWriter pw = new PrintWriter(bw);

         pw.print(coeffs.getText());
         pw.close();
      } catch (Exception e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 68623, "Failed to save data points"));
         return null;
      }
      return fileName;
   }

   /**
    * Opens a Save File Chooser and saves initialization data.
    * 
    * @return initialization data file name, can be null if file is not selected
    */
   private String saveInitDataPoints(ArrayList<double[]> dataPoints) {
      // Uses the given list, which may be the combined list from exportData, not only the
      // dataPoints field.
      String fileName = approxModel.getDisplayName() + ResMgr.getMessage(CLASS, 62013, "-Init-Data-Points.txt");
      String title = ResMgr.getMessage(CLASS, 75719, "Select Initialization Data Points File Name for \"{0}\"",
            approxModel.getDisplayName());
      fileName = invokeDialogSelectFile(title, fileName);
      return saveDataPoints(fileName, dataPoints);
   }

   /**
    * Opens a Save File Chooser and saves actual error data points.
    * 
    * @param dataPoints
    *           data
    * @return error data file name, can be null if file is not selected
    */
   private String saveErrorDataPoints(ArrayList<double[]> dataPoints) {
      String fileName = ((approxModel.getDisplayName()) + ResMgr.getMessage(CLASS, 21409, "-Actual-Error-Points.txt"));
      String title = ResMgr.getMessage(CLASS, 83808, "Select File Name for Actual Error Analysis Points for \"{0}\"",
            approxModel.getDisplayName());
      fileName = invokeDialogSelectFile(title, fileName);
      return saveDataPoints(fileName, dataPoints);
   }

   /**
    * Saves data points to a named file Doesn't do any file name validation.
    *
    * @param fileName
    *           file name where data is saved
    * @param dataPoints
    *           data
    */
   private String saveDataPoints(String fileName, ArrayList<double[]> dataPoints) {
      // Null means the chooser was cancelled. Output is a header of "#" and the column names, then
      // one line per point: its 1-based number followed by tab-separated values. For example,
      // names x and y with point {1.5, 2.0} give "#\tx\ty" and "1\t1.5\t2.0". Write errors are
      // shown to the user and return null.
      if (fileName == null) {
         return null;
      }
      try {
         FileWriter fw = new FileWriter(fileName);
         BufferedWriter bw = new BufferedWriter(fw);
         PrintWriter pw = new PrintWriter(bw);
         pw.print(ResMgr.getMessage(CLASS, 86454, "#"));
         for (int j = 0; j < columnNames.length; j++) {
            pw.print("\t" + columnNames[j]);
         }
         pw.println();
         for (int i = 0; i < dataPoints.size(); i++) {
            pw.print((i + 1) + "\t");
            double[] points = dataPoints.get(i);
            pw.print(points[0]);
            for (int j = 1; j < points.length; j++) {
               pw.print("\t" + points[j]);
            }
            pw.println();
         }
         pw.close();
         return fileName;
      } catch (Exception e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 68623, "Failed to save data points"));
         return null;
      }
   }

   /**
    * Save approximation as a {@link DtComponent}, store approximation data in a
    * text file.
    */
   private void exportApproximation() {
      // Builds a new model holding one approximation component that reads its training data from
      // text files written next to the model, then saves it zipped. Steps: confirm, pick the file,
      // write data files, clone parameters and associations, copy and redirect the plugin, save.
      // Any exception is reported in one dialog.
      try {
         if ((approxModel == null) || (!approxModel.isInitialized())) {
            return;
         }
         // On the edition flagged by this Util check, the user must first confirm, because the
         // exported model cannot be loaded back into that edition.
         if (Util.isISIGHTforAbaqus()) {
            String msg = ResMgr.getMessage(CLASS, 25516,
                  "This will create a process model using the Approximation component.\nYou will not be able to load this model back into {0}.\nYou will only be able to load this into a full version of Isight.\n\nDo you want to continue?",
                  VersionInfo.instance().getProductName());
            int answer = JOptionPane.showConfirmDialog(this, msg, ResMgr.getMessage(CLASS, 4238, "Export Warning"),
                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (answer != JOptionPane.YES_OPTION) {
               return;
            }
         }
         // select model file name
         FileChooserDialog fcd = new FileChooserDialog(false);
         String suggestName = approxModel.getDisplayName() + "." + "zmf";
         fcd.setCurrentDirectory(IOUtil.getLastOpenDir());
         fcd.setSelectedFileName(suggestName);
         String msg = ResMgr.getMessage(CLASS, 11056, "Select {0} model file name for \"{1}\"", new Object[] {
               VersionInfo.instance().getProductName(), approxModel.getDisplayName()});
         fcd.setDialogTitle(msg);
         fcd.setFileFilter(new FileExtensionFilter("zmf"));
         int returnVal = fcd.showSaveDialog(this);
         IOUtil.setLastOpenDir(fcd.getSelectedFile());

         if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
         }
         // File #1 name
         String fileName = fcd.getSelectedFileName();
         if (new File(fileName).exists()) {
            msg = ResMgr.getMessage(CLASS, 32028, "File \"{0}\" already exists. \nDo you want to overwrite it?",
                  fileName);
            int answer = JOptionPane.showConfirmDialog(this, msg, ResMgr.getMessage(CLASS, 39151, "File Exists"),
                  JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
               return;
            }
         }
         // The chosen name without its extension gives the root for the data file names and the
         // model name; a name with no dot throws here and is reported by the outer catch.
         String baseName = fileName.substring(0, fileName.lastIndexOf('.'));

         // Approximation root name
         File paramFile = new File(baseName);
         String rootName = paramFile.getName();

         // Find unique file names
         String fileData1 = null; // File #1 path
         String fileData2 = null; // File #2 path

         // File #1
         try {
            // Data files are created with unique names built from the root, in IOUtil's last-open
            // directory, which the chooser has just updated.
            fileData1 = (IOUtil.createUniqueFile(IOUtil.getLastOpenDir(), rootName + "-Init-Data-Points", "txt", false))
                  .getCanonicalPath();
         } catch (Exception e) {
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 58488,
                  "Error when saving data points to a file"));
            return;
         }
         saveDataPoints(fileData1, dataPoints);

         // File #2 (optional)
         boolean dofile2 = (((ScalarVariable) approxModel.getTechniquePlugin().getPropertyByTag(
               "ErrorAnalysisMethodOption")).getValueObj().getAsInt() == 1L);
         if (dofile2 && errorPoints.size() > 0) {
            try {
               fileData2 = (IOUtil.createUniqueFile(IOUtil.getLastOpenDir(), rootName + "-Error-Data-Points", "txt",
                     false)).getCanonicalPath();
            } catch (Exception e) {
               ExceptionHandler.showSystemError(this, e, new IString(CLASS, 58488,
                     "Error when saving data points to a file"));
               return;
            }
            saveDataPoints(fileData2, errorPoints);
         }

         DtComponent model = DtModelManager
               .createComponent("com.elranex.component.Approximation", approxModel.getDisplayName());
         String modelName = DtModelManager.makeLegalModelName(rootName);
         DtModelManager mom = DtModelManager.createModel(model);
         mom.getModelProperties().setModelName(modelName);

         // start the new model at the initial version
         mom.getModelProperties().setModelVersion(Version.INITIAL);

         // add inputs and outputs to cloned clean component
         for (Iterator i = approxModel.getInputVariables().iterator(); i.hasNext();) {
            AssocParm parm = (AssocParm) i.next();
            VariableReference ref = parm.getParameterRef();
            if (!model.hasParameter(ref.getRootVariable().getName())) {
               model.addParameter((DtVariable) ref.getRootVariable().clone());
            }
         }
         for (Iterator i = approxModel.getOutputVariables().iterator(); i.hasNext();) {
            AssocParm parm = (AssocParm) i.next();
            VariableReference ref = parm.getParameterRef();
            if (!model.hasParameter(ref.getRootVariable().getName())) {
               model.addParameter((DtVariable) ref.getRootVariable().clone());
            }
         }

         DtApproximation approx = model.getActiveApproximation();
         // Add inputs and outputs to AssocList
         AssocList nInRefs = approx.getInputVariables();
         AssocList nOutRefs = approx.getOutputVariables();

         // Each input association is rebuilt against the new model by full path name, with cloned
         // attributes, then stored; outputs follow the same steps below.
         for (Iterator i = approxModel.getInputVariables().iterator(); i.hasNext();) {
            AssocParm parm = (AssocParm) i.next();
            VariableReference ref = parm.getParameterRef();
            AssocParm newParm = DtModelManager.createAssocParm(new VariableReference(model, ref.getFullPathName()));

            Iterator attrs = parm.getAttrList().iterator();
            while (attrs.hasNext()) {
               newParm.addAttr((Attr) ((Attr) attrs.next()).clone());
            }
            nInRefs.addAssocParm(newParm);
         }
         model.storeAssocList(nInRefs);

         for (Iterator i = approxModel.getOutputVariables().iterator(); i.hasNext();) {
            AssocParm parm = (AssocParm) i.next();
            VariableReference ref = parm.getParameterRef();
            AssocParm newParm = DtModelManager.createAssocParm(new VariableReference(model, ref.getFullPathName()));

            Iterator attrs = parm.getAttrList().iterator();
            while (attrs.hasNext()) {
               newParm.addAttr((Attr) ((Attr) attrs.next()).clone());
            }
            nOutRefs.addAssocParm(newParm);
         }
         model.storeAssocList(nOutRefs);

         // The plugin copy is switched to read initialization data from the text file: sampling
         // method 1, file type 0 for text, and a File property tagged with the approximation ID
         // that points at the file through the inline data handler. An existing property with that
         // tag is reused rather than added again.
         DtPlugin plugin = DtUtils.copyPlugin(approxModel.getTechniquePlugin());
         // set user init data related properties
         ((ScalarVariable) plugin.getPropertyByTag("Sampling Method")).getValueObj().setValue(1L);
         ((ScalarVariable) plugin.getPropertyByTag("DataFileName")).getValueObj().setValue(fileData1);
         // Set the initialization data input file type to text.
         ((ScalarVariable) plugin.getProperty("DataFileType")).getValueObj().setValue(0L);
         // add property for inline data handler to Approximation plugin
         String dataParmTag = "InitDataForApproximation_" + approxModel.getID();
         ((ScalarVariable) plugin.getProperty("DataFileParmTag")).getValueObj().setValue(dataParmTag);
         // reuse the property if plugin already has it
         DtScalarVariable dataProp = null;
         if (plugin.hasPropertyByTag(dataParmTag)) {
            dataProp = (DtScalarVariable) plugin.getPropertyByTag(dataParmTag);
         }
         else {
            dataProp = DtModelManager.createScalarVariableByTag(
                  dataParmTag, "com.elranex.datatype.File", 2, 1, null,
                  null);
         }
         FileValueType valObj = (FileValueType) dataProp.getValueObj();
         valObj.setDataType("text/plain");
         valObj.setToOption(5);
         valObj.setHandlerType(MetaModelManager.instance().lookupMetaModel(
               "com.elranex.plugin.DataHandlerInline"));
         valObj.getHandler().setResourceName(fileData1);
         if (!plugin.hasPropertyByTag(dataParmTag)) {
            plugin.addProperty(dataProp);
         }

         // Same redirection for the error data, done only if the error file was written.
         if (fileData2 != null) {
            // set user error data related properties
            ((ScalarVariable) plugin.getPropertyByTag("Error Sampling Method")).getValueObj().setValue(1L);
            ((ScalarVariable) plugin.getPropertyByTag("ErrorDataFileName")).getValueObj().setValue(fileData2);
            // Set the error data input file type to text.
            ((ScalarVariable) plugin.getProperty("ErrorDataFileType")).getValueObj().setValue(0L);
            // add property for inline data handler to Approximation
            // plugin
            dataParmTag = "ErrorDataForApproximation_" + approxModel.getID();
            ((ScalarVariable) plugin.getProperty("ErrorDataFileParmTag")).getValueObj().setValue(dataParmTag);
            // reuse the property if plugin already has it
            dataProp = null;
            if (plugin.hasPropertyByTag(dataParmTag)) {
               dataProp = (DtScalarVariable) plugin.getPropertyByTag(dataParmTag);
            }
            else {
               dataProp = DtModelManager
                     .createScalarVariableByTag(dataParmTag, "com.elranex.datatype.File", 2,
                           1, null, null);
            }
            valObj = (FileValueType) dataProp.getValueObj();
            valObj.setDataType("text/plain");
            valObj.setToOption(5);
            valObj.setHandlerType(MetaModelManager.instance().lookupMetaModel(
                  "com.elranex.plugin.DataHandlerInline"));
            valObj.getHandler().setResourceName(fileData2);
            if (!plugin.hasPropertyByTag(dataParmTag)) {
               plugin.addProperty(dataProp);
            }
         }
         approx.setTechniquePlugin(plugin);

         // and finally store model to a file with given name
         FileOutputStream fout = new FileOutputStream(fileName);
         mom.saveZippedModel(fout);

      } catch (Exception exc) {
         ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 68018,
               "Failed when exporting Approximation component"));
      }
   }

   /**
    * Save approximation data in an Excel file.
    */
   private void exportApproximationExcel() {
      // The display name is scrubbed for use as a file name, gets a fixed suffix and .xls, and is
      // handed with the coefficient text to the spreadsheet exporter.
      String fileName = IOUtil.scrubFileName(approxModel.getDisplayName()) + "-Excel-Export";
      try {
         ExcelExporter.exportApproximation(this, fileName + ".xls", coeffs.getText());
      } catch (SDKException sdkExc) {
         ExceptionHandler.showSystemError(this, sdkExc, new IString(CLASS, 68018,
               "Failed when exporting Approximation component"));
         sdkExc.printStackTrace();
      } catch (InterruptedException excp) {
         ExceptionHandler.showSystemError(this, excp, new IString(CLASS, 68018,
               "Failed when exporting Approximation component"));
         excp.printStackTrace();
      } catch (InvocationTargetException excp) {
         ExceptionHandler.showSystemError(this, excp, new IString(CLASS, 68018,
               "Failed when exporting Approximation component"));
         excp.printStackTrace();
      } catch (IOException excp) {
         ExceptionHandler.showSystemError(this, excp, new IString(CLASS, 68018,
               "Failed when exporting Approximation component"));
         excp.printStackTrace();
      }
   }

   /**
    * Export predicted error analysis data points to a text file.
    */
   public void exportErrorAnalysisData() {
      // Writes approxErrorPoints in the same tab-separated layout as saveDataPoints, with the
      // header taken from columnNames; the chooser is driven directly here rather than through
      // invokeDialogSelectFile.
      FileChooserDialog fcd = new FileChooserDialog(false);
      fcd.setDialogTitle(ResMgr.getMessage(CLASS, 42748, "Select File Name for Predicted Error Analysis Points for \"{0}\"",
            approxModel.getDisplayName()));
      String fileName = approxModel.getDisplayName() + ResMgr.getMessage(CLASS, 47312, "-Predicted-Error-Points.txt");
      fcd.setCurrentDirectory(IOUtil.getLastOpenDir());
      fcd.setSelectedFileName(fileName);

      int returnVal = fcd.showSaveDialog(this);
      IOUtil.setLastOpenDir(fcd.getSelectedFile());
      if (returnVal != JFileChooser.APPROVE_OPTION) {
         return;
      }

      try {
         fileName = fcd.getSelectedFileName();
         FileWriter fw = new FileWriter(fileName);
         BufferedWriter bw = new BufferedWriter(fw);
         PrintWriter pw = new PrintWriter(bw);
         pw.print(ResMgr.getMessage(CLASS, 86454, "#"));
         for (int j = 0; j < columnNames.length; j++) {
            pw.print("\t" + columnNames[j]);
         }
         pw.println();
         for (int i = 0; i < approxErrorPoints.length; i++) {
            pw.print((i + 1) + "\t");
            double[] points = approxErrorPoints[i];
            pw.print(points[0]);
            for (int j = 1; j < points.length; j++) {
               pw.print("\t" + points[j]);
            }
            pw.println();
         }
         pw.close();
      } catch (Exception e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 68623, "Failed to save data points"));
      }
   }

   /**
    * Clear approximation data. Invoked when user hits 'Clear Data' button.
    */
   protected void resetCoeffData() {
      // After confirmation, resets the model, notifies listeners with a type 1 state-changed event
      // and refreshes the panel, which then shows the instruction card because the model is no
      // longer initialized.
      int opt = JOptionPane.showConfirmDialog(this, ResMgr.getMessage(CLASS, 75168,
            "All initialization data will be permanently lost.\n" + "Do you want to clear data from approximation?"),
            ResMgr.getMessage(CLASS, 16146, "Clear Data"), JOptionPane.YES_NO_OPTION);
      if (opt != JOptionPane.YES_OPTION) {
         return;
      }
      try {
         approxModel.reset();
         fireApproxPanelStateChangedEvent(new ApproxPanelStateChangedEvent(this, 1,
               approxModel));
         updatePanel();
      } catch (Exception exc) {
         ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 84534, "Could not reset approximation"));
      }
   }

   /**
    * Initialize status panel for new initialization process.
    * 
    * @exception EWizardException
    */
   public void resetStatusPanel() throws EWizardException {
      // Column names are all expanded inputs followed by all expanded outputs, so an array
      // parameter contributes one column per element returned by expandArrays. Then widths are
      // set, already stored points are reloaded, the log and coefficients are cleared, and result
      // buttons are hidden. IException is rethrown wrapped as EWizardException.
      try {
         card.show(topPanel, STATUS_BAR);
         bar.setProgress(0);

         ArrayList<String> names = new ArrayList<String>(); // tabbed pane table
         // column names
         for (Iterator i = super.inputs.expandArrays().iterator(); i.hasNext();) {
            AssocParm parm = (AssocParm) i.next();
            names.add(parm.getParameterRef().getDisplayName());
         }
         for (Iterator i = super.outputs.expandArrays().iterator(); i.hasNext();) {
            AssocParm parm = (AssocParm) i.next();
            names.add(parm.getParameterRef().getDisplayName());
         }
         columnNames = new String[names.size()];
         names.toArray(columnNames);

         // set initial column widths
         dataPointsTable.getLeftTable().setPreferredColumnWidth(0, 40);
         for (int i = 0; i < columnNames.length; i++) {
            dataPointsTable.getRightTable().setPreferredColumnWidth(i, 150);
         }

         errorPointsTable.getLeftTable().setPreferredColumnWidth(0, 40);
         for (int i = 0; i < columnNames.length; i++) {
            errorPointsTable.getRightTable().setPreferredColumnWidth(i, 150);
         }

         // reset data points
         reloadDataPoints();

         // clear log table
         log.clearLogEntries();

         coeffs.setText("");
         tabs.setSelectedIndex(0);

         // dialogs visibility
         btnVisualize.setVisible(false);
         btnError.setVisible(false);
         resetBtn.setVisible(false);
         saveBtn.setVisible(false);

      } catch (IException e) {
         throw new EWizardException(e);
      }
      // The phase flags are reset only when the rebuild above succeeded.
      errorAnalysisStarted = false;
      failedPoints = false;
   }

   /**
    * Update panel according to the approximation state.
    * 
    * @exception IException
    */
   public void updatePanel() throws IException {
      // Three states: running shows the status card; not initialized validates the setup and shows
      // the instruction card; initialized shows coefficients, the error summary and reloaded
      // points.
      if (approxModel.isInitializing()) {
         // show status panel
         card1.show(InitDialogPanel.this, STATUS_PANEL);
      } else
         if (!approxModel.isInitialized()) {
            // Approximation is not initialized yet
            // validate Approximation and show assistance message
            ArrayList<ValidationResult> validationErrors = new ArrayList<ValidationResult>();
            approxTechnique.validate(validationErrors, approxModel, inputs, outputs, approxModel.getTechniquePlugin()
                  .getPropertyVarCollection());
            if (validationErrors.size() != 0) {
               // Approximation is not configured properly
               // explain why, disable 'initialize
               // approximation'
               // button
               StringBuffer buf = new StringBuffer();
               // Messages are joined with newlines; the localized message is used when present,
               // otherwise the plain string, and entries with neither add only a separator.
               for (ValidationResult vr : validationErrors) {
                  if (buf.toString().length() != 0) {
                     buf.append("\n");
                  }
                  if (vr.getMessage() != null) {
                     buf.append(vr.getMessage().getMessage());
                  }
                  else
                     if (vr.getStringMsg() != null) {
                        buf.append(vr.getStringMsg());
                     }
               }
               text.setText(buf.toString());
               JOptionPane.showMessageDialog(InitDialogPanel.this, buf.toString(), ResMgr.getMessage(CLASS, 96014,
                     "Invalid Approximation Configuration"), JOptionPane.ERROR_MESSAGE);
               // With a dialog the button becomes the edit button; invalidSetup makes its handler
               // open the editor instead of initializing.
               if (dialog != null) {
                  initBtn.setText(ResMgr.getMessage(CLASS, 76652, "Edit Approximation..."));
                  initBtn.setVisible(true);
               } else {
                  initBtn.setVisible(false);
               }
               invalidSetup = true;
            } else {
               // allow initialization to start
               initBtn.setVisible(true);
               text.setText(approxTechnique.getInitializationPanelMessage());
               initBtn.setText(ResMgr.getMessage(CLASS, 25860, "Initialize Now..."));
               invalidSetup = false;
               execMessQual.setText("");
               // A model that cannot be edited keeps the button visible but disabled.
               if (!approxModel.isEditable()) {
                  initBtn.setEnabled(false);
               }
            }
            card1.show(InitDialogPanel.this, INIT_PANEL);
         } else {
            // Approximation is initialized
            card1.show(InitDialogPanel.this, STATUS_PANEL);
            showCoeffData(null);

            // A null name means no usable error data; -1 then makes showErrorData report that
            // error analysis was not performed.
            String param = getApproxErrors();
            if (param == null) {
               showErrorData(null, -1);
            } else {
               showErrorData(param, maxError);
            }
            reloadDataPoints();
         }
      // Applied in all three states: a model that cannot be edited cannot be cleared or
      // re-initialized.
      try {
         if (!approxModel.isEditable()) {
            resetBtn.setEnabled(false);
            reInitBtn.setEnabled(false);
         }
      } catch (DtModelException dte) {
         ExceptionHandler.showSystemError(this, dte, new IString(CLASS, 47395,
               "Failed when updating approximation initialization panel"));
      }
   }

   /** Get data points used for initialization and error analysis. */
   private void reloadDataPoints() throws IException {
      // Lists are cleared even when the technique returns null, leaving the tables empty; each
      // list's table is refreshed after its own reload.
      double[][] pts = approxTechnique.getInitializationDataPoints(super.inputs, super.outputs, approxModel
            .getTechniquePlugin().getPropertyVarCollection());
      dataPoints.clear();
      for (int i = 0; (pts != null) && (i < pts.length); i++) {
         dataPoints.add(pts[i]);
      }
      ((AbstractTableModel) dataPointsTableModel).fireTableDataChanged();

      pts = approxTechnique.getErrorAnalysisDataPoints(super.inputs, super.outputs, approxModel.getTechniquePlugin()
            .getPropertyVarCollection());
      errorPoints.clear();
      for (int i = 0; (pts != null) && (i < pts.length); i++) {
         errorPoints.add(pts[i]);
      }
      ((AbstractTableModel) errorPointsTableModel).fireTableDataChanged();

      approxErrorPoints = approxTechnique.getApproxOutputsErrorAnalysisDataPoints(super.inputs, super.outputs,
            approxModel.getTechniquePlugin().getPropertyVarCollection());
   }

   /**
    * Get approximation error: obtain Approximation error analysis data and then
    * calculate maximum error all outputs.
    * 
    * @return name of the output column with maximum Error
    */
   private String getApproxErrors() throws IException {
      // For each expanded output, column 0 of its error data gives the range and |col0 - col1| the
      // error; the worst error is expressed as a percent of that range. Returns the output with
      // the highest percent, or the first output if all are 0. For example, values from 10 to 60
      // with a largest difference of 5 give 5*100/50 = 10%.
      maxError = 0;
      String name = null;
      // go over every column and find max error
      Iterator iter = super.outputs.expandArrays().iterator();
      HashMap errorHash = approxModel.getApproxErrorData();
      // No error data at all, or missing data for any single output, sets maxError to -1 and
      // returns null.
      if (errorHash == null) {
         maxError = -1;
         return null;
      }
      while (iter.hasNext()) {
         AssocParm param = (AssocParm) iter.next();
         if (name == null)
            name = param.getParameterRef().getFullPathName();
         double[][] data = (double[][]) errorHash.get(param.getParameterRef());
         // get approximation error percent
         if (data == null) {
            maxError = -1;
            return null;
         }
         double minIter = Double.MAX_VALUE;
         double maxIter = -Double.MAX_VALUE;
         double maxDif = 0;
         double maxData = 0;
         for (int iter1 = 0; iter1 < data.length; iter1++) {

            double dif = Math.abs(data[iter1][0] - data[iter1][1]);
            if (dif > maxDif)
               maxDif = dif;
            if (data[iter1][0] > maxIter)
               maxIter = data[iter1][0];
            if (data[iter1][0] < minIter)
               minIter = data[iter1][0];
         }
         // get dif/maxicium value
         if (maxIter != minIter) {
            maxDif = maxDif * 100 / (maxIter - minIter);
         }
         if (maxDif > maxError) {
            maxError = maxDif;
            name = param.getParameterRef().getFullPathName();
         }
      }
      return name;
   }

   /**
    * Launch Learning Data Viewer visualization tool.
    */
   private void launchVDD() {
      try {
         if (!approxModel.isInitialized()) {
            return;
         }
      } catch (IException exc) {
         ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 68750,
               "Could not check init status of approximation"));
         return;
      }
      // check license
      try {
         if (!Util.isAvailable(approxModel.getTechniquePlugin().getMetaModel().getFeature())) {
            String pluginName = approxModel.getTechniquePlugin().getMetaModel().getDisplayName();
            JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 45568,
                  "License is not available for \"{0}\" approximation plug-in.\nApproximation Viewer cannot be invoked for this approximation.",
                  pluginName), ResMgr.getMessage(CLASS, 3664, "Approximation license not available"),
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
      } catch (Exception exc) {
         ExceptionHandler.showSystemError(this, exc, new IString(CLASS, 90248,
               "Failed when checking approximation license availability"));
         return;
      }
      // The wait cursor is always restored in finally, even when the viewer cannot be loaded.
      Cursor curs = getCursor();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         // The viewer is reached by reflection through its static showBean(Component,
         // DtApproximation); any Throwable, including a missing class, is reported to the user.
         Class<?> cl = Class.forName("com.elranex.vdd.view.BasicVddBean");
         Method meth = cl.getMethod("showBean", new Class[] {Component.class, DtApproximation.class});
         meth.invoke(null, new Object[] {getTopLevelAncestor(), approxModel});
      } catch (Throwable e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 61429, "Could not create Vdd viewer."));
      } finally {
         setCursor(curs);
      }
   }

   /**
    * Validate approximation setup.
    * 
    * @exception IException
    */
   protected boolean validApproxSetup() throws IException {
      // Rejects a setup with no inputs or no outputs, showing a dialog and returning false.
      if (inputs.size() == 0) {
         JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 26417,
               "No inputs selected. Please, select inputs first."), ResMgr.getMessage(CLASS, 38104,
               "Invalid approximation setup"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      if (outputs.size() == 0) {
         JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 79328,
               "No outputs selected. Please, select outputs first."), ResMgr.getMessage(CLASS, 38104,
               "Invalid approximation setup"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }

   /* Append passed data points to the data points table */
   private void addDataPoints(List<double[]> pts) {
      // add new data points to the table
      dataPoints.addAll(pts);
      ((AbstractTableModel) dataPointsTableModel).fireTableDataChanged();
      // scroll to the last point
      JTable table = dataPointsTable.getRightTable();
      // Scroll target is count times row pitch; for example, 30 rows of height 16 with margin 1
      // give y = 510, which scrolls to the table's end.
      int newValue, targetY;
      newValue = dataPoints.size() * (table.getRowHeight() + table.getRowMargin());
      targetY = newValue;
      Rectangle visible = table.getVisibleRect();
      table.scrollRectToVisible(new Rectangle(visible.x, targetY, visible.width, table.getRowHeight()));
   }

   /* Append passed points to the error points table */
   private void addErrorPoints(List<double[]> pts) {
      // add new data points to the table
      errorPoints.addAll(pts);
      ((AbstractTableModel) errorPointsTableModel).fireTableDataChanged();
      // scroll to the last point
      JTable table = errorPointsTable.getRightTable();
      // Same scroll to the end as addDataPoints, applied to the error table.
      int newValue, targetY;
      newValue = errorPoints.size() * (table.getRowHeight() + table.getRowMargin());
      targetY = newValue;
      Rectangle visible = table.getVisibleRect();
      table.scrollRectToVisible(new Rectangle(visible.x, targetY, visible.width, table.getRowHeight()));
   }

   /**
    * Display error data information on 'Error Message Panel'.
    * 
    * @param name
    *            name of column with highest error
    * @param error
    *            Approximation error in the column
    */
   private void showErrorData(String name, double error) {
      // NaN marks a failed run: name holds the error text with newlines turned into spaces, or
      // "internal error" if null, and every result button is hidden.
      if (Double.isNaN(error)) {
         // initialization failed
         String msg = "internal error";
         if (name != null) {
            msg = name.replaceAll("\\\n", " ");
         }
         execMessQual.setText(msg);
         execMessQual.setVisible(true);
         btnError.setVisible(false);
         btnVisualize.setVisible(false);
         saveBtn.setVisible(false);
         resetBtn.setVisible(false);
         reInitBtn.setVisible(false);
         coeffs.setText("");
         card.show(topPanel, STATUS_MESSAGE);
         return;
      }
      saveBtn.setVisible(true);
      resetBtn.setVisible(true);
      if (dialog != null) {
         reInitBtn.setVisible(true);
      }
      String errorMsg;
      // A negative error means no analysis was done; the summary says so and the error button
      // stays hidden.
      if (error < 0) {
         errorMsg = ResMgr.getMessage(CLASS, 59542, "Error analysis was not performed, error data is not available!");
         execMessQual.setVisible(true);
         execMessQual.setText(errorMsg);
         btnError.setVisible(false);
      }
      else {
         // The error is a percent: {1} is it as a fraction and {2} is it rounded half up to an
         // integer, so 12.6 gives 0.126 and 13.
         Object[] params = new Object[] {name, new Double(error / 100),
               new Integer((int) (error + 0.5))};
         errorMsg = ResMgr.getMessage(CLASS, 56500, "Maximum prediction error = {1}\n"
               + "({2}% of range for {0}) ", params);
         execMessQual.setText(errorMsg);
         execMessQual.setVisible(true);
         if (!inRtGateway) {
            btnError.setVisible(true);
         }
      }
      // Switches to the status card, reloads the coefficient text and selects the coefficients tab
      // (index 3).
      card1.show(InitDialogPanel.this, STATUS_PANEL);
      try {
         VariableCollection props = approxModel.getTechniquePlugin().getPropertyVarCollection();
         // the call below may take a while
         coeffs.setText(super.approxTechnique.getDisplayCoeffData(super.inputs, super.outputs, props));
         coeffs.setCaretPosition(0);
         tabs.setSelectedIndex(3);
      } catch (IException e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 44269,
               "Could not get coeff data from approximation"));
      }
   }

   /**
    * Re-initialize approximation from dialog. This is only available from an
    * approximation dialog. Call {@link ApproximationPanel#applyChanges()} to
    * update Approximation model and, if needed, initialize Approximation.
    */
   private void reInitialize() {
      // Uses the technique's re-initialization panel in a modal dialog owned by the parent dialog,
      // or falls back to the full editor when the technique has none. OK applies the changes, then
      // stores and reconfigures the technique and restarts the run; if applyChanges returns false
      // the editor is opened instead.
      ApproximationPanel panel = null;
      try {
         panel = approxTechnique.getReinitializationPanel();
         if (panel == null) {
            dialog.editApproximation();
            return;
         }
         Border border = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
         ((JComponent) panel).setBorder(border);
         final JDialog dlg = new JDialog(dialog, ResMgr.getMessage(CLASS, 60057, "Re-Initialize Approximation"), true);
         final ApproximationPanel reInitPanel = panel;
         Container contentPane = dlg.getContentPane();
         contentPane.setLayout(new GridBagLayout());
         JButton cancelBtn = new JButton(ResMgr.getMessage(CLASS, 66885, "Cancel"));
         cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               dlg.dispose();
            }
         });
         JButton okBtn = new JButton(ResMgr.getMessage(CLASS, 46482, "OK"));
         okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               try {
                  if (reInitPanel.applyChanges()) {
                     approxTechnique.store(approxModel.getTechniquePlugin(), approxModel, inputs,
                           outputs);
                     approxModel.setInputVariables(inputs);
                     approxModel.setOutputVariables(outputs);
                     // The cached technique instance is cleared, fetched again and configured with
                     // the stored settings before runInitialization uses approxTechnique.
                     approxModel.setTechniqueInstance(null);
                     approxTechnique = approxModel.getTechniqueInstance();
                     approxTechnique.configure(approxModel.getTechniquePlugin(), approxModel, inputs,
                           outputs);
                     runInitialization();
                  } else {
                     dialog.editApproximation();
                  }
               } catch (Exception exc) {
                  ExceptionHandler.showSystemError(dlg, exc,
                        new IString(CLASS, 85497, "Failed to re-initialize approximation"));
               }
               // The dialog is disposed after OK whether the re-initialization succeeded, failed
               // or opened the editor.
               dlg.dispose();
            }
         });
         Utility.sizeButtons(new JButton[] {okBtn, cancelBtn});
         contentPane.add((JComponent) panel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
               GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
         contentPane.add(okBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
               GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
         contentPane.add(cancelBtn, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
         dlg.setSize(500, 350);
         Utility.centerWindow(dialog, dlg);
         dlg.setVisible(true);
      }
      catch (Exception e) {
         ExceptionHandler.showSystemError(this, e, new IString(CLASS, 85497,
               "Failed to re-initialize approximation"));
      }
   }
}
