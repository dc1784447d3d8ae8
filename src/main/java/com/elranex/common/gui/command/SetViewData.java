package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtModelElement;

/**
 * Sets the view data for a view based model element.
 */
public class SetViewData extends Command {
    private DtModelElement element = null;
    private String viewName = null;
    private String name = null;
    private String value = null;

    /**
     * Private constructor
     */
    private SetViewData() {
        super();
    }

    /**
     * Get an instance of a setViewData command
     *
     * @return SetViewData command
     */
    public static SetViewData getInstance() {
        // Each call returns a new instance.
        return (new SetViewData());
    }

    /**
     * Perform the command
     */
    public void execute() throws Throwable {
        // All four fields are required, including the view name, which the error message does not
        // mention.
        if (element != null && name != null && value != null && viewName != null) {
            element.setViewData(viewName, name, value);
        } else {
            throw new IllegalArgumentException(
                    "Failed to set view data for element because either the element, name or the value is null.");
        }
    }

    public void setElement(DtModelElement e) {
        element = e;
    }

    public void setName(String n) {
        name = n;
    }

    public void setViewName(String vn) {
        viewName = vn;
    }

    public void setValue(String val) {
        value = val;
    }

}
