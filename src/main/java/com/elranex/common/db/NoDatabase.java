/*
 * Supplies the neutral behavior of a Database with no vendor traits: tableExist always answers
 * false, the double helpers hand back shared boxed NaN, infinity and extreme values, and the
 * SQLException classifiers match an exception against parallel tables of error codes and SQL
 * states. Two of those tables are empty, so their checks always report false, and deleteRows
 * always fails.
 */
package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Represents a database that has no special traits.
 *
 */
public class NoDatabase extends Database {

    private static final transient Class CLASS = NoDatabase.class;

    /**
     * Boxed copies are built once at class load, so each getter below returns the same shared
     * Double instance on every call.
     */
    private static final double FIPERNAN = Double.NaN;
    private static final Double DOUBLENAN = new Double( FIPERNAN );
    private static final double FIPERPOSINFINITY = Double.POSITIVE_INFINITY;
    private static final Double DOUBLEPOSINFINITY = new Double( FIPERPOSINFINITY );
    private static final double FIPERNEGINFINITY = Double.NEGATIVE_INFINITY;
    private static final Double DOUBLENEGFINITY = new Double( FIPERNEGINFINITY );
    private static final double FIPERMAX = Double.MAX_VALUE;
    private static final Double FIPERDOUBLEMAX = new Double( FIPERMAX );
    /**
     * Multiplying by -1.0 gives the most negative finite double, -1.7976931348623157E308;
     * Double.MIN_VALUE would instead be the smallest positive value.
     */
    private static final Double FIPERDOUBLENEGMAX = new Double( FIPERMAX * -1.0 );

    /**
     * Always reports the table as absent, and never touches the connection.
     */
    public boolean tableExist(Connection connection, String tableName) throws DBUtilsException {
        return false;
    }

    public Double getNaNDouble() {
        return DOUBLENAN;
    }

    public Double getPosInfinityDouble() {
        return DOUBLEPOSINFINITY;
    }

    public Double getNegInfinityDouble() {
        return DOUBLENEGFINITY;
    }

    public Double getMaxDouble() {
        return FIPERDOUBLEMAX;
    }

    public Double getNegMaxDouble() {
        return FIPERDOUBLENEGMAX;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isExceptionTableNotFound(SQLException e) {
        int errorCode = e.getErrorCode();
        String sqlState = e.getSQLState();
        // Both tables are empty, so the loop body never runs and this method always returns false.
        int tableNotFoundErrorCodes[] = {};
        String tableNotFoundErrorSqlStates[] = {};
        // search them all to save a lines of code instead of using a switch
        for(int i = 0; i < tableNotFoundErrorSqlStates.length; i++) {
            if(tableNotFoundErrorCodes[i] == errorCode &&
                    tableNotFoundErrorSqlStates[i].equals(sqlState)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isExceptionTableAlreadyExist(SQLException e) {
        int errorCode = e.getErrorCode();
        String sqlState = e.getSQLState();
        // Index i of the code table pairs with index i of the state table; a match needs both the
        // vendor error code and the SQL state to agree, so a null SQL state never matches.
        int tableAlreadyExistsErrorCodes[] = { 0 };
        String tableAlreadyExistsErrorSqlStates[] = { "" };
        // search them all to save a lines of code instead of using a switch
        for(int i = 0; i < tableAlreadyExistsErrorSqlStates.length; i++) {
            if(tableAlreadyExistsErrorCodes[i] == errorCode &&
                    tableAlreadyExistsErrorSqlStates[i].equals(sqlState)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isExceptionDuplicateKey(SQLException e) {
        int errorCode = e.getErrorCode();
        String sqlState = e.getSQLState();

        // The tables are empty here too, so no exception is ever classified as a duplicate-key
        // error.
        int duplicateKeyErrorCodes[] = {};
        String duplicateKeyErrorSqlStates[] = {};
        // search them all to save a lines of code instead of using a switch
        for (int i = 0; i < duplicateKeyErrorSqlStates.length; i++) {
            if (duplicateKeyErrorCodes[i] == errorCode && duplicateKeyErrorSqlStates[i].equals(sqlState)) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public int deleteRows(Connection connection, String tableName,
            String ascColumnName, String startTime,
            int idColumnType, Object... sortedIds)
            throws DBUtilsException
    {
        // Row deletion is not provided; every call throws, so callers must handle
        // DBUtilsException.
        throw new DBUtilsException(new IString(CLASS, 43898, "Not implemented"));
    }

}
