package com.elranex.isight.manager;

import com.elranex.isight.manager.local.LocalRepositoryDataModel;
import com.elranex.isight.mvc.ModelChangeListener;

/**
 * A manager keeping track of the various data models at the 
 * repository, model and process levels.
 */
public interface DataModelManager {
	
    /**
     * @return the this.repositoryDataModel
     */
    LocalRepositoryDataModel getRepositoryDataModel();

    /**
     * @param repositoryDataModel the this.repositoryDataModel to set
     */
    public void setRepositoryDataModel(LocalRepositoryDataModel repositoryDataModel);

    /**
     * Registers a listener on the repository data model.
     */
    public void addRepositoryModelChangeListener(ModelChangeListener l);
    
    /**
     * @return the this.modelDataModel
     */
    public ModelDataModel getModelDataModel();

    /**
     * @param modelDataModel the this.modelDataModel to set
     */
    public void setModelDataModel(ModelDataModel modelDataModel);
    
    /**
     * @return the this.processDataModel
     */
    public ProcessDataModel getProcessDataModel();

    /**
     * @param processDataModel the this.processDataModel to set
     */
    public void setProcessDataModel(ProcessDataModel processDataModel);
}
