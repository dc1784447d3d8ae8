/*
 * Adapts the Oracle support for the type 4 driver, building temporary CLOBs and BLOBs for inserts
 * and freeing them afterwards. Which factory creates a temporary LOB depends on the application
 * server type, read from the fiper.system.appserver system property and cached in a static field
 * shared by all instances. Under WebSphere the LOBs come from OracleWebSphereLOBHelper; every
 * other case, WebLogic included, uses Oracle's own createTemporary with session duration.
 */
package com.elranex.common.db;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * This class contains the information necessary to create an OracleDatabase.
 *
 */
public class OracleType4DriverDatabase extends AbstractDatabaseOracle {

    private static final transient Class CLASS = OracleType4DriverDatabase.class;

    /** server is unknown */
    private static final int SERVERTYPE_NONE = 0;

    /** server is IBM's WebSphere */
    private static final int SERVERTYPE_WEBSPHERE = 1;

    /** server is WebLogic */
    private static final int SERVERTYPE_WEBLOGIC = 2;

    /**
     * Static, so one detected server type serves every instance; SERVERTYPE_NONE means no type has
     * been recognized yet.
     */
    private static int serverType = SERVERTYPE_NONE;

    public int getClobWriteLimitWithoutSpecialClobWriter() {
        return 1024;
    }

    public int getBlobWriteLimitWithoutSpecialBlobWriter() {
        return 4096;
    }

    // Builds a temporary Oracle CLOB holding the given text
    protected Clob createPopulatedClobObject(Connection connection,
            String string) throws SQLException, IOException
    {
        CLOB clob = null;
        // Only WebSphere has its own branch; WebLogic and unknown servers share the default.
        switch (getServerType()) {
            case SERVERTYPE_WEBSPHERE:
                clob = OracleWebSphereLOBHelper.inst().createTemporaryCLOB(connection);
                break;
            default:
                clob = CLOB.createTemporary(connection, false,
                        CLOB.DURATION_SESSION);
                break;
        }
        clob.putString(1L, string);
        return clob;
    }

    protected Blob createPopulatedBlobObject(Connection connection,
            byte[] bytes) throws SQLException, IOException {
        // Blob is a Java RDBMS type
        // BLOB is an Oracle type
        BLOB b = null;
        switch (getServerType()) {
            case SERVERTYPE_WEBSPHERE:
                b = OracleWebSphereLOBHelper.inst().createTemporaryBLOB(connection);
                break;
            default:
                b = BLOB.createTemporary(connection, false,
                        BLOB.DURATION_SESSION);
                break;
        }
        // Writes the whole array starting at LOB position 1, the first byte.
        b.putBytes(1L, bytes);
        return b;
    }

    public void releaseTemporaryInsertObjects(Object object)
    throws SQLException, DBUtilsException {
        // Same release steps as the type 2 database: superclass first, then free each temporary
        // CLOB or BLOB, wrapping a lone object in a list.
        super.releaseTemporaryInsertObjects(object);

        if (object != null) {
            Collection collection;

            if (object instanceof Collection) {
                collection = (Collection)object;
            }
            else {
                collection = new ArrayList();
                collection.add(object);
            }

            if (collection instanceof Collection) {
                Iterator itr = collection.iterator();

                while (itr.hasNext()) {
                    Object column = itr.next();

                    if (column instanceof CLOB) {
                        ((CLOB)column).freeTemporary();
                    } else if (column instanceof BLOB) {
                        ((BLOB)column).freeTemporary();
                    }
                }
            }
        }
    }

    // Determines the application server type from a system property;
    // a recognized type is cached for later calls
    private static final int getServerType() {
        if (serverType == SERVERTYPE_NONE) {
            // Matching is by prefix after lowercasing and trimming, so " WebSphere 9 " becomes
            // "websphere 9" and selects WebSphere. An unset or unrecognized value leaves NONE
            // cached, so the property is read again on the next call.
            String appServer = System.getProperty("fiper.system.appserver", "")
            .toLowerCase().trim();
            if (appServer.startsWith("websphere")) {
                serverType = SERVERTYPE_WEBSPHERE;
            } else if (appServer.startsWith("weblogic")) {
                serverType = SERVERTYPE_WEBLOGIC;
            }
        }
        return serverType;
    }
}
