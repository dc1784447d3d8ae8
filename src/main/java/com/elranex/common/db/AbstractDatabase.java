package com.elranex.common.db;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
   Abstract base class for the database support.  It converts Java values to and from
   JDBC prepared statements and result sets, maps column types to SQL column definitions
   and reads table and column metadata.  Subclasses supply the database-specific details.

   @see Database
*/
public abstract class AbstractDatabase {

    private static final transient Class CLASS = Database.class;

    public static final String FETCH_RESULT_SET = "Elranex.FetchResultSet.Object";

    /** flag to control whether code writes values read from db */
    protected boolean debugRead = false;

    /** flag to control whether this code selectively dumps values written into db */
    protected boolean debugWrite = false;

    /** flag for debugging batch operations */
    protected boolean debugBatch = false;

    /** flag to control whether this code writes sql statements */
    protected boolean debugSQL = false;

    /** flag to control whether this code prints BLOB read/write information */
    protected boolean debugBLOB = false;

    /** flag to control whether this code prints CLOB read/write information */
    protected boolean debugCLOB = false;

    /** flag to control whether this code prints exceptions before throwing them */
    protected boolean debugExceptions = false;
    protected boolean debugDumpExceptions = false;

    /** Value of the fiper.database.exceptionTypesFile system property */
    protected String exceptionTypesFile = null;

    /** flag to control whether this code times db calls **/
    protected boolean TIME_CALLS = false;

    private static final String NULL_MAGIC_STR = "Elranex.VALUE.null";
    private static final String EMPTY_MAGIC_STR = "Elranex.VALUE.empty";

    /**
     * The markers are stored as bytes from the platform default charset, and matched with
     * Arrays.equals when read back.
     */
    private static final byte[] NULL_MAGIC_BYTE_ARRAY = AbstractDatabase.NULL_MAGIC_STR.getBytes();
    private static final byte[] EMPTY_MAGIC_BYTE_ARRAY = AbstractDatabase.EMPTY_MAGIC_STR.getBytes();

    // Shared Double 0.0 value returned by getSmallestDouble
    private static final Double ZERO_DOUBLE = new Double(0.0d);

    /**
     * The upper bound on statements per batch. Subclasses change it through setMaxBatchSize.
     */
    private int maxBatchSize = 1000;

    /**
     * Multi Row Insert settings
     */
    private int maxMultiRowSize = 15;
    private boolean useMultiRowInsert = false;


    protected AbstractDatabase() {
        // enabled by SYSTEM properties setting
        String readFlag =  System.getProperty("fiper.database.debugRead");
        String writeFlag =  System.getProperty("fiper.database.debugWrite");
        String batchFlag =  System.getProperty("fiper.database.debugBatch");
        String sqlFlag =  System.getProperty("fiper.database.debugSql");
        String blobFlag =  System.getProperty("fiper.database.debugBLOB");
        String clobFlag =  System.getProperty("fiper.database.debugCLOB");
        String exceptionsFlag =  System.getProperty("fiper.database.debugExceptions");
        String dumpExceptionsFlag =  System.getProperty("fiper.database.debugDumpExceptions");
        String excTypesFile =  System.getProperty("fiper.database.exceptionTypesFile");
        String timeCallsFlag =  System.getProperty("fiper.database.timeCalls");

        exceptionTypesFile = excTypesFile;

        // Boolean.valueOf is true only for "true" in any letter case. Every other value, and an
        // unset property, leaves the flag false.
        if(readFlag != null)
            debugRead = Boolean.valueOf(readFlag).booleanValue();
        else debugRead = false;

        if(writeFlag != null)
            debugWrite = Boolean.valueOf(writeFlag).booleanValue();
        else debugWrite = false;

        if(batchFlag != null)
            debugBatch = Boolean.valueOf(batchFlag).booleanValue();
        else debugBatch = false;

        if(sqlFlag != null)
            debugSQL = Boolean.valueOf(sqlFlag).booleanValue();
        else debugSQL = false;

        if(blobFlag != null)
            debugBLOB = Boolean.valueOf(blobFlag).booleanValue();
        else debugBLOB = false;

        if(clobFlag != null)
            debugCLOB = Boolean.valueOf(clobFlag).booleanValue();
        else debugCLOB = false;

        if(exceptionsFlag != null)
            debugExceptions = Boolean.valueOf(exceptionsFlag).booleanValue();
        else debugExceptions = false;

        if(dumpExceptionsFlag != null)
            debugDumpExceptions = Boolean.valueOf(dumpExceptionsFlag).booleanValue();
        else debugDumpExceptions = false;

        // Left at its field default when the property is unset.
        if (timeCallsFlag != null)
            TIME_CALLS = Boolean.valueOf(timeCallsFlag).booleanValue();
    }


    /**
     * Committing while auto-commit is on is not allowed in JDBC, so this call only commits when
     * auto-commit is off.
     */
    public void commit(Connection con) throws SQLException {
        if (!con.getAutoCommit())
            con.commit();
    }

    public boolean supportI18n() { return true; }

    /** Indicates whether CLOB columns must be read through ResultSet.getClob(int columnIndex)
     *  rather than ResultSet.getString(int columnIndex).
     */
    protected boolean requiresClobRead() {
        return false;
    }

    protected boolean requiresBlobRead() {
        return false;
    }

    protected boolean clobSupportsInsertNull() {
        return true;
    }

    protected boolean clobSupportsInsertEmptyString() {
        return true;
    }

    protected String wrapClobValue(String value) {
        String retVal = value;

        if (value == null) {
            if (!clobSupportsInsertNull()) {
                retVal = AbstractDatabase.NULL_MAGIC_STR;
            }
        } else if (value.length() == 0) {
            if (!clobSupportsInsertEmptyString()) {
                retVal = AbstractDatabase.EMPTY_MAGIC_STR;
            }
        }

        return retVal;
    }

    protected String unwrapClobValue(String value) {
        String retVal = value;

        if (value != null) {
            // Convert back to the null inserted value (see wrapClobValue)
            if (!clobSupportsInsertNull() &&
                retVal.equals(AbstractDatabase.NULL_MAGIC_STR)) {
                retVal = null;
            } else if (!clobSupportsInsertEmptyString() &&
                       retVal.equals(AbstractDatabase.EMPTY_MAGIC_STR)) {
                retVal = "";
            }
        }

        return retVal;
    }

    /**
     * Returns the limit, in Java characters, on the lengths of Clob values that can
     * be inserted or updated using regular JDBC APIs.  A value of -1 indicates that
     * there is no limit imposed by these APIs.
     */
    protected int getClobWriteLimitWithoutSpecialClobWriter() {
        return -1;
    }

    protected boolean blobSupportsInsertNull() {
        return true;
    }

    protected boolean blobSupportsInsertEmptyString() {
        return true;
    }

    protected byte[] wrapBlobValue(byte[] value) {
        byte[] retVal = value;

        if (value == null) {
            if (!blobSupportsInsertNull()) {
                retVal = AbstractDatabase.NULL_MAGIC_BYTE_ARRAY;
            }
        } else if (value.length == 0) {
            if (!blobSupportsInsertEmptyString()) {
                retVal = AbstractDatabase.EMPTY_MAGIC_BYTE_ARRAY;
            }
        }

        return retVal;
    }

