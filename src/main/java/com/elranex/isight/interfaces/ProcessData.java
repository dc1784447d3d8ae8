package com.elranex.isight.interfaces;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 * This interface defines the data needed to describe a Process and how to
 * execute it.
 */
public interface ProcessData extends Serializable {

	/**
	 * Returns a Vector of Parameter objects.
	 * 
	 * @return Vector
	 */
	Vector getParameterList();

	/**
	 * Returns a Collection of filenames that are read only.
	 * 
	 * @return Collection
	 */
	Collection getReadOnlyFileNameList();

	/**
	 * Returns a Collection of filenames that are read/write.
	 * 
	 * @return Collection
	 */
	Collection getReadWriteFileNameList();

	/**
	 * Returns a boolean indicating whether a customization parameter has
	 * changed since the last run.
	 * 
	 * @return true
	 */
	boolean isProblemEditable();

	/**
	 * Reports whether runs before the final one are posted.
	 */
	boolean areNonFinalRunsPosted();

}
