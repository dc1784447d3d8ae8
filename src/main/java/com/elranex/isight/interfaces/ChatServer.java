/*
 * Remote chat endpoint where the calling listener identifies who sets a chat name or sends a
 * message.
 */
package com.elranex.isight.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ChatServer extends Remote {

    public void setChatName( ChatListener chatListener, String chatName) throws RemoteException;
    public void chat( ChatListener chatListener, String message) throws RemoteException;
    
}
