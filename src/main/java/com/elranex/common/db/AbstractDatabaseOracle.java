package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class implements the Oracle specific database-utilities.
 */
public abstract class AbstractDatabaseOracle extends Database
{
	// Required for logging.
	private static final transient Class CLASS =
		AbstractDatabaseOracle.class;

	/**
	 * These values stay inside Oracle NUMBER range, whose magnitude tops out just under 1e126; the
	 * sentinels are placed between the maximum 0.93e126 and that ceiling.
	 */
	private static final double ORACLE9MAX = 0.93e+126d;
	private static final Double ORACLE9DOUBLEMAX =
					new java.lang.Double( ORACLE9MAX );

	private static final double ORACLE9MIN = -0.99e+126d;
	private static final Double ORACLE9DOUBLEMIN =
					new java.lang.Double( ORACLE9MIN );

	private static final double ORACLE9NAN = 0.97e+126d;
	private static final Double ORACLE9DOUBLENAN =
					new java.lang.Double( ORACLE9NAN );

	private static final double ORACLE9POSINFINITY = 0.95e+126d;
	private static final Double ORACLE9DOUBLEPOSINFINITY =
					new java.lang.Double( ORACLE9POSINFINITY );

	private static final double ORACLE9NEGINFINITY = 0.94e+126d;
	/**
	 * Positive values below this smallest magnitude would lose precision or underflow in NUMBER.
	 */
	private static final double ORACLE9SMALLEST 	  = 1.00e-130d;

	private static final Double ORACLE9DOUBLENEGINFINITY =
					new java.lang.Double( ORACLE9NEGINFINITY );

	private static final Double ORACLE9_SMALLEST_DOUBLE =
		new java.lang.Double( ORACLE9SMALLEST );

	/**
	 * Constructs a new AbstractDatabaseOracle object.
	 */
	public AbstractDatabaseOracle()
	{
	}

	protected boolean hasAs()
	{
		return false;
	}

	public int getVarCharColumnMaxStringLength()
	{
		return 4000;
	}

	public boolean clobSupportsInsertNull()
	{
		return false;
	}

	public boolean clobSupportsInsertEmptyString()
	{
		return false;
	}
	/**
	 * @return This DB driver does not like empty strings for blobs.
	 */
	protected boolean blobSupportsInsertEmptyString()
	{
		return false;
	}

	/**
	 * Set a clob column value. This does the same thing as
	 * PreparedStatement.setObject(column, value).
         * @param stmt prepared statement
         * @param column column
         * @param value column value
         * @return column value converted to a database-specific object
	 */
	protected Object setClobValueImpl(PreparedStatement stmt, int column,
		String value) throws SQLException, IOException
	{
		// The value is wrapped before writing; getClobValue unwraps it on read, so both sides must
		// stay in step.
		String lstr = wrapClobValue(value);
		StringReader reader = new StringReader(lstr);
		try
		{
			stmt.setCharacterStream(column, reader, lstr.length());
		}
		finally{}

		if(debugWrite || debugCLOB)
		{
			System.out.println("ORACLE: Set col " + column + " Clob value <" + lstr + "> length=" + (lstr != null ? Integer.toString(lstr.length()) : "null") );
		}
		// The reader is returned, not closed, so the driver can still consume it when the
		// statement runs.
		return reader;
	}

	/**
	 * Retrieves a CLOB value from a resultset.
	 * @param rs JDBC result set
	 * @param column Column
	 * @return CLOB value
	 * @throws SQLException SQL failure
	 * @throws IOException IO failure
	 */
	public String getClobValue(ResultSet rs, int column,
		int ncharsinclob) throws SQLException, IOException
	{
		// access data as stream as perhaps very large string...
		StringBuffer sb = new StringBuffer("");
		// A null stream, meaning an SQL NULL, yields an empty string before unwrapping.
		Reader r = rs.getCharacterStream(column);
		if(r != null)
		{
			char[] tdata = new char[4096];
            try
            {
                while (true)
                {
                    int n = r.read(tdata);
                    if (n == -1)
                    {
                        break;
                    }
                    sb.append(tdata, 0, n);
                }
            }
            finally
            {
                if (r != null)
                {
                    try
                    {
                        r.close();
                    }
                    catch (IOException ce)
                    {
                        // ignore
                    }
                }
            }
		}
		String rstr = sb.toString();
		String lstr = unwrapClobValue(rstr);
		if(debugWrite || debugCLOB)
		{
			System.out.println("Oracle: get col " + column + " clob = " + lstr);
		}
		return lstr;
	}

	/**
	 * Get a varchar SQL type of n char length.
	 * @param nchars Number of characters.
	 * @return Varchar column definition.
	 */
	public String getVarCharColumnString(int nchars)
	{
		// Lengths above 4000 are declared as a CLOB type instead of VARCHAR2.
		if(nchars > getVarCharColumnMaxStringLength())
			return getClobColumnString(nchars);
		return "VARCHAR2(" + nchars + ")";
	}


