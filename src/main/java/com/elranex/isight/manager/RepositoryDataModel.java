package com.elranex.isight.manager;

import com.elranex.isight.interfaces.Model;
import com.elranex.isight.interfaces.ModelSummary;
import com.elranex.isight.mvc.DataModelChangeSource;

/**
 * A source of data model changes that exposes the repository's model.
 */
public interface RepositoryDataModel extends DataModelChangeSource {

	/**
	 * If model data is loaded, then this context
	 * corresponds to a Model context node
	 */
	public Model getModel();
	/**
	 *  This method blocks until the model is loaded
	 * @param modelSummary
	 */
	public void openModelSync(ModelSummary modelSummary);
}
