package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;

/**
 * This class implements the MetaDataEditListener interface.
 * It passes the added, removed and changed MetaDataCollections to the EDB,
 * together with a change type.
 */


public class MetaDataEditListenerImpl implements MetaDataEditListener {

    private EDB edb;

    /**
     * Public constructor for this class.
     * @param edb the edb to whom methods should be delegated.
     */
    public MetaDataEditListenerImpl(EDB edb) {
        // The EDB is stored as given and is not checked for null; a null one fails on the first
        // notification.
        this.edb = edb;
    }

    /**
     * This method receives notification from listening components to
     * indicate that metaData was changed, and delegates it to the EDB.
     *
     * @param inputValues a MetaDataCollection contains the metaData
     * parameters to be added.
     * @param removeList a MetaDataCollection contains the metaData
     * parameters to be removed.
     * @param changeList a MetaDataCollection contains the metaData
     * parameters to be changed.
     * @param changeType an int indicating the type of change.
     * @throws EDBException Thrown if the EDB fails to apply the change.
     */
    public void metaDataChanged(MetaDataCollection inputValues,
                                MetaDataCollection removeList,
                                MetaDataCollection changeList,
                                int changeType)
                                throws EDBException {
         // Forwards the arguments unchanged, and any EDBException reaches the caller.
         edb.metaDataChanged(inputValues, removeList, changeList, changeType);

    }
}
