// Stand-in for the desktop SDK's tree node of a variable table (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node; a node that stands for a group of variables gives back its container. */
public class VariableTreeNode extends DefaultMutableTreeNode {
    private VariableContainer container;

    public VariableTreeNode(Object userObject) {
        super(userObject);
        if (userObject instanceof VariableContainer) {
            container = (VariableContainer) userObject;
        }
    }

    public VariableContainer getVariableContainer() {
        return container;
    }
}