    protected byte[] unwrapBlobValue(byte[] str) {
        byte[] retVal = str;

        if (str != null) {
            // Convert back to the null inserted value (see wrapBlobValue)
            if (!blobSupportsInsertNull() &&
                Arrays.equals(retVal, AbstractDatabase.NULL_MAGIC_BYTE_ARRAY)) {
                retVal = null;
            } else if (!blobSupportsInsertEmptyString() &&
                       Arrays.equals(retVal, AbstractDatabase.EMPTY_MAGIC_BYTE_ARRAY)) {
                retVal = new byte[0];
            }
        }

        return retVal;
    }

    /**
     * Returns the limit, in bytes, on the lengths of Blob values that can
     * be inserted or updated using regular JDBC APIs.  A value of -1 indicates that
     * there is no limit imposed by these APIs.
     */
    protected int getBlobWriteLimitWithoutSpecialBlobWriter() {
        return -1;
    }

    /**
     * Enables or disables multi row inserts.
     */
    protected final void setUseMultiRowInsert(boolean value) {
        useMultiRowInsert = value;
    }

    protected final boolean isUseMultiRowInsert() {
        return useMultiRowInsert;
    }

    protected final void setMaxMultiRowSize(int value) {
        maxMultiRowSize = value;
    }

    protected final int getMaxMultiRowSize() {
        return maxMultiRowSize;
    }

    /** Sets the maximum batch size, which may differ between databases.
     **/
    protected void setMaxBatchSize(int value) {
        maxBatchSize = value;
    }

    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    protected boolean hasAs() {
        // default to no As keyword support
        return false;
    }

    /**
     * Indicates to the framework whether or not it should upper-case all
     * table names before using them in SQL statements.
     *
     * @return  true if the framework should upper-case table names,
     *          else false.
     */
    protected boolean requiresUpperCaseTableNames() {

        boolean returnValue = true;

        return(returnValue);
    }

    /**
     * Writes objs[i] into parameter i + offset, so offset is the JDBC parameter index of objs[0],
     * usually 1. dctem must have at least objs.length entries. Returns null or an ArrayList of
     * temporary streams or LOB objects, which the caller must hand to
     * releaseTemporaryInsertObjects once the statement has run.
     */
    public final Object setPreparedStatementValues(PreparedStatement pstmt, int offset, DatabaseColumnTypeEnum dctem[], Object[] objs, String sql)
            throws SQLException, DBUtilsException {

        ArrayList tempObjects = null;

        int index = -1;  // initialize to incorrect column index - 0 based
        try {
            for (int i = 0; i < objs.length; i++) {
                // Records the current position so the ClassCastException handler below can name
                // the column that failed.
                index = i;  // This is for diagnostic purposes
                // Type codes 0 to 13 must stay in step with the switch statements in
                // updateResultSetValue, extractFromSqlResultSetToHashMap and
                // getDataBaseColumnTypeString. Unknown codes are skipped here, which leaves that
                // parameter unset.
                switch (dctem[i].enumValue()) {
                    case 0: { // boolean
                        // Byte and Short values are also accepted; non-zero means true
                        try {
                            setBooleanValue(pstmt, (i + offset), ((Boolean) objs[i]).booleanValue());
                        } catch (ClassCastException ce) {
                            if(objs[i] instanceof Byte) {
                                setBooleanValue(pstmt, (i + offset), (((Byte)objs[i]).byteValue() != (byte)0));
                            }else if(objs[i] instanceof  Short) {
                                setBooleanValue(pstmt, (i + offset), (((Short)objs[i]).shortValue() != (short)0));
                            }else {
                               // Other types are rethrown so the outer handler can report every
                               // column's declared type and value.
                               throw ce;
                            }
                        }
                        break;
                    }
                    case 1: { // byte
                        try {
                            setByteValue(pstmt, (i + offset), (Byte) objs[i]);
                        } catch (ClassCastException ce) {//Cast to Byte is too strict.
                            if(objs[i] instanceof Short) {
                                // Narrows the Short to its low eight bits, so 300 is stored as 44.
                                setByteValue(pstmt, (i + offset), ((Short)objs[i]).byteValue());
                            }else {
                               throw ce;
                            }
                        }
                        break;
                    }
                    case 2: { // short
                        // Short, float and double columns take no null, since the value is unboxed
                        // or passed to getFiperDoubleValue.
                        setShortValue(pstmt, (i + offset), (Short) objs[i]);
                        break;
                    }
                    case 3: { // integer
                        Integer integer = (Integer) objs[i];
                        if (integer != null) {
                            setIntegerValue(pstmt, (i + offset), integer);
                        } else {
                            pstmt.setNull((i + offset), Types.INTEGER);
                        }
                        break;
                    }
                    case 4: { // long
                        Long longInt = (Long) objs[i];
                        if (longInt != null) {
                            setLongValue(pstmt, (i + offset), longInt);
                        } else {
                            pstmt.setNull((i + offset), Types.BIGINT);
                        }
                        break;
                    }
                    case 5: { // float
                        setFloatValue(pstmt, (i + offset), (Float) objs[i]);
                        break;
                    }
                    case 6: { // double
                        Double d = (Double) objs[i];
                        double dd = getFiperDoubleValue(d);
                        setDoubleValue(pstmt, (i + offset), dd);
                        break;
                    }
                    case 7: { // CLOB
                        // A non-null result is a temporary LOB object that must live until the
                        // statement has executed.
                        Object o = setClobValue(pstmt, (i + offset), (String) objs[i]);
                        if (o != null) {
                            if (tempObjects == null)
                                tempObjects = new ArrayList();
                            tempObjects.add(o);
                        }
                        break;
                    }
                    case 8:    // VARCHAR
                    case 13: { // ASCII VARCHAR
                        Object o = null;
                        char[] chars;
                        // Accepts either a String or a char[]. Any other type raises
                        // ClassCastException, which is reported below.
                        if (objs[i] instanceof String) {
                            chars = ((String) objs[i]).toCharArray();
                        } else {
                            chars = (char[]) objs[i];
                        }
                        // Length checks and the switch to CLOB storage for wide columns happen in
                        // setCharArrayValueTemplate, using the declared column width.
                        o = setCharArrayValueTemplate(dctem[i].length(), pstmt, (i + offset), chars);
                        if (o != null) {
                            if (tempObjects == null)
                                tempObjects = new ArrayList();
                            tempObjects.add(o);
                        }
                        break;
                    }
                    case 9: { // BLOB
                        Object o = setBlobValue(pstmt, (i + offset), (byte[]) objs[i]);
                        if (o != null) {
                            if (tempObjects == null)
                                tempObjects = new ArrayList();
                            tempObjects.add(o);
                        }
                        break;
                    }
                    case 10: { // date
                        // Either Date or java.sql.Date can be passed here
                        if (objs[i] == null) {
                          setSqlDateValue(pstmt, (i + offset), null);
                        } else if (objs[i] instanceof Date) {
                          Date dt = (Date) objs[i];
                          java.sql.Date sqlDate = new java.sql.Date(dt.getTime());
                          setSqlDateValue(pstmt, (i + offset), sqlDate);
                        } else if (objs[i] instanceof java.sql.Date) {
                          setSqlDateValue(pstmt, (i + offset), (java.sql.Date) objs[i]);
                        } else {
                          DBUtilsException dbe = new DBUtilsException(
                            new IString(CLASS, 28481, "Unrecognized Date class {0}", objs[i].getClass().getName()));
                              if (debugExceptions) System.out.println("DatabaseException: setPreparedStatementValues [throwing] " + dbe.toString());
                              if(debugDumpExceptions) printStackTrace(dbe);
                          throw dbe;
                        }
                        break;
                    }
                    case 11: { // timestamp
                        if (objs[i] == null){
                            setSqlTimestampValue(pstmt, (i + offset), null);
                        }else if (objs[i] instanceof Timestamp) {
                            setSqlTimestampValue(pstmt, (i + offset), (Timestamp) objs[i]);
                        }else if (objs[i] instanceof java.sql.Date) {
                            java.sql.Date trunDate = (java.sql.Date) objs[i];
                            setSqlTimestampValue(pstmt, (i + offset), new Timestamp(trunDate.getTime()));
                        } else if (objs[i] instanceof Date) {
                            java.util.Date utilDate = (java.util.Date) objs[i];
                            setSqlTimestampValue(pstmt, (i + offset), new Timestamp(utilDate.getTime()));
                        } else {
                            DBUtilsException dbe = new DBUtilsException(
                                    new IString(CLASS, 32097, "Unrecognized Timestamp class {0}", objs[i].getClass().getName()));
                            if (debugExceptions) System.out.println("DatabaseException: setPreparedStatementValues [throwing] " + dbe.toString());
                            if(debugDumpExceptions) printStackTrace(dbe);
                            throw dbe;
                        }
                        break;
                    }
                    case 12: { // binary
                        setBinaryValue(pstmt, (i + offset), (byte[]) objs[i]);
                        break;
                    }

                    default :
                        break;
                }
            }
        } catch (ClassCastException ce) {
             StringBuffer msg = new StringBuffer(200);

             msg.append("ClassCastException: SQL: ").append(sql).append("\n");
             msg.append("ClassCastException: There is a mismatch in column ").append(index + 1).
                 append(" between the declared ");
             msg.append("column type and the value to be inserted into the preparedStatement\n");

             for (int i = 0; i < objs.length; i++) {
                 msg.append("\tColumn ").append(i + 1).append(" is declared to expect type ");
                 String cname = "<null>";
                 if (objs[i] != null)
                     cname = objs[i].getClass().getName();

                 msg.append(dctem[i]).append(" and an object of type ").append(cname);
                 msg.append(" was passed with value = ").append(objs[i]).append("\n");
             }

             DBUtilsException dbme = new DBUtilsException(new IString(CLASS, -1, msg.toString()));
             if (debugExceptions) {
                 System.out.println("DatabaseException: setPreparedStatementValues [caught] " + ce.toString());
                 System.out.println("DatabaseException: setPreparedStatementValues [thrown] " + dbme.toString());
             }
             if(debugDumpExceptions) printStackTrace(ce);
             throw dbme;
        } catch (IOException ioe) {
            DBUtilsException dbme = new DBUtilsException(ioe);
            if (debugExceptions) {
                System.out.println("DatabaseException: setPreparedStatementValues [caught] " + ioe.toString());
                System.out.println("DatabaseException: setPreparedStatementValues [thrown] " + dbme.toString());
            }
            if(debugDumpExceptions) printStackTrace(ioe);
            throw dbme;
        }

        return tempObjects;
    }

