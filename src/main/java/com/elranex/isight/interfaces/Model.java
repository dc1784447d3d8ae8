package com.elranex.isight.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>This interface defines the API that a Simulator must implement.
 */
public interface Model extends ModelConstants, Remote {
	/**
	 * Returns some "raw" model data -- this is typically what is being displayed
	 * in a text area in the Simulator Client.
	 * 
	 * @return the raw model data
	 */
	String getModelRawData() throws RemoteException;

	/**
	 * Returns the structured model description, as opposed to the raw text.
	 */
	ModelData getModelData() throws RemoteException;

	/**
	 * It is assumed that a Client will construct a ProcessClientListener to
	 * listen for process data, messages, etc.
	 * 
	 * @param userInfo
	 *            UserInfo
	 * @param processClientListener
	 *            ProcessListener
	 * @return Process
	 * @throws RemoteException
	 */
	Process getProcess(UserInfo userInfo, ProcessClientListener processClientListener, Object nonSerializableParm)
			throws RemoteException;

	/**
	 * The listener is passed so the result can be delivered back to the right client.
	 */
	void sendFileContents(ProcessClientListener processClientListener, String fileName, String data)
			throws RemoteException;

	void requestFileContents(ProcessClientListener processClientListener, String fileName, String filePath)
			throws RemoteException;

	void sendBinaryFileContents(ProcessClientListener processClientListener, String fileName, byte[] data)
			throws RemoteException;

	void requestBinaryFileContents(ProcessClientListener processClientListener, String fileName, String filePath)
			throws RemoteException;

}
