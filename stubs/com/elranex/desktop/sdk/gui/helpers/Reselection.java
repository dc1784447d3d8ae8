// Stand-in for the desktop SDK's keeper of a tree selection across model changes (com.elranex.desktop.sdk.gui.helpers); the desktop program is not to be had.
// prepare() remembers the selected paths of the tree; reselect() selects them again.
package com.elranex.desktop.sdk.gui.helpers;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class Reselection {
    private final JTree tree;
    private TreePath[] saved;

    public Reselection(JTree tree) {
        this.tree = tree;
    }

    public void prepare() {
        saved = tree == null ? null : tree.getSelectionPaths();
    }

    public void reselect() {
        if (tree != null && saved != null) {
            tree.setSelectionPaths(saved);
        }
    }
}