    /** Release streams or other resources that were allocated as part of an insert/update
     *  to a preparedStatement when those values were not directly set into the preparedStatement.
     */
    public void releaseTemporaryInsertObjects(Object arg)
           throws SQLException, DBUtilsException {

        if (arg == null)
            return;

        Collection ts;
        // Wraps a single object so that both forms share one loop.
        if (!(arg instanceof Collection)) {
            ts = new ArrayList();
            ts.add(arg);
        } else
            ts = (Collection) arg;

        if (ts instanceof Collection) {

            Iterator iter = ts.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();

                // The caller is done with the preparedStatement, so close
                // the temporary streams that were handed to it.
                if (o instanceof InputStream) {
                    InputStream iston = (InputStream) o;
                    try {
                        // A failure to close is ignored so the remaining objects are still closed.
                        // Clob and Blob objects in the collection are neither closed nor freed
                        // here.
                        iston.close();
                    } catch (Exception x) {
                    }
                }
                else if (o instanceof Reader) {
                    Reader rs = (Reader) o;
                    try {
                        rs.close();
                    } catch (Exception x) {
                    }
                }
            }
        }

        return;
    }

    /**
     * Updates one column of the current row of an updatable result set. CLOB and BLOB columns are
     * refused, and unknown type codes are ignored.
     */
    protected void updateResultSetValue(ResultSet rs, String colName, Object value, DatabaseColumnTypeEnum colType)
             throws DBUtilsException, SQLException {

        switch (colType.enumValue()) {
            case 0: { // boolean
                // Numeric and boolean columns take no null, because the value is unboxed.
                rs.updateBoolean(colName, ((Boolean) value).booleanValue());
                break;
            }
            case 1: { // byte
                rs.updateByte(colName, ((Byte) value).byteValue());
                break;
            }
            case 2: { // short
                rs.updateShort(colName, ((Short) value).shortValue());
                break;
            }
            case 3: { // integer
                rs.updateInt(colName, ((Integer) value).intValue());
                break;
            }
            case 4: { // long
                rs.updateLong(colName, ((Long) value).longValue());
                break;
            }
            case 5: { // float
                rs.updateFloat(colName, ((Float) value).floatValue());
                break;
            }
            case 6: { // double
                Double d = (Double) value;
                double dd = getFiperDoubleValue(d);
                rs.updateDouble(colName, dd);
                break;
            }
            case 7: { // CLOB
                throw new DBUtilsException(new IString(CLASS, 80486,
                       "Query and Update row not supported on CLOB column type, column {0}.", colName));
            }
            case 8:    // VARCHAR
            case 13: { // ASCII VARCHAR
                // Accepts either a String or a char[]. Null is passed through as a SQL NULL.
                String s = null;
                if(value instanceof String) {
                    s = (String) value;
                }
                else if (value != null) {
                    char[] chars;

                    chars = (char[]) value;
                    s = new String(chars);
                }
                rs.updateString(colName, s);
                break;
            }
            case 9: { // BLOB
                throw new DBUtilsException(new IString(CLASS, 35664,
                       "Query and Update row not supported on BLOB column type, column {0}.", colName));
            }
            case 10: { // date
              // Accepts null, java.util.Date and java.sql.Date values
              java.sql.Date sqlDate = null;
              if (value != null) {
                if (value instanceof Date) {
                  java.util.Date dt = (java.util.Date) value;
                  sqlDate = new java.sql.Date(dt.getTime());
                } else if (value instanceof java.sql.Date) {
                  sqlDate = (java.sql.Date) value;
                } else {
                  DBUtilsException dbe = new DBUtilsException(
                      new IString(CLASS, 28481, "Unrecognized Date class {0}", value
                                  .getClass().getName()));
                  if (debugExceptions)
                      System.out.println(
                              "DatabaseException: setPreparedStatementValues [throwing] "
                               + dbe.toString());
                  if(debugDumpExceptions) printStackTrace(dbe);
                  throw dbe;
                }
              }
              rs.updateDate(colName, sqlDate);
              break;
            }
            case 11: { // timestamp
                // Only null or a Timestamp is accepted for this column.
                Timestamp timestamp = (Timestamp) value;
                if (value != null) {
                    if (value instanceof Timestamp) {
                         timestamp = (Timestamp)value;
                    } else {
                         DBUtilsException dbe = new DBUtilsException(
                                 new IString(CLASS, 32097, "Unrecognized Timestamp class {0}",
                                    value.getClass().getName()));
                         if (debugExceptions) System.out.println("DatabaseException: setPreparedStatementValues [throwing] " + dbe.toString());
                         if(debugDumpExceptions) printStackTrace(dbe);
                         throw dbe;
                    }
                }
                rs.updateTimestamp(colName, timestamp);
                break;
            }
            default :
                break;
        }
    }

    /**
       Reads the current row of an SQL result set into a map keyed by column name,
       using colTypes and dctem to convert each column.  The result set itself is stored
       under FETCH_RESULT_SET.  If includeTableName is set, every value is also stored
       under the key table.column.
    */

    public final void extractFromSqlResultSetToHashMap(ResultSet rs
           , String[] tables, String[] colNames, int[] colTypes
           , DatabaseColumnTypeEnum dctem[], HashMap out, boolean includeTableName)
                           throws DBUtilsException {

        int i = 0;
        Object columnValue;

        // Any previous content of out is discarded, so one map can be reused row after row.
        out.clear();
        // The result set is stored alongside the values so that callers holding only the map can
        // reach it; this key must not clash with a column name.
        out.put(AbstractDatabase.FETCH_RESULT_SET, rs);

        int sqlColumnNum=-1;

        try {
             // colTypes sets the number of columns read. colNames, dctem and, when
             // includeTableName is set, tables must be at least as long.
             int sz = colTypes.length;

             for (i = 0; i < sz; i++) {
                   DatabaseColumnTypeEnum t = dctem[i];
                   int colType = colTypes[i];
                   // JDBC columns are 1-based, so array index i reads column i + 1 and the select
                   // list order must match the arrays.
                   sqlColumnNum=i+1;
                   columnValue = null;
                   switch (t.enumValue()) {
                    case 0: { // boolean
                        // The primitive getters return 0 or false for SQL NULL, so null numeric
                        // and boolean columns appear in the map as zero values, not null.
                        boolean x = getBooleanValue(rs, i + 1, colType);
                        columnValue = new Boolean(x);
                        break;
                    }
                    case 1: { // byte
                        byte x = getByteValue(rs, i + 1, colType);
                        columnValue = new Byte(x);
                        break;
                    }
                    case 2: { // short
                        short x = getShortValue(rs, i + 1, colType);
                        columnValue = new Short(x);
                        break;
                    }
                    case 3: { // integer
                        int x = getIntegerValue(rs, i + 1, colType);
                        columnValue = new Integer(x);
                        break;
                    }
                    case 4: { // long
                        long x = getLongValue(rs, i + 1, colType);
                        columnValue = new Long(x);
                        break;
                    }
                    case 5: { // float
                        float x = getFloatValue(rs, i + 1, colType);
                        columnValue = new Float(x);
                        break;
                    }
                    case 6: { // double
                        double x = getDoubleValue(rs, i + 1, colType);
                        columnValue = getFiperDouble(x);

                        break;
                    }
                    case 7: { // CLOB
                        // Some drivers must read CLOBs through a Clob object, and others can read
                        // them as strings. Both paths undo the null and empty-string markers.
                        if(requiresClobRead()) {
                            // read through the Clob object
                            Clob cl = rs.getClob(i+1);
                            columnValue = getClobValue(cl);
                        } else {
                            // read as a string
                            columnValue = getClobValue(rs, i + 1, colType);
                        }
                        break;
                    }
                    case 8:  // VARCHAR
                    case 13: // ASCII VARCHAR
                        {
                            columnValue = getCharArrayValue(rs, i + 1, colType);
                            break;
                        }
                    case 9: { // BLOB
                        columnValue = getBlobValue(rs, i + 1, colType);
                        break;
                    }
                    case 10: { // date
                        java.sql.Date d = getSqlDateValue(rs, i + 1, colType);
                        columnValue = d;
                        break;
                    }
                    case 11: { // timestamp
                        Timestamp ts = getSqlTimestampValue(rs, i + 1, colType);
                        columnValue = ts;
                        break;
                    }
                    case 12: { // binary
                        byte[] binasdata = getBinaryValue(rs, i + 1, colType);
                        columnValue = binasdata;
                        break;
                    }
                    default:
                    {
                        DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 99549,
                                "TYPE Does not match anything expected type={0} colname={1}", t, colNames[i]));
                        if(debugExceptions) System.out.println("DatabaseException: extractFromSqlResultSetToHashMap " + dbe.toString());
                        if(debugDumpExceptions) printStackTrace(dbe);
                        throw dbe;

                    }//default

                }//switch


                //Default put
                out.put(colNames[i], columnValue);

                //Put column value with cnl = table.col if requested
                    if (includeTableName) {
                        // Every column needs a non-empty table name when qualified keys are
                        // requested; the check is made after the bare key has been stored.
                        if (tables[i] == null || tables[i].length() == 0) {
                            String errmsg = "Tables array either empty or zero length";
                            System.err.println(errmsg);
                            DBUtilsException dbe = new DBUtilsException(new IString(CLASS, 83284, errmsg));
                            if(debugExceptions) System.out.println("DatabaseException: extractFromSqlResultSetToHashMap " + dbe.toString());
                            if(debugDumpExceptions) printStackTrace(dbe);
                            throw dbe;
                        }

                        StringBuffer cnl = new StringBuffer(tables[i]);
                        cnl.append('.').append(colNames[i]);
                        out.put(cnl.toString(), columnValue);
                    }
             }//for

          } catch (Exception e) {
              StringBuffer msg = new StringBuffer();
              // sqlColumnNum is the 1-based column that failed, or -1 if the failure came before
              // the first column.
              msg.append("Column #").append(sqlColumnNum).append(" Index=").append(sqlColumnNum-1).append("\n");
              msg.append("Column Types\n");
              for (int z = 0; z < dctem.length; z++) {
                msg.append("\tColumnTypes[" + z + "] " + dctem[z] + "\n");
              }
              msg.append("SQL Types\n");
              for (int z = 0; z < colTypes.length; z++) {
                msg.append("\tDBTypes[" + z + "] " + colTypes[z] + "\n");
              }
              DBUtilsException dbe = new DBUtilsException(e, new IString(CLASS, 2236,
                   "Failed to read bytes from result set data stream, DiagInfo {0}",
                   msg.toString()));
       if (debugExceptions) {
         System.out.println("DatabaseException: extractFromSqlResultSetToHashMap [caught] "
                            + e.toString());
         System.out.println("DatabaseException: extractFromSqlResultSetToHashMap [thrown] "
                            + dbe.toString());
       }
       if (debugDumpExceptions) printStackTrace(dbe);
       throw dbe;
          }//try

    }//extractFromSqlResultSetToHashMap

    /**************************************************
     *  Specific data type conversions
     **************************************************/

    public void setBooleanValue(PreparedStatement pstmt, int index, boolean value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " boolean value "
                                                    + value);
        pstmt.setBoolean(index, value);
    }

    public boolean getBooleanValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        boolean valueOfCol = res.getBoolean(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" boolean = "+valueOfCol);
        return valueOfCol;
    }

    public void setByteValue(PreparedStatement pstmt, int index, byte value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " byte value "
                                                    + value);
        pstmt.setByte(index, value);
    }

    public byte getByteValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        byte valueOfCol = res.getByte(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" byte = "+valueOfCol);
        return valueOfCol;
    }

    public void setShortValue(PreparedStatement pstmt, int index, short value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " short value "
                                                    + value);
        pstmt.setShort(index, value);
    }

    public short getShortValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        short valueOfCol = res.getShort(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" short = "+valueOfCol);
        return valueOfCol;
    }

    public void setIntegerValue(PreparedStatement pstmt, int index, int value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " integer value "
                                                    + value);
        pstmt.setInt(index, value);
    }

    public int getIntegerValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        int valueOfCol = res.getInt(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" int = "+valueOfCol);
        return valueOfCol;
    }

    public void setLongValue(PreparedStatement pstmt, int index, long value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " long value "
                                                    + value);
        pstmt.setLong(index, value);
    }

    public long getLongValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        long valueOfCol = res.getLong(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" long = "+valueOfCol);
        return valueOfCol;
    }

    public void setFloatValue(PreparedStatement pstmt, int index, float value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " float value "
                                                    + value);
        pstmt.setFloat(index, value);
    }

    public float getFloatValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        float valueOfCol = res.getFloat(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" float = "+valueOfCol);
        return valueOfCol;
    }

    public void setDoubleValue(PreparedStatement pstmt, int index, double value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " double value "
                                                    + value);
        pstmt.setDouble(index, value);
    }

    public double getDoubleValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        double valueOfCol = res.getDouble(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" double = "+valueOfCol);
        return valueOfCol;
    }

    public void setSqlDateValue(PreparedStatement pstmt, int index, java.sql.Date value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " date value "
                                                    + value);
        pstmt.setDate(index, value);
    }

    public java.sql.Date getSqlDateValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        java.sql.Date valueOfCol = res.getDate(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" date = "+valueOfCol);
        return valueOfCol;
    }

    public void setSqlTimestampValue(PreparedStatement pstmt, int index, java.sql.Timestamp value)
                 throws SQLException, IOException {
        if (debugWrite) System.out.println("Set col " + index + " timestamp value "
                                                    + value);
        pstmt.setTimestamp(index, value);
    }

    public java.sql.Timestamp getSqlTimestampValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        java.sql.Timestamp valueOfCol = res.getTimestamp(columnNumber);
        if(debugRead) System.out.println("Get col " + columnNumber +" timestamp = "+valueOfCol);
        return valueOfCol;
    }

    /** Returns the length of the longest VARCHAR column in the database; columns longer than
     *  this are handled as CLOBs. Subclasses should override if necessary.
     */
    public int getVarCharColumnMaxStringLength() {
        return 32000;
    }

    /**
     * Returns a temporary object to release later when the value was stored as a CLOB, otherwise
     * null. A null value is always accepted.
     */
    public Object setCharArrayValueTemplate(int fieldMaxWidth, PreparedStatement pstmt, int index, char[] value)
                 throws SQLException, IOException {

        // A value longer than fieldMaxWidth is refused, not truncated. For example, 12 characters
        // into a width of 10 raises IOException.
        if ((value != null)  && (value.length > fieldMaxWidth)) {
            IOException ioe = new IOException(ResMgr.getMessage(Database.class, 43565,
                    "Database.setCharArrayValueTemplate: String argument to store ({0}) is longer than column width ({1})",
                                new Object[] { new Integer(value.length), new Integer(fieldMaxWidth)}));
            if (debugExceptions) System.out.println("DatabaseException: " + ioe.toString());
            if(debugDumpExceptions) printStackTrace(ioe);
            throw ioe;
        } else if (fieldMaxWidth > getVarCharColumnMaxStringLength()) {
            // treat char array of arbitrary long length as a CLOB
            if(value == null)
               return setClobValue(pstmt, index, null);
            else {
               // trim removes leading and trailing whitespace, so the stored CLOB can be shorter
               // than the input.
               String str = (new String(value)).trim();
               return setClobValue(pstmt, index, str);
            }
        } else {
            // normal path, within bounds of varchar data
            setCharArrayValueImpl(pstmt, index, value);
        }

        return null;
    }


    protected void setCharArrayValueImpl(PreparedStatement pstmt, int index, char[] value)
                 throws SQLException, IOException {
        if (value == null) {
            if (debugWrite) System.out.println("Set col " + index + " char[] value NULL");
            pstmt.setNull(index, Types.VARCHAR);
        } else {
            String s = new String(value);
            if (debugWrite) System.out.println("Set col " + index + " char[] value <" + s + ">");
            pstmt.setString(index, s);
        }
    }

    public String getCharArrayValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {

        String retVal = null;
        // VARCHAR fields wider than the VARCHAR limit are CLOB columns in the database, so they
        // are read the same way as CLOB columns.
        if (colType == Types.CLOB) {
            // treat as a CLOB in this case
            if(requiresClobRead()) {
                // read through the Clob object
                Clob cl = res.getClob(columnNumber);
                retVal = getClobValue(cl);
            } else {
                // read as a string
                retVal = getClobValue(res, columnNumber, colType);
            }
        }
        else {
            // normal path, even for LONGVARCHAR
            retVal = res.getString(columnNumber);
        }

        if (retVal != null) {

            // Marker strings are always turned back into null or "", whatever the support flags of
            // this database. A stored value equal to a marker therefore cannot be read back as
            // itself.
            if(retVal.toString().equals(AbstractDatabase.NULL_MAGIC_STR)){
                retVal = null;
            }else if(retVal.toString().equals(AbstractDatabase.EMPTY_MAGIC_STR)){
                retVal = "";
            }

            if(debugRead) System.out.println("Get col " + columnNumber +" char[] string = "+retVal);
        }

        if(debugRead) System.out.println("Get col " + columnNumber +" char[] string = "+retVal);
        return retVal;
    }

    public void setStringValue(PreparedStatement pstmt, int index, String value)
                 throws SQLException, IOException {
        if (value == null) {
            if (debugWrite) System.out.println("Set col " + index + " *String* value NULL");
            pstmt.setNull(index, Types.VARCHAR);
        } else {
            if (debugWrite) System.out.println("Set col " + index + " *String* value <" + value + ">");
            pstmt.setString(index, value);
        }
    }

    public String getStringValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        String valueOfCol = res.getString(columnNumber);

        if(debugRead) System.out.println("Get col " + columnNumber +" string = "+valueOfCol);
        return valueOfCol;
    }

    /**
     * Values of at least getClobWriteLimitWithoutSpecialClobWriter characters are written through
     * a Clob built by the subclass. Shorter values and null go through setClobValueImpl. The
     * returned Clob, or null, is the temporary object for releaseTemporaryInsertObjects.
     */
    public final Object setClobValue(PreparedStatement pstmt, int index, String value)
                 throws SQLException, IOException {

        {
            int capt = getClobWriteLimitWithoutSpecialClobWriter();
            // With the default limit of -1 this branch never runs. The null/empty markers are not
            // applied on this branch; a value this long is neither null nor empty whenever the
            // limit is above zero.
            if (capt != -1 && value != null && value.length() >= capt) {
                // Must get the clob object from the pstmt's Connection!
                java.sql.Clob clob = createPopulatedClobObject(pstmt.getConnection(), value);

                if (debugWrite || debugCLOB)
                    System.out.println("Set col " + index + " Clob*String* value<...> length=" + (value == null ? "null" : "" + value.length()));
                // Relies on the subclass having overridden createPopulatedClobObject. The default
                // returns null.
                pstmt.setClob(index, clob);
                return clob;
            }
        }

        return setClobValueImpl(pstmt, index, value);
    }

    /** Sets a Clob value as a String, or as NULL.  Used for values below the
     *  getClobWriteLimitWithoutSpecialClobWriter() limit.
     *
     * @return a temporary object to be released later by releaseTemporaryInsertObjects,
     * or null; this implementation always returns null
     */
    protected Object setClobValueImpl(PreparedStatement pstmt, int index, String value)
                 throws SQLException, IOException {
        Object retVal = null;
        // Null or "" becomes a marker string when this database cannot store it, so the read side
        // can tell them apart.
        String valToWrite = wrapClobValue(value);

        if (valToWrite == null) {
            if (debugWrite || debugCLOB) System.out.println("Set col " + index + " Clob*String* value NULL");
            pstmt.setNull(index, Types.CLOB);
        }
        else {

            int vl = valToWrite.length();
            if (debugWrite || debugCLOB) System.out.println("Set col " + index + " Clob*String* value <...> length=" + vl);

            pstmt.setString(index, valToWrite);
        }

        return retVal;
    }

  public String getClobValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {
        // Reads the CLOB as a string and turns markers back into null or "" per the support flags.
        String valueOfCol = res.getString(columnNumber);

        if(debugRead || debugCLOB) System.out.println("Get col " + columnNumber +" clob-string = "+valueOfCol);

        String valToWrite = unwrapClobValue(valueOfCol);

        return valToWrite;
    }

    /** Implementations should return an implementation specific Clob object,
     * fully populated and created on the given connection, for use with
     * PreparedStatement.setClob.
     *
     * By default this returns null.
     */
    protected Clob createPopulatedClobObject(Connection connection,
                                             String str) throws SQLException,
                                                                IOException {
      return null;
    }
    
    /** Get the content of the Clob as a String. This method is intended to
     * be used with Clob objects returned as part of a SQL query.
     */
    protected String getClobValue(Clob clob) throws SQLException, IOException {
        if (clob == null) {
            return null;
        } else {
            // JDBC Clob positions start at 1. The length is cast to int, so the whole value is
            // read in one call.
            String str = clob.getSubString(1, (int)clob.length());
            return unwrapClobValue(str);
        }
    }

    /**
     * Sets a Blob value.  Values at or above getBlobWriteLimitWithoutSpecialBlobWriter()
     * are set through a populated Blob object; others through setBlobValueImpl.
     *
     * @return a temporary object to be released later by releaseTemporaryInsertObjects, or null
     */

    public final Object setBlobValue(PreparedStatement pstmt, int index, byte[] value) throws SQLException, IOException {

        // Values of at least getBlobWriteLimitWithoutSpecialBlobWriter bytes go through a
        // subclass-built Blob. The default limit of -1 always uses setBlobValueImpl.
        int capt = getBlobWriteLimitWithoutSpecialBlobWriter();
        if (capt != -1 && value != null && value.length >= capt) {
              // Must get the blob object from the pstmt's Connection!
              Blob blob = createPopulatedBlobObject(pstmt.getConnection(), value);

              if (debugWrite || debugBLOB) System.out.println("Set col " + index + " byte[] value <...> length=" +
                      (value == null ? "null" : "" + value.length));
              pstmt.setBlob(index, blob);

              return blob;
        }
        else
            return setBlobValueImpl(pstmt, index, value);
      }

    protected Object setBlobValueImpl(PreparedStatement pstmt, int index, byte[] value) throws SQLException, IOException {
        // Null or an empty array becomes a marker byte array when this database cannot store it.
        value = wrapBlobValue(value);
        if (value == null) {
            if (debugWrite || debugBLOB) System.out.println("Set col " + index + " byte[] value NULL");
            pstmt.setNull(index, Types.BLOB);
        } else {
            if (value.length == 0)  {
              if (debugWrite || debugBLOB) System.out.println("Set col " + index + " Blob value (empty byte array)");
              // An empty array is written directly, because a stream of length 0 is not used.
              pstmt.setBytes(index, value);
            }
            else {
              InputStream tempBufferByte = new ByteArrayInputStream(value);
              // For a fresh ByteArrayInputStream, available() equals value.length, so the declared
              // stream length matches the data.
              pstmt.setBinaryStream(index, tempBufferByte, tempBufferByte.available());
              if (debugWrite || debugBLOB) System.out.println("Set col " + index + " byte[] value <...> length=" +
                      (value == null ? "null" : "" + value.length));

              // clean up done later
              return tempBufferByte;
            }
       }

       return null;
    }

    public byte[] getBlobValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {

        // A null Blob means SQL NULL and leaves valueOfCol null.
        Blob blob = res.getBlob(columnNumber);
        byte[] valueOfCol = null;

        if (blob != null) {
          long length = blob.length();
          InputStream is = null;
          try {
            is = blob.getBinaryStream();
            // The length is cast to int, so one array holds the whole value.
            valueOfCol = new byte[(int)length];
            // a single read may return fewer bytes than requested
            int offset = 0;
            while (offset < valueOfCol.length) {
              // A single read may return fewer bytes than requested, so the loop continues until
              // the array is full or the stream ends. An early end leaves the rest as zeros.
              int count = is.read(valueOfCol, offset, valueOfCol.length - offset);
              if (count < 0)
                break;
              offset += count;
            }
          } finally {
            if (is != null) {
              try {
                is.close();
              } catch(IOException ioe) {
              }
            }
          }
        }

        // Turns marker byte arrays back into null or an empty array per the support flags.
        byte[] valToWrite = unwrapBlobValue(valueOfCol);

        if (valToWrite != null)
          {
           if(debugRead || debugBLOB) System.out.println("Get col " + columnNumber +" blob.len=" +valToWrite.length);
          }
        else { if(debugRead || debugBLOB) System.out.println("Get col " + columnNumber +" blob.len=null");
             }
        return valToWrite;
    }

    /** Implementations should return an implementation specific Blob object,
     * fully populated and created on the given connection, for use with
     * PreparedStatement.setBlob.
     *
     * By default this returns null.
     */
    protected Blob createPopulatedBlobObject(Connection connection,
                                             byte[] value) throws SQLException,
                                                                IOException {
      return null;
    }
    
    /** Get the content of the Blob as a byte array. This method is intended to
     * be used with Blob objects returned as part of a SQL query.
     */
    protected byte[] getBlobValue(Blob blob) throws SQLException, IOException {
        if (blob == null) {
            return null;
        } else {
            // JDBC Blob positions start at 1. The whole value is read in one call.
            byte[] output = blob.getBytes(1, (int)blob.length());
            return unwrapBlobValue(output);
        }
    }

    /**
     * Sets a binary (byte array) column value directly with setBytes, or NULL.
     */
    protected void setBinaryValue(PreparedStatement pstmt, int index, byte[] value) throws SQLException, IOException {
        // Binary columns use the same marker arrays as BLOBs, so getBinaryValue can undo them.
        value = wrapBlobValue(value);
        if (value == null) {
            if (debugWrite || debugBLOB) System.out.println("Set col " + index + " byte[] value NULL");
            pstmt.setNull(index, Types.BINARY);
        } else {
            if (value.length == 0)  {
              if (debugWrite || debugBLOB) System.out.println("Set col " + index + " Blob value (empty byte array)");
              pstmt.setBytes(index, value);  // treat as byte[] value
            } else {
                pstmt.setBytes(index, value);
                if (debugWrite || debugBLOB) System.out.println("Set col " + index + " byte[] value <...> length=" +
                        (value == null ? "null" : "" + value.length));
            }
        }
    }

    public byte[] getBinaryValue(ResultSet res, int columnNumber, int colType)
                 throws SQLException, IOException {

      // Undoes the marker arrays written by setBinaryValue.
      byte valToWrite[] = unwrapBlobValue(res.getBytes(columnNumber));

        if (valToWrite != null)
          {
           if(debugRead || debugBLOB) System.out.println("Get col " + columnNumber +" blob.len=" +valToWrite.length);
          }
        else { if(debugRead || debugBLOB) System.out.println("Get col " + columnNumber +" blob.len=null");
             }
        return valToWrite;

    }

    /**
       Converts a double read from the database back to a Double, mapping the database's
       NaN and infinity stand-ins to the Java values.  This is the inverse of
       getFiperDoubleValue.
     */

    public Double getFiperDouble(double dd) {
        Double d = null;

        d = new Double(dd);

        if (d.equals(getNaNDouble())) {
            d = new Double(Double.NaN);
        } else if (d.equals(getPosInfinityDouble())) {
            d = new Double(Double.POSITIVE_INFINITY);
        } else if (d.equals(getNegInfinityDouble())) {
            d = new Double(Double.NEGATIVE_INFINITY);
        }

        return d;
    }

    public double getFiperDoubleValue(Double d) {

        double val = 0.0;

        // Map NaN, infinities, out-of-range and too-small values to the values
        // this database can store.

        if (d.isNaN()) {
            val = getNaNDouble();
        } else if (d.isInfinite()) {
            if (d.equals(new Double(Double.POSITIVE_INFINITY))) {
                val = getPosInfinityDouble();
            } else {
                val = getNegInfinityDouble();
            }
        } else {
            // NaN and infinities are already handled above, so compareTo here only orders finite
            // values.
            int comp = d.compareTo(getMaxDouble());
            int comp2 = d.compareTo(getNegMaxDouble());

            if ((comp < 0) && (comp2 >= 0)) {
              // Worked example: with a smallest double of 1e-300, -1e-310 is written as -1e-300.
              // Zero itself is never replaced.
              if(valueTooSmallForDBToStore(d))
              {
                if(d < 0)
                  val = -getSmallestDouble();
                else
                  val = getSmallestDouble();
              }
              else
                val = d;
            } else {
                val = getNaNDouble();
            }
        }

        return val;
    }

    /**
       A value is treated as too small for db to store by comparing
       the absolute values of this number and the smallest double for this database.
       If this value is greater than zero and less than the smallest value the db can
       store (after comparing absolute values) then it is collapsed to the
       smallest double that can be stored.
    */
    private boolean valueTooSmallForDBToStore(Double d)
    {
      double absval = Math.abs(d.doubleValue());
      double smallabsval = Math.abs(getSmallestDouble().doubleValue());

      // Zero is not "too small". With the default smallest value of 0.0, nothing is ever replaced,
      // because no absolute value is below 0.
      if(absval > 0 && absval < smallabsval)
        return true;
      else
        return false;
    }

    /* Get the SQL data statement used when Java type is converted to a Database column of specified max width. */
    public final String getDataBaseColumnTypeString(DatabaseColumnTypeEnum columnType) throws DBUtilsException {
        // Covers every type code of setPreparedStatementValues. Unknown codes throw instead of
        // producing a column definition.
        switch (columnType.enumValue()) {
            case 8: return getVarCharColumnString(columnType.length());
            case 13: return getAsciiVarCharColumnString(columnType.length());
            case 10: return getDateColumnString();
            case 11: return getTimestampColumnString();
            case 0: return getBooleanColumnString();
            case 1: return getByteColumnString();
            case 2: return getShortColumnString();
            case 3: return getIntegerColumnString();
            case 4: return getLongColumnString();
            case 5: return getFloatColumnString();
            case 6: return getDoubleColumnString();
            case 7: {
                return getClobColumnString(columnType.length());
            }
            case 9: return getBlobColumnString(columnType.length());
            case 12: return getBinaryColumnString(columnType.length());

            default: {
                DBUtilsException dbe = new DBUtilsException(
                        new IString(CLASS, 24040, "Database.getDatabaseColumnTypeString: Unrecognized java type ({0}) - object can't be converted to database type", columnType.getClass().getName()));
                if (debugExceptions) System.out.println("DatabaseException: getDataBaseColumnTypeString " + dbe.toString());
                if(debugDumpExceptions) printStackTrace(dbe);
                throw dbe;
            }
        }
    }

    /** This returns a SQL VARCHAR column definition of the specified max width (or char length),
     *  or a CLOB definition if the width exceeds getVarCharColumnMaxStringLength()
     */
    public String getVarCharColumnString(int length) {
        // Widths up to the VARCHAR limit give VARCHAR(n). For example, with the default limit of
        // 32000, a width of 40000 gives the CLOB definition.
        if (length <= getVarCharColumnMaxStringLength())
            return "VARCHAR(" + length + ")";
        else
            return getClobColumnString(length);
    }

    /** This returns a SQL VARCHAR column definition of the specified max width (or char length),
     *  or a CLOB definition if the width exceeds getVarCharColumnMaxStringLength()
     */
    public String getAsciiVarCharColumnString(int length) {
        if (length <= getVarCharColumnMaxStringLength())
            return "VARCHAR(" + length + ")";
        else
            return getClobColumnString(length);
    }

    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getDateColumnString() {
        return "DATE";
    }

    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getTimestampColumnString() {
        return "TIMESTAMP";
    }

    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getBooleanColumnString() {
        return "SMALLINT";
    }
    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getByteColumnString() {
        return "SMALLINT";
    }
    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getShortColumnString() {
      return "SMALLINT";
    }

        /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getIntegerColumnString() {
        return "INTEGER";
    }
        /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getLongColumnString() {
        return "BIGINT";
    }
    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getFloatColumnString() {
        return "FLOAT";
    }
    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getDoubleColumnString() {
        return "DOUBLE";
    }

        /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getClobColumnString(int length) {
        return "CLOB";
    }

        /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getBlobColumnString(int length) {
        return "BLOB";
    }

    /** DO NOT ATTEMPT TO DO RANGE CHECKING IN HERE; this method MUST NOT throw exceptions */
    public String getBinaryColumnString(int length) {
        // The width is part of the definition, so a binary type must carry its length.
        return "VARBINARY("+length+")";
    }

    /** The database value stored in place of NaN; each subclass must provide it */
    public abstract Double getNaNDouble();

    /** The database value stored in place of positive infinity; each subclass must provide it */
    public abstract Double getPosInfinityDouble();

    /** The database value stored in place of negative infinity; each subclass must provide it */
    public abstract Double getNegInfinityDouble();

    /** The upper bound (exclusive) of doubles stored as is; each subclass must provide it */
    public abstract Double getMaxDouble();

    /** The non-zero value closest to zero that this database can store.  Non-zero values
     * closer to zero are replaced by this value (with their sign) before being written.
     * The default is 0.0, which disables that replacement.
     */
    public Double getSmallestDouble() {
        return AbstractDatabase.ZERO_DOUBLE;
    }

    /** The lower bound (inclusive) of doubles stored as is; each subclass must provide it.
     *  Values outside the range are stored as getNaNDouble().
     */
    public abstract Double getNegMaxDouble();

    /**
     * Prints the stack trace of the given exception to standard output, framed by
     * diagnostic markers.
     */
    protected void printStackTrace(Throwable t)
    {
        // All output is built first and printed with one println, so lines from other threads do
        // not interleave inside the dump.
        StringBuffer retVal=new StringBuffer(50000);
        retVal.append("\n");
        retVal.append("START-DUMP-OKOKOKOK-DIAGNOSTIC-ONLY--------fiper.database.debugDumpExceptions=true"
                      ).append("\n");

        StringWriter stringWriter = new StringWriter(50000);
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        t.printStackTrace(printWriter);
        retVal.append(stringWriter.getBuffer().toString()).append("\n");
        retVal.append("END-DUMP---OKOKOKOK-DIAGNOSTIC-ONLY--------fiper.database.debugDumpExceptions=true"
                        ).append("\n");
        retVal.append("\n");

        System.out.println(retVal.toString());
        System.out.flush();
    }

    /** returns the maximum number of items that can be contained in a SELECT WHERE IN statement
    */
    public int getMaxExpressionsInList() {
        return 0;  // 0 is unlimited
    }

   /**
    *
    * Gets a ResultSet object that represents tableName columns.
    * This method provides a common way to obtain a tableName column information
    * depending on database type.
    *
    * @param connection connection to the database
    * @param tableName table whose columns are described
    * @return ResultSet object that represents tableName columns
    * @throws SQLException if the metadata cannot be read
    */
    protected ResultSet getColumnDataTypeResultSet(Connection connection, String tableName)
        throws SQLException {

        ResultSet rs;

        // The "%" schema pattern matches every schema. If several schemas hold a table of this
        // name, the callers below use the first matching column returned.
        rs = connection.getMetaData().getColumns(null, "%", tableName, "%");

        return rs;

    }

    /**
    * Returns data type of a columnName.
    * @param connection connection to the database
    * @param tableName table that has the column
    * @param columnName name of the column
    * @return This method returns the same values that JDBC API returns (java.sql.Types.xxx), or 0 if the column is not found
    * @throws SQLException if the metadata cannot be read
    */
    public short getColumnDataType(Connection connection,
        String tableName, String columnName)
        throws SQLException {

        short columnDataType = 0;
        ResultSet rs = null;
        String name = null;
        try{
            rs = getColumnDataTypeResultSet(connection, tableName);
            // The comparison is exact and case sensitive, so columnName must use the case the
            // metadata returns. 0 is returned when no row matches.
            while (rs.next()) {
                 name = rs.getString("COLUMN_NAME");
                 if ( columnName.compareTo(name) == 0 ) {
                     columnDataType = rs.getShort("DATA_TYPE");
                     break;
                 }
             }
        }finally{
            if(rs != null)
                try{rs.close();}catch(Exception e){}
        }

       return columnDataType;
    }

   /**
    * Returns data type of a columnName.
    * @param connection connection to the database
    * @param tableName table that has the column
    * @param map defined table columns. Map internally has a column name as a key and a data type as values
    * @param columnName name of the column
    * @return This method returns the same values that JDBC API returns (java.sql.Types.xxx)
    */
    public short getColumnDataType(Connection connection,
      String tableName, Map map, String columnName) throws SQLException {

        Short columnDataType;
        // Keys are upper-cased by getColumnDataTypeMap, so the lookup ignores the case of
        // columnName.
        columnDataType = (Short)map.get(columnName.toUpperCase());
        if( columnDataType == null) {
          throw new SQLException
            ("ColumnName " + columnName + " not found in map that defined table columns.");
        }
        return columnDataType.shortValue();

    }

    /**
    * Returns HashMap which represents data type of the specific table.
    * @param connection connection to the database
    * @param tableName table whose columns are described
    * @return return HashMap of upper-cased column names to data types
    */
    public HashMap getColumnDataTypeMap(Connection connection, String tableName)
        throws SQLException {

        HashMap dataMap = new HashMap();
        String columnName = null;
        short columnDataType = 0;
        ResultSet rs = null;
        try{
            rs = getColumnDataTypeResultSet(connection, tableName);
            while (rs.next()) {
                 columnName = rs.getString("COLUMN_NAME");
                 columnDataType = rs.getShort("DATA_TYPE");
                 //Add column and data to map
                 dataMap.put(columnName.toUpperCase(), new Short(columnDataType));
            }
        }finally{
             if(rs != null)
                try{rs.close();}catch(Exception e){}
        }
        return dataMap;

    }


    /*
    Gets the maximum length in characters for a tableName column (or 0 if the column is not found)
    */

    public int getVarCharColumnLength(Connection connection, String tableName, String col) throws SQLException {

        int retval = 0;
        ResultSet rs = null;

       try{
            rs = getColumnDataTypeResultSet(connection, tableName);

            while (rs.next()) {
                 String columnName = rs.getString("COLUMN_NAME");

                 // Exact, case-sensitive match. COLUMN_SIZE is the declared width in characters
                 // for character columns.
                 if ( col.compareTo(columnName) == 0 ) {
                    retval = rs.getInt("COLUMN_SIZE");
                    break;
                 }
            }
       }finally{
             if(rs != null)
                try{rs.close();}catch(Exception e){}
       }
       return retval;
    }

    /*
    Gets the maximum length for a binary tableName column (or 0 if the column is not found)
    */

    public int getVarBinaryColumnLength(Connection connection, String tableName, String col) throws SQLException {

        int retval = 0;
        ResultSet rs = null;

       try{
            rs = getColumnDataTypeResultSet(connection, tableName);

            while (rs.next()) {
                 String columnName = rs.getString("COLUMN_NAME");

                 if ( col.compareTo(columnName) == 0 ) {
                    retval = rs.getInt("COLUMN_SIZE");
                    break;
                 }
            }
       }finally{
             if(rs != null)
                try{rs.close();}catch(Exception e){}
       }
       return retval;
    }

    /** Returns names of tableName columns in order their in the tableName */
    public String[] getTableColumnNames(Connection connection, String tableName) throws SQLException {

        ArrayList al = new ArrayList();
        ResultSet rs = null;

        try{
            rs = getColumnDataTypeResultSet(connection, tableName);
            while (rs.next()) {
                 al.add(rs.getString("COLUMN_NAME"));
            }
         }finally{
             if(rs!=null)
                try{rs.close();}catch(Exception e){}
        }
        return (String[])al.toArray(new String[al.size()]);
    }

    /*
        Returns number of digits in fraction for a tableName column (or 0 if the column is not found)
    */

    public short getColumnDataDecimalDigits(Connection connection,String tableName, String col) throws SQLException {
        short retval = 0;
        ResultSet rs = null;
       try{
              rs = getColumnDataTypeResultSet(connection, tableName);
              while (rs.next())
              {
                 String columnName = rs.getString("COLUMN_NAME");

                 if ( col.compareTo(columnName) == 0 ) {
                    // Collect decimal digits of the column.
                    retval = rs.getShort("DECIMAL_DIGITS");
                    break;
                 }
              }
       }//try
       finally{
             if(rs != null)
                try{rs.close();}catch(Exception e){}
       }
                     return retval;
        }


    /**
     * Returns the names of all tables
     * @throws DBUtilsException
     */
    public ArrayList getTables(Connection con) throws DBUtilsException {
        return getTables(con,null);
    }

    /**
     * Return jdbc tables using a pattern
     * @throws DBUtilsException
     */
    public ArrayList getTables(Connection con, String pattern) throws DBUtilsException {

         ArrayList v = new ArrayList();
         String types[] = new String[1];
         types[0] = "TABLE"; // only tables
         // A null pattern means all tables. Only objects of type TABLE are listed, across all
         // schemas.
         if(pattern ==null) pattern="%";

        ResultSet rs = null;

        try {
            DatabaseMetaData dmd = con.getMetaData();

            rs = dmd.getTables(null, "%", pattern, types);

            while (rs.next()) {
                v.add(rs.getString("TABLE_NAME"));
            }
        }
        catch (SQLException sqle) {
             throw new DBUtilsException(sqle, new IString(CLASS, 51487, "Error in getTables({0}) call.", (pattern!=null)?pattern:""));
        }
        finally{
             try{if(rs != null) rs.close();}catch(Exception e){}
        }
        return v;
    }

}
