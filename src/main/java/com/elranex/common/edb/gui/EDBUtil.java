/*
 * Static helpers for the EDB Swing user interface. Most helpers follow the same flow: they fill a
 * MetaDataCollection with copies of the values to edit, wrap it in a MetaDataPanel or
 * RequiredPanel, and build a dialog whose constructor shows it modally. Once the constructor
 * returns they read ok() and write values back or run a callback only when OK was pressed.
 * getSelectedProjectArgs chains getPrimaryKeys and arePrimaryKeysValid before joining values. The
 * remaining helpers expand tree nodes, align label widths, build a one-level VFile tree model,
 * split files into 64 KiB parts, pick unused file and directory names, and read
 * whitespace-separated connection lists from preferences.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.MatrixMetaDataImpl;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.edb.system.sdk.ScalarMetaDataImpl;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.Utility;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static GUI and file utilities used by the EDB user interface.
 *
 */

public class EDBUtil {

    /**
     * Owner class passed to the ResMgr and IconMgr lookups made by the static methods of this
     * class.
     */
    private static final transient Class CLASS
        = EDBUtil.class;
    /**
     * Preferences subsystem under which getDefaultConnectionList reads its key.
     */
    public static final String EDB_SUBSYSTEM    = "EDB";
    public static final String EDB_CONNECTION_LIST = "EDB_CONNECTION_LIST";
    public static final String[] EDB_PREFERENCES_BASE = new String[] {"VFS", "TeamCenter"};
    /**
     * Expands the first node in a JTree.
     *
     * @param tree the tree whose first node should be exapnded.
     */
    public static void expandFirstNode(JTree tree) {
        // The cast requires a DefaultTreeModel, because getPathToRoot is used below; any other
        // model type throws ClassCastException.
        DefaultTreeModel treeModel
            = (DefaultTreeModel) tree.getModel();
        if (treeModel == null) return;
        TreeNode rootNode = (TreeNode) treeModel.getRoot();
        // A root without children leaves nothing to expand, so the method returns without changing
        // the tree.
        if (rootNode.getChildCount() <= 0) return;
        TreeNode firstNode = rootNode.getChildAt(0);
        // getPathToRoot returns the nodes from the root down to the first child, which is the full
        // path that isCollapsed and expandPath expect.
        TreePath firstNodePath
            = new TreePath(treeModel.getPathToRoot(firstNode));
        if (tree.isCollapsed(firstNodePath)) {
            tree.expandPath(firstNodePath);
        }
    }



    /**
     * Modal OK/Cancel wrapper around a MetaDataPanel. The constructor blocks because jbInit shows
     * the dialog modally, so by the time it returns the user has closed it and ok() holds the
     * outcome. Callers read the edited values back from the collection they handed to the panel.
     */
    private static class AddEditDeleteMetaDataDialog extends EDialog {
        /** Dialog result: 0 means OK, 2 means cancelled. */
        private int state = 2;
        
        private static final transient Class CLASS
            = AddEditDeleteMetaDataDialog.class;
        
        /** The parent dialog. */
        private JDialog dialog;
        
        /** The edit panel. */
        private MetaDataPanel mdPanel;

        /**
         * Create a new AddEditDeleteMetaDataDialog.
         */
        AddEditDeleteMetaDataDialog(String title,
                                    JDialog dialog, MetaDataPanel mdPanel) {
            // The dialog is created non-modal; jbInit turns modality on only after layout and
            // centering, just before show().
            super(dialog, title, false);
            
            this.dialog = dialog;
            this.mdPanel = mdPanel;
            
            // Closing through the window frame disposes the dialog without touching state, so it
            // counts the same as Cancel.
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
        }

        /**
         * Initialize the UI.
         */
        private void jbInit() {
            JPanel mainPanel = new JPanel(new GridBagLayout());
            JPanel panel2 = new JPanel();
            
            mainPanel.add(mdPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(10, 10, 10, 10), 0, 0));
                                              
