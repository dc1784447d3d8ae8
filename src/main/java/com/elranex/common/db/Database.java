package com.elranex.common.db;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * The Database Class is an abstract class that is the parent of all the non abstract class that extend
 * it.  This class provides certain features that are common to the low level interface to JDBC and RDBMS
 * databases.  This class is not intended to be used to in place of RDBMS but rather to support a vendor
 * neutral interface to a subset of the RDBMS's functions.  This subset is restricted to exclude features
 * that are not supported by all of our target RDBMS's.
 */
public abstract class Database extends AbstractDatabase
{
    /** Expose class for localization and other statics */
    private static final transient Class CLASS = Database.class;

    private static final String ERROR_CODES = "ErrorCodes";
    private static final String SQL_STATES = "SQLStates";

    private static final int OPERATION_INSERT = 0;
    private static final int OPERATION_UPDATE = 1;
    private static final String OPERATION_INSERT_STR = ResMgr.getMessage(CLASS, 10920, "insert");
    private static final String OPERATION_UPDATE_STR = ResMgr.getMessage(CLASS, 13285, "update");

    /** If true the table names will automatically be qualified. */
    private boolean qualifyTableNames = false;

    /** The user name used to log in to the database. */
    private String dbUserName;

    /** Stores a map of mappings from table error conditions to database exception classes. */
    private static HashMap exceptionTypesMap = null;

    public static final int DBPRODUCT_UNKNOWN = 0;
    public static final int DBPRODUCT_ORACLE  = 1;
    public static final int DBPRODUCT_DB2     = 2;
    public static final int DBPRODUCT_MYSQL   = 3;

    private int dbproductType = DBPRODUCT_UNKNOWN;

    /**
     * This is the default constructor.
     */
    protected Database()
    {
        super();

        // The map is static, so it is loaded only by the first instance that sees it as null. If
        // the file cannot be read, an empty map is stored so later instances do not try again.
        if (exceptionTypesFile != null && exceptionTypesMap == null)
        {
            try
            {
                buildExceptionTypesMap(exceptionTypesFile);
            }
            catch (IOException e)
            {
                SysLog.log(3, e, new IString(CLASS, 24056, "Unknown error reading \"exceptionTypesFile\" {0}", exceptionTypesFile));

                exceptionTypesMap = new HashMap();
            }
        }
    }

    /**
     * Set the qualify table names flag.
     * @param qualifyTableNames true or false
     */
    public void setQualifyTableNames(boolean qualifyTableNames)
    {
        this.qualifyTableNames = qualifyTableNames;
    }

    /**
     * Set the user name used to log into the database.
     * @param dbUserName the user name
     */
    public void setDatabaseUserName(String dbUserName)
    {
        this.dbUserName = dbUserName;
    }

    /**
     * Get the user name used to log into the database.
     * @return the user name
     */
    public String getDatabaseUserName()
    {
        return dbUserName;
    }

    /**
     * Get the user name qualified table name if the qualifyTableNames flag is on.
     * @param  tableName            the base table name
     * @return the user name qualified name {@see #setQualifyTableNames(boolean)}
     */
    public final String getUserNameQualifiedTableName(String tableName)
    {
        if (qualifyTableNames)
        {
            if (dbUserName != null && dbUserName.length() != 0)
            {
                tableName = dbUserName + "." + tableName;
            }
        }
        return tableName;
    }

    /**
     * This method is used to determine if batched inserts or updates are available for
     * the JDBC driver.
     * @param c the connection of the JDBC connection
     * @return true if the batch insert or update methods are available on the
     * JDBC driver.
     * @exception DBUtilsException if a database access error occurs
     */
    public boolean supportsBatchUpdates(Connection c) throws DBUtilsException
    {
        try
        {
            DatabaseMetaData dbmd = c.getMetaData();
            return dbmd.supportsBatchUpdates();
        }
        catch(SQLException e)
        {
            throw wrapSqlExceptionAndThrow(e, "metadata", "query supports batch", "", "");
        }
    }

    /**
     * Get the SQL string for dropping a database table.
     * @param    dbObjectDesc        description of the database object
     * @return the SQL
     * @exception DBUtilsException if the description is invalid
     */
    public String getDropTableSql( SqlDescriptor dbObjectDesc ) throws DBUtilsException
    {
        String tableName = getUserNameQualifiedTableName( dbObjectDesc.getTableSqlGenDesc(0).getTableName() );

        StringBuffer sb = new StringBuffer();
        sb.append( "DROP TABLE " );
        sb.append( tableName );

        return sb.toString();
    }

    /**
     * Get the sql necessary to drop an index from the table.
     * @param  indexName       index to be dropped
     * @return the SQL string
     * @exception DBUtilsException if the description is invalid
     */
    public String getDropIndexSql( String indexName ) throws DBUtilsException
    {
        StringBuffer sb = new StringBuffer();

        sb.append( "DROP INDEX " );

        sb.append( indexName );

        return sb.toString();
    }

    /**
     * Get the sql string for creating an index on a database table.
     * @param        descriptor       description of the database object
     * @param        tableIndex     index of the table
     * @param        indexIndex       index of the index
     * @return the sql
     * @exception DBUtilsException if the description is invalid
     */
    public String getIndexTableSql( SqlDescriptor descriptor, int tableIndex, int indexIndex ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc( tableIndex );
        SqlIndexDescriptor indexDesc = sqlGenDesc.getIndex(indexIndex);

        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );
        // The index name is qualified with the user name in the same way as a table name.
        String indexName = getUserNameQualifiedTableName( indexDesc.getTableName() );

        boolean unique = indexDesc.isUnique();

        StringBuffer sb = new StringBuffer();

        String[] columnNames = indexDesc.getColumnNames();

        //
        // Assume ascending index on all columns.
        //
        boolean[] columnAsc = new boolean[columnNames.length];
        Arrays.fill(columnAsc, true);

        sb.append( getIndexTableSql( tableName, indexName, unique, columnNames, columnAsc, true) );

        sb.append( getTableCustomVendorIndexSqlFragment( indexDesc ) );

