/*
 * Adapts the Oracle support for the type 2 driver: CLOB text is written through temporary
 * session-scoped Oracle CLOBs, and releaseTemporaryInsertObjects later frees any such temporary
 * CLOB or BLOB, whether given alone or inside a Collection.
 */
package com.elranex.common.db;

import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * This class contains the information necessary to create an OracleType2DriverDatabase.
 */
public class OracleType2DriverDatabase extends AbstractDatabaseOracle {

    private static final transient Class CLASS = OracleType2DriverDatabase.class;

    /**
     * Both CLOB insert capability flags are fixed at false for this database.
     */
    public boolean clobSupportsInsertNull() {
        return false;
    }
    public boolean clobSupportsInsertEmptyString() {
        return false;
    }
    public int getClobWriteLimitWithoutSpecialClobWriter() {
        return 1024;
    }
    // Builds a temporary Oracle CLOB holding the given text
    protected Clob createPopulatedClobObject(Connection connection, String string) throws SQLException, IOException {
        // The temporary CLOB lasts for the session unless freed; LOB positions start at 1, so
        // putString(1L, ...) writes from the first character.
        CLOB clob =  CLOB.createTemporary(connection, false, CLOB.DURATION_SESSION);
        clob.putString(1L, string);
        return clob;
    }
    public void releaseTemporaryInsertObjects(Object object) throws SQLException, DBUtilsException {
        // The superclass release runs first; a single non-collection object is wrapped in a
        // one-element list so both shapes share one loop, and elements that are neither CLOB nor
        // BLOB are skipped.
        super.releaseTemporaryInsertObjects(object);
        if (object != null) {
            Collection collection;
            if (object instanceof Collection) {
                collection = (Collection)object;
            } else {
                collection = new ArrayList();
                collection.add(object);
            }
            if (collection instanceof Collection) {
                Iterator itr = collection.iterator();
                while (itr.hasNext()) {
                    Object column =  itr.next();
                    if (column instanceof CLOB) {
                        ((CLOB)column).freeTemporary();
                    }
                    else if (column instanceof BLOB) {
                        ((BLOB)column).freeTemporary();
                    }
                }
            }
        }
    }
}
