/*
 * Chat payload holding a raw Collection of users; setUsers keeps the caller's reference, not a
 * copy.
 */
package com.elranex.isight.interfaces;

import java.util.Collection;

public class ChatUserChange extends AbstractChatMessage{
	private static final long serialVersionUID = 1L;
	 
	Collection m_chatters;
	
	void setUsers(Collection chatters){
		m_chatters = chatters;
	}
	
	Collection getUsers(){
	  return m_chatters;		
	}
	 
}
