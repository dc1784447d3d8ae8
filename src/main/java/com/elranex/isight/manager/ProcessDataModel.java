package com.elranex.isight.manager;

import com.elranex.isight.interfaces.Context;
import com.elranex.isight.interfaces.ProcessClientListenerLocal;
import com.elranex.isight.interfaces.ProcessData;
import com.elranex.isight.mvc.DataModelChangeSource;

import java.rmi.ConnectException;
import java.rmi.RemoteException;

public interface ProcessDataModel extends ProcessClientListenerLocal, DataModelChangeSource {

	/**
	 * If process data is loaded, then this context
	 * corresponds to a Process context node
	 */
	public boolean isAlive();
	
	/**
	 * Reports whether the process has been started.
	 */
	public boolean isProcessStarted();

	/**
	 * Sync call which blocks until the process is opened, or detached
	 * @param processDataObject
	 */
	public void openProcessSync(Object processDataObject);
	
	public com.elranex.isight.interfaces.Process getProcess();
	
	public ProcessData getProcessData();
	
	/**
	 * Save the process model to the given location
	 * @param fullPath
	 * @param savedAsContext
	 */
	public void saveModel(String fullPath, Context savedAsContext);
	
	/**
	 * Starts execution on behalf of the given context and reports whether it started.
	 */
	public boolean startExecution(Context startedByContext);
	
	public void stopExecution();
	
	/**
	 * Disconnects from the process and waits until the disconnect completes.
	 */
	public void disconnectSync();
	
	/**
	 * Tries contacting the process and sending it a "request contents" message
	 * @param fileName
	 */
	public String getFile(String fileName);
	
	/**
	 * Puts the given contents into the target file
	 * @param targetFilename
	 * @param contents
	 */
	public void putFile(String targetFilename, String contents);
	
	public void evalCommand(String cmd);
	
	/**
	 * May throw connection or remote exceptions when the process cannot be reached.
	 */
	public String isSendCommand(String cmd) throws ConnectException, RemoteException;

	/**
	 * Returns the current run status as an int.
	 */
	public int getRunStatus();
	
	/**
	 * Registers a local listener for process client events.
	 */
	public void addProcessClientListener(ProcessClientListenerLocal l);
	
	public void removeProcessClientListener(ProcessClientListenerLocal l);
	
	@Override
	public void receiveFileContents(String name, String contents);

    /**
     * Sends the contents of a file.
     * @param name
     *            file name
     * @param content
     *            file data
     * @see ProcessClientListener
     */
    @Override
    public void sendFileContents(String name, String content);
 
    /**
     * Sends a request for the contents of a file.
     * @param name
     *            file name
     * @param content
     *            file data
     * @see ProcessClientListener
     */
    public void requestFileContents(String name, String content);

    /**
     * Receives the contents of a binary file.
     * @param name
     *            file name
     * @param content
     *            file data
     * @see ProcessClientListener
     */
    @Override
    public void receiveBinaryFileContents(String name, byte[] content);

    /**
     * Sends the contents of a binary file.
     * @param name
     *            file name
     * @param content
     *            file data
     * @see ProcessClientListener
     */
    @Override
    public void sendBinaryFileContents(String name, byte[] content);

    /**
     * Sends a request for the contents of a binary file.
     * @param name
     *            file name
     * @param content
     *            file data
     * @see ProcessClientListener
     */
    public void requestBinaryFileContents(String name, String content);

}
