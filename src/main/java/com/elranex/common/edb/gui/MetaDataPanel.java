/*
 * Builds a Swing form from a collection of metadata entries: scalars, scalar ranges, lists of
 * scalars and matrices. Each visible scalar or range becomes a label and editor on one grid row,
 * either in this panel or in a titled group panel that sits on a row of this panel; matrices
 * become tables, with an Edit button column when both the matrix and the panel allow editing. The
 * map jcompToMetaData links each editor back to its entry, so the shared action, focus and
 * document listeners can write edits into the metadata and checkRequired can color blank required
 * fields. generate builds the form and regenerate tears it down first. Changes go to the protected
 * hooks and, for dialog edits, to a MetaDataEditListener together with primary keys taken from the
 * last collection shown.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.ScalarRangeMetaData;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.common.gui.entryfields.RealNumberTextField;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

public class MetaDataPanel extends JPanel
{
    /**
     * Owner class passed to ResMgr and IconMgr for message and icon lookups throughout this panel
     * and its inner classes.
     */
    private final static transient Class CLASS = MetaDataPanel.class;
    /**
     * Marker type for group panels, so that PanelAndOffset.adjust can tell a nested group panel
     * from any other child.
     */
    private static class GroupPanel extends JPanel {}

    /**
     * Column of Add, Edit and Delete buttons shown beside an editable matrix table. Each button
     * opens an EDBUtil dialog on the table's model and, on success, reports the whole matrix to
     * the outer panel's edit listener.
     */
    class MatrixEditorPanel extends JPanel {
        /**
         * EDBException from the add dialog is only printed; the panel stays as it was.
         */
        private ActionListener addListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        doAdd();
                    }
                    catch (EDBException edbe) {
                        edbe.printStackTrace();
                    }
                }
            };

        private ActionListener editListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        doEdit();
                    }
                    catch (EDBException edbe) {
                        edbe.printStackTrace();
                    }
                }
            };
        private ActionListener deleteListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        doDelete();
                    }
                    catch (EDBException edbe) {
                        edbe.printStackTrace();
                    }
                }
            };

        private JButton addButton = new JButton();
        private JButton editButton = new JButton();
        private JButton deleteButton = new JButton();

        /**
         * The displayer whose model and selection the buttons act on.
         */
        private ScrolledTableDisplayer table;
        private MatrixMetaData matrix;

        MatrixEditorPanel(final ScrolledTableDisplayer table, MatrixMetaData matrix) {
            this.table = table;
            this.matrix = matrix;
            jbInit();
        }

        /**
         * Add starts enabled but hidden, Edit is visible but disabled until a row is selected, and
         * Delete is hidden, so in practice only Edit is offered.
         */
        private void jbInit() {
            addButton.setText(ResMgr.getMessage(CLASS, 17144, "Add"));
            editButton.setText(ResMgr.getMessage(CLASS, 95968, "Edit"));
            deleteButton.setText(ResMgr.getMessage(CLASS, 90508, "Delete"));
            // All three buttons are given one common size before layout.
            Utility.sizeButtons(new JButton[] {addButton, editButton, deleteButton});
            addButton.addActionListener(addListener);
            editButton.addActionListener(editListener);
            deleteButton.addActionListener(deleteListener);
            this.setLayout(new GridBagLayout());
            this.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.add(editButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.add(deleteButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            addButton.setEnabled(true);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);

            addButton.setVisible(false);
            editButton.setVisible(true);
            deleteButton.setVisible(false);
        }

        /**
         * Only Edit and Delete follow the table selection;
         * MyScrolledTableDisplayer.selectionChange calls this with true when at least one row is
         * selected.
         */
        public void setEnabled(boolean enable) {
            editButton.setEnabled(enable);
            deleteButton.setEnabled(enable);
        }

        /**
         * The top-level ancestor is cast to JDialog, so this panel must be shown inside a dialog
         * or the cast throws ClassCastException.
         */
        private void doAdd() throws EDBException {
            JDialog dialog = (JDialog)this.getTopLevelAncestor();
            MatrixMetaDataTableModel model = (MatrixMetaDataTableModel) table.getTableModel();
            // The listener is told only when the add dialog reports a change and a listener is
            // set.
            if (EDBUtil.addMatrixRow(dialog, model))
            {
                if (metaDataEditListener != null)
                {
                    // The reported additions hold the whole matrix, not just the new row.
                    MetaDataCollection adds = new MetaDataCollectionImpl();
                    adds.add(model.getMatrix());
                    // Primary keys come from rememberList, the collection last passed to generate;
                    // if EDBUtil finds them invalid a warning is shown and the listener is not
                    // called.
                    MetaDataCollection pkeys = EDBUtil.getPrimaryKeys(rememberList);
                    if (!EDBUtil.arePrimaryKeysValid(pkeys))
                    {
                        JOptionPane.showMessageDialog(MetaDataPanel.this
                                 ,ResMgr.getMessage(CLASS, 80315, "Invalid collection of primary keys, one or more is missing data.")
                                 ,ResMgr.getMessage(CLASS, 58348, "Invalid Primary Key Set")
                                 ,JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // The final argument is 0 here, 1 from doEdit and 2 from doDelete.
                    metaDataEditListener.metaDataChanged(pkeys, rememberList, adds, 0);
                }
            }
        }

        /**
         * Uses the first selected row; the table is single-selection and Edit is enabled only
         * while a row is selected, so that index exists when the button is clicked.
         */
        private void doEdit() throws EDBException {
            JDialog dialog = (JDialog)this.getTopLevelAncestor();
            MatrixMetaDataTableModel model = (MatrixMetaDataTableModel) table.getTableModel();
            if (EDBUtil.editMatrixRow(dialog, model, table.getSelectedIndexes()[0]))
            {
                if (metaDataEditListener != null)
                {
                    MetaDataCollection adds = new MetaDataCollectionImpl();
                    adds.add(model.getMatrix());
                    MetaDataCollection pkeys = EDBUtil.getPrimaryKeys(rememberList);
                    if (!EDBUtil.arePrimaryKeysValid(pkeys))
                    {
                        JOptionPane.showMessageDialog(MetaDataPanel.this
                                 ,ResMgr.getMessage(CLASS, 80315, "Invalid collection of primary keys, one or more is missing data.")
                                 ,ResMgr.getMessage(CLASS, 58348, "Invalid Primary Key Set")
                                 ,JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    metaDataEditListener.metaDataChanged(pkeys, rememberList, adds, 1);
                }
            }
        }

        /**
         * Same flow as doEdit, with the delete dialog and 2 as the final argument to the listener.
         */
        private void doDelete() throws EDBException {
            JDialog dialog = (JDialog)this.getTopLevelAncestor();
            MatrixMetaDataTableModel model = (MatrixMetaDataTableModel) table.getTableModel();
            if (EDBUtil.deleteMatrixRow(dialog, model, table.getSelectedIndexes()[0]))
            {
                if (metaDataEditListener != null)
                {
                    MetaDataCollection adds = new MetaDataCollectionImpl();
                    adds.add(model.getMatrix());
                    MetaDataCollection pkeys = EDBUtil.getPrimaryKeys(rememberList);
                    if (!EDBUtil.arePrimaryKeysValid(pkeys))
                    {
                        JOptionPane.showMessageDialog(MetaDataPanel.this
                                 ,ResMgr.getMessage(CLASS, 80315, "Invalid collection of primary keys, one or more is missing data.")
                                 ,ResMgr.getMessage(CLASS, 58348, "Invalid Primary Key Set")
                                 ,JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    metaDataEditListener.metaDataChanged(pkeys, rememberList, adds, 2);
                }
            }
        }
    }

    /**
     * Table view of one matrix that hides invisible columns, sizes its height to the row count and
     * forwards selection changes to the outer panel.
     */
    private class MyScrolledTableDisplayer extends ScrolledTableDisplayer {
        private MatrixMetaData matrix;
        private boolean editable;
        private HashMap tableEditorMap;

        MyScrolledTableDisplayer(boolean modelEditable
                                 ,MatrixMetaDataTableModel model
                                 ,MatrixMetaData matrix
                                 ,boolean editable
                                 ,HashMap tableEditorMap) {
            super(modelEditable, model);
            this.matrix = matrix;
            this.editable = editable;
            this.tableEditorMap = tableEditorMap;

            // Hidden columns are shrunk to zero width rather than removed, so column index i still
            // matches matrix column i in the model.
            TableColumnModel tcm = super.getETable().getColumnModel();
            int cc = tcm.getColumnCount();
            int mnc = matrix.getNumColumns();
            for (int i=0; i<mnc; i++)
            {
                if (!matrix.isColumnVisible(i))
                {
                    TableColumn tc = tcm.getColumn(i);
                    tc.setMinWidth(0);
                    tc.setMaxWidth(0);
                    tc.setPreferredWidth(0);
                }
            }
        }

        /**
         * Minimum equals preferred so GridBagLayout cannot squeeze the table below its full row
         * height.
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        /**
         * Height is (rows + 2) times the row height, e.g. 3 rows at 16 pixels gives 80; the width
         * of 100 is only a floor, because the table is laid out with a horizontal or both fill.
         */
        public Dimension getPreferredSize() {
            Dimension superDim = super.getPreferredSize();
            int rc = matrix.getNumRows();
            int rh = super.getETable().getRowHeight();
            return new Dimension(100, (rc + 2) * rh);
        }

        /**
         * Passes the selection to the outer selectionChange hook first, then toggles the matrix
         * editor buttons.
         */
        public void selectionChange(int selType) {
            int[] selects = getSelectedIndexes();
            MetaDataPanel.this.selectionChange(this.matrix, selects, selType);

            // tableEditorMap holds an editor panel only when the matrix is editable and the panel
            // is in edit mode, the same test used here, so the lookup below finds one.
            if (this.editable && MetaDataPanel.this.editMode)
            {
                MatrixEditorPanel matrixEditorPanel = (MatrixEditorPanel)tableEditorMap.get(this);
                matrixEditorPanel.setEnabled(selects.length > 0);
            }
        }
    }

    /**
     * Any text change in a registered text editor re-runs checkRequired over the whole panel,
     * which also copies required values into the metadata.
     */
    private DocumentListener
      docListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
            update();
        }
        public void insertUpdate(DocumentEvent e) {
            update();
        }
        public void removeUpdate(DocumentEvent e) {
            update();
        }
        public void update() {
            MetaDataPanel.this.checkRequired();
        }
    };

    /**
     * On focus loss, copies the editor's value into its metadata and calls dataEntryFocusLost only
     * when the stored value actually changed.
     */
    private FocusListener
      focusListener = new FocusListener() {
        public void focusGained(FocusEvent fe) {}

        public void focusLost(FocusEvent fe) {
            // Components not in jcompToMetaData give null metadata, which matches neither branch,
            // so nothing happens.
            JComponent jcomp = (JComponent) fe.getSource();
            MetaData metaData = (MetaData) jcompToMetaData.get(jcomp);
            if (metaData instanceof ScalarMetaData) {
                ScalarMetaData smd = (ScalarMetaData) metaData;
                if (setComponentFromScalar(smd, jcomp)) {
                    dataEntryFocusLost(metaData);
                }
            }
            else if (metaData instanceof ScalarRangeMetaData) {
                ScalarRangeMetaData srmd = (ScalarRangeMetaData) metaData;
                if (setComponentFromScalarRange(srmd, jcomp)) {
                    dataEntryFocusLost(metaData);
                }
            }
        }
    };

    /**
     * On Enter, selection or click, copies the value into the metadata and then calls
     * dataEntryChanged whether or not the value differed, even when the metadata is null.
     */
    private ActionListener
      actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            JComponent jcomp = (JComponent) ae.getSource();
            MetaData metaData = (MetaData) jcompToMetaData.get(jcomp);
            if (metaData instanceof ScalarMetaData) {
                ScalarMetaData smd = (ScalarMetaData) metaData;
                setComponentFromScalar(smd, jcomp);
            }
            else if (metaData instanceof ScalarRangeMetaData) {
                ScalarRangeMetaData srmd = (ScalarRangeMetaData) metaData;
                setComponentFromScalarRange(srmd, jcomp);
            }
            dataEntryChanged(metaData);
        }
    };

    /**
     * Components, not listeners: every component given actionListener, so removeAllListeners can
     * detach it before a rebuild.
     */
    private ArrayList actionListeners = new ArrayList();
    /**
     * Components given focusListener.
     */
    private ArrayList focusListeners = new ArrayList();

    /**
     * Group name to PanelAndOffset. The null key holds this panel itself; insertion order lets
     * generate adjust group panels in the order their groups first appeared.
     */
    private LinkedHashMap currentGroupPanel = new LinkedHashMap();

    /**
     * Editor component to metadata entry; both editors of a range map to the same entry, and a
     * matrix table maps to its matrix.
     */
    private HashMap jcompToMetaData = new HashMap();
    /**
     * Labels of visible rows, sized to a common width at the end of generate and exposed by
     * getJLabels.
     */
    private ArrayList labelList = new ArrayList();
    private ArrayList jcompList = new ArrayList();

    /**
     * May be null, in which case dialog edits are not reported. Matrix buttons read this field
     * when clicked, while ListScalarEditor copies it when it is built.
     */
    private MetaDataEditListener metaDataEditListener;
    /**
     * Fixed at construction; when false every editor is read-only and no edit buttons are added.
     */
    private boolean editMode;

    /**
     * Font metrics are read before generate, because fontHeight sizes multi-line text areas.
     */
    private FontMetrics fontMetrics;
    private int fontHeight;

    /**
     * The last non-null collection passed to generate; primary keys for edit reports are drawn
     * from it, and it is passed to the listener.
     */
    private MetaDataCollection rememberList;

    public MetaDataPanel(MetaDataCollection in_list) {
        this(in_list, false);
    }

    /**
     * The font must be measured before generate runs, so the order of these statements matters.
     */
    public MetaDataPanel(MetaDataCollection in_list, boolean edit) {
        super();
        this.editMode = edit;
        fontMetrics = this.getFontMetrics(this.getFont());
        fontHeight = fontMetrics.getHeight();
        generate(in_list);
    }

    /**
     * Hook for subclasses, called after an action on an editor and when checkRequired switches an
     * editor's background color.
     */
    protected void dataEntryChanged(MetaData metaData) {
        // do nothing.
    }

    /**
     * Hook for subclasses, called when an editor loses focus after its value was written into the
     * metadata.
     */
    protected void dataEntryFocusLost(MetaData metaData) {
        // do nothing.
    }

    /**
     * Hook for subclasses, called with the matrix and selected row indexes whenever a table
     * selection changes.
     */
    protected void selectionChange(MatrixMetaData matrix, int[] selectedIndices, int selType) {
        // do nothing.
    }

    /**
     * Detaches the shared actionListener from every recorded component and empties the record;
     * focus and document listeners are left in place.
     */
    private void removeAllListeners() {
        Iterator iterator = actionListeners.iterator();
        while (iterator.hasNext()) {
            JComponent c = (JComponent) iterator.next();
            if (c instanceof JButton)
            {
                JButton b = (JButton) c;
                b.removeActionListener(actionListener);
            }
            else if (c instanceof JComboBox)
            {
                JComboBox b = (JComboBox) c;
                b.removeActionListener(actionListener);
            }
            else if (c instanceof JCheckBox)
            {
                JCheckBox b = (JCheckBox) c;
                b.removeActionListener(actionListener);
            }
            else if (c instanceof JTextArea)
            {
                // Text areas never receive actionListener, so this branch has nothing to remove.
                JTextArea b = (JTextArea) c;
            }
            else if (c instanceof JTextField)
            {
                JTextField b = (JTextField) c;
                b.removeActionListener(actionListener);
            }
        }
        actionListeners.clear();
    }

    /**
     * Convenience form that shows a single entry by wrapping it in a new one-element collection.
     */
    public void regenerate(MetaData in_metaData) {
        MetaDataCollection list = new MetaDataCollectionImpl();
        list.add(in_metaData);
        regenerate(list);
    }

    /**
     * Order matters: listeners come off first, then all child components are removed, then the
     * form is built again from scratch.
     */
    public void regenerate(MetaDataCollection in_list) {
        removeAllListeners();
        removeAll();
        generate(in_list);
    }

    /**
     * Clears every map and list first, so a null collection leaves an empty panel while
     * rememberList keeps its previous value.
     */
    private void generate(MetaDataCollection in_list) {
        this.jcompToMetaData.clear();

        this.currentGroupPanel.clear();

        this.labelList.clear();
        this.jcompList.clear();

        if (in_list == null) {
            return;
        }

        this.rememberList = in_list;

        this.setLayout(new GridBagLayout());
        // The root entry must exist before any group panel is made, because the PanelAndOffset
        // constructor looks it up to place a named group on a row of this panel.
        this.currentGroupPanel.put(null, new PanelAndOffset(null, this));

        Iterator i = in_list.iterator();
        while (i.hasNext()) {
            MetaData metaData = (MetaData) i.next();

            // Null entries in the collection are skipped without comment.
            if (metaData == null) {
                continue;
            }
            else if (metaData instanceof ScalarMetaData) {
                addScalarMetaData((ScalarMetaData) metaData);
            }
            else if (metaData instanceof ScalarRangeMetaData) {
                addScalarRangeMetaData((ScalarRangeMetaData) metaData);
            }
            else if (metaData instanceof ListMetaData) {
                // Every element of a list is cast to ScalarMetaData and added with the list's
                // editable flag as show_editor, so read-only items of an editable list get an edit
                // button in edit mode.
                ListMetaData lmd = (ListMetaData) metaData;
                Iterator iter = lmd.iterator();
                while (iter.hasNext()) {
                    ScalarMetaData smd = (ScalarMetaData) iter.next();
                    addScalarMetaData(smd, lmd.isEditable());
                }
            }
            else if (metaData instanceof MatrixMetaData) {
                addMatrixMetaData((MatrixMetaData) metaData);
            }
            else {
                // Unknown metadata types are printed and skipped.
                System.out.println("MetaDataPanel.generate() ERROR - Unknown MetaData = " + metaData.getClass().getName());
            }
        }

        // An empty label on the next free root row with weight 1.0 in both directions takes up
        // spare space and keeps the rows packed at the top.
        int fillerY = ((PanelAndOffset) this.currentGroupPanel.get(null)).getNextOffset();
        this.add(new JLabel(), new GridBagConstraints(0, fillerY, 2, 1, 1.0, 1.0,
                         GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        JLabel[] labels = (JLabel[]) labelList.toArray(new JLabel[0]);

        if (labels.length > 0) {
            // Gives all labels a common size so the editor column lines up across rows.
            EDBUtil.sizeLabels(labels);
        }

        // Each named group panel is added again to the root with weights that depend on whether it
        // holds a table; the root entry is skipped.
        Iterator ii = this.currentGroupPanel.keySet().iterator();
        while (ii.hasNext())
        {
            Object key = ii.next();
            if (key == null) continue;

            PanelAndOffset pao = (PanelAndOffset) this.currentGroupPanel.get(key);
            pao.adjust();
        }

        // The layout is invalidated and validated, on the parent as well, so a form rebuilt while
        // on screen is laid out again at once.
        this.invalidate();
        if (this.getParent() != null) this.getParent().invalidate();

        this.revalidate();
        this.validate();
        if (this.getParent() != null) this.getParent().validate();

        // Colors required fields for the values just loaded.
        checkRequired();
    }

    /**
     * Holds the low and high editors of a range separated by a dash. The low editor is added
     * first, at component index 0, which setComponentFromScalarRange relies on to tell the min
     * editor from the max.
     */
    private static class RangeEditorPanel extends JPanel {
        JComponent lo;
        JLabel label = new JLabel();
        JComponent hi;

        RangeEditorPanel(JComponent lo, JComponent hi) {
            this.lo = lo;
            this.hi = hi;
            jbInit();
        }

        private void jbInit() {
            this.setLayout(new GridBagLayout());
            label.setText("-");
            this.add(lo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
            this.add(label, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
            this.add(hi, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                             ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        }
    }

    /**
     * Builds the pair of editors for a range, registers both with the listeners and the map, adds
     * a labelled row when visible and returns the pair panel, or null when the type gets no
     * editor.
     */
    private JComponent addScalarRangeMetaData(ScalarRangeMetaData scalarRange) {
        JComponent jcomp = null;
        boolean editable = scalarRange.isEditable();

        // Combo boxes are used only when the range is both discrete and editable; the leading
        // empty entry allows no choice to be made.
        if (scalarRange.isDiscrete() && scalarRange.isEditable()) {
            List values = scalarRange.getDiscreteList();
            int sz = values.size();

            Vector model = new Vector();
            model.add("");
            for (int j = 0; j < sz; j++) {
                String val = (String) values.get(j);
                model.add(val);
            }

            // Each combo gets its own model so the min and max selections stay apart.
            DefaultComboBoxModel model1 = new DefaultComboBoxModel(model);
            DefaultComboBoxModel model2 = new DefaultComboBoxModel(model);

            JComboBox jcombo1 = new JComboBox(model1);
            JComboBox jcombo2 = new JComboBox(model2);

            jcombo1.setSelectedItem(scalarRange.getMinValue());
            jcombo2.setSelectedItem(scalarRange.getMaxValue());

            jcombo1.addActionListener(actionListener);
            jcombo2.addActionListener(actionListener);

            jcombo1.addFocusListener(focusListener);
            jcombo2.addFocusListener(focusListener);

            this.actionListeners.add(jcombo1);
            this.actionListeners.add(jcombo2);

            this.focusListeners.add(jcombo1);
            this.focusListeners.add(jcombo2);

            this.jcompToMetaData.put(jcombo1, scalarRange);
            this.jcompToMetaData.put(jcombo2, scalarRange);

            jcomp = new RangeEditorPanel(jcombo1, jcombo2);

            this.jcompToMetaData.put(jcombo1, scalarRange);
            this.jcompToMetaData.put(jcombo2, scalarRange);
        }
        else {
            // Types 10 and 13 get plain text fields, 11 integer fields and 12 real number fields;
            // types 0 and 5 and any other value print an error and leave jcomp null, so no row is
            // added.
            int type = scalarRange.getType();

            switch (type) {
                case 0:
                    System.out.println("ERROR - Undefined Range Type Value = " + type + " scalar=" + scalarRange);
                break;

                case 10:
                    JTextField jfield1 = new JTextField(scalarRange.getMinValue());
                    JTextField jfield2 = new JTextField(scalarRange.getMaxValue());
                    jfield1.setEditable(editable && editMode);
                    jfield2.setEditable(editable && editMode);

                    jfield1.addActionListener(actionListener);
                    jfield2.addActionListener(actionListener);

                    jfield1.addFocusListener(focusListener);
                    jfield2.addFocusListener(focusListener);

                    this.actionListeners.add(jfield1);
                    this.actionListeners.add(jfield2);

                    this.focusListeners.add(jfield1);
                    this.focusListeners.add(jfield2);

                    this.jcompToMetaData.put(jfield1, scalarRange);
                    this.jcompToMetaData.put(jfield2, scalarRange);

                    jcomp = new RangeEditorPanel(jfield1, jfield2);

                break;

                case 11:
                    IntegerTextField itfield1 = new IntegerTextField();
                    IntegerTextField itfield2 = new IntegerTextField();

                    // A stored min that does not parse as an int, such as "" or "abc", is shown as
                    // 0 while the metadata keeps the original string.
                    int selectedItemInt1 = 0;
                    try {
                        selectedItemInt1 = Integer.parseInt(scalarRange.getMinValue());
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of 0 in.
                    }
                    itfield1.setValue(selectedItemInt1);

                    int selectedItemInt2 = 0;
                    try {
                        selectedItemInt2 = Integer.parseInt(scalarRange.getMaxValue());
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of 0 in.
                    }
                    itfield2.setValue(selectedItemInt2);

                    itfield1.addActionListener(actionListener);
                    itfield2.addActionListener(actionListener);

                    itfield1.addFocusListener(focusListener);
                    itfield2.addFocusListener(focusListener);

                    this.actionListeners.add(itfield1);
                    this.actionListeners.add(itfield2);

                    this.focusListeners.add(itfield1);
                    this.focusListeners.add(itfield2);

                    itfield1.setEditable(editable && editMode);
                    itfield2.setEditable(editable && editMode);

                    this.jcompToMetaData.put(itfield1, scalarRange);
                    this.jcompToMetaData.put(itfield2, scalarRange);

                    jcomp = new RangeEditorPanel(itfield1, itfield2);

                break;

                case 12:
                    RealNumberTextField rntfield1 = new RealNumberTextField();
                    RealNumberTextField rntfield2 = new RealNumberTextField();

                    // Same fallback for real numbers: an unparsable bound is shown as 0.0.
                    double selectedItemDouble1 = 0.0;
                    try {
                        selectedItemDouble1 = Double.parseDouble(scalarRange.getMinValue());
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of 0.0 in.
                    }
                    rntfield1.setValue(selectedItemDouble1);

                    double selectedItemDouble2 = 0.0;
                    try {
                        selectedItemDouble2 = Double.parseDouble(scalarRange.getMaxValue());
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of 0.0 in.
                    }
                    rntfield2.setValue(selectedItemDouble2);

                    rntfield1.addActionListener(actionListener);
                    rntfield2.addActionListener(actionListener);

                    rntfield1.addFocusListener(focusListener);
                    rntfield2.addFocusListener(focusListener);

                    this.actionListeners.add(rntfield1);
                    this.actionListeners.add(rntfield2);

                    this.focusListeners.add(rntfield1);
                    this.focusListeners.add(rntfield2);

                    rntfield1.setEditable(editable && editMode);
                    rntfield2.setEditable(editable && editMode);

                    this.jcompToMetaData.put(rntfield1, scalarRange);
                    this.jcompToMetaData.put(rntfield2, scalarRange);

                    jcomp = new RangeEditorPanel(rntfield1, rntfield2);

                break;

                case 5:
                    System.out.println("ERROR - Boolean unsupported Range Type Value");
                break;

                case 13:
                    JTextField jfield5 = new JTextField(scalarRange.getMinValue());
                    JTextField jfield6 = new JTextField(scalarRange.getMaxValue());
                    jfield5.setEditable(editable && editMode);
                    jfield6.setEditable(editable && editMode);

                    this.jcompToMetaData.put(jfield5, scalarRange);
                    this.jcompToMetaData.put(jfield6, scalarRange);

                    jfield5.addActionListener(actionListener);
                    jfield6.addActionListener(actionListener);

                    jfield5.addFocusListener(focusListener);
                    jfield6.addFocusListener(focusListener);

                    this.actionListeners.add(jfield5);
                    this.actionListeners.add(jfield6);

                    this.focusListeners.add(jfield5);
                    this.focusListeners.add(jfield6);

                    this.jcompToMetaData.put(jfield5, scalarRange);
                    this.jcompToMetaData.put(jfield6, scalarRange);

                    jcomp = new RangeEditorPanel(jfield5, jfield6);

                break;

                default:
                    System.out.println("ERROR - Unknown Range Type Value = " + type + " scalar=" + scalarRange);
                break;
            }
        }

        // Invisible ranges still have their editors in jcompToMetaData, so checkRequired and the
        // listeners act on them; only the row is left out.
        if ((jcomp != null) && scalarRange.isVisible())
        {
            JLabel jlabel = new JLabel(scalarRange.getName());

            // First determine which is taller
            int labelYPadding = 0;
            int jcompYPadding = 0;
            // Both components are new and not yet laid out, so both heights are 0, diff is 0, and
            // each padding comes out as lessSize, 2 pixels.
            int labelHeight = jlabel.getHeight();
            int jcompHeight = jcomp.getHeight();
            int lessSize = 2;
            int diff = jcompHeight - labelHeight;
            if (diff < 0) {
                jcompYPadding = (Math.abs(diff) / 2) + lessSize;
                labelYPadding = lessSize;
            }
            else {
                labelYPadding = (diff / 2) + lessSize;
                jcompYPadding = lessSize;
            }
            if ((jcompYPadding < 2) && (labelYPadding < 2)) {
                jcompYPadding += 2;
                jcompYPadding += 2;
            }

            // A null group name gives the root panel; a new name creates a titled GroupPanel,
            // which the PanelAndOffset constructor places on the next root row.
            String groupName = scalarRange.getGroup();
            PanelAndOffset pao = (PanelAndOffset) this.currentGroupPanel.get(groupName);
            if (pao == null) {
                JPanel gpanel = new GroupPanel();
                pao = new PanelAndOffset(groupName, gpanel);
                this.currentGroupPanel.put(groupName, pao);
            }
            JPanel parent = pao.getPanel();
            // Each call takes the next grid row of the group; the label goes in column 0 and the
            // editor in column 1, which takes all extra width.
            int offset = pao.getNextOffset();

            parent.add(jlabel, new GridBagConstraints(0, offset, 1, 1, 0.0, 0.0
                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(labelYPadding, 10, 0, 5), 0, 0));
            parent.add(jcomp, new GridBagConstraints(1, offset, 1, 1, 1.0, 0.0
                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(jcompYPadding, 0, 0, 10), 0, 0));

            this.labelList.add(jlabel);
            this.jcompList.add(jcomp);
        }

        return jcomp;
    }

    /**
     * Standalone scalars never get an edit button.
     */
    private JComponent addScalarMetaData(ScalarMetaData scalar) {
        return addScalarMetaData(scalar, false);
    }

    /**
     * Builds one editor for a scalar by type, wraps it with an edit button when wrapListEditor
     * allows, adds a labelled row when visible and returns the editor, or null for unsupported
     * types.
     */
    private JComponent addScalarMetaData(ScalarMetaData scalar, boolean show_editor) {
        JComponent jcomp = null;
        boolean editable = scalar.isEditable();

        // Discrete editable scalars become combo boxes with a leading empty entry; these are
        // returned unwrapped, so they never get an edit button.
        if (scalar.isDiscrete() && scalar.isEditable()) {
            List values = scalar.getDiscreteList();
            int sz = values.size();

            Vector model = new Vector();
            model.add("");
            for (int j = 0; j < sz; j++) {
                String val = (String) values.get(j);
                model.add(val);
            }

            DefaultComboBoxModel model1 = new DefaultComboBoxModel(model);
            JComboBox jcombo1 = new JComboBox(model1);
            jcombo1.setSelectedItem(scalar.getValue());
            jcombo1.addActionListener(actionListener);
            jcombo1.addFocusListener(focusListener);
            jcombo1.addActionListener(actionListener);
            jcombo1.addFocusListener(focusListener);
            this.actionListeners.add(jcombo1);
            this.focusListeners.add(jcombo1);
            this.jcompToMetaData.put(jcombo1, scalar);
            jcomp = jcombo1;
            this.jcompToMetaData.put(jcomp, scalar);
        }
        else {
            // Type 1 gives a text field or text area, 2 an integer field, 3 a real number field, 4
            // a text field, 5 a check box; 0 and other values print an error and return null.
            int type = scalar.getType();

            switch (type) {
                case 0:
                    System.out.println("ERROR - Undefined Type Value = " + type + " scalar=" + scalar);
                break;

                case 1:
                    int numLines = scalar.getNumDisplayLines();
                    // One display line or fewer gives a single-line field; more lines give a
                    // wrapping text area.
                    if (numLines <= 1) {
                        JTextField jfield5 = new JTextField(scalar.getValue());
                        jfield5.setEditable(editable && editMode);
                        jfield5.addActionListener(actionListener);
                        jfield5.addFocusListener(focusListener);
                        this.actionListeners.add(jfield5);
                        this.focusListeners.add(jfield5);
                        jfield5.getDocument().addDocumentListener(docListener);

                        this.jcompToMetaData.put(jfield5, scalar);

                        jcomp = wrapListEditor(jfield5, scalar, (show_editor && editMode));
                    }
                    else {
                        // Text areas get no action listener, so their changes reach the metadata
                        // through focus loss and through checkRequired on each document change.
                        JTextArea jtarea = new JTextArea(scalar.getValue());
                        boolean jtareaEditable = editable && editMode;
                        jtarea.setEditable(jtareaEditable);

                        // A read-only text area takes the panel's background so it does not look
                        // like an input.
                        if (!jtareaEditable) jtarea.setBackground(this.getBackground());

                        // Height is numLines times (fontHeight + 4), e.g. 3 lines with a 15-pixel
                        // font gives 57 pixels.
                        Dimension d = new Dimension(100, numLines * (fontHeight + 4));
                        jtarea.setMinimumSize (d);
                        jtarea.setPreferredSize (d);
                        jtarea.setLineWrap(true);
                        jtarea.setWrapStyleWord(true);
                        // Borrows the border of a fresh JTextField so the area looks like the
                        // single-line fields.
                        jtarea.setBorder(new JTextField().getBorder());

                        jtarea.addFocusListener(focusListener);
                        this.focusListeners.add(jtarea);

                        jtarea.getDocument().addDocumentListener(docListener);

                        this.jcompToMetaData.put(jtarea, scalar);

                        jcomp = wrapListEditor(jtarea, scalar, (show_editor && editMode));
                    }
                break;

                case 2:
                    IntegerTextField itfield = new IntegerTextField();

                    // A stored value that does not parse as an int is shown as 0.
                    int selectedItemInt2 = 0;
                    try {
                        selectedItemInt2 = Integer.parseInt(scalar.getValue());
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of 0 in.
                    }

                    itfield.setValue(selectedItemInt2);
                    itfield.addActionListener(actionListener);
                    itfield.addFocusListener(focusListener);
                    itfield.getDocument().addDocumentListener(docListener);
                    this.actionListeners.add(itfield);
                    this.focusListeners.add(itfield);
                    itfield.setEditable(editable && editMode);

                    this.jcompToMetaData.put(itfield, scalar);

                    jcomp = wrapListEditor(itfield, scalar, (show_editor && editMode));
                break;

                case 3:
                    RealNumberTextField rntfield = new RealNumberTextField();

                    // A stored value that does not parse as a double is shown as 0.0.
                    double selectedItemDouble2 = 0;
                    try {
                        selectedItemDouble2 = Double.parseDouble(scalar.getValue());
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of 0.0 in.
                    }

                    rntfield.setValue(selectedItemDouble2);
                    rntfield.addActionListener(actionListener);
                    rntfield.addFocusListener(focusListener);
                    rntfield.getDocument().addDocumentListener(docListener);
                    this.actionListeners.add(rntfield);
                    this.focusListeners.add(rntfield);
                    rntfield.setEditable(editable && editMode);

                    this.jcompToMetaData.put(rntfield, scalar);

                    jcomp = wrapListEditor(rntfield, scalar, (show_editor && editMode));
                break;

                case 4:
                    JTextField jfield = new JTextField(scalar.getValue());
                    jfield.setEditable(editable && editMode);
                    this.jcompToMetaData.put(jfield, scalar);
                    jfield.addActionListener(actionListener);
                    jfield.addFocusListener(focusListener);
                    jfield.getDocument().addDocumentListener(docListener);
                    this.actionListeners.add(jfield);
                    this.focusListeners.add(jfield);

                    this.jcompToMetaData.put(jfield, scalar);

                    jcomp = wrapListEditor(jfield, scalar, (show_editor && editMode));
                break;

                case 5:
                    JCheckBox jcheck = new JCheckBox();

                    // Boolean.valueOf gives true only for "true" in any case and false for
                    // anything else, including null.
                    boolean selectedItemBoolean = false;
                    try {
                        selectedItemBoolean = Boolean.valueOf(scalar.getValue()).booleanValue();
                    }
                    catch (NumberFormatException nfe) {
                        // Leave the default value of false in.
                    }

                    jcheck.setSelected(selectedItemBoolean);
                    jcheck.addActionListener(actionListener);
                    jcheck.addFocusListener(focusListener);
                    this.actionListeners.add(jcheck);
                    this.focusListeners.add(jcheck);
                    this.jcompToMetaData.put(jcheck, scalar);
                    // Check boxes have no editable property, so enabled state stands in for it;
                    // they also get no document listener and checkRequired skips them.
                    jcheck.setEnabled(editable && editMode);

                    this.jcompToMetaData.put(jcheck, scalar);

                    jcomp = wrapListEditor(jcheck, scalar, (show_editor && editMode));
                break;

                default:
                    System.out.println("ERROR - Unknown Type Value = " + type + " scalar=" + scalar);
                break;
            }
        }

        // Row placement matches addScalarRangeMetaData: a new label and editor measure 0 high, so
        // both get 2 pixels of top padding.
        if ((jcomp != null) && scalar.isVisible())
        {
            JLabel jlabel = new JLabel(scalar.getName());

            // First determine which is taller
            int labelYPadding = 0;
            int jcompYPadding = 0;
            int labelHeight = jlabel.getHeight();
            int jcompHeight = jcomp.getHeight();
            int lessSize = 2;
            int diff = jcompHeight - labelHeight;
            if (diff < 0) {
                jcompYPadding = (Math.abs(diff) / 2) + lessSize;
                labelYPadding = lessSize;
            }
            else {
                labelYPadding = (diff / 2) + lessSize;
                jcompYPadding = lessSize;
            }
            if ((jcompYPadding < 2) && (labelYPadding < 2)) {
                jcompYPadding += 2;
                jcompYPadding += 2;
            }

            String groupName = scalar.getGroup();
            PanelAndOffset pao = (PanelAndOffset) this.currentGroupPanel.get(groupName);
            if (pao == null) {
                JPanel gpanel = new GroupPanel();
                pao = new PanelAndOffset(groupName, gpanel);
                this.currentGroupPanel.put(groupName, pao);
            }
            JPanel parent = pao.getPanel();
            int offset = pao.getNextOffset();
            parent.add(jlabel, new GridBagConstraints(0, offset, 1, 1, 0.0, 0.0
                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(labelYPadding, 10, 0, 5), 0, 0));
            parent.add(jcomp, new GridBagConstraints(1, offset, 1, 1, 1.0, 0.0
                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(jcompYPadding, 0, 0, 10), 0, 0));

            this.labelList.add(jlabel);
            this.jcompList.add(jcomp);
        }

        return jcomp;
    }

    /**
     * Adds an edit button only when the scalar itself is read-only and the caller asked for one,
     * e.g. a read-only item of an editable list in edit mode; otherwise returns the editor
     * unchanged.
     */
    private JComponent wrapListEditor(JComponent comp, ScalarMetaData scalar, boolean show) {
        if (!scalar.isEditable() && show)
            return new ListScalarEditor(comp, scalar, metaDataEditListener);
        else
            return comp;
    }

    /**
     * Pairs a read-only field with an edit button that opens EDBUtil's scalar dialog, shows the
     * result in the field and reports it to the listener.
     */
    private class ListScalarEditor extends JPanel {
        private ImageIcon editIcon = IconMgr.getIcon(CLASS, "/com/elranex/sdk/resources/edit.gif");
        private JComponent jcomp;
        private ScalarMetaData scalar;
        private JButton editButton = new JButton();
        /**
         * Copied at construction, so a listener set later reaches this editor only after
         * regenerate.
         */
        private MetaDataEditListener metaDataEditListener;

        public ListScalarEditor(JComponent jcomp, ScalarMetaData scalar, MetaDataEditListener listener) {
            super();
            this.jcomp = jcomp;
            this.scalar = scalar;
            this.metaDataEditListener = listener;
            jbInit();
        }

        private void jbInit() {
            this.setLayout(new BorderLayout());
            editButton.setIcon(editIcon);
            editButton.setToolTipText(ResMgr.getMessage(CLASS, 50087, "Edit Value"));
            editButton.addActionListener(editListener);
            this.add(jcomp, BorderLayout.CENTER);
            this.add(editButton, BorderLayout.EAST);
        }

        private ActionListener editListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        doEdit();
                    }
                    catch (EDBException edbe) {
                        edbe.printStackTrace();
                    }
                }
            };

        /**
         * The field is refreshed from the scalar whatever the dialog returns; only a true result
         * is reported to the listener.
         */
        private void doEdit() throws EDBException {
            JDialog dialog = (JDialog)this.getTopLevelAncestor();

            boolean result = EDBUtil.editScalar(dialog, scalar);
            String val = scalar.getValue();

            // A value that is not numeric is shown as 0, matching how the field was first built.
            if (jcomp instanceof RealNumberTextField) {
                // A value that is not numeric is shown as 0, as when the field was built.
                double newval = 0.0;
                try {
                    newval = Double.parseDouble(val);
                }
                catch (NumberFormatException nfe) {
                    // Leave the default value of 0.0 in.
                }
                ((RealNumberTextField)jcomp).setValue(newval);
            }
            else if (jcomp instanceof IntegerTextField) {
                // Integer fields are refreshed through a long parse, so values beyond int range
                // are kept.
                long newval = 0;
                try {
                    newval = Long.parseLong(val);
                }
                catch (NumberFormatException nfe) {
                    // Leave the default value of 0 in.
                }
                ((IntegerTextField)jcomp).setValue(newval);
            }
            else if (jcomp instanceof JTextComponent) {
                ((JTextComponent)jcomp).setText(val);
            }
            else {
                // Check boxes and any other component that is not a text component land here and
                // are only logged.
                System.out.println("MetaDataPanel.ListScalarEditor.doEdit() - does not yet support edit for type " + jcomp.getClass().getName());
            }

            if (result) {
                if (metaDataEditListener != null) {
                    MetaDataCollection adds = new MetaDataCollectionImpl();
                    adds.add(scalar);
                    MetaDataCollection pkeys = EDBUtil.getPrimaryKeys(rememberList);
                    if (!EDBUtil.arePrimaryKeysValid(pkeys))
                    {
                        JOptionPane.showMessageDialog(MetaDataPanel.this
                                 ,ResMgr.getMessage(CLASS, 80315, "Invalid collection of primary keys, one or more is missing data.")
                                 ,ResMgr.getMessage(CLASS, 58348, "Invalid Primary Key Set")
                                 ,JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // Reported with 1 as the final argument, the same value the matrix Edit button
                    // uses.
                    metaDataEditListener.metaDataChanged(pkeys, rememberList, adds, 1);
                }
            }
        }
    }

    /**
     * Pairs a grid panel with a counter of its next free row. For a named group it also adds the
     * panel to the root on the root's next row and records that row, so adjust can place the panel
     * there again.
     */
    class PanelAndOffset extends JPanel
    {
        private JPanel panel;
        private int yOffset;
        private int recordPanelY;
        PanelAndOffset(String groupName, JPanel panel) {
            super();
            this.panel = panel;
            this.panel.setLayout(new GridBagLayout());

            // The root entry has a null name: it gets no border and is not added anywhere, since
            // its panel is this MetaDataPanel.
            if (groupName != null) {
                Border b1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151));
                Border b2 = new TitledBorder(b1, groupName);
                this.panel.setBorder(b2);

                // Requires the root entry to be in currentGroupPanel already, which generate puts
                // there first.
                PanelAndOffset pao = (PanelAndOffset) currentGroupPanel.get(null);

                JPanel parent = pao.getPanel();
                int offset = pao.getNextOffset();

                recordPanelY = offset;

                parent.add(panel, new GridBagConstraints(0, offset, 2, 1, 1.0, 1.0
                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
            }
        }

        /**
         * Places this group's panel again on its recorded row of the root panel.
         */
        void adjust() {
            Container cont = (Container) currentGroupPanel.get(null);
            cont = ((PanelAndOffset) cont).getPanel();
            adjust(cont, this.panel);
        }

        /**
         * A group whose direct children include a MyScrolledTableDisplayer grows vertically
         * (weighty 1.0, fill BOTH); otherwise it only stretches horizontally. A table wrapped with
         * its editor buttons sits inside a plain JPanel and is not found by this test.
         */
        void adjust(Container cont, JPanel panel) {
            Component[] comoponentList = panel.getComponents();

            double weighty = 0.0;
            int fill = GridBagConstraints.HORIZONTAL;
            for (int i = 0; i < comoponentList.length; i++)
            {
                JComponent jcomp = (JComponent) comoponentList[i];
                if (jcomp instanceof MyScrolledTableDisplayer) {
                    weighty = 1.0;
                    fill = GridBagConstraints.BOTH;
                    break;
                }
                else if (jcomp instanceof GroupPanel) {
                    this.adjust(panel, (JPanel)jcomp);
                }
            }
            // Adding a component to the container it already belongs to moves it there, so this
            // replaces the constraints set when the group was first added.
            cont.add(panel, new GridBagConstraints(0, this.recordPanelY, 2, 1, 1.0, weighty
                             ,GridBagConstraints.CENTER, fill, new Insets(0, 5, 0, 5), 0, 0));

            panel.invalidate();
            cont.invalidate();
        }

        JPanel getPanel() {
            return this.panel;
        }

        /**
         * Returns the current row and then advances, so successive calls give 0, 1, 2 and so on.
         */
        int getNextOffset () {
            int nextOffset = this.yOffset;
            this.yOffset++;

            return nextOffset;
        }
    }

    /**
     * Builds a read-only table for a matrix; rows change only through the EDBUtil dialogs behind
     * the editor buttons.
     */
    private void addMatrixMetaData(MatrixMetaData matrix) {
        if (matrix == null) {
            return;
        }
        MatrixMetaDataTableModel model = new MatrixMetaDataTableModel(matrix);
        boolean modelEditable = false;
        boolean editable = matrix.isEditable();

        HashMap tableEditorMap = new HashMap();

        model.setEditable(modelEditable);
        MyScrolledTableDisplayer smtd = new MyScrolledTableDisplayer(modelEditable, model, matrix, editable, tableEditorMap);
        smtd.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Single selection means the editor buttons act on exactly one row.
        smtd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        String groupName = matrix.getGroup();
        PanelAndOffset pao = (PanelAndOffset) this.currentGroupPanel.get(groupName);
        if (pao == null) {
            JPanel gpanel = new GroupPanel();
            pao = new PanelAndOffset(groupName, gpanel);
            this.currentGroupPanel.put(groupName, pao);
        }
        JPanel parent = pao.getPanel();
        int offset = pao.getNextOffset();

        JComponent jcomp = null;

        // The table is mapped to its matrix, but checkRequired and the listeners handle only
        // scalar and range metadata, so tables are ignored there.
        jcompToMetaData.put(smtd, matrix);

        jcomp = smtd;
        // The editor button column is added only when the matrix is editable and the panel is in
        // edit mode; tableEditorMap lets the table find it on selection changes.
        if ((editable && editMode)) {
            JPanel tempPanel = new JPanel(new BorderLayout());
            MatrixEditorPanel mep = new MatrixEditorPanel(smtd, matrix);
            tempPanel.add(smtd, BorderLayout.CENTER);
            tempPanel.add(mep, BorderLayout.EAST);
            jcomp = tempPanel;
            tableEditorMap.put(smtd, mep);
        }
        // The table spans both columns and takes spare height in its group.
        parent.add(jcomp, new GridBagConstraints(0, offset, 2, 1, 1.0, 1.0
                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 10), 0, 0));
    }

    /**
     * Returns the live list, which generate clears and refills on each rebuild.
     */
    public ArrayList getJLabels() {
        return labelList;
    }

    /**
     * Reads an editor's value as text: the selected combo item, "true" or "false" for a check box,
     * or the text of a text component; any other component gives "". A combo with nothing selected
     * gives null.
     */
    private String getComponentValueAsString(JComponent component) {
        String result = "";
        if (component instanceof JComboBox) {
            JComboBox cb = (JComboBox) component;
            Object item = cb.getSelectedItem();
            result = (String) item;
        }
        else if (component instanceof JCheckBox) {
            JCheckBox checkbox = (JCheckBox) component;
            result = Boolean.toString(checkbox.isSelected());
        }
        else if (component instanceof JTextComponent) {
            result = ((JTextComponent) component).getText();
        }
        return result;
    }

    /**
     * Copies the editor's value into the scalar and returns true, or returns false without writing
     * when the stored value already equals it. The stored value must not be null, since equals is
     * called on it.
     */
    private boolean setComponentFromScalar(ScalarMetaData scalarMetaData, JComponent component) {
        String dataval = scalarMetaData.getValue();

        String compval = getComponentValueAsString(component);

        if (dataval.equals(compval)) return false;
        if (component instanceof JComboBox) { scalarMetaData.setValue(compval); }
        else if (component instanceof JCheckBox) { JCheckBox checkbox = (JCheckBox) component; scalarMetaData.setValue(Boolean.toString(checkbox.isSelected())); }
        else if (component instanceof JTextComponent) { scalarMetaData.setValue(compval); }
        // A component of none of the three kinds writes nothing but still returns true.
        return true;
    }

    /**
     * Writes the edited bound of a range. The bound is chosen by position: the first child of the
     * parent RangeEditorPanel is the min editor, so an edit in the second field updates the max
     * value. Returns false when that bound already holds the value.
     */
    private boolean setComponentFromScalarRange(ScalarRangeMetaData srcMD, JComponent component) {
        String dataval0 = srcMD.getMinValue();
        String dataval1 = srcMD.getMaxValue();

        boolean isLessThan = true;
        Container panel = component.getParent();
        JComponent first = (JComponent)panel.getComponent(0);
        if (first != component) isLessThan = false;

        if (component instanceof JComboBox) {
            JComboBox cb = (JComboBox) component;
            String val = (String) cb.getSelectedItem();
            if (isLessThan) {
                if (val.equals(dataval0)) return false;
                srcMD.setMinValue(val);
            }
            else {
                if (val.equals(dataval1)) return false;
                srcMD.setMaxValue(val);
            }
        }
        else if (component instanceof JCheckBox) {
            JCheckBox checkbox = (JCheckBox) component;
            String val = Boolean.toString(checkbox.isSelected());
            if (isLessThan) {
                if (val.equals(dataval0)) return false;
                srcMD.setMinValue(val);
            }
            else {
                if (val.equals(dataval1)) return false;
                srcMD.setMaxValue(val);
            }
        }
        else if (component instanceof JTextComponent) {
            String val = ((JTextComponent) component).getText();
            if (isLessThan) {
                if (val.equals(dataval0)) return false;
                srcMD.setMinValue(val);
            }
            else {
                if (val.equals(dataval1)) return false;
                srcMD.setMaxValue(val);
            }
        }
        return true;
    }

    /**
     * Like getComponentValueAsString but checks text components first and falls back to a
     * localized "Unrecognized Component" message instead of "".
     */
    private String getValueFromComponent(JComponent component) {
        String res = ResMgr.getMessage(CLASS, 39354, "Unrecognized Component");
        if (component instanceof JTextComponent) {
            res = ((JTextComponent) component).getText();
        }
        else if (component instanceof JComboBox) {
            res = (String)((JComboBox) component).getSelectedItem();
        }
        else if (component instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) component;
            res = cb.isSelected() + "";
        }
        return res;
    }

    /**
     * Matrix buttons see a new listener at once; ListScalarEditors already built keep the one they
     * were given until regenerate.
     */
    public void setMetaDataEditListener(MetaDataEditListener metaDataEditListener) {
        this.metaDataEditListener = metaDataEditListener;
    }

    /**
     * Walks every registered editor, copies required values into the metadata and colors editable
     * required fields white when filled or with the warning color when blank.
     */
    public void checkRequired() {
        // Iterating a copy of the map keeps the loop intact even if an overridden hook called
        // inside it changes jcompToMetaData, for example through regenerate.
        Set key_set = ((HashMap)this.jcompToMetaData.clone()).keySet();
        Iterator iter = key_set.iterator();
        while (iter.hasNext())
        {
            JComponent jcomp = (JComponent) iter.next();
            // Check boxes are never validated or colored.
            if (jcomp instanceof JCheckBox) {
                continue;
            }
            MetaData metaData = (MetaData) jcompToMetaData.get(jcomp);
            boolean good = true;

            if (metaData instanceof ScalarMetaData) {
                String newval = getComponentValueAsString(jcomp);
                ScalarMetaData smd = (ScalarMetaData) metaData;
                // Only required scalars of a type other than 5 can fail; a blank or
                // whitespace-only value fails and is still written into the metadata. Non-required
                // editors stay good and are turned white.
                if (smd.getType() != 5) {
                    if (smd.isRequired()) {
                        if ((newval == null) || (newval.trim().length() == 0)) {
                            good = false;
                        }
                        setComponentFromScalar(smd, jcomp);
                    }
                }
                if (!metaData.isEditable()) {
                    continue;   // skip coloring the non-editable components.
                }
                if (jcomp instanceof JComboBox) {
                    continue;   // skip coloring the comboboxes.
                }
                if (jcomp.getParent() instanceof JComboBox) {
                    continue;   // skip coloring the guts of the comboboxes.
                }
                // The hook fires only when the color actually flips, e.g. clearing a required
                // field turns it to the warning color and fires once; later keystrokes that leave
                // it blank fire nothing more.
                Color color = jcomp.getBackground();
                if (good) {
                    if (color != Color.white) {
                        jcomp.setBackground(Color.white);
                        dataEntryChanged(metaData);
                    }
                }
                else {
                    if (color != DisplayEditor.warningColor) {
                        jcomp.setBackground(DisplayEditor.warningColor);
                        dataEntryChanged(metaData);
                    }
                }
            }
            else if (metaData instanceof ScalarRangeMetaData) {
                // Same rule for ranges, applied to whichever bound this editor holds; the value is
                // read only when the range is required.
                ScalarRangeMetaData srmd = (ScalarRangeMetaData) metaData;
                if (srmd.getType() != 5) {
                    if (srmd.isRequired()) {
                        String newval = getComponentValueAsString(jcomp);
                        if ((newval == null) || (newval.trim().length() == 0)) {
                            good = false;
                        }
                        setComponentFromScalarRange(srmd, jcomp);
                    }
                }
                if (!metaData.isEditable()) {
                    continue;   // skip coloring the non-editable components.
                }
                if (jcomp instanceof JComboBox) {
                    continue;   // skip coloring the comboboxes.
                }
                if (jcomp.getParent() instanceof JComboBox) {
                    continue;   // skip coloring the guts of the comboboxes.
                }
                Color color = jcomp.getBackground();
                if (good) {
                    if (color != Color.white) {
                        jcomp.setBackground(Color.white);
                        dataEntryChanged(metaData);
                    }
                }
                else {
                    if (color != DisplayEditor.warningColor) {
                        jcomp.setBackground(DisplayEditor.warningColor);
                        dataEntryChanged(metaData);
                    }
                }
            }
        }
    }
}
