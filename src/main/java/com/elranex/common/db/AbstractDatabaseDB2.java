package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public abstract class AbstractDatabaseDB2 extends Database {
    /** Class which uniquely identifies a resource bundle localized string */
    private static final transient Class CLASS = AbstractDatabaseDB2.class;

    /**
     * These are used when a caller passes a size of zero or less to the BLOB or CLOB column
     * strings, giving for example "BLOB(100000000)".
     */
    private static final long BLOB_SIZE = 100000000;
    private static final long CLOB_SIZE = 100000000;

    /**
     * Translate a ResultSet column value into a byte array.
     * @param rs ResultSet containing the value to translate.
     * @param columnIndex indicating which column in the ResultSet to retrieve a value.
     * @param scale SQL scale associated with column (for decimal numbers).
     * @return corresponding value.
     * @exception SQLException Thrown if an SQL error occurs.
     * @exception IOException Thrown if an I/O error occurs.
     * @see #setBlobValue(PreparedStatement, int, byte[])
     */
    @Override
    public byte[] getBlobValue(ResultSet rs, int columnIndex, int scale) throws SQLException, IOException {
        byte[] ba = null;
        ba = rs.getBytes(columnIndex);
        if (ba != null) {
            if (debugRead || debugBLOB) System.out.println("DB2: Get col " + columnIndex + " blob.len=" + ba.length);
        } else {
            if (debugRead || debugBLOB) System.out.println("DB2: Get col " + columnIndex + " blob.len=null");
        }
        return ba;
    }

    /**
     * Implementation for setting a byte[] into the prepared statement Blob Column.
     *
     * @param ps PreparedStatement in which to set value.
     * @param columnIndex index of column in the PreparedStatement to assign a value.
     * @param array the byte array to be written...
     *
     * @return InputStream to be closed after update is performed, or null if inapplicable.
     * @exception SQLException Thrown if an SQL error occurs.
     * @exception IOException Thrown if an I/O error occurs.
     * @see #getBlobValue(ResultSet, int, int)
     */
    @Override
    protected Object setBlobValueImpl(PreparedStatement ps, int columnIndex, byte[] array) throws SQLException, IOException {
        // A null array is stored as SQL NULL, while an empty array is stored as zero bytes, so the
        // two stay distinct.
        if (array == null) {
            if (debugWrite || debugBLOB) System.out.println("Set col " + columnIndex + " byte[] value NULL");
            ps.setNull(columnIndex, Types.BLOB);
        }
        else if (array.length == 0) {
            if (debugWrite || debugBLOB) System.out.println("Set col " + columnIndex + " Blob value (empty byte array)");
            ps.setBytes(columnIndex, array);
        }
        else {
            ps.setBytes(columnIndex, array);
            if (debugWrite || debugBLOB) System.out.println ("Set col " + columnIndex + " byte[] value " + "<...>" + " length="+array.length);
        }

        // No stream is opened here, so the caller has nothing to close after the update.
        return null;
    }

    /**
     * Returns a string representing a boolean column in the database.
     * @return SQL sub-clause representing the boolean type.
     */
    @Override
    public String getBooleanColumnString() {
        return "SMALLINT";
    }

    /**
     * Returns a string representing a CLOB column in the database.
     * @param dataSize indicating maximum number of character in clob (value of 0 to use system default).
     * @return SQL sub-clause representing the CLOB type.
     */
    @Override
    public String getClobColumnString(int dataSize) {
        // A size of zero or less falls back to CLOB_SIZE. For example, 0 gives "CLOB(100000000)"
        // and 500 gives "CLOB(500)".
        if (dataSize <= 0) return "CLOB(" + CLOB_SIZE + ")";
        return "CLOB(" + dataSize + ")";
    }
    /**
     * Returns a string representing a BLOB column in the database.
     * @param dataSize indicating maximum number of bytes in blob.
     * @return SQL sub-clause representing the BLOB type.
     */
    @Override
    public String getBlobColumnString(int dataSize) {
        if (dataSize <= 0) return "BLOB(" + BLOB_SIZE + ")";
        return "BLOB(" + dataSize + ")";
    }

    /**
     * Return SQL command fragment needed to create a binary (e.g. byte[]) column.
     * @param size 	column width (bytes).
     * @return SQL fragment.
     */
    @Override
    public String getBinaryColumnString(int size) {
        return "VARCHAR(" + size + ") FOR BIT DATA";
    }

    /**
     * These bit patterns sit just below the infinity pattern, so they are finite doubles that
     * stand in for NaN and the infinities. The values go down by one in the order NaN, +Inf, -Inf,
     * Max.
     */
    private static final double DB2NAN = Double.longBitsToDouble(9218868420047536128L);
    private static final Double DB2DOUBLENAN = new Double(DB2NAN);
    private static final double DB2POSINFINITY = Double.longBitsToDouble(9218868420047536127L);
    private static final Double DB2DOUBLEPOSINFINITY = new Double(DB2POSINFINITY);
    private static final double DB2NEGINFINITY = Double.longBitsToDouble(9218868420047536126L);
    private static final Double DB2DOUBLENEGINFINITY = new Double(DB2NEGINFINITY);
    private static final double DB2MAX = Double.longBitsToDouble(9218868420047536125L);
    private static final Double DB2DOUBLEMAX = new Double(DB2MAX);
    /**
     * This is a plain literal rather than the negation of DB2MAX, unlike the Derby and HSQL
     * classes.
     */
    private static final double DB2MIN = -1.7976E308;
    private static final Double DB2DOUBLEMIN = new Double(DB2MIN);

    /**
     *  Returns the representation of a Double 'NaN' for this database
     *  @return The representation of the value of a Double 'NaN' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getNaNDouble() { return DB2DOUBLENAN;  }

    /**
     *  Returns the representation of a Double 'PositiveInfinity' for this database
     *  @return The representation of the value of a Double 'PositiveInfinity' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getPosInfinityDouble() {
        return DB2DOUBLEPOSINFINITY;
    }

    /**
     *  Returns the representation of a Double 'NegativeInfinity' for this database
     *  @return The representation of the value of a Double 'NegativeInfinity' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getNegInfinityDouble() {
        return DB2DOUBLENEGINFINITY;
    }

    /**
     *  Returns the representation of a Double 'Max' for this database
     *  @return The representation of the value of a Double 'Max' for this database
     *  @see Double#longBitsToDouble(long)
     */
    @Override
    public Double getMaxDouble() {
        return DB2DOUBLEMAX;
    }

    /**
     * @return Min double constant.
     */
    @Override
    public Double getNegMaxDouble() {
        return DB2DOUBLEMIN;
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
        // codes[i] and states[i] form a pair, so both arrays must keep the same length and order.
        // A match needs both the error code and the SQL state.
        int[] codes = {
                -301, -204, -204, -727
        };
        String[] states = {
                "07006", "42S02", "42704", "56098"
        };
        // A null SQL state never matches, because equals is called on the array entry and not on
        // the state.
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && states[i].equals(state))
                return true;
        return false;
    }

    /**
     *  Returns whether the specified SQLException is created by this database or one of it's drivers
     *  when the object (table) being created already exist in the database.
     *  @return Returns <code>true</code> if the table already exists
     *  @param e The exception to check
     */
    @Override
    public boolean isExceptionTableAlreadyExist(SQLException e) {
        // DB2 can return 2 different error codes and sqlStates upon encountering a table that
        // already exists, so both are fine.
        int code = e.getErrorCode();
        String state = e.getSQLState();
        int[] codes = {
                -601, -601
        };
        String[] states = {
                "42S01", "42710"
        };
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && (states[i].equals(state)))
                return (true);
        return (false);
    }

    /**
     * Return true if the given exception is a "duplicate key" error on the given SQLException
     *
     * @param e The exception to be checked.
     * @return <code>true</code> if the exception signals a duplicate key error.
     */
    @Override
    public boolean isExceptionDuplicateKey(SQLException e) {
        int code = e.getErrorCode();
        String state = e.getSQLState();
        int[] codes = {
                -803
        };
        String[] states = {
                "23505"
        };
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && (states[i].equals(state)))
                return (true);
        return (false);
    }

    /**
     * Obtains all of the tables that match the pattern
     * @param conn the connection to the database
     * @param tblpattern the name of the table(s) to match (can contain '%' for wildcard)
     * @return The array of tables that match the pattern.
     * @throws DBUtilsException if an SQL error occurs
    */
    @Override
    public ArrayList getTables(final Connection conn, String tblpattern)
    throws DBUtilsException {
        final ArrayList result = new ArrayList();
        final String[] types = {"TABLE"};
        // A null pattern matches every table.
        if(tblpattern == null) tblpattern = "%";
        ResultSet rs=null;
        try {
            final DatabaseMetaData dbmd = conn.getMetaData();
            String catalog = "";
            // The empty catalog string and the "%" schema pattern are passed through to
            // DatabaseMetaData.getTables.
            rs= dbmd.getTables(catalog,"%", tblpattern, types);
            while (rs.next())
                result.add(rs.getString("TABLE_NAME"));
        } catch (SQLException sqle) {
            throw new DBUtilsException(sqle, new IString(CLASS, 51487, "Error in getTables({0}) call.",
                    tblpattern != null ? tblpattern : ""));
        }
        finally
        {
            // Close failures are ignored so that they do not hide the result or the original
            // exception.
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception e ) {}
        }
        return result;
    }

    /**
     * Gets the ResultSet for the metadata used to determine the data type for a column in the
     * destination table.
     */
    @Override
    protected ResultSet getColumnDataTypeResultSet(Connection conn, String tableName) throws SQLException {
        ResultSet rsDestinationColumns = null;
        DatabaseMetaData metaData = conn.getMetaData();
        String catalog = null;
        String schema = null;
        String columns = "%";
        rsDestinationColumns = metaData.getColumns(catalog, schema, tableName, columns);
        return rsDestinationColumns;
    }

    /**
     * Gets the String which specifies a deletion of all of the records from the table in question.
     */
    @Override
    protected String getEmptyTableSQL(Connection conn, String tableName) {
        String sql = "delete from "+tableName;
        return sql;
    }

    /**
     * Return Default product type to use with getDBName for creating DBUtils.
     */
    @Override
    public int getDBProductType() {
        return 2;
    }

    @Override
    public String getTableSpaceSqlSuffix(final String tableSpace) {
        if (tableSpace == null || tableSpace.length() == 0)
            return "";
        else
            return " IN " + tableSpace;
    }

    @Override
    public String getIndexAllowReverseScans() {
        return " ALLOW REVERSE SCANS";
    }

    /**
     * The DB2 implementation of deleteRows needs to go through a select first.
     */
    @Override
    public int deleteRows(Connection conn, String tableName, String tableName2, String filterSql,
            int numrecs, Object... param) throws DBUtilsException {

        // A null filter deletes without a WHERE clause, and any other filter is prefixed with
        // "WHERE ".
        if (filterSql == null) filterSql = "";
        else filterSql = "WHERE " + filterSql;

        String fetchFirst = "FETCH FIRST " + numrecs + " ROWS ONLY";
        // A numrecs below 1 drops the row limit, so every row matching the filter is deleted.
        if (numrecs < 1) {
            fetchFirst = "";
        }
        // The delete goes through a limited subselect, for example "DELETE FROM (SELECT 1 FROM T
        // WHERE x=? FETCH FIRST 10 ROWS ONLY)".
        return deleteRowsImpl(conn,tableName,"DELETE FROM ("+
                "SELECT 1 FROM " + tableName + " " + filterSql + " " + fetchFirst + ")", param, numrecs);
    }

    /**
     * Determine if the database option CURSORHOLD_OVERCOMMIT = FALSE must be set when a connection
     * to the database is established.
     * @return <code>true</code> if the database option must be set which prevents cursors from remaining
     * open after a commit is performed.
     * @throws DBUtilsException if there is a problem determining whether the option must be set.
     */
    @Override
    public boolean getCursorHoldOverCommitMustBeRequested(Connection con) throws DBUtilsException {
        final boolean mustBeRequested;
        try {
            // The option is needed only when the driver's default holdability keeps cursors open
            // over a commit.
            mustBeRequested = con.getMetaData().getResultSetHoldability() == ResultSet.HOLD_CURSORS_OVER_COMMIT;
        }
        catch (SQLException ex) {
            throw new DBUtilsException(ex);
        }

        return mustBeRequested;
    }

    @Override
    public String getSchemaNameForTable(Connection con, String tableName) throws DBUtilsException {
        // Quotes are doubled so the name stays inside the SQL string literal
        final String escapedName = tableName != null ? tableName.replace("'", "''") : null;
        final String sql = "SELECT tabschema from syscat.tables where tabname = '"+escapedName+"'";
        return executeSingleStringValueReturnSqlStatement(con, sql);
    }

    @Override
    public boolean indexExist(Connection con, String indexName) throws DBUtilsException {
        String table = "SYSIBM.SYSINDEXES";
        // The name is upper-cased before it is escaped and compared with NAME in
        // SYSIBM.SYSINDEXES.
        if (requiresUpperCaseTableNames())
            indexName = indexName.toUpperCase();
        // Quotes are doubled so the name stays inside the SQL string literal
        String escapedName = indexName != null ? indexName.replace("'", "''") : null;
        String criteria = "WHERE NAME = '"+escapedName+"'";

        try {
            // Any row with a matching name counts as the index existing.
            return getRowCount(con,table,criteria) != 0;
        } catch (DBUtilsException e) {
            throw e;
        }
    }
}
