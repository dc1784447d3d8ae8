/*
 * Model summary that also exposes an id and the remote Model.
 */
package com.elranex.isight.interfaces;

public interface ModelSummaryData extends ModelSummary {

    /**
     * @return an id
     */
    String getSignature();


    Model getModel();

}
