package com.elranex.isight.mvc;

import com.elranex.isight.common.Log;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/** abstract superclass for View Manager classes.

*/
public abstract class AbstractViewManager {

    /**
     * Maps each command class to its registered adaptor.
     */
    protected abstract HashMap getHashMap();

    /**
     * Maps components to the client data attached to them.
     */
    protected abstract HashMap getClientDataHashMap();

    /**
     * add a CommandAdaptor into the View Manager
     * @param adaptor a CommandAdaptor
     */
    public void addAdaptor( CommandAdaptor adaptor ) {

        // Adaptors are keyed by the class of their command;
        // the first adaptor registered for a class is kept.

        ActionCommand command = adaptor.getActionCommand();
        Class key = command.getClass();
        // A second adaptor for the same command class is ignored, so re-registering cannot replace
        // the first.
        if ( !getHashMap().containsKey( key ) ) {
            getHashMap().put( key, adaptor );
        }
    }

    /**
     * return the CommandAdaptor registered for a command class
     * @param cls command class to look up
     */
    public CommandAdaptor getAdaptor( Class cls ) {
        return (CommandAdaptor)getHashMap().get( cls );
    }

    public Object getClientData( Object component ) {
        return getClientDataHashMap().get( component );
    }

    /**
     * Null data is dropped, so client data cannot be cleared this way.
     */
    public void setClientData( Object component, Object data ) {
        if ( data == null ) {
            return;
        }
        // Replacing different data is allowed but logged at debug level; equal data is replaced
        // silently.
        if ( getClientDataHashMap().containsKey( component ) && !getClientDataHashMap().get( component ).equals( data ) ) {
            String err = "Replacing previous clientData for "+component+" with "+data;
            Log.logDebug( 5, err );
        }

        getClientDataHashMap().put( component, data );
    }

    public Iterator iterator() {
        // Iterates the registered command classes, not the adaptors.
        return getHashMap().keySet().iterator();
    }

    /**
     * set enabled/disabled status of an action command by class
     * This can throw a runtime exception if a command is not present.
     * @param obj command to look up
     * @param status true = enabled, false = disabled
     */
    public void setEnabled( Class obj, boolean status ) {
        // An unregistered class makes getAdaptor return null, so this throws a
        // NullPointerException before the null check below.
        setEnabled( getAdaptor( obj ).getActionCommand(), status );
    }

    /**
     * set enabled/disabled status of an action command
     * This can throw a runtime exception if a command is not present.
     * @param ac command to change
     * @param status true = enabled, false = disabled
     */
    public void setEnabled( ActionCommand ac, boolean status ) {
        if ( ac != null ) {
            ac.setEnabled( status );
        }
        else {
            String message = "setEnabled called for nonexistent action command <"+ac+">";
            throw new RuntimeException( message );
        }
    }