        return sb.toString();
    }

    /**
     * Get the sql string for creating an index on a database table.
     * @param    tableName       name of the table
     * @param    indexName       name of the index
     * @param    unique          flag for unique index
     * @param    columnNames     name of the columns to index
     * @param    columnAsc       array of booleans indicating if a column is to be ascending or descending
     * @param    allowReverse    if this type of index allows reverse scans
     * @return the sql
     * @exception DBUtilsException if the description is invalid
     */
    public String getIndexTableSql( String tableName, String indexName, boolean unique, String[] columnNames, boolean[] columnAsc, boolean allowReverse) throws DBUtilsException
    {
        StringBuffer sb = new StringBuffer();

        sb.append( "CREATE " );

        if( unique )
        {
            sb.append( " UNIQUE " );
        }

        sb.append( " INDEX " ).append( indexName ).append( " ON " ).append( tableName );

        sb.append( "(" );

        for( int i=0; i<columnNames.length; i++ )
        {
            if( i != 0 )
            {
                sb.append( ", " );
            }

            sb.append( columnNames[i] );

            //
            // Indicate ASC or DESC if column not default and db indication is not null.
            //
            if(columnAsc[i])
            {
                String ascDesc = getIndexAscendingString();

                if(ascDesc != null)
                {
                    sb.append( " " ).append( ascDesc );
                }
            }
        }

        sb.append( ")" );

        //
        // Reverse scans
        //
        if(allowReverse)
        {
            String reverse = getIndexAllowReverseScans();
            if(reverse != null)
            {
                sb.append( " " ).append( reverse );
            }
        }

        return sb.toString();
    }


    /**
     * Get the string for indication specified columns are to be ascending in the index.  If the default
     * ordering is the same as specified or there is no ASC keyword needed then return null.
     * @return "ASC" default
     */
    public String getIndexAscendingString()
    {
        // The value returned already starts with a space, and the caller adds another, so the SQL
        // holds two spaces before ASC.
        return " ASC";
    }

    /**
     * Get the string for indication specified if reverse scans will be supported for this index.
     * @return  null for no keyword
     */
    public String getIndexAllowReverseScans()
    {
        return null;
    }

    /**
     * Get the database specific sql string to be added at the end of each index creation for all objects
     * in the SqlDescriptor parameter.
     * @param indexDesc SqlDescriptor of tables to which this sql prefix will be applied
     * @return sql fragment
     * @exception DBUtilsException if the description is invalid
     */
    protected String getTableCustomVendorIndexSqlFragment( SqlIndexDescriptor indexDesc ) throws DBUtilsException
    {
        SqlCustomDescriptor customDesc = indexDesc.getCustomDescriptor();
        if(customDesc != null)
        {
            customDesc.getOptions();
        }
        return "";
    }

    /**
     * Get the sql for creating an index on a database table.  This is the SQL without
     * the extensions for column type specification.
     * @param    descriptor       description of the database object
     * @param dbColumnTypeArray array of the database column types used in the columns of the associated table
     * @param primaryKeyArray of booleans specifying primary keys
     * @param nullableArray of booleans specifying which columns allow NULLs
     * @return the SQL
     * @exception DBUtilsException if the description is invalid
     */
    public final String getCreateTableSql( SqlDescriptor descriptor,
                                     DatabaseColumnTypeEnum[] dbColumnTypeArray,
                                     boolean[] primaryKeyArray,
                                     boolean[] nullableArray ) throws DBUtilsException
    {
        StringBuffer   mainCreateSql = new StringBuffer();

        mainCreateSql.append( getTableCreateSqlFragment(
                                            descriptor,
                                            dbColumnTypeArray,
                                            primaryKeyArray,
                                            nullableArray ) );

        mainCreateSql.append( getTableConstraintsSqlFragment(
                                            descriptor,
                                            dbColumnTypeArray,
                                            primaryKeyArray,
                                            nullableArray ) );

        mainCreateSql.append( getTableCustomVendorSqlFragment(
                                            descriptor,
                                            dbColumnTypeArray,
                                            primaryKeyArray,
                                            nullableArray ) );

        // The closing parenthesis for the CREATE TABLE column list is added here, after any
        // constraint and vendor fragments. Overrides of those fragments must not close it
        // themselves.
        mainCreateSql.append( ")\n" );

        return mainCreateSql.toString();
    }

    /**
     * Get the sql for creating the body of a database table.  This is the SQL without
     * the extensions for column type specification.
     * @param    descriptor       description of the high level table we are creating.
     * @param    dbColumnTypeArray array of the database column types used in the columns of the associated table
     * @param primaryKeyArray of booleans specifying primary keys
     * @param nullableArray of booleans specifying which columns allow NULLs
     * @return the generated SQL (a String)
     * @exception DBUtilsException if the description is invalid
     */
    protected String getTableCreateSqlFragment( SqlDescriptor descriptor,
                                                DatabaseColumnTypeEnum[] dbColumnTypeArray,
                                                boolean[] primaryKeyArray,
                                                boolean[] nullableArray ) throws DBUtilsException
    {
        // Only the first table in the descriptor is used to build the columns.
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one, we just need the overall columns for a given table.
        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );

        String[] columnNames = sqlGenDesc.getColumnNames();

        StringBuffer  sb = new StringBuffer( "CREATE TABLE " );
        sb.append(tableName).append("(");
        for(int i=0; i<columnNames.length; i++)
        {
            DatabaseColumnTypeEnum dbctEnum = dbColumnTypeArray[i];
            String dbTypeStr = getDataBaseColumnTypeString( dbctEnum );

            if(i != 0)
            {
                sb.append(", ");
            }

            sb.append( columnNames[i] + " " + dbTypeStr);

            // A primary key column is always NOT NULL, whatever its nullable flag says.
            if( primaryKeyArray[i] || !nullableArray[i] )
            {
                sb.append( " NOT NULL" );
            }
            else
            {
                // For nullable columns only MySQL gets an explicit NULL. Other products rely on
                // their default nullability.
                String allowsNull = getAllowsNullString();
                if(allowsNull != null)
                {
                    sb.append( allowsNull );
                }
            }
        }
        return sb.toString();
    }


    /**
     * This string indicates an Allows Null on Create Table; only MySQL gets an explicit NULL.
     * @return allows null
     */
    private String getAllowsNullString()
    {
        String allowsNull = null;
        if(DBPRODUCT_MYSQL == getDBProductType())
        {
            allowsNull = " NULL";
        }

        return allowsNull;
    }

    /**
     * Get the sql necessary for defining the constraints on the table.
     * @param    descriptor       description of the database object
     * @param    dbColumnTypeArray array of the database column types used in the columns of the associated table
     * @param    primaryKeyArray of booleans specifying primary keys
     * @param    nullableArray of booleans specifying which columns allow NULLs
     * @return the sql string
     * @exception DBUtilsException if the description is invalid
     */
    protected String getTableConstraintsSqlFragment( SqlDescriptor descriptor,
                                                     DatabaseColumnTypeEnum[] dbColumnTypeArray,
                                                     boolean[] primaryKeyArray,
                                                     boolean[] nullableArray ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one, we just need the overall columns for a given table.

        String constraintName = sqlGenDesc.getTableName();

        String[] columnNames = sqlGenDesc.getColumnNames();

        boolean firstKey = true;

        StringBuffer sb = new StringBuffer();

        // The constraint name is "P" followed by the unqualified table name. For table ORDERS the
        // constraint is PORDERS.
        constraintName = "P" + constraintName;

        for(int i=0; i<primaryKeyArray.length; i++)
        {
            if( primaryKeyArray[i] )
            {
                if( !firstKey )
                {
                    sb.append( ", " );
                }
                else
                {
                    // The constraint opens with a comma because it is added directly after the
                    // column list inside the CREATE TABLE parentheses.
                    sb.append( ", CONSTRAINT " + constraintName + " PRIMARY KEY (");
                }
                sb.append( columnNames[i] );

                firstKey = false;
            }
        }

        if( !firstKey )
        {
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * Get the sql string to be added at the end of any create table statement for all objects in the SqlDescriptor parameter.
     * @param    descriptor       description of the database object
     * @param    dbColumnTypeArray array of the database column types used in the columns of the associated table
     * @param    primaryKeyArray of booleans specifying primary keys
     * @param    nullableArray of booleans specifying which columns allow NULLs
     * @return the get sql suffix
     * @exception DBUtilsException if the description is invalid
     */
    protected String getTableCustomVendorSqlFragment( SqlDescriptor descriptor,
                                                      DatabaseColumnTypeEnum[] dbColumnTypeArray,
                                                      boolean[] primaryKeyArray,
                                                      boolean[] nullableArray ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one, we just need the overall columns for a given table.

        SqlCustomDescriptor customDesc = sqlGenDesc.getCustomDescriptor();
        if(customDesc != null)
        {
            customDesc.getOptions();
        }

        return "";
    }


    /**
     * Get the SQL string which will perform a query using the enumerated columns.
     * @param    descriptor       description of the database object
     * @return the SQL
     * @exception DBUtilsException if the description is invalid
     */
    public String getTableQuerySql( SqlDescriptor descriptor ) throws DBUtilsException
    {
        return getTableQuerySql(descriptor, false);
    }

    /**
     * Get the SQL string which will perform a query using the enumerated columns.  The distinct parameter
     * makes the query a SELECT DISTINCT type query.
     * @param    descriptor       description of the database object
     * @param    distinct         if true use DISTINCT as a keyword in the SQL.
     * @return the SQL
     * @exception DBUtilsException if the description is invalid
     */
    public String getTableQuerySql( SqlDescriptor descriptor, boolean distinct ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one
        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );

        // A descriptor with one table gives a plain SELECT without aliases. More than one table
        // goes to the multi-table form, which gives each table an alias.
        return descriptor.getSize() == 1 ? "SELECT " + (distinct ? "DISTINCT " : "" ) + getColumnNameListAsSqlFragment(null, sqlGenDesc.getColumnNames()) + " FROM " + tableName : getMultiTableQuerySql(descriptor, distinct);
    }

    public String getTableDeleteSql( SqlDescriptor descriptor ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one
        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );

        StringBuffer s = new StringBuffer( 100 );
        s.append( "DELETE FROM " ).append(tableName);
        return s.toString();
    }

    public String getMultiTableQuerySql(SqlDescriptor descriptor) throws DBUtilsException
    {
        return getMultiTableQuerySql(descriptor, false);
    }

    public String getMultiTableQuerySql(SqlDescriptor descriptor, boolean distinct) throws DBUtilsException
    {

        // Every table is given the alias T1, T2 and so on, in descriptor order. This changes the
        // descriptor, so later calls to getQualifiedColumnName on it will return names with these
        // aliases.
        for(int i=0; i<descriptor.getSize(); i++)
        {
            descriptor.getTableSqlGenDesc(i).setTableAbbrevName( "T" + Integer.toString( i+1 ) );
        }

        StringBuffer sb = new StringBuffer( "SELECT " );

        if(distinct)
        {
            sb.append( "DISTINCT ");
        }

        int validTableCount = 0;
        for(int i=0; i<descriptor.getSize(); i++)
        {
            SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc( i );

            // A comma is added only after a table that contributed columns. Tables with no columns
            // appear in FROM but add nothing to the SELECT list.
            if(validTableCount != 0 && (sqlGenDesc.getColumnNames() != null && sqlGenDesc.getColumnNames().length != 0))
            {
                sb.append(",");
            }
            sb.append( getColumnNameListAsSqlFragment( sqlGenDesc.getTableAbbrevName(), sqlGenDesc.getColumnNames() ) );

            if(sqlGenDesc.getColumnNames() != null && sqlGenDesc.getColumnNames().length != 0)
            {
                validTableCount++;
            }

        }

        sb.append( " FROM " );

        sb.append( getFromClauseTableNameListAsSqlFragment( descriptor ) );

        return sb.toString();
    }

    public String getTableInsertSql( SqlDescriptor descriptor ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one
        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );

        int valueListCount = sqlGenDesc.getColumnNames().length;

        StringBuffer insertSql = new StringBuffer( 200 );
        insertSql.append( "INSERT INTO " ).append( tableName ).append( " (" );
        insertSql.append( getColumnNameListAsSqlFragment(null, sqlGenDesc.getColumnNames() ) );
        insertSql.append( ") ");
        insertSql.append( getQuestionMarkValueListSqlFragment( valueListCount ) );

        return insertSql.toString();
    }

    public String getTableUpdateSql( SqlDescriptor descriptor ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one
        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );

        StringBuffer updateSql = new StringBuffer( 200 );
        updateSql.append( "UPDATE " );
        updateSql.append( tableName );
        updateSql.append( getUpdateQuestionMarkValueListSqlFragment( sqlGenDesc.getColumnNames() ) );

        return updateSql.toString();
    }

    public String getTableUpdateSql( SqlDescriptor descriptor, String[] whereColumnNameArray ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);  //We only are interested in the first one
        String tableName = getUserNameQualifiedTableName( sqlGenDesc.getTableName() );

        StringBuffer updateSql = new StringBuffer( 1000 );
        updateSql.append( "UPDATE " ).append( tableName );
        updateSql.append( getUpdateQuestionMarkValueListSqlFragment( sqlGenDesc.getColumnNames() ) );

        // The WHERE columns are qualified with the alias of table 0, if one is set. A descriptor
        // that was never passed through getMultiTableQuerySql has no alias, so the bare names are
        // used.
        String[] qualifiedWhereColumnNames = new String[ whereColumnNameArray.length ];
        for( int i=0; i<whereColumnNameArray.length; i++ )
        {
            qualifiedWhereColumnNames[ i ] = getQualifiedColumnName( descriptor, 0, whereColumnNameArray[ i ] );
        }

        updateSql.append( " WHERE " );
        for( int i=0; i<whereColumnNameArray.length; i++ )
        {
            if( i != 0 )
            {
                updateSql.append( " AND " );
            }
            // The WHERE parameters come after the SET parameters. Callers must bind the SET values
            // first and then one value for each WHERE column, in array order.
            updateSql.append( qualifiedWhereColumnNames[ i ] ).append( " = ?" );
        }

        return updateSql.toString();
    }

    public String getRowCountSql( String tableName ) throws DBUtilsException
    {
        StringBuffer sb = new StringBuffer( 50 );
        sb.append( "SELECT count(1) FROM " );
        sb.append( tableName );
        return sb.toString();
    }

    public int getRowCount( Connection connection, String tableName ) throws DBUtilsException
    {
        return getRowCount( connection, tableName, null );
    }

    public int getRowCount( Connection connection, String tableName, String whereClause ) throws DBUtilsException
    {
        int rowCount = 0;

        SqlDescriptor sqlDescriptor = new SqlDescriptor();
        sqlDescriptor.add(tableName, null);

        tableName = getUserNameQualifiedTableName( sqlDescriptor.getTableSqlGenDesc(0).getTableName() );
        String dbSql = getRowCountSql( tableName );
        if ( whereClause != null )
        {
            dbSql += " " + whereClause;
        }

        Statement     statement = null;
        ResultSet     resultSet = null;
        try
        {
            statement = connection.createStatement();
            resultSet = statement.executeQuery( dbSql );
            // Only the first row is read. An empty result leaves the count at 0.
            while(resultSet.next())
            {
                rowCount = resultSet.getInt(1);
                break;
            }
            resultSet.close();
            resultSet = null;

            statement.close();
            statement = null;
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, tableName, "query", dbSql, "Error trying to count rows of table" );
        }
        finally
        {
            if ( statement != null )
                try { statement.close(); } catch ( Exception ignore ) {}

            if ( resultSet != null )
                try { resultSet.close(); } catch ( Exception ignore ) {}
        }


        return rowCount;
    }

    public int getRowCount( Connection connection, String tableName,
                            String partialSqlWhereClause, Object[] args ) throws DBUtilsException
    {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String sql = null;

        SqlDescriptor sqlDescriptor = new SqlDescriptor();
        sqlDescriptor.add(tableName, null);

        String qualifiedTableName = getUserNameQualifiedTableName( sqlDescriptor.getTableSqlGenDesc(0).getTableName() );
        sql = getRowCountSql( qualifiedTableName );
        if ( partialSqlWhereClause != null )
        {
            // Note white space.
            sql += " " + partialSqlWhereClause;
        }

        try
        {
            statement = connection.prepareStatement( sql );

            for ( int i = 1; i <= args.length; i++ )
            {
                statement.setObject( i, args[i - 1] );
            }

            resultSet = statement.executeQuery();

            // Unlike the overload above, an empty result here is an error instead of a count of 0.
            // A null args array fails before the query runs.
            if ( resultSet.next() )
            {
                int rowCount = resultSet.getInt( 1 );

                return rowCount;
            }
            else
            {
                throw new DBUtilsException( new IString(CLASS, 98058, "Row count returned no results on table {0}.", tableName) );
            }
        }
        catch( SQLException e )
        {
            throw wrapSqlExceptionAndThrow( e, qualifiedTableName, "query", sql, "Error trying to count rows of table" );
        }
        finally
        {
            try { resultSet.close(); } catch ( Exception ignore ) {}
            try { statement.close(); } catch ( Exception ignore ) {}
        }
    }

    /**
     * Get the first value in the result set and returns its value in a string.
     * @param    connection        Database connection
     * @param    sql               SQL string to execute
     * @return First possible value in first column of first returned row.  Null is returned if no rows are return.
     * @exception DBUtilsException if a problem occurs
     */
    public String executeSingleStringValueReturnSqlStatement(Connection connection, String sql) throws DBUtilsException
    {
        String returnValue = null;

        Statement     statement = null;
        ResultSet     resultSet = null;
        try
        {
            statement = connection.createStatement();
            resultSet = statement.executeQuery( sql );
            // Only the first column of the first row is used, and a SQL NULL comes back as null.
            while(resultSet.next())
            {
                returnValue = resultSet.getString(1);
                break;
            }
            resultSet.close();
            resultSet = null;

            statement.close();
            statement = null;
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, "executeSingleStringValueReturnStatment", "query", sql, "Error trying to execute sql" );
        }
        finally
        {
            if ( statement != null )
                try { statement.close(); } catch ( Exception ignore ) {}

            if ( resultSet != null )
                try { resultSet.close(); } catch ( Exception ignore ) {}
        }

        return returnValue;
    }

    /**
     * Get a SQL string fragment for a sql question mark value list.
     * @param    count        number of elements.
     * @return the SQL string fragment used in the construction of CREATE statements.
     * @exception DBUtilsException if the description is invalid
     */
    public final String getQuestionMarkValueListSqlFragment( int count ) throws DBUtilsException
    {
        // The buffer holds the fixed text plus two characters for each parameter. For a count of 3
        // the result is " VALUES (?,?,?)".
        StringBuffer sqlBuffer = new StringBuffer( 20 + count*2 );

        sqlBuffer.append( " VALUES (" );

        for( int i=0; i<count; i++ )
        {
            if( i != 0 )
            {
                sqlBuffer.append( "," );
            }
            sqlBuffer.append( "?");
        }

        sqlBuffer.append( ")" );

        return sqlBuffer.toString();
    }

    /**
     * Get a SQL string fragment for an update sql statement question mark value list.
     * @param    columnNames        list of columns to be updated.
     * @return the SQL string fragment used in the construction of UPDATE statements.
     * @exception DBUtilsException if the description is invalid
     */
    public final String getUpdateQuestionMarkValueListSqlFragment( String[] columnNames ) throws DBUtilsException
    {
        StringBuffer sqlBuffer = new StringBuffer( 200 );

        sqlBuffer.append( " SET " );

        for( int i=0; i<columnNames.length; i++ )
        {
            if( i != 0 )
            {
                sqlBuffer.append( ", " );
            }

            sqlBuffer.append( columnNames[i] ).append( "=?" );
        }

        return sqlBuffer.toString();
    }

    /**
     * Get a SQL string fragment for a column name list.
     * @param    tableAliasName        the alias name of the table
     * @param    columnNames    list of column names to turn into a sql fragment
     * @return String[] string representing the SQL string fragment used in the construction of queries.
     * @exception DBUtilsException if the description is invalid
     */
    public final String getColumnNameListAsSqlFragment( String tableAliasName, String[] columnNames ) throws DBUtilsException
    {
        if(columnNames != null)
        {
            // The capacity estimate allows for each name, a separator, and an optional "alias."
            // prefix. A null array gives an empty fragment.
            int buffSize = columnNames.length*2;
            if(tableAliasName != null)
            {
                buffSize += (tableAliasName.length()+2) * columnNames.length;
            }
            for( int i=0; i<columnNames.length; i++ )
            {
                buffSize += columnNames[i].length();
            }

            StringBuffer sqlBuffer = new StringBuffer( buffSize );

            for( int i=0; i<columnNames.length; i++ )
            {
                if( i != 0 )
                {
                    sqlBuffer.append( "," );
                }

                if(tableAliasName != null)
                {
                    sqlBuffer.append( tableAliasName ).append(".");
                }
                sqlBuffer.append( columnNames[i] );
            }

            return sqlBuffer.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Returns a comma delimited string containing all of the table names and abbreviations for the descriptor.
     * @param descriptor - The SqlDescriptor with all the table name and abbreviation information.
     * @return String - property formatted table name and abbreviation string for composing the FROM clause of SQL.
     */
    public String getFromClauseTableNameListAsSqlFragment(SqlDescriptor descriptor)
    {
        StringBuffer sqlBuffer = new StringBuffer();

        for(int i=0; i<descriptor.getSize(); i++)
        {
            if(i != 0)
            {
                sqlBuffer.append(", ");
            }
            SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(i);
            sqlBuffer.append(getSingleTableWithPossibleAbbreviation(descriptor, sqlGenDesc));
        }
        return sqlBuffer.toString();
    }

    public String getSingleTableWithPossibleAbbreviation(SqlDescriptor descriptor, SqlGenerationDescriptor sqlGenDesc)
    {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getUserNameQualifiedTableName(sqlGenDesc.getTableName()));
        // Products that accept AS before a table alias get it, so the result reads "T AS T1"
        // instead of "T T1".
        if(hasAs())
        {
            sqlBuffer.append(" AS");
        }
        sqlBuffer.append(" ").append(sqlGenDesc.getTableAbbrevName());

        return sqlBuffer.toString();
    }

    public String getQualifiedColumnName( SqlDescriptor descriptor, String tableName, String columnName ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(tableName);
        String tableAbbrevName = sqlGenDesc.getTableAbbrevName();
        if(tableAbbrevName != null)
        {
            return tableAbbrevName+"."+columnName;
        }
        else
        {
            return columnName;
        }
    }

    public String getQualifiedColumnName( SqlDescriptor descriptor, int tableIndex, String columnName ) throws DBUtilsException
    {
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(tableIndex);
        String tableAbbrevName = sqlGenDesc.getTableAbbrevName();
        if(tableAbbrevName != null)
        {
            return tableAbbrevName+"."+columnName;
        }
        else
        {
            return columnName;
        }
    }

    /**
     * adds  quotes on the ends to represent a quoted string.  Embedded single quotes are doubled; a string
     * already enclosed in single quotes, with its embedded quotes doubled, is returned unchanged.
     * @param    data        a string to quote.
     * @return the SQL string fragment to represent the string parameter.
     * @exception DBUtilsException if the description is invalid
     */
    public String getQuotedString( String data ) throws DBUtilsException
    {
        // A value that already starts and ends with a quote, with every quote inside it doubled, is
        // returned as it is. "'" alone is quoted like any other value.
        if(data.length() > 1 && data.startsWith("'") && data.endsWith("'")
           && data.substring(1, data.length() - 1).replace("''", "").indexOf("'") < 0)
        {
            return data;
        }
        else
        {
            if(data.indexOf("'") >= 0)
            {
                // SQL escapes a quote by doubling it, so O'Neil becomes 'O''Neil'.
                data = data.replace("'", "''");
            }
            return "'" + data + "'";
        }
    }

    /**
     * Turns a boolean into its SQL literal form.
     * @param    data        a boolean to turn to a string for literal substitution.
     * @return returns a SQL service specific string to represent a boolean value.
     * @exception DBUtilsException if the description is invalid
     */
    public String getQualifiedBoolean( boolean data ) throws DBUtilsException
    {
        if( data )
        {
            return "1";
        }
        else
        {
            return "0";
        }
    }

    public final DatabaseColumnTypeEnum[] convertRawJavaTypesToColumnTypes(Object[] queryObjectArray) throws DBUtilsException
    {
        DatabaseColumnTypeEnum[] typeArray = new DatabaseColumnTypeEnum[queryObjectArray.length];

        for( int i=0; i<typeArray.length; i++ )
        {
            typeArray[i] = DatabaseColumnTypeEnum.javaObjectTypeToDatabaseColumnTypeEnum( queryObjectArray[i] );
        }

        return( typeArray );
    }

    /**
     * Gives a rough byte size for a row, used to flush batches by memory. Null values and types
     * not listed here count as zero.
     */
    private int sizeOf(Object[] values)
    {
        int sizeV = 0;

        for(int i=0; i<values.length; i++)
        {
            if(values[i] instanceof Boolean)
            {
                sizeV++;
            }
            else if(values[i] instanceof Byte)
            {
                sizeV++;
            }
            else if(values[i] instanceof Short)
            {
                sizeV+=2;
            }
            else if(values[i] instanceof Integer)
            {
                sizeV+=4;
            }
            else if(values[i] instanceof Long)
            {
                sizeV+=8;
            }
            else if(values[i] instanceof Float)
            {
                sizeV+=4;
            }
            else if(values[i] instanceof Double)
            {
                sizeV+=8;
            }
            else if(values[i] instanceof char[])
            {
                sizeV+=((char[])values[i]).length;
            }
            else if(values[i] instanceof byte[])
            {
                sizeV+=((byte[])values[i]).length;
            }
            else if(values[i] instanceof String)
            {
                sizeV+=((String)values[i]).length();
            }
            else if(values[i] instanceof java.util.Date)
            {
                sizeV+=8;
            }
            else if(values[i] instanceof java.sql.Date)
            {
                sizeV+=8;
            }
            else if(values[i] instanceof java.sql.Timestamp)
            {
                sizeV+=8;
            }
        }

        return sizeV;
    }

    /**
     * Returns false whenever no file was loaded, the exception class has no entries, or either
     * array is missing. This way a map entry can only add matches, never remove one the subclass
     * already found.
     */
    private boolean isInExceptionTypesMap(Class checkDbUtilsExceptionClass, SQLException se) throws DBUtilsException
    {
        //Do we contain an custom exception type mappings?
        if(exceptionTypesMap == null)
            return false;

        //see if we contain the specific entry.
        int errorCode = se.getErrorCode();
        String sqlState = se.getSQLState();

        //See if we kept info on this DbUtilsException class
        Map innerMap = (Map)exceptionTypesMap.get(checkDbUtilsExceptionClass);
        if(innerMap == null)
            return false;

        //See if we contain specific sqlState array and intCode Array
        int intMap[] = (int[])innerMap.get(ERROR_CODES);
        String[] sqlStateMap = (String[])innerMap.get(SQL_STATES);
        if(intMap == null || sqlStateMap == null)
            return false;

        //See if we contain specific errorCode,sqlState;  Presence optionality is outside the loop as these are always both present or both absent...
        for(int i=0; i<intMap.length;i++)
        {
            if(intMap[i] == errorCode)
            {
                if(sqlStateMap[i].equalsIgnoreCase(sqlState))
                {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Each useful line of the file has three fields separated by whitespace: an exception type
     * name, a numeric error code and an SQL state. Blank lines and lines starting with # are
     * skipped. Lines with missing or bad fields are logged and ignored.
     */
    private void buildExceptionTypesMap(String filePath) throws IOException
    {
        //Open file
        FileReader fr = new FileReader(filePath);
        BufferedReader br = new BufferedReader(fr);

        //Create defaults and overridable defaults
        HashMap defaultExceptionTypesMap = new HashMap();

        //Now remap with generic defaults
        defaultExceptionTypesMap.put("TableNotFound".toUpperCase(), DBUtilsTableNotFoundException.class);
        defaultExceptionTypesMap.put("TableAlreadyExists".toUpperCase(), DBUtilsTableAlreadyExistsException.class);
        defaultExceptionTypesMap.put("DuplicateKey".toUpperCase(), DBUtilsDuplicateKeyException.class);

        //Read in vendor specifics.
        String line = null;         //test for eof
        Class exceptionTypeClass = null;        //exception type
        int errorCode  = 0;     //error code

        String exceptionType = null;
        String sqlStateStr = null;

        while((line = br.readLine()) != null)
        {
            line = line.trim();
            if(line.length() == 0 || line.startsWith("#"))
                continue;

            exceptionTypeClass = null;        //exception type
            errorCode = 0;     //error code


            //Parse the line with a tokenizer and guarantee 3 entries on each line for separation verification.
            StringTokenizer st = new StringTokenizer(line); //Use White Spacing....no need to specify
            if(st.hasMoreTokens())
            {
                exceptionType = st.nextToken();
                //Translate to class
                //Validate class
                if(st.hasMoreTokens())
                {
                    String errorCodeStr = st.nextToken();
                    if(st.hasMoreTokens())
                    {
                        sqlStateStr = st.nextToken();

                        exceptionTypeClass = (Class)defaultExceptionTypesMap.get(exceptionType.toUpperCase());
                        if(exceptionTypeClass == null)
                        {
                            //Issue message about class not being resolved
                            SysLog.log(3, new IString(CLASS, 32437, "Invalid exceptionType \"{0}\" on line \"{1}\" in exceptionTypeFile {2}",exceptionType, line, filePath));

                            continue;
                        }
                        try
                        {
                            errorCode = Integer.parseInt(errorCodeStr);
                        }
                        catch(NumberFormatException nfe)
                        {
                            SysLog.log(3, new IString(CLASS, 29468, "ErrorCode column #2 contains a non-numeric \"{0}\" in line \"{1}\".",errorCodeStr, line));
                            continue;
                        }

                        // The static map is created only when the first valid line is found. If
                        // the file has no valid lines, the map stays null and
                        // isInExceptionTypesMap returns false for every lookup.
                        if(exceptionTypesMap == null)
                        {
                            exceptionTypesMap = new HashMap();
                        }

                        //Determine if we contain this type
                        Map innerMap = (Map)exceptionTypesMap.get(exceptionTypeClass);
                        if(innerMap == null)
                        {
                            innerMap = new HashMap();
                            exceptionTypesMap.put(exceptionTypeClass, innerMap);  //add base class for new mapping;
                        }

                        // The error codes and SQL states are kept as parallel arrays that grow by
                        // one for each line, so index i in both arrays describes the same file
                        // entry. Repeated lines are stored again rather than merged.
                        int[] ints = (int[]) innerMap.get(ERROR_CODES);
                        String[] sqlStates = (String[]) innerMap.get(SQL_STATES);

                        int[] dupInts;
                        String[] dupStates;  //  note length of this is enforced to be the same at this point
                        if(ints == null)
                        {
                            //Array can grow by one
                            dupInts = new int[1];
                            dupStates = new String[1];

                            dupInts[0] = errorCode;
                            dupStates[0] = sqlStateStr;
                        }
                        else
                        {
                            //Arrays can grow by one
                            int oldArraySz = ints.length;
                            dupInts = new int[oldArraySz+1];
                            dupStates = new String[oldArraySz+1];

                            System.arraycopy(ints,0,dupInts,0,oldArraySz);
                            System.arraycopy(sqlStates,0,dupStates,0,oldArraySz);

                            dupInts[oldArraySz] = errorCode;
                            dupStates[oldArraySz] = sqlStateStr;
                        }

                        innerMap.put(ERROR_CODES, dupInts);
                        innerMap.put(SQL_STATES, dupStates);
                    }
                    else
                    {
                        //do nothing at this point but report to warning trace
                        SysLog.log(3, new IString(CLASS, 4849, "SqlState column #3 missing, line \"{0}\".", line));
                        continue;
                    }
                }
                else
                {
                    //do nothing at this point but report to warning trace
                    SysLog.log(3, new IString(CLASS, 17898, "ErrorCode column #2 missing, line \"{0}\".", line));
                    continue;
                }

            }
            else
            {
                //do nothing at this point but report to warning trace
                SysLog.log(3, new IString(CLASS, 81496, "ExceptionType column #3 missing, line \"{0}\".", line));
                continue;
            }
        }
    }

    /**
     * Take a SQL exception and translate it to a DBUtils exception
     * @param e SQL exception
     * @param     protectedTableName the table that was used.
     * @param            operation      the operation that was performed
     * @param           workingDbSql    the SQL that was attempted
     * @param        extraInfo       extra error information
     * @return a DBUtils exceptions that replaces the SQLException
     */
    protected DBUtilsException
    wrapSqlExceptionAndThrow( SQLException  e,
                              String        protectedTableName,
                              String        operation,
                              String        workingDbSql,
                              String        extraInfo ) throws DBUtilsException
    {
        if( operation == null )
            operation = "";
        if( workingDbSql == null )
            workingDbSql = "";
        if( extraInfo == null )
            extraInfo = "";

        SQLException se = e;
        DBUtilsException dbExceptionFinal = null;

        StringBuffer dbUnidentifiedTokens = null;

        int counter = 0;
        SQLException nextSqlException = se;
        boolean readyToThrow = false;
        // The whole chain from getNextException() is examined. The first link that matches a known
        // condition decides the exception type, and the other links are only logged as
        // unrecognized.
        while( !readyToThrow && nextSqlException != null )
        {
            // Every category tests the subclass hook first and then the entries loaded from the
            // exception types file. A file entry can therefore map a vendor code that the subclass
            // does not recognise.
            if(isExceptionTableNotFound(nextSqlException) || isInExceptionTypesMap(DBUtilsTableNotFoundException.class, nextSqlException))
            {
                dbExceptionFinal = new DBUtilsTableNotFoundException(nextSqlException, new IString(CLASS, 87179, "Table \"{0}\", not found, operation \"{1}\", sql used: \"{2}\"\n{3}.", protectedTableName, operation, workingDbSql, extraInfo));

                readyToThrow = true;
            }
            else if(isExceptionDuplicateKey(nextSqlException) || isInExceptionTypesMap(DBUtilsDuplicateKeyException.class, nextSqlException))
            {
                dbExceptionFinal = new DBUtilsDuplicateKeyException(nextSqlException, new IString(CLASS, 20912, "Duplicate Key in Table \"{0}\", operation \"{1}\" failed, sql used: \"{2}\"\n{3}.", protectedTableName, operation, workingDbSql, extraInfo));

                readyToThrow = true;
            }
            else if(isExceptionTableAlreadyExist(nextSqlException) || isInExceptionTypesMap(DBUtilsTableAlreadyExistsException.class, nextSqlException))
            {
                dbExceptionFinal = new DBUtilsTableAlreadyExistsException(nextSqlException, new IString(CLASS, 11946, "Table \"{0}\", already exists, operation \"{1}\", sql used: \"{2}\"\n{3}.", protectedTableName, operation, workingDbSql, extraInfo));

                readyToThrow = true;
            }
            else
            {
                // Unrecognized links are collected into a text block, with counter recording their
                // depth in the chain. This text is added to the generic exception only when no
                // link matched.
                if(dbUnidentifiedTokens == null)
                    dbUnidentifiedTokens = new StringBuffer();

                int intError = nextSqlException.getErrorCode();
                String sqlState = nextSqlException.getSQLState();

                IString unidentString =
                        new IString(CLASS, 23611, "DBUtils: Unrecognized SqlException nesting level {2} " +
                                        "type: ERROR CODE: {0} SQL State: [{1}]",
                                 new Integer(intError), sqlState, new Integer(counter));
                if(debugExceptions) {       // Global debugging
                    System.out.println(unidentString.getMessage());
                }

                SysLog.log(1, unidentString);

                dbUnidentifiedTokens.append("DBUtils: Unrecognized SqlException " +
                        "nesting level =" + counter + " type: " +
                        "ERROR CODE: " + intError + " SQL State: [" + sqlState + "]\n");

                counter++;
            }

            nextSqlException = nextSqlException.getNextException(); //Added to handle nesting SQLException
        }
        // dbUnidentifiedTokens is not null here. This branch is reached only when every link in
        // the chain went through the unrecognized branch, and at least one link exists because e
        // is the start of the chain.
        if(dbExceptionFinal == null)
        {
            // The generic exception wraps the original top-level exception, not the last link, so
            // the full chain stays reachable through the cause.
            dbExceptionFinal = new DBUtilsException(e, new IString(CLASS, 2841, "Table \"{0}\", operation \"{1}\" failed, using sql: \"{2}\"\n{3}\n{4}.", protectedTableName, operation, workingDbSql, extraInfo, dbUnidentifiedTokens.toString()));
        }

        if(debugExceptions) {       // Global debugging
            System.out.println("DatabaseException: [wrapped exception] " + se.toString());
            System.out.println("DatabaseException: [thrown exception]  " + dbExceptionFinal.toString());
        }

        if(debugDumpExceptions) {       // Optional debugging
            printStackTrace(dbExceptionFinal);
        }

        // The exception is returned, not thrown. Callers write "throw
        // wrapSqlExceptionAndThrow(...)" so the compiler can see that the method does not
        // continue.
        return(dbExceptionFinal);
    }

    /**
     * Find all the failed batch inserts or updates in a batch exception.  The failed
     * items will be added to a DBUtilsException that replaces the batch exception.
     * @param e the batch exception that needs to be translated
     * @param tableName the table name that was being updated
     * @param operation "insert" or "update"
     * @param workingDbSql the sql string or the prepared statement
     * @exception DBUtilsException will be called with all the batch fails reported
     */
    void processBatchExceptionUpdateCounts(BatchUpdateException e, String tableName, String operation, String workingDbSql ) throws DBUtilsException
    {
        int [] batchUpdateArray = e.getUpdateCounts();
        StringBuffer extraInfo = new StringBuffer();  //data on success and failure added to init

        // Negative counts are driver status codes. Only EXECUTE_FAILED records are listed, by
        // their zero-based index in the batch. SUCCESS_NO_INFO and non-negative counts are left
        // out.
        for(int i=0; i<batchUpdateArray.length;i++)
        {
            if(batchUpdateArray[i]<0)
            {
                if(batchUpdateArray[i] == Statement_Java14.SUCCESS_NO_INFO) {}
                else if(batchUpdateArray[i] == Statement_Java14.EXECUTE_FAILED)
                {
                    extraInfo.append( ResMgr.getMessage(CLASS, 96498, "Batch record {0} failed, code={1}\n", new Object[]{new Integer( i ), new Integer( batchUpdateArray[i] )} ));
                }
            }
        }

        // This method never returns normally. It always ends by throwing the translated exception.
        throw wrapSqlExceptionAndThrow( (SQLException)e, tableName, operation, workingDbSql, extraInfo.toString() );
    }

    /**
     * Checks whether the table exists using the JDBC metadata.
     * @param connection the connection to see if the table already exists
     * @param tableName the table name to look for
     * @exception DBUtilsException if there is a problem getting the table name
     * @return true if we find the table otherwise return false
     */
    public boolean tableExist(Connection connection, String tableName ) throws DBUtilsException
    {
        ResultSet resultSet = null;

        // Some products store table names in upper case in their catalog, and getTables matches
        // names exactly, so the name is upper-cased first.
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();   //User created tables will be in UPPER case, this match is CASE SENSITIVE
        }

        try
        {
            //See if we can find the table
            DatabaseMetaData dbmd = connection.getMetaData();
            resultSet = dbmd.getTables( null, null, tableName, new String[] {"TABLE"} );

            // Any matching row counts as found.
            if( !resultSet.next() )   //No duplicates only single entries
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(SQLException e)
        {
            throw wrapSqlExceptionAndThrow( e, tableName, "table exists", "", "" );
        }
        finally
        {
            if ( resultSet != null )
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                }

                resultSet = null;
            }
        }
    }

    /**
     * Checks whether the index exists using the JDBC metadata.
     * @param connection the connection to see if the index already exists
     * @param indexName the index name to look for
     * @exception DBUtilsException if there is a problem getting the table name
     * @return true if we find the index otherwise return false
     */
    public boolean indexExist(Connection connection, String indexName ) throws DBUtilsException
    {
        ResultSet resultSet = null;

        if(requiresUpperCaseTableNames())
        {
            indexName = indexName.toUpperCase();   //User created tables will be in UPPER case, this match is CASE SENSITIVE
        }

        try
        {
            //See if we can find the index among the indexes of each table
            DatabaseMetaData dbmd = connection.getMetaData();
            resultSet = dbmd.getTables( null, null, "%", new String[] {"TABLE"} );

            while( resultSet.next() )
            {
                ResultSet indexSet = dbmd.getIndexInfo( resultSet.getString(1), resultSet.getString(2), resultSet.getString(3), false, true );
                try
                {
                    while( indexSet.next() )
                        if( indexName.equalsIgnoreCase( indexSet.getString("INDEX_NAME") ) )
                            return true;
                }
                finally
                {
                    indexSet.close();
                }
            }
            return false;
        }
        catch(SQLException e)
        {
            throw wrapSqlExceptionAndThrow( e, indexName, "index exists", "", "" );
        }
        finally
        {
            if ( resultSet != null )
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                }

                resultSet = null;
            }
        }
    }


    /**
     * Execute some database sql using preparedStatements
     * @param    c Connection to the database
     * @param    tableName Table name to be used in error reporting.  Must be protected CR-Table Name
     * @param logicalDbSql The logical SQL to be used.
     * @param operation this part of the table error message
     * @param extraInfo error message from subclass call through to the parent
     * @exception DBUtilsException if an error occurs
     */
    public void executeGeneralPreparedStatement(Connection c, String tableName, String logicalDbSql, String operation, String extraInfo) throws DBUtilsException
    {
        PreparedStatement statement = null;

        try
        {
            long startTime = System.currentTimeMillis();

            statement = createPreparedStatement( c, logicalDbSql );

            statement.execute();

            long endTime = System.currentTimeMillis();
            if(TIME_CALLS)
            {
                System.out.println("execPrepStmt Time: " + (endTime-startTime)/1000.0);
            }
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, tableName, operation, logicalDbSql, extraInfo );
        }
        finally
        {
            closePreparedStatement(statement);
        }
}

    /**
     * Execute some database sql
     * @param    c Connection to the database
     * @param    tableName Table name to be used in error reporting.  Must be protected CR-Table Name
     * @param dbSql The logical SQL to be used.
     * @param operation this part of the table error message
     * @param extraInfo error message from subclass call through to the parent
     * @exception DBUtilsException if an error occurs
     */
    public void executeGeneralStatement(Connection c, String tableName, String dbSql, String operation, String extraInfo) throws DBUtilsException
    {
        Statement statement = null;

        try
        {
            long startTime = System.currentTimeMillis();

            statement = c.createStatement();

            if(debugSQL) {
                debugPrintSql("Statement", dbSql);
            }

            if( statement.execute( dbSql ) )
            {
            }

            long endTime = System.currentTimeMillis();
            if(TIME_CALLS)
            {
                System.out.println("execGenStmt Time: " + (endTime-startTime)/1000.0);
            }
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, tableName, operation, dbSql, extraInfo );
        }
        finally
        {
            try
            {
                if(statement != null)
                    statement.close();
            }
            catch( SQLException se )
            {
                //do nothing
            }
        }
    }

    /**
     * Drops the specified table using the protected cr tableName.
     * @param connection the connection to drop the table from
     * @param tableName the protected cr table name to drop
     * @param descriptor the SQL description
     * @exception DBUtilsException if an error occurs
     */
    public void dropTable(Connection connection, String tableName, SqlDescriptor descriptor ) throws DBUtilsException
    {
        // Dropping, creating and indexing work on exactly one table, so a descriptor with more or
        // fewer tables is rejected before any SQL is produced.
        if(descriptor.getSize() != 1)
        {
            DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 58385, "DropTable may only be used with one element in the SqlDescriptor {0} found.",new Integer(descriptor.getSize())));
            if(debugExceptions) {       // Global debugging
                System.out.println("DatabaseException: " + dbe.toString());
            }

            if(debugDumpExceptions) {       // Optional debugging
                printStackTrace(dbe);
            }

            throw dbe;
        }

        String dbSql = getDropTableSql( descriptor );
        executeGeneralStatement( connection, tableName, dbSql, "drop table", "" );
    }

    /**
     * Drops the specified table using the protected cr tableName.
     * @param connection the connection to drop the table from
     * @param theTableName the protected cr table name to drop
     * @exception DBUtilsException if an error occurs
     */
    public void dropTable(Connection connection, String theTableName ) throws DBUtilsException
    {
        SqlDescriptor descriptor = new SqlDescriptor();
        descriptor.add(theTableName, null);

        dropTable(connection, theTableName, descriptor);
    }

    /**
     * Clear the contents of the table, the table can be table protected.  The SQL is Vendor specific but can be used as
     * a quick means of clearing a table space on the current instance.
     * @param connection the connection to drop the table from
     * @param tableName the protected cr table name to drop
     * @exception DBUtilsException if an error occurs
     */
    public void emptyTable(Connection connection, String tableName) throws DBUtilsException
    {
        executeGeneralPreparedStatement(connection,  tableName, this.getEmptyTableSQL( connection, tableName) , "empty table", "");
    }

    /**
     * This method can be overridden to supply vendor specific SQL to empty a table.  The default uses truncate table.
     * @param connection connection to the database
     * @param tableName  the protected-CR tableName
     * @return the SQL that empties the table
     */
    protected String getEmptyTableSQL(Connection connection,  String tableName)
    {
        return "truncate table " + tableName;
    }


    /**
     * Create an index on a table using the sqlDescriptor to generate the Vendor specific SQL.
     * @param c Connection to the database
     * @param descriptor description of SQL operation
     * @exception DBUtilsException if an error occurs
     */
    public void createIndex(Connection c, SqlDescriptor descriptor) throws DBUtilsException
    {
        if(descriptor.getSize() != 1)
        {
            DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 76431, "CreateIndex may only be used with one element in the SqlDescriptor {0} found.",new Integer(descriptor.getSize())));
            if(debugExceptions) {       // Global debugging
                System.out.println("DatabaseException: " + dbe.toString());
            }

            if(debugDumpExceptions) {       // Optional debugging
                printStackTrace(dbe);
            }

            throw dbe;
        }

        createIndexesCommon(c, descriptor);
    }

    /**
     * Drop an existing index on an database performance or database index table
     * @param c Connection to the database
     * @param theTableIndexName name of the index being dropped
     * @exception DBUtilsException if an error occurs
     */
    public void dropIndex(Connection c, String theTableIndexName  ) throws DBUtilsException
    {
       String dbSql = getDropIndexSql( theTableIndexName );

       executeGeneralStatement( c, theTableIndexName, dbSql, "drop index", "" );
    }

    /**
     * Create a database table and database indexes using the descriptor and the generated sql,
     * @param c Connection to the database
     * @param tableName table name used in logging and error reporting
     * @param descriptor the database descriptor to use for index description
     * @param dbSql the complete constructed sql to be used in creating the table.
     * @exception DBUtilsException if an error occurs
     */
    public void createTable(Connection c, String tableName, SqlDescriptor descriptor, String dbSql) throws DBUtilsException
    {
        if(descriptor.getSize() != 1)
        {
            DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 94068, "CreateTable may only be used with one element in the SqlDescriptor {0} found.",new Integer(descriptor.getSize())));
            if(debugExceptions) {       // Global debugging
                System.out.println("DatabaseException: " + dbe.toString());
            }

            if(debugDumpExceptions) {       // Optional debugging
                printStackTrace(dbe);
            }

            throw dbe;
        }


        // The table is created first, then its indexes, then table locking is set, because the
        // later statements need the table to exist.
        SysLog.log(0, new IString(CLASS, 65987, "Creating table ''{0}''.", tableName));

        executeGeneralStatement( c, tableName, dbSql, "create table", "" );

        createIndexesCommon(c, descriptor);

        // Set locking at a table level
        SqlGenerationDescriptor sqlGenDesc = descriptor.getTableSqlGenDesc(0);
        if(sqlGenDesc.isUseTableLocking())
        {
            String dbSqlModify = getAlterTableSetTableLockingString( sqlGenDesc );
            if(dbSqlModify != null)
            {
                executeGeneralStatement( c, tableName, dbSqlModify, "alter locking", "table lock");
            }
        }
    }

    /**
     * Create indexes using the descriptor and the generated sql,
     *
     * @param    c               Connection to the database
     * @param    tableName       table name of the indexed table
     * @param    descriptor      the database descriptor to use for index description
     * @exception DBUtilsException if an error occurs
     */
    public void createIndexes(Connection c, String tableName, SqlDescriptor descriptor) throws DBUtilsException
    {
        if(descriptor.getSize() != 1)
        {
            DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 94068, "CreateTable may only be used with one element in the SqlDescriptor {0} found.",new Integer(descriptor.getSize())));
            if(debugExceptions) {       // Global debugging
                System.out.println("DatabaseException: " + dbe.toString());
            }

            if(debugDumpExceptions) {       // Optional debugging
                printStackTrace(dbe);
            }

            throw dbe;
        }

        createIndexesCommon(c, descriptor);
    }

    /**
     * Common processing for handling indexes.
     *
     * @param    c               Connection to the database
     * @param    descriptor       the database descriptor to use for index description
     * @exception DBUtilsException if an error occurs
     */
    public void createIndexesCommon(Connection c, SqlDescriptor descriptor) throws DBUtilsException
    {
        int size = descriptor.getSize();
        SqlGenerationDescriptor sqlGenDesc;
        SqlIndexDescriptor[] indices;

        // Indexes are created in the order of the descriptor's tables, and within each table in
        // index order. The first failure stops the rest.
        for(int i=0; i<size; i++)
        {
            sqlGenDesc = descriptor.getTableSqlGenDesc(i);
            indices = sqlGenDesc.getIndexes();
            for(int j=0; j<indices.length; j++)
            {
                String dbSql = getIndexTableSql( descriptor, i, j );
                executeGeneralStatement( c, indices[j].getTableName(), dbSql, "create index table", "" );
            }
        }
    }

    /**
     * Create an index on an existing table.
     *
     * @param    c                 Connection to the database
     * @param    tableName         table name of the table index will be defined on
     * @param    unique            if index is unique
     * @param    tableIndexName    index name to use
     * @param    columnNames       list of columns in the index
     * @param    columnAscending   array of booleans indicating if a column is to be ascending or descending
     * @param    reverseScans      if the index is to reverse scan capable
     * @param    postProcess       post processing suffix to SQL
     * @return true if the method actually created the index
     * @exception DBUtilsException if an error occurs
     */
    public boolean createIndex( Connection c, String tableName, boolean unique, String tableIndexName, String[] columnNames, boolean[] columnAscending, boolean reverseScans, String postProcess) throws DBUtilsException
    {
        // The index is created only when the existence check says no, and the return value tells
        // the caller whether a statement was run.
        if(!indexExist(c, tableIndexName))
        {
            String dbSql = getIndexTableSql( tableName, tableIndexName, unique, columnNames, columnAscending, reverseScans );
            if(postProcess != null && postProcess.length() > 0)
            {
               dbSql = dbSql + " " + postProcess;
            }

            executeGeneralStatement( c, tableIndexName, dbSql, "create index on table", tableName );

            return true;
        }

        return false;
    }

    /**
     * This method is used to delete rows from a table using a standard format delete statement based on the select clause.
     * @param conn The connection to use.
     * @param tableName The table name.
     * @param selectClause The complete select clause after the "FROM TABLE".
     * @param  description A description of the delete operation used in logging messages.
     * @param  numberOfRowsPerTransaction The number of rows to be deleted before doing a commit, a number less than or
     * equal to zero indicates that there will be no intermediate commits.
     * @param params Any query needed preformatted replacement values.
     * @return The actual number of rows deleted.
     * @exception DBUtilsException if an error occurs
     */
    public abstract int deleteRows(Connection conn, String tableName, String selectClause, String description, int numberOfRowsPerTransaction, Object... params) throws DBUtilsException;

    /**
     * This method is used to delete rows from a table using a standard format delete statement based on the select clause.
     * @param conn The connection to use.
     * @param tableName The table name.
     * @param selectClause The complete delete SQL.
     * @param params Any query needed preformatted replacement values.
     * @param  numberOfRowsPerTransaction The number of rows to be deleted before doing a commit, a number less than or
     * equal to zero indicates that there will be no intermediate commits.
     * @return The actual number of rows deleted.
     * @exception DBUtilsException if an error occurs
     */
    protected int deleteRowsImpl(Connection conn, String tableName, String selectClause, Object[] params, int numberOfRowsPerTransaction) throws DBUtilsException
    {
        PreparedStatement deleteStmt = null;

        int updateCount = numberOfRowsPerTransaction;
        int totalDeletedCount = 0;

        try
        {
            deleteStmt = conn.prepareStatement(selectClause);

            if(params != null)
            {
                for(int i = 0; i < params.length; i++)
                {
                    deleteStmt.setObject(i+1, params[i]);
                }
            }
            // The loop repeats the same DELETE and commits after each run when
            // numberOfRowsPerTransaction is positive. It is meant for statements that remove a
            // limited number of rows each time, and it stops when a run deletes nothing. When the
            // value is zero or less, the statement runs once with no commit here.
            do
            {
                updateCount = deleteStmt.executeUpdate();
                totalDeletedCount += updateCount;
                if(numberOfRowsPerTransaction > 0)
                {
                    commit(conn);
                }
            }while(updateCount != 0 && numberOfRowsPerTransaction > 0);

        }
        catch(Throwable t)
        {
            // Any failure, including one from commit, is wrapped here. The message shows the
            // requested rows per transaction, not the number of rows deleted before the failure.
            throw new DBUtilsException(t, new IString(CLASS, 22775, "Failed to delete {0,number} rows from table {1} using SQL {2}.", numberOfRowsPerTransaction, tableName, selectClause));
        }
        finally
        {
            if(deleteStmt != null)
            {
                try
                {
                    deleteStmt.close();
                }
                catch(Throwable t)
                {
                    //We do not really care and cannot do anything
                    //so treat as success.
                }
            }
        }

        return totalDeletedCount;
    }

     /**
     * Extract values from one ResultSet row.  Called by fetchRows() when LOBs or other column types requiring this
     * processing must be processed before the row is passed for finalization to the query creator.
     *
     * @throws DBUtilsException if a problem occurred
     */
    private void postReadRow(ResultSet resultSet,
            String[] tableNames,
            String[] columnNames,
            int[] columnSQLTypeCodes,
            DatabaseColumnTypeEnum[] columnTypesNeededFromQueryMessage,
            HashMap tempMap,
            boolean includeTableQualifiedKeys) throws DBUtilsException
    {
        int length = columnSQLTypeCodes.length;
        int columnIndex = -1;

        try
        {
            for( int i=0; i<length; i++ )
            {
                DatabaseColumnTypeEnum columnType = columnTypesNeededFromQueryMessage[i];
                int columnSQLType = columnSQLTypeCodes[i];
                columnIndex = i+1;
                Object column = null;

                // A CLOB value, a char array column whose driver type is CLOB, or a BLOB value is
                // read again through the LOB accessor. This happens only when the subclass asks
                // for it, and it replaces what extractFromSqlResultSetToHashMap put into the map
                // for that column.
                switch (columnType.enumValue())
                {
                case 7:     // CLOB column type
                    if (requiresClobRead())
                    {
                        column = getClobValue(resultSet.getClob(columnIndex));
                    }
                    break;

                case 8:     // char array column type
                    if (columnSQLType == Types.CLOB &&
                            requiresClobRead())
                    {
                        column = getClobValue(resultSet.getClob(columnIndex));
                    }
                    break;

                case 9:     // BLOB column type
                    if (requiresBlobRead())
                    {
                        column = getBlobValue(resultSet.getBlob(columnIndex));
                    }
                    break;

                default:
                    //Do nothing
                    break;
                }

                // A null LOB read leaves the earlier map value in place.
                if (column != null)
                {
                    tempMap.put(columnNames[i], column);

                    if (includeTableQualifiedKeys)
                    {
                        // When table-qualified keys are requested, each replaced LOB needs a table
                        // name. An empty entry ends the whole read with an exception rather than
                        // storing a key that starts with ".".
                        if (tableNames[i] != null && tableNames[i].length() != 0)
                        {
                            tempMap.put(tableNames[i] + "." + columnNames[i], column);
                        }
                        else
                        {
                            System.err.println("Tables array either empty or zero length");
                            DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 83284, "Tables array either empty or zero length"));
                            if (debugExceptions)
                            {       // Global debugging
                                System.out.println("DatabaseException: " + "extractFromSqlResultSetToHashMap " + dbe.toString());
                            }
                            if (debugDumpExceptions)
                            {       // Optional debugging
                                printStackTrace(dbe);
                            }
                            throw dbe;
                        }
                    }
                }
            }
        }
        catch( Exception e )
        {
            StringBuffer stringBuffer = new StringBuffer();

            // columnIndex is the 1-based JDBC index of the column being read when the failure
            // happened, or -1 if the failure came before the loop.
            stringBuffer.append( "Column #" ).append( columnIndex ).append(" Index=").append(columnIndex-1).append("\n");

            stringBuffer.append( "Column Types\n" );
            for( int i=0; i<columnTypesNeededFromQueryMessage.length; i++ )
            {
                stringBuffer.append( "\tColumnTypes[" + i + "] " + columnTypesNeededFromQueryMessage[i] + "\n" );
            }

            stringBuffer.append( "SQL Types\n" );
            for( int i=0; i<columnSQLTypeCodes.length; i++ )
            {
                stringBuffer.append( "\tDBTypes[" + i + "] " + columnSQLTypeCodes[i] + "\n" );
            }

            DBUtilsException dbe = new DBUtilsException( e,
                    new IString(CLASS, 39093, "Failed to read LOB bytes from result set data stream, DiagInfo {0}",
                            stringBuffer.toString() ) );

            if(debugExceptions) {       // Global debugging
                System.out.println("DatabaseException: " + "extractFromSqlResultSetToHashMap [caught] " + e.toString() );
                System.out.println("DatabaseException: " + "extractFromSqlResultSetToHashMap [thrown] " + dbe.toString() );
            }

            if(debugDumpExceptions) {       // Optional debugging
                printStackTrace(dbe);
            }

            throw dbe;
        }
    }

    /**
     * Insert the row data using a preparedStatement.
     *
     * @param connection - the database connection.
     * @param protectedTableName - the non-user-qualified table name.
     *                             This is the protected table name of the table being updated.
     * @param preparedStatementSqlString Preparedstatement SQL
     * @param preparedStatementTypes column type array for the preparedStatement
     * @param preparedStatementValues Values that are to be inserted into the table.  These will be pasted into the preparedStatementSqlString
     * @exception DBUtilsException if an error occurs
     */
    public void insertRow(Connection connection,
            String protectedTableName,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] preparedStatementTypes,
            Object[] preparedStatementValues) throws DBUtilsException
    {
        PreparedStatement preparedStatement = null;
        Object tempObjectHandles = null;        //Used for streams etc

        try
        {
            preparedStatement = createPreparedStatement( connection, preparedStatementSqlString );
            tempObjectHandles = setPreparedStatementValues(preparedStatement, 1, preparedStatementTypes, preparedStatementValues, preparedStatementSqlString);

            // An insert that reports zero rows is treated as a failure even when no SQLException
            // is raised.
            if( preparedStatement.executeUpdate() == 0 )
            {
                throw new DBUtilsException( new IString(CLASS, 28048, "Insert failed for SQL {0}", preparedStatementSqlString));
            }

            releaseTemporaryInsertObjects(tempObjectHandles);
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, protectedTableName, "insertRow", preparedStatementSqlString, "" );
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }

    /**
     * Update the row data using a preparedStatement.
     *
     * @param connection - the database connection.
     * @param protectedTableName - the non-user-qualified table name.
     *                             This is the protected table name of the table being updated.
     * @param preparedStatementSqlString Preparedstatement SQL
     * @param preparedStatementTypes column type array for the preparedStatement
     * @param preparedStatementValues Values that are to be updated into the table.  These will be pasted into the preparedStatementSqlString
     * @exception DBUtilsException if an error occurs
     */
    public void updateRow(Connection connection,
            String protectedTableName,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] preparedStatementTypes,
            Object[] preparedStatementValues) throws DBUtilsException
    {
        PreparedStatement preparedStatement = null;
        Object tempObjectHandles = null;        //Used for streams etc

        try
        {
            preparedStatement = createPreparedStatement( connection, preparedStatementSqlString );
            tempObjectHandles = setPreparedStatementValues(preparedStatement, 1, preparedStatementTypes, preparedStatementValues, preparedStatementSqlString);

            int updateCount = preparedStatement.executeUpdate();

            releaseTemporaryInsertObjects(tempObjectHandles);   //If there is temporary storing needed by the inserts

            // Exactly one row must be updated. Zero rows, or more than one because of a key that
            // is not unique, raise an exception. The temporary objects have already been released
            // by then.
            if(updateCount != 1 )
            {
                throw new DBUtilsException( new IString(CLASS, 47457, "Update failed for SQL {0}", preparedStatementSqlString));
            }
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, protectedTableName, "updateRow", preparedStatementSqlString, "" );
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }

    /**
     * Insert row data using a preparedStatement.
     *
     * @param connection
     *        The database connection
     * @param protectedTableName
     *        The non-user-qualified table name.  This is the
     *        protected table name of the table being updated.
     * @param preparedStatementSqlString
     *        Preparedstatement SQL
     * @param preparedStatementTypes
     *        Column type array for the preparedStatement
     * @param preparedStatementValues
     *        Collection of Object arrays of values that are to be
     *        inserted into the table.  Each array should
     *        comprise the values for each column of
     *        each row.
     *
     * @exception DBUtilsException if an error occurs
     */
    public void insertRows(Connection connection,
            String protectedTableName,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] preparedStatementTypes,
            Collection preparedStatementValues) throws DBUtilsException
    {
        insertOrUpdateRows(connection, protectedTableName, preparedStatementSqlString, preparedStatementTypes, preparedStatementValues, OPERATION_INSERT);
    }

    /**
     * Update row data using a preparedStatement.
     *
     * @param connection
     *        The database connection
     * @param protectedTableName
     *        The non-user-qualified table name.  This is the
     *        protected table name of the table being updated.
     * @param preparedStatementSqlString
     *        Preparedstatement SQL
     * @param preparedStatementTypes
     *        Column type array for the preparedStatement
     * @param preparedStatementValues
     *        Collection of Object arrays of values that are to be
     *        updated into the table.  Each array should
     *        comprise the values for each column of
     *        each row.
     *
     * @exception DBUtilsException if an error occurs
     */
    public void updateRows(Connection connection,
            String protectedTableName,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] preparedStatementTypes,
            Collection preparedStatementValues) throws DBUtilsException
    {
        insertOrUpdateRows(connection, protectedTableName, preparedStatementSqlString, preparedStatementTypes, preparedStatementValues, OPERATION_UPDATE);
    }


    private void insertMultiRows(Connection connection,
            String protectedTableName,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] preparedStatementTypes,
            Collection preparedStatementValues) throws DBUtilsException
    {
        // vlbt is the parameter group for one extra row, for example "(?,?,?)" for three column
        // types. It is appended once for every row after the first.
        StringBuffer vlbTemplate = new StringBuffer();
        vlbTemplate.append("(");

        for( int i=0; i < preparedStatementTypes.length; i++ )
        {
            if( i != 0 )
            {
                vlbTemplate.append( "," );
            }
            vlbTemplate.append( "?");
        }

        vlbTemplate.append( ")" );

        String vlbt = vlbTemplate.toString();

        DatabaseColumnTypeEnum[] types = null;
        String dbSql = "undefined";

        PreparedStatement preparedStatement = null;
        Object tempObjectHandles = null;        //Used for streams etc

        // Rows are written in chunks of at most maxMultiRowSize. Each chunk is one INSERT whose
        // value list repeats the parameter group once per row.
        int maxMultiRowSize = getMaxMultiRowSize();
        int tableCount = preparedStatementValues.size();
        int remainingTableCount = tableCount;
        int loops = 0;
        Iterator tableIter = preparedStatementValues.iterator();
        try
        {
            while(remainingTableCount > 0)
            {
                loops++;
                int multiRowSize = maxMultiRowSize;
                if(remainingTableCount < maxMultiRowSize)
                    multiRowSize = remainingTableCount;

                remainingTableCount -= maxMultiRowSize;

                boolean needToRebuildPreparedStatementSql = false;

                // The expanded type array and the SQL are rebuilt only when the chunk size
                // changes, normally just for the first chunk and a shorter last chunk. Chunks of
                // equal size reuse the same prepared statement.
                if (types == null)
                {
                    types = new DatabaseColumnTypeEnum[preparedStatementTypes.length * multiRowSize];

                    for (int i=0; i<multiRowSize; i++)
                    {
                        // The column types are copied once per row of the chunk. With 3 types and
                        // a chunk of 4 rows, the array holds 12 entries, laid out as types 0 to 2
                        // repeated four times.
                        System.arraycopy(preparedStatementTypes, 0, types, i*preparedStatementTypes.length, preparedStatementTypes.length);
                    }

                    needToRebuildPreparedStatementSql = true;
                }
                else
                {
                    if (types.length != preparedStatementTypes.length * multiRowSize)
                    {
                        types = new DatabaseColumnTypeEnum[preparedStatementTypes.length * multiRowSize];

                        for (int i=0; i<multiRowSize; i++)
                        {
                            System.arraycopy(preparedStatementTypes, 0, types, i*preparedStatementTypes.length, preparedStatementTypes.length);
                        }

                        needToRebuildPreparedStatementSql = true;
                    }
                }

                //Rebuilt SQL expectations
                if (needToRebuildPreparedStatementSql)
                {
                    StringBuffer sqlBuffer = new StringBuffer();
                    // preparedStatementSqlString must already end with the value group for the
                    // first row. Only rows 2 to n are appended here, each preceded by a comma.
                    sqlBuffer.append(preparedStatementSqlString);

                    for( int i=1; i < multiRowSize; i++ )
                    {
                        sqlBuffer.append(",");
                        sqlBuffer.append(vlbt);
                    }

                    dbSql = sqlBuffer.toString();

                    // The old statement is closed before a new one is prepared for the different
                    // SQL, so only one statement is open at any time.
                    if(preparedStatement != null)
                    {
                        closePreparedStatement(preparedStatement);
                        preparedStatement = null;
                    }

                    preparedStatement = createPreparedStatement( connection, dbSql );
                }

                Object[] finalMultiRowInsert = null;

                Object[] nextData = null;
                for(int i=0; i<multiRowSize && tableIter.hasNext(); i++ )
                {
                    nextData = (Object[])tableIter.next();

                    // The flat value array is sized from the first row's length. Every row in the
                    // chunk must have the same number of values, or arraycopy will fail or leave
                    // gaps.
                    if(finalMultiRowInsert == null)
                        finalMultiRowInsert = new Object[nextData.length*multiRowSize];

                    System.arraycopy(nextData, 0, finalMultiRowInsert, i*nextData.length, nextData.length);

                }

                tempObjectHandles = setPreparedStatementValues(preparedStatement, 1, types, finalMultiRowInsert, preparedStatementSqlString);

                if( preparedStatement.executeUpdate() == 0 )
                {
                    throw new DBUtilsException( new IString(CLASS, 28048, "Insert failed for SQL {0}", preparedStatementSqlString));
                }

                releaseTemporaryInsertObjects(tempObjectHandles);   //If there is temporary storing needed by the inserts

                // Parameters are cleared between chunks because the next chunk may reuse the same
                // statement.
                preparedStatement.clearParameters();
            }
        }
        catch( java.sql.SQLException se )
        {
            StringBuffer batchDebugTrace = new StringBuffer(200);
            batchDebugTrace.append("SQLException: SQL: ").append(preparedStatementSqlString).append("\n");
            batchDebugTrace.append("SQLException: COUNT : ").append(loops).append("\n");
            batchDebugTrace.append("SQLException: There is a possible mismatch between one or more of the ");
            batchDebugTrace.append("column types and the value provided to the preparedStatement\n").append("\n");

            for(Iterator i = preparedStatementValues.iterator(); i.hasNext();)
            {

                Object[] tableRow = (Object[]) i.next();
                Object nextObject;
                for(int j=0; j<tableRow.length;j++)
                {
                    batchDebugTrace.append("\tColumn ").append(j+1).append(" is declared to expect type ");
                    String valType = "null";
                    if(tableRow[j] != null)
                        valType = tableRow[j].getClass().getName();
                    batchDebugTrace.append(preparedStatementTypes[j]).append(" and an object of type ").append(valType).append(
                        " was passed with value = ");

                    if (tableRow[j] instanceof char[])
                    {
                        nextObject = tableRow[j];
                        char[] chars = (char[])nextObject;
                        String wratte = new String(chars);     //Added for debugging
                        int charLen = chars.length;

                        if (charLen < 40)
                        {
                            batchDebugTrace.append("char[" + charLen + "] =").append(wratte);
                        }
                        else
                        {
                            batchDebugTrace.append("char[" + charLen + "] =").append(wratte.substring(0, 40)).append("...");
                        }
                    }
                    else if (tableRow[j] instanceof byte[])
                    {
                        nextObject =tableRow[j];
                        byte[] bytes = (byte[])nextObject;
                        int byteLen = bytes.length;
                        batchDebugTrace.append("byte["+byteLen+"]");
                    }
                    else
                    {
                        batchDebugTrace.append( tableRow[j]);
                    }

                    batchDebugTrace.append( "\n" );
                }
                batchDebugTrace.append( "\n" );
            }

            // The operation label joins the localized insert word with "MultiRows". The SQL passed
            // on is the expanded statement, not the single-row template.
            throw wrapSqlExceptionAndThrow( se, protectedTableName, OPERATION_INSERT_STR + ResMgr.getMessage(CLASS, 73180, "MultiRows"), dbSql, batchDebugTrace.toString() );
        }
        catch( Exception e )
        {
            StringBuffer batchDebugTrace = new StringBuffer(200);
            batchDebugTrace.append("SQLException: SQL: ").append(preparedStatementSqlString).append("\n");
            batchDebugTrace.append("SQLException: COUNT : ").append(loops).append("\n");
            batchDebugTrace.append("SQLException: There is a possible mismatch between one or more of the ");
            batchDebugTrace.append("column types and the value provided to the preparedStatement\n").append("\n");

            for(Iterator i = preparedStatementValues.iterator(); i.hasNext();)
            {

                Object[] tableRow = (Object[]) i.next();
                Object nextObject;
                for(int j=0; j<tableRow.length;j++)
                {
                    batchDebugTrace.append("\tColumn ").append(j+1).append(" is declared to expect type ");
                    String valType = "null";
                    if(tableRow[j] != null)
                        valType = tableRow[j].getClass().getName();
                    batchDebugTrace.append(preparedStatementTypes[j]).append(" and an object of type ").append(valType).append(
                        " was passed with value = ");

                    if (tableRow[j] instanceof char[])
                    {
                        nextObject = tableRow[j];
                        char[] chars = (char[])nextObject;
                        String wratte = new String(chars);     //Added for debugging
                        int charLen = chars.length;

                        if (charLen < 40)
                        {
                            batchDebugTrace.append("char[" + charLen + "] =").append(wratte);
                        }
                        else
                        {
                            batchDebugTrace.append("char[" + charLen + "] =").append(wratte.substring(0, 40)).append("...");
                        }
                    }
                    else if (tableRow[j] instanceof byte[])
                    {
                        nextObject =tableRow[j];
                        byte[] bytes = (byte[])nextObject;
                        int byteLen = bytes.length;
                        batchDebugTrace.append("byte["+byteLen+"]");
                    }
                    else
                    {
                        batchDebugTrace.append( tableRow[j]);
                    }

                    batchDebugTrace.append( "\n" );
                }
                batchDebugTrace.append( "\n" );
            }

            DBUtilsException dbe = null;
            dbe = new DBUtilsException( e, new IString(CLASS, -1, batchDebugTrace.toString()));

            throw dbe;
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }


    /**
     * Insert or Update row data using a preparedStatement.
     *
     * @param connection                 database connection
     * @param protectedTableName         the non-user-qualified table name.  This is the
     *                                   protected table name of the table being updated.
     * @param preparedStatementSqlString preparedstatement SQL
     * @param preparedStatementTypes     column type array for the preparedStatement
     * @param preparedStatementValues    Collection of Object arrays of values that are to be
     *                                   updated into the table.  Each array should
     *                                   comprise the values for each column of
     *                                   each row.
     * @param operationType              OPERATION_INSERT or OPERATION_UPDATE.
     *
     * @exception DBUtilsException if an error occurs
     */
    private void insertOrUpdateRows(Connection connection,
                                    String protectedTableName,
                                    String preparedStatementSqlString,
                                    DatabaseColumnTypeEnum[] preparedStatementTypes,
                                    Collection preparedStatementValues,
                                    int operationType) throws DBUtilsException
    {
        Iterator iterator = null;

        //Batch processing
        String operation = null;
        if (operationType == OPERATION_INSERT)
        {
            operation = OPERATION_INSERT_STR;
        }
        else
        {
            operation = OPERATION_UPDATE_STR;
        }

        int maxBatchSize       = getMaxBatchSize();
        int maxBatchBytes      = 10000000;      //10MB
        boolean useBatch       = true;
        int batchCnt           = 0;
        int batchWorkspaceSize = 0;
        // A maximum batch size of zero from getMaxBatchSize() means the subclass does not want
        // batching, so every row is executed on its own with executeUpdate.
        if (maxBatchSize == 0)
        {
            useBatch = false;
        }

        // One column type of 9 or 7 is enough to turn batching off for the whole call. Rows with
        // those types go through executeUpdate one at a time, and releaseTemporaryInsertObjects is
        // called after each row.
        for (int i=0; i<preparedStatementTypes.length; i++)
        {
            if (preparedStatementTypes[i].enumValue() == 9)     // BLOB columns are not batched
            {
                useBatch = false;
                break;
            }

            if (preparedStatementTypes[i].enumValue() == 7)     // CLOB columns are not batched
            {
                useBatch = false;
                break;
            }
        }

        int tableCount = 0;
        // The multi-row path is taken only for inserts. Updates always go through the prepared
        // statement below, whatever isUseMultiRowInsert() returns.
        if (operationType == OPERATION_INSERT)//INSERT ONLY
        {
            if (isUseMultiRowInsert())
            {
                insertMultiRows(connection,
                                protectedTableName,
                                preparedStatementSqlString,
                                preparedStatementTypes,
                                preparedStatementValues);
                return;
            }
        }

        iterator = preparedStatementValues.iterator();

        PreparedStatement preparedStatement = null;

        Object[] nextData = null;

        Object tempObjectHandles = null;

        try
        {
            preparedStatement = createPreparedStatement(connection, preparedStatementSqlString);

            // Batching also needs driver support. The prepared statement has already been created
            // at this point, so a driver that reports no batch support still gets the single-row
            // path.
            if (!supportsBatchUpdates(connection))
            {
                useBatch = false;
            }

            // A collection with one row gains nothing from addBatch and executeBatch, so that row
            // is executed directly. An empty collection skips the loop entirely and executes
            // nothing.
            if (preparedStatementValues.size() == 1)
            {
                useBatch = false;
            }

            if (debugWrite || debugBatch)
            {
                System.out.println("Batch size = " + maxBatchSize + " use batch = " + useBatch);
            }

            while (iterator.hasNext())
            {
                nextData = (Object[])iterator.next();

                // The running byte estimate comes from sizeOf. It counts primitives at their Java
                // widths and strings and arrays at their element counts. A row of one Integer, one
                // Long and a 10-character String adds 4 + 8 + 10 = 22.
                batchWorkspaceSize += sizeOf(nextData);

                // Parameters are always bound starting at index 1, so each Object[] in the
                // collection has to match preparedStatementTypes position by position.
                tempObjectHandles = setPreparedStatementValues(preparedStatement, 1, preparedStatementTypes, nextData, preparedStatementSqlString);

                if (useBatch)
                {
                   preparedStatement.addBatch();
                    batchCnt++;

                    if (debugWrite || debugBatch)
                    {
                        System.out.println("Batch(" + operation + ") add Batch [" + batchCnt + "] " + operation + "Table" + " memSize=" + batchWorkspaceSize);
                    }

                    if (batchCnt > maxBatchSize || batchWorkspaceSize > maxBatchBytes)
                    {
                        // Both counters are reset before executeBatch. The debug line that follows
                        // therefore always prints a count of 0.
                        batchWorkspaceSize = 0;   //reset

                        batchCnt = 0;   //Reset

                        if (debugWrite || debugBatch)
                        {
                            System.out.println("Batch(" + operation + ") [" + batchCnt + "] " + operation + "Table");
                        }
                        preparedStatement.executeBatch();
                        preparedStatement.clearBatch();
                    }

                }
                else
                {
                    if (preparedStatement.executeUpdate() == 0)
                    {
                        throw new DBUtilsException( new IString(CLASS, 28048, "Insert failed for SQL {0}", preparedStatementSqlString));
                    }

                    releaseTemporaryInsertObjects(tempObjectHandles);   //If there is temporary storing needed by the inserts

                    preparedStatement.clearParameters();
                }
            }

            // Rows that were added after the last flush inside the loop are still pending at this
            // point. They must be executed here, or they would be dropped when the statement is
            // closed.
            if (useBatch)
            {
                if (batchCnt > 0)
                {
                    if (debugWrite || debugBatch)
                    {
                        System.out.println("Final Batch(" + operation + ") [" + batchCnt + "] " + operation + "Table");
                    }

                    preparedStatement.executeBatch();

                    preparedStatement.clearBatch();
                }
            }

            if (debugWrite || debugBatch)
            {
                System.out.println("Reached end of Batch(" + operation + ") [" + batchCnt + "] " + operation + "Table");
            }
        }
        catch(BatchUpdateException e)
        {
            // A BatchUpdateException is caught before the general SQLException handler. This way
            // the per-record failure codes from getUpdateCounts() are added to the error message.
            processBatchExceptionUpdateCounts(e, protectedTableName, operation + "Rows", preparedStatementSqlString );
        }
        catch( java.sql.SQLException se )
        {
            StringBuffer batchDebugTrace = new StringBuffer(200);
            batchDebugTrace.append("SQLException: SQL: ").append(preparedStatementSqlString).append("\n");
            batchDebugTrace.append("SQLException: USE BATCH: ").append(useBatch).append("\n");
            batchDebugTrace.append("SQLException: BATCH COUNT: ").append(batchCnt).append("\n");
            batchDebugTrace.append("SQLException: BATCH SIZE: ").append(maxBatchSize).append("\n");
            // tableCount is never changed after it is set to 0, so this line always reports 0.
            batchDebugTrace.append("SQLException: COUNT : ").append(tableCount).append(" -1 indicates insertMultiRows() path was used.\n");
            batchDebugTrace.append("SQLException: There is a possible mismatch between one or more of the ");
            batchDebugTrace.append("column types and the value provided to the preparedStatement\n").append("\n");

            // The trace walks the whole input collection, not only the failing row. Its size
            // therefore grows with the number of rows passed in. char[] values are cut to 40
            // characters, and byte[] values show only their length.
            for(Iterator i = preparedStatementValues.iterator(); i.hasNext();)
            {

                Object[] tableRow = (Object[]) i.next();
                Object nextObject;
                for(int j=0; j<tableRow.length;j++)
                {
                    batchDebugTrace.append("\tColumn ").append(j+1).append(" is declared to expect type ");
                    String valType = "null";
                    if(tableRow[j] != null)
                        valType = tableRow[j].getClass().getName();
                    batchDebugTrace.append(preparedStatementTypes[j]).append(" and an object of type ").append(valType).append(
                        " was passed with value = ");

                    if (tableRow[j] instanceof char[])
                    {
                        nextObject = tableRow[j];
                        char[] chars = (char[])nextObject;
                        String wratte = new String(chars);     //Added for debugging
                        int charLen = chars.length;

                        if (charLen < 40)
                            batchDebugTrace.append( "char["+ charLen+ "] ="  ).append(wratte);
                        else
                            batchDebugTrace.append( "char["+ charLen+ "] ="  ).append(wratte.substring(0, 40)).append("...");
                    }
                    else if (tableRow[j] instanceof byte[])
                    {
                        nextObject =tableRow[j];
                        byte[] bytes = (byte[])nextObject;
                        int byteLen = bytes.length;
                        batchDebugTrace.append("byte["+byteLen+"]");
                    }
                    else
                    {
                        batchDebugTrace.append( tableRow[j]);
                    }

                    batchDebugTrace.append("\n");
                }
                batchDebugTrace.append("\n");
            }

            throw wrapSqlExceptionAndThrow( se, protectedTableName, operation + "Rows", preparedStatementSqlString, batchDebugTrace.toString() );
        }
        catch( Exception e )
        {
            StringBuffer batchDebugTrace = new StringBuffer(200);
            batchDebugTrace.append("SQLException: SQL: ").append(preparedStatementSqlString).append("\n");
            batchDebugTrace.append("SQLException: USE BATCH: ").append(useBatch).append("\n");
            batchDebugTrace.append("SQLException: BATCH COUNT: ").append(batchCnt).append("\n");
            batchDebugTrace.append("SQLException: BATCH SIZE: ").append(maxBatchSize).append("\n");
            batchDebugTrace.append("SQLException: COUNT : ").append(tableCount).append(" -1 indicates insertMultiRows() path was used.\n");
            batchDebugTrace.append("SQLException: There is a possible mismatch between one or more of the ");
            batchDebugTrace.append("column types and the value provided to the preparedStatement\n").append("\n");

            for(Iterator i = preparedStatementValues.iterator(); i.hasNext();)
            {

                Object[] tableRow = (Object[]) i.next();
                Object nextObject;
                for(int j=0; j<tableRow.length;j++)
                {
                    batchDebugTrace.append("\tColumn ").append(j+1).append(" is declared to expect type ");
                    String valType = "null";
                    if(tableRow[j] != null)
                        valType = tableRow[j].getClass().getName();
                    batchDebugTrace.append(preparedStatementTypes[j]).append(" and an object of type ").append(valType).append(
                        " was passed with value = ");

                    if (tableRow[j] instanceof char[])
                    {
                        nextObject = tableRow[j];
                        char[] chars = (char[])nextObject;
                        String wratte = new String(chars);     //Added for debugging
                        int charLen = chars.length;

                        if (charLen < 40)
                            batchDebugTrace.append( "char["+ charLen+ "] ="  ).append(wratte);
                        else
                            batchDebugTrace.append( "char["+ charLen+ "] ="  ).append(wratte.substring(0, 40)).append("...");
                    }
                    else if (tableRow[j] instanceof byte[])
                    {
                        nextObject =tableRow[j];
                        byte[] bytes = (byte[])nextObject;
                        int byteLen = bytes.length;
                        batchDebugTrace.append("byte["+byteLen+"]");
                    }
                    else
                    {
                        batchDebugTrace.append( tableRow[j]);
                    }

                    batchDebugTrace.append("\n");
                }
                batchDebugTrace.append("\n");
            }

            DBUtilsException dbe = null;dbe = new DBUtilsException( e, new IString(CLASS, -1, batchDebugTrace.toString()));

            throw dbe;
        }
        finally
        {
            // The pending batch is cleared even after a failure, so no queued rows remain on a
            // statement that is about to be closed.
            if ((preparedStatement != null) && (maxBatchSize > 0)) try{preparedStatement.clearBatch();}catch(SQLException  ignore){}
            closePreparedStatement(preparedStatement);
        }
    }


    /**
     * This method does a query and the return row is processed by the processRow() method on the
     * DBResultRowProcessor.
     *
     * @param connection database connection
     * @param protectedTableName the non-user-qualified table name.  This is the
     * protected table name of the table being inserted into.
     * @param descriptor SqlDescriptor defining the query
     * @param preparedStatementSqlString SQL used in the query
     * @param queryDataTypes array of data types to be supplied to the SQL query
     * @param queryDataValues array of data values to be supplied to the SQL query
     * @param prependTableQualification if true the row map also gets table qualified keys
     * @param returnDataTypes array of types for the returned results
     * @param processor The DBResultRowProcessor that is invoked for each row of data returned.
     * The HashMap contains the returned columns formatted as expected returnDataTypes
     *
     * @exception DBUtilsException if an error occurs
     */
    public void fetchRows(Connection connection,
            String protectedTableName,
            SqlDescriptor descriptor,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] queryDataTypes,
            Object[] queryDataValues,
            boolean prependTableQualification,
            DatabaseColumnTypeEnum[] returnDataTypes,
            DBResultRowProcessor processor) throws DBUtilsException
    {
        fetchRows(connection, protectedTableName, descriptor, preparedStatementSqlString, queryDataTypes, queryDataValues, prependTableQualification, returnDataTypes, false, -1, processor, false);
    }

    /**
     * This method does a query and the return row is processed by the processRow() method on the
     * DBResultRowProcessor.
     *
     * @param connection database connection
     * @param protectedTableName the non-user-qualified table name.  This is the
     * protected table name of the table being inserted into.
     * @param descriptor SqlDescriptor defining the query
     * @param preparedStatementSqlString SQL used in the query
     * @param queryDataTypes array of data types to be supplied to the SQL query
     * @param queryDataValues array of data values to be supplied to the SQL query
     * @param includeTableQualifiedKeys if true the row map also gets table qualified keys
     * @param returnDataTypes array of types for the returned results
     * @param processor The DBResultRowProcessor that is invoked for each row of data returned.
     * The HashMap contains the returned columns formatted as expected returnDataTypes
     * @param scrollable used as both the scrollable and the updatable flag of the statement.
     *
     * @exception DBUtilsException if an error occurs
     */
    public void fetchRows(Connection connection,
            String protectedTableName,
            SqlDescriptor descriptor,
            String preparedStatementSqlString,
            DatabaseColumnTypeEnum[] queryDataTypes,
            Object[] queryDataValues,
            boolean includeTableQualifiedKeys,
            DatabaseColumnTypeEnum[] returnDataTypes,
            DBResultRowProcessor processor,
            boolean scrollable) throws DBUtilsException
    {
        // The scrollable argument is also passed as updatable, so this overload always asks for a
        // result set that is both scrollable and updatable, or neither.
        fetchRows(connection, protectedTableName, descriptor, preparedStatementSqlString, queryDataTypes, queryDataValues, includeTableQualifiedKeys, returnDataTypes, scrollable, -1, processor, scrollable);
    }

    /**
     * This method does a query and the return row is processed by the processRow() method on the
     * DBResultRowProcessor.
     *
     * @param connection database connection
     * @param protectedTableName the non-user-qualified table name.  This is the
     * protected table name of the table being inserted into.
     * @param descriptor SqlDescriptor defining the query
     * @param preparedStatementSqlString SQL used in the query
     * @param queryDataTypes array of data types to be supplied to the SQL query
     * @param queryDataValues array of data values to be supplied to the SQL query
     * @param includeTableQualifiedKeys if true the row map also gets table qualified keys
     * @param returnDataTypes array of types for the returned results
     * @param scrollable the scrollable flag of the statement
     * @param processor The DBResultRowProcessor that is invoked for each row of data returned.
     * The HashMap contains the returned columns formatted as expected returnDataTypes
     *
     * @exception DBUtilsException if an error occurs
     */
    public void fetchRows(Connection connection,
                          String protectedTableName,
                          SqlDescriptor descriptor,
                          String preparedStatementSqlString,
                          DatabaseColumnTypeEnum[] queryDataTypes,
                          Object[] queryDataValues,
                          boolean includeTableQualifiedKeys,
                          DatabaseColumnTypeEnum[] returnDataTypes,
                          boolean scrollable,
                          DBResultRowProcessor processor) throws DBUtilsException
    {
        fetchRows(connection, protectedTableName, descriptor, preparedStatementSqlString, queryDataTypes, queryDataValues, includeTableQualifiedKeys, returnDataTypes, scrollable, -1, processor, false);
    }

    /**
     * This method does a query and the return row is processed by the processRow() method on the
     * DBResultRowProcessor.
     *
     * @param conn database connection
     * @param protectedTableName the non-user-qualified table name.  This is the protected table name of the table being
     *                           inserted into.
     * @param descriptor SqlDescriptor defining the query
     * @param preparedStatementSqlString SQL used in the query
     * @param queryDataTypes array of data types to be supplied to the SQL query
     * @param queryDataValues array of data values to be supplied to the SQL query
     * @param includeTableQualifiedKeys if true the row map also gets table qualified keys
     * @param returnDataTypes array of types for the returned results
     * @param scrollable the scrollable flag of the statement
     * @param maxRowsRequested By default set to -1 and this indicates no limit on queries.  However this can be set to restrict the number of rows
     * shown to a query for performance and query both related reason.
     * @param processor The DBResultRowProcessor that is invoked for each row of data returned.  The HashMap contains
     *                  the returned columns formatted as expected returnDataTypes
     * @param updatable true if the resultset should be updatable, false for read only
     *
     * @exception DBUtilsException if an error occurs
     */
    public void fetchRows(Connection conn,
                          String protectedTableName,
                          SqlDescriptor descriptor,
                          String preparedStatementSqlString,
                          DatabaseColumnTypeEnum[] queryDataTypes,
                          Object[] queryDataValues,
                          boolean includeTableQualifiedKeys,
                          DatabaseColumnTypeEnum[] returnDataTypes,
                          boolean scrollable,
                          int maxRowsRequested,
                          DBResultRowProcessor processor,
                          boolean updatable) throws DBUtilsException
    {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        int rowDataNum = 0;

        try
        {
            //start the timer
            long startTime = System.currentTimeMillis();

            ps = createPreparedStatement( conn, preparedStatementSqlString, updatable, scrollable );

            // Query types and values must both be null or both be present, with equal lengths. A
            // null or length mismatch is rejected before the query runs.
            if(queryDataTypes != null || queryDataValues != null)
            {
                if(queryDataTypes == null || queryDataValues == null)
                {
                    DBUtilsException dbe = new DBUtilsException( new IString(CLASS, -1, "QueryEnums array length {0}, not same as QueryObjects array length {1}, [-1 indicates null] sql = {2}.", new Integer((queryDataTypes==null)?-1:queryDataTypes.length), new Integer((queryDataValues==null)?-1:queryDataValues.length), preparedStatementSqlString ));
                    if(debugExceptions) {       // Global debugging
                        System.out.println("DatabaseException: " + dbe.toString());
                    }

                    if(debugDumpExceptions) {       // Optional debugging
                        printStackTrace(dbe);
                    }

                    throw dbe;
                }

                if( queryDataTypes.length != queryDataValues.length )
                {
                    DBUtilsException dbe = new DBUtilsException( new IString(CLASS, -1, "QueryEnums array length {0}, not same as QueryObjects array length {1}, sql = {2}.", new Integer(queryDataTypes.length), new Integer(queryDataValues.length), preparedStatementSqlString ));
                    if(debugExceptions) {       // Global debugging
                        System.out.println("DatabaseException: " + dbe.toString());
                    }

                    if(debugDumpExceptions) {       // Optional debugging
                        printStackTrace(dbe);
                    }

                    throw dbe;
                }

                if( queryDataTypes.length > 0 && queryDataValues.length > 0 )
                {
                    setPreparedStatementValues( ps, 1, queryDataTypes, queryDataValues, preparedStatementSqlString);
                }
            }

            // Zero or a negative value, including the default -1, leaves the driver's row limit
            // unset.
            if (maxRowsRequested > 0)
            {
                ps.setMaxRows(maxRowsRequested);
            }

            ps.execute();

            resultSet = ps.getResultSet();

            // Get the array of data
            ResultSetMetaData rsMetaData = resultSet.getMetaData();
            int columnCount = rsMetaData.getColumnCount();

            int sqlTypeCodeArray[] = new int[columnCount];

            // The result map is keyed by the descriptor's column list by position. The SELECT must
            // return its columns in that same order.
            String[] columnNames = descriptor.getColumnNameList();   //NOTE:  returned column data is in same order as query in SELECT X, Y, Z
            String[] tableNames = descriptor.getColumnTableNameList();

            for(int i=1; i<=columnCount; i++)
            {
                sqlTypeCodeArray[i-1] = rsMetaData.getColumnType(i);
            }

            // One HashMap is reused for every row. processRow must copy any data it keeps, because
            // the next row overwrites the entries. Keys that are not replaced keep their old
            // values.
            HashMap rowData = new HashMap();
            while( resultSet.next() )
            {
                rowDataNum++;

                extractFromSqlResultSetToHashMap( resultSet, tableNames, columnNames, sqlTypeCodeArray, returnDataTypes, rowData, includeTableQualifiedKeys);


                //Post processing of LOB columns
                if (requiresClobRead() || requiresBlobRead())
                {
                    postReadRow(resultSet, tableNames, columnNames, sqlTypeCodeArray,returnDataTypes, rowData, includeTableQualifiedKeys);
                }

                if(debugRead ) {            // Optional debugging
                    debugDumpExtractedMapData( rowData );
                }

                processor.processRow( rowData );
            }

            long outputTime = System.currentTimeMillis();
            if(TIME_CALLS)
            {
                System.out.println("Query Time: " + (outputTime-startTime)/1000.0 + " numRows="+rowDataNum+" numVars="+(rowDataNum*(returnDataTypes.length)) );
            }
        }
        catch( SQLException se )
        {
            throw wrapSqlExceptionAndThrow( se, protectedTableName, "fetchRows", preparedStatementSqlString, "processingRowNum="+rowDataNum );
        }
        catch( Exception e )
        {
            DBUtilsException dbe = new DBUtilsException( e, new IString(CLASS, 26928, "Cannot lookup data using sql {0}.", preparedStatementSqlString ));

            if(debugExceptions) {       // Global debugging
                System.out.println("DatabaseException: " + "[caught] processingRowNum="+rowDataNum + " " + e.toString() );
                System.out.println("DatabaseException: " + "[thrown] processingRowNum="+rowDataNum + " " + dbe.toString() );
            }

            if(debugDumpExceptions) {       // Optional debugging
                printStackTrace(dbe);
            }

            throw dbe;
        }
        finally
        {
            // The statement is closed before its result set.
            closePreparedStatement(ps);
            if (resultSet != null)
            {
                try
                {
                    // try to close the resultset
                    resultSet.close();
                }
                catch (SQLException se)
                {
                    // ignore this exception for now
                }
            }
        }
    }

    /**
     * Write every value of the map into the current row of the result set and update the row.
     * @param connection connection to the database
     * @param resultSet the updatable result set positioned on the row
     * @param rowData column name to value map
     * @exception DBUtilsException if the update fails
     */
    public void updateThisRow(Connection connection, ResultSet resultSet, HashMap rowData) throws DBUtilsException
    {
        try
        {
            for (String column : (Set<String>) rowData.keySet())
            {
                Object value = rowData.get(column);
                // Each value's column type is taken from its Java class. A null value is passed to
                // javaObjectTypeToDatabaseColumnTypeEnum as it is.
                updateResultSetValue(resultSet, column, value, DatabaseColumnTypeEnum.javaObjectTypeToDatabaseColumnTypeEnum(value));
            }
            // The row is written once, after all columns have been set. The result set must come
            // from a statement created as updatable.
            resultSet.updateRow();
        }
        catch (SQLException se)
        {
            throw new DBUtilsException(se, new IString(CLASS, 96280, ""));
        }
    }


    void debugDumpExtractedMapData(HashMap rowData)
    {
        System.out.println("DEBUG ROWDATA MAP CODE ===============================================");
        Set mapData = new TreeSet(rowData.keySet());
        for (Iterator iter = mapData.iterator(); iter.hasNext();)
        {
            Object nextKey = iter.next();
            Object nextVal = rowData.get(nextKey);
            if (nextVal != null && nextVal instanceof byte[])
            {
                System.out.println("KEY: " + formatWidth(nextKey.toString(),20) + " VALUE: " + formatWidth(new String((byte[])nextVal),20) + "...[" + ((byte[])nextVal).length + formatWidth(" ",13) + "] Value.type="+nextVal.getClass().getName());
            }
            else if (nextVal != null)
            {
                System.out.println("KEY: " + formatWidth(nextKey.toString(),20) + " VALUE: " + formatWidth(nextVal.toString(),20) + " Value.type="+nextVal.getClass().getName());
            }
            else
            {
                System.err.println("KEY: " + formatWidth(nextKey.toString(),20) + " VALUE: " + formatWidth("null",20) + " Value.type="+"unknown");
            }
        }
        System.out.println("END DEBUG ROWDATA MAP ===============================================");
    }

    /**
     * Format this string for the desired number of characters;  Extend this width with blank padding if needed but always put out at least the minimum specified
     * @param input the string to be formatted
     * @param width the minimum width of the output
     * @return the padded string
     */
    protected static String formatWidth(String input, int width)
    {
        StringBuffer out = new StringBuffer();
        out.append(input);
        // Pads with spaces up to width but never shortens. A 25-character input comes out
        // unchanged.
        for (int i = out.length(); i<width; i++)
            out.append(" ");
        return out.toString();
    }


    public abstract boolean isExceptionTableNotFound( SQLException se );

    public abstract boolean isExceptionTableAlreadyExist( SQLException se );

    public abstract boolean isExceptionDuplicateKey( SQLException se );

    /**
     * This method is used by createTable in order to specify only certain tables can be table locked if needed.
     * @param sg SqlGenerationDescriptor which contains the tableName among other things.
     * @return vendor specific SQL sting for controlling table locking.
     */
    protected String getAlterTableSetTableLockingString(SqlGenerationDescriptor sg )
    {
        String s = null;

        String userNameQualifiedTableName = getUserNameQualifiedTableName( sg.getTableName() );

        s = "ALTER TABLE " + userNameQualifiedTableName + " LOCKSIZE TABLE";

        return s;
    }

    /**
     * Some dbs require connection to be connected to a cursorHoldOverCommit=Y or I for scrolls within loops to keep the cursors alive.
     * @param c the connection to check
     * @return true if cursor hold over commit must be requested; false by default
     * @exception DBUtilsException if there is a problem getting the value
     */
    public boolean getCursorHoldOverCommitMustBeRequested(Connection c) throws DBUtilsException
    {
        boolean coc = false;
        return coc;
    }

    /**
     * Get the schema name for a given table
     * @param c the connection to use
     * @param tableName the table name
     * @return the schema name, null by default
     * @exception DBUtilsException if there is a problem getting the schema name
     */
    public String getSchemaNameForTable(Connection c, String tableName) throws DBUtilsException
    {
        return null;
    }

    /**
     * Create a prepared statement.
     * @param preparedStatementSqlString SQL used to create the prepared statement
     * @throws java.sql.SQLException if there is a problem with the generated sql or the preparation using the connection
     */
    protected PreparedStatement createPreparedStatement(Connection c, String preparedStatementSqlString) throws SQLException
    {
        // Creates a plain read-only statement, because updatable and scrollable are both false.
        return createPreparedStatement( c, preparedStatementSqlString, false );
    }

    /**
     * Create a prepared statement.
     *
     * @param preparedStatementSqlString SQL used to create the prepared statement
     * @param updatable true if the resultset should be updatable, false for read only
     * @throws java.sql.SQLException if there is a problem with the generated sql or the preparation using the connection
     */
    protected PreparedStatement createPreparedStatement(Connection c, String preparedStatementSqlString, boolean updatable)
            throws SQLException
    {
        // Uses the same flag for updatable and scrollable.
        return createPreparedStatement(c, preparedStatementSqlString, updatable, updatable);
    }

    /**
     * Create a prepared statement.  Updatable and scrollable statements get a forward only result set
     * whose cursors are held over commit.
     *
     * @param preparedStatementSqlString SQL used to create the prepared statement
     * @param updatable true if the resultset should be updatable, false for read only
     * @param scrollable if true (and not updatable) a read only result set with cursors held over commit is requested
     * @throws java.sql.SQLException if there is a problem with the generated sql or the preparation using the connection
     */
    protected PreparedStatement createPreparedStatement(Connection c, String preparedStatementSqlString, boolean updatable, boolean scrollable)
            throws SQLException
    {
        PreparedStatement ps;

        if(debugSQL) {
            debugPrintSql("PrepStmt", preparedStatementSqlString);
        }

        ps = null;

        // Updatable takes precedence over scrollable. Both branches ask for TYPE_FORWARD_ONLY with
        // cursors held over commit, so "scrollable" here only changes cursor holdability, not how
        // the cursor can move.
        if (updatable)
        {
            ps = c.prepareStatement(preparedStatementSqlString,
                    ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_UPDATABLE,
                    ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        else if(scrollable)
        {
            ps = c.prepareStatement(preparedStatementSqlString,
                    ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY,
                    ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        else
        {
            ps = c.prepareStatement(preparedStatementSqlString);
        }

        return ps;
    }

    protected void debugPrintSql(String stmtType, String s) {
        System.out.println("\n");
        System.out.print(stmtType);
        System.out.print(":");
        // Statements longer than 1000 characters are cut off so debug output stays readable.
        if( s.length() > 1000 ) {
            System.out.println(s.substring(0, 1000));
        }
        else {
            System.out.println(s);
        }
    }

    /**
     * Close the prepared statement.
     *
     * @param preparedStatement the statement to close
     */
    protected void closePreparedStatement( PreparedStatement preparedStatement )
    {
        if ( preparedStatement != null )
        {
            try
            {
                preparedStatement.close();
            }
            catch ( SQLException e )
            {
                //Ignore close exceptions
            }
        }
    }

    /**
     * Get the database product type for the current connection session.  We can get this value
     * using the JDBC metadata (getDatabaseMetaData()).  Mostly used to intelligently handle
     * variations in JDBC/SQL for the different types of databases supported in the service.
     * @param c connection to return product type on
     * @return product type as defined in Database object, see DBPRODUCT_XXX
     */
    public static int getDBProductType(Connection c)
    {
        //
        // See if we have anything connected
        //
        int type = DBPRODUCT_UNKNOWN;
        // Any failure while reading the metadata gives DBPRODUCT_UNKNOWN instead of an exception.
        // The product is matched by a substring of the upper-cased product name, checking Oracle,
        // then DB2, then MySQL.
        try
        {
            if(c == null)
                return type;

            DatabaseMetaData dmd = c.getMetaData();
            if(dmd == null)
                return type;

            String productName = dmd.getDatabaseProductName();
            if(productName == null)
                return type;

            productName = productName.toUpperCase();
            if(productName.indexOf("ORACLE") >= 0)
            {
                type = DBPRODUCT_ORACLE;
            }
            else if(productName.indexOf("DB2") >= 0)
            {
                type = DBPRODUCT_DB2;
            }
            else if(productName.indexOf("MYSQL") >= 0)
            {
                type = DBPRODUCT_MYSQL;
            }
            else
            {
                SysLog.logWarn(new IString(CLASS, 6246, "Unrecognized database product name: {0}", productName));
            }
        }
        catch(Throwable e)
        {
            type = DBPRODUCT_UNKNOWN;
        }

        return type;
    }

    /**
     * Return the version of the database.  Use the getDatabaseMetaData method to
     * get the version information.
     * @param c connection to return product version on
     * @return product version as a string .  Return empty string on errors.
     */
    public static String getDBProductVersion(Connection c)
    {

        // The version stays empty when the connection or metadata is null or the call fails. It
        // can still be null if the driver returns null.
        String version = "";

        if (c != null)
        {
            try
            {
                DatabaseMetaData dmd = c.getMetaData();

                if (dmd != null)
                {
                    version = dmd.getDatabaseProductVersion();
                }
            }
            catch (Throwable e)
            {
                // return an empty string on exceptions
            }
        }

        return version;
    }

    /**
     * Get the SQL that adds a column to a table.
     * @param tableName the qualified table name
     * @param columnName the new column name
     * @param columnType the new column type
     * @param nullable if false the column is declared NOT NULL
     * @return the SQL
     * @exception DBUtilsException if the type cannot be mapped
     */
    protected String getAddColumnSql(String tableName, String columnName, DatabaseColumnTypeEnum columnType, boolean nullable) throws DBUtilsException
    {
        String nullSpec = "";
        if(!nullable)
        {
            nullSpec = " NOT NULL";
        }
        return "ALTER TABLE " + tableName + " ADD " + columnName + " " + getDataBaseColumnTypeString(columnType) + nullSpec;
    }

    /**
     * Get the SQL that adds a NOT NULL column with a default value to a table.
     * @param tableName the qualified table name
     * @param columnName the new column name
     * @param columnType the new column type
     * @param defaultValue the default value, strings are quoted
     * @return the SQL
     * @exception DBUtilsException if the type cannot be mapped
     */
    protected String getAddColumnSql(String tableName, String columnName, DatabaseColumnTypeEnum columnType, Object defaultValue) throws DBUtilsException
    {
        String nullSpec = " NOT NULL";
        // Only String defaults are quoted. Any other value is added through its toString(), and
        // null becomes the literal text "null".
        if(defaultValue instanceof String)
        {
            defaultValue = getQuotedString((String)defaultValue);
        }
        return "ALTER TABLE " + tableName + " ADD " + columnName + " " + getDataBaseColumnTypeString(columnType) + nullSpec + " DEFAULT " + defaultValue;
    }

    protected String getDropColumnSql(String tableName, String columnName) throws DBUtilsException
    {
        return "ALTER TABLE " + tableName + " DROP COLUMN " + columnName;
    }

    protected String getRenameColumnSql(String tableName, String oldColumnName, String newColumnName, DatabaseColumnTypeEnum columnType) throws DBUtilsException
    {
        String dbTypeStr = getDataBaseColumnTypeString(columnType);
        return "ALTER TABLE " + tableName + " CHANGE COLUMN " + oldColumnName + " " + newColumnName + " " + dbTypeStr;
    }

    /**
     * Get the name of a database product type.
     * @param productType one of the DBPRODUCT_XXX values
     * @return the product name, "UNKNOWN" for unknown types
     */
    public static String getDBProductName(int productType)
    {
        switch (productType)
        {
        case DBPRODUCT_ORACLE:
            return "ORACLE";
        case DBPRODUCT_DB2:
            return "DB2";
        case DBPRODUCT_MYSQL:
            return "MYSQL";
        default:
            return "UNKNOWN";
        }
    }

    /**
     * Checks whether the column exists using the JDBC metadata.
     * @param connection the connection to use
     * @param tableName the protected table name
     * @param columnName the column name to look for
     * @return true if the column is found
     * @exception DBUtilsException if the metadata cannot be read
     */
    public boolean columnExist(Connection connection, String tableName, String columnName) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();
        }
        // The name passed to getColumns is qualified with the user name when the flag is set.
        String qualifiedTableName = getUserNameQualifiedTableName(tableName);
        ResultSet resultSet = null;
        try
        {
            resultSet = connection.getMetaData().getColumns(null, null, qualifiedTableName, columnName);
            if( !resultSet.next() )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(SQLException e)
        {
            throw wrapSqlExceptionAndThrow( e, qualifiedTableName, "column exists", "", "" );
        }
        finally
        {
            if ( resultSet != null )
            {
                try
                {
                    resultSet.close();
                }
                catch (Throwable e)
                {
                }
            }
        }
    }

    /**
     * Checks whether the column has the given column type.
     * @param connection the connection to use
     * @param tableName the protected table name
     * @param columnName the column name to look for
     * @param columnType the expected column type
     * @return true if the column type matches
     * @exception DBUtilsException if the column type cannot be determined
     */
    public boolean columnExist(Connection connection, String tableName, String columnName, DatabaseColumnTypeEnum columnType) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();
        }
        String qualifiedTableName = getUserNameQualifiedTableName(tableName);
        try
        {
            // The column is compared by its mapped enum value, so two SQL types that map to the
            // same enum value count as a match.
            if(DatabaseColumnTypeEnum.sqlTypeToDatabaseColumnTypeEnum(getColumnDataType(connection, qualifiedTableName, columnName)).enumValue() == columnType.enumValue())
            {
                return true;
            }
            return false;
        }
        catch(SQLException e)
        {
            throw new DBUtilsException(e, new IString(CLASS, 75869, "Error determining column type."));
        }
    }

    public void addColumn(Connection connection, String tableName, String columnName, DatabaseColumnTypeEnum columnType, boolean nullable) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();
        }
        String qualifiedTableName = getUserNameQualifiedTableName(tableName);
        executeGeneralPreparedStatement(connection, qualifiedTableName, getAddColumnSql(qualifiedTableName, columnName, columnType, nullable), "add column", "");
    }

    public void addColumn(Connection connection, String tableName, String columnName, DatabaseColumnTypeEnum columnType, Object defaultValue) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();
        }
        String qualifiedTableName = getUserNameQualifiedTableName(tableName);
        executeGeneralPreparedStatement(connection, qualifiedTableName, getAddColumnSql(qualifiedTableName, columnName, columnType, defaultValue), "add column", "");
    }

    public void dropColumn(Connection connection, String tableName, String columnName) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();
        }
        String qualifiedTableName = getUserNameQualifiedTableName(tableName);
        executeGeneralPreparedStatement(connection, qualifiedTableName, getDropColumnSql(qualifiedTableName, columnName), "drop column", "");
    }

    public void renameColumn(Connection connection, String tableName, String oldColumnName, String newColumnName, DatabaseColumnTypeEnum columnType) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            tableName = tableName.toUpperCase();
        }
        String qualifiedTableName = getUserNameQualifiedTableName(tableName);
        executeGeneralPreparedStatement(connection, qualifiedTableName, getRenameColumnSql(qualifiedTableName, oldColumnName, newColumnName, columnType), "rename column", "");
    }

  /**
   * Create a new table.
   *
   * @param    connection            - database connection
   * @param    protectedTableName    - the non-user-qualified table name.
   * @param    columnNames           - new column names
   * @param    columnTypes           - new column types
   * @param    primaryKeyFlags       - a boolean for each column indicating if the column belongs to the primary key.
   * @param    nullableFlags         - a boolean for each column specifying which table columns allow NULLs
   * @exception DBUtilsException if an error occurs
   */
    public void createTable(Connection connection,
                            String protectedTableName,
                            String[] columnNames,
                            DatabaseColumnTypeEnum[] columnTypes,
                            boolean[] primaryKeyFlags,
                            boolean[] nullableFlags) throws DBUtilsException
    {
        if(requiresUpperCaseTableNames())
        {
            protectedTableName = protectedTableName.toUpperCase();
        }
        // The name is upper-cased if needed. The descriptor keeps the unqualified name, because
        // getUserNameQualifiedTableName runs while the SQL is generated.
        String qualifiedTableName = getUserNameQualifiedTableName(protectedTableName);
        SqlDescriptor sqlDescriptor = new SqlDescriptor( );
        sqlDescriptor.add( protectedTableName, columnNames );

        String createSql = getCreateTableSql( sqlDescriptor, columnTypes, primaryKeyFlags, nullableFlags );

        createTable( connection, qualifiedTableName, sqlDescriptor, createSql );
    }

    /**
     * Debug dump of object array
     * @param   o - Object array
     */
    private void printObjArray(Object[] o)
    {
        for(int i=0; i<o.length; i++)
        {
            Object currOb = o[i];
            if (currOb instanceof char[])
            {
                char [] currVal = (char[])currOb;
                if (currVal.length > 30)
                {
                    currOb =  "varchar(" + currVal.length + ")";
                }
                else
                {
                    currOb =  new String((char[])currOb);
                }
            }
            else if (currOb instanceof byte[])
            {
                byte [] currVal = (byte[])currOb;
                currOb =  "byte[" + currVal.length + "]";
            }
            System.out.print(" " +  currOb);
        }
        System.out.println();
    }

    /**
     * The base class does not look at a connection and always returns unknown. getAllowsNullString
     * therefore adds NULL only when a subclass overrides this method.
     */
    public int getDBProductType()
    {
        return DBPRODUCT_UNKNOWN;
    }


    /**
     * Get a tablespace to be used on a table.  This is used on the end of the CREATE TABLE sql and only
     * needs to be predictable for the GRANT operation on the table and does not need to be saved, and
     * may be overridden as needed.
     *
     * @param protectedTableName Protected tablename mutated to be the tablespace name
     * @return tablespace name mapping from the protectedTableName
     */
    public String getTableSpaceSqlSuffix(String protectedTableName)
    {
        String variantTableName = "";

        return variantTableName;
    }

    /**
     * Get the tablespace 32K table size from the DB2 database.
     *
     * @param c connection to do the query.
     * @return String name of the 32K tablespace.
     */
    public String getTableSpace32KName(Connection c) throws SQLException
    {
        String tablespace32KName = "";

        java.sql.Statement getDevStmt = c.createStatement();
        try
        {

        String getDevSql = "SELECT TBSPACE FROM SYSIBM.SYSTBSPACEAUTH WHERE TBSPACE LIKE '%SP1'";

        ResultSet rs = getDevStmt.executeQuery( getDevSql );

        if( rs.next() )
        {
            tablespace32KName = rs.getString(1);

            System.err.println( tablespace32KName );
        }
        }
        finally
        {
            getDevStmt.close();
        }

        return tablespace32KName;
    }

    public final static byte[] getByteArrayValue(Object in)
    {
        byte[] out = null;
        if (in instanceof byte[])
        {
            out = (byte[]) in;
        }
        else if (in instanceof String)
        {
            // Strings are encoded with the platform default charset.
            out = (((String)in).getBytes());
        }
        else
        {
            if (in == null)
                return null;
            String errorMsg = new String("null");
            if (in != null)
                errorMsg = in.getClass().getName();
            throw new RuntimeException( "getByteArrayValue() was passed object of type " + errorMsg +
                                  " and does not know how to convert it to " + "byte[]" );
        }

        return out;
    }


    public final static char[] getCharArrayValue(Object in)
    {
        char[] out = null;
        if (in instanceof char[])
        {
            out = (char[]) in;
        }
        else if (in instanceof String)
        {
            out = (((String)in).toCharArray());
        }
        else if (in == null)
            return null;
        else
        {
            String errorMsg = new String("null");
            if (in != null)
                errorMsg = in.getClass().getName();
            throw new RuntimeException( "getCharArrayValue() was passed object of type " + errorMsg +
                                  " and does not know how to convert it to " + "char[]" );
        }

        return out;
    }


    public final static String getStringValue(Object in)
    {
        String out = null;
        if (in instanceof String)
        {
            out = (String) in;
        }
        else if (in instanceof char[])
        {
            char[] inC = (char[]) in;
            out = new String(inC);
        }
        else if (in == null)
            return null;   //Null data, e.g. from LOB processing, stays null
        else
        {
            String errorMsg = new String("null");
            if (in != null)
                errorMsg = in.getClass().getName();
            throw new RuntimeException( "getStringValue() was passed object of type " + errorMsg +
                                  " and does not know how to convert it to " + "String" );
        }

        return out;
    }


    public final static Date getDateValue(Object in)
    {
        Date out = null;
        // A java.sql.Date or Timestamp is already a java.util.Date, so the first branch returns it
        // unchanged and the later branches are never reached.
        if (in instanceof Date)
        {
            out = (Date) in;
        }
        else if (in instanceof java.sql.Date)
        {
            java.sql.Date in_ = (java.sql.Date) in;
            out = new Date(in_.getTime());

        }
        else if(in instanceof java.sql.Timestamp)
        {
          java.sql.Timestamp in_ = (java.sql.Timestamp) in;
          out = new Date(in_.getTime());

        }
        else if (in == null)
            return null;
        else
        {
            String errorMsg = new String("null");
            if (in != null)
                errorMsg = in.getClass().getName();
            throw new RuntimeException( "getDateValue() was passed object of type " + errorMsg +
                                  " and does not know how to convert it to " + "java.util.Date" );
        }

        return out;
    }


    public final static Timestamp getTimestampValue(Object in)
    {
        Timestamp out = null;

        // A Timestamp is returned as it is. A java.util.Date becomes a Timestamp with the same
        // milliseconds.
        if (in instanceof Timestamp)
        {
            out = (Timestamp) in;
        }
        else if (in instanceof Date)
        {
            Date in_ = (Date) in;
            out = new Timestamp(in_.getTime());

        }
        else if (in instanceof java.sql.Date)
        {
            Date in_ = (Date) in;
            out = new Timestamp(in_.getTime());
        }
        else if (in == null)
            return null;
        else
        {
            String errorMsg = new String("null");
            if (in != null)
                errorMsg = in.getClass().getName();
            throw new RuntimeException( "getTimestampValue() was passed object of type " + errorMsg +
                                  " and does not know how to convert it to " + "java.sql.Timestamp" );
        }

        return out;
    }

    /**
     * From data base constraints e.g. boolean fields can be stored as number as well.
     * @param in object that needs to be converted to a boolean value
     * @return boolean value
     */
    public final static boolean getBooleanValue(Object in)
    {
        boolean out = false;
        // Accepts a Boolean, or any Number where zero is false and every other value is true. A
        // null value throws NullPointerException when it is unboxed. For a type that fits neither,
        // the original ClassCastException is thrown again.
        try{
          out = ((Boolean) in).booleanValue();
        }
        catch(ClassCastException cce)
        {
          //Verify if this is not a Java representation.
          try{
            Number tempNum = (Number)in;
            out = tempNum.intValue()==0 ? false : true;
          }
          catch(ClassCastException cce2) { throw cce;}
        }
        return out;
    }

    public final static byte getByteValue(Object in)
    {
        byte out = 0;
        // A null value throws NullPointerException, and a value that is not a Number throws
        // ClassCastException. Narrowing keeps only the low bits, so Integer 300 becomes byte 44.
        Number tempNum = (Number)in;
        out = tempNum.byteValue();
        return out;
    }

    public final static short getShortValue(Object in)
    {
        short out = 0;
        Number tempNum = (Number)in;
        out = tempNum.shortValue();
        return out;
    }

    public final static int getIntegerValue(Object in)
    {
        int out = 0;
        Number tempNum = (Number)in;
        out = tempNum.intValue();
        return out;
    }

    public final static long getLongValue(Object in)
    {
        long out = 0;
        Number tempNum = (Number)in;
        out = tempNum.longValue();
        return out;
    }

    public final static float getFloatValue(Object in)
    {
        float out = 0;
        Number tempNum = (Number)in;
        out = tempNum.floatValue();
        return out;
    }


    public final static double getDoubleValue(Object in)
    {
        double out = 0;
        Number tempNum = (Number)in;
        out = tempNum.doubleValue();
        return out;
    }

    public final static boolean getBooleanValue(Map hm, String key)
    {
        return getBooleanValue(hm.get(key));
    }

    public final static byte getByteValue(Map hm, String key)
    {
        return getByteValue(hm.get(key));
    }

    public final static short getShortValue(Map hm, String key)
    {
        return getShortValue(hm.get(key));
    }

    public final static int getIntegerValue(Map hm, String key)
    {
        return getIntegerValue(hm.get(key));
    }

    public final static long getLongValue(Map hm, String key)
    {
        return getLongValue(hm.get(key));
    }

    public final static float getFloatValue(Map hm, String key)
    {
        return getFloatValue(hm.get(key));
    }

    public final static double getDoubleValue( Map hm, String key)
    {
        return getDoubleValue(hm.get(key));
    }

    public final static byte[] getByteArrayValue(Map hm, String key)
    {
        return getByteArrayValue(hm.get(key));
    }

    public final static char[] getCharArrayValue(Map hm, String key)
    {
        return getCharArrayValue(hm.get(key));
    }

    public final static Boolean getBooleanObject(Object in)
    {
        Boolean out = null;
        try{
          // A null value passes the cast and is returned as null.
          out = (Boolean) in;
        }
        catch(ClassCastException cce)
        {
          //Verify if this is not a Java representation.
          try{
            Number tempNum = (Number)in;
            out = (tempNum.intValue()==0 ? Boolean.FALSE : Boolean.TRUE);
          }
          catch(ClassCastException cce2) { throw cce;}
        }
        return out;
    }

    public final static Byte getByteObject(Object in)
    {
        Byte out = null;
        Number tempNum = (Number)in;
        // An object of the exact type is returned unchanged. Any other Number is narrowed, and
        // null throws NullPointerException.
        if(tempNum instanceof Byte)
          out = (Byte)tempNum;
        else  
          out = new Byte(tempNum.byteValue());
        return out;
    }

    public final static Short getShortObject(Object in)
    {
        Short out = null;
        Number tempNum = (Number)in;
        if(tempNum instanceof Short)
          out = (Short)tempNum;
        else  
          out = new Short(tempNum.shortValue());
        return out;
    }

    public final static Integer getIntegerObject(Object in)
    {
        Integer out = null;
        Number tempNum = (Number)in;
        if(tempNum instanceof Integer)
          out = (Integer)tempNum;
        else  
          out = new Integer(tempNum.intValue());
        return out;
    }

    public final static Long getLongObject(Object in)
    {
        Long out = null;
        Number tempNum = (Number)in;
        if(tempNum instanceof Long)
          out = (Long)tempNum;
        else  
          out = new Long(tempNum.longValue());
        return out;
    }

    public final static Float getFloatObject(Object in)
    {
        Float out = null;
        Number tempNum = (Number)in;
        if(tempNum instanceof Float)
          out = (Float)tempNum;
        else  
          out = new Float(tempNum.floatValue());
        return out;
    }


    public final static Double getDoubleObject(Object in)
    {
        Double out = null;
        Number tempNum = (Number)in;
        if(tempNum instanceof Double)
          out = (Double)tempNum;
        else
          out = new Double(tempNum.doubleValue());
        return out;
    }

    public final static Boolean getBooleanObject(Map hm, String key)
    {
        return getBooleanObject(hm.get(key));
    }

    public final static Byte getByteObject(Map hm, String key)
    {
        return getByteObject(hm.get(key));
    }

    public final static Short getShortObject(Map hm, String key)
    {
        return getShortObject(hm.get(key));
    }

    public final static Integer getIntegerObject(Map hm, String key)
    {
        return getIntegerObject(hm.get(key));
    }

    public final static Long getLongObject(Map hm, String key)
    {
        return getLongObject(hm.get(key));
    }

    public final static Float getFloatObject(Map hm, String key)
    {
        return getFloatObject(hm.get(key));
    }

    public final static Double getDoubleObject( Map hm, String key)
    {
        return getDoubleObject(hm.get(key));
    }

    // Statement constants kept in an interface so they can be referenced here
    private interface Statement_Java14
    {
      int CLOSE_CURRENT_RESULT = 1;
      int KEEP_CURRENT_RESULT = 2;
      int CLOSE_ALL_RESULTS = 3;
      int SUCCESS_NO_INFO = -2;
      int EXECUTE_FAILED = -3;
      int RETURN_GENERATED_KEYS = 1;
      int NO_GENERATED_KEYS = 2;
    }


}
