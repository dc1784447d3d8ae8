package com.elranex.common.gui.entryfields;

import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Base for numeric entry fields; validation here always passes, and subclasses override
 * validateEntry to add checks.
 */
public abstract class NumberTextField extends JTextField {
    private final static transient Class CLASS = NumberTextField.class;
    protected Vector editingFinishedListenerList = null;
    protected boolean isTableCell = false;


    public boolean isEntryValid() {
        // Quiet check: passes false, so no error dialog is shown.
        return this.validateEntry( false );
    }


    protected boolean validateEntry( boolean showError ) {
        return true;
    }


    protected void showErrorDialog( String strError ) {
        // Show error dialog.
        JOptionPane.showMessageDialog( this,
                                       strError,
                                       ResMgr.getMessage( CLASS, 94987,
                                                          "Invalid Value" ),
                                       JOptionPane.ERROR_MESSAGE );
    }


    /**
     * Adds an EditingFinishedListener to the NumberTextField's list of listeners.
     * @param listener Object to be added to the list.
     */
    public void addEditingFinishedListener( EditingFinishedListener listener ) {
        if( this.editingFinishedListenerList == null )
            this.editingFinishedListenerList = new Vector();

        // A listener added twice is kept once, so it is called once per event.
        if( ! this.editingFinishedListenerList.contains( listener ) )
            this.editingFinishedListenerList.add( listener );
    }


    /**
     * Removes an EditingFinishedListener from the NumberTextField's list of listeners.
     * @param listener Object to be removed from the list.
     */
    public void removeEditingFinishedListener( EditingFinishedListener listener ) {
        if( this.editingFinishedListenerList != null &&
            this.editingFinishedListenerList.contains( listener ) ) {
            this.editingFinishedListenerList.remove( listener );
        }
    }


    /**
     * Returns the NumberTextField's list of EditingFinishedListener objects.
     * @return Vector List of EditingFinishedListener objects currently added to the NumberTextField.
     */
    public Vector getEditingFinishedListenerList() {
        // Returns the live list, not a copy, and null until the first listener is added.
        return this.editingFinishedListenerList;
    }


    /**
     * Fires a EditingFinishedEvent message to all listeners who have registered
     * with our JTextField, specifying that the string has finished being edited,
     * either by the user or by program.
     * @param isCancelled Whether the user or program cancelled out of the edit session.
     */
    protected void fireEditingFinishedEvent( boolean isCancelled ) {
        // The event carries the text at firing time. The size is read once, so listeners added
        // during dispatch wait for the next event.
        if( this.editingFinishedListenerList != null ) {
            // Get our text field's text.
            String text = this.getText();

            // Create a EditingFinishedEvent object to populate.
            EditingFinishedEvent event = new EditingFinishedEvent( text, isCancelled );

            // Send event to all current listeners.
            Vector listeners = new Vector( this.editingFinishedListenerList );
            int maxI = listeners.size();
            EditingFinishedListener curListener;

            for( int i=0; i < maxI; i++ ) {
                curListener = (EditingFinishedListener) listeners.get( i );

                if( curListener != null )
                    curListener.editingFinished( event );
            }
        }
    }


    public void setText( String text ) {
        super.setText( text );
    }


    /**
     * The formatting flag has no effect here; it exists so subclasses can override it.
     */
    public void setText( String text, boolean isEngrFormatRequired ) {
        super.setText( text );
    }


    public String getText() {
        return super.getText();
    }


    /**
     * Returns the text string that is to be displayed.
     * @return String The text to be displayed in the text field.
     */
    public String getDisplayText() {
        return super.getText();
    }

    public boolean isTableCell() {
        return isTableCell;
    }

    public void setTableCell(boolean newValue) {
        isTableCell = newValue;
    }

}
