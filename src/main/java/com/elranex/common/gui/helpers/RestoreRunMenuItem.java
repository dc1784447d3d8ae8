package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.LongArrayList;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.ResultsDataFilter;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualException;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * This class can be used to create shared implementations of popup menu
 * items that restore excluded runs.
 */
public class RestoreRunMenuItem extends JMenuItem implements ActionListener {

    /*------------------------------------------------------------------------
      Static class-name for ResMgr.
    ------------------------------------------------------------------------*/
    private static final transient Class CLASS = RestoreRunMenuItem.class;
    
    // RestoreMode
    public static final int LAST      = 0;
    public static final int ALL       = 1;
    public static final int SELECT    = 2;

    /**
     * Unknown modes keep the generic "Unknown ..." label.
     */
    private static String getNameByMode(int mode) {
        String name = ResMgr.getMessage(CLASS, 3360, "Unknown ...");
        
        switch (mode) {
        case LAST:
            name = ResMgr.getMessage(CLASS, 86976, "Last");
            break;
        case ALL:
            name = ResMgr.getMessage(CLASS, 59656, "All");
            break;
        case SELECT:
            name = ResMgr.getMessage(CLASS, 86482, "Select ...");
            break;        
        }
        
        return name;
    }
    
    // contained results data filter
    private ResultsDataFilter filter;
    
    // visual container
    private VisualContainer visCont;
    
    // parent 
    private Container parent;
    
    // restore mode
    private int mode;
    
    // result provider if exists
    private ResultProvider resultProvider;
    
    // DtComponentPath
    private DtComponentPath dtCompPath;
    
    /**
     * Default ctor.  Parent passed in will be utilized for a parent component
     * in the case of a popup dialog.  The VisualContainer is passed to 
     * determine the exclude points and be able to set those points back as
     * restore points.
     * @param mode              @see SELECT, ALL, and LAST.
     * @param visCont           Can be NULL
     * @param parent            Can be NULL
     */
    public RestoreRunMenuItem(int mode, VisualContainer visCont, 
            Container parent) {
        // Without a filter the enabled state comes from visCont only, and the item stays disabled
        // when visCont is null.
        this(mode, visCont, parent, null, null);
    }
    
    /**
     * Default ctor.  Parent passed in will be utilized for a parent component
     * in the case of a popup dialog.  The VisualContainer is passed to 
     * determine the exclude points and be able to set those points back as
     * restore points.
     * @param mode              @see SELECT, ALL, and LAST.
     * @param visCont           Can be NULL
     * @param parent            Can be NULL
     * @param dtCompPath		Can be null
     * @param resultProvider	Can be null
     */
    public RestoreRunMenuItem(int mode, VisualContainer visCont, 
            Container parent, DtComponentPath dtCompPath, 
            ResultProvider resultProvider) {
        super(getNameByMode(mode));
        
        this.mode = mode;
        this.visCont = visCont;
        this.parent = parent;
        this.resultProvider = resultProvider;
        this.dtCompPath = dtCompPath;
        setState(); 
        addActionListener(this);   
    }
    
    /**
     * Returns true when there is nothing to restore: the list is null, empty, or holds only empty
     * arrays. Callers enable the item on the negation.
     */
    private boolean hasAnyExcludedRuns(List<long[]> exclude) {
        boolean state = true;
        
        /*
         * Remember, the reverse of this logic is what we are interested in.
         * The menu items that are disabled should indeed be disabled if there
         * are no other points.
         */
        if (exclude != null) {
            Iterator iter = exclude.iterator();
            while (iter.hasNext()) {
                long[] runIds = (long[])iter.next();
                if (runIds.length > 0) {
                    state = false;
                    break;
                }
            }
        } 
        
        return state;
    }
    
    /** 
     * Sets the state to be enabled if the exclude list is not empty,
     * will enable the button if the exclude list is has at least one object
     * inside it.
     */
    private void setState() {
        // Any failure to read the exclude points disables the item, so the action is never offered
        // for a list that could not be read.
        if (visCont != null) {
            try {
                List<long[]> exclude = visCont.getExcludePoints();
                setEnabled(!hasAnyExcludedRuns(exclude));
            } catch (VisualException e) {
                SysLog.log(
                        3,
                        e,
                        new IString(
                                CLASS,
                                75041,
                                "Unable to getExcludedPoints list, when creating Restore Menu items."));
                setEnabled(false);
            } 
        } else {
            setEnabled(false);
        }
    }
    
    /**
     * 
     * Set the ResultsDataFilter to use when performing / or enabling RestoreRun.
     * @param resDataFilter 
     */
    public void setState(ResultsDataFilter resDataFilter) {
    	setState( null, resDataFilter, null );
    }
    
