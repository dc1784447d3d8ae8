package com.elranex.isight.mvc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** CommandAdaptor provides an ActionListener the same as ActionCommand
    but allows several commands map to one actionPerformed method
    together. For each concrete case, user can use anonymous class,
    use one inner class or implement one standalone class.
*/
public abstract class CommandAdaptor implements ActionListener {

   /**
    * Package-visible so the same package can read the wrapped command.
    */
   ActionCommand action = null;

   public CommandAdaptor( ActionCommand action ) {
      this.action = action;
      // Links the command back to this adaptor so its actionPerformed is forwarded here.
      action.setAdaptor( this );
   }

   public ActionCommand getActionCommand() {
      return action;
   }

   public void setEnabled( boolean val ) {
	   // Changes the command, which updates every component bound to it.
	   action.setEnabled( val );
   }

   public abstract void actionPerformed( ActionEvent ae );
}