    /**
     * add (insert) a JMenuItem or JButton into a ViewManager
     * @param cmp component to add
     * @param key the command class that should be invoked by the component
     * @param clientData data associated with this component
     * if clientData is present, it is used with Add.  i.e.
     *           vm.add( menuItem, ActionObject, clientData );
     * is equivalent to
     *           vm.add( menuItem, ActionObject );
     *           vm.setClientData( menuItem, clientData );
     */
    public void add( JComponent cmp, Class key, Object clientData ) {
        // Without a registered adaptor the component is left unbound and only a console message is
        // printed.
        CommandAdaptor adaptor = getAdaptor( key );

        if ( adaptor == null ) {
            System.out.println( "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" );
            System.out.println( "Add: command="+key+" for Object <"+cmp+">" );
            System.out.println( "Can not find predefined adaptor - THIS IS AN ERROR " );
            System.out.println( "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" );
            return;
        }

        ActionCommand ac = adaptor.getActionCommand();

        if ( ac == null ) {
            return ;
        }

        // Buttons, menu items and combo boxes take the command as their Action; text fields only
        // get it as a listener.
        if ( cmp instanceof AbstractButton ) {  // JButton, JRadioButton, JCheckBox
            AbstractButton aButton = (AbstractButton)cmp;
            String   toolTip = aButton.getToolTipText();
            String   name = aButton.getText();
            Icon     icon = aButton.getIcon();

            // setAction copies the action's name, icon and tooltip onto the button, so the values
            // saved above are put back.
            aButton.setAction( ac );

            // we need to reset the text of the button
            aButton.setText( name );
            aButton.setToolTipText( toolTip );
            aButton.setIcon( icon );

            if ( clientData != null ) {
                setClientData( aButton, clientData );
            }

            // Must run after the button is in its container, since it walks the parent chain from
            // the button.
            fixUpToolBars( aButton );

        }
        else if ( cmp instanceof JMenuItem ) {
            JMenuItem    mItem = (JMenuItem)cmp;
            String   toolTip = mItem.getToolTipText();
            String   name = mItem.getText();
            Icon     icon = mItem.getIcon();

            mItem.setAction( ac );

            // we need to reset the text of the menu item
            mItem.setText( name );
            mItem.setToolTipText( toolTip );
            mItem.setIcon( icon );

            if ( clientData != null ) {
                setClientData( mItem, clientData );
            }
        }
        else if ( cmp instanceof JComboBox ) {
            JComboBox cBox = (JComboBox)cmp;
            // Only the tooltip is saved here; the combo box keeps the rest of what setAction sets.
            String   toolTip = cBox.getToolTipText();

            cBox.setAction( ac );

            // we need to reset the tooltip of the combo box
            cBox.setToolTipText( toolTip );

            if ( clientData != null ) {
                setClientData( cBox, clientData );
            }
        }
        else if ( cmp instanceof JTextComponent ) {
            JTextComponent textField = (JTextComponent)cmp;

            // Other text components are accepted but nothing is bound to them.
            if ( textField instanceof JTextField ) {
                ((JTextField)textField).addActionListener( ac );
            }

        }
        else {
            System.out.println( "AbstractViewMgr: unhandled component type "+cmp.getClass().getName() );
        }
    }

    /**
     * If the button sits in a JToolBar, give it an empty border that
     * turns into a raised bevel while the mouse is over it.
     */
    public void fixUpToolBars( final AbstractButton button ) {
        Container container = button.getParent();
        
        // Walks up to the first enclosing JToolBar; a button outside any toolbar is left
        // unchanged.
        while (container != null) {
            if (container instanceof JToolBar) {
              // The two-pixel empty border matches the bevel's size, so hover does not shift the
              // layout.
              button.setBorder( BorderFactory.createEmptyBorder( 2,2,2,2 ) );
              button.addMouseListener(new MouseAdapter()
              {
                public void mouseEntered( MouseEvent e)
                {
                        Border b = BorderFactory.createRaisedBevelBorder();
                        button.setBorder(b);
                }

                public void mouseExited( MouseEvent e)
                {
                        Border b = BorderFactory.createEmptyBorder( 2,2,2,2 );
                        button.setBorder(b);
                }
              });
              // Stops at the first toolbar so the listener is added once per call; repeated calls
              // add more listeners.
              break;
            }
            else {
              container = container.getParent();
            }
         }

    }


    /**
     * add (insert) a JMenuItem into a ViewManager
     * @param item component to add
     * @param key the command class associated with the item
     */
    public void add( JMenuItem item, Class key ) {
        add(item, key, null);
    }

    /**
     * add (insert) a JButton into a ViewManager
     * @param aButton component to add
     * @param key the command class associated with the item
     */
    public void add( AbstractButton aButton, Class key ) {
        add(aButton, key, null);
    }

    /**
     * remove components added to the ViewManager; does nothing here
     * @param component component to remove
     */
    public void remove( AbstractButton component ) {}

    /**
     * add (insert) a JTextField into a ViewManager
     * @param component component to add
     * @param key the command class associated with the item
     */
    public void add( JTextComponent component, Class key ) {
        add(component, key, null);
    }

    /**
     * remove components added to the ViewManager; does nothing here
     * @param component component to remove
     */
    public void remove( JTextComponent component ) {}

}
