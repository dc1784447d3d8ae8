/*
 * Builds a Swing panel that shows one job in three tabs: overview fields, sizing figures, and a
 * run-summary tree table with a details table beside it. A caller passes a JobInfoValue to
 * setJobInfoValue, which keeps a copy without the zipped model XML, fills the text fields, decides
 * whether the rerun and size buttons show, and hands the job's work item summary to
 * setWorkItemSummary. That method refreshes the sizing fields, rebuilds the tree of SummaryNode
 * objects and flips a card layout between the tree and a "no summary" message. Selecting a tree
 * row pushes that node's summary into the details table. Subclasses supply rerun behaviour and
 * messages through protected hooks whose base versions do nothing.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.SDKUtils;
import com.elranex.common.ScaledNumber;
import com.elranex.common.gui.EButton;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETable;
import com.elranex.common.gui.ETableHeader;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.ETreeTable;
import com.elranex.common.gui.ETreeTableModel;
import com.elranex.common.gui.listener.EActionListener;
import com.elranex.common.i18n.DateTimeUtils;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.DateGroupingUtil;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.Utils;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.pse.JobInfoValue;
import com.elranex.sdk.pse.JobNotFoundException;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.PSEUtils;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.ComponentWorkItemSummary;
import com.elranex.sdk.runtime.ComponentWorkItemSummaryDetails;
import com.elranex.sdk.runtime.ResultDataSizeSummary;
import com.elranex.sdk.runtime.WorkItemSummary;
import com.elranex.sdk.runtime.WorkItemSummaryDetails;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;
import com.elranex.system.sdk.runtime.JobInfoValues;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Panel whose widgets live in fields, so the page builders, setJobInfoValue and the listeners all
 * act on the same instances; the mode passed at construction fixes which buttons can ever appear.
 */
public class JobDetailsBean extends JPanel {
	/**
	 * Passed as the owner class to every ResMgr, IconMgr and IString lookup in this file,
	 * including those made from the inner classes.
	 */
	private static final transient Class CLASS = JobDetailsBean.class;
	
    // Modes
	public static int LOG_PANEL_MODE = 0;
	public static int JOB_MANAGER_MODE = 1;
    
    // Card names for work item view
	private static final String PANEL_SUMMARY = "summaryPanel";
    private static final String PANEL_NO_SUMMARY = "noSummaryPanel";

	private JTextField txtModelName;
    private JTextField txtModelVersion;
	private JTextField txtJobId;
	private JTextField txtJobName;
	private JTextField txtUserName;
	private ETextField txtRandomSeed;
	private ETextField txtParentJobId;
	private JLabel statusLabel;
	private EButton getJobSizeButton;
	private EButton rerunButton;
    private JButton editNameButton;
    /**
     * Holds a rebuilt copy of the last job passed in, with its zipped model XML cleared; null
     * means no job is shown, and editName, doUpdateJobSize and the button listeners check for that
     * before using the id.
     */
    private JobInfoValue jobInfoValue = null;
	
	// Job sizing info
	private JTextField txtJobStart;
	private JTextField txtJobEnd;
	private JTextField txtJobDuration;
	private JTextField txtDbBytes;
	private JTextField txtDiskBytes;
	private JTextField txtTotalBytes;

	// Work item summary widgets
	private ETreeTable componentWorkItemTable;
	private ETable componentWorkItemDetailsTable;
	/**
	 * Tree model behind the left-hand table; its root is replaced on each setWorkItemSummary call.
	 */
	private ComponentWorkItemTableModel componentWorkItemTableModel;
	/**
	 * Table model behind the right-hand details table; handleWorkItemSelection sets which summary
	 * it reads.
	 */
	private ComponentWorkItemDetailsTableModel componentWorkItemDetailsTableModel;
	private JScrollPane componentWorkItemScrollPane;
	/**
	 * Switches summaryPanel between the tree table page and the no-summary label page.
	 */
	private CardLayout cardLayout;
	private JLabel noSummaryLbl;
	private JPanel summaryPanel;

    /**
     * Set once in the constructor and checked twice: setJobInfoValue needs it to show the rerun
     * button and the rerun listener needs it before calling rerunJob.
     */
    private boolean rerunEnabled = false;

	private JTabbedPane tabbedPane;
	
	// Where this bean is used (LOG_PANEL_MODE or JOB_MANAGER_MODE)
	private int mode;

