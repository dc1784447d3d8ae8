// Stand-in for the desktop SDK's tree node of a variable table (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
// A node stands for a variable (or an element or slice of an array), through a VariableReference,
// or for a group of variables (a VariableContainer). fill() builds the children: the members of an
// aggregate and the elements of a one- or two-dimensional array.
package com.elranex.desktop.sdk.gui;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import javax.swing.tree.DefaultMutableTreeNode;

public class VariableTreeNode extends DefaultMutableTreeNode {
    private VariableContainer container;
    private VariableReference reference;
    private DtComponent component;

    /** A node for a variable, a variable reference or a variable container. */
    public VariableTreeNode(Object userObject) {
        super(userObject);
        if (userObject instanceof VariableContainer) {
            container = (VariableContainer) userObject;
        } else if (userObject instanceof VariableReference) {
            reference = (VariableReference) userObject;
        } else if (userObject instanceof Variable) {
            reference = new VariableReference((Variable) userObject);
        }
    }

    /** A node for a variable reference, or a group of variables, of the component. */
    public VariableTreeNode(Object userObject, DtComponent component) {
        this(userObject);
        this.component = component;
    }

    public VariableContainer getVariableContainer() {
        return container;
    }

    public VariableReference getVariableReference() {
        return reference;
    }

    /** The component of the node's variable, or the one it was made for. */
    public DtComponent getComponent() {
        if (component == null && reference != null && reference.getVariable() instanceof DtVariable) {
            try {
                return ((DtVariable) reference.getVariable()).getParentComponent();
            } catch (DtModelException e) {
                return null;
            }
        }
        return component;
    }

    public void setComponent(DtComponent component) {
        this.component = component;
    }

    public int[] getIndeces() {
        return reference == null ? null : reference.getIndexes();
    }

    public boolean isSlice() {
        return reference != null && reference.isSlice();
    }

    /** The mode of the node's variable, 0 for a group. */
    public int getModeForNode() {
        return reference == null ? 0 : reference.getMode();
    }

    /** Adds the children for the members of an aggregate and the elements of a small array, in turn. */
    public void fill() throws VariableException {
        if (reference == null || reference.getIndexes() != null) {
            return;
        }
        Variable v = reference.getVariable();
        if (v instanceof AggregateVariable) {
            for (Variable m : ((AggregateVariable) v).getMemberList()) {
                VariableTreeNode child = new VariableTreeNode(new VariableReference(m), component);
                add(child);
                child.fill();
            }
        } else if (v instanceof ArrayVariable && ((ArrayVariable) v).getNumDims() <= 2) {
            ArrayVariable a = (ArrayVariable) v;
            for (int i = 0; i < a.getSize(); i++) {
                add(new VariableTreeNode(new VariableReference(a, a.mapToIndexes(i)), component));
            }
        }
    }

    @Override
    public String toString() {
        if (container != null) {
            return container.getName();
        }
        return reference == null ? String.valueOf(getUserObject()) : reference.getName();
    }
}
