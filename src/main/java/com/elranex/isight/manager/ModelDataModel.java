package com.elranex.isight.manager;

import com.elranex.isight.interfaces.ModelData;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.mvc.DataModelChangeSource;
import com.elranex.isight.mvc.ModelChangeListener;

public interface ModelDataModel extends DataModelChangeSource {

	/**
	 * If model data is loaded, then this context
	 * corresponds to a Model context node
	 */
	public boolean isModelLoaded();
	
	/**
	 * Closes the currently loaded model.
	 */
	public void closeModel();

	/**
	 * Return the raw object data associated with this object
	 * which should be Model
	 */
	public String getModelRawData();
			
	/**
	 * Return object data associated with this object
	 * which should be Model
	 */
	public ModelData getModelData();
			
	/**
	 *  This method blocks until the process is ready to use
	 * @param listener
	 * @param modelDataObject
	 */
	public void openProcessSync(ProcessClientListener listener, Object modelDataObject);
	
	/**
	 * Returns the process associated with this model.
	 */
	public com.elranex.isight.interfaces.Process getProcess();
	
    /**
     * Adds the given {@link ModelChangeListener}.
     * @param l
     *            the {@link ModelChangeListener} to add
     */
	@Override
	public void addModelChangeListener(ModelChangeListener l);
	
    /**
     * Removes the given {@link ModelChangeListener}.
     * @param l
     * 				the {@link ModelChangeListener} to remove
     */
	@Override
	public void removeModelChangeListener(ModelChangeListener l);

	public void sendFileContents(ProcessClientListener sender, String fileName, String wrapper_path);
	
	public void requestFileContents(ProcessClientListener requester, String fileName, String responseTo);
	
	public void sendBinaryFileContents(ProcessClientListener sender, String fileName, byte[] fileData);
	
	public void requestBinaryFileContents(ProcessClientListener requester, String fileName, String responseTo);
	
	/**
	 * Called by DynamicDataModelManager whenever a process data model is set.
	 */
	public void notifyProcessDataModelDefined();
}
