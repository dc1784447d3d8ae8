/*
 * RMI callback that receives chat text messages and user-list changes, each through its own
 * overload.
 */
package com.elranex.isight.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ChatListener extends Remote {
    
    public void chatMessage( ChatMessage chatMessage) throws RemoteException;
    public void chatMessage( ChatUserChange chatUserChange) throws RemoteException;
    
}
