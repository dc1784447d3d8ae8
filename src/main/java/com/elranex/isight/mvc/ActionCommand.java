package com.elranex.isight.mvc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** ActionCommand is the base class used for all action items registered in a view manager
*/
public abstract class ActionCommand extends AbstractAction
{
    /**
     * Set by callers through setSource; not used within this class.
     */
    private Object  src = null;
    private String  name = null;
    private CommandAdaptor adaptor = null;

    public ActionCommand( String cmd )
    {
        // The command string becomes the Action name that bound components display.
        super( cmd );
        name = cmd;
    }

    public final void setAdaptor( CommandAdaptor adaptor )
    {
        this.adaptor = adaptor;
    }

    /**
     * Forwards to the adaptor, so setAdaptor must have run first or this throws a
     * NullPointerException.
     */
    public void actionPerformed( ActionEvent ae )
    {
        adaptor.actionPerformed( ae );
    }

    public final String getActionCommandName()
    {
        return name;
    }

    public final void setSource( Object src )
    {
        this.src = src;
    }

    public final  Object getSource()
    {
        return src;
    }

    /**
    * execute is the routine that each Action's different type of job
    * should override; does nothing by default.
    */
    public void execute() {}

    /**
    * reset is the routine that each Action's different type of reset
    * should override; does nothing by default.
    */
    public void reset() {}
}