    /**
	 * Get a binary SQL type of n char length.
	 * @param nbytes Number of bytes.
	 * @return Binary column definition.
	 */
	public String getBinaryColumnString(int nbytes)
	{
		return "RAW(" + nbytes + ")";
	}

	public String getLongColumnString()
	{
		return "NUMBER(38,0)";
	}

	public String getDoubleColumnString()
	{
		return "NUMBER";
	}


 	public String getBlobColumnString(int nbytes)
	{
		return "BLOB";
	}

	public Double getNaNDouble()
	{
		return ORACLE9DOUBLENAN;
	}

	public Double getPosInfinityDouble()
	{
		return ORACLE9DOUBLEPOSINFINITY;
	}

	public Double getNegInfinityDouble()
	{
		return ORACLE9DOUBLENEGINFINITY;
	}

	public Double getMaxDouble()
	{
		return ORACLE9DOUBLEMAX;
	}

	public Double getSmallestDouble()
	{
		return ORACLE9_SMALLEST_DOUBLE;
	}

	public Double getNegMaxDouble()
	{
		return ORACLE9DOUBLEMIN;
	}

	/**
	* Generate sql to rename a column.
	*/
	protected String getRenameColumnSql(String tableName, String oldColumnName,
							String newColumnName, DatabaseColumnTypeEnum columnType)
						throws DBUtilsException
	{
		String typstr = this.getDataBaseColumnTypeString(columnType);
		String sql = "ALTER TABLE " + tableName + " RENAME COLUMN " + oldColumnName + " to "  +  newColumnName;
		return sql;
	}

	/**
	* Checks the error code and SQL state against the Oracle values
	* for a missing table.
	*/
	public boolean isExceptionTableNotFound( SQLException e )
	{
		int errorCode   = e.getErrorCode();
		String sqlState = e.getSQLState();
		int codes[]   	= { 942, 942, 942 };
		// The empty state covers drivers that report ORA-942 without any SQL state; a null state
		// matches nothing.
		String states[] = { "42000", "", "42S02" };

		// match errorcode and sqlstate
		for( int i = 0; i < states.length; i++ )
		{
			if( codes[i] == errorCode &&
				states[i].equals( sqlState ) )
				return true;
		}
		return false;
	}

	/**
	* Checks the error code and SQL state against the Oracle values
	* for an already existing table.
	*/
	public boolean isExceptionTableAlreadyExist( SQLException e )
	{
		int errorCode   = e.getErrorCode();
		String sqlState = e.getSQLState();
		int codes[]		= { 955, 955, 955 };
		String states[] = { "42000", "", "42S01" };
		int i = 0;
		// match errorcode and sqlstate
		for(i = 0; i < states.length; i++)
		{
			if(codes[i] == errorCode &&
				states[i].equals(sqlState))
				return true;
		}
		return false;
	}

	/**
	 *	Estimates whether the exception means a duplicate key, as we cannot know
	 *	the rules for the Oracle connection.  Just an approximation.
    *
    * @param e
    * @return boolean
	 */
	public boolean isExceptionDuplicateKey( SQLException e )
	{
       	int errorCode   = e.getErrorCode();
       	String sqlState = e.getSQLState();

       	// ORA-00001 is the unique-constraint violation; the empty state covers drivers that leave
       	// it blank.
       	int codes[]			= { 1, 1 };
       	String states[] = { "23000", "" };

       	// match errorcode and sqlstate
       	for( int i = 0; i < states.length; i++ )
       	{
           	if( codes[i] == errorCode &&
               	states[i].equals( sqlState ) )
               	return true;
       	}
		return false;
	}



	public int getMaxExpressionsInList()
	{
		// The maximum number of expressions allowed in an IN list.
		return 1000;
	}

