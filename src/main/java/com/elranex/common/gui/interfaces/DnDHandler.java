/*
 * Combines a drop target and a drag source on one component, so subclasses supply only the data to
 * drag, the flavors they accept and how to apply a drop. The constructor registers this object as
 * the component's drop listener and as the listener for copy or move drag gestures. A recognized
 * gesture asks getTransferable for data and starts the drag with this object as drag source
 * listener. While dragging, dragEnter and dragOver recompute the cursor through getDragCursor. A
 * drop is checked against getSupportedDataFlavors before handleDrop runs, and dragDropEnd routes
 * the outcome to the dropSuccess or dropFailed hooks.
 */
package com.elranex.common.gui.interfaces;

import com.elranex.common.gui.helpers.ProcessIcon;
import com.elranex.common.sound.SoundManager;
import com.elranex.sdk.preferences.PreferencesMgr;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.ImageIcon;

public abstract class DnDHandler implements DropTargetListener,
        DragSourceListener, DragGestureListener {

    protected DropTarget dropTarget;

    protected DragSource dragSource;

    /**
     * Toggle that holds only 0 or 1, so dragGestureRecognized acts on one call and ignores the
     * next.
     */
    private int dragGestRecognizeCount = 0;

    /**
     * Create a drag drop handler for the given component.
     */
    public DnDHandler(Component component) {
        
        // The DropTarget constructor binds this handler to the component as its drop listener, so
        // the drop and dragEnter methods below receive that component's drop events.
        dropTarget = new DropTarget(component, this);
        dropTarget.setActive(true);
        
        dragSource = new DragSource();
        // Copy or move gestures on the component are reported to dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(component,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
    }
    
    /**
     * Creates a transferable to be used when a drag gesture is recognized
     */
    protected abstract Transferable getTransferable();
    
    /**
     * Call back when a drop action is performed
     * 
     */
    protected abstract void handleDrop(Transferable transferable, DropTargetDropEvent event) throws Exception;
    
    /**
     * get the supported DataFlavors
     */
    protected abstract DataFlavor[] getSupportedDataFlavors();

    /**
     * Called from dragDropEnd when the drop did not succeed; empty here, so a subclass overrides
     * it only if it must react.
     */
    public void dropFailed(DragSourceDropEvent event){
        
        
    }
    
    public void dropSuccess(DragSourceDropEvent event){
        
    }
    
    
    /**
     * check to whether the given transferable is supported by this component
     */
    protected boolean isTransferableSupported(Transferable transferable){
        // Stays false unless a match is found; an empty flavor array from getSupportedDataFlavors
        // therefore rejects every transferable.
        boolean supported = false;
        //1. Get the supported data flavors
        DataFlavor[] supportedFlavors = getSupportedDataFlavors();
        
        //2. Check whether this transferable supports atleast one data flavor
        for (int i = 0; i < supportedFlavors.length; i++) {
            if(transferable.isDataFlavorSupported(supportedFlavors[i]))
                    return true;
        }
        return supported;
    }
    
    /**
     * Trace of the toggle: call one sees 0, sets 1 and starts a drag; call two sees 1, resets to 0
     * and returns; call three starts a drag again.
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        // Every second invocation of this callback is skipped.
        
        if (dragGestRecognizeCount > 0) {
            dragGestRecognizeCount = 0;
            return;
        }
        
        dragGestRecognizeCount++;

        // Call the abstract method to get the transferable to be used in the drag action
        Transferable transferable  = getTransferable();
        
        //get the cursor for the drag icon
        Cursor dragCursor = getDragCursor(null, null);
        
        // A null transferable means nothing to drag, so neither the sound nor the drag starts,
        // although the counter has already been set to 1.
        if(transferable!=null){
            // The sound plays only when the preference is true; it defaults to false when unset.
            if (PreferencesMgr.getBoolean("fiper", "DragSound", false)){
                SoundManager.playDragSound();
            }  
            dragSource.startDrag(event, dragCursor, transferable, this);
        }
    }

    public void drop(DropTargetDropEvent event) {
        
        try {
            Transferable tr = event.getTransferable();

            if (isTransferableSupported(tr)) {
                
                // The drop is accepted with whatever action the event carries, and
                // dropComplete(true) is reached only if handleDrop returns without throwing.
                event.acceptDrop (event.getDropAction ());
                handleDrop(tr, event);
                event.getDropTargetContext().dropComplete(true);
            } else {

                event.rejectDrop();
                if (PreferencesMgr.getBoolean("fiper", "DropFailureSound", false)){
                    SoundManager.playDropSound(false);
                }  
            }

            
        } catch (Exception e){
            // An exception from accepting or from handleDrop is printed and swallowed, so
            // dropComplete is not called for that drop.
            e.printStackTrace();
        }
    }

    public void dragEnter(DropTargetDragEvent event) {
        
        // Every entering drag is accepted with its current action; flavor checks wait until drop.
        event.acceptDrag (event.getDropAction());
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }
    
  
    /**
     * A null event gives the move-drop cursor. If any flavor of the transferable matches a
     * supported flavor, the cursor is built from the TransferableComponent's icon, wrapped as a
     * large ProcessIcon for processes, and stays null when there is no such icon. Otherwise it is
     * the no-drop cursor.
     */
    protected  Cursor getDragCursor(DragSourceDragEvent dsde, Transferable transferable){
        Cursor c = null;
        if (dsde == null) {
            c = DragSource.DefaultMoveDrop;

        } else if (isflavorSupported(getSupportedDataFlavors(), transferable.getTransferDataFlavors())){
            
            ImageIcon icon = null;
            if(transferable!=null && transferable instanceof TransferableComponent){
                TransferableComponent tc = (TransferableComponent)transferable;
                ImageIcon transfericon = tc.getIcon();
                icon = transfericon;
                if(tc.isProcess()) {
                    icon = new ProcessIcon(transfericon, ProcessIcon.LARGE);
                }
            }

            if(icon!=null){
                Image image = icon.getImage();
                Point location = new Point(0, 0);
                // Point (0, 0) puts the cursor's hotspot at the image's top-left corner.
                c = Toolkit.getDefaultToolkit().createCustomCursor(image, location, "");
            }               
        }  
        else {
            c = DragSource.DefaultMoveNoDrop;

        }
        return c;

    }    

    public void dragDropEnd(DragSourceDropEvent event) {

        // getDropSuccess reflects what the target passed to dropComplete, so a rejected or failed
        // drop lands in dropFailed.
        if (event.getDropSuccess()){
            dropSuccess(event);
        } else {
           dropFailed(event);
        }

    }

    public void dragEnter(DragSourceDragEvent event) {
        // getTransferable is called anew on every enter and over event, so the cursor follows what
        // the subclass returns now, not the data the drag started with.
        event.getDragSourceContext().setCursor(getDragCursor(event, getTransferable()));
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
        event.getDragSourceContext().setCursor(getDragCursor(event, getTransferable()));
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

      
    /**
     * Method to compare the flavors supported by the source and the TargetFlavors
     * supported by the target
     * @param sourceFlavors
     * @param supportedFlavors
     */    
    public static boolean isflavorSupported(DataFlavor[] sourceFlavors, DataFlavor[] supportedFlavors){
    
        // Returns true at the first equal pair; for source [A, B] and supported [C, B] it stops at
        // i=1, j=1. getDragCursor passes the arrays in the opposite order to the parameter names,
        // but equality gives the same result.
        boolean isSupported = false;
        
    //1. perform a comparison between the flavors
        for( int i = 0; i< sourceFlavors.length; i++){
    
            for( int j=0; j<supportedFlavors.length; j++){
                if (sourceFlavors[i].equals(supportedFlavors[j])){
                   isSupported = true;
                   return isSupported; 
                }
            }
        }        
        return isSupported;
    } 
     

    

}
