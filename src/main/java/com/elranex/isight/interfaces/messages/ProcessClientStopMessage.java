package com.elranex.isight.interfaces.messages;

/**
 * A process client message that means the player has been stopped
 */
public class ProcessClientStopMessage extends AbstractProcessClientMessage {
    private static final long serialVersionUID = 1L;

    private String text = null;

    /**
     * Constructor
     * @param text
     *            the text message
     */
    public ProcessClientStopMessage(String text) {
        // Stored unchanged and reported by both getData and toString.
        this.text = text;
    }

    /**
     * Gets the data point in this message
     * @return the data point in this message
     */
    @Override
    public String getData() {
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
