package com.elranex.isight.interfaces;

import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;

/**
 * This interface defines a listener for a single Process .
 *
 * @see Process
 */
public interface ProcessClientListenerLocal extends ChatListenerLocal {

    /**
     *
     * @param psm
     */
    void messageReceived( ProcessClientStartMessage psm);

    /**
     *
     * @param psm
     */
    void messageReceived( ProcessClientStopMessage psm);

    /**
     *
     * @param tm
     */
    void messageReceived( ProcessClientTerminateMessage tm);

    /**
     *
     * @param lm
     */
    void messageReceived( ProcessClientLogMessage lm);

    /**
     *
     * @param dm
     */
    void messageReceived( ProcessClientDataMessage dm);

    /**
     * Where should RunModes go? In the summary data or not?
     * @param rmm
     */
    void messageReceived( ProcessClientRunModesMessage rmm);

    /**
     * Local counterpart of the remote file callbacks, without RemoteException.
     */
    void receiveFileContents( String filename, String data);

    void sendFileContents(String filename, String data);

    /**
     * Binary content is passed as a raw byte array.
     */
    void receiveBinaryFileContents( String filename, byte[] data);

    void sendBinaryFileContents(String filename, byte[] data);

}
