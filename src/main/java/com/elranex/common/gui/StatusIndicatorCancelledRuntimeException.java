package com.elranex.common.gui;

/**
 * An unchecked replacement for the StatusIndicatorCancelledException for operations that are interrupted and cleared up
 * in a very different scope from where they started. (This occurs very rarely. Specifically, it's useful for listeners or
 * handlers that must follow listener rules.) In this case, the StatusIndicator should be flagged as cancelled and the 
 * listener or handler callback should simply return and let the exception propagate up the stack naturally to be caught.
 */
public class StatusIndicatorCancelledRuntimeException extends RuntimeException{

    private static final transient Class CLASS = StatusIndicatorCancelledRuntimeException.class;
    
    public StatusIndicatorCancelledRuntimeException(){
        super();
    }

    public StatusIndicatorCancelledRuntimeException(String message, Throwable cause){
        super(message, cause);
    }

    public StatusIndicatorCancelledRuntimeException(String message){
        super(message);
    }

    public StatusIndicatorCancelledRuntimeException(Throwable cause){
        super(cause);
    }

}
