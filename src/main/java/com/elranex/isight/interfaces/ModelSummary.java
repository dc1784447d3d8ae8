package com.elranex.isight.interfaces;

/**
 * Interface for obtaining Model summary information from the Publisher
 */

public interface ModelSummary {
    /**
     * 
     * @return the model name
     */
    String getModelName();

    /**
     * 
     * @return the model version or empty string
     */
    String getVersion();

    /**
     * 
     * @return comments about the model
     */
    String getComment();

    /**
     * 
     * @return boolean flag for dedicated model or not
     */
    boolean isDedicated();

    /**
     * 
     * @return boolean flag for shared model or not
     */
    boolean isShared();

    /**
     * 
     * @return number of models available for this type
     */
    int getNumConnections();

    /**
     * 
     * @return total number of models registered for this type
     */
    int getTotal();

    /**
     * 
     * @return instance number of this model
     */
    int getInstance();
}
