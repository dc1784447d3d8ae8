package com.elranex.isight.interfaces;

/**
 * This interface contains constants that describe various properties of a
 * Model. These include static things like an icon along with dynamic things
 * like the various states that a model can be in.
 */
public interface ModelConstants {

	/**
	 * Constant indicating a model that wants to show a GUI.
	 */
	int GUI = 0;

	/**
	 * Constant indicating a model that does not want to show a GUI.
	 */
	int NOGUI = 1;

	/**
	 * Constant indicating a model that shows an Icon. (Note: this really refers
	 * to a class file location.)
	 *  
	 */
	int ICONIC = 2;

	/**
	 * Constant indicating that the model is dedicated to a Client.
	 */
	int DEDICATED = 4;

	/**
	 * Constant indicating that the model is shared among multiple Clients.
	 */
	int SHARED = 5;

	/**
	 * Constant indicating that a model is not being used.
	 */
	int STATUS_NOT_USED = 7;

	/**
	 * Constant indicating that a model is in the process of being instantiated,
	 * that is, there is an active process associated, with it but the model
	 * code is still being initialized.
	 */
	int STATUS_STARTING = 8;

	/**
	 * Constant indicating that a model is ready to be queried and that it is
	 * not currently being executed.
	 */
	int STATUS_INITIALIZING = 9;

	/**
	 * Constant indicating that a model has been previously executed and is
	 * ready for use.
	 */
	int STATUS_RUNNING_IDLE = 10;

	/**
	 * Constant indicating that a model is not available for use because it is
	 * running.
	 */
	int STATUS_RUNNING_BUSY = 11;

	/**
	 * Constant indicating that a model has shutdown.
	 */
	int STATUS_SHUTDOWN = 12;

}
