package com.elranex.isight.manager;

import com.elranex.isight.manager.local.LocalRepositoryDataModel;
import com.elranex.isight.mvc.ModelChangeListener;

/**
 * Manages the independent data models at the repository, model and process
 * levels.
 */
public class DynamicDataModelManager implements DataModelManager {
	
	private LocalRepositoryDataModel repositoryDataModel;
	
	private ModelDataModel modelDataModel;
	
	private ProcessDataModel processDataModel;

    /**
     * @return the this.repositoryDataModel
     */
    @Override
    public LocalRepositoryDataModel getRepositoryDataModel() {
    	// Unlike the other getters, this fails fast rather than returning null.
    	if (repositoryDataModel == null) {
    		throw new RuntimeException("getRepositoryDataModel() == null - called from");
    	}
        return repositoryDataModel;
    }

    /**
     * @param repositoryDataModel the this.repositoryDataModel to set
     */
    @Override
    public void setRepositoryDataModel(LocalRepositoryDataModel repositoryDataModel) {
        this.repositoryDataModel = repositoryDataModel;
    }
    
    @Override
    public void addRepositoryModelChangeListener(ModelChangeListener l) {
    	// A listener added before a repository model is set is silently dropped and not kept for
    	// later.
    	if (repositoryDataModel != null) {
    		repositoryDataModel.addModelChangeListener(l);
    	}
    }

    /**
     * @return the this.modelDataModel
     */
    @Override
    public ModelDataModel getModelDataModel() {
        return modelDataModel;
    }

    /**
     * @param modelDataModel the this.modelDataModel to set
     */
    @Override
    public void setModelDataModel(ModelDataModel modelDataModel) {
        this.modelDataModel= modelDataModel;
    }
    
    /**
     * @return the this.processDataModel
     */
    @Override
    public ProcessDataModel getProcessDataModel() {
        return processDataModel;
    }

    /**
     * @param processDataModel the this.processDataModel to set
     */
    @Override
    public void setProcessDataModel(ProcessDataModel processDataModel) {
        // The model data model must already be set for it to be notified; the order of the setters
        // matters.
        this.processDataModel= processDataModel;

        // When process data model has been defined for given process, also
        // notify the connected model data model
		if (modelDataModel != null) {
	        modelDataModel.notifyProcessDataModelDefined();
		}
			
    }

}
