package com.elranex.common.db;

import com.ibm.websphere.rsadapter.WSCallHelper;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Helper class for Oracle on WebSphere - creates 'temporary' LOBs by calling the Oracle
 * LOB classes through WSCallHelper.jdbcPass.
 *
 */
public class OracleWebSphereLOBHelper {
    
    /**
     * Lazily created by inst(); every access goes through that synchronized method, so only one
     * instance is ever built.
     */
    private static OracleWebSphereLOBHelper instance = null;

    /**
     * Constructor
     */
    private OracleWebSphereLOBHelper() {
        super();
    }
    
    /**
     * Return the shared instance of the OracleWebSphereLOBHelper class.
     * @return OracleWebSphereLOBHelper instance
     */
    public static synchronized OracleWebSphereLOBHelper inst() {
        if (instance == null) {
            instance = new OracleWebSphereLOBHelper();
        }
        return instance;
    }
    
    /**
     * Create a temporary CLOB.
     * @param conn An active connection from WebSphere - this must be a passed-through type from WSCallHelper.jdbcPass
     * @return A CLOB
     * @throws SQLException
     */
    public CLOB createTemporaryCLOB(Connection conn) 
        throws SQLException
    {
        // jdbcPass invokes the static CLOB.createTemporary with the unwrapped vendor connection;
        // the Class array picks the (Connection, boolean, int) overload, because the boxed
        // arguments alone cannot tell boolean from Boolean or int from Integer.
        return (CLOB) WSCallHelper.jdbcPass(   CLOB.class,
                                             "createTemporary",// Call the oracle.sql.CLOB.createTemporary method 
                                             new Object[]{ conn,
                                                               new Boolean(false),
                                                               new Integer(oracle.sql.BLOB.DURATION_SESSION)   },
                                             new Class[]{  Connection.class,
                                                               boolean.class,
                                                               int.class }, // Attempting to cast as types so the call knows the signature we want
                                                           new int[] {
                                                               1,  // Use the "connection" object
                                                               -1, // No updates here, but this says to take the object as it is
                                                               -1  // More of the same
                                                                } );
    }
    
    /**
     * Create a temporary BLOB.
     * @param conn An active connection from WebSphere - this must be a passed-through type from WSCallHelper.jdbcPass
     * @return A BLOB
     * @throws SQLException
     */
    public BLOB createTemporaryBLOB(Connection conn) 
        throws SQLException
    {
        // Same call as createTemporaryCLOB but on BLOB; the boolean false disables caching and
        // DURATION_SESSION keeps the LOB alive until the session ends, so the caller owns freeing
        // it.
        return (BLOB) WSCallHelper.jdbcPass(   BLOB.class,
                                             "createTemporary",// Call the oracle.sql.BLOB.createTemporary method 
                                             new Object[]{ conn,
                                                               new Boolean(false),
                                                               new Integer(oracle.sql.BLOB.DURATION_SESSION)   },
                                             new Class[]{  Connection.class,
                                                               boolean.class,
                                                               int.class }, // Attempting to cast as types so the call knows the signature we want
                                                           new int[] {
                                                               1,  // Use the "connection" object
                                                               -1, // No updates here, but this says to take the object as it is
                                                               -1  // More of the same
                                                                } );
    }
}
