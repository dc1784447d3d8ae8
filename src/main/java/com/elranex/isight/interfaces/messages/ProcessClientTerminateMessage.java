package com.elranex.isight.interfaces.messages;

/**
 * A process client message that signifies termination to a player
 */
public class ProcessClientTerminateMessage extends
        AbstractProcessClientMessage {
    private static final long serialVersionUID = 1L;

    private String text = null;

    /**
     * Constructor
     * @param text
     *            the text
     */
    public ProcessClientTerminateMessage(String text) {
        // Kept as given; toString prints it directly after the class name.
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
     * @return the textual representation of this message
     */
    @Override
    public String toString() {
        return getClass().getName() + ":" + getData();
    }

}
