/*
 * Shows one job's log entries in a tree table, with a severity filter, a detail text area and a
 * copy-to-clipboard menu. setJob keeps a per-job entry list in jobLogHash and fetches it from
 * SysPSE only while that list is empty. updateTable then keeps the entries at or above the
 * severity chosen in cmbDebug and hands them to LogTreeTableModel. The model turns each entry into
 * a LogTreeNode, hangs stack-trace rows beneath nodes that carry an exception, and keeps nodes
 * ordered by JobLogValue.compareTo. Selecting a row copies its message text into txtDetail, and
 * "Copy All" builds plain text from the same filtered entries through getLog. init must run first,
 * since every other method uses the components it creates.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.BuildInfo;
import com.elranex.common.ChainableException;
import com.elranex.common.Util;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ETableFilterDialog;
import com.elranex.common.gui.ETableHeader;
import com.elranex.common.gui.ETreeTable;
import com.elranex.common.gui.ETreeTableModel;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.helpers.ColumnFilterDefinition;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.JobInfoValue;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class JobLogBean extends JPanel
{
    /**
     * Class token passed to IconMgr and ResMgr so that icons and localized messages are resolved
     * relative to this class.
     */
    private final transient static Class CLASS = JobLogBean.class;

    /**
     * Severity icons are loaded once per class. NORMAL_ICON and LOG_ALWAYS_ICON load the same
     * image path; getIcon and getSeverityIcon choose among these fields by severity number.
     */
    protected static ImageIcon NORMAL_ICON  = IconMgr.getIcon(CLASS, "sdk/resources/log.gif");
    protected static ImageIcon SYSERROR_ICON = IconMgr.getIcon(CLASS, "sdk/resources/sysError.gif");
    protected static ImageIcon ERROR_ICON   = IconMgr.getIcon(CLASS, "sdk/resources/error.gif");
    protected static ImageIcon WARNING_ICON = IconMgr.getIcon(CLASS, "sdk/resources/warning.gif");
    protected static ImageIcon INFO_ICON    = IconMgr.getIcon(CLASS, "sdk/resources/info.gif");
    protected static ImageIcon DEBUG_ICON   = IconMgr.getIcon(CLASS, "images/debug.gif");
    protected static ImageIcon LOG_ALWAYS_ICON = IconMgr.getIcon(CLASS, "sdk/resources/log.gif");

    protected LogTable logTable;
    protected JScrollPane logTableScrollPane;
    protected JTextArea txtDetail;
    protected JScrollPane detailScrollPane;
    protected EComboBox cmbDebug;

    /**
     * Starts selected and is placed in the table scroll pane's lower-right corner by init; ticking
     * it scrolls the table to its last row.
     */
    protected JCheckBox chkAutoScroll = new JCheckBox(ResMgr.getMessage(CLASS, 93275, "Auto-Scroll"), true);

    protected JPopupMenu popup;
    
    /**
     * Only the initial root given to the model's constructor; setLogEntryList later builds and
     * installs a fresh root of its own each time.
     */
    protected DefaultMutableTreeNode root;
    protected LogTreeTableModel logTableModel;

    /**
     * Id of the job whose log is shown; when null, updateTable empties the table.
     */
    protected String currentJobId = null;

    /**
     * Entry lists cached by job id. A list is created on the first setJob for an id and is reused
     * afterwards, so a job's entries are fetched only while its cached list is still empty.
     * Hashtable rejects null keys, which is why lookups go through getLogEntryList's null guard.
     */
    protected Hashtable<String, List<JobLogValue>> jobLogHash = new Hashtable<String, List<JobLogValue>>();

    /**
     * Log level the job was run with. At -1 the combo listener's check "severity < logLevel" never
     * fires, because every combo item carries a severity from 0 to 4.
     */
    protected int logLevel = -1;

    public JobLogBean()
    {
        init();
    }

    /**
     * Resolves the job id, makes sure a cached list exists for it, optionally fills that list from
     * the PSE, then redraws. A job first opened with loadLog false gets an empty list, and a later
     * call with loadLog true still fetches because the list size is 0.
     */
    public void setJob(JobInfoValue job, boolean loadLog)
    {
        if (job != null) {
            currentJobId = job.getId();
        } else {
            currentJobId = null;
        }

        if (currentJobId != null) {
            // see if there are logs in the hash for this job id.  If not, then
            // ask the PSE for them.

            List lst = getLogEntryList(currentJobId);
            // The new list is stored before loading, so later calls for the same job find and
            // reuse this same list object.
            if (lst == null) {
                lst = new ArrayList<JobLogValue>();
                jobLogHash.put(currentJobId, lst);
            }

            // A failed fetch is logged at severity 3 and leaves the list empty, so the next call
            // with loadLog true tries again; job cannot be null here because currentJobId was
            // taken from it.
            if (loadLog && lst.size() == 0) {
                try {
                    lst.addAll(SysPSE.getPSE().getLogsForJob(currentJobId));
                } catch (Throwable te) {
                    SysLog.log(3, te, ResMgr.getMessage(CLASS, 24413, "Unable to get the log for the job {0}", job.getDesc()));
                }
            }
        }

        // Runs for a null job too, which clears the table.
        updateTable();
    }

    public String getCurrentJobId()
    {
        return currentJobId;
    }

    /**
     * Rebuilds the model from the current job's displayed list, filtered by the combo's minimum
     * severity, then signals the table and relayouts the panel.
     */
    public void updateTable()
    {
        if (currentJobId != null) {
            List lst = getDisplayedLogEntryList(currentJobId);
            // The selected item's app data is the Integer severity (0 to 4) added in init; it is
            // unboxed when passed to getLogForDebugLevel.
            Integer severity = (Integer)cmbDebug.getSelectedAppData();
            ArrayList newLst = getLogForDebugLevel(lst, severity);

            logTableModel.setLogEntryList(newLst);

            // Last row for the update event is row count minus one, held at 0 for an empty table.
            // With 12 rows the event covers rows 0 to 11; with none it covers 0 to 0.
            int row = logTable.getRowCount();
            if (row > 0) {
                row--;
            }
            // TableModelEvent arguments are source, first row, last row, column and type, so this
            // reports column 1 of those rows as updated.
            logTable.tableChanged(new TableModelEvent(logTable.getModel(), 0, row, 1,
                    TableModelEvent.UPDATE));
        } else {
            logTableModel.setLogEntryList(new ArrayList());
            // With the table already empty the last-row argument here is -1.
            logTable.tableChanged(new TableModelEvent(logTable.getModel(), 0, logTable.getRowCount() - 1, 1,
                    TableModelEvent.UPDATE));
        }

        // Invalidate, repaint and revalidate make the scroll pane pick up the new row count and
        // redraw.
        logTable.invalidate();
        logTable.repaint();
        revalidate();
    }

    /**
     * Copies, in their original order, the entries whose severity is at least the minimum; a null
     * list gives an empty list. With severities 0, 2, 3 and a minimum of 2 the result holds the
     * last two entries.
     */
    protected ArrayList<JobLogValue> getLogForDebugLevel(List<JobLogValue> lst, int severity)
    {
        if (lst == null)
            return new ArrayList<JobLogValue>();

        Iterator it = lst.iterator();
        ArrayList<JobLogValue> v = new ArrayList<JobLogValue>();
        while (it.hasNext()) {
            JobLogValue logEntry = (JobLogValue)it.next();
            if (logEntry.getSeverity() >= severity) {
                v.add(logEntry);
            }
        }
        return v;
    }

    /**
     * Only reads the cache: returns null for a null id or an id never passed to setJob, and never
     * fetches.
     */
    protected List<JobLogValue> getLogEntryList(String jobId)
    {
        List lst = null;
        if (jobId != null) {
            if (jobLogHash != null) {
                lst = jobLogHash.get(jobId);
            }
        }
        return lst;
    }

    /**
     * Hook that lets subclasses show a list other than the cached one; updateTable and getLog both
     * read entries through it, so the table and the copied text stay consistent.
     */
    protected List<JobLogValue> getDisplayedLogEntryList(String jobId)
    {
        return getLogEntryList(jobId);
    }

    /**
     * Builds plain text from the same filtered entries the table shows: one line per entry as
     * "<severity><time><source>message", then, for entries with an exception, its message and full
     * stack trace. A header line is written before the first entry and again whenever the
     * normalized source changes.
     */
    protected String getLog()
    {
        List logEntryList = getDisplayedLogEntryList(currentJobId);
        Integer severity = (Integer)cmbDebug.getSelectedAppData();
        Iterator iter = getLogForDebugLevel(logEntryList, severity).iterator();

        StringBuffer logStr = new StringBuffer("");

        boolean printHeader = true;

        // The version line is built once and reused for every header.
        BuildInfo bi = new BuildInfo();
        String version = bi.getVersionString();

        String versionLine = ResMgr.getMessage(CLASS, 36990,
                "Running Isight build {0}  date {1}", new Object[] { version, bi.getBuildDate() });
        // Normalized source of the most recent header, compared against each following entry.
        String lastSrc = "";

        while (iter.hasNext()) {
            JobLogValue log = (JobLogValue)iter.next();
            try {
                // Normalizes the source for header grouping: a leading "ACS" is removed and the
                // rest trimmed, then everything from the first "_SS" is cut when it does not start
                // the string. "ACS host1_SS2" becomes "host1".
                String src = log.getSource();
                if (src.startsWith("ACS")) {
                    src = src.substring(3).trim();
                }
                int findIdx = src.indexOf("_SS");
                if (findIdx > 0) {
                    src = src.substring(0, findIdx);
                }

                // After a header, printHeader turns true again only when the source differs from
                // lastSrc, ignoring case. Sources A, A, B, A give headers before the first, third
                // and fourth entries.
                if (!printHeader) {
                    printHeader = !lastSrc.equalsIgnoreCase(src);
                }

                if (printHeader) {
                    // Header is the version line, a Util.getEsiArch value in brackets, then for a
                    // remote PSE the affinity of the station looked up by the normalized source,
                    // otherwise another Util.getEsiArch value.
                    String header = versionLine + "[" + Util.getEsiArch(0) + "] ";
                    if (!SysPSE.getPSE().isLocal()) {
                        header += SysPSE.getPSE().getStation(src).getAffinityAsString() + "\n";
                    } else {
                        header += Util.getEsiArch(4) + "\n";
                    }

                    printHeader = false;
                    lastSrc = src;

                    logStr.append(header);
                }
            } catch (Exception e) {
            }

            // Any exception in the header block above is swallowed, so that entry gets no header
            // but its own line is still written here.
            if (log != null) {
                String sev = SysLog.getSeverityName(log.getSeverity());

                Throwable thrown = log.getException();

                logStr.append("<");
                logStr.append(sev);
                logStr.append("><");

                Date logTime = log.getLoggingTime();

                // A missing logging time is replaced by the current time, so the field never
                // prints as null.
                logStr.append(logTime == null ? new Date() : logTime);
                logStr.append("><");

                String source = log.getSource();

                logStr.append(source);
                logStr.append(">");

                // The message falls back to the exception's message, and is empty when both are
                // missing.
                String msg = "";
                IStringIfc iStr = log.getMsg();

                if (iStr != null) {
                    msg = iStr.getMessage();
                } else if (log.getException() != null) {
                    msg = log.getException().getMessage();
                }

                logStr.append(msg);
                logStr.append("\n");

                // A blank exception message is replaced by the throwable's toString; the stack
                // trace is captured into a byte buffer through a PrintStream so it can be appended
                // as text.
                if (thrown != null) {
                    String excMsg = thrown.getMessage();
                    if (excMsg == null || excMsg.trim().length() == 0) {
                        excMsg = thrown.toString();
                    }

                    ByteArrayOutputStream bArr= new ByteArrayOutputStream();
                    PrintStream pOut = new PrintStream(bArr);
                    thrown.printStackTrace(pOut);

                    logStr.append(excMsg);
                    logStr.append("\n");

                    logStr.append(bArr.toString());
                    logStr.append("\n");

                    // Closing a ByteArrayOutputStream has no effect, so any IOException here is
                    // ignored.
                    try {
                        bArr.close();
                        pOut.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }

        return logStr.toString();
    }

    /**
     * Builds every component and wires the listeners. Column lookups by index 0 to 4 rely on
     * setModel creating the model's five columns, so the model must be installed before those
     * calls.
     */
    private void init()
    {
        logTable = new LogTable();
        logTableScrollPane = new JScrollPane();
        logTableScrollPane.getViewport().add(logTable, null);
        logTableScrollPane.getViewport().setBackground(Color.white);

        chkAutoScroll.setToolTipText(ResMgr.getMessage(CLASS, 64392,
                "Automatically scroll as new log messages arrive"));
        chkAutoScroll.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (chkAutoScroll.isSelected()) {
                    scrollToEnd();
                }
            }
        });
        logTableScrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, chkAutoScroll);

        // Auto-resize is off so the preferred widths set below are kept and a horizontal scroll
        // bar appears when they exceed the view.
        logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        logTable.sizeColumnsToFit(-1);

        root = new DefaultMutableTreeNode("Root");

        logTableModel = new LogTreeTableModel(root);

        logTable.setModel(logTableModel);
        logTable.setAutoCreateColumnsFromModel(true);

        // Column 0 holds the tree, i.e. the message column; it can shrink no further than 200
        // pixels.
        TableColumn treeCol = logTable.getColumnModel().getColumn(0);
        treeCol.setMinWidth(200);
        treeCol.setMaxWidth(Integer.MAX_VALUE);

        LogRenderer treeRenderer = new LogRenderer();
        // A second LogRenderer serves as the editor, so the component being edited is never the
        // one used for painting other rows.
        LogRenderer treeEditor = new LogRenderer();
        TimeRenderer timeRenderer = new TimeRenderer();
        StringRenderer stringRenderer = new StringRenderer();

        // getColumnClass reports String for every column except 0, so columns 2 to 4 use this
        // renderer; column 1 gets TimeRenderer explicitly below.
        logTable.setDefaultRenderer(String.class, stringRenderer);

        logTable.getColumnModel().getColumn(1).setCellRenderer(timeRenderer);
        
        logTable.setTreeColumn(treeCol);
        logTable.setTreeCellRenderer(treeRenderer);
        logTable.setTreeCellEditor(treeEditor);

        logTable.getColumnModel().getColumn(0).setPreferredWidth(500);
        logTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        logTable.getColumnModel().getColumn(2).setPreferredWidth(75);
        logTable.getColumnModel().getColumn(3).setPreferredWidth(300);
        logTable.getColumnModel().getColumn(4).setPreferredWidth(150);

        // Every selection change refreshes the detail text area.
        logTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                selectionChanged();
            }
        });

        // Single selection makes getSelectedRow identify the one entry shown in the detail area.
        logTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Turns sorting off for every column; the cast relies on the table header being an
        // ETableHeader.
        int cnt = logTable.getColumnCount();
        for (int inx = 0; inx < cnt; inx++) {
            ((ETableHeader)logTable.getTableHeader()).setColumnSortable(inx, false);
        }

        txtDetail = new JTextArea();
        txtDetail.setWrapStyleWord(true);
        txtDetail.setLineWrap(true);
        txtDetail.setEditable(false);

        detailScrollPane = new JScrollPane(txtDetail);
        detailScrollPane.setMinimumSize(new Dimension(200, 50));
        detailScrollPane.setPreferredSize(new Dimension(200, 50));

        // Tooltip lists the severity names from the selected level up to 4; with level 2 selected
        // it names levels 2, 3 and 4.
        cmbDebug = new EComboBox()
        {
            public String getToolTipText()
            {
                int severity = ((Integer)cmbDebug.getSelectedAppData()).intValue();
                String resStr = ResMgr.getMessage(CLASS, 29326, "Show logs for severity:");
                for (int inx = severity; inx <= 4; inx++) {
                    resStr += "\n" + SysLog.getSeverityName(inx);
                }
                return resStr;
            }
        };

        cmbDebug.setRenderer(new IconComboBoxRenderer());
        // A level below the job's run level is refused with an explanation and the combo is reset
        // to the run level; any other choice refreshes the tooltip and rebuilds the table.
        cmbDebug.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                int severity = ((Integer)cmbDebug.getSelectedAppData()).intValue();

                if (severity < logLevel) {
                    int inx;
                    String sevLevels = "";
                    // Builds a quoted, comma-separated list of the names for levels 0 to
                    // logLevel-1; with logLevel 2 it reads "name0", "name1" followed by a space.
                    for (inx=0; inx < logLevel; inx++) {
                        sevLevels += "\""+SysLog.getSeverityName(inx);
                        if (inx != logLevel-1) {
                            sevLevels += "\", ";
                        } else {
                            sevLevels += "\" ";
                        }
                    }

                    JOptionPane.showMessageDialog(JobLogBean.this, ResMgr.getMessage(CLASS, 80758,
                            "The job was executed with log level \"{0}\".\n" +
                            "No logs are available for {1}levels.\n" +
                            "If you want to see the logs for \"{2}\" level, please " +
                            "re-run the job with log level set to \"{2}\"",
                            new Object[] { SysLog.getSeverityName(logLevel), sevLevels,
                                    SysLog.getSeverityName(severity) }));

                    // Returning here keeps the table from being rebuilt for the refused level.
                    cmbDebug.setSelectedAppData(new Integer(logLevel));
                    return;
                }

                cmbDebug.setToolTipText(cmbDebug.getToolTipText());
                updateTable();
            }
        });

        // Each item's app data is its severity number; updateTable, getLog and both tooltips read
        // it back from here.
        cmbDebug.addItem(SysLog.getSeverityName(0), new Integer(0));
        cmbDebug.addItem(SysLog.getSeverityName(1), new Integer(1));
        cmbDebug.addItem(SysLog.getSeverityName(2), new Integer(2));
        cmbDebug.addItem(SysLog.getSeverityName(3), new Integer(3));
        cmbDebug.addItem(SysLog.getSeverityName(4), new Integer(4));

        cmbDebug.setToolTipText(cmbDebug.getToolTipText());
        // Min and preferred width are set to 15 pixels over the combo's natural width, so the
        // layout keeps it at that size.
        Dimension dim = cmbDebug.getPreferredSize();
        dim = new Dimension(dim.width + 15, dim.height);
        cmbDebug.setMinimumSize(dim);
        cmbDebug.setPreferredSize(dim);

        addPopupMenu();

        // Row 0 has an empty label stretched over three columns that pushes the combo to the
        // right; row 2 holds the table with 0.8 of the spare height and row 3 the detail area with
        // 0.2; row 1 is unused.
        setLayout(new GridBagLayout());
        
        this.add(new JLabel(), new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(cmbDebug, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(logTableScrollPane, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.8, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(detailScrollPane, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.2, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Estimates the y position past the last row as row count times (row height + margin) and
     * scrolls a one-row rectangle there. With 40 rows of height 16 and margin 1 that is y = 680.
     */
    protected void scrollToEnd()
    {
        int rowCount = logTable.getRowCount();
        int lastRow = rowCount * (logTable.getRowHeight() + logTable.getRowMargin());
        Rectangle r = logTable.getVisibleRect();

        Rectangle lastRowRect = new Rectangle(r.x, lastRow, r.width, logTable.getRowHeight());
        logTable.scrollRectToVisible(lastRowRect);
    }

    /**
     * "Copy All" puts getLog's text, with carriage returns removed, on the system clipboard;
     * PopupListener shows the menu on the platform's popup trigger.
     */
    private void addPopupMenu()
    {
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(ResMgr.getMessage(CLASS, 26956, "Copy All"));
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //Place string on clipboard
                Toolkit.getDefaultToolkit().getSystemClipboard()
                        .setContents(new StringSelection(getLog().replaceAll("\\r","")), null);
            }
        });
        popup.add(menuItem);

        PopupListener listener = new PopupListener();
        logTable.addMouseListener(listener);
    }

    /**
     * Shows the column-0 value's text: the message of a LogTreeNode, or the line of a stack-trace
     * child node.
     */
    private void selectionChanged()
    {
        int row = logTable.getSelectedRow();
        if (row > -1) {
            String text = logTable.getValueAt(row, 0).toString();
            txtDetail.setText(text);
        } else {
            txtDetail.setText("");
        }
    }

    /**
     * Static severity-to-icon mapping: 100 maps to the info icon and any other unlisted value to
     * NORMAL_ICON, unlike getSeverityIcon, which gives LOG_ALWAYS_ICON for 100 and null otherwise.
     */
    public static ImageIcon getIcon(int severity)
    {
        switch (severity) {
        case 0:
            return DEBUG_ICON;
        case 1:
            return INFO_ICON;
        case 2:
            return WARNING_ICON;
        case 3:
            return ERROR_ICON;
        case 4:
            return SYSERROR_ICON;
        case 100:
            return INFO_ICON;
        default:
            return NORMAL_ICON;
        }
    }

    /**
     * Checks both press and release because platforms differ on which of the two events is the
     * popup trigger.
     */
    class PopupListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            if (logTable.getRowCount() >= 0) {
                maybeShowPopup(e);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (logTable.getRowCount() >= 0) {
                maybeShowPopup(e);
            }
        }

        private void maybeShowPopup(MouseEvent e)
        {
            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Tree table for the log: it ignores sort and filter requests, and it ties editing to the
     * selection so that starting an edit also selects the cell and moving away removes the editor.
     */
    protected class LogTable extends ETreeTable
    {
        public LogTable()
        {
        }

        public void handleSortFilterRequest(SortFilterEvent event)
        {
            // ignore this for the Log View, we should not be sortable or filterable.
        }

        /**
         * Stops editing when the selection moves away from the cell being edited.
         */
        public void changeSelection(int row, int col, boolean toggle, boolean extend)
        {
            super.changeSelection(row, col, toggle, extend);
            // Uses the outer logTable field, which refers to this instance once init has run; the
            // editor is dropped whenever the new selection is not the cell being edited.
            if (row != logTable.getEditingRow() || col != logTable.getEditingColumn()) {
                logTable.removeEditor();
            }
        }

        /**
         * Selecting the cell right after starting the edit makes a click in the tree column select
         * the row as well.
         */
        public boolean editCellAt(int row, int col)
        {
            boolean editing = super.editCellAt(row, col);
            changeSelection(row, col, false, false);
            return editing;
        }

        public boolean editCellAt(int row, int col, EventObject e)
        {
            boolean editing = super.editCellAt(row, col, e);
            changeSelection(row, col, false, false);
            return editing;
        }

        /**
         * Opens the filter dialog owned by the enclosing Frame or Dialog, or by a new JFrame when
         * the top-level ancestor is neither. When the dialog was not cancelled, it fires a
         * SortFilterEvent with code 20 before disposing of the dialog.
         */
        public void showFilterDialog()
        {
            ColumnFilterDefinition[] colDefs = getColumnFilterDefinitionList();
            if (colDefs == null) {
                colDefs = buildColumnFilterDefinitionList();
            }

            ETableFilterDialog dlg = null;
            Container parent = this.getTopLevelAncestor();
            Frame parentFrame = null;

            if (parent instanceof Frame) {
                dlg = new ETableFilterDialog((Frame)parent, getSortFilterConfig(), colDefs);
            } else if (parent instanceof Dialog) {
                dlg = new ETableFilterDialog((Dialog)parent, getSortFilterConfig(), colDefs);
            } else {
                dlg = new ETableFilterDialog(new JFrame(), getSortFilterConfig(), colDefs);
            }

            // Build up the list of TableColumn instances of the column model.
            int nCols = this.getColumnCount();
            TableColumn[] rgCols = new TableColumn[nCols];
            for (int i = 0; i < nCols; i++) {
                rgCols[i] = getColumnModel().getColumn(i);
            }

            List colNames = new ArrayList(rgCols.length);
            for (int i = 0; i < rgCols.length; i++) {
                colNames.add(rgCols[i]);
            }

            Utility.centerWindow(parent, dlg);
            dlg.show();

            if (!dlg.isCancelled()) {
                // broadcast the fact that the user went through the Sort and Filter dialog.
                fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(), 20));
            }

            dlg.dispose();
        }


        public int getShownRowCount()
        {
            return 0;
        }

        public int getTotalRowCount()
        {
            return 0;
        }
    }

    /**
     * Copies severity, message, exception, time and source out of a JobLogValue when constructed,
     * and keeps the entry itself for the component path, work item columns and ordering. The
     * constructor needs a non-null entry.
     */
    public class LogTreeNode extends DefaultMutableTreeNode
    {
        private int severity;
        private Throwable exception;
        private String msg;
        private Date date;
        private String source;

        private JobLogValue log = null;

        public LogTreeNode(JobLogValue log)
        {
            setLog(log);

            severity = log.getSeverity();
            IStringIfc iStr = log.getMsg();

            // The message falls back to the exception's message. It stays null when both are
            // missing, and toString then returns an empty string.
            if (iStr != null) {
                msg = iStr.getMessage();
            } else if (log.getException() != null) {
                msg = log.getException().getMessage();
            }

            exception = log.getException();
            date = log.getLoggingTime();
            source = log.getSource();
        }

        public JobLogValue getLog()
        {
            return log;
        }

        public void setLog(JobLogValue log)
        {
            this.log = log;
        }

        public int getSeverity()
        {
            return severity;
        }

        public Throwable getException()
        {
            return exception;
        }

        public String getMsg()
        {
            return msg;
        }

        public String toString()
        {
            return msg == null ? "" : msg;
        }

        public Date getDate()
        {
            return date;
        }

        public String getSource()
        {
            return source;
        }

        public void setSource(String source)
        {
            this.source = source;
        }
    }
    

    /**
     * Tree table model with five fixed columns. The root holds one LogTreeNode per entry, kept
     * ordered by compareTo, and any stack-trace rows sit beneath their node. logNodeHash maps
     * entries to nodes so single entries can be removed.
     */
    protected class LogTreeTableModel extends DefaultTreeModel implements ETreeTableModel
    {
        private final String iMessage = ResMgr.getMessage(CLASS, 36271, "Message");
        private final String iTime = ResMgr.getMessage(CLASS, 48448, "Time");
        private final String iSource = ResMgr.getMessage(CLASS, 59966, "Source");
        private final String iPath = ResMgr.getMessage(CLASS, 92410, "Component Path");
        private final String iWorkitem = ResMgr.getMessage(CLASS, 48127, "Work Item ID");
        
        /**
         * The order of this array fixes the column indices 0 to 4 used by getValueAt and by the
         * widths set in init.
         */
        private final String[] cNames = { iMessage, iTime, iSource, iPath, iWorkitem };

        /**
         * Full timestamp text; TimeRenderer shows only the part after the space and puts the full
         * string in the tooltip.
         */
        private final SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");

        /**
         * A root held separately from the one DefaultTreeModel keeps; setLogEntryList installs it
         * with setRoot.
         */
        private DefaultMutableTreeNode root = null;
        private ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

        private HashMap<JobLogValue, LogTreeNode> logNodeHash = null;

        public LogTreeTableModel(TreeNode root)
        {
            super(root);
        }

        public int getColumnCount()
        {
            return cNames.length;
        }

        public String getColumnName(int i)
        {
            return cNames[i];
        }

        /**
         * Column 0 returns the node itself so the tree renderer can draw it; the other columns
         * have values only for LogTreeNode, so stack-trace child rows show empty strings there.
         */
        public Object getValueAt(TreeNode node, int column)
        {
            if (column == 0) {
                return node;
            } else if (column == 1) {
                if (node instanceof LogTreeNode) {
                    return getDateAsString(((LogTreeNode)node).getDate());
                } else {
                    return "";
                }
            } else if (column == 2) {
                if (node instanceof LogTreeNode) {
                    return ((LogTreeNode)node).getSource();
                } else {
                    return "";
                }
            } else if (column == 3) {
                if (node instanceof LogTreeNode) {
                    return ((LogTreeNode)node).getLog().getFullCompPathName();
                } else {
                    return "";
                }
            } else if (column == 4) {
                if (node instanceof LogTreeNode) {
                    return ((LogTreeNode)node).getLog().getWorkItemID();
                } else {
                    return "";
                }
            }
            return null;
        }

        public int getRowCount()
        {
            return 0;
        }

        /**
         * Column 0 reports ETreeTableModel.class, marking it as the tree column; every other
         * column reports String so StringRenderer applies to it.
         */
        public Class getColumnClass(int column)
        {
            if (column == 0) {
                return ETreeTableModel.class;
            }
            return String.class;
        }

        /**
         * Only the tree column reports editable; its editor is the LogRenderer installed in init.
         */
        public boolean isCellEditable(TreeNode node, int col)
        {
            if (col == 0) {
                return true;
            }
            return false;
        }

        public void setValueAt(Object o, TreeNode node, int col)
        {
        }

        /**
         * Null and duplicate listeners are ignored.
         */
        public void addTableModelListener(final TableModelListener listener)
        {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeTableModelListener(final TableModelListener listener)
        {
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        /**
         * Returns {time index, message index}, found by comparing references with the cNames
         * strings; with the fixed column order that is {1, 0}.
         */
        public int[] getPrintableColumnIndices()
        {
            int[] ret = new int[2];
            for (int inx = cNames.length; --inx >= 0;) {
                if (cNames[inx] == iTime)
                    ret[0] = inx;
                else if (cNames[inx] == iMessage)
                    ret[1] = inx;
            }
            return ret;
        }

        /**
         * Replaces the whole tree: clears the entry-to-node map, drops the old root, builds a new
         * root with a sorted node for each non-null entry (plus stack-trace rows), then setRoot
         * notifies the tree of the new structure. lst must not be null; updateTable always passes
         * a list.
         */
        public void setLogEntryList(List<JobLogValue> lst)
        {
            if (logNodeHash != null) {
                logNodeHash.clear();
            } else {
                logNodeHash = new HashMap<JobLogValue, LogTreeNode>();
            }

            if (root != null) {
                root.removeAllChildren();
                root = null;
            }

            root = new DefaultMutableTreeNode("Root");

            Iterator it = lst.iterator();
            while (it.hasNext()) {
                JobLogValue log = (JobLogValue)it.next();
                if (log != null) {
                    LogTreeNode node = new LogTreeNode(log);

                    if (node.getException() != null) {
                        buildExceptionLog(node);
                    }

                    // Entries that compare equal keep their list order, because getInsertionIndex
                    // places each new node after its equals.
                    int inx = getInsertionIndex(root, node);
                    root.insert(node, inx);

                    logNodeHash.put(log, node);
                }
            }

            setRoot(root);
        }

        /**
         * Inserts one entry in sorted position and reports the new index to the tree. logNodeHash
         * is created in setLogEntryList, so that must be called first.
         */
        public void addLogEntry(JobLogValue log)
        {
            if (log != null) {
                LogTreeNode node = new LogTreeNode(log);

                if (node.getException() != null) {
                    buildExceptionLog(node);
                }

                if (root == null) {
                    root = new DefaultMutableTreeNode("Root");
                }
                int inx = getInsertionIndex(root, node);
                root.insert(node, inx);
                logNodeHash.put(log, node);

                nodesWereInserted(root, new int[] { inx });
            }

        }

        /**
         * The child index is read before removal because nodesWereRemoved needs the position the
         * node held.
         */
        public void removeLogEntry(JobLogValue log)
        {
            if (log != null) {
                LogTreeNode node = getLogNode(log);
                if (node != null) {
                    if (node.getException() != null) {
                        buildExceptionLog(node);
                    }

                    int inx = getIndexOfChild(root, node);
                    root.remove(node);
                    logNodeHash.remove(log);

                    nodesWereRemoved(root, new int[] { inx }, new Object[] { log });
                }
            }
        }

        private LogTreeNode getLogNode(JobLogValue log)
        {
            LogTreeNode node = null;
            if (logNodeHash != null) {
                node = logNodeHash.get(log);
            }
            return node;
        }

        /**
         * For a ChainableException, each descriptor becomes a child holding its message (or its
         * class name when the message is empty), with one grandchild per non-blank stack-trace
         * line. For any other throwable, the printed stack trace lines, with CR and tab characters
         * removed, become direct children.
         */
        private void buildExceptionLog(LogTreeNode node)
        {
            Throwable exc = node.getException();
            if (exc == null)
                return;

            String excMsg = exc.getMessage();
            if (excMsg == null || excMsg.trim().length() == 0) {
                excMsg  = exc.getClass().getName();
            }

            ChainableException chainExc = null;
            if (exc instanceof ChainableException) {
                chainExc = (ChainableException)exc;
            }

            boolean bAddedException = false;
            if (chainExc != null) {
                List lst = chainExc.getDescriptorList();
                if (lst != null) {
                    Iterator iter = lst.iterator();
                    while (iter.hasNext()) {
                        ChainableException.ExceptionDescriptor desc = (ChainableException.ExceptionDescriptor)iter.next();
                        if (desc != null) {
                            String fixedMsg = desc.getExceptionMsg();
                            if (fixedMsg == null || fixedMsg.length() <= 0) {
                                fixedMsg = desc.getExceptionClassName();
                            }
                            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(cleanString(fixedMsg));
                            node.add(childNode);

                            bAddedException = true;

                            String stackTrace = desc.getExceptionStackTrace();

                            // StringTokenizer already skips empty tokens between newlines; the
                            // trim check below also drops lines made only of whitespace.
                            if (stackTrace != null && stackTrace.trim().length() > 0) {
                                StringTokenizer token = new StringTokenizer(stackTrace, "\n", false);

                                while (token.hasMoreTokens()) {
                                    String traceRow = token.nextToken();
                                    if (traceRow != null && traceRow.trim().length() > 0) {
                                        childNode.add(new DefaultMutableTreeNode(cleanString(traceRow)));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ByteArrayOutputStream bArr= new ByteArrayOutputStream();
                PrintStream pOut = new PrintStream(bArr);

                exc.printStackTrace(pOut);

                StringTokenizer rows = new StringTokenizer(bArr.toString(), "\n");

                try {
                    bArr.close();
                    pOut.close();
                } catch (IOException ioe) {
                }

                while (rows.hasMoreElements()) {
                    String token = rows.nextToken();
                    // fix "\r"
                    int findIdx = token.indexOf('\r');
                    while (findIdx > -1) {
                        token = token.substring(0, findIdx) + token.substring(findIdx+1);
                        findIdx = token.indexOf('\r');
                    }

                    // strip tabs
                    findIdx = token.indexOf('\t');
                    while (findIdx > -1) {
                        token = token.substring(0, findIdx) + token.substring(findIdx+1);
                        findIdx = token.indexOf('\t');
                    }

                    if (token != null && token.trim().length() > 0) {
                        node.add(new DefaultMutableTreeNode(token));

                        bAddedException = true;
                    }
                }
            }

            // Reports only the index of the last child, even when several were added.
            if (bAddedException) {
                nodesWereInserted(node, new int[] { node.getChildCount()-1 });
            }
        }

        /**
         * Turns newline, CR and tab into spaces and trims, so each value fits one tree row; null
         * becomes an empty string.
         */
        private String cleanString(String str)
        {
            String cleanStr = "";
            if (str != null) {
                cleanStr = str.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
            }
            return cleanStr;
        }

        private String getDateAsString(Date dt)
        {
            String str = "";
            if (dt != null) {
                str = dateFormatter.format(dt);
            }

            return str;
        }

        /**
         * binarySearch returns the index of some equal child or -(insertion point + 1); the loop
         * then steps past equal children. Children comparing as [a, b, b, c] and a new b: the
         * search may land on 1 or 2, and the loop ends at 3.
         */
        private int getInsertionIndex(TreeNode parent, LogTreeNode newChild)
        {
            int inx = binarySearch(parent, newChild);

            if (inx < 0) {
                inx = -inx - 1;
            }

            JobLogValue log = newChild.getLog();

            // place the new entry after all entries that compare equal to it
            for (; inx < parent.getChildCount();) {
                LogTreeNode existingNode = (LogTreeNode)parent.getChildAt(inx);

                if (log.compareTo(existingNode.getLog()) != 0)
                    break;

                inx++;
            }

            return inx;
        }

        /**
         * Standard binary search over the children's entries; a missing key returns -(low + 1), so
         * even insertion point 0 comes back negative. An empty parent gives high = -1 and returns
         * -1, i.e. insertion at 0.
         */
        private int binarySearch(TreeNode parent, LogTreeNode newChild)
        {
            int high = parent.getChildCount() - 1;
            int low = 0;
            int cnt;

            while (low <= high) {
                int guess = (low + high) / 2;
                cnt = ((LogTreeNode)parent.getChildAt(guess)).getLog().compareTo(newChild.getLog());

                if (cnt < 0) {
                    low = guess + 1;
                } else if (cnt > 0) {
                    high = guess - 1;
                } else {
                    return guess;
                }
            }

            return -(low + 1); // key not found.
        }
    }
    

    /**
     * Draws a tree cell as a label with a severity icon. The editor variant adds a filler label as
     * wide as the row's x offset, carrying the expand or collapse icon, so the edited cell lines
     * up with the tree's indentation.
     */
    private class LogRenderer implements TreeCellEditor, TreeCellRenderer
    {
        private JLabel renderer = new JLabel();
        private JPanel editor = new JPanel(new GridBagLayout());
        private JLabel editorLabel = new JLabel();
        private JLabel editorFiller = new JLabel();

        public LogRenderer()
        {
            editor.add(editorLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            editor.add(editorFiller, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            editorFiller.setHorizontalAlignment(JLabel.RIGHT);
            editorFiller.setBorder(new EmptyBorder(2, 0, 0, 5));
            editor.setOpaque(true);

            editor.setBorder(UIManager.getBorder("ESIBorder.tableCellFocusBorder"));
            editor.setBackground(UIManager.getColor("ESIColor.selection"));
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {

            if (value != null) {
                if (value instanceof LogTreeNode) {
                    LogTreeNode aNode = (LogTreeNode)value;

                    String tmp = aNode.getMsg();
                    renderer.setText(tmp);
                    renderer.setIcon(getSeverityIcon(aNode.getSeverity()));
                } else {
                    renderer.setText(value.toString());
                    renderer.setIcon(null);
                }

                if (isSelected) {
                    renderer.setForeground(Color.WHITE);
                } else {
                    renderer.setForeground(Color.BLACK);
                }
            } else {
                renderer.setText("");
                renderer.setIcon(null);
            }
            return renderer;
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
        {
            // Bounds of the row's path, widened by 2 pixels up and left; fRect.x becomes the
            // filler's width.
            Rectangle r = tree.getPathBounds(tree.getPathForRow(row));
            Rectangle fRect = new Rectangle(r.x - 2, r.y - 2, r.width + 2, r.height + 2);

            if (value != null) {
                if (value instanceof LogTreeNode) {
                    LogTreeNode aNode = (LogTreeNode)value;

                    String tmp = aNode.getMsg();
                    editorLabel.setText(tmp);
                    editorLabel.setIcon(getSeverityIcon(aNode.getSeverity()));
                } else {
                    editorLabel.setText(value.toString());
                    editorLabel.setIcon(null);
                }
            } else {
                editorLabel.setText("");
                editorLabel.setIcon(null);
            }

            editorFiller.setMinimumSize(new Dimension(fRect.x, 2));
            editorFiller.setPreferredSize(new Dimension(fRect.x, 2));

            if (leaf) {
                editorFiller.setIcon(null);
            } else if (expanded) {
                editorFiller.setIcon(UIManager.getIcon("Tree.expandedIcon"));
            } else {
                editorFiller.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
            }
            return editor;
        }

        public Object getCellEditorValue()
        {
            return null;
        }

        public boolean isCellEditable(EventObject anEvent)
        {
            return false;
        }

        public boolean shouldSelectCell(EventObject anEvent)
        {
            return true;
        }

        public boolean stopCellEditing()
        {
            return true;
        }

        public void cancelCellEditing()
        {
        }

        public void addCellEditorListener(CellEditorListener l)
        {
        }

        public void removeCellEditorListener(CellEditorListener l)
        {
        }

        /**
         * Returns null for any severity not listed, so the label shows no icon.
         */
        private ImageIcon getSeverityIcon(int severity)
        {
            ImageIcon icon = null;

            switch (severity) {
            case 0:
                icon = DEBUG_ICON;
                break;
            case 1:
                icon = INFO_ICON;
                break;
            case 2:
                icon = WARNING_ICON;
                break;
            case 3:
                icon = ERROR_ICON;
                break;
            case 4:
                icon = SYSERROR_ICON;
                break;
            case 100:
                icon = LOG_ALWAYS_ICON;
                break;
            }

            return icon;
        }
    }

    /**
     * The model's time text has exactly one space, between date and time, so two tokens means only
     * the time part is shown; other text is shown whole. The tooltip always carries the full
     * string.
     */
    private class TimeRenderer implements TableCellRenderer
    {
        JLabel renderer = new JLabel();
        Border focusBorder = UIManager.getBorder("ESIBorder.tableCellFocusBorder");
        Border emptyBorder = UIManager.getBorder("ESIBorder.tableCellEmptyBorder");

        TimeRenderer()
        {
            renderer.setHorizontalAlignment(JLabel.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (value != null) {
                String tmp = value.toString();
                String[] tokens = tmp.split(" ");
                if (tokens.length == 2) {
                    renderer.setText(tokens[1]);
                } else {
                    renderer.setText(tmp);
                }
                renderer.setToolTipText(tmp);
            } else {
                renderer.setText("");
                renderer.setToolTipText(null);
            }

            // A selected cell paints the selection color; an unselected one is left transparent so
            // the table background shows through.
            if (isSelected) {
                renderer.setOpaque(true);
                renderer.setBackground(UIManager.getColor("ESIColor.selection"));
            } else {
                renderer.setOpaque(false);
            }

            if (hasFocus) {
                renderer.setBorder(focusBorder);
            } else {
                renderer.setBorder(emptyBorder);
            }

            return renderer;
        }
    }

    /**
     * Plain text cell showing the value's toString with the same text as tooltip, and the same
     * selection and focus styling as TimeRenderer.
     */
    private class StringRenderer implements TableCellRenderer
    {
        JLabel renderer = new JLabel();
        Border focusBorder = UIManager.getBorder("ESIBorder.tableCellFocusBorder");
        Border emptyBorder = UIManager.getBorder("ESIBorder.tableCellEmptyBorder");

        StringRenderer()
        {
            renderer.setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (value != null) {
                renderer.setText(value.toString());
                renderer.setToolTipText(value.toString());
            } else {
                renderer.setText("");
                renderer.setToolTipText(null);
            }

            if (isSelected) {
                renderer.setOpaque(true);
                renderer.setBackground(UIManager.getColor("ESIColor.selection"));
            } else {
                renderer.setOpaque(false);
            }

            if (hasFocus) {
                renderer.setBorder(focusBorder);
            } else {
                renderer.setBorder(emptyBorder);
            }

            return renderer;
        }
    }

    /**
     * Shows the severity icon, looked up from the displayed severity name, next to each combo box entry.
     */
    private class IconComboBoxRenderer extends DefaultListCellRenderer
    {
        IconComboBoxRenderer()
        {
        }

        /**
         * Items are severity name strings, mapped back to a number for the icon; the highlighted
         * item also sets the list tooltip naming every level from it up to 4.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (cmp instanceof JLabel) {
                ((JLabel)cmp).setIcon(SysLog.getSeverityIcon(getSeverity((String)value)));
            }

            if (isSelected && index > -1) {
                int severity = ((Integer)cmbDebug.getAppDataAt(index)).intValue();
                String resStr = ResMgr.getMessage(CLASS, 46839, "Show log for severity:");

                for (int inx = severity; inx <= 4; inx++) {
                    resStr += "\n" + SysLog.getSeverityName(inx);
                }
                list.setToolTipText(resStr);
            }

            return cmp;
        }

        /**
         * Reverse of SysLog.getSeverityName for levels 0 to 4 and 100; an unmatched name gives 1.
         */
        private int getSeverity(String str)
        {
            if (str.equals(SysLog.getSeverityName(0))) {
                return 0;
            } else if (str.equals(SysLog.getSeverityName(1))) {
                return 1;
            } else if (str.equals(SysLog.getSeverityName(2))) {
                return 2;
            } else if (str.equals(SysLog.getSeverityName(3))) {
                return 3;
            } else if (str.equals(SysLog.getSeverityName(4))) {
                return 4;
            } else if (str.equals(SysLog.getSeverityName(100))) {
                return 100;
            }

            return 1;
        }
    }
   
}