	/**
	 * Checks if an index exists.
	 * @param conn JDBC connection to an Oracle database
	 * @param indexname name of the index
	 * @param descriptor descriptor whose first table is named in error messages
	 * @return Does the index exist?
	 */
	public boolean indexExist(Connection conn, String indexname, SqlDescriptor descriptor
							  ) throws DBUtilsException
	{
		String tablename = descriptor.getTableSqlGenDesc( 0 ).getTableName();
		String usertablename = getUserNameQualifiedTableName( tablename );
		if(requiresUpperCaseTableNames())
			usertablename = usertablename.toUpperCase();
		if(requiresUpperCaseTableNames())
			indexname = indexname.toUpperCase();
		String sql = "SELECT INDEX_NAME from USER_INDEXES WHERE INDEX_NAME = ?";
		PreparedStatement statement = null;
		ResultSet rs = null;
		try
		{
			long st = System.currentTimeMillis();
    statement = super.createPreparedStatement(conn, sql, false );
    statement.setString( 1, indexname );
   		statement.execute();
   		rs = statement.getResultSet( );
   		if( rs.next() == false )
				return false;
			return true;
	 	}
		catch( SQLException ex )
		{
	     throw super.wrapSqlExceptionAndThrow( ex, indexname,
	        "index '" + indexname + "'exists", sql, " on table=" + usertablename );
	 	}
		catch( Exception ex )
		{
		    DBUtilsException jdbce = new DBUtilsException( ex,
				new IString( CLASS, 26928, "Cannot lookup data using sql {0}.",
						sql ) );

			if( debugExceptions )
			{
				System.out.println( "DatabaseException: [caught] " + ex.toString() );
				System.out.println( "DatabaseException: [thrown] " + jdbce.toString() );
			}
			if( debugDumpExceptions )
			{
				printStackTrace( jdbce );
			}
			throw jdbce;
		}
		finally
		{
			closePreparedStatement(statement);
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					// ignore
				}
			}
		}
	}

   /**
    	*	Get product type for different database types.
    	*
    	*/
  public int getDBProductType()
  {
		return 1;
  }

	/** Deletes rows matching the where clause, at most maxRowsToDelete of them
	* (limited through ROWNUM); a value of 0 or less removes the limit.
	*
	* @param connection
	* @param fiperTableName
	* @param selectColumn
	* @param where
	* @param maxRowsToDelete
	* @param driverPrepareFormatArgs
	* @exception  DBUtilsException;
	* @return number of rows deleted.
	 */
	public int deleteRows(Connection connection, String fiperTableName,
						  String selectColumn, String where,
						  int maxRowsToDelete, Object ... driverPrepareFormatArgs)
		throws DBUtilsException
	{

		// The inline view needs some select list; "*" keeps every column visible to the where clause.
		if( selectColumn == null || selectColumn.length() == 0 )
			selectColumn = "*";

		if( where == null || where.length() == 0 )
		{
			// ROWNUM caps the deletion: for example where "A=1" with max 5 gives "WHERE A=1 AND
			// ROWNUM<=5".
			if( maxRowsToDelete > 0 )
				where = "ROWNUM<=" + maxRowsToDelete;
			else
				where = "";
		}
		else if( maxRowsToDelete > 0 )
			where += " AND ROWNUM<=" + maxRowsToDelete;

		if( where.length() != 0 )
			where = "WHERE " + where;

		// Deleting through an inline view lets the ROWNUM limit apply, such as DELETE FROM (SELECT
		// 1 FROM T) WHERE ROWNUM<=5.
		String preparestmt =
			"DELETE FROM (SELECT " + selectColumn +
			" FROM " + fiperTableName + ") " +
			where;

		return deleteRowsImpl(connection, fiperTableName, preparestmt, driverPrepareFormatArgs, maxRowsToDelete);
	}

	public boolean getCursorHoldOverCommitMustBeRequested( Connection connection ) throws DBUtilsException
	{
		return false;
	}

	protected String getAddColumnSql( String tableName, String columnName, DatabaseColumnTypeEnum columnType,
									Object addValue) throws DBUtilsException
	{
		String notstring = " NOT NULL";
		// String defaults are quoted; other values are inserted through their toString form.
		if( addValue instanceof String )
			addValue = getQuotedString( ((String)addValue));
		String sql = "ALTER TABLE " + tableName + " ADD " + columnName + " " +
					 getDataBaseColumnTypeString(columnType) + " DEFAULT " + addValue + " " + notstring;
		return sql;
	}

	/**
	 * Checks if an index exists for the most common configuration: 1 region, 1 table.
	 * @param con JDBC connection to a database
	 * @param indexname name of the index
	 * @return Does the index exist?
	 */
	public boolean indexExist( Connection con, String indexname)
	throws DBUtilsException
    {
	    	// A null indexname makes the upper-case call throw when upper-case names are required;
	    	// otherwise the literal 'null' is compared.
	    	int rowcount = 1;
	    	if(requiresUpperCaseTableNames())
	    		indexname = indexname.toUpperCase();

			try
			{
				// double the quotes so the name stays inside the literal
				rowcount = getRowCount( con, "USER_INDEXES", "WHERE INDEX_NAME = '" + (indexname == null ? null : indexname.replace("'", "''")) + "'");
			}
			catch(DBUtilsException e )
			{
				// throw e so it propagates down.
				throw e;
			}

			if(rowcount == 0)
				return false;
				else
				return true;
   	}

	/**
	 * Get a drop table SQL statement using the descriptor.
	 * @param descriptor Table descriptor
	 * @return SQL.
	 * @throws DBUtilsException column not found, etc.
	 */
	public String getDropTableSql(SqlDescriptor descriptor)
		throws DBUtilsException
	{
		String tableName = descriptor.getTableSqlGenDesc( 0 ).getTableName();
		String usertableName = getUserNameQualifiedTableName( tableName );
		StringBuffer sb = new StringBuffer("DROP TABLE ");
		sb.append( usertableName );
		// PURGE drops the table without moving it to the recycle bin, so it cannot be restored.
		sb.append( " PURGE" );
		return sb.toString();
	}
}
