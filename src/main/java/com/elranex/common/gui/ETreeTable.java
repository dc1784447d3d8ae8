/*
 * Shows a hierarchy in a JTable by painting one column with a JTree and passing clicks on that
 * column through to the tree, with sorting, filtering and column hiding added on top. setModel
 * wraps the ETreeTableModel in an ETreeTableModelTranslator, which becomes the JTable's model and
 * also listens for tree expansion; treeExpanded and treeCollapsed then turn tree changes into
 * table row events and copy the selection back. Sort and filter state lives in the ETableHeader,
 * and the table registers itself as a SortFilterListener, so fired events come back to
 * handleSortFilterRequest, which rebuilds multiComparator. Columns are hidden by zeroing their
 * widths, with the old widths kept in displayedColumnHash, and this state can be saved and
 * restored as a "name~~flag^^name~~flag" string. setModel must run before the tree-related
 * methods, since tree and modelTranslator stay null until then.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.event.ColumnFilterEvent;
import com.elranex.common.gui.event.ColumnFilterListener;
import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;
import com.elranex.common.gui.helpers.ColumnFilterDefinition;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.LikeColumnFilterDefinition;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableColumnData;
import com.elranex.common.gui.helpers.ValueColumnFilterDefinition;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.VariableFilterPanel;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A table that uses a JTree as the renderer (and editor) for the cells in a
 * particular column.
 * 
 */

public class ETreeTable extends JTable implements TreeExpansionListener, SortFilterListener, SortableFilterableTable
{
    /**
     * Key class for the IconMgr icon lookups and ResMgr message lookups in init and
     * showColumnFilter.
     */
    private static final transient Class<ETreeTable> CLASS = ETreeTable.class;

    /**
     * The JTree used as renderer; null until setModel, and replaced with a fresh instance on every
     * setModel call.
     */
    protected TreeTableCellRenderer tree = null;
    /**
     * Recreated by each setModel call; it is not put on any column automatically, so callers
     * install it on the tree column themselves, as main does.
     */
    public TreeTableCellEditor treeEditor = null;
    protected ETreeTableModel model = null;
    /**
     * Created only on the first setModel call and kept across later calls; it gets table events
     * from, and expansion events for, the tree.
     */
    protected ETreeTableModelTranslator modelTranslator = null;
    /**
     * Kept so that setModel can apply it again to the new tree it builds.
     */
    protected TreeCellRenderer myRenderer = null;
    protected TreeCellEditor editor = null;

    /**
     * The column given to setTreeColumn, which also receives the tree renderer and an editor.
     */
    TableColumn treeColumn = null;
    /**
     * Read only by TreeTableCellEditor.isCellEditable; when false, clicks never start editing.
     */
    private boolean isEditable = true;
    protected ETableHeader eTableHeader = null;

    /**
     * Receives the comparator array and order array built by setSortFilterConfig.
     */
    public ETreeTableComparator multiComparator = null;
    /**
     * Comparators keyed by column index; getComparator returns null for a column with no entry.
     */
    public HashMap<Integer, Comparator<?>> comparatorHash = new HashMap<Integer, Comparator<?>>();
    private ArrayList<SortFilterListener> sortFilterListenerList = new ArrayList<SortFilterListener>();
    /**
     * Stays null until set; showFilterDialog then builds default definitions for each call without
     * storing them.
     */
    private ColumnFilterDefinition[] columnFilterDefinitionList = null;

    // for column selection
    private ArrayList<ColumnFilterListener> columnFilterListenerList = new ArrayList<ColumnFilterListener>();
    /**
     * Snapshot of the columns, in view order, offered in the hide/show popup; filled lazily by
     * buildColumnData when empty.
     */
    private ArrayList<TableColumn> displayableColumnList = new ArrayList<TableColumn>();
    /**
     * Per-column visibility and the widths saved at hide time, which setColumnVisible restores
     * when the column is shown again.
     */
    private HashMap<TableColumn, TableColumnData> displayedColumnHash = new HashMap<TableColumn, TableColumnData>();
    /**
     * Columns left out of the hide/show popup; the popup's "All" entry still makes them visible.
     */
    private ArrayList<TableColumn> nonHideableColumnList = new ArrayList<TableColumn>();
    /**
     * Two interchangeable triggers for the column popup; getColumnViewerButton decides which one a
     * caller places.
     */
    private EButton btnColumnViewer = new EButton();
    private ELabel lblColumnViewer = new ELabel();

    /**
     * Passed to the ETableHeader in init, so constructors assign it before calling init.
     */
    protected VariableFilterPanel quickFilterPanel;

