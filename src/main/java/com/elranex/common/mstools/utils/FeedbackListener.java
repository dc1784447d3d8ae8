package com.elranex.common.mstools.utils;

/**
 * Implementations of this interface are listening for events
 * from a MSApplication or its derivative classes.
 */
public interface FeedbackListener
{
    /**
     * Called with each feedback event from the sending application class.
     */
    void feedbackReceived(FeedbackEvent event);
}
