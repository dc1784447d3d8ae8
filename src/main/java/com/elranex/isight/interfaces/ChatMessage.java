/*
 * Chat text message carrying its sender; the accessors are package-private, so only this package
 * reads or sets them.
 */
package com.elranex.isight.interfaces;

public class ChatMessage extends AbstractChatMessage{
	private static final long serialVersionUID = 1L;
	private String m_text = null;
	private String m_from = null;
	
	void setText(String text){
		m_text = text;
	}
	String getText(){
		return m_text;		
	}
	
	void setFrom(String from){
		m_from = from;
	}
	String getFrom(){
		return m_from;		
	}	
	
	
}
