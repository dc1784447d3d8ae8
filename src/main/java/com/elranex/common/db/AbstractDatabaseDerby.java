package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Wrapper class for the Derby (embedded) database class to encapsulate differences between it and
 * other databases.
 */
public abstract class AbstractDatabaseDerby extends Database {

    /** Class which uniquely identifies a resource bundle localized string */
    private static final transient Class CLASS = AbstractDatabaseDerby.class;

    /** Following is used to place in db */
    private static final double DERBYNAN = Double.longBitsToDouble(9218868420047536128L);
    /**
     * These use the same bit patterns as the DB2 class, each one just below the infinity pattern.
     */
    private static final Double DOUBLENAN = new Double(DERBYNAN);
    private static final double DERBYPOSINFINITY = Double.longBitsToDouble(9218868420047536127L);
    private static final Double DOUBLEPOSINFINITY = new Double(DERBYPOSINFINITY);
    private static final double DERBYNEGINFINITY = Double.longBitsToDouble(9218868420047536126L);
    private static final Double DOUBLENEGFINITY = new Double(DERBYNEGINFINITY);

    /** Following is used to keep track of and interpret values in db */
    private static final double DERBYMAX = Double.longBitsToDouble(9218868420047536125L);
    private static final Double DERBYDOUBLEMAX = new Double(DERBYMAX);
    private static final Double DERBYDOUBLENEGMAX = new Double(-1*DERBYDOUBLEMAX.doubleValue());

    public AbstractDatabaseDerby(){
    }

    /**
     *  Returns the representation of a Double 'NaN' for this database
     *  @return The representation of the value of a Double 'NaN' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getNaNDouble() {
        return DOUBLENAN;
    }

    /**
     *  Returns the representation of a Double 'PositiveInfinity' for this database
     *  @return The representation of the value of a Double 'PositiveInfinity' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getPosInfinityDouble() {
        return DOUBLEPOSINFINITY;
    }
    /**
     *  Returns the representation of a Double 'NegativeInfinity' for this database
     *  @return The representation of the value of a Double 'NegativeInfinity' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getNegInfinityDouble() {
        return DOUBLENEGFINITY;
    }
    /**
     *  Returns the representation of a Double 'Max' for this database
     *  @return The representation of the value of a Double 'Max' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getMaxDouble() {
        return DERBYDOUBLEMAX;
    }
    /**
     * @return Min double constant.
     */
    @Override
    public Double getNegMaxDouble() {
        return DERBYDOUBLENEGMAX;
    }

    /**
     *  Returns whether the specified SQLException is created by this database or one of it's drivers
     *  when the object (table) being operated on doesn't exist in the database.
     *  @return Returns <code>true</code> if the table doesn't exist
     *  @param e The exception to check
     */
    @Override
    public boolean isExceptionTableNotFound(SQLException e) {
        int code = e.getErrorCode();
        String state = e.getSQLState();
        // codes[i] and states[i] form a pair. The state 42X05 is accepted with either error code
        // 30000 or 20000.
        int codes[] = {30000, 30000,20000};
        String states[] = {"42Y55","42X05","42X05"};
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && (states[i].equals(state)))
                return (true);
        return (false);
    }

    /**
     *  Returns whether the specified SQLException is created by this database or one of it's drivers
     *  when the object (table) being created already exist in the database.
     *  @return Returns <code>true</code> if the table already exists
     *  @param e The exception to check
     */
    @Override
    public boolean isExceptionTableAlreadyExist(SQLException e) {
        int code = e.getErrorCode();
        String state = e.getSQLState();
        // Both the code and the state must match. A null SQL state never matches.
        int codes[] = {30000};
        String states[] = {"X0Y32"};
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && (states[i].equals(state)))
                return (true);
        return (false);
    }

    /**
     * Return true if the given exception is a "duplicate key" error on the given SQLException.
     * @param e Exception to check
     * @return <code>true</code> If the exception is a "duplicate key" error
     */
    @Override
    public boolean isExceptionDuplicateKey(SQLException e) {
        int code = e.getErrorCode();
        String state = e.getSQLState();
        int codes[] = {30000, 20000};
        String states[] = {"23505", "23505"};
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && (states[i].equals(state)))
                return (true);
        return (false);
    }

    /**
     * @see Database#deleteRows
     */
    @Override
    public int deleteRows(Connection conn, String tableName, String tableName2,
            String filterSql, int numrecs, Object... param) throws DBUtilsException {
        // not implemented in Derby
        throw new DBUtilsException (new IString(CLASS, 43898, "Not implemented"));
    }
}
