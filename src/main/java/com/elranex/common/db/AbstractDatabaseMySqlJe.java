/*
 * Supplies the database-specific behavior for an abstract Database subclass: fixed sentinel Double
 * values for NaN, the infinities and the largest magnitudes, recognition of table-missing,
 * table-exists and duplicate-key errors, column metadata lookup and a product type. Each error
 * check matches the exception's error code and SQL state against index-paired tables. Row deletion
 * always fails with a DBUtilsException.
 */
package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class implements the DatabaseMySqlJe specific database-utilities.
 */
public abstract class AbstractDatabaseMySqlJe extends Database
{

	private static final transient Class CLASS =
		AbstractDatabaseMySqlJe.class;

	/**
	 * Each sentinel is built once from a fixed bit pattern and wrapped in a single shared Double,
	 * so every getter call returns the same instance.
	 */
	private static final double DERBYNAN = Double.longBitsToDouble( 0x7FEFFFFC00000000L);
	private static final Double DOUBLENAN = new java.lang.Double( DERBYNAN );

	private static final double DERBYPOSINFINITY = Double.longBitsToDouble(0x7FEFFFFBFFFFFFFFL);
	private static final Double DOUBLEPOSINFINITY = new java.lang.Double( DERBYPOSINFINITY );

	private static final double DERBYNEGINFINITY = Double.longBitsToDouble( 0x7FEFFFFBFFFFFFFEL);
	private static final Double DOUBLENEGFINITY = new java.lang.Double( DERBYNEGINFINITY );

	private static final double DERBYMAX = Double.longBitsToDouble( 0x7FEFFFFBFFFFFFFDL);
	private static final Double DERBYDOUBLEMAX = new java.lang.Double( DERBYMAX );

	/**
	 * Derived by negating DERBYDOUBLEMAX, so it always has the same magnitude with the opposite
	 * sign; changing DERBYMAX moves both limits.
	 */
	private static final Double DERBYDOUBLENEGMAX = new java.lang.Double(  DERBYDOUBLEMAX.doubleValue() * -1.0);

	public Double getNaNDouble()
	{
		return DOUBLENAN;
	}

	public Double getPosInfinityDouble()
	{
		return DOUBLEPOSINFINITY;
	}

	public Double getNegInfinityDouble()
	{
		return DOUBLENEGFINITY;
	}

	public Double getMaxDouble()
	{
		return DERBYDOUBLEMAX;
	}

	public Double getNegMaxDouble()
	{
		return DERBYDOUBLENEGMAX;
	}


    	public boolean isExceptionTableNotFound( SQLException e )
    	{
        	int     errorCode   = e.getErrorCode();
        	String  sqlState    = e.getSQLState();

        	// Codes and states are paired by index, and a match needs both parts of one pair; for
        	// example, error 1146 with state "42X05" returns false. A null SQL state never
        	// matches, because equals(null) is false.
        	int errorCodes[]     = { 1146, 30000, 1051 };
        	String  sqlStates[]  = { "42S02", "42X05", "42S02" };

        	// match errorcode and sqlstate
        	for( int i = 0; i < sqlStates.length; i++ )
        	{
            	if( errorCodes[i] == errorCode &&
                	sqlStates[i].equals( sqlState ) )
                	return true;
        	}
			return false;
    	}

    	public boolean isExceptionTableAlreadyExist( SQLException e )
    	{
        	int errorCode    = e.getErrorCode();
        	String sqlState  = e.getSQLState();

        	// Only one pair is accepted, so error 1050 under any SQL state other than "42S01" is
        	// not treated as an existing table.
        	int errorCodes[]     = { 1050 };
        	String sqlStates[]  = { "42S01" };

        	// match errorcode and sqlstate
        	for( int i = 0; i < sqlStates.length; i++ )
        	{
            	if( errorCodes[i] == errorCode &&
                	sqlStates[i].equals( sqlState ) )
               		return true;
        	}
			return false;
    	}

    	public boolean isExceptionDuplicateKey( SQLException e )
    	{
       	int errorCode   = e.getErrorCode();
       	String sqlState = e.getSQLState();

       	// Error 30000 with state "23505" is the only pair that counts as a duplicate key.
       	int errorCodes[]     = { 30000 };
       	String sqlStates[] = { "23505" };

       	// match errorcode and sqlstate
       	for( int i = 0; i < sqlStates.length; i++ )
       	{
           	if( errorCodes[i] == errorCode &&
               	sqlStates[i].equals( sqlState ) )
               	return true;
       	}
		return false;
    	}

    protected ResultSet getColumnDataTypeResultSet( Connection conn, String tableName)
                        throws SQLException
    {
        DatabaseMetaData data = conn.getMetaData();

		// A null catalog leaves the catalog out of the search, the schema is fixed to this literal
		// name, and "%" matches every column of the table.
		return data.getColumns( null, "fiperdata-must-sync-with-version", tableName, "%" );
    }

   /**
    	*	Get product type for different database types.
    	*
    	*/
  public int getDBProductType()
  {
		// Returns 3, the same product type that AbstractDatabaseMySql reports.
		return 3;
  }

	/** Row deletion is not supported for this database.
	*
	* @param connection
	* @param fiperTableName
	* @param selectColumn
	* @param where
	* @param maxRowsToDelete
	* @param driverPrepareFormatArgs
	* @exception  DBUtilsException always.
	* @return never returns normally.
	 */
	public int deleteRows(Connection connection, String fiperTableName,
						  String selectColumn, String where,
						  int maxRowsToDelete, Object ... driverPrepareFormatArgs)
		throws DBUtilsException
    {
      // Thrown before the connection is used, so callers never get a row count back.
      throw new DBUtilsException(new IString(AbstractDatabaseMySqlJe.CLASS, 43898, "Not implemented"));
    }

}
