package com.elranex.common.gui.helpers;

import com.elranex.common.frapi.gui.FrapiTable;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.LongArrayList;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.ModelVariableDescriptor;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.ResultSetFilterOptions;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.frapi.exception.ResultRowDescriptorNotFoundException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.system.sdk.frapi.CoreResultSet;
import com.elranex.system.sdk.frapi.cache.CachedComponent;
import com.elranex.system.sdk.frapi.cache.ResultCache;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Restore Run selection dialog.
 */
public class RestoreRunSelectionDialog extends JDialog {

    private static final transient Class<RestoreRunSelectionDialog> CLASS = RestoreRunSelectionDialog.class;

    private JButton ok;
    private JButton cancel;
    
    /**
     * OK is enabled only while at least one row is selected.
     */
    private ListSelectionListener selectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            int[] rows = table.getSelectedRows();
            if (rows.length > 0) {
                ok.setEnabled(true);
            } else {
                ok.setEnabled(false);
            }
        }
    };

    private ActionListener okAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                int[] rows = table.getSelectedRows();
                selectedRowIds = new long[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    // Need to add 1, since getRowDescriptor expects 
                    // a "normal" row less than or equal to the quantity
                    // of rows in the result set.
                    int row = rows[i]+1;
                    
                    // translate the row to its row id..
                    selectedRowIds[i] = resultSet.
                            getRowDescriptor(row).getRowId();
                }
            } catch (ResultRowDescriptorNotFoundException exp) {
            } catch (ResultException exp) {
                SysLog.log(3,
                        exp,
                        new IString(
                                CLASS,
                                69390,
                                "Error translating selected rows to valid rowIds."));
            }
            // The dialog is hidden after a successful or failed translation, so the blocked
            // getRestoreList call returns.
            dismiss();
        }
    };

    private ActionListener cancelAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// Cancel replaces any earlier selection, so a reused dialog does not return stale ids.
        	selectedRowIds = new long[0];
            dismiss();
        }
    };

    private ResultProvider resultProvider;
    private FiperResultSet resultSet;
    private long[] selectedRowIds = new long[0];

    private long[] excludedRowIds = new long[0];
    private FrapiTable table = new FrapiTable() {
		// Both overrides keep the table free of right-click menus, so this dialog offers selection
		// only.
		protected void addPopupMenu() {
			// Don't add any popup menus
		}

		public JPopupMenu getRightClickMenu() {
			// Don't add any popup menus
			return null;
		}
    };
    
    /**
     * ctor. 
     * @param owner
     * @param modal
     * @throws java.awt.HeadlessException
     */
    public RestoreRunSelectionDialog(Dialog owner, boolean modal)
            throws HeadlessException {
        super(owner, modal);
            
        jbInit();
    }
    
    /**
     * ctor. 
     * @param owner
     * @param modal
     * @throws java.awt.HeadlessException
     */
    public RestoreRunSelectionDialog(Frame owner, boolean modal)
            throws HeadlessException {
        super(owner, modal);
        
        jbInit();
    }
    
    private void jbInit() {
        setTitle(ResMgr.getMessage(CLASS, 15799, "Select Runs to Restore"));
        ok = new JButton(ResMgr.getMessage(CLASS, 89847, "OK"));
        cancel = new JButton(ResMgr.getMessage(CLASS, 73682, "Cancel"));
        
        
        Container cp = getContentPane();
        JPanel compPanel = new JPanel(new BorderLayout());
        JPanel controlPanel = new JPanel();
        
        compPanel.add(table, BorderLayout.CENTER);
        compPanel.add(controlPanel, BorderLayout.SOUTH);
        
        controlPanel.add(ok);
        controlPanel.add(cancel);
 
        ok.addActionListener(okAction);
        cancel.addActionListener(cancelAction);
        Utility.sizeButtons(new JButton[]{ok, cancel});
        
        /*
         * Set up the table for a very simple row basis.
         */
        table.setTokenizeDelimiters(".");
        table.showFilterPanel(false);
        table.addSelectionListener(selectionListener);
        
        cp.add(compPanel);
        
        /*
         * Set the minimum size, and then set the preferred size to
         * something a little bit larger. 
         */
        table.setMinimumSize(new Dimension(200, 100));
        table.setPreferredSize(new Dimension(600, 300));
        
        pack();
        
        // Run grading is turned on after pack, so it does not affect the computed size.
        table.setShowRunGrading(true);
    }
    
    private void dismiss() {
        setVisible(false);
    }
    
    
    /**
     * Builds a result snapshot where run state is the ROW data.
     * @param excludePoints List of array of long.
     */
    public void setExcludePoints(List<long[]> excludePoints) {
    	// All exclusion arrays are flattened into one id list, which is still built when there is
    	// no provider; a null list gives an empty array.
    	LongArrayList rows = new LongArrayList();
    	if (excludePoints != null) {
	    	for ( Object element : excludePoints ) {
	    		long[] longAr = (long[])element;
	    		for (int i = 0; i < longAr.length; i++) {
	    			rows.add(longAr[i]);
				}
	    	}
    	}
    	
    	excludedRowIds = rows.toArray();
    	
        // Without a provider the table is left unpopulated, and only excludedRowIds is updated.
        if (resultProvider == null) {
            return;
        }
        
        try {            
            ResultRequest request = resultProvider.getResultRequest();
            
            String modelId = request.getModelId();
            String userId = request.getUserId();
            String name = request.getModelName();
            String compPath = request.getComponentDescriptor()
                    .getPathDescriptor().getNamePathString();
            boolean isSubflow = request.isSubflow();

            List jobIdList = request.getJobDescriptor().getJobIdList();
         
            // Get the var descriptor information
            CachedComponent comp = ResultCache.getInstance(userId).
                getCachedComponent(modelId,	name,compPath,isSubflow);

            // now try to set the meta data for the model variables
            // that have none, from the request's variable descriptors.
            Map variableDescriptorMap = request.getComponentDescriptor().
                    getVariableDescriptorMap();
            
            Set<ModelVariableDescriptor> cachedVarDescriptors = (Set<ModelVariableDescriptor>) (Set) comp.
                    getVariableDescriptorSet(jobIdList);
            
            // Model variables that have no metadata take it from the first request descriptor with
            // the same id; variables that already have metadata are left as they are.
            for (ModelVariableDescriptor modelVar : cachedVarDescriptors) {
                if (modelVar.getVariableMetaData() != null) {
                    continue;
                }
                
                Set reqDescriptors = 
                    (Set)variableDescriptorMap.get(modelVar.getId());
                
                if (reqDescriptors != null && !reqDescriptors.isEmpty()) {
                    RequestVariableDescriptor reqVar = 
                        (RequestVariableDescriptor)reqDescriptors.iterator().
                        next();
                    if (reqVar != null) {
                        modelVar.setVariableMetaData(reqVar.getVariableMetaData());
                    }
                }
            }

            /*
             * Build the result set from the cached component and the excluded row ids.
             */
            resultSet = new CoreResultSet(comp, excludedRowIds, jobIdList);
            
            /*
             * Temporary ResultProvider that includes no result data, 
             * merely the excluded run state data.
             */
            ArrayList<ModelVariableDescriptor> vars = new ArrayList<ModelVariableDescriptor>();
            
            // This provider has no variables and always reports complete; every snapshot call
            // returns the exclusion-only result set, so the table shows just the excluded runs.
            ResultProvider excludedResultProvider = new GenericResultProvider(vars, new String[0], resultProvider, compPath) {
                public boolean isComplete() throws ResultException {
                    return true;
                }
                
                public FiperResultSet getResultSetSnapShot() throws ResultException {
                    return resultSet;
                }
                
                public FiperResultSet getResultSetSnapShot(boolean includeCompleteOnly,
                        boolean excludeCrashedRuns, boolean excludeCurrentlyRunningRuns)
                throws ResultException {
                    return resultSet;
                }
                
                public FiperResultSet getResultSetSnapShot(boolean b) throws ResultException {
                    return resultSet;
                }
                
                public FiperResultSet getResultSetSnapShot(boolean b1, boolean b2) 
                throws ResultException {
                    return resultSet;
                }
                
                public FiperResultSet getResultSetSnapShot(ResultSetFilterOptions filterOptions) 
                throws ResultException {
                    return resultSet;
                }

                public FiperResultSet getResultSetSnapShotUnfiltered() throws ResultException {
                    return resultSet;
                }

                public int getResultSize() throws ResultException {
                    return resultSet.getNumRows();
                }
            };
        
            // set the result provider ...
            table.setResultProvider(excludedResultProvider, dtCompPath);
            
            // and set the colors
            if (visCont != null) {
	            Map colors = visCont.getPaintPoints();
	            table.setColorRows(colors);
            }
            
        } catch (ResultException exp) {
        	exp.printStackTrace();
        }
    }

    /**
     * Sets the component path passed to the table with the result provider.
     * <code>setExcludePoints()</code> must be called after this method.
     * @param comp
     */
    private DtComponentPath dtCompPath;
    public void setComponent(DtComponentPath comp) {
    	this.dtCompPath = comp;
    }
    
    /**
     * Sets the visual container to query for row colors.
     * <code>setExcludePoints()</code> must be called after this method.
     * @param visCont
     */
    private VisualContainer visCont;
    public void setVisualContainer(VisualContainer visCont) {
        this.visCont = visCont;
    }
    
    /**
     * Sets the Result Provider.
     * @param resultProvider
     */
    public void setResultProvider(ResultProvider resultProvider) {
        this.resultProvider = resultProvider;
    }
    
    /**
     * Returns the row ids that were selected.
     */
    public long[] getRestoreList() {
        return selectedRowIds;
    }
    
    /**
     * one line to display the UI and get the associated data from the UI.
     * The UI paramaters are used ONLY to view the component mainly and display colors.
     * @param component The DtComponentPath for the results.
     * @param visContainer
     * @param provider
     * @param excludedPoints
     * @return the selected row ids
     */
    public long[] getRestoreList(DtComponentPath component, VisualContainer visContainer, 
    		ResultProvider provider, List<long[]> excludedPoints) {
    	setComponent(component);
        setVisualContainer(visContainer);    		
        setResultProvider(provider);
        // setExcludePoints must run last, because it reads the path, container and provider set by
        // the lines above.
        setExcludePoints(excludedPoints);
        // shows the dialog; when modal this blocks until OK or Cancel
        // is pressed or the dialog is closed
        setVisible(true);
        return getRestoreList();        
    }    
}
