package com.elranex.common.db;

import com.elranex.common.Util;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 *  Implement the MySql specific database-utilities.
 */
public abstract class AbstractDatabaseMySql extends Database
{

	private static final transient Class CLASS = AbstractDatabaseMySql.class;

	/**
	 * The sentinel doubles below are finite values with fixed bit patterns, so they survive a
	 * column that cannot hold IEEE NaN or infinity; each getter hands back the same shared Double
	 * instance.
	 */
	private static double FIPERNAN = Double.longBitsToDouble( 0x7FE0000000000000L);
	private static final Double DOUBLENAN = new java.lang.Double( FIPERNAN );

	private static double FIPERPOSINFINITY = Double.longBitsToDouble(0x7FD0000000000000L);
	private static final Double DOUBLEPOSINFINITY = new java.lang.Double( FIPERPOSINFINITY );

	private static double FIPERNEGINFINITY = Double.longBitsToDouble( 0xFFE0000000000000L);
	private static final Double DOUBLENEGFINITY = new java.lang.Double( FIPERNEGINFINITY );

	/**
	 * Largest value accepted for storage; it sits below the sentinel patterns, so real data never
	 * collides with a sentinel.
	 */
	private static final double FIPERMAX = Double.longBitsToDouble( 0x7FCFFFFFFFFFFFF0L);
	private static final Double FIPERDOUBLEMAX = new java.lang.Double( FIPERMAX );

	private static final double FIPERMIN = Double.longBitsToDouble( 0xFFDFFFFFFFFFFFF0L );
	private static final Double FIPERDOUBLENEGMAX = new java.lang.Double( FIPERMIN );


	/**
	 * Database (catalog) name used by getColumnDataTypeResultSet; until setRunLocalDefaultDatabaseName is
	 * called it stays null and that lookup throws.
	 */
	private static String MYSQL_RUNLOCAL_DEFAULT_DATABASE_NAME = null;

	//Data is stored in database with the name of MYSQL_RUNLOCAL_DEFAULT_DATABASE_NAME else table is not found error is generated.
	public static void setRunLocalDefaultDatabaseName(String databaseName)
	{
		MYSQL_RUNLOCAL_DEFAULT_DATABASE_NAME = databaseName;
	}

	/**
	 * We create a new instance of an AbstractDatabaseMySql class.
	 * Multi-row insert is enabled unless the configuration property turns it off.
	 *
	 */
	protected AbstractDatabaseMySql( )
	{
		// Multi-row insert stays on when the property is absent; Boolean.valueOf maps any text
		// other than "true" (ignoring case) to false.
		boolean multiRowInsert = true;

		String propName = "fiper.database.mySql.multiRowInsert";

		String propValue = Util.getFiperConfig().getProperty( propName);
		if( propValue != null )
		{
			try
			{
				multiRowInsert = Boolean.valueOf( propValue ).booleanValue();
			}
			catch( Exception e )
			{
				SysLog.log(3,e,
					new IString(CLASS, 16296, "Error reading property {0}",
									propName));
			}
		}
        // The row cap of 46 is only set when multi-row insert is on; otherwise the superclass
        // value is left unchanged.
        super.setUseMultiRowInsert(multiRowInsert);
        if (multiRowInsert )
		  super.setMaxMultiRowSize(46);
	}

    protected boolean requiresUpperCaseTableNames()
    {
        return false;
    }

    public int getVarCharColumnMaxStringLength()
    {
        // VARCHAR holds at most 65535 bytes, and a character takes up to 4 bytes (utf8mb4)
        return 16383;
    }
	/**
	*	Used for getting the user defined MySQL data constraints for the data type
	*  we use VARCHAR.  Generalized for TEXT fields also.
	*/
	public String getVarCharColumnString(int nchars)
	{
        // Above the VARCHAR limit, up to 65535 characters give TEXT(n), which MySQL makes the smallest
        // TEXT type that holds n characters; for example 70000 gives LONGTEXT.
        if (nchars > getVarCharColumnMaxStringLength())
        {
            if (nchars > 65535)  // largest Text is 64k....
                return "LONGTEXT";
            else
                return "TEXT(" + nchars + ")";
         }
       return "VARCHAR(" + nchars + ")";
	}

     /**
    * Used for getting the user defined MySQL data constraints for the data type
	* we use ASCII VARCHAR.  Generalized for TEXT fields also.
    */
    public String getAsciiVarCharColumnString( int nchars )
    {
        if (nchars > getVarCharColumnMaxStringLength())
        {
            if (nchars > 65535)  // largest Text is 64k....
                return "LONGTEXT";
            else
                return "TEXT";
        }
        // Same sizing as getVarCharColumnString, but short columns are declared latin1 instead of
        // the table's default character set.
        return "VARCHAR(" + nchars + ") CHARACTER SET latin1";
    }