	/**
	 * Construct a JobDetailsBean
	 */
	public JobDetailsBean(int mode) {
		// Every widget is created here before jbInit runs, because the page builders configure and
		// lay out these fields and would fail on nulls otherwise.
		txtModelName = new JTextField();
        txtModelVersion = new JTextField();
		txtJobId = new JTextField();
		txtJobName = new JTextField();
		txtUserName = new JTextField();
		txtRandomSeed = new ETextField();
		txtParentJobId = new ETextField();
        statusLabel = new JLabel();
        getJobSizeButton = new EButton(ResMgr.getMessage(CLASS, 82294, "Get Current Size"));
        rerunButton = new EButton(ResMgr.getMessage(CLASS, 34320, "Rerun Job"));
        editNameButton =  new JButton(IconMgr.getIcon(CLASS, "sdk/resources/edit.gif"));
        txtJobStart = new JTextField();
        txtJobEnd = new JTextField();
        txtJobDuration = new JTextField();
        txtDbBytes = new JTextField();
        txtDiskBytes = new JTextField();
        txtTotalBytes = new JTextField();
        componentWorkItemTable = new ETreeTable();
        componentWorkItemDetailsTable = new ETable();
        componentWorkItemTableModel = new ComponentWorkItemTableModel();
        componentWorkItemDetailsTableModel = new ComponentWorkItemDetailsTableModel();
        componentWorkItemScrollPane = new JScrollPane();
	    noSummaryLbl = new JLabel();
        
        cardLayout = new CardLayout();
	    summaryPanel = new JPanel(cardLayout);
        tabbedPane = new JTabbedPane();
	    
		// mode must be assigned before jbInit, since buildJobSizingPage reads it to decide whether
		// the job size button joins the layout.
		this.mode = mode;
        this.rerunEnabled = (mode == LOG_PANEL_MODE);
	    
		// Any exception from building the pages is only printed to standard error, and the
		// constructor still returns the panel in whatever state it reached.
		try {
			jbInit();
		}			
        catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Initialize this GUI
	 */
	private void jbInit() throws Exception {
        
        // The overview page is built first because its preferred size is copied onto the card
        // panel below; the run summary page must exist before its card is added.
        JPanel tabPanel1 = buildJobOverviewPage();
        JPanel tabPanel2 = buildJobSizingPage();
        JPanel tabPanel3 = buildJobRunSummaryPage();
	    JPanel tabPanel4 = buildNoJobRunSummaryPage();

        // Give the card panel the same preferred size as the overview tab.
	    summaryPanel.setPreferredSize(tabPanel1.getPreferredSize());

        summaryPanel.add(PANEL_SUMMARY, tabPanel3);
	    summaryPanel.add(PANEL_NO_SUMMARY, tabPanel4);

        // The no-summary card is shown first; setWorkItemSummary switches to the tree card only
        // when it gets a non-null summary.
        cardLayout.show(summaryPanel, PANEL_NO_SUMMARY);
	    
	    tabbedPane.addTab(ResMgr.getMessage(CLASS, 24884, "Job Overview"), tabPanel1);
	    tabbedPane.addTab(ResMgr.getMessage(CLASS, 81570, "Job Sizing"), tabPanel2);
	    tabbedPane.addTab(ResMgr.getMessage(CLASS, 30975, "Run Summary"), summaryPanel);

	    // Now populate the base layout - just the tabbed pane
        this.setLayout(new BorderLayout());
	    this.add(tabbedPane, BorderLayout.CENTER);
        
        // Starts the bean in its empty state: sizing fields read N/A, the no-summary message is
        // filled in, and the tree holds a single node with an empty path.
        setWorkItemSummary(null);
	}
    
    /**
     * @return Page shown when there is no run summary
     */
    private JPanel buildNoJobRunSummaryPage() {
        // A single label that fills the page and stays centred; its text is written later by
        // setWorkItemSummary.
        JPanel result = new JPanel(new GridBagLayout());

	    
	    result.add(noSummaryLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        return result;
    }

    /**
     * @return Run Summary Page
     */
    private JPanel buildJobRunSummaryPage() {
        // The model is set first so the six columns exist; the index lookups below for columns 0
        // to 3 depend on ComponentWorkItemTableModel's column order.
        componentWorkItemTable.setModel(componentWorkItemTableModel);
        componentWorkItemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        componentWorkItemTable.setAutoCreateColumnsFromModel(true);
        componentWorkItemTable.getSelectionModel().addListSelectionListener(compWorkItemSelectionListener);
        componentWorkItemTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        ((JLabel)(componentWorkItemTable.getDefaultRenderer(String.class))).setHorizontalAlignment(JLabel.RIGHT);
        
        componentWorkItemScrollPane.setViewportView(componentWorkItemTable);
        
        // Set the component path column
        int colIdx = 0;
        // Column 0 holds the component path and becomes the tree column; it may grow without limit
        // so the resize listener can hand it the spare width.
        TableColumn col = componentWorkItemTable.getColumnModel().getColumn(colIdx);
        
        col.setMinWidth(100);
        col.setMaxWidth(Integer.MAX_VALUE);
        
        // The listener sits on the bean itself, so any resize of the panel recomputes the tree
        // column's preferred width.
        this.addComponentListener(resizeListener);
        
        // Separate SummaryRenderer instances draw and edit the tree column, so the two never share
        // label state.
        componentWorkItemTable.setTreeColumn(col);
        componentWorkItemTable.setTreeCellEditor(new SummaryRenderer());
        componentWorkItemTable.setTreeCellRenderer(new SummaryRenderer());

        // Set initial column widths
        colIdx = 1;
        // Count, Min and Max are held between 50 and 75 pixels; Mean and Work Time keep the
        // default widths.
        componentWorkItemTable.getColumnModel().getColumn(colIdx).setMaxWidth(75);
        componentWorkItemTable.getColumnModel().getColumn(colIdx).setMinWidth(50);
        componentWorkItemTable.getColumnModel().getColumn(++colIdx).setMaxWidth(75);
        componentWorkItemTable.getColumnModel().getColumn(colIdx).setMinWidth(50);
        componentWorkItemTable.getColumnModel().getColumn(++colIdx).setMaxWidth(75);
        componentWorkItemTable.getColumnModel().getColumn(colIdx).setMinWidth(50);

	    // Sorting is switched off for every column so rows stay in tree order; the cast requires
	    // the table header to be an ETableHeader.
	    int numCols = componentWorkItemTable.getColumnCount();
	    ETableHeader h = (ETableHeader)componentWorkItemTable.getTableHeader();
	    
	    for (int i=0; i<numCols; ++i)
	    	h.setColumnSortable(i, false);
        
        componentWorkItemDetailsTable.setModel(componentWorkItemDetailsTableModel);
        componentWorkItemDetailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        componentWorkItemDetailsTable.setAutoCreateColumnsFromModel(true);
        componentWorkItemDetailsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        JScrollPane componentWorkItemDetailsScrollPane = new JScrollPane();
        componentWorkItemDetailsScrollPane.setViewportView(componentWorkItemDetailsTable);
        // The minimum size keeps the details pane from being squeezed out when the split divider
        // is dragged.
        componentWorkItemDetailsScrollPane.setMinimumSize(new Dimension(343, 128));
        
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        sp.setLeftComponent(componentWorkItemScrollPane);
        sp.setRightComponent(componentWorkItemDetailsScrollPane);
        // A resize weight of 1.0 gives all extra width to the tree table on the left while the
        // details pane keeps its width.
        sp.setResizeWeight(1.0);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.add(sp, BorderLayout.CENTER);

        return panel;
    }

    /**
     * @return Job Sizing Page
     */
    private JPanel buildJobSizingPage() {
        
	    // Lays out two label and field pairs per row: timing in columns 0 and 1, storage sizes in
	    // columns 2 and 3.
	    JLabel jobStartLabel = new JLabel(ResMgr.getMessage(CLASS, 28647, "Job Started"), JLabel.RIGHT);
	    JLabel jobEndLabel = new JLabel(ResMgr.getMessage(CLASS, 33382, "Job Ended"), JLabel.RIGHT);
	    JLabel jobDurationLabel = new JLabel(ResMgr.getMessage(CLASS, 51135, "Job Duration"), JLabel.RIGHT);
	    JLabel sizeInDbLabel = new JLabel(ResMgr.getMessage(CLASS, 59712, "Size in DB"), JLabel.RIGHT);
	    JLabel sizeOfManagedFilesLabel = new JLabel(ResMgr.getMessage(CLASS, 15916, "Managed Files"), JLabel.RIGHT);
	    JLabel totalSizeLabel = new JLabel(ResMgr.getMessage(CLASS, 77853, "Total Size"), JLabel.RIGHT);
	    
	    String jobStartBeanMsg = ResMgr.getMessage(CLASS, 7805, "The time the Job started.");
	    String jobEndBeanMsg = ResMgr.getMessage(CLASS, 17711, "The time the Job ended.");
	    String jobDurationBeanMsg = ResMgr.getMessage(CLASS, 17711, "The time the Job ended.");
	    String sizeInDbBeanMsg = ResMgr.getMessage(CLASS, 34684, "The size of the job in the database");
	    String managedFilesBeanMsg = ResMgr.getMessage(CLASS, 4886, "The size of all the job''s managed files");
	    String totalSizeBeanMsg = ResMgr.getMessage(CLASS, 81342, "The total size of the job");

	    // Labels
	    jobStartLabel.setToolTipText(jobStartBeanMsg);
	    jobEndLabel.setToolTipText(jobEndBeanMsg);
	    jobDurationLabel.setToolTipText(jobDurationBeanMsg);
	    sizeInDbLabel.setToolTipText(sizeInDbBeanMsg);
	    sizeOfManagedFilesLabel.setToolTipText(managedFilesBeanMsg);
	    totalSizeLabel.setToolTipText(totalSizeBeanMsg);

	    // Fields
	    txtJobStart.setToolTipText(jobStartBeanMsg);
	    txtJobEnd.setToolTipText(jobEndBeanMsg);
	    txtJobDuration.setToolTipText(jobDurationBeanMsg);
	    txtDbBytes.setToolTipText(sizeInDbBeanMsg);
	    txtDiskBytes.setToolTipText(managedFilesBeanMsg);
	    txtTotalBytes.setToolTipText(totalSizeBeanMsg);
	    // These fields only display values set by setJobInfoValue and updateJobSize.
	    txtJobStart.setEditable(false);
	    txtJobEnd.setEditable(false);
	    txtJobDuration.setEditable(false);
	    txtDbBytes.setEditable(false);
	    txtDiskBytes.setEditable(false);
	    txtTotalBytes.setEditable(false);
	    
	    Color bgColor = UIManager.getColor("TextField.background");
	    txtJobStart.setBackground(bgColor);
	    txtJobEnd.setBackground(bgColor);
	    txtJobDuration.setBackground(bgColor);
	    txtDbBytes.setBackground(bgColor);
	    txtDiskBytes.setBackground(bgColor);
	    txtTotalBytes.setBackground(bgColor);
	    // Non-opaque fields let the panel background show through, so they read as display text
	    // rather than input boxes.
	    txtJobStart.setOpaque(false);
	    txtJobEnd.setOpaque(false);
	    txtJobDuration.setOpaque(false);
	    txtDbBytes.setOpaque(false);
	    txtDiskBytes.setOpaque(false);
	    txtTotalBytes.setOpaque(false);
	    
	    JPanel jobSizingPanel = new JPanel();
	    
	    jobSizingPanel.setLayout(new GridBagLayout());
	    jobSizingPanel.add(jobStartLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobSizingPanel.add(jobEndLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobSizingPanel.add(jobDurationLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    // An empty label on row 3 spanning all four columns with weight 1 takes up the spare space
	    // and keeps the three data rows at the top.
	    jobSizingPanel.add(new JLabel(), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        
	    jobSizingPanel.add(txtJobStart, new GridBagConstraints(1, 0, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	    jobSizingPanel.add(txtJobEnd, new GridBagConstraints(1, 1, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	    jobSizingPanel.add(txtJobDuration, new GridBagConstraints(1, 2, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        
	    jobSizingPanel.add(sizeInDbLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobSizingPanel.add(sizeOfManagedFilesLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobSizingPanel.add(totalSizeLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	    jobSizingPanel.add(txtDbBytes, new GridBagConstraints(3, 0, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobSizingPanel.add(txtDiskBytes, new GridBagConstraints(3, 1, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobSizingPanel.add(txtTotalBytes, new GridBagConstraints(3, 2, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        
	    // In LOG_PANEL_MODE the button is never added, so setVisibilityJobSizeButton can only make
	    // it appear in the other modes.
	    if (mode != LOG_PANEL_MODE)
		    jobSizingPanel.add(getJobSizeButton, new GridBagConstraints(3, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Hidden until setVisibilityJobSizeButton finds a job status that allows it.
		getJobSizeButton.setVisible(false);

        return jobSizingPanel;
    }

    /**
     * @return Job Overview Page
     */
    private JPanel buildJobOverviewPage() {
        
	    // Builds the overview grid: job name, id, model name and version on the left, user, random
	    // seed and status on the right, plus the tooltips and listeners for all three buttons.
	    JLabel jobNameLabel = new JLabel(ResMgr.getMessage(CLASS, 51304, "Job Name"), JLabel.RIGHT);
	    JLabel jobIdLabel = new JLabel(ResMgr.getMessage(CLASS, 24991, "Job ID"), JLabel.RIGHT);
	    JLabel modelNameLabel = new JLabel(ResMgr.getMessage(CLASS, 6881, "Model Name"), JLabel.RIGHT);
	    JLabel modelVersionLabel = new JLabel(ResMgr.getMessage(CLASS, 9795, "Model Version"), JLabel.RIGHT);
	    JLabel userNameLabel = new JLabel(ResMgr.getMessage(CLASS, 97223, "User Name"), JLabel.RIGHT);
	    ELabel randomSeedLabel = new ELabel(ResMgr.getMessage(CLASS, 54090, "Random Seed"), JLabel.RIGHT);
	    JLabel statusLblLabel = new JLabel(ResMgr.getMessage(CLASS, 70188, "Status"), JLabel.RIGHT);

	    String modelNameBeanMsg = ResMgr.getMessage(CLASS, 50847, "Displays the model name associated with this Job.");
	    String jobIdBeanMsg = ResMgr.getMessage(CLASS, 33814, "Displays the Job's ID.");
	    String jobNameBeanMsg = ResMgr.getMessage(CLASS, 29257, "Displays the name of this Job.");
	    String modelVersionBeanMsg = ResMgr.getMessage(CLASS, 66490, "Displays the version of the model associated with this Job.");
	    String userNameBeanMsg = ResMgr.getMessage(CLASS, 95573, "Displays the name of the user who ran this Job.");
	    String statusLblBeanMsg = ResMgr.getMessage(CLASS, 29860, "The completion status of Job.");
	    String randomSeedBeanMsg = ResMgr.getMessage(CLASS, 626, "This is the Seed used to seed the random generator for this Job.");
	    String getJobSizeButtonMsg = ResMgr.getMessage(CLASS, 1149, "This button queries the current size of a running job.");
	    String rerunMsg = ResMgr.getMessage(CLASS, 7281, "This button submits the job to be Rerun.");

	    modelNameLabel.setToolTipText(modelNameBeanMsg);
	    jobIdLabel.setToolTipText(jobIdBeanMsg);
	    jobNameLabel.setToolTipText(jobNameBeanMsg);
	    modelVersionLabel.setToolTipText(modelVersionBeanMsg);
	    userNameLabel.setToolTipText(userNameBeanMsg);
	    statusLblLabel.setToolTipText(statusLblBeanMsg);
	    randomSeedLabel.setToolTipText(randomSeedBeanMsg);
	    txtModelName.setToolTipText(modelNameBeanMsg);
	    txtJobId.setToolTipText(jobIdBeanMsg);
	    txtJobName.setToolTipText(jobNameBeanMsg);
	    txtModelVersion.setToolTipText(modelVersionBeanMsg);
	    txtUserName.setToolTipText(userNameBeanMsg);
	    statusLabel.setToolTipText(statusLblBeanMsg);
	    txtRandomSeed.setToolTipText(randomSeedBeanMsg);
	    getJobSizeButton.setToolTipText(getJobSizeButtonMsg);
	    rerunButton.setToolTipText(rerunMsg);
	    // Stays hidden until setJobInfoValue finds both a rerunnable job and rerun enabled.
	    rerunButton.setVisible(false);
	    
	    // A non-floating toolbar gives the edit button toolbar styling next to the job name field.
	    JToolBar toolBar = new JToolBar();
	    toolBar.setFloatable(false);
        
	    toolBar.add(editNameButton);
	    
	    // The name field takes all the spare width and the edit button keeps its natural size at
	    // the right.
	    JPanel jobNamePanel = new JPanel(new GridBagLayout());
	    jobNamePanel.add(txtJobName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	    jobNamePanel.add(toolBar, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	    // The status icon and text fill the row and the rerun button sits to their right when it
	    // is visible.
	    JPanel statusLabelPanel = new JPanel(new GridBagLayout());
	    statusLabelPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	    statusLabelPanel.add(rerunButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	    txtModelName.setEditable(false);
        txtModelVersion.setEditable(false);
	    txtJobId.setEditable(false);
	    txtJobName.setEditable(false);
	    txtJobEnd.setEditable(false);
	    txtJobDuration.setEditable(false);
	    txtJobStart.setEditable(false);
	    txtUserName.setEditable(false);
	    txtRandomSeed.setEditable(false);
	    txtParentJobId.setEditable(false);
	    
	    Color bgColor = UIManager.getColor("TextField.background");
	    txtModelName.setBackground(bgColor);
        txtModelVersion.setBackground(bgColor);
	    txtJobId.setBackground(bgColor);
	    txtJobName.setBackground(bgColor);
	    txtJobEnd.setBackground(bgColor);
	    txtJobDuration.setBackground(bgColor);
	    txtJobStart.setBackground(bgColor);
	    txtUserName.setBackground(bgColor);
	    txtRandomSeed.setBackground(bgColor);
	    txtParentJobId.setBackground(bgColor);
	    txtModelName.setOpaque(false);
        txtModelVersion.setOpaque(false);
	    txtJobId.setOpaque(false);
	    txtJobName.setOpaque(false);
	    txtJobEnd.setOpaque(false);
	    txtJobDuration.setOpaque(false);
	    txtJobStart.setOpaque(false);
	    txtUserName.setOpaque(false);
	    txtRandomSeed.setOpaque(false);
	    txtParentJobId.setOpaque(false);
        
	    // Listeners are attached once here; each checks for a loaded job before it acts.
	    getJobSizeButton.addActionListener(getJobSizeButtonListener);
        rerunButton.addActionListener(rerunButtonListener);
        editNameButton.addActionListener(editNameButtonListener);
        
        // The edit button starts hidden; a caller must call setEnableEditing(true) to show it.
        setEnableEditing(false);
        
	    JPanel jobDetails = new JPanel();
	    
	    jobDetails.setLayout(new GridBagLayout());
	    jobDetails.add(jobNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(jobIdLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(modelNameLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(modelVersionLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    // Filler row 4 spans all columns with weight 1 and pushes the four data rows to the top of
	    // the tab.
	    jobDetails.add(new JLabel(), new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        
	    jobDetails.add(jobNamePanel, new GridBagConstraints(1, 0, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	    jobDetails.add(txtJobId, new GridBagConstraints(1, 1, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	    jobDetails.add(txtModelName, new GridBagConstraints(1, 2, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	    jobDetails.add(txtModelVersion, new GridBagConstraints(1, 3, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        
	    jobDetails.add(userNameLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(randomSeedLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    // An empty label across columns 2 and 3 on row 2 leaves that row's right-hand side blank,
	    // so Status lines up with Model Version.
	    jobDetails.add(new JLabel(), new GridBagConstraints(2, 2, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(statusLblLabel, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	    jobDetails.add(txtUserName, new GridBagConstraints(3, 0, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(txtRandomSeed, new GridBagConstraints(3, 1, 1, 1, .1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	    jobDetails.add(statusLabelPanel, new GridBagConstraints(3, 3, 1, 1, 0.1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        
	    return jobDetails;
    }

    /**
     * Hook run after a rename has been sent to SysPSE; the base version does nothing, and anything
     * it throws reaches the edit button listener.
     */
    protected void jobInfoUpdated() throws Exception {
        
    }
    /**
     * Prompts the user for a new job name and stores it.
     */
    private void editName() throws Exception {
        if (jobInfoValue == null) {
            JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 39088, "No job selected."));
            return;
        }
        
        String current = jobInfoValue.getDesc();
        
        // Allow the user to edit the job name
        String result = (String) JOptionPane.showInputDialog(this,
												             ResMgr.getMessage(CLASS, 72735, "Provide a new name for the job:"),
		                                                     ResMgr.getMessage(CLASS, 14412, "Rename Job"),
                                                             JOptionPane.PLAIN_MESSAGE,
                                                             null,
                                                             null,
                                                             current);
        
        // A null result means the dialog was cancelled and ends the loop; whitespace-only text
        // counts as blank and brings the prompt back.
        while (result != null && result.trim().equals("")) {
            JOptionPane.showMessageDialog(this,
                                          ResMgr.getMessage(CLASS, 28824, "Job name cannot be blank.  Please enter a valid job name."));
            
        	result = (String) JOptionPane.showInputDialog(this,
		                                                  ResMgr.getMessage(CLASS, 72735, "Provide a new name for the job:"),
		                                                  ResMgr.getMessage(CLASS, 14412, "Rename Job"),
                                                          JOptionPane.PLAIN_MESSAGE,
                                                          null,
                                                          null,
                                                          current);
        }
    
        // Cancelling or submitting the same name changes nothing. The field is updated before the
        // SysPSE call, so a failing setJobName leaves the new name on screen and the exception
        // goes to the listener.
        if (result != null && !current.equals(result)) {
            txtJobName.setText(result);

            if (jobInfoValue != null) {
            	String id = jobInfoValue.getId();
            	
                SysPSE.getPSE().setJobName(id, result);
				jobInfoUpdated();
            }
        }
    }
    
    /**
     * Handles a selection change in the component work item table. 
     */
    private void handleWorkItemSelection() {
        DefaultListSelectionModel dlsm = (DefaultListSelectionModel)componentWorkItemTable.getSelectionModel();
        int idx = dlsm.getMinSelectionIndex();
        
        // The component summary is cleared first so an empty selection leaves no component
        // details; the job-level summary is only replaced when a node is found.
        componentWorkItemDetailsTableModel.setComponentWorkItemSummary(null);
        if (idx > -1) {
            // Column 0 of the tree model returns the node itself, which is why this cast works. A
            // component node carries a component summary and a null job summary; the top node
            // carries the reverse.
            SummaryNode s = (SummaryNode)componentWorkItemTable.getValueAt(idx, 0);
            if (s != null) {
                componentWorkItemDetailsTableModel.setComponentWorkItemSummary(s.getComponentWorkItemSummary());
                componentWorkItemDetailsTableModel.setWorkItemSummary(s.getWorkItemSummary());
            }
        }

        // The details model fires no events itself, so the table is told directly that all its
        // data changed and is then laid out and repainted.
        componentWorkItemDetailsTable.tableChanged(new TableModelEvent(componentWorkItemDetailsTable.getModel()));
        componentWorkItemDetailsTable.invalidate();
        componentWorkItemDetailsTable.validate();
        componentWorkItemDetailsTable.repaint();
    }

    /**
     * Shows or hides the edit button; lockEditing and unlockEditing only enable or disable it and
     * leave visibility alone.
     */
    public void setEnableEditing(boolean enableEditing) {
        editNameButton.setVisible(enableEditing);
    }

    public void lockEditing() {
        editNameButton.setEnabled(false);
    }

    public void unlockEditing() {
        editNameButton.setEnabled(true);
    }

	public void clear() throws Exception {
        
    }

    /**
     * A null job goes through the three-argument version and also clears the status text and
     * selections; a real job passes its own status and completion code.
     */
    public void setJobInfoValue(JobInfoValue jobInfoValue) throws PSEException {
        if (jobInfoValue == null) {
            setJobInfoValue(null, 0, 10);
            statusLabel.setIcon(null);
            statusLabel.setText("");
            rerunButton.setVisible(false);
            
            componentWorkItemTable.getSelectionModel().clearSelection();
            componentWorkItemDetailsTable.getSelectionModel().clearSelection();

            setWorkItemSummary(null);
            componentWorkItemTable.tableChanged(new TableModelEvent(componentWorkItemTable.getModel()));
            componentWorkItemTable.invalidate();
            componentWorkItemTable.validate();
            componentWorkItemTable.repaint();
        }
        else {
            setJobInfoValue(jobInfoValue, jobInfoValue.getStatus(), jobInfoValue.getCc());
        }
    }
    
    /**
     * Fills every tab from the given job, or clears every tab when it is null, and then always
     * refreshes the tree table.
     */
    public void setJobInfoValue(JobInfoValue jobInfoValue, int jobStatus, int jobCc) throws PSEException {
        
        componentWorkItemTable.getSelectionModel().clearSelection();
        componentWorkItemDetailsTable.getSelectionModel().clearSelection();
        
        if (jobInfoValue != null) {

            // The stored copy has its zipped model and sub-model XML set to null; the fields below
            // still read from the argument passed in.
            JobInfoValues.Builder jobInfoValueBuilder = JobInfoValues.getBuilder(jobInfoValue);
            jobInfoValueBuilder.setZippedModelXML(null);
            jobInfoValueBuilder.setZippedSubModelXML(null);
            this.jobInfoValue = jobInfoValueBuilder.build();
            unlockEditing();
        
    		// Populate the UI fields with what we've found
    		txtModelName.setText(jobInfoValue.getModelName());
            
            if (jobInfoValue.getModelVersion() != null)
                txtModelVersion.setText(jobInfoValue.getModelVersion().toString());
            else
                txtModelVersion.setText("");
            
    		txtJobId.setText(jobInfoValue.getId());
    		txtJobName.setText(jobInfoValue.getDesc());
    		// The seed is shown as a plain decimal long, so a seed of 0 shows as "0" and never as
    		// blank.
    		txtRandomSeed.setText(Long.toString(jobInfoValue.getRandomSeed()));
    		txtParentJobId.setText(jobInfoValue.getRerunJobId());
    		txtUserName.setText(jobInfoValue.getUser());
            
    		Date jobStartDate = jobInfoValue.getStarted();
    		Date jobEndDate = jobInfoValue.getEnded();
            
    		if (jobStartDate != null)
    		    txtJobStart.setText(DateTimeUtils.getDateTimeAsString(jobStartDate));
    		else
    		    txtJobStart.setText("");
            
    		if (jobEndDate != null)
    		    txtJobEnd.setText(DateTimeUtils.getDateTimeAsString(jobEndDate));
    		else
    		    txtJobEnd.setText("");

    		// Duration needs both dates; the gap in milliseconds goes to elapsedTime, for example
    		// a start at 10:00:00 and an end at 10:01:30 gives 90000.
    		if ((jobStartDate != null) && (jobEndDate != null)) {
    			String str = DateGroupingUtil.elapsedTime((jobEndDate.getTime() - jobInfoValue.getStarted().getTime()));
    			txtJobDuration.setText(str);
    		}
    		else {
    			txtJobDuration.setText("");
    		}
            
    		// Make sure the text fields begin at the left side of the
    		// field incase text is too long.
    		txtJobStart.setCaretPosition(0);
    		txtJobEnd.setCaretPosition(0);
            
    		// The status text comes from the icon's description, so the icon and its words always
    		// match.
    		ImageIcon jobStatusIcon = Utils.getIconForJobStatus(jobInfoValue);
    		statusLabel.setIcon(jobStatusIcon);
    		statusLabel.setText(jobStatusIcon.getDescription());
            
            // If either hook throws DtModelException the error is logged, the button stays hidden
            // and the tooltip is null; if only the message hook throws, the rerunnable result is
            // kept but the tooltip is still null.
            boolean isRerunnable = false;
            String message = null;
            try {
                isRerunnable = isJobRerunnable(jobInfoValue);
                message = getJobRerunnableMessage(jobInfoValue);
            } catch (DtModelException e) {
                SysLog.log(3, e, new IString(CLASS, 48978, "RerunJobHandler error determining if job is rerunable."));
            }

            // The button needs both a rerunnable job and a bean built in LOG_PANEL_MODE.
            rerunButton.setVisible(isRerunnable && rerunEnabled);
            rerunButton.setToolTipText(message);

    		setVisibilityJobSizeButton(jobInfoValue);

    		setWorkItemSummary(jobInfoValue.getWorkitemSummary());
        }
        else {
            // Disables the edit button, blanks every field on all three tabs and hides both action
            // buttons.
            lockEditing();
            
            // Set the field values
    		txtModelName.setText("");
            txtModelVersion.setText("");
    		txtJobId.setText("");
    		txtJobName.setText("");
    		txtRandomSeed.setText("");
    		txtParentJobId.setText("");
    		txtUserName.setText("");
    		txtJobStart.setText("");
    		txtJobEnd.setText("");
    		txtJobDuration.setText("");
    		txtDbBytes.setText("");
    		txtDiskBytes.setText("");
    		txtTotalBytes.setText("");
    		statusLabel.setIcon(null);
    		rerunButton.setVisible(false);
    		getJobSizeButton.setVisible(false);
    		setWorkItemSummary(null);
        }
        
		// Runs on both paths so the tree table picks up the new root built by setWorkItemSummary.
		componentWorkItemTable.tableChanged(new TableModelEvent(componentWorkItemTable.getModel()));
		componentWorkItemTable.invalidate();
		componentWorkItemTable.validate();
		componentWorkItemTable.repaint();
    }

    /*
     * The Job Size button is shown only for job status codes 2, 4 and 5.
     */
    private void setVisibilityJobSizeButton(JobInfoValue jobInfoValue) {
		boolean showGetJobSizeButton = false;

		// The status is read from the value passed in; after a size refresh that value is freshly
		// fetched, so the button hides once the job's status has moved off 2, 4 and 5.
		switch (jobInfoValue.getStatus()) {
			case 2 :
			case 4 :
			case 5 :
				showGetJobSizeButton = true;
                break;
            default :
                showGetJobSizeButton = false;
                break;
        }

        getJobSizeButton.setVisible(showGetJobSizeButton);
    }

    /**
	 * @param wis Work item summary information.
	 */
	private void updateJobSize(WorkItemSummary wis) {
    
		if (wis != null) {
		    ResultDataSizeSummary rdss = wis.getTotalResultDataSizeSummary();
    
		    ScaledNumber numValues = new ScaledNumber(rdss.getNumValues(), 0, null);
		    ScaledNumber dbSize = new ScaledNumber(rdss.getNumDbBytes(), 1, "B");
		    ScaledNumber diskSize = new ScaledNumber(rdss.getNumDiskBytes(), 1, "B");
		    // The total is built from the values of the two scaled numbers added together and then
		    // scaled again, so it matches the database and disk figures shown beside it.
		    ScaledNumber totalSize = new ScaledNumber(dbSize.getValue() + diskSize.getValue(), 1, "B");
        
		    txtDbBytes.setText(dbSize.toString());
		    txtDiskBytes.setText(diskSize.toString());
		    // The total field joins the scaled total size and the value count into one localized
		    // sentence.
		    txtTotalBytes.setText(ResMgr.getMessage(CLASS, 90504, "{0} in {1} values",
									                                											new Object[] {
																															totalSize.toString(),
											                                                						        		numValues.getValueStr()
																														})
									);
        
		    txtDbBytes.setToolTipText(ResMgr.getMessage(CLASS, 46815, "Bytes used in database for this job ({0} bytes)", dbSize.getValueStr()));
		    txtDiskBytes.setToolTipText(ResMgr.getMessage(CLASS, 71633, "Bytes in managed files for this job ({0} bytes)", diskSize.getValueStr()));
		    txtTotalBytes.setToolTipText(ResMgr.getMessage(CLASS, 92120, "Total storage bytes for this job ({0} bytes)", totalSize.getValueStr()));
		}
		else {
		    final String cNA = ResMgr.getMessage(CLASS, 83660, "N/A");
            
		    txtDbBytes.setText(cNA);
		    txtDiskBytes.setText(cNA);
		    txtTotalBytes.setText(cNA);
		}
	}

	/**
	 * Fetches the job's current work item summary and status from SysPSE by id; only the sizing
	 * fields and the size button change, and the run summary tree is not rebuilt.
	 */
	private void doUpdateJobSize() {
        
		if (this.jobInfoValue != null) {
            String id = this.jobInfoValue.getId();
            
		    try {
	            // Both lookups share one try, so if the summary lookup throws, the button
	            // visibility is not refreshed.
	            updateJobSize(SysPSE.getPSE().getJobWorkItemSummary(id));
	            setVisibilityJobSizeButton(SysPSE.getPSE().getJob(id, false));
            }
		    catch (JobNotFoundException e) {
		        SysLog.log(3, e, new IString(CLASS, 85443, "Error attempting to get job size for Job ''{0}''", id));
			}
		    catch (PSEException e) {
		        SysLog.log(3, e, new IString(CLASS, 85443, "Error attempting to get job size for Job ''{0}''", id));
            }
		}
	}

    /**
     * Runs editName and turns any exception it throws into an error dialog that names the job id.
     */
    private ActionListener editNameButtonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                editName();
            } catch (Exception e1) {
                ExceptionHandler.showSystemError(JobDetailsBean.this, e1,
                        new IString(CLASS, 79787, "Error renaming job ''{0}''", jobInfoValue.getId()));
            }
        }

    };
    
	/**
	 * EActionListener is built with a fallback error message; the inner catch handles exceptions
	 * that get past doUpdateJobSize, which already logs lookup failures itself.
	 */
	private EActionListener getJobSizeButtonListener = new EActionListener(this, new IString(CLASS, 92810, "Error getting Job size.")) {
		public void doActionPerformed (ActionEvent evt) {
		    if (jobInfoValue != null) {
		        String id = jobInfoValue.getId();

		        try {
		            doUpdateJobSize();
		        }
		        catch (Exception exc) {
		        	ExceptionHandler.showSystemError(JobDetailsBean.this, exc, new IString(CLASS, 46254, "Error getting job size for ''{0}''", id));
		        }
		    }
        }
	};

	/**
	 * rerunEnabled is checked again here, so rerunJob is never called from a bean that is not in
	 * LOG_PANEL_MODE.
	 */
	private EActionListener rerunButtonListener = new EActionListener(this, new IString(CLASS, 98445, "Error rerunning Job.")) {

        public void doActionPerformed(ActionEvent evt) {
            if (rerunEnabled && jobInfoValue != null) {
                String id = jobInfoValue.getId();

                try {
                	rerunJob(id);
                } catch (DtModelException e) {
                	ExceptionHandler.showSystemError(JobDetailsBean.this, e, new IString(CLASS, 50752, "Error rerunning job ''{0}''", id));
                }
            }
        }
	};
    
    /**
     * Adjusting events are skipped so a mouse drag causes one details refresh instead of one per
     * step.
     */
    private ListSelectionListener compWorkItemSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting())
                handleWorkItemSelection();
        }
    };

    // Lets the component path column take the width the other columns leave free
    private ComponentAdapter resizeListener = new ComponentAdapter() {
        // The tree column gets the scroll pane width minus columns 1 and 2 and a 25-pixel margin;
        // for example a 600-pixel pane with both columns at 75 pixels gives 425.
        public void componentResized(ComponentEvent e) {
            TableColumnModel colModel = componentWorkItemTable.getColumnModel();
            int width = componentWorkItemScrollPane.getWidth() - colModel.getColumn(1).getWidth()
                    - colModel.getColumn(2).getWidth() - 25;
            colModel.getColumn(0).setPreferredWidth(width);
        }
    };
    
	/**
	 * Refreshes the sizing fields, rebuilds the tree model and then chooses the card; when the
	 * summary is null the sizing fields read N/A.
	 */
	protected void setWorkItemSummary(WorkItemSummary wis) {
        
		updateJobSize(wis);
        
		componentWorkItemTableModel.setWorkItemSummary(wis);

		if (wis == null) {
		    // The bold HTML prefix is joined with getNoSummaryMsg, so a subclass can change only
		    // the reason part.
		    noSummaryLbl.setText(ResMgr.getMessage(CLASS, 33421, "<html><b>No Summary To Display: </b>") + getNoSummaryMsg());
		    cardLayout.show(summaryPanel, PANEL_NO_SUMMARY);
		}
		else {
            // The whole tree is expanded and row 0, the job-level node, is selected; the selection
            // listener then fills the details table with job totals.
            componentWorkItemTable.expandAll();
            componentWorkItemTable.setRowSelectionInterval(0, 0);
            cardLayout.show(summaryPanel, PANEL_SUMMARY);
        }
	}
    
    /**
     * Hook for the reason shown after the "No Summary To Display" prefix.
     */
    protected String getNoSummaryMsg() {
        return ResMgr.getMessage(CLASS, 56859, "Failed to load summary");
    }

	/**
	 * Hook called by the rerun listener; the base version does nothing.
	 */
	protected void rerunJob(String jobId) throws DtModelException {
		
	}

    /**
     * The base version returns false, so the rerun button stays hidden unless a subclass overrides
     * this.
     */
    protected boolean isJobRerunnable(JobInfoValue job) throws DtModelException {
        return false;
    }

    /**
     * Its result becomes the rerun button's tooltip; the base version returns null, which leaves
     * no tooltip.
     */
    protected String getJobRerunnableMessage(JobInfoValue job) throws DtModelException {
        return null;
    }
	
    /**
     * Tree node wrapping either one component's summary or the job-level summary; it splits the
     * component path once at construction so the tree builder can match parents by name.
     */
    private class SummaryNode extends DefaultMutableTreeNode {
        private ComponentWorkItemSummary cwis;
        
        // cwis is null for the top summary node, which uses wis instead.
        private WorkItemSummary wis;
        
        private String compPathStr;
        private String[] compPath;
        private String leafName;
        private String parentName;
        private int pathLen;
        
        public SummaryNode(ComponentWorkItemSummary cwis) {
            this.cwis = cwis;
            init();
        }

        public SummaryNode(WorkItemSummary wis) {
            this.wis = wis;
            init();
        }

        /**
         * Example: "m.a.x" gives compPath [m, a, x], pathLen 3, leafName "x" and parentName "m.a";
         * "m" gives pathLen 1 and parentName null. The job node uses the localized "Job" and a
         * node with neither summary uses "", which splits to a single empty segment.
         */
        private void init() {
            if (cwis != null)
                compPathStr = cwis.getCompPath();
            else if (wis != null)
                compPathStr = ResMgr.getMessage(CLASS, 88173, "Job");
            else
                compPathStr = "";
            
            // split takes a regex, so the dot is escaped to split on literal dots only.
            compPath = compPathStr.split("\\.");
            pathLen = compPath.length;
            leafName = pathLen > 1 ? compPath[pathLen - 1] : compPath[0];
            
            if (pathLen >= 2) {
                // Joins every segment except the last with dots, rebuilding the parent's full path
                // so it can be compared with another node's getComponentPath.
                parentName = new String();
                
                for (int i=0; i<(pathLen - 1); ++i) {
                    parentName += compPath[i];
                    if (i < (pathLen-2))
                        parentName += ".";
                }
            }
            else {
                parentName = null;
            }
        }
        
        public ComponentWorkItemSummary getComponentWorkItemSummary() {
            return cwis;
        }

        public WorkItemSummary getWorkItemSummary() {
            return wis;
        }

        public String getComponentPath() {
            return compPathStr;
        }

        public String[] getComponentPathArray() {
            return compPath;
        }
        
        public int getPathLength() {
            return pathLen;
        }

        public String getLeafName() {
            return leafName;
        }

        public String getParentName() {
            return parentName;
        }

        /**
         * Component nodes report their own finished count and the job node the job total; a node
         * with neither gives an empty cell.
         */
        public String getNumFinished() {
            if (cwis != null)
                return Integer.toString(cwis.getNumFinished());
            else if (wis != null)
				return Integer.toString(wis.getNumFinished());

			return "";
        }

        /**
         * Minimum, maximum, mean and total times exist only for component nodes, so the job node's
         * row shows blanks in those columns.
         */
        public String getMinDurationTime() {
            if (cwis != null)
                return DateGroupingUtil.elapsedTime(cwis.getMinDurationTime());

			return "";
        }
        
        public String getMaxDurationTime() {
            if (cwis != null)
                return DateGroupingUtil.elapsedTime(cwis.getMaxDurationTime());

			return "";
        }

        public String getMeanDurationTime() {
            if (cwis != null) {
                int numFinished = cwis.getNumFinished();
                // A component summary with numFinished of 0 has no mean, so the column stays
                // empty.
                if (numFinished == 0)
                    return "";
                // Mean is total time divided by the finished count, for example a total of 9000
                // over 3 finished items gives 3000 before formatting.
                return DateGroupingUtil.elapsedTime(cwis.getTotalTime() / numFinished);
            }

			return "";
        }

        public String getTotalTime() {
            if (cwis != null)
                return DateGroupingUtil.elapsedTime(cwis.getTotalTime());

			return "";
        }
    }
    
    /**
     * Draws the tree column as the last path segment only, and builds a row-wide panel whose left
     * filler covers the tree indent and carries the expand or collapse icon.
     */
    private class SummaryRenderer implements TreeCellEditor, TreeCellRenderer {
        private JLabel renderer;
        private JPanel editor;
        private JLabel editorLabel;
        private JLabel editorFiller;
        
        public SummaryRenderer() {
            renderer = new JLabel();
            editor = new JPanel(new GridBagLayout());
            
            editorLabel = new JLabel();
            editorFiller = new JLabel();
            
            // The filler in grid column 0 takes the indent width set per row, and the label in
            // column 1 takes all the remaining space.
            editor.add(editorLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            editor.add(editorFiller, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
            editorFiller.setHorizontalAlignment(JLabel.RIGHT);
            editorFiller.setBorder(new EmptyBorder(2, 0, 0, 5));
            editor.setOpaque(true);
            editor.setBorder(UIManager.getBorder("ESIBorder.tableCellFocusBorder"));
            editor.setBackground(UIManager.getColor("ESIColor.selection"));
        }

        /**
         * Selected rows draw white text and other rows black; anything that is not a SummaryNode
         * draws as an empty label.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value != null && value instanceof SummaryNode) {
                SummaryNode s = (SummaryNode)value;
                renderer.setText(getCellText(s));
            }
            else {
                renderer.setText("");
            }
            
            if (selected)
                renderer.setForeground(Color.WHITE);
            else
                renderer.setForeground(Color.BLACK);
            
            return renderer;
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            
            // The row's bounds are moved 2 pixels up and left, so the filler width equals the
            // row's x position minus 2, for example 38 pixels for a node drawn at x 40.
            Rectangle rect = tree.getPathBounds(tree.getPathForRow(row));
            Rectangle r = new Rectangle(rect.x - 2, rect.y - 2, rect.width + 2, rect.height + 2);
            
            if (value != null && value instanceof SummaryNode) {
                SummaryNode s = (SummaryNode)value;
                editorLabel.setText(getCellText(s));
            }
            else {
                editorLabel.setText("");
            }
            
            editorFiller.setMinimumSize(new Dimension(r.x, 2));
            editorFiller.setPreferredSize(new Dimension(r.x, 2));
            
            // Leaves have no icon; inner nodes show the look-and-feel expanded or collapsed icon
            // to match their state.
            if (leaf)
                editorFiller.setIcon(null);
            else if (expanded)
                editorFiller.setIcon(UIManager.getIcon("Tree.expandedIcon"));
            else
                editorFiller.setIcon(UIManager.getIcon("Tree.collapsedIcon")); 
            
            return editor;
        }

        /**
         * Returning false here means editing never starts from this editor, even though the tree
         * model reports column 0 as editable.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return false;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            return true;
        }

        public void cancelCellEditing() {
        }

        public void addCellEditorListener(CellEditorListener l) {
        }

        public void removeCellEditorListener(CellEditorListener l) {
        }

        public Object getCellEditorValue() {
            return null;
        }
        
        /**
         * Returns the text after the last dot: "m.a.x" gives "x"; with no dot lastIndexOf returns
         * -1, i becomes 0 and the whole path is returned.
         */
        private String getCellText(SummaryNode s) {
            String str = s.getComponentPath();
            
            String text = str;
            
            int i = str.lastIndexOf('.') + 1;
            
            if (i > 0)
                text = str.substring(i);
            
            return text;
        }
    }
    
    /**
     * Tree model that also answers table queries: column 0 is the tree node itself and columns 1
     * to 5 are timing strings read from the node.
     */
    private class ComponentWorkItemTableModel extends DefaultTreeModel implements ETreeTableModel {
        private final String cNameCompPath = ResMgr.getMessage(CLASS, 92410, "Component Path");
        private final String cNameCount = ResMgr.getMessage(CLASS, 7965, "Count");
        private final String cNameMin = ResMgr.getMessage(CLASS, 92113, "Min");
        private final String cNameMax = ResMgr.getMessage(CLASS, 12567, "Max");
        private final String cNameMean = ResMgr.getMessage(CLASS, 30615, "Mean");
        private final String cNameTotal = ResMgr.getMessage(CLASS, 10648, "Work Time");
        /**
         * The order of this array fixes the column indexes used by getValueAt and by the width
         * settings in buildJobRunSummaryPage.
         */
        private final String[] cNames = {cNameCompPath, cNameCount, cNameMin, cNameMax, cNameMean, cNameTotal};

        /**
         * Keeps registered table listeners, ignoring null and duplicates.
         */
        private ArrayList listeners;
        
        // Hidden root above the job summary node
        private DefaultMutableTreeNode root = null;
        
        public ComponentWorkItemTableModel() {
            // A placeholder root; setWorkItemSummary replaces it before the tree shows any data.
            super(new DefaultMutableTreeNode("Root"));
            listeners = new ArrayList();
        }
        
        // Implementation of TableModel

        public int getColumnCount() {
            return cNames.length;
        }

        public int getRowCount() {
            return 0;
        }

        public String getColumnName(int column) {
            return cNames[column];
        }

        /**
         * Every data column reports String.class, so it uses the right-aligned String renderer set
         * in buildJobRunSummaryPage.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return ETreeTableModel.class;
            }
            else {
                return String.class;
            }
        }

        public void addTableModelListener(TableModelListener l) {
            if ((l != null) && !listeners.contains(l))
                listeners.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            if ((l != null) && listeners.contains(l))
                listeners.remove(l);
        }

        // Implementation of TreeTableModel
        public boolean isCellEditable(TreeNode node, int column) {
            // Only the tree column reports editable; the SummaryRenderer editor itself still
            // refuses to start editing.
            if (column == 0) {
                return true;
            }
            else {
                return false;
            }
        }

        public void setValueAt(Object aValue, TreeNode node, int column) {
        }
        
        public Object getValueAt(TreeNode node, int column) {
            Object retval;
            
            if (column == 0) {
                // Returning the node itself lets the tree renderer and handleWorkItemSelection
                // reach the SummaryNode behind a row.
                return node;
            }
            else {
                SummaryNode summ = (SummaryNode)node;
                
                switch (column) {
                    case 1:
                        retval = summ.getNumFinished();
                        break;
                    
                    case 2:
                        retval = summ.getMinDurationTime();
                        break;
                    
                    case 3:
                        retval = summ.getMaxDurationTime();
                        break;
                    
                    case 4:
                        retval = summ.getMeanDurationTime();
                        break;
                    
                    case 5:
                        retval = summ.getTotalTime();
                        break;
                    
                    default:
                        retval = "";
                }
            }
            
            return retval;
        }

        /**
         * Builds a hidden root holding one job node, under which component nodes are nested by
         * their dotted paths. Example: paths m, m.a, m.b and m.a.x land in buckets 1, 2 and 3; m.a
         * and m.b go under m, m.a.x under m.a, and m under the job node.
         */
        public void setWorkItemSummary(WorkItemSummary wis) {
            if (root != null) {
                // The previous tree's nodes are detached from their root before a new root is
                // made.
                root.removeAllChildren();
                root = null;
            }
            
            root = new DefaultMutableTreeNode("Root");
            
            // Made even when the summary is null, so the tree always has exactly one visible top
            // row.
            SummaryNode topSummaryNode = new SummaryNode(wis);
            
            if (wis != null) {
                Hashtable compLists = new Hashtable();

                Collection summList = wis.getComponentWorkItemSummaryList();
                Iterator summIt = summList.iterator();
                while (summIt.hasNext()) {
                    ComponentWorkItemSummary cwis = (ComponentWorkItemSummary)summIt.next();
                    SummaryNode s = new SummaryNode(cwis);
                    
                    // Nodes are grouped by segment count; the keys are then sorted ascending so
                    // parents are processed before children.
                    Integer idx = new Integer(s.getPathLength());
                    ArrayList cList = (ArrayList)compLists.get(idx);
                    
                    if (cList == null) {
                        cList = new ArrayList();
                        compLists.put(idx, cList);
                    }
                    
                    cList.add(s);
                    compLists.put(idx, cList);
                }

                ArrayList idxList = new ArrayList(compLists.keySet());
                Collections.sort(idxList);
                
                ArrayList prevList = new ArrayList();
                ArrayList currList = new ArrayList();
                
                Iterator indexIt = idxList.iterator();
                while (indexIt.hasNext()) {
                    Object currIdx = indexIt.next();
                    currList = (ArrayList)compLists.get(currIdx);

                    // Each node is matched only against nodes of the next shorter length present;
                    // a node whose full parent path is not there is attached nowhere and does not
                    // appear in the tree.
                    Iterator prevIt = prevList.iterator();
                    while (prevIt.hasNext()) {
                        SummaryNode prev = (SummaryNode)prevIt.next();
                        
                        String prevName = prev.getComponentPath();
                        
                        Iterator currIt = currList.iterator();
                        while (currIt.hasNext()) {
                            SummaryNode curr = (SummaryNode)currIt.next();
                            if (prevName.equals(curr.getParentName())) {
                                // DefaultMutableTreeNode.add moves a node that already has a
                                // parent, so if two nodes share a path, a matching child ends up
                                // under the last one tried.
                                prev.add(curr);
                            }
                        }
                    }

                    prevList = currList;
                }
    
                // Only nodes of the shortest length present become children of the job node;
                // longer ones hang below them.
                if (idxList.size() > 0) {
                    currList = (ArrayList)compLists.get(idxList.get(0));
                    
                    Iterator summaryNodeIt = currList.iterator();
                    while (summaryNodeIt.hasNext()) {
                        SummaryNode n = (SummaryNode)summaryNodeIt.next();
                        topSummaryNode.add(n);
                    }
                }
            }

            // This will be the only child
            root.add(topSummaryNode);
            
            // setRoot notifies the tree's listeners that the whole structure changed.
            setRoot(root);
        }

    }
    
    /**
     * Table of detail rows for the selected node, each giving a count, an evaluation type and a
     * completion code and status turned into names.
     */
    private class ComponentWorkItemDetailsTableModel extends AbstractTableModel {
        private final String cNameCC = ResMgr.getMessage(CLASS, 25273, "Completion Code");
        private final String cNameStatus = ResMgr.getMessage(CLASS, 70188, "Status");
        private final String cEvalType = ResMgr.getMessage(CLASS, 15900, "Eval Type");
        private final String cNameCount = ResMgr.getMessage(CLASS, 7965, "Count");
        private final String[] cNames = {cNameCount, cEvalType, cNameCC, cNameStatus};

        private ComponentWorkItemSummary cwis;
        
        private WorkItemSummary wis;
        
        public ComponentWorkItemDetailsTableModel() {
            cwis = null;
            wis = null;
        }
        
        public void setComponentWorkItemSummary(ComponentWorkItemSummary cwis) {
            this.cwis = cwis;
        }

        public void setWorkItemSummary(WorkItemSummary wis) {
			this.wis = wis;
		}

        public int getColumnCount() {
            return cNames.length;
        }

        /**
         * A component summary takes priority over the job-level one; with neither the table has no
         * rows.
         */
        public int getRowCount() {
            
          // One row per summary detail entry
			if (cwis != null)
				return cwis.getNumDetails();
			else if (wis != null)
				return wis.getNumDetails();
			
			return 0;
        }

        /**
         * Rows come from the same summary getRowCount used; a column index outside 0 to 3 falls
         * through to an empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            
            
            if (cwis != null){
                ComponentWorkItemSummaryDetails cwsd = cwis.getDetails(rowIndex);
                
                switch (columnIndex) {
    	            case 0:
    	                return Integer.toString(cwsd.getCount());
                        
    	            case 1:
                        return SDKUtils.evalTypeName(cwsd.getEvalType());
                    
    	            case 2:
    	                return PSEUtils.workCcName(cwsd.getCompletionCode());
                    
    	            case 3:
    	                return PSEUtils.workStatusName(cwsd.getStatus());
    			}
            } else if (wis != null) {
				WorkItemSummaryDetails wisd = wis.getDetails(rowIndex);
				switch (columnIndex) {
	    	            case 0:
	    	                return Integer.toString(wisd.getCount());
	                        
	    	            case 1:
	                        return SDKUtils.evalTypeName(wisd.getEvalType());
	                    
	    	            case 2:
	    	                return PSEUtils.workCcName(wisd.getCompletionCode());
	                    
	    	            case 3:
	    	                return PSEUtils.workStatusName(wisd.getStatus());
	    			}

			}
            
            return "";
        }
        
        public String getColumnName(int column) {
            return cNames[column];
        }
    }
    
    /**
     * Demo entry point: shows the bean in JOB_MANAGER_MODE with no-op rerun hooks and loads a job
     * built from fixed test values.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JobDetailsBean bean = new JobDetailsBean(JOB_MANAGER_MODE) {
            
            protected String getJobRerunnableMessage(JobInfoValue job) throws DtModelException {
                return "";
            }

            protected boolean isJobRerunnable(JobInfoValue job) throws DtModelException {
                return false;
            }

            protected void rerunJob(String jobId) throws DtModelException {
                
            }
    	};
        
        f.getContentPane().add(bean);
    
        f.pack();
        // Widens the packed frame by 200 pixels so the two-column grids have room.
        f.setSize(f.getWidth() + 200, f.getHeight());
        f.setVisible(true);
        
        try
        {
            JobInfoValues.Builder jiBuilder = JobInfoValues.getBuilder();
            jiBuilder.setId("1234567");
            jiBuilder.setUser("testuser");
            jiBuilder.setDesc("test job");
            // With status 3, which is not 2, 4 or 5, the job size button stays hidden.
            jiBuilder.setStatus(3);
            jiBuilder.setCc(10);
            // Start and end are both set to the current time, so the duration shown is close to
            // zero.
            jiBuilder.setStarted(new Date());
            jiBuilder.setEnded(new Date());
            jiBuilder.setModelId("fake model id");
            jiBuilder.setModelName("TestModel");
            jiBuilder.setModelVersion(new Version(2,0,0));
            jiBuilder.setSeverity(2);
            jiBuilder.setSubmissionHostName(null);
            jiBuilder.setRemoteCorrelationId("987654");
            jiBuilder.setRemoteDomain("TestDomain");
            jiBuilder.setRemoteUserId("remoteuser");
            jiBuilder.setUserPermission(null);
            jiBuilder.setRandomSeed(0L);
            jiBuilder.setRerunParentJobId(null);
            jiBuilder.setZippedModelXML(null);
            jiBuilder.setExactLookupMode(0);
            jiBuilder.setExactLookupIgnoreFiles(0);
            jiBuilder.setPurgeDate(null);
            // Status 3 and completion code 10 repeat the values set on the builder.
            bean.setJobInfoValue(jiBuilder.build(), 3, 10);
        }
        catch (PSEException e)
        {
            e.printStackTrace();
        }
        catch (VersionException e)
        {
            e.printStackTrace();
        }
    }


}
