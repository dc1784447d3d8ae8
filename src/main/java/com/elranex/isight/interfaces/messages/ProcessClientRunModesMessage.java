package com.elranex.isight.interfaces.messages;

/**
 * A process client message that contains run modes on the server machine
 */
public class ProcessClientRunModesMessage extends AbstractProcessClientMessage {
    private static final long serialVersionUID = 1L;

    private String text = null;

    /**
     * Constructor
     * @param text
     *            the text of this message
     */
    public ProcessClientRunModesMessage(String text) {
        // Stored as given; getData and toString return or print it unchanged, null included.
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
     * @return the textual representaion of this message
     */
    @Override
    public String toString() {
        return getClass().getName() + ":" + getData();
    }

}
