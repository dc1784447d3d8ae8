// Stand-in for the model library's browse screen (com.elranex.library.gui); the library is not to be had.
// A folder tree of the library on the left, the objects of the selected folder on the right. Folder paths
// are dot separated; the root is "". Files dropped on the tree are handed to the FileDropEventListeners.
package com.elranex.library.gui;

import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.log.SysLog;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class BrowseTreeScreen extends JPanel {
    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new Folder(""));
    private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    public final JTree browseTree = new JTree(treeModel);
    public final ResultsPanel resultsPanel = new ResultsPanel();
    private final List<FileDropEventListener> dropListeners = new CopyOnWriteArrayList<FileDropEventListener>();
    private boolean dragEnabled = true;

    private static final class Folder {
        final String path;

        Folder(String path) {
            this.path = path;
        }

        public String toString() {
            return path.isEmpty() ? "Library" : path.substring(path.lastIndexOf('.') + 1);
        }
    }

    public BrowseTreeScreen() {
        super(new BorderLayout());
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(browseTree), resultsPanel), BorderLayout.CENTER);
        browseTree.addTreeSelectionListener(e -> showSelectedFolder());
        browseTree.setTransferHandler(new TransferHandler() {
            public boolean canImport(TransferSupport s) {
                return dragEnabled && s.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            public boolean importData(TransferSupport s) {
                try {
                    for (Object f : (List<?>) s.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                        FileDropEvent evt = new FileDropEvent(BrowseTreeScreen.this, ((File) f).getAbsolutePath());
                        for (FileDropEventListener l : dropListeners) {
                            l.fileDropped(evt);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        refreshTree();
    }

    private Library library() throws LibraryException {
        return SysLibrary.getLibrary();
    }

    public void addFileDropEventListener(FileDropEventListener l) {
        dropListeners.add(l);
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Reads the folders again, keeping the selected folder selected when it still exists. */
    public void refreshTree() {
        String selected = getSelectedFolderPath(true);
        rootNode.removeAllChildren();
        try {
            fill(rootNode, "");
        } catch (LibraryException e) {
            SysLog.log(3, e, "Cannot read the library folders.");
        }
        treeModel.reload();
        setSelectedPath(selected == null ? "" : selected);
    }

    private void fill(DefaultMutableTreeNode node, String folder) throws LibraryException {
        for (String sub : library().getFolders(folder)) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(new Folder(sub));
            node.add(child);
            fill(child, sub);
        }
    }

    private void showSelectedFolder() {
        String folder = getSelectedFolderPath(true);
        try {
            resultsPanel.setRecords(folder == null ? new ArrayList<>() : library().getObjects(folder));
        } catch (LibraryException e) {
            SysLog.log(3, e, "Cannot read the library folder.");
        }
    }

    /** The selected folder; the root ("") only when allowRoot, else null for it. */
    public String getSelectedFolderPath(boolean allowRoot) {
        TreePath p = browseTree.getSelectionPath();
        String path = p == null ? "" : ((Folder) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject()).path;
        return path.isEmpty() && !allowRoot ? null : path;
    }

    public String getSelectedTreePath() {
        return getSelectedFolderPath(true);
    }

    /** The selected folders. */
    public String[] getSelectedPaths() {
        TreePath[] paths = browseTree.getSelectionPaths();
        if (paths == null) {
            return null;
        }
        String[] result = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            result[i] = ((Folder) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject()).path;
        }
        return result;
    }

    public void setSelectedPath(String path) {
        DefaultMutableTreeNode node = find(rootNode, path);
        if (node != null) {
            TreePath tp = new TreePath(node.getPath());
            browseTree.setSelectionPath(tp);
            browseTree.scrollPathToVisible(tp);
        }
        showSelectedFolder();
    }

    /** Selects the folder of the object with the given full name, and the object. */
    public void setSelectedItem(String name) {
        int i = name == null ? -1 : name.lastIndexOf('.');
        setSelectedPath(i < 0 ? "" : name.substring(0, i));
        resultsPanel.select(name);
    }

    private static DefaultMutableTreeNode find(DefaultMutableTreeNode node, String path) {
        if (((Folder) node.getUserObject()).path.equals(path)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode r = find((DefaultMutableTreeNode) node.getChildAt(i), path);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    public boolean isSelectedFolderEmpty() {
        String folder = getSelectedFolderPath(true);
        try {
            return folder == null || (library().getFolders(folder).isEmpty() && library().getObjects(folder).isEmpty());
        } catch (LibraryException e) {
            return true;
        }
    }

    /** The rights on a folder; "NO" when there is no such folder. */
    public String getFolderPermission(String path) {
        try {
            if (!path.isEmpty() && find(rootNode, path) == null && !library().getFolders(parent(path)).contains(path)) {
                return "NO";
            }
            return library().checkFolderAccessRights(path);
        } catch (LibraryException e) {
            return "NO";
        }
    }

    private static String parent(String path) {
        int i = path.lastIndexOf('.');
        return i < 0 ? "" : path.substring(0, i);
    }
}
