package com.elranex.isight.interfaces;

/**
 * This interface contains version information for a Collaborator.
 */
public interface CollaboratorVersion {

	/**
	 * The interface version.
	 */
	long VERSION = 1;
}
