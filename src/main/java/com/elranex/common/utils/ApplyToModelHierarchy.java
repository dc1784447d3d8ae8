package com.elranex.common.utils;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.VariableException;

import java.util.List;

/**
 * Applies an action to a component and every component under it. preRecursionAction runs on a
 * component before its children, and its answer tells whether to go down into them;
 * postRecursionAction runs after the children.
 */
public abstract class ApplyToModelHierarchy {
    /**
     * Walks the component and, where preRecursionAction allows, its sub-flow depth first.
     */
    public void traverse(DtComponent component) throws DtModelException, VariableException {
        // A false answer skips only the children; postRecursionAction still runs on this
        // component.
        if (preRecursionAction(component)) {
            List<DtComponent> children = component.getComponentList();
            // One stack frame per level; an exception from any action ends the walk, with no post
            // action for components still open.
            for (DtComponent child : children) {
                traverse(child);
            }
        }
        // Runs after all children, so post actions go bottom-up.
        postRecursionAction(component);
    }

    /**
     * Runs on the component before its children; false leaves the children out.
     */
    protected abstract boolean preRecursionAction(DtComponent component) throws DtModelException, VariableException;

    /**
     * Runs on the component after its children.
     */
    protected abstract void postRecursionAction(DtComponent component) throws DtModelException, VariableException;
}
