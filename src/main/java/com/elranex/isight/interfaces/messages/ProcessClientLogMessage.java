package com.elranex.isight.interfaces.messages;

/**
 * A process client message that contains log messages
 */
public class ProcessClientLogMessage extends AbstractProcessClientMessage {
    private static final long serialVersionUID = 1L;
    /** message type - log */
    public static final int LOG = 0;
    /** message type - error */
    public static final int ERROR = 1;
    /** message type - other */
    public static final int OTHER = 2;

    private String text = null;
    /**
     * Defaults to LOG until setType is called; the constructor never sets it.
     */
    private int msgType = LOG;

    /**
     * Constructor
     * @param text
     *            the text of this message
     */
    public ProcessClientLogMessage(String text) {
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

    /**
     * Sets the type of this message.
     * @param type - the message type
     */
    public void setType(int type) {
        // Any int is accepted; it is not checked against LOG, ERROR or OTHER.
        msgType = type;
    }

    /**
     * @return the type of this message
     */
    public int getType() {
        return msgType;
    }
}