	/**
	* Used for getting the user defined MySQL data constraints for the data type
	* we use BLOB.
	*/
	public String getBlobColumnString(final int nbytes)
    {
        // Zero or a negative size means unknown, so the largest type is chosen.
        if (nbytes <= 0)
        {
            return "LONGBLOB";
        }
        // Thresholds are exclusive: 254 gives TINYBLOB, 255 gives BLOB, 65536 gives MEDIUMBLOB,
        // 16777216 gives LONGBLOB.
        if (nbytes < 255)
        {
            return "TINYBLOB";
        }
        if (nbytes < 65536)
        {
            return "BLOB";
        }
        if (nbytes < 16777216)
        {
            return "MEDIUMBLOB";
        }
        return "LONGBLOB";
     }

	/**
	*	Used for getting the user defined MySQL data constraints for the data type
	* we use BOOL;
	*/
    public String getBooleanColumnString()
    {
		return "BOOL";
	}

	/**
	*	Used for getting the user defined MySQL data constraints for the data type
	* we use TINYINT.
	*/
    public String getByteColumnString()
    {
		return "TINYINT";
	}


    /**
    * Used for getting the user defined MySQL data constraints for the data type
	* we use CLOB.
    */
	public String getClobColumnString(int maxsizeinbytes)
	{
        // Same thresholds as getBlobColumnString, mapped to the TEXT family; a size of 0 or less
        // gives LONGTEXT.
        if (maxsizeinbytes <= 0)
        {
            return "LONGTEXT";
        }
        if (maxsizeinbytes < 255)
        {
            return "TINYTEXT";
        }
        if (maxsizeinbytes < 65536)
        {
            return "TEXT";
        }
        if (maxsizeinbytes < 16777216)
        {
            return "MEDIUMTEXT";
        }
        return "LONGTEXT";
    }

	/**
	*	Used for getting the user defined MySQL data constraints for the data type
	* we use DATETIME for querying on date.
	*/
    public String getDateColumnString()
    {
		return "DATETIME";
	}

	/**
	 * SQL does not define a NaN representation so we create one
	 * for this database. For explanation, see Database.java.
	 *
	 * @return a double with the bit pattern 0x7FE0000000000000L.
	 */
	public Double getNaNDouble()
	{
		return DOUBLENAN;
	}

	/**
	 * SQL does not define a + INF representation so we create one
	 * for this database. For explanation, see Database.java.
	 *
	 * @return a double with the bit pattern 0x7FD0000000000000L.
	 */
	public Double getPosInfinityDouble()
	{
		return DOUBLEPOSINFINITY;
	}

	/**
	 * SQL does not define a -INF representation so we create one
	 * for this database. For explanation, see Database.java.
	 *
	 * @return a double with the bit pattern 0xFFE0000000000000L
	 */
	public Double getNegInfinityDouble()
	{
		return DOUBLENEGFINITY;
	}

	/**
	 * @return Double representing max double value we can insert into data base.
	 *
	 */
	public Double getMaxDouble()
	{
		return FIPERDOUBLEMAX;
	}

	/**
	 * @return Double representing min double value we can insert into data base.
	 *
	 */
	public Double getNegMaxDouble()
	{
		return FIPERDOUBLENEGMAX;
	}

