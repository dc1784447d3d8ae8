/*
 * In-process counterpart of ChatListener, with the same two overloads and no RemoteException.
 */
package com.elranex.isight.interfaces;

public interface ChatListenerLocal {
    
    public void chatMessage( ChatMessage chatMessage);
    public void chatMessage( ChatUserChange chatUserChange);
}
