package com.elranex.isight.interfaces;

import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedList;

/**
 * This interface defines a listener for a single Process .
 *
 * @see Process
 */
public interface ProcessClientListener extends Remote, ChatListener
{

    /**
     * Simple method to see if the ProcessClient is alive.
     */
    void isAlive() throws RemoteException;

    /**
     * Receives a batch of messages to be processed in order.
     *
     * @param messages
     */
    void messageBatch(LinkedList messages) throws RemoteException;

    /**
     *
     * @param psm
     * @throws RemoteException
     */
    void messageReceived( ProcessClientStartMessage psm) throws RemoteException;

    /**
     *
     * @param psm
     * @throws RemoteException
     */
    void messageReceived( ProcessClientStopMessage psm) throws RemoteException;

    /**
     *
     * @param tm
     * @throws RemoteException
     */
    void messageReceived( ProcessClientTerminateMessage tm) throws RemoteException;

    /**
     *
     * @param lm
     * @throws RemoteException
     */
    void messageReceived( ProcessClientLogMessage lm) throws RemoteException;

    /**
     *
     * @param dm
     * @throws RemoteException
     */
    void messageReceived( ProcessClientDataMessage dm) throws RemoteException;

    /**
     * Where should RunModes go? In the summary data or not?
     * @param rmm
     * @throws RemoteException
     */
    void messageReceived( ProcessClientRunModesMessage rmm) throws RemoteException;

    /**
     * File transfer callbacks in both directions: text as a String, binary as raw bytes.
     */
    void receiveFileContents( String filename, String data)throws RemoteException;

    /**
     * Mirrors Model.sendFileContents from the client side.
     */
    void sendFileContents(String filename, String data)throws RemoteException;

    /**
     * Binary variants keep byte content exact where a text round trip could change it.
     */
    void receiveBinaryFileContents( String filename, byte[] data)throws RemoteException;

    void sendBinaryFileContents(String filename, byte[] data)throws RemoteException;

}