            JButton okButton = new JButton(ResMgr.getMessage(CLASS, 56230,
                                                                 "OK"));
            JButton cancelButton = new JButton(ResMgr.getMessage(CLASS, 57459,
                                                                 "Cancel"));
                                                                 
            panel2.add(okButton);
            panel2.add(cancelButton);
            
            cancelButton.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   AddEditDeleteMetaDataDialog.this.dispose();
                                               }
                                           });

            okButton.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent e) {
                                               // state must be set before dispose, so that ok()
                                               // already sees 0 when the blocking show() returns.
                                               AddEditDeleteMetaDataDialog.this.state = 0;
                                               AddEditDeleteMetaDataDialog.this.dispose();
                                           }
                                       });
                                           
            mainPanel.add(panel2, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(10, 10, 10, 10), 0, 0));
            
            getContentPane().add(mainPanel);
            pack();

            // The packed preferred width is widened by 100 pixels to give the fields extra room,
            // while the height stays as packed.
            Dimension d = this.getPreferredSize();
                        this.setSize(d.width + 100, d.height);
                        Utility.centerWindow(dialog, this);

            // With modality set, show() blocks the calling thread, and so the constructor, until
            // one of the buttons or the window frame disposes the dialog.
            setModal(true);
            show();
        }

        /**
         * True only after OK; Cancel and window close both leave state at 2.
         */
        public boolean ok() {
            return this.state == 0;
        }
    }

    /**
     * Pops up a dialog to allow a new row to be added to a
     * matrix.
     *
     * @param dialog the owner dialog.
     */
    public static boolean addMatrixRow(JDialog dialog,
                                       MatrixMetaDataTableModel matrixMetaDataTableModel) {
        // The cast to MatrixMetaDataImpl is needed for add and setRowColumnValue below.
        MatrixMetaDataImpl matrix
            = (MatrixMetaDataImpl) matrixMetaDataTableModel.getMatrix();
        MetaDataCollection newRowMetaData
            = new MetaDataCollectionImpl();
        int columnCount = matrix.getNumColumns();
        // One scalar is created per column, key columns included, each starting with an empty
        // value, so the user supplies every field of the new row.
        for (int i = 0; i < columnCount; i++) {
            MetaData columnMetaData = matrix.getColumnMetaData(i);
            ScalarMetaData newScalarMetaData
                = new ScalarMetaDataImpl(columnMetaData, "", true);
            newRowMetaData.add(newScalarMetaData);
        }
        MetaDataPanel mdPanel
            = new MetaDataPanel(newRowMetaData, true);
        AddEditDeleteMetaDataDialog mdDialog
            = new AddEditDeleteMetaDataDialog(
                 ResMgr.getMessage(CLASS, 87946,
                                       "Virtual File System Manager - Add"),
                                         dialog, mdPanel);

        // On Cancel the matrix is left unchanged and no refresh happens.
        if (mdDialog.ok()) {
            // The index is taken before the add, so it is the index of the new row.
            int newRowIndex = matrix.getNumRows();
            // The appended row starts as an array of nulls, one slot per column; the loop below
            // fills it from the edited scalars.
            matrix.add(new String[matrix.getNumColumns()]);
            Iterator it = newRowMetaData.iterator();
            while (it.hasNext()) {
                ScalarMetaData scalarMetaData
                    = (ScalarMetaData) it.next();
                String scalarMetaDataName = scalarMetaData.getName();
                String scalarMetaDataValue = scalarMetaData.getValue();
                // Each value is placed by looking up the column index from the scalar's name, so
                // the collection's order need not match the column order; for example, the scalar
                // named for column 2 lands in column 2.
                matrix.setRowColumnValue(newRowIndex,
                                         matrix.getColumnIndex(scalarMetaDataName),
                                         scalarMetaDataValue);
            }
            // The table model is refreshed so that the new row appears in the table.
            matrixMetaDataTableModel.refresh();
        }

        return mdDialog.ok();
    }

    /**
     * Pops up a dialog to allow a row to be edited in a
     * matrix.
     *
     * @param dialog the owner dialog.
     */
    public static boolean editMatrixRow(JDialog dialog,
                                        MatrixMetaDataTableModel matrixMetaDataTableModel, int row) {
        MatrixMetaDataImpl matrix
            = (MatrixMetaDataImpl) matrixMetaDataTableModel.getMatrix();
        MetaDataCollection currentRowMetaData
            = new MetaDataCollectionImpl();

        int columnCount = matrix.getNumColumns();
        for (int i = 0; i < columnCount; i++) {
            // Primary-key columns are left out of the panel, so the user cannot change the row's
            // key and those cells keep their values on OK.
            if (!matrix.isColumnPrimaryKey(i)) {
                // row must be a valid row index of the matrix.
                String rowValue = matrix.getRowColumnValue(row, i);
                MetaData columnMetaData = matrix.getColumnMetaData(i);
                ScalarMetaData newScalarMetaData
                    = new ScalarMetaDataImpl(columnMetaData, rowValue, true);
                currentRowMetaData.add(newScalarMetaData);
            }
        }
        MetaDataPanel mdPanel
            = new MetaDataPanel(currentRowMetaData, true);
        AddEditDeleteMetaDataDialog mdDialog
            = new AddEditDeleteMetaDataDialog(
                    ResMgr.getMessage(CLASS, 87957,
                                          "Virtual File System Manager - Edit"),
                                          dialog, mdPanel);

        // Only the non-key columns shown in the panel are written back, again by column name;
        // Cancel leaves the row unchanged.
        if (mdDialog.ok()) {
            Iterator it = currentRowMetaData.iterator();
            while (it.hasNext()) {
                ScalarMetaData scalarMetaData
                    = (ScalarMetaData) it.next();
                String scalarMetaDataName = scalarMetaData.getName();
                String scalarMetaDataValue = scalarMetaData.getValue();
                matrix.setRowColumnValue(row,
                                         matrix.getColumnIndex(scalarMetaDataName),
                                         scalarMetaDataValue);
            }
            matrixMetaDataTableModel.refresh();
        }

        return mdDialog.ok();
    }

    /**
     * Edits a copy of smd in a one-field panel; smd itself only takes the copy's edited value when
     * OK is pressed, so Cancel leaves it as it was. Returns whether OK was pressed.
     */
    public static boolean editScalar(JDialog dialog, ScalarMetaData smd) {
        MetaDataCollection smdMdc
            = new MetaDataCollectionImpl();
        ScalarMetaData newScalarMetaData
            = new ScalarMetaDataImpl(smd, smd.getValue(), true);
        smdMdc.add(newScalarMetaData);
                        
        MetaDataPanel mdPanel
            = new MetaDataPanel(smdMdc, true);
        AddEditDeleteMetaDataDialog mdDialog
            = new AddEditDeleteMetaDataDialog(
                    ResMgr.getMessage(CLASS, 87957,
                                          "Virtual File System Manager - Edit"),
                                          dialog, mdPanel);
        if (mdDialog.ok()) {
            smd.setValue(newScalarMetaData.getValue());
        }
        return mdDialog.ok(); 
    }

    public static boolean deleteMatrixRow(JDialog dialog,
                                          MatrixMetaDataTableModel matrixMetaDataTableModel,
                                          int row) {
        throw new RuntimeException(ResMgr.getMessage(CLASS, 28983, "delete() not supported in Matrix at this time."));                                              
    }
    
    /**
     * Modal OK/Cancel dialog around a RequiredPanel whose OK button is enabled only while the
     * panel's requirements are met. On OK it runs the caller's Runnable during dispose, before the
     * constructor, and so createProject, createFolder or createFile, returns.
     */
    private static class NewProjectDialog extends EDialog {
        /** Dialog result: 0 means OK, 2 means cancelled. */
        private int state = 2;
        
        private static final transient Class CLASS
            = EDBUtil.AddEditDeleteMetaDataDialog.class;
        
        /** The parent dialog. */
        private JDialog dialog;
        
        /**
         * Callback run once when the dialog closes through OK; when null, OK only closes the
         * dialog.
         */
        private Runnable runOnDispose = null;
        
        /**
         * Like AddEditDeleteMetaDataDialog, this constructor blocks until the user closes the
         * dialog, because initUI shows it modally.
         */
        NewProjectDialog(JDialog dialog, RequiredPanel uiPanel, Runnable r) {
            super(dialog, ResMgr.getMessage(CLASS, 67926,
                                          "Virtual File System Manager"), 
                    false);
            
            this.dialog = dialog;
            this.runOnDispose = r;
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            initUI(uiPanel);
        }
        
        private void initUI(RequiredPanel uiPanel) {
            JPanel mainPanel = new JPanel(new GridBagLayout());
            JPanel panel2 = new JPanel();
            JButton ok = new JButton(ResMgr.getMessage(CLASS, 56230,
                                                                 "OK"));
     
            JButton cancelButton = new JButton(ResMgr.getMessage(CLASS, 57459,
                                                                 "Cancel"));
            
            // This listener runs each time uiPanel.metaDataChanged() is called, so the OK button
            // follows the panel's current requirement state.
            uiPanel.addListener(new Runnable() {
                                     public void run() {
                                        ok.setEnabled(uiPanel.areRequirementsMet()); 
                                     }
                                 });
            // The initial enabled state is set once here, because the listener only fires on later
            // changes.
            ok.setEnabled(uiPanel.areRequirementsMet());
            panel2.add(ok);
            panel2.add(cancelButton);
            
            cancelButton.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   NewProjectDialog.this.dispose();
                                               }
                                           });

            ok.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                         NewProjectDialog.this.state = 0;
                                         NewProjectDialog.this.dispose();
                                     }
                                 });
            
            mainPanel.add(uiPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(10, 10, 0, 0), 0, 0));
           
            mainPanel.add(panel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(10, 10, 10, 10), 0, 0));
            
            getContentPane().add(mainPanel);
            pack();
            Utility.centerWindow(dialog, this);
            
            setModal(true);
            show();            
        }

        /**
         * The callback runs only when state is 0, that is, after OK; Cancel and window close reach
         * here with state 2 and skip it. It runs before super.dispose, while the dialog is still
         * open.
         */
        public void dispose() {
            if (runOnDispose != null && state == 0) {
                if (runOnDispose != null) {
                    runOnDispose.run();
                }
            }
            super.dispose();
        }
        
        public boolean ok() {
            return this.state == 0;
        }
    }
    
    /**
     * Panel that reports whether its one or two metadata collections meet their requirements and
     * notifies Runnables when metaDataChanged is called. Whoever edits the panel's data must call
     * metaDataChanged for NewProjectDialog's OK button to update.
     */
    public static class RequiredPanel extends JPanel {
        private MetaDataCollection primaryMetaDataCollection;
        private MetaDataCollection secondaryMetaDataCollection;
        private ArrayList listener = new ArrayList();
        
        public RequiredPanel() {
            super();
        }
        
        public RequiredPanel(LayoutManager lm) {
            super(lm);
        }
        
        public void setPrimaryMetaDataCollection(MetaDataCollection mdc) {
            primaryMetaDataCollection = mdc;
        }
        
        public void setSecondaryMetaDataCollection(MetaDataCollection mdc) {
            secondaryMetaDataCollection  =mdc;
        }
        
        /**
         * Example: with both collections set, a primary that is met and a secondary that is not
         * gives false; with only the primary set and met the result is true; with neither set it
         * is false, which keeps OK disabled.
         */
        public boolean areRequirementsMet() {
            if (primaryMetaDataCollection != null 
                    && secondaryMetaDataCollection != null) {
                return primaryMetaDataCollection.areRequirementsMet() 
                        && secondaryMetaDataCollection.areRequirementsMet();
            } else if (primaryMetaDataCollection != null ) {
                return primaryMetaDataCollection.areRequirementsMet();
            } else if (secondaryMetaDataCollection != null) {
                return secondaryMetaDataCollection.areRequirementsMet();
            }
                                
            return false;
        }
        
        /**
         * There is no removal method, so listeners stay registered for the life of the panel.
         */
        public void addListener(Runnable r) {
            listener.add(r);
        }
        
        public void metaDataChanged() {
            // The loop runs over a snapshot, so a listener added during a notification first runs
            // on the next call.
            ArrayList copy = (ArrayList) listener.clone();
            for (int i = 0; i < copy.size(); i++) {
                ((Runnable) copy.get(i)).run();
            }
        }
    }
    
    /**
     * Shows a NewProjectDialog modally and returns true only if OK closed it, in which case r has
     * already run; createFolder and createFile behave the same way.
     */
    public static boolean createProject(JDialog dialog, RequiredPanel uiPanel, Runnable r) {
            NewProjectDialog editSelectionDialog = new NewProjectDialog(dialog, uiPanel, r);
            return editSelectionDialog.ok();
    }
    
    public static boolean createFolder(JDialog dialog, RequiredPanel uiPanel, Runnable r) {
            NewProjectDialog editSelectionDialog = new NewProjectDialog(dialog, uiPanel, r);
            return editSelectionDialog.ok();
    }
    
    public static boolean createFile(JDialog dialog, RequiredPanel uiPanel, Runnable r) {
        NewProjectDialog editSelectionDialog = new NewProjectDialog(dialog, uiPanel, r);
        return editSelectionDialog.ok();
    }
    
    /**
     * Sizes the labels to the width of the longest label 
     */
    public static void sizeLabels(JLabel labels[]) {
        
        // determine the longest label
        int numLabels = labels.length;
        int i;
        int iconTextInsets = 0;
        int maxIconWidth = 0;
        String label[] = new String[numLabels];
        
        // The texts are collected while tracking the largest left-plus-right inset and the widest
        // icon plus its icon-text gap across all labels, so each maximum may come from a different
        // label.
        for (i=0; i<numLabels; i++) {
            label[i] = labels[i].getText();
            
            Icon iconi = labels[i].getIcon();
            Insets insetsi = labels[i].getInsets();
            iconTextInsets = Math.max(iconTextInsets, insetsi.left+insetsi.right);
            if (iconi != null) {
                int w = iconi.getIconWidth()+labels[i].getIconTextGap();
                iconi.getIconHeight();
                if (w > maxIconWidth) {
                    maxIconWidth = w;
                }
            }
        }
        // All texts are measured with the first label's font, and the first label also supplies
        // the height, so the array must hold at least one label.
        int maxStringWidth = Utility.getMaxStringWidth(label, labels[0].getFontMetrics(labels[0].getFont()));
        // Example: a widest text of 80 px, largest insets of 2+2 and a widest icon of 16 px with a
        // 4 px gap give 80 + 4 + 20 = 104 px.
        int prefWidth = maxStringWidth + iconTextInsets + maxIconWidth; 
        Dimension newSize = new Dimension(prefWidth, labels[0].getPreferredSize().height);

        for (i=0; i<numLabels; i++) {
            // Preferred and minimum sizes are set to the same value so that layouts line the
            // labels up at one shared width and do not shrink them below it.
            labels[i].setPreferredSize(newSize);
            labels[i].setMinimumSize(newSize);
        }
    }
   
    /**
     * To provide public access to JTree's protected method.
     */
    static class TempTree extends JTree {
        /**
         * JTree.createTreeModel is protected static; this method exposes it so that a model can be
         * built from a value the same way the JTree constructors do.
         */
        public  TreeModel publicCreateTreeModel(Object value) {
            return createTreeModel(value);
        }
    }

    /**
     * Builds a tree model one level deep: a root node for vfile carrying a fixed icon and mdc,
     * plus one child node for each entry returned by vfile.listFiles(). Deeper levels are not
     * listed here. Any EDBException raised while listing or building nodes propagates to the
     * caller.
     */
    public static TreeModel createTreeModelFromVFile(VFile vfile, MetaDataCollection mdc)
                                                     throws EDBException {
        // The root node wraps the given file; its direct children become child nodes.
        ImageIcon icon = IconMgr.getIcon(CLASS, "/com/elranex/sdk/resources/reference_p_16.gif");
        VFileTreeNode rootNode = new VFileTreeNode(icon, vfile, mdc);
        TreeModel treeModel = new DefaultTreeModel(rootNode);
        VFile[] vfiles = vfile.listFiles();
        for (int i = 0; i < vfiles.length; i++) {
            VFile vfilei = vfiles[i];
            VFileTreeNode vFileTreeNode = new VFileTreeNode(vfile, vfilei);
            rootNode.add(vFileTreeNode);
        }
        return treeModel;
    }

    /**
     * Returns "" for a null collection and null when the primary-key check fails. Otherwise it
     * returns the values of every entry in mdc, keys or not, joined by commas in iteration order;
     * for example, values "P1" and "7" give "P1,7". Every entry must be a ScalarMetaData or the
     * cast throws ClassCastException. When no entry is flagged as a key and mdc holds a list,
     * getPrimaryKeys returns the list itself and validation fails, giving null.
     */
    public static String getSelectedProjectArgs(MetaDataCollection mdc) throws EDBException {
        if (mdc == null) {
            return "";
        }
        if (!arePrimaryKeysValid(getPrimaryKeys(mdc))) {
            return null;
        }
                                                
        StringBuffer buffer
            = new StringBuffer();
        int i = 0;
        Iterator it = mdc.iterator();
        while (it.hasNext()) {
            ScalarMetaData smd
                = (ScalarMetaData) it.next();
            if (i != 0) {
                buffer.append(",");
            }
            buffer.append(smd.getValue());
            ++i;
        }
        return buffer.toString();
    }

    /**
     * Works in two passes. The first pass decides whether any scalar, or any entry inside a list,
     * is flagged as a primary key. If so, the second pass keeps only the flagged scalars and the
     * flagged list entries, flattened into one collection; if not, it keeps every scalar and each
     * list whole. Other MetaData kinds are dropped, and null gives an empty collection. Example:
     * scalars a (key) and b plus a list holding c (key) give [a, c]; with no key flags the result
     * is [a, b, list].
     */
    public static MetaDataCollection getPrimaryKeys(MetaDataCollection mdc) {
        MetaDataCollection primaryKeyMDC
            = new MetaDataCollectionImpl();
        if (mdc == null) {
            return primaryKeyMDC;
        }
        boolean havePrimaryKeys = false;
        // The loop condition ends the scan as soon as a key is found; the break inside the list
        // loop only leaves that inner loop.
        for (Iterator it = mdc.iterator(); (!havePrimaryKeys && it.hasNext());) {
            MetaData metaData = (MetaData) it.next();
            if (metaData instanceof ScalarMetaData) {
                if (metaData.isPrimaryKey()) {
                    havePrimaryKeys = true;
                    break;
                }
            } else if (metaData instanceof ListMetaData) {
                // For a list, the only question is whether any of its entries
                // is a primary key.
                ListMetaData lmd = (ListMetaData) metaData;
                for (Iterator it2 = lmd.iterator(); it2.hasNext();) {
                    MetaData smd = (MetaData) it2.next();
                    if (smd.isPrimaryKey()) {
                        havePrimaryKeys = true;
                        break;
                    }
                }
            }
        }
        for (Iterator it = mdc.iterator(); it.hasNext();) {
            MetaData metaData = (MetaData) it.next();
            if (metaData instanceof ScalarMetaData) {
                boolean addKey = true;
                if (havePrimaryKeys) {
                    addKey = false;
                    if (metaData.isPrimaryKey()) {
                        addKey = true;
                    }
                }
                if (addKey) {
                    primaryKeyMDC.add(metaData);
                }
            } else if (metaData instanceof ListMetaData) {
                ListMetaData lmd = (ListMetaData) metaData;
                if (havePrimaryKeys) {
                    for (Iterator it2 = lmd.iterator(); it2.hasNext();) {
                        MetaData aMetaData = (MetaData) it2.next();
                        if (aMetaData.isPrimaryKey()) {
                            primaryKeyMDC.add(aMetaData);
                        }
                    }
                } else {
                    primaryKeyMDC.add(lmd);
                }
            }
        }
        return primaryKeyMDC;
    }

    /**
     * Returns false for null and true for an empty collection. Each entry must be a ScalarMetaData
     * with a value that is not blank after trimming, so "  " fails; any other MetaData kind is
     * printed to standard output and fails the check.
     */
    public static boolean arePrimaryKeysValid(MetaDataCollection primaryKeysMDC) {
        if (primaryKeysMDC == null) {
            return false;
        }
        for (Iterator it = primaryKeysMDC.iterator(); it.hasNext();) {
            MetaData metaData = (MetaData) it.next();
            if (metaData instanceof ScalarMetaData) {
                ScalarMetaData smd = (ScalarMetaData) metaData;
                String value = smd.getValue();
                if ((value == null)
                    || (value.trim().length() == 0)) {
                    return false;
                }
            } else {
                System.out.println("Invalid primary key MetaData type " + metaData);
                return false;
            }
        }
        return true;
    }
 
    /**
     * Splits file into sibling files named after it with ",1", ",2" and so on appended, each at
     * most 64 KiB, and returns their names, not paths, in order. An empty file produces no parts
     * and an empty array. The file must have a parent directory, and existing files with those
     * names are overwritten.
     */
    public static String[] splitFile(File file) throws IOException {
        String[] filesToLoad = new String[0];
        ArrayList al = new ArrayList();
        // This one value is both the read buffer size and the maximum size of each part.
        int blockSize = 64*1024;

        // Read the file in blocks of this size
        final byte[] bytes = new byte[blockSize];
        byte[] buff = bytes;

        // Break the file into multiple files of at most this size
        int totalBytesRead = 0;
        int part = 0;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(file);
            
            int numRead = 0;
            while (true) { 
                numRead = fis.read(buff);
                if (numRead < 0) {
                    break; // EOF
                }
                
                // The first read opens part 1 because fos is still null. After that, a read that
                // would take the current part past 64 KiB starts a new one; for example, reads of
                // 40 KiB and then 30 KiB put the second read into part 2. A single read never
                // exceeds the buffer, so no part grows beyond 64 KiB.
                if (fos == null || totalBytesRead + numRead > blockSize) {
                    if (fos != null) {
                        try { fos.close(); } catch (Exception e) {}
                    }
                    
                    ++part;
                    File outputFile = new File(file.getParentFile().getAbsolutePath(), file.getName() + ',' + part);
                    al.add(outputFile.getName());
                    
                    fos = new FileOutputStream(outputFile);
                    
                    // The byte count restarts for each new part.
                    totalBytesRead = 0;
                }
                fos.write(buff, 0, numRead);
                totalBytesRead += numRead;
            }
        } finally {
            // The finally block closes both streams even when an IOException propagates; any parts
            // already written stay on disk.
            if (fos != null) {
                try {fos.close();} catch (Exception e) {}
            }
            if (fis != null) {
                try {fis.close();} catch (Exception e) {}
            }
        }

        return (String[]) al.toArray(filesToLoad);
    }

    /**
     * Returns a file in the given directory that does not exist yet, named
     * after the given name and extension, adding "-n" to the name if needed.
     */
    public static File createUniqueFile(File dir, String fileName, String fileExtension) {
        // A null name becomes empty, so a call with null name and extension yields ".tmp" in dir.
        if (fileName == null) {
            fileName = "";
        }
        if (fileExtension == null) {
            fileExtension = "tmp";
        }
        // One trailing copy of the extension is stripped so that "report.txt" with "txt" does not
        // become "report.txt.txt".
        if (fileName.endsWith("." + fileExtension)) {
            fileName = fileName.substring(0, fileName.indexOf("." + fileExtension));
        }
        String newFilePathName = fileName + "." + fileExtension;
        File newFile = new File(dir, newFilePathName);
        int i = 1;
        // Example: if report.txt and report-1.txt exist, report-2.txt is returned. This only picks
        // a name; the file itself is not created.
        while (newFile.exists()){
            newFilePathName = fileName + "-" + Integer.toString(i)+ "." + fileExtension;
            newFile = new File(dir, newFilePathName);
            ++i;
        }
        return newFile;
   }


      
    /**
     * Creates a EDB Cache directory in the user's local temporary
     * directory.
     */
    public static File createEDBCacheDirectory(String optionalString)
        throws IOException {

         // User's local temp directory
        File userLocalTempDir = IOUtil.getUserLocalTempDirectory();
 
        // The directory we will create -- a subdirectory of the temp directory
        File commonDir = null;
        
        // Create a new unique directory
        commonDir = createUniqueUserTempDirectory(optionalString+"-EDB-", "cache", userLocalTempDir);

        // return the directory object
        return commonDir;
    }
    
    
    /**
     * Creates a unique temporary directory in the specified path.
     * <p>To ensure the uniqueness of the directory, the directory name
     * is made of the prefix, a hexadecimal counter, a dot and the suffix.
     * @param prefix The first part of the directory name (null treated as empty string)
     * @param suffix The extension to the directory name (null treated as "tmp")
     * @param    destDir        The directory in which to create the directory.
     * @return    A directory object in the temporary directory, or null if no unique name was found.
     * @throws IOException if something goes wrong
     */
    private static File createUniqueUserTempDirectory(String prefix, String suffix, File destDir)
        throws IOException {
        // As documented above, a null prefix and a null suffix fall back to "" and "tmp".
        if (prefix == null) {
            prefix = "";
        }
        if (suffix == null) {
            suffix = "tmp";
        }
        // keep trying to find a unique filename, until we find one.
        for (int i = 0; true; i++) {
            // The counter is written in hexadecimal; for example, prefix "x-EDB-", suffix "cache"
            // and i = 26 give "x-EDB-1a.cache".
            String filename = prefix + Integer.toHexString(i) + '.' + suffix;
            File dir = new File(destDir, filename);
            if (!dir.exists()) {
                IOUtil.mkdirs(dir);
                // Deletion at exit works like File.delete, so the directory is removed then only
                // if it is empty by that time.
                dir.deleteOnExit();
                return dir;
            }
            // Give up once the counter would overflow.
            if (i + 1 <= 0) { // handles negative ...
                return null;
            }
        }
    }

    /**
     * Appends to v, without clearing it, each whitespace-separated entry of the preference stored
     * under the EDB subsystem and key, skipping entries equal to prohibited; when the preference
     * is absent v is left unchanged. Example: "hostA hostB" with prohibited "hostB" adds only
     * "hostA".
     */
    public static void getDefaultConnectionList(Vector v, java.lang.String prohibited, String key) {
        String connectionList = null;

        connectionList = PreferencesMgr.get(EDB_SUBSYSTEM, key);
        if (connectionList != null) {
            // The split is on each single whitespace character, so "a  b" yields "a", "", "b", and
            // the empty entry is added too.
            String[] list = connectionList.split("\\s");
            for (int i = 0; i < list.length; ++i) {
                if ((prohibited != null) && list[i].equals(prohibited)) {
                    continue;
                }
                v.add(list[i]);
            }
        }
    }

}

// End of file.
