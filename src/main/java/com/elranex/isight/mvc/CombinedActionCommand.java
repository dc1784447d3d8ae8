package com.elranex.isight.mvc;

import java.util.Vector;

/** CombinedActionCommand is responsible for turning on/off
    several ActionCommands at the same time
*/
public class CombinedActionCommand extends ActionCommand {

    /**
     * Child commands whose enabled state follows this one; duplicates are kept.
     */
    private Vector commands = new Vector();

    public CombinedActionCommand( String cmd ) {
        super( cmd );
    }

    //------------------------------------------------
    /**
    *  propagate the setEnabled() method to all
    *  of the Actions managed by the overall Action
    */

    public void setEnabled( boolean val ) {
        // Children are switched before this action, so listeners of this action see the children
        // already updated.
        for ( int i = 0; i < commands.size(); i++ ) {
            ActionCommand ac = (ActionCommand)commands.elementAt( i );
            ac.setEnabled( val );
        }
        super.setEnabled( val );
    }

    //------------------------------------------------
    /**
    *  chain the Action object for propagation
    */

    public void add( ActionCommand ac ) {
        // No duplicate check; a child added twice is switched twice.
        commands.add( ac );
    }
}
