package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database support for MS Access, with limited functionality.
 */
public class AbstractDatabaseMsAccess extends Database {
    /** Class which uniquely identifies a resource bundle localized string */
    private static final transient Class CLASS = AbstractDatabaseMsAccess.class;

    /** Following is used to place in db */
    private static final double FIPERNAN = Double.longBitsToDouble(9218868437227405311L);
    /**
     * These bit patterns differ from the DB2, Derby and HSQL ones. They are also finite doubles
     * just below infinity, going down by one in the order NaN, +Inf, -Inf, Max.
     */
    private static final Double DOUBLENAN = new Double(FIPERNAN);
    private static final double FIPERPOSINFINITY = Double.longBitsToDouble(9218868437227405310L);
    private static final Double DOUBLEPOSINFINITY = new Double(FIPERPOSINFINITY);
    private static final double FIPERNEGINFINITY = Double.longBitsToDouble(9218868437227405309L);
    private static final Double DOUBLENEGFINITY = new Double(FIPERNEGINFINITY);

    /** Following is used to keep track of and interpret values in db */
    private static final double FIPERMAX = Double.longBitsToDouble(9218868437227405308L);
    private static final Double FIPERDOUBLEMAX = new Double(FIPERMAX);
    private static final Double FIPERDOUBLENEGMAX = new Double(-1*FIPERDOUBLEMAX.doubleValue());

    public AbstractDatabaseMsAccess() {
        super();
        // A maximum batch size of 0 goes with supportsBatchUpdates returning false for this
        // database.
        setMaxBatchSize( 0 );
    }

    @Override
    public boolean supportI18n () { return (false); }

    /**
        Return a "lightweight" DB query to get the count of the rows in a table.
        @param  tablename      Fully-qualified table name.
        @return A db query string for getting the count of a table.
    */
    @Override
    public String  getRowCountSql (String tablename) throws DBUtilsException {
        StringBuffer    sb = new StringBuffer () ;
        sb.append("SELECT count(1) FROM ");
        // The table name is wrapped in square brackets, for example "SELECT count(1) FROM [My
        // Table]".
        sb.append("[");
        sb.append(tablename);
        sb.append("]");
        return sb.toString() ;
    }

    /**
     * Does nothing for this database.
     */
    @Override
    public void setQualifyTableNames(boolean i) {
    }

    /**
     * Access does not support null in a CLOB
     *
     * @return <code>false</code>
     */
    @Override
    public boolean clobSupportsInsertNull() { 
    	return false;
    }

    /**
     * Access does not support empty strings in a CLOB
     * 
     * @return <code>false</code>
     */
    @Override
    public boolean clobSupportsInsertEmptyString() {
        return false;
    }

    /**
     * Access does not support batch updates
     *
     * @return <code>false</code>
     */
    @Override
    public boolean supportsBatchUpdates(Connection con) throws DBUtilsException {
	    return false;
    }

    /**
	 * @see Database#deleteRows
	 */
	@Override
	public int deleteRows(Connection conn, String tableName, String tableName2, 
 			String filterSql, int numrecs, Object... param) throws DBUtilsException {
	    // not implemented in MSAccess
	    throw new DBUtilsException (new IString(CLASS, 43898, "Not implemented"));
	}

	/**
     * Access does not support writing an empty value as a Blob's value.
     * <br>
     * @return <code>false</code>
     */
    @Override
    protected boolean blobSupportsInsertEmptyString() {return (false);}

    /**
     * Access does not support writing null as a Blob's value.
     * <br>
     * @return <code>false</code>
     */
    @Override
    protected boolean blobSupportsInsertNull() {return (false);}

    @Override
    protected Object setClobValueImpl(PreparedStatement ps, int columnIndex, String s) throws SQLException, IOException {
        final Reader r;
        // The value is wrapped before writing, because Access rejects null and empty CLOB values
        // and getClobValue unwraps it again.
        String sValue = wrapClobValue(s);
        // The encoding uses the platform default charset both here and in the reader. The length
        // passed is the character count the reader yields, which can differ from the byte count
        // when there are multibyte characters.
        byte bytes[] = sValue.getBytes();
        ByteArrayInputStream in = null;
        in = new ByteArrayInputStream(bytes);
        r = new InputStreamReader(in);

        ps.setCharacterStream(columnIndex, r, new String(bytes).length());

        if (debugWrite || debugCLOB) System.out.println ("MsAccess: Set col " + columnIndex + " Clob value " + "<" + sValue + "> " + "length="+((sValue != null) ? Integer.toString(sValue.length()) : "null"));
        // The caller closes the returned stream after the update.
        return (in);
    }