    /**
     * Sends button clicks to handleActionPerformed, which acts only when the source is
     * btnColumnViewer.
     */
    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            handleActionPerformed(e);
        }
    };
    /**
     * Sends label clicks to handleMouseClick, which acts only when the source is lblColumnViewer.
     */
    private MouseListener mouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            handleMouseClick(e);
        }
        ;
    };

    /**
     * Rebuilt on every showColumnFilter call; the old popup's width is read first to position the
     * new one.
     */
    private JPopupMenu columnFilterPopup = null;

    /**
     * Leaves tree and modelTranslator null until setModel is called.
     */
    public ETreeTable()
    {
        init();
    }

    /**
     * The model is set before init, so the header built in init uses the column model that
     * setModel filled.
     */
    public ETreeTable(ETreeTableModel treeTableModel)
    {
        super();
        setModel(treeTableModel);
        init();
    }

    public ETreeTable(VariableFilterPanel quickFilterPanel)
    {
        this.quickFilterPanel = quickFilterPanel;
        init();
    }

    public ETreeTable(ETreeTableModel treeTableModel, VariableFilterPanel quickFilterPanel)
    {
        this.quickFilterPanel = quickFilterPanel;
        setModel(treeTableModel);
        init();
    }

    /**
     * Wires the table and tree together: table selection changes are copied to the tree so it
     * paints the highlight, the custom header is created, and the table registers itself as a
     * sort/filter listener so its own fired events return to handleSortFilterRequest.
     */
    private void init()
    {
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event)
            {
                // The listener may fire before setModel has created the tree.
                if (tree != null) {
                    tree.setSelectionRows(getSelectedRows());
                }
            }
        });
        eTableHeader = new ETableHeader(super.getColumnModel(), quickFilterPanel);
        eTableHeader.setSortableFilterableTable(this);
        // Installed through super so the header is the one that receives this table as its
        // SortFilterableTable.
        super.setTableHeader(eTableHeader);

        addSortFilterListener(this);

        multiComparator = new ETreeTableComparator();

        btnColumnViewer.addActionListener(actionListener);

        btnColumnViewer.setIcon(IconMgr.getIcon(CLASS, "images/tableColumnFilter.gif"));
        btnColumnViewer.setHorizontalAlignment(SwingConstants.CENTER);
        btnColumnViewer.setBorder(BorderFactory.createEmptyBorder());
        lblColumnViewer.addMouseListener(mouseListener);
        lblColumnViewer.setIcon(IconMgr.getIcon(CLASS, "images/tableColumnFilter.gif"));
        lblColumnViewer.setHorizontalAlignment(SwingConstants.CENTER);
        lblColumnViewer.setVerticalAlignment(SwingConstants.BOTTOM);
        // set the tooltip information...
        String tooltipText = ResMgr.getMessage(CLASS, 5596, "Click to hide or show columns");
        lblColumnViewer.setToolTipText(tooltipText);
        btnColumnViewer.setToolTipText(tooltipText);
    }

    /**
     * A specialized JTree to do our cell renderering.
     */
    public class TreeTableCellRenderer extends JTree implements TableCellRenderer
    {
        /**
         * Row most recently handed to getTableCellRendererComponent; paint uses it to shift that
         * row into view.
         */
        protected int visibleRow;
        /**
         * Set to -2 when the cell has no focus, a value that never matches a row index, so no
         * focus border is drawn.
         */
        private int focusRow;

        /**
         * Builds the renderer tree with a hidden root and a text-field editor; setModel switches
         * editability off during setup and on again at the end.
         */
        public TreeTableCellRenderer(TreeModel model)
        {
            super(model);
            setRootVisible(false);
            setEditable(true);
            setCellEditor(new DefaultCellEditor(new JTextField()));
        }

        /**
         * updateUI is overridden to set the colors of the Tree's renderer to
         * match that of the table.
         */
        public void updateUI()
        {
            // Runs again on every look-and-feel change; only a DefaultTreeCellRenderer gets the
            // table's selection colours.
            super.updateUI();
            TreeCellRenderer tcr = getCellRenderer();
            if (tcr instanceof DefaultTreeCellRenderer) {
                DefaultTreeCellRenderer r = ((DefaultTreeCellRenderer) tcr);
                r.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
                r.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
            }
        }

        /**
         * Overridden to keep the tree at the top and as tall as the table.
         */
        public void setBounds(int x, int y, int w, int h)
        {
            // Making the tree as tall as the whole table lays out every row, so paint can bring
            // any single row into the cell by translation.
            super.setBounds(x, 0, w, ETreeTable.this.getHeight());
        }

        /**
         * Translates the graphics so that the row being rendered is drawn at
         * the top, then paints the focus border if needed.
         */
        public void paint(Graphics g)
        {
            // The single tree is shifted up by the rows above the one being drawn; with visibleRow
            // 3 and row height 20, it moves up 60 pixels and tree row 3 lands at the top of the
            // cell.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
            // Paint the focus row
            if (focusRow == visibleRow) {
                g.setColor(UIManager.getColor("ESIColor.selectedCellBorderColor"));
                g.drawRect(0, -visibleRow * getRowHeight(), g.getClipBounds().width - 1, getRowHeight() - 2);
                g.drawRect(1, -visibleRow * getRowHeight() + 1, g.getClipBounds().width - 3, getRowHeight() - 4);
            }
        }

        /**
         * getCellRenderer, we need to return the renderer component.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // A VariableTreeNode with a non-null variable container counts as a group row and gets
            // the group colours, unless the row is selected, which takes precedence.
            boolean isGroup = false;
            if ((value instanceof VariableTreeNode)
                    && (((VariableTreeNode) value)).getVariableContainer() != null) {
                isGroup = true;
            }
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getForeground());
            } else if (isGroup) {
                setBackground(UIManager.getColor("ESIColor.groupBackground"));
                setForeground(UIManager.getColor("ESIColor.groupForeground"));
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            // One JTree instance serves every row, so these fields hold state for the current
            // paint call only.
            visibleRow = row;
            if (hasFocus) {
                this.focusRow = visibleRow;
            } else {
                this.focusRow = -2;
            }
            return this;
        }
    }

    /**
     * Table cell editor that delegates to the tree's cell editor.
     */
    public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        /**
         * Asks the tree for the expansion state of row r and checks whether the node is a leaf. It
         * then drops any active table editor and returns the tree cell editor's component for that
         * node.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c)
        {
            boolean isLeaf = true;
            boolean isExpanded = false;
            if (tree != null) {
                isExpanded = tree.isExpanded(r);
            }
            if (value instanceof TreeNode) {
                isLeaf = ((TreeNode) value).isLeaf();
            }
            // This get rids of the weirdness when all the renderers were being
            // used as editors.
            table.removeEditor();

            return tree.getCellEditor().getTreeCellEditorComponent(tree, value, isSelected, isExpanded, isLeaf, r);

        }

        /**
         * Decides whether editing should start. A mouse event goes to the tree column, which is
         * the last column whose class is ETreeTableModel; it is passed to the tree so the tree can
         * handle expand/collapse clicks. After that, editing is allowed only on a triple click, or
         * on a click on a row that is already selected, while the table is editable and at most
         * one row is selected. A null event returns true; other events, or no tree column, return
         * false.
         */
        public boolean isCellEditable(EventObject e)
        {
            if (e instanceof MouseEvent) {
                // Find the ETreeColumn
                for (int i = ETreeTable.this.getColumnCount() - 1; i >= 0; i--) {
                    if (ETreeTable.this.getColumnClass(i) == ETreeTableModel.class) {
                        MouseEvent me = (MouseEvent) e;
                        // Moves x into tree coordinates by subtracting the tree column's left
                        // edge; a click at table x 170 on a column starting at 150 reaches the
                        // tree at x 20.
                        MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(), me.getX() - ETreeTable.this.getCellRect(0, i, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
                        tree.dispatchEvent(newME);
                        ETreeTable.this.removeEditor();

                        // Editing never starts while several rows are selected.
                        if (getSelectedRowCount() > 1) {
                            return false;
                        }

                        if (ETreeTable.this.isEditable) {
                            if (me.getClickCount() == 3) {
                                return true;
                            }

                            // A second click on a row that is already selected starts editing.
                            if (isRowSelected(rowAtPoint(me.getPoint()))) {
                                return true;
                            }
                        } else {
                            return false;
                        }

                        return false;

                    }
                }
            } else if (e == null) {
                // A null event comes from a programmatic edit request and is always allowed.
                return true;
            }
            return false;
        }

        /**
         * Hands back the tree editor's value, or null if the tree has no cell editor.
         */
        public Object getCellEditorValue()
        {
            TreeCellEditor realEditor = tree.getCellEditor();
            if (realEditor != null) {
                return realEditor.getCellEditorValue();
            }
            return null;
        }

        /**
         * Returning false tells the table not to select the cell when editing begins.
         */
        public boolean shouldSelectCell(EventObject anEvent)
        {
            return false;
        }

        /**
         * Returns false, and editing stays active, when the tree has no cell editor.
         */
        public boolean stopCellEditing()
        {
            TreeCellEditor realEditor = tree.getCellEditor();

            if (realEditor != null) {
                return realEditor.stopCellEditing();
            }
            return false;
        }

    }

    /**
     * Keeps the tree's row height equal to the table's; the paint translation multiplies
     * visibleRow by the tree's row height, so a different value would misplace rows.
     */
    public void setRowHeight(int rowHeight)
    {
        if (tree != null) {
            tree.setRowHeight(rowHeight);
        }
        super.setRowHeight(rowHeight);
    }

    /**
     * Keeps the tree's row height in step with the table's, as the one-argument overload does.
     */
    public void setRowHeight(int row, int rowHeight)
    {
        if (tree != null) {
            tree.setRowHeight(rowHeight);
        }

        super.setRowHeight(rowHeight);
    }

    /**
     * Demo window that builds a root with three branches holding two, three and four leaves, shows
     * it with filtering enabled, and puts the label-style column viewer in the scroll pane's
     * corner.
     */
    public static void main(String[] args)
    {

        // Set the look and feel.
        try {
            // If the look and feel fails to load, the trace is printed and the demo continues.
            ElranexLookAndFeel.initLookAndFeel();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        JFrame frame = new JFrame();
        frame.setSize(400, 300);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        DefaultMutableTreeNode root, a, aa, ab, b, ba, bb, bc, c, ca, cb, cc, cd;
        root = new DefaultMutableTreeNode("Root");
        a = new DefaultMutableTreeNode("a");
        b = new DefaultMutableTreeNode("b");
        c = new DefaultMutableTreeNode("c");
        aa = new DefaultMutableTreeNode("aa");
        ab = new DefaultMutableTreeNode("ab");
        ba = new DefaultMutableTreeNode("ba");
        bb = new DefaultMutableTreeNode("bb");
        bc = new DefaultMutableTreeNode("bc");
        ca = new DefaultMutableTreeNode("ca");
        cb = new DefaultMutableTreeNode("cb");
        cc = new DefaultMutableTreeNode("cc");
        cd = new DefaultMutableTreeNode("cd");

        root.add(a);
        root.add(b);
        root.add(c);

        a.add(aa);
        a.add(ab);

        b.add(ba);
        b.add(bb);
        b.add(bc);

        c.add(ca);
        c.add(cb);
        c.add(cc);
        c.add(cd);

        // The anonymous subclass replaces handleSortFilterRequest, so sort requests only print and
        // the comparator setup is skipped.
        ETreeTable table = new ETreeTable() {
            public void handleSortFilterRequest(SortFilterEvent event)
            {
                System.out.println("Sort");
            }
        };
        table.setModel(new ExampleModel(root));
        // setModel installs the tree renderer and editor on no column, so the demo puts them on
        // column 0 by hand.
        table.getColumnModel().getColumn(0).setCellRenderer(table.tree);
        table.getColumnModel().getColumn(0).setCellEditor(table.treeEditor);
        table.setFilteringEnabled(true);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(table);
        // false selects the label variant over the button.
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, table.getColumnViewerButton(false));
        frame.getContentPane().add(scrollPane);

        frame.setVisible(true);

        table.setModel(new ExampleModel(root));

    }

    /**
     * treeExpanded is called whenever a node in the tree is expanded. We need
     * to let the table know that all of it's rows have changed, or it will not
     * draw properly.
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
        // Reads the tree's selected rows before firing the table event, then copies them back into
        // the table or clears both. For a path at tree row 4 with path count 2, the insert event
        // covers rows 5 to 7.
        int[] rows = tree.getSelectionRows();
        int numRows = event.getPath().getPathCount();
        int insertRow = ((JTree) event.getSource()).getRowForPath(event.getPath()) + 1;

        tableChanged(new TableModelEvent(super.getModel(), insertRow, insertRow + numRows, TableModelEvent.INSERT));
        if (rows != null && rows.length > 0)
            syncSelection(rows);
        else
            clearSelection();

        resizeAndRepaint();

    }

    /**
     * treeCollapsed is called whenever a node in the tree is collapsed. We need
     * to let the table know that all of it's rows have changed, or it will not
     * draw properly.
     */
    public void treeCollapsed(TreeExpansionEvent event)
    {
        // For a path at tree row 2 with path count 3, the delete event covers rows 3 to 6. The
        // selection is read after the event, from the tree that fired it, and then mirrored into
        // the table.
        int numRows = event.getPath().getPathCount();
        int deleteRow = ((JTree) event.getSource()).getRowForPath(event.getPath()) + 1;

        tableChanged(new TableModelEvent(super.getModel(), deleteRow, deleteRow + numRows, TableModelEvent.DELETE));

        int[] rows = ((JTree) event.getSource()).getSelectionRows();
        if (rows != null && rows.length > 0)
            syncSelection(rows);
        else
            clearSelection();

        resizeAndRepaint();
    }

    /**
     * We must take note of when the new model is set so that we can add a
     * TreeExpansionListener.
     */
    public void setModel(ETreeTableModel treeTableModel)
    {
        // Each call builds a new tree, copying the table's row height when it is positive. The new
        // tree is non-editable while being wired and made editable at the end.
        tree = new TreeTableCellRenderer(treeTableModel);
        int rowHt = getRowHeight();
        if (rowHt > 0)
            tree.setRowHeight(rowHt);
        tree.setEditable(false);

        treeEditor = new TreeTableCellEditor();

        model = treeTableModel;

        if (modelTranslator == null) {
            modelTranslator = new ETreeTableModelTranslator(model, tree);
            modelTranslator.addTableModelListener(this);
        }

        // From here on the JTable sees rows and columns through the translator, not the tree model
        // directly.
        super.setModel(modelTranslator);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        tree.setRowHeight(getRowHeight());
        // Applies again a renderer given earlier through setTreeCellRenderer, so it survives the
        // model change.
        if (myRenderer != null) {
            tree.setCellRenderer(myRenderer);
        }
        if (editor != null) {
        }
        // JTree notifies expansion listeners last-registered first, so the translator hears of an
        // expansion before treeExpanded here fires its table event.
        tree.addTreeExpansionListener(this);
        tree.addTreeExpansionListener(modelTranslator);
        tree.setEditable(true);
    }

    /**
     * Applies the renderer to the current tree and keeps it so setModel can reapply it.
     */
    public void setTreeCellRenderer(TreeCellRenderer r)
    {
        if (tree != null) {
            tree.setCellRenderer(r);
        }
        myRenderer = r;
    }

    /**
     * Applies the editor to the current tree and keeps it in the editor field.
     */
    public void setTreeCellEditor(TreeCellEditor e)
    {
        if (tree != null) {
            tree.setCellEditor(e);
        }
        editor = e;
    }

    /**
     * Passes the change to the translator, which exists only after setModel.
     */
    public void treeChanged()
    {
        modelTranslator.treeChanged();
    }

    public TreeTableCellRenderer getTree()
    {
        return tree;
    }

    public TableColumn getTreeColumn()
    {
        return treeColumn;
    }

    /**
     * Call after setModel, so that the current tree is installed as the renderer; this column gets
     * its own new editor rather than the treeEditor field.
     */
    public void setTreeColumn(TableColumn treeColumn)
    {
        this.treeColumn = treeColumn;
        treeColumn.setCellRenderer(tree);
        treeColumn.setCellEditor(new TreeTableCellEditor());
    }

    /**
     * Overridden to message super and forward the method to the tree. Since the
     * tree is not actually in the component hieachy it will never receive
     * mouse events unless we forward them here.
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        // Always mirrors the resulting table selection into the tree.
        changeSelection(rowIndex, columnIndex, toggle, extend, true);
    }

    /**
     * While the translator reports an expansion or collapse in progress, the request is ignored.
     * Otherwise autoscroll is switched off for non-extending changes, so JTable does not scroll to
     * the clicked cell, and it is restored afterwards.
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend, boolean fireSelectionChanged)
    {
        if (modelTranslator.getTreeIsExpanding() || modelTranslator.getTreeIsCollapsing()) {
        } else {
            boolean autoScrolls = getAutoscrolls();
            if (!extend) {
                setAutoscrolls(false);
            }
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
            setAutoscrolls(autoScrolls);
            if (fireSelectionChanged) {
                tree.setSelectionRows(getSelectedRows());
            }
        }
        // Both flags are cleared after every call, so a flag blocks only the next selection
        // change.
        modelTranslator.setTreeIsExpanding(false);
        modelTranslator.setTreeIsCollapsing(false);
    }

    /**
     * Overridden to register a (no-op) selection listener on the new model.
     */
    public void setSelectionModel(ListSelectionModel newModel)
    {
        super.setSelectionModel(newModel);
        newModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
            }
        });
    }

    /**
     * Only the tree column's editor reads this flag.
     */
    public void setEditable(boolean editable)
    {
        this.isEditable = editable;
    }

    /**
     * getRowCount is read again on every pass, so rows revealed by expanding are visited too and
     * the whole depth opens; in the demo, expanding a at row 0 puts aa and ab at rows 1 and 2,
     * which come next.
     */
    public void expandAll()
    {
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Works from the bottom up, because collapsing row i removes only rows after i, which have
     * already been visited.
     */
    public void collapseAll()
    {
        for (int i = tree.getRowCount() - 1; i >= 0; i--) {
            tree.collapseRow(i);
        }
    }

    /**
     * Sync the table selection to the tree, via the selection Rows passed in.
     * 
     * @param selectionRows - array of row numbers to be selected
     */
    private void syncSelection(int[] selectionRows)
    {
        // Clears the table selection, then adds each row with toggle true in column 0; each
        // changeSelection call also copies the table selection to the tree.
        if (selectionRows != null) {
            getSelectionModel().clearSelection();
            for (int i = 0; i < selectionRows.length; i++) {
                changeSelection(selectionRows[i], 0, true, false);
            }
        }
    }

    /**
     * Reached through the self-registration in init whenever fireSortFilterEvent runs.
     */
    public void handleSortFilterRequest(SortFilterEvent event)
    {
        setSortFilterConfig(event.getSortFilterConfig(), false);
    }

    public void setSortFilterConfig(SortFilterConfig config)
    {
        setSortFilterConfig(config, true);
    }
    
    /**
     * getSortOrder lists column indexes in sort priority, and getSortInfo holds one direction
     * value per column index. With getSortOrder {2, 0} and getSortInfo {x, y, z}, the comparators
     * become column 2's then column 0's, and the order array becomes {z, x}. The config is then
     * handed to the header.
     */
    private void setSortFilterConfig(SortFilterConfig config, boolean fireSortFilterEvent) {
        int numSortColumns = SortFilterConfig.getNumSortColumns(config);
        int[] sortBy = new int[numSortColumns];
        Comparator[] comparators = new Comparator[numSortColumns];

        int sortOrder[] = config.getSortInfo();
        int sortIndex[] = config.getSortOrder();
    
        for (int i = 0; i < numSortColumns; i++) {
            comparators[i] = getComparator(sortIndex[i]);
            sortBy[i] = sortOrder[sortIndex[i]];
        }
        multiComparator.setComparatorArray(comparators);
        multiComparator.setOrder(sortBy);
        
        eTableHeader.setSortFilterConfig(config);
    }
    
    public SortFilterConfig getSortFilterConfig()
    {
        return eTableHeader.getSortFilterConfig();
    }

    /**
     * Returns null when no comparator has been registered for the column.
     */
    public java.util.Comparator<?> getComparator(int col)
    {
        return (Comparator<?>) comparatorHash.get(new Integer(col));
    }

    /**
     * A null list is recreated, and a listener already present is not added twice.
     */
    public void addSortFilterListener(SortFilterListener listener)
    {
        if (sortFilterListenerList == null) {
            sortFilterListenerList = new ArrayList<SortFilterListener>();
        }
        if (!sortFilterListenerList.contains(listener)) {
            sortFilterListenerList.add(listener);
        }
    }

    public void removeSortFilterListener(SortFilterListener listener)
    {
        if (sortFilterListenerList != null) {
            sortFilterListenerList.remove(listener);
        }
    }

    /**
     * Selected tree paths are saved before listeners run and restored afterwards; paths, unlike
     * row numbers, still name the same nodes after a re-sort.
     */
    public void fireSortFilterEvent(SortFilterEvent sortFilterEvent)
    {
        TreePath[] currSelectedNodes = tree.getSelectionPaths();

        if (sortFilterListenerList != null) {

            for (SortFilterListener listener : sortFilterListenerList) {
                if (listener != null) {
                    listener.handleSortFilterRequest(sortFilterEvent);
                }
            }
        }

        tree.setSelectionPaths(currSelectedNodes);
    }

    /**
     * Resets the header's sort arrays, then notifies listeners, including this table, which
     * rebuilds multiComparator from the cleared config.
     */
    public void clearAllSorting()
    {
        clearConfig(10);
        fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(), 12, -1, 0));
        repaint();
    }

    /**
     * Clears the filter in the header's config before listeners are notified.
     */
    public void clearAllFiltering()
    {
        clearConfig(11);
        fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(), 21, -1, null));
        repaint();
    }

    // type 11 clears the filters, anything else clears the sorting
    private void clearConfig(int type)
    {
        // Type 11 clears the filters; any other value resets the sort arrays.
        if (type == 11) {
            Arrays.fill(new FilterInfo[getColumnCount()], null);
            getSortFilterConfig().setFilter(null);
        } else {
            // Both arrays are sized to the current column count, with direction 0 for every column
            // and -1 for every priority slot.
            int sortOrder[] = new int[getColumnCount()];
            int sortIndex[] = new int[getColumnCount()];

            Arrays.fill(sortOrder, 0);
            Arrays.fill(sortIndex, -1); // not sorting by anything.

            // just clear them
            getSortFilterConfig().setSortInfo(sortOrder);

            getSortFilterConfig().setSortOrder(sortIndex);
        }
    }

    /**
     * Uses the stored filter definitions, or builds defaults, and opens the filter dialog with the
     * header's config over the top-level window. Listeners are notified only when the dialog
     * reports it was not cancelled.
     */
    public void showFilterDialog()
    {
        ETableFilterDialog filterDlg;
        ColumnFilterDefinition filterDefs[] = getColumnFilterDefinitionList();
        if (filterDefs == null) {
            filterDefs = buildColumnFilterDefinitionList();
        }
        Container cntr = getTopLevelAncestor();
        if (cntr instanceof Frame) {
            filterDlg = new ETableFilterDialog((Frame) cntr, getSortFilterConfig(), filterDefs);
        } else if (cntr instanceof Dialog) {
            filterDlg = new ETableFilterDialog((Dialog) cntr, getSortFilterConfig(), filterDefs);
        } else {
            // With no Frame or Dialog ancestor, a new unshown JFrame acts as the owner.
            JFrame frame = new JFrame();
            filterDlg = new ETableFilterDialog(frame, getSortFilterConfig(), filterDefs);
        }
        Utility.centerWindow(cntr, filterDlg);
        filterDlg.show();

        if (!filterDlg.isCancelled()) {
            fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(), 20));
        }

        filterDlg.dispose();
    }

    public void showInfoDialog()
    {
    }

    /**
     * Get the shown row count from the table
     * 
     * @return int row count shown
     */
    public int getShownRowCount()
    {
        // The tree counts only rows under expanded nodes, which matches what the table shows.
        if (tree != null)
            return tree.getRowCount();
        else
            return super.getRowCount();
    }

    /**
     * Get the total row count in the table dataModel
     * 
     * @return int total row count in table
     */
    public int getTotalRowCount()
    {
        if (tree != null)
            return tree.getRowCount();
        else
            return super.getRowCount();
    }

    /**
     * Only shows or hides the header's filter panel.
     */
    public void setFilteringEnabled(boolean b)
    {
        eTableHeader.showFilterPanel(b);

    }

    /**
     * @return ColumnFilterDefinition[]
     */
    public ColumnFilterDefinition[] getColumnFilterDefinitionList()
    {
        return columnFilterDefinitionList;
    }

    public void setColumnFilterDefinitionList(ColumnFilterDefinition[] definitions)
    {
        columnFilterDefinitionList = definitions;
    }

    /**
     * Gives String columns a like-style filter definition and every other column a value filter
     * definition, with filtering allowed only where the header says the column is filterable.
     */
    protected ColumnFilterDefinition[] buildColumnFilterDefinitionList()
    {
        ColumnFilterDefinition columnFilterList[] = new ColumnFilterDefinition[getColumnCount()];

        for (int i = 0; i < columnFilterList.length; i++) {
            ColumnFilterDefinition colFilter = null;
            if (getColumnClass(i).equals(String.class)) {
                colFilter = new LikeColumnFilterDefinition(getColumnName(i));
            } else {
                colFilter = new ValueColumnFilterDefinition(getColumnName(i));
            }
            colFilter.setFilteringAllowed(eTableHeader.isColumnFilterable(i));
            columnFilterList[i] = colFilter;
        }
        return columnFilterList;
    }

    // This makes sure that the Renderer is cleared when nothing is selected.
    public void clearSelection()
    {
        // The tree is null before setModel, hence the check.
        super.clearSelection();
        if (tree != null) {
            tree.setSelectionRow(-1);
            tree.clearSelection();
        }
    }

    /**
     * Records the current view columns, all marked visible with their present widths, after
     * clearing any earlier snapshot.
     */
    protected void buildColumnData()
    {
        if (displayableColumnList == null) {
            displayableColumnList = new ArrayList<TableColumn>();
        }
        if (displayedColumnHash == null) {
            displayedColumnHash = new HashMap<TableColumn, TableColumnData>();
        }
        displayableColumnList.clear();
        displayedColumnHash.clear();
        TableColumn column = null;
        TableColumnModel colModel = columnModel;

        int cnt = columnModel.getColumnCount();
        cnt = getColumnCount();
        for (int j = 0; j < cnt; j++) {
            column = colModel.getColumn(j);
            displayableColumnList.add(column);
            displayedColumnHash.put(column, new TableColumnData(true, column.getWidth(), column.getMinWidth(), column.getMaxWidth(), column.getPreferredWidth()));
        }
    }

    public void handleActionPerformed(ActionEvent e)
    {
        if (e.getSource() == btnColumnViewer) {
            showColumnFilter(btnColumnViewer, false);
        }
    }

    public void handleMouseClick(MouseEvent e)
    {
        if (e.getSource() == lblColumnViewer) {
            showColumnFilter(lblColumnViewer, false);
        }
    }

    @SuppressWarnings("serial")
    private void showColumnFilter(final JComponent actionComponent, boolean rebuildData)
    {
        if (displayableColumnList == null || displayableColumnList.size() <= 0) {
            buildColumnData();
        }
        if (displayableColumnList != null) {
            JCheckBoxMenuItem popupItemOne = null;
            int offset = 0;
            if (columnFilterPopup != null) {
                offset = columnFilterPopup.getWidth();
            }
            columnFilterPopup = new JPopupMenu();
            TableColumn column = null;
            boolean isvisible = true;
            for (int i = 0; i < displayableColumnList.size(); i++) {
                column = displayableColumnList.get(i);
                // don't display the columns that can't be hidden.
                if (!nonHideableColumnList.contains(column)) {
                    isvisible = true;
                    TableColumnData data = displayedColumnHash.get(column);
                    if (data != null) {
                        isvisible = data.isVisible();
                    }
                    if (isvisible) {
                        // A preferred width of zero also counts as hidden, the state
                        // setColumnVisible leaves behind.
                        isvisible = column.getPreferredWidth() > 0;
                    }
                    final ViewColumnAction action = new ViewColumnAction(column, isvisible);
                    JCheckBoxMenuItem popupItem = new JCheckBoxMenuItem(action);
                    if (popupItemOne == null) {
                        popupItemOne = popupItem;
                    }
                    popupItem.setSelected(isvisible);
                    columnFilterPopup.add(popupItem);
                }
            }
            columnFilterPopup.addSeparator();
            JMenuItem allItems = new JMenuItem(ResMgr.getMessage(CLASS, 90771, "All"));
            allItems.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    for (int j = 0; j < displayableColumnList.size(); j++) {
                        TableColumn col = displayableColumnList.get(j);
                        TableColumnData tcd = setColumnVisible(col, true);
                        displayedColumnHash.put(col, tcd);
                    }
                    fireColumnFilterEvent(new ColumnFilterEvent(getColumnFilterInfo()));
                    // Reopens the popup so several columns can be toggled in one go.
                    showColumnFilter(actionComponent, rebuildData);
                }
            });
            columnFilterPopup.add(allItems);
            // The x offset lines the popup's right edge up with the trigger's right edge; with a
            // 20-pixel label and a previous popup 150 wide, x is -130.
            columnFilterPopup.show(actionComponent, (0 - offset) + actionComponent.getWidth(), actionComponent.getHeight());
            // On the first showing the popup width is only known once it is shown, so the popup is
            // moved afterwards using screen coordinates.
            if (offset == 0) {
                Point p = actionComponent.getLocationOnScreen();
                int x = ((Double) p.getX()).intValue();
                int y = ((Double) p.getY()).intValue();
                columnFilterPopup.setLocation(x - columnFilterPopup.getWidth() + actionComponent.getWidth(), y + actionComponent.getHeight());
            }
            // Keeps the first item from appearing highlighted when the popup opens.
            if (popupItemOne != null) {
                ((JMenuItem) popupItemOne).setArmed(false);
            }
        }

    }

    public JComponent getColumnViewerButton(boolean allowButtonStyle)
    {
        if (allowButtonStyle)
            return btnColumnViewer;
        else
            return lblColumnViewer;
    }

    @SuppressWarnings("serial")
    private class ViewColumnAction extends AbstractAction
    {
        private TableColumn column = null;
        private boolean isVisible = true;

        private ViewColumnAction(TableColumn col, boolean visibility) {
            column = col;
            isVisible = visibility;
            // The column's header value becomes the menu text.
            putValue(NAME, col.getHeaderValue());
        }

        public void actionPerformed(ActionEvent e)
        {
            TableColumnData tcd = null;
            if (isVisible) {
                tcd = setColumnVisible(column, false);
            } else {
                tcd = setColumnVisible(column, true);
            }

            displayedColumnHash.put(column, tcd);

            fireColumnFilterEvent(new ColumnFilterEvent(getColumnFilterInfo()));
            JComponent comp;
            // Reopens the popup under whichever trigger is on screen.
            if (lblColumnViewer.isShowing())
                comp = lblColumnViewer;
            else
                comp = btnColumnViewer;
            showColumnFilter(comp, false);
        }
    }

    /**
     * Builds "header~~true^^header~~false" from the displayable columns in order; a column with no
     * recorded data counts as visible. Header text is the key, so setColumnFilterInfo matches
     * columns by header text.
     */
    public String getColumnFilterInfo()
    {
        String columnFilterInfo = "";
        TableColumn col = null;
        boolean isVisible = true;
        TableColumnData tcd = null;
        for (int j = 0; j < displayableColumnList.size(); j++) {
            col = displayableColumnList.get(j);
            String colData = null;
            isVisible = true;
            tcd = displayedColumnHash.get(col);
            if (tcd != null) {
                isVisible = tcd.isVisible();
            }
            colData = col.getHeaderValue().toString() + "~~" + isVisible;
            if (j > 0) {
                columnFilterInfo += "^^";
            }
            columnFilterInfo += colData;
        }
        return columnFilterInfo;
    }

    /**
     * Splits the string on "^^" and reads each "name~~flag" pair, with the last segment handled
     * after the loop. It then shows or hides each displayable column whose header text matches a
     * name, leaving unmatched columns alone. "A~~true^^B~~false" shows A and hides B. Listeners
     * are notified with the resulting state even for null input.
     */
    public void setColumnFilterInfo(String columnFilterInfo)
    {
        HashMap<String, Boolean> colHash = new HashMap<String, Boolean>();

        if (columnFilterInfo != null) {
            int index = 0;
            index = columnFilterInfo.indexOf("^^");
            String nameValue = null;
            while (index > -1) {
                nameValue = columnFilterInfo.substring(0, index);
                parseColumnData(nameValue, colHash);
                // Reset the columnFilterInfo to remove the nameValue
                columnFilterInfo = columnFilterInfo.substring(index + 2);

                index = columnFilterInfo.indexOf("^^");
            }
            if (columnFilterInfo.length() > 0) {
                parseColumnData(columnFilterInfo, colHash);
            }
        }

        // need to build THE available columns
        if (displayableColumnList == null || displayableColumnList.size() <= 0) {
            buildColumnData();
        }
        TableColumn column = null;
        Boolean visible = null;

        for (int i = 0; i < displayableColumnList.size(); i++) {
            column = displayableColumnList.get(i);
            visible = colHash.get(column.getHeaderValue().toString());
            if (visible != null) {
                setColumnVisible(column, visible.booleanValue());
            }
        }

        fireColumnFilterEvent(new ColumnFilterEvent(getColumnFilterInfo()));

    }

    /**
     * Only changes whether the column is listed in the popup; a column is never listed twice.
     */
    public void setColumnHideable(TableColumn column, boolean hideable)
    {
        if (column != null) {
            if (!hideable && !nonHideableColumnList.contains(column)) {
                nonHideableColumnList.add(column);
            } else if (hideable) {
                nonHideableColumnList.remove(column);
            }
        }
    }

    /**
     * Segments without "~~" are ignored; Boolean.valueOf gives true only for "true", ignoring
     * case, and false for anything else.
     */
    private void parseColumnData(String data, HashMap<String, Boolean> hash)
    {
        if (data != null) {
            int index = data.indexOf("~~");
            String colName = null;
            String colVisible = null;
            if (index > -1) {
                colName = data.substring(0, index);
                colVisible = data.substring(index + 2);
            }
            if (colName != null && colVisible != null) {
                Boolean vis = null;
                vis = Boolean.valueOf(colVisible);
                if (vis == null) {
                    vis = Boolean.TRUE;
                }
                hash.put(colName, vis);
            }
        }
    }

    /**
     * Showing restores the widths saved when the column was hidden, replacing any non-positive
     * value with 100 width, 100 minimum, 1000 maximum or 100 preferred, and uses all four defaults
     * when nothing was saved. Hiding first records the current widths so that a later show can
     * restore them.
     */
    private TableColumnData setColumnVisible(TableColumn col, boolean visible)
    {
        TableColumnData tcd = null;

        if (visible) {
            tcd = displayedColumnHash.get(col);
            if (tcd == null) {
                tcd = new TableColumnData(true, 100, 100, 1000, 100);
            } else {
                if (tcd.getWidth() <= 0) {
                    tcd.setWidth(100);
                }
                if (tcd.getMinWidth() <= 0) {
                    tcd.setMinWidth(100);
                }
                if (tcd.getMaxWidth() <= 0) {
                    tcd.setMaxWidth(1000);
                }
                if (tcd.getPreferredWidth() <= 0) {
                    tcd.setPreferredWidth(100);
                }
            }
            tcd.setVisible(true);
            col.setWidth(tcd.getWidth());
            col.setMinWidth(tcd.getMinWidth());
            col.setMaxWidth(tcd.getMaxWidth());
            col.setPreferredWidth(tcd.getPreferredWidth());
        } else {
            tcd = new TableColumnData(false, col.getWidth(), col.getMinWidth(), col.getMaxWidth(), col.getPreferredWidth());
            // The minimum is lowered before the maximum, because TableColumn keeps the maximum at
            // least as large as the minimum.
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
        }
        displayedColumnHash.put(col, tcd);
        return tcd;
    }

    /**
     * A null list is recreated, and duplicate listeners are ignored.
     */
    public void addColumnFilterListener(ColumnFilterListener listener)
    {
        if (columnFilterListenerList == null) {
            columnFilterListenerList = new ArrayList<ColumnFilterListener>();
        }
        if (!columnFilterListenerList.contains(listener)) {
            columnFilterListenerList.add(listener);
        }
    }

    public void removeColumnFilterListener(ColumnFilterListener listener)
    {
        if (columnFilterListenerList != null) {
            columnFilterListenerList.remove(listener);
        }
    }

    /**
     * Notifies in registration order and skips null entries.
     */
    public void fireColumnFilterEvent(ColumnFilterEvent colEvent)
    {
        if (columnFilterListenerList != null) {
            for (ColumnFilterListener listener : columnFilterListenerList) {
                if (listener != null) {
                    listener.columnListChanged(colEvent);
                }
            }
        }
    }

    /**
     * A point outside the table gives -1 for the row or column before it reaches
     * getToolTipForCell.
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {
        //this gets the row and column values from the event
        //  and then builds a tooltip from the data.
        java.awt.Point p = event.getPoint();
        int colNumber = columnAtPoint(p);
        int rowNumber = rowAtPoint(p);
        String tip = getToolTipForCell(rowNumber, colNumber, event);
        return tip;
    }

    /**
     * Return the tooltip text from the cell row/col data.
     * 
     * @param row current cell row in tooltip request
     * @param column current cell col in tooltip request
     * @param e current mouse event (so users will have access to event
     *            for shift, ctrl, alt clicks)
     * @return tooltip string
     */
    protected String getToolTipForCell(int row, int column, MouseEvent e)
    {
        return super.getToolTipText(e);
    }

    /**
     * @return a collection of all the displayable columns
     */
    public Collection<TableColumn> getDisplayableColumns()
    {
        // A read-only view that tracks later rebuilds of the list.
        return Collections.unmodifiableCollection(displayableColumnList);
    }
}