	/**
	*	Estimates whether the exception means the table was not found, as we cannot
	*	know the rules for the MySQL connection.  Just an approximation.
	*/
  	public boolean isExceptionTableNotFound( SQLException e )
   	{
       	int     errorCode   = e.getErrorCode();
       	String  sqlState    = e.getSQLState();

       	// Error code and SQL state must match as a pair at the same index; a matching code with a
       	// different state returns false.
       	int codes[]     = { 1146, 1051, 1146 };
       	String states[] = { "S1000", "42S02", "42S02" };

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
	*	Estimates whether the exception means the table already exists, as we cannot
	*	know the rules for the MySQL connection.  Just an approximation.
	*/
   	public boolean isExceptionTableAlreadyExist( SQLException e )
   	{
       	int errorCode   = e.getErrorCode();
       	String sqlState = e.getSQLState();

       	int codes[]     = { 1050, 1050 };
       	String states[] = { "S1000", "42S01" };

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
	 *	Estimates whether the exception means a duplicate key, as we cannot know
	 *	the rules for the MySQL connection.  Just an approximation.
    *
    * @param e
    * @return boolean
	 */
   	public boolean isExceptionDuplicateKey( SQLException e )
   	{
       	int errorCode   = e.getErrorCode();
       	String sqlState = e.getSQLState();

       	int codes[]     = { 1062 };
       	String states[] = { "23000" };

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
	*	Return the SQL necessary to issue an alter table for table locking.
	* @param desc table descriptior query.
	* @return SQL String
	*/
	protected String getAlterTableSetTableLockingString( SqlGenerationDescriptor desc )
	{
		// Null means no ALTER TABLE statement is issued to set locking for this database.
		return null;
	}

	/**
	*   Implement as specified in Database.
	*/
	protected ResultSet getColumnDataTypeResultSet( Connection conn, String tableName )
						throws SQLException
	{
		DatabaseMetaData data = conn.getMetaData();

		if (MYSQL_RUNLOCAL_DEFAULT_DATABASE_NAME == null)
		{
		 throw new SQLException( "getColumnDataTypeResultSet() MySqlDatabase MYSQL_RUNLOCAL_DEFAULT_DATABASE_NAME is null.");
		}

		// Columns are looked up in the configured database, passed as the catalog since MySQL
		// treats databases as catalogs, and every column name is matched through "%".
		return data.getColumns( MYSQL_RUNLOCAL_DEFAULT_DATABASE_NAME, null, tableName, "%" );
	}

   /**
     * Use the connection to the database to query for
     * a list of all tables in the current database.
     * @param con  a valid connection to this database.
     * @param matchString LIKE pattern for the table names, or null for all tables.
     * @return ArrayList of table names.
     * @throws DBUtilsException if query fails.
     */
 	public ArrayList getTables(Connection con, String matchString)
 		throws DBUtilsException
 	{

      	ArrayList list = new ArrayList();
        String sql = "show tables";

        // A null pattern lists every table; otherwise the pattern is embedded in a quoted LIKE
        // literal.
        if (matchString != null)
        {
            // escape backslashes and quotes so the pattern stays inside the literal
            sql = sql + " LIKE '" + matchString.replace("\\", "\\\\").replace("'", "''") + "'";
        }

        Statement statement = null;
        ResultSet rs = null;
        try
        {
	        statement = con.createStatement(  );
	        rs = statement.executeQuery(sql);
   			String tn = null;
	        while(rs.next())
	        {
				list.add( rs.getString(1) );
            }
        } catch (SQLException e)
        {
             throw new DBUtilsException(e,
                new IString(CLASS, 51487, "Error in getTables({0}) call.", (matchString == null ? "" : matchString) ) );
        } finally
        {
     		// Each close is guarded on its own, so a failure closing the result set still lets the
     		// statement be closed.
     		try
     	    {
            	if (rs != null)
            	{
                	rs.close();
                }
            } catch (Exception tltex)
            {
                // ignore
            }
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            } catch (Exception sex)
            {
                //ignore
            }
        }

      return list;
    }


   /**
    	*	Get product type for different database types.
    	*
    	*/
  public int getDBProductType()
  {
		return 3;
  }

	/** Deletes rows matching the where clause, at most maxRowsToDelete of them;
	* a value below 1 removes the limit.
	*
	* @param connection
	* @param databaseTableName
	* @param selectColumn
	* @param whereClause
	* @param maxRowsToDelete
	* @param arguments
	* @exception  DBUtilsException;
	* @return number of rows deleted.
	 */
	public int deleteRows(Connection connection, String databaseTableName,
						  String selectColumn, String whereClause,
						  int maxRowsToDelete, Object ... arguments)
		throws DBUtilsException
	{
		String whereSnip;
		String maxRowsSnip;
		if( whereClause == null )
			whereSnip = "";
		else
			whereSnip = "WHERE " + whereClause;

		// A LIMIT clause is only kept when maxRowsToDelete is 1 or more; for example 0 deletes
		// every matching row.
		maxRowsSnip = "LIMIT " + maxRowsToDelete;
		if( maxRowsToDelete < 1 )
			maxRowsSnip = "";


		// The clauses are joined with spaces, so a missing WHERE or LIMIT only leaves extra blanks
		// in the statement.
		String preparestmt =
			"DELETE FROM " + databaseTableName +
			" " + whereSnip +
			" " + maxRowsSnip;

		return deleteRowsImpl(connection, databaseTableName, preparestmt, arguments, maxRowsToDelete);
	}

	public boolean getCursorHoldOverCommitMustBeRequested( Connection connection ) throws DBUtilsException
	{
		return false;
	}

	/**
	 *	Get the drop index string for the MySQL Data Base.
	 * @param descriptor descriptor whose first table the index belongs to
	 * @param indexName indexName
	 * @return SQL
	 * @throws DBUtilsException
	 */
    public String getDropIndexSql(SqlDescriptor descriptor, String indexName)
       throws DBUtilsException
    {
      // Only the first table of the descriptor is used; the statement has the form DROP INDEX name
      // ON qualified_table.
      String tableName = descriptor.getTableSqlGenDesc( 0 ).getTableName();
      String usertableName = getUserNameQualifiedTableName( tableName );

      StringBuffer sql = new StringBuffer("DROP INDEX ");
      sql.append(indexName);
      sql.append(" ON ");
      sql.append(usertableName);
      return sql.toString();
    }

    /**
     * MySQL also takes a backslash in a quoted string as an escape, so backslashes are doubled
     * before the string is quoted.
     * @see Database#getQuotedString
     */
    public String getQuotedString( String data ) throws DBUtilsException
    {
        return super.getQuotedString(data.replace("\\", "\\\\"));
    }

}