    /**
     * Sets the state to be enabled if the exclude list is not empty,
     * will enable the button if the exclude list is has at least one object
     * inside it.
     */
    public void setState(DtComponentPath dtCompPath, ResultsDataFilter resDataFilter, ResultProvider resProvider) {
        // This overload replaces the filter, provider and path; passing a null filter disables the
        // item.
        filter = resDataFilter;
        resultProvider = resProvider;
        this.dtCompPath = dtCompPath;
        if (filter != null) {
            try {
                List<long[]> exclude = filter.getExcludePoints();
                setEnabled(!hasAnyExcludedRuns(exclude));
            } catch (ResultException e) {
                SysLog.log(
                        3,
                        e,
                        new IString(
                                CLASS,
                                75041,
                                "Unable to getExcludedPoints list, when creating Restore Menu items."));
                setEnabled(false);
            } 
        } else {
            setEnabled(false);
        }
    }
    
    /**
     * Restores the excluded runs chosen by the restore mode, through the
     * visual container if set, otherwise through the results data filter.
     */
    public void actionPerformed(ActionEvent e) {
        // visCont takes precedence: when it is set the filter is not used, even if one was given.
        if (visCont != null) {
	        //  Build the list of points to restore.
	        try {
	            List<long[]> exclude = visCont.getExcludePoints();
	            long[] rstPoints = getRestoreList(exclude);
	            // A null list means nothing was chosen or nothing was found, so no restore call is
	            // made.
	            if (rstPoints != null) {
	                visCont.restoreExcludePoints(rstPoints);  
	            }
	        } catch (VisualException exp) {
	            SysLog.log(
	                    3,
	                    exp,
	                    new IString(
	                            CLASS,
	                            43728,
	                            "Unable to restore runs from exclude list, either couldn't getExcludedPoints list, or the restore call failed."));
	        } 
        } else if (filter != null) {
        	try {
        		List<long[]> exclude = filter.getExcludePoints();
                long[] rstPoints = getRestoreList(exclude);
                if (rstPoints != null) {
                    filter.restoreExcludePoints(rstPoints);  
                }
	        } catch (ResultException exp) {
	            SysLog.log(
	                    3,
	                    exp,
	                    new IString(
	                            CLASS,
	                            43728,
	                            "Unable to restore runs from exclude list, either couldn't getExcludedPoints list, or the restore call failed."));
	        } 
        } else {
            SysLog.log(
                    3,
                    new IString(
                            CLASS,
                            34579,
                            "Unable to restore runs from exclude list, both visual container and results data filter object are null."));
        }
    }
    
    /**
     * Return null if no array could be created. 
     * @param exclude A List of long[] arrays
     * @return the run ids to restore, or null
     */
    private long[] getRestoreList(List<long[]> exclude) {
        if (exclude == null) {
            return null;
        }
        // LAST restores only the most recent exclusion, the last array in the list; ALL merges the
        // ids of every array in list order, keeping duplicates.
        switch (mode) {
        case LAST:
        {
            LongArrayList runs = new LongArrayList();
            int lastIndex = exclude.size() - 1;
            if (lastIndex >= 0) {
            	long[] lastExcision = exclude.get(lastIndex);
            	for (int i = 0; i < lastExcision.length; i++) {
            		runs.add(lastExcision[i]);
				}
                // An empty result is returned as null rather than as an empty array, so callers
                // can skip the restore.
                if (runs.size() > 0) {
                    return runs.toArray();
                }
            }
        }   
            break;
        case ALL:
        {
            LongArrayList runs = new LongArrayList();
            for ( Object element : exclude ) {
            	long[] excision = (long[])element;
            	for (int i = 0; i < excision.length; i++) {
            		runs.add(excision[i]);
				}
            }
            if (runs.size() > 0) {
                return runs.toArray();
            }    
        }   
            break;
        case SELECT:
        {
            JFrame topFrame = null;
            JDialog topDialog = null;
            // The dialog is owned by the parent's top-level window when that window is a JFrame or
            // JDialog; otherwise it has no owner and is centered on the screen.
            if (parent != null && parent instanceof JComponent) {
                Container top = ((JComponent)parent).getTopLevelAncestor();
                if (top instanceof JFrame) {
                    topFrame = (JFrame)top;
                } else if (top instanceof JDialog) {
                    topDialog = (JDialog)top;
                }
            }
            
            RestoreRunSelectionDialog dlg = null;
            boolean isModal = true;
            if (topFrame != null) {
                dlg = new RestoreRunSelectionDialog(topFrame, isModal);
            } else if (topDialog != null) {
                dlg = new RestoreRunSelectionDialog(topDialog, isModal);
            } else {
                dlg = new RestoreRunSelectionDialog((JFrame)null, isModal);
            }
            if (topFrame != null) {
                Utility.centerWindow(topFrame, dlg);
            } else if (topDialog != null) {
                Utility.centerWindow(topDialog, dlg);
            } else {
               Utility.centerWindow(dlg);
            }
            
            // The dialog is modal, so this call blocks until the user closes it. Cancel returns an
            // empty array, not null.
            long[] restoreList = dlg.getRestoreList(dtCompPath, visCont, resultProvider, exclude);
            return restoreList;
        }   
        }
        return null;
    }
}
