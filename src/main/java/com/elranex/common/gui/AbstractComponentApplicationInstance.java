package com.elranex.common.gui;

import com.elranex.sdk.metamodel.MetaModel;

/**
 * An abstract implementation of the
 * <code>ComponentApplicationInstance</code> interface. The
 * {@link #put(Object,Object)} and {@link #get(Object)} methods are implemented
 * as essentially a <code>HashMap.put(k,v)</code> and a
 * <code>HashMap.get(k)</code>, respectively.
 */

public abstract class AbstractComponentApplicationInstance extends
		AbstractApplicationInstance {

	/**
	 * The MetaModel to which this ComponentApplicationInstance holds a
	 * reference.
	 */
	private MetaModel metaModel = null;

	/**
	 * Sets the meta model to which this ComponentApplicationInstance will hold
	 * a reference.
	 */
	public void setMetaModel(MetaModel m) {
		// Replaces any previous reference; null is accepted.
		this.metaModel = m;
	}

	/**
	 * Returns the MetaModel to which this ComponentApplicationInstance holds a
	 * reference.
	 * 
	 * @return A MetaModel object referenced by this
	 *         ComponentApplicationInstance.
	 */
	public MetaModel getMetaModel() {
		// Null until setMetaModel has been called.
		return this.metaModel;
	}
}
