package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Wrapper class for the HSQL database class to encapsulate differences between it and
 * other databases.
 */
public abstract class AbstractDatabaseHSQL extends Database {
	
	/** Class which uniquely identifies a resource bundle localized string */
	private static final transient Class CLASS = AbstractDatabaseHSQL.class;
        
	/** Following is used to place in db */
	private static final double DERBYNAN = Double.longBitsToDouble(9218868420047536128L);
	private static final Double DOUBLENAN = new Double(DERBYNAN);
	private static final double DERBYPOSINFINITY = Double.longBitsToDouble(9218868420047536127L);
	private static final Double DOUBLEPOSINFINITY = new Double(DERBYPOSINFINITY);
	private static final double DERBYNEGINFINITY = Double.longBitsToDouble(9218868420047536126L);
	private static final Double DOUBLENEGFINITY = new Double(DERBYNEGINFINITY);

	/** Following is used to keep track of and interpret values in db */
	private static final double DERBYMAX = Double.longBitsToDouble(9218868420047536125L);
	private static final Double DERBYDOUBLEMAX = new Double(DERBYMAX);
	private static final Double DERBYDOUBLENEGMAX = new Double(-1*DERBYDOUBLEMAX.doubleValue());
	
	public AbstractDatabaseHSQL(){}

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
	
    @Override
    public String getClobColumnString(int dataSize) {
        // The dataSize argument is ignored, so the column type is the same for every size.
        return "LONGVARCHAR";
    }
	
    @Override
    public String getBlobColumnString(int dataSize) {
        // The dataSize argument is ignored here too.
        return "VARBINARY";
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
        // The error code and the SQL state must both match. A null state never matches.
        int codes[] = {-22};
        String states[] = {"S0002"};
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
        int codes[] = {-21};
        String states[] = {"S0001"};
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
        int codes[] = {-104};
        String states[] = {"23000"};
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
	    // not implemented in HSQL
	    throw new DBUtilsException (new IString(CLASS, 43898, "Not implemented"));
	}

	/**
	 * HSQL takes the DEFAULT clause before NOT NULL.
	 * @see Database#getAddColumnSql
	 */
	@Override
	protected String getAddColumnSql(String tableName, String columnName, DatabaseColumnTypeEnum columnType,
									Object addValue) throws DBUtilsException {
		if (addValue instanceof String)
			addValue = getQuotedString((String)addValue);
		return "ALTER TABLE " + tableName + " ADD " + columnName + " " +
			   getDataBaseColumnTypeString(columnType) + " DEFAULT " + addValue + " NOT NULL";
	}

}
