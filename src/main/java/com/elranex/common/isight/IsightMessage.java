package com.elranex.common.isight;

import java.util.ArrayList;

/**
 * The definition of a message to be sent from a server to a client.
 * A message consists of a message type plus a list of additional strings.
 *
 */
public class IsightMessage {

	private String msgType;
	/**
	 * The constructor replaces this with the caller's list itself, not a copy; it may be null.
	 */
	private ArrayList msgData = new ArrayList();

	/**
	 * Constructor of a {@code IsightMessage}, giving the type of the message
	 * as well as the data contents accompanying the message.
	 */
	public IsightMessage(String msgType, ArrayList msgData) {
		this.msgType = msgType;
		this.msgData = msgData;
	}

	/**
	 * Returns the type of the {@code IsightMessage}.
	 */
	public String getType() {
		return this.msgType;
	}

	/**
	 * Returns the data contents accompanying this {@code IsightMessage}.
	 */
	public ArrayList getData() {
		// Returns the stored list itself, so caller changes are seen by every holder.
		return this.msgData;
	}
}
