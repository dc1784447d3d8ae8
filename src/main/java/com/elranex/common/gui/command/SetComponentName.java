package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtUtils;

/**
 * Sets the component name.
 */
public class SetComponentName extends Command {
    /**
     * Fields
     */
    private DtComponent component = null;
    private String name = null;

    /**
     * Private constructor
     *
     */
    private SetComponentName() {
        super();
    }

    /**
     * Return an instance of <code>SetComponentName</code>.
     *
     * @return <code>SetComponentName</code>
     */
    public static SetComponentName getInstance() {
        // Each call returns a new instance.
        return (new SetComponentName());
    }

    /**
     * Name.
     *
     * @throws java.lang.Throwable
     */
    public void execute() throws Throwable {
        if (component == null) {
            throw new IllegalArgumentException("Failed to name component because it is null.");
        }
        // A null name is replaced by a default derived from the component and its meta model, and
        // the field keeps that default afterwards.
        if (name == null) {
            name = DtUtils.getDefaultName(component, component.getMetaModel());
        }
        // The name is set only when it differs, with case counting; an equal name leaves the
        // component untouched.
        if (name != null && !name.equals(component.getName())) {
            component.setName(name);
        }
    }

    /**
     * Set the component.
     *
     * @param comp
     *            the component to name.
     */
    public void setComponent(DtComponent comp) {
        component = comp;
    }

    /**
     * Set the name to set for the component.
     *
     * @param n
     *            the name to set for the component.
     */
    public void setName(String n) {
        name = n;
    }

}
