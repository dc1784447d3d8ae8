package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtComponent;

/**
 * Command for saving a model. Currently it is a no-op.
 */
public class SaveModel extends Command {
    /**
     * Fields
     */
    private DtComponent model = null;


    /**
     * Private constructor
     */
    private SaveModel() {
        super();
    }


    /**
     * Return an instance of <code>SaveModel</code>.
     * 
     * @return <code>SaveModel</code>
     */
    public static SaveModel getInstance() {
        // Each call returns a new instance.
        return (new SaveModel());
    }

    /**
     * Perform the save operation. Does nothing.
     */
    public void execute() {
    }

    /**
     * Set the model to save.
     * 
     */
    public void setModel(DtComponent model) {
        this.model = model;
    }

}