    /**
     * Translate a ResultSet column value into a String.
     * @param rs ResultSet containing the value to translate.
     * @param columnIndex indicating which column in the ResultSet to retrieve a value.
     * @param scale SQL scale associated with column (not used).
     * @return corresponding value.
     * @exception SQLException Thrown if an SQL error occurs.
     * @exception IOException Thrown if an I/O error occurs.
     * @see Database#setClobValue(PreparedStatement, int, String)
     */
    @Override
    public String getClobValue (ResultSet rs, int columnIndex, int scale) throws SQLException, IOException {
        // A null stream reads as an empty string, which is then unwrapped.
        StringBuffer sb = new StringBuffer("");
        Reader r = rs.getCharacterStream(columnIndex);
        
        if (r != null) {
	        try {
	            char[] chars = new char[4096];
	            int read;
	            while ((read = r.read (chars)) != -1) {
	                sb.append (chars, 0, read);
	            }
	        }
	        finally {
	        	if (r != null) try { r.close(); } catch (IOException e)  {}
	        }
        }
        
        String result = sb.toString () ;
        result = unwrapClobValue (result) ; 
        if (debugRead || debugCLOB) System.out.println ("MsAccess: Get col " + columnIndex + " clob = " +  result);
        return (result) ;
    }
    /**
    * Translate a ResultSet column value into a byte array.
    * @param rs ResultSet containing the value to translate.
    * @param columnIndex indicating which column in the ResultSet to retrieve a value.
    * @param scale SQL scale associated with column (for decimal numbers).
    * @exception SQLException Thrown if an SQL error occurs.
    * @exception IOException Thrown if an I/O error occurs.
    * @see #setBlobValue(PreparedStatement, int, byte[])
    * @return The corresponding value; can be <code>null</code>.
    */
   @Override
   public byte[] getBlobValue(ResultSet rs, int columnIndex, int scale)
         throws SQLException, IOException {
      // Values are unwrapped on read to match the wrapping used when writing, because Access
      // accepts neither null nor empty BLOBs.
      byte[] bytes = unwrapBlobValue(rs.getBytes(columnIndex));
      if (bytes != null) {
         if (debugRead || debugBLOB) System.out.println("MsAccess: Get col " + columnIndex + " blob.len=" + bytes.length);
      } else {
         if (debugRead || debugBLOB) System.out.println("MsAccess: Get col " + columnIndex + " blob.len=null");
      }
      return bytes;
   }

    @Override
    public void setLongValue (PreparedStatement ps, int index, long value) throws SQLException, IOException
    {
        if (debugWrite) System.out.println ("MsAccess: Set col " + index + " long value " + value);
        // Longs are stored as doubles, so values above 2^53 in magnitude lose precision.
        ps.setDouble (index, (double)value) ;
    }

    @Override
    public void setFloatValue (PreparedStatement ps, int index, float value) throws SQLException, IOException
    {
        if (debugWrite) System.out.println ("MsAccess: Set col " + index + " float value " + value);
        ps.setDouble (index, (double)value) ;
    }

    /**
     * Returns a string representing a varchar column in the database.
     * @param dataSize indicating maximum number of characters in string.
     * @return SQL sub-clause representing the varchar type of the specified width.
     */
    @Override
    public String getVarCharColumnString(int dataSize) {
        // Widths over 255, which is getVarCharColumnMaxStringLength, become MEMO. For example, 300
        // gives "MEMO" and 100 gives "VARCHAR(100)".
        return ((dataSize > 255) ? "MEMO" : ("VARCHAR(" + dataSize + ")"));
    }

    /**
     * Returns the maximum number of characters in string.
     * @return max number of characters in string.
     */
    @Override
    public int getVarCharColumnMaxStringLength() {
        return (255);
    }

    /**
     * Returns a string representing a byte column in the database.
     * @return SQL sub-clause representing the byte type.
     */
    @Override
    public String getByteColumnString() {
        return "BYTE" ;
    }

    /**
     * Returns a string representing a long column in the database.
     * @return SQL sub-clause representing the long type.
     */
    @Override
    public String getLongColumnString() {
        return "NUMERIC" ;
    }

    /**
     * Returns a string representing a float column in the database.
     * @return SQL sub-clause representing the float type.
     */
    @Override
    public String getFloatColumnString() {
        return "DOUBLE" ;
    }

    /**
     * Returns a string representing a CLOB column in the database.
     * @param dataSize indicating maximum number of character in clob (value of 0 to use system default).
     * @return SQL sub-clause representing the CLOB type.
     */
    @Override
    public String getClobColumnString(int dataSize) {
        return ("MEMO");
    }

    /**
     * Returns a string representing a BLOB column in the database.
     * @param dataSize indicating maximum number of bytes in blob (value of 0 to use system default).
     * @return SQL sub-clause representing the BLOB type.
     */
    @Override
    public String getBlobColumnString(int dataSize) {
        return ("IMAGE");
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
        return FIPERDOUBLEMAX;
    }
    /**
     * @return Min double constant.
     */
    @Override
    public Double getNegMaxDouble() {
        return FIPERDOUBLENEGMAX;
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
        int codes[] = {-1305, -1811};
        String states[] = {"S0002", "S1000"};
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
        // The driver can report either of these combinations; both are checked.
        int codes[] = {-1811, -1303};
        String states[] = {"S1000","S0001"};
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
        // Only error code 0 together with the general state S1000 counts as a duplicate key.
        int codes[] = {0};
        String states[] = {"S1000"};
        for (int i=0; i<states.length; i++)
            if ((codes[i] == code) && (states[i].equals(state)))
                return (true);
        return (false);
    }
    @Override
    protected ResultSet getColumnDataTypeResultSet(Connection conn, String tableName) throws SQLException{
        ResultSet rsDestinationColumns = null;
        DatabaseMetaData metaData = conn.getMetaData();

        String catalog = null;
        String schema = null;
        String columns = "%";
        rsDestinationColumns = metaData.getColumns(catalog, schema, tableName, columns);
        return rsDestinationColumns;
    }
}
