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

    /** The variable this node stands for (null for a container node). */
    public com.elranex.sdk.vars.VariableReference getVariableReference() {
        Object o = getUserObject();
        if (o instanceof com.elranex.sdk.vars.VariableReference) {
            return (com.elranex.sdk.vars.VariableReference) o;
        }
        if (o instanceof com.elranex.sdk.model.DtVariable) {
            return com.elranex.sdk.vars.VariableReference.create((com.elranex.sdk.model.DtVariable) o);
        }
        return null;
    }

    /** The indexes of the array element (or slice) this node stands for; null for a whole variable. */
    public int[] getIndeces() {
        com.elranex.sdk.vars.VariableReference r = getVariableReference();
        return r == null ? null : r.getIndexes();
    }

    public VariableContainer getVariableContainer() {
        return container;
    }
}
