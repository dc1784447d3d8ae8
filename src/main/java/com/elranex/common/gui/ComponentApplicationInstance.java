package com.elranex.common.gui;

import com.elranex.sdk.metamodel.MetaModel;

/**
 * An interface to support the the uniform passing of MetaModel metaModel
 * references within the application context.
 */

public interface ComponentApplicationInstance extends ApplicationInstance {

	/**
	 * Sets the metamodel to which this application instance has a reference.
	 * 
	 * @param m
	 *            The metamodel to which this application instance will hold a
	 *            reference.
	 */
	public abstract void setMetaModel(MetaModel m);

	/**
	 * Retrieves the metamodel to which this application instance has a
	 * reference.
	 * 
	 * @return A metamodel object referenced by this application instance.
	 */
	public MetaModel getMetaModel();
}
