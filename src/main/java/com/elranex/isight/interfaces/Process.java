package com.elranex.isight.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the API for publication process methods.
 *
 * @see ProcessClient
 */
public interface Process extends Remote, ChatServer {

    /**
     * Simple method to see if the Process is alive.
     */
    void isAlive() throws RemoteException;

    /**
     * Get information about the Process to be built into the PublisherData for
     * the GUI. The GUI will display simulator inputs and outputs to the
     * engineer.
     *
     * @return ProcessData
     * @throws RemoteException
     */
    ProcessData getProcessData() throws RemoteException;

    /**
     * Asks the server to save the model.
     *
     * @param processClientListener
     * @param problemID the name for the saved model
     * @param cntxt Context
     * @throws RemoteException
     */
    void saveModel( ProcessClientListener processClientListener, String problemID, Context cntxt)
            throws RemoteException;

    /**
     * Start execution of a computation with a particular context.
     *
     * @param pclListener ProcessClientListener
     * @param context Context
     * @return True if execution started successfully. False otherwise
     * @throws RemoteException
     */
    boolean startExecution( ProcessClientListener pclListener, Context context)
            throws RemoteException;

    /**
     * Asks the server to stop execution.
     *
     * @param processClientListener
     * @throws RemoteException
     */
    void stopExecution( ProcessClientListener processClientListener)
            throws RemoteException;

    /**
     * Request that the Process send its history.
     *
     * @param processClientListener
     * @throws RemoteException
     */
    void getHistory( ProcessClientListener processClientListener)
            throws RemoteException;

    /**
     * "Disconnect" should not be thought of as a "command"; instead, the meaning
     * is that the Process may do whatever it likes when a ProcessClientListener
     * invokes this method (e.g., shutdown immediately; shutdown after X amount
     * of time if no other ProcessClientListeners connect; ignore the request altogether).
     *
     * @param processClientListener
     * @throws RemoteException
     */
    void disconnect( ProcessClientListener processClientListener)
            throws RemoteException;

    /**
     * Returns a String containing the contents of the input file specified by filename
     * @param filename String
     * @return String
     */
    public String getFile( String filename)
            throws RemoteException;

    /**
     * This function takes a filename and content string as arguments and creates or
     * modifies a file locally with those contents
     * @param filename String
     * @param contents String
     */
    public void putFile( String filename, String contents)
            throws RemoteException;

    /**
     * <pre>
     * Expands on the idea of the embedded shell call in isSendCommand by allowing Process
     * clients to send commands to the isEval function. The incoming command is simply
     * handed to the isEval language interpreter; there is no validation or special handling
     * applied to the string. The expectation is that the ISEV lang::command() error mechanism
     * will be utilized to return command syntax (or similar) errors. The Client will
     * not show , nor act on, the result of the isEval command -- conceivably there may be
     * commands which generate no
     * return values. In addition, the server will use the normal method for passing
     * parameter updates back to the Client.
     * If the command string is incorrectly formed and cannot be interpreted by the ISEV
     * interpreter, then a "COMMAND_ERROR" message will be sent back back to tha Client.
     *
     * @param command
     * @throws RemoteException
     */
    public void evalCommand( String command)
            throws RemoteException;

    /**
     * Allows ISight command strings to be sent from the Client to be embedded in models.
     * @param command A string representing a ISight command to be embedded within a model
     * @return String
     * @throws RemoteException
     */
    public String isSendCommand( String command)
            throws RemoteException;

    /**
     * Get the run status (state) of the Process
     *
     * @return int
     * @throws RemoteException
     */
    public int getRunStatus()
            throws RemoteException;
}
