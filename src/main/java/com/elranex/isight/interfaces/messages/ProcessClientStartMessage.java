package com.elranex.isight.interfaces.messages;

/**
 * A process client message that means the player has been started
 */
public class ProcessClientStartMessage extends AbstractProcessClientMessage {
    private static final long serialVersionUID = 1L;

    private String text = null;

    /**
     * Constructor
     * @param text
     *            the text of this message
     */
    public ProcessClientStartMessage(String text) {
        // The same text is returned as both the data and the user name.
        this.text = text;
    }

    /**
     * @return the data point in this message
     */
    @Override
    public String getData() {
        return text;
    }
    
    /**
     * @return the user name in this message
     */
    public String getUser() {
    	// Returns the same string as getData.
    	return text;
    }

    /**
     * @return the textual representaion of this message
     */
    @Override
    public String toString() {
        return getClass().getName() + ":" + getData();
    }

}
