/*
 * Serializable base for chat payloads; only same-package classes can subclass it.
 */
package com.elranex.isight.interfaces;

public abstract class AbstractChatMessage implements java.io.Serializable {
	
	private static final long serialVersionUID = 1L;
	
	AbstractChatMessage(){};

}
