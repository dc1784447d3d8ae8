package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Type-safe enumeration of column types, with an integer code and optional length per instance.
 * Instances that share a code compare equal whatever their length, so a sized char[] equals
 * CHAR_ARRAY.
 */
public final class DatabaseColumnTypeEnum implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Owner class for the localized message keys used by IString in this file.
     */
    private static final transient Class CLASS = DatabaseColumnTypeEnum.class;

    // NOTE: The enum values are used to index into an array of the enums:
    //       'columnTypeArray' so any change to the values of the enums should be
    //       reflected in the ordering of 'columnTypeArray'.
    /** The enumeration value for 'boolean' database column type */
    public static final int  ENUM_BOOLEAN       =  0;

    /** The enumeration value for 'byte'    database column type */
    public static final int  ENUM_BYTE          =  1;

    /** The enumeration value for 'short'   database column type */
    public static final int  ENUM_SHORT         =  2;

    /** The enumeration value for 'int'     database column type */
    public static final int  ENUM_INTEGER       =  3;

    /** The enumeration value for 'long'    database column type */
    public static final int  ENUM_LONG          =  4;

    /** The enumeration value for 'float'   database column type */
    public static final int  ENUM_FLOAT         =  5;

    /** The enumeration value for 'double'  database column type */
    public static final int  ENUM_DOUBLE        =  6;

    /** The enumeration value for 'String' (e.g. blob) database column type */
    public static final int  ENUM_STRING        =  7;

    /** The enumeration value for 'char[]'   (e.g. text) database column type */
    public static final int  ENUM_CHAR_ARRAY    =  8;

    /** The enumeration value for 'byte[]' database column type */
    public static final int  ENUM_BYTE_ARRAY    =  9;

    /** The enumeration value for 'date'    database column type */
    public static final int  ENUM_DATE        =  10;

    /** The enumeration value for 'timestamp'    database column type */
    public static final int  ENUM_TIMESTAMP   =  11;

    /** The enumeration value for 'binary[]' database column type */
    public static final int ENUM_BINARY_ARRAY = 12;

    /** The enumeration value for 'Ascii CHAR[]' database column type */
    public static final int ENUM_ASCII_CHAR_ARRAY = 13;

    // NOTE: The enum constants are used to index into an array of the enums:
    //       'columnTypeArray' so any change to the values of the constants should be
    //       reflected in the ordering of 'columnTypeArray'.

    /** The Enum type for "boolean"    database column type */
    public static final DatabaseColumnTypeEnum BOOLEAN
    = new DatabaseColumnTypeEnum( ENUM_BOOLEAN, "boolean" );

    /** The Enum type for "byte"       database column type */
    public static final DatabaseColumnTypeEnum BYTE
    = new DatabaseColumnTypeEnum( ENUM_BYTE, "byte" );

    /** The Enum type for "short"      database column type */
    public static final DatabaseColumnTypeEnum SHORT
    = new DatabaseColumnTypeEnum( ENUM_SHORT, "short" );

    /** The Enum type for "int"        database column type */
    public static final DatabaseColumnTypeEnum INTEGER
    = new DatabaseColumnTypeEnum( ENUM_INTEGER, "int" );

    /** The Enum type for "long"       database column type */
    public static final DatabaseColumnTypeEnum LONG
    = new DatabaseColumnTypeEnum( ENUM_LONG, "long" );

    /** The Enum type for "float"      database column type */
    public static final DatabaseColumnTypeEnum FLOAT
    = new DatabaseColumnTypeEnum( ENUM_FLOAT, "float" );

    /** The Enum type for "double"     database column type */
    public static final DatabaseColumnTypeEnum DOUBLE
    = new DatabaseColumnTypeEnum( ENUM_DOUBLE, "double" );

    /** The Enum type for "String" (e.g. blob) database column type */
    protected static final DatabaseColumnTypeEnum STRING
    = new DatabaseColumnTypeEnum( ENUM_STRING, "String" );

    /** The Enum type for "String" (e.g. text)  database column type */
    protected static final DatabaseColumnTypeEnum STRING_NONBLOB
    = new DatabaseColumnTypeEnum( ENUM_CHAR_ARRAY, "char[]", 250 );

    /** The Enum type for "char[]" (e.g. text)  database column type */
    protected static final DatabaseColumnTypeEnum CHAR_ARRAY
    = new DatabaseColumnTypeEnum( ENUM_CHAR_ARRAY, "char[]" );

    /** The Enum type for "Ascii char[]" (e.g. non-unicode text)  database column type */
    protected static final DatabaseColumnTypeEnum ASCII_CHAR_ARRAY
    = new DatabaseColumnTypeEnum( ENUM_ASCII_CHAR_ARRAY, "ascii char[]" );

    /** The Enum type for "byte[]"     database column type */
    public static final DatabaseColumnTypeEnum BYTE_ARRAY
    = new DatabaseColumnTypeEnum( ENUM_BYTE_ARRAY, "byte[]" );

    /** The Enum type for "Byte[]"     database column type */
    protected static final DatabaseColumnTypeEnum BINARY_ARRAY
    = new DatabaseColumnTypeEnum( ENUM_BINARY_ARRAY, "Byte[]" );

    /** The Enum type for "date"     database column type */
    public static final DatabaseColumnTypeEnum DATE
    = new DatabaseColumnTypeEnum( ENUM_DATE, "date" );

    /** The Enum type for "timestamp" database column type */
    public static final DatabaseColumnTypeEnum TIMESTAMP
    = new DatabaseColumnTypeEnum( ENUM_TIMESTAMP, "timestamp" );

    /**
     * SQL type code for boolean columns.
     */
    public static final int Java14BOOLEAN = 16;

    // This is a list of all of the DatabaseColumnTypeEnums
    // NOTE: This array should be kept in order with the *_ENUM enumeration
    private static final DatabaseColumnTypeEnum[] columnTypeArray = {
        BOOLEAN, BYTE, SHORT, INTEGER, LONG, FLOAT, DOUBLE, STRING, CHAR_ARRAY, BYTE_ARRAY, DATE, TIMESTAMP, BINARY_ARRAY, ASCII_CHAR_ARRAY
    };

    private int columnType;
    private String stringRep;
    private int len;

    /**
     * Fixed types carry length 0, so toString shows "[0]" for the shared CHAR_ARRAY,
     * ASCII_CHAR_ARRAY and BINARY_ARRAY instances.
     */
    private DatabaseColumnTypeEnum( int columnType, String stringRep ) {
        this(columnType, stringRep, 0);
    }

    /**
     * Every stringRep passed for an array type ends in "[]"; toString strips those last two
     * characters, so a new array type must keep that suffix.
     */
    private DatabaseColumnTypeEnum( int columnType, String stringRep, int len ) {
        this.columnType = columnType;
        this.stringRep = stringRep;
        this.len = len;
    }

    /**
     * Returns a representation of the database column type
     */
    public String toString() {
        // Print something useful for byte arrays
        if(columnType == ENUM_BYTE_ARRAY)
            return stringRep.substring(0, stringRep.length()-2) + "[*]";
        else if(columnType == ENUM_CHAR_ARRAY)
            return stringRep.substring(0, stringRep.length()-2) + "[" + len + "]";
        else if(columnType == ENUM_ASCII_CHAR_ARRAY)
            return stringRep.substring(0, stringRep.length()-2) + "[" + len + "]";
        else if(columnType == ENUM_BINARY_ARRAY)
            return stringRep.substring(0, stringRep.length()-2) + "[" + len + "]";
        else
            return stringRep;
    }

    /**
     * Returns the enumeration value
     */
    public int enumValue() {
        return columnType;
    }

    /**
     * Tests for equality with another object.
     * @param   other   The object to test equality with.
     * @return  true if both have the same column type enumeration value.
     */
    public boolean equals(Object other) {
        // A null or non-enum argument is never equal; hashCode is based on the column type to match.
        if (!(other instanceof DatabaseColumnTypeEnum))
            return false;
        DatabaseColumnTypeEnum dcte = (DatabaseColumnTypeEnum) other;
        return columnType == dcte.columnType;
    }

    /**
     * Returns a hash code consistent with equals.
     * @return  the column type enumeration value.
     */
    public int hashCode() {
        return columnType;
    }

    /**
     * Returns the length of this column in the database.
     * Only the array and string types created with an explicit length carry a
     * non-zero length; all other types return zero.
     * @return The length of the column.
     */
    public int length() {
        return len;
    }

    /**
     * Gets a Database Column Type Enum for a char array of a given length.
     * (Can be a long text field).
     *
     * @param length The number of characters the field holds
     *
     * @return The Database Column Type Enum, configured with the given length.
     */
    public static DatabaseColumnTypeEnum getCharArrayOfLength(int length){
        // Returns a new instance on each call, so compare results with equals or enumValue rather
        // than ==. For example, a length of 40 prints as "char[40]".
        return (new DatabaseColumnTypeEnum(CHAR_ARRAY.columnType, CHAR_ARRAY.stringRep, length));
    }

    /**
     * Gets a Database Column Type Enum for a "ascii char array" of a given length.
     * An ascii char array holds non-unicode text.
     *
     * @param length The number of characters the field holds
     *
     * @return The Database Column Type Enum, configured with the given length.
     */
    public static DatabaseColumnTypeEnum getAsciiCharArrayOfLength(int length){
        return (new DatabaseColumnTypeEnum(ASCII_CHAR_ARRAY.columnType, ASCII_CHAR_ARRAY.stringRep, length));
    }

    /**
     * Gets a Database Column Type Enum for a byte array of a given length.
     *
     * @param length The number of bytes the field holds
     *
     * @return The Database Column Type Enum, configured with the given length.
     */
    public static DatabaseColumnTypeEnum getByteArrayOfLength(int length){
        return (new DatabaseColumnTypeEnum(BYTE_ARRAY.columnType, BYTE_ARRAY.stringRep, length));
    }

    /**
     * Gets a Database Column Type Enum for a Binary array of a given length.
     *
     * @param length The number of bytes the field holds
     *
     * @return The Database Column Type Enum, configured with the given length.
     */
    public static DatabaseColumnTypeEnum getBinaryArrayOfLength(int length) {
        return new DatabaseColumnTypeEnum(BINARY_ARRAY.columnType, BINARY_ARRAY.stringRep, length);
    }

    /**
     * Gets a Database Column Type Enum for a String of a given length.
     *
     * @param length The number of characters the field holds
     *
     * @return The Database Column Type Enum, configured for a String.
     */
    public static DatabaseColumnTypeEnum getStringOfLength(int length) {
        // The length is stored but toString prints only "String" for this type.
        return (new DatabaseColumnTypeEnum(STRING.columnType, STRING.stringRep, length));
    }

    /**
     * Gets a Database Column Type Enum for the given enumeration value
     *
     * @param enumValue The enumeration value corresponding to a data type
     *
     * @return The Database Column Type Enum, configured with the type corresponding to
     *         the integer enumeration value passed in
     */
    public static DatabaseColumnTypeEnum toEnum(int enumValue) {
        // Indexed straight into columnTypeArray, so a value outside 0..13 throws
        // ArrayIndexOutOfBoundsException. STRING_NONBLOB is not in the array, so toEnum(8) returns
        // CHAR_ARRAY.
        return columnTypeArray[enumValue];
    }

    /**
     * Converts a Java object to a FIPER Database Column Type Enum
     * identifying the corresponding Database Column Type.
     * <br>
     * java.util.Date and java.sql.Date are mapped to DATE, java.sql.Timestamp to TIMESTAMP.
     *
     * @param value The java object to be converted - must be of a type supported by FIPER
     * @return The FIPER Database Column Type Enum
     * @exception DBUtilsException If the value is null or its Java type is not supported
     */
    public static DatabaseColumnTypeEnum javaObjectTypeToDatabaseColumnTypeEnum(Object value) throws DBUtilsException {

        // A null value has no runtime class to test, so it is rejected before the instanceof
        // chain.
        if (value == null) {
            throw new DBUtilsException(
                new IString(CLASS, 88947, "DatabaseColumnTypeEnum.javaObjectTypeToDatabaseColumnTypeEnum: passed null object. " +
                        "Can't be converted to database type"));
        }

        if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof Byte) {
            return BYTE;
        } else if (value instanceof Short) {
            return SHORT;
        } else if (value instanceof Integer) {
            return INTEGER;
        } else if (value instanceof Long) {
            return LONG;
        } else if (value instanceof Float) {
            return FLOAT;
        } else if (value instanceof Double) {
            return DOUBLE;
        } else if (value instanceof String) {
            return getStringOfLength(((String)value).length());
        } else if (value instanceof Timestamp) {
            return TIMESTAMP;
        } else if (value instanceof Date || value instanceof java.sql.Date) {
            return DATE;
        } else if (value instanceof char[]) {
            return getCharArrayOfLength(((char[])value).length);
        } else if (value instanceof byte[]) {
            return getByteArrayOfLength(((byte[])value).length);
        } else if(value instanceof Byte[] ) {
            return getBinaryArrayOfLength(((Byte[])value).length);
        } else if (value instanceof Character[]) {
            return getAsciiCharArrayOfLength(((Character[])value).length);
        }

        // Any other class, including other Number subclasses, ends here.
        throw new DBUtilsException(new IString(CLASS, 81620, "DatabaseColumnTypeEnum.javaObjectTypeToDatabaseColumnTypeEnum: Unrecognized java type ({0}) - object " +
                "can't be converted to database type", value.getClass().getName()));
    }

    /**
     * Converts a java.sql.Types jdbc level data type enum and returns a corresponding FIPER
     * data type enum.  Note that this does not reliably create the data type and length
     * that created the column because there isn't complete one-to-one matching. However it
     * should be good enough for most table creations and data retrieval work.
     *
     * @param sqlType The sql type enum
     * @return The corresponding FIPER data type enum
     */
    public static DatabaseColumnTypeEnum sqlTypeToDatabaseColumnTypeEnum(int sqlType) {
        // The mapping is lossy. NUMERIC and DECIMAL become DOUBLE, TIME becomes a char array, and
        // any unlisted code also falls back to CHAR_ARRAY rather than failing. None of the results
        // carry a length.
        switch(sqlType) {
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.TIME:
                return CHAR_ARRAY;
            case java.sql.Types.LONGVARCHAR:
                return STRING;
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
            case java.sql.Types.DOUBLE:
                return DOUBLE;
            case java.sql.Types.FLOAT:
            case java.sql.Types.REAL:
                return FLOAT;
            case java.sql.Types.TINYINT:
                return BYTE;
            case java.sql.Types.SMALLINT:
                return SHORT;
            case java.sql.Types.INTEGER:
                return INTEGER;
            case java.sql.Types.BIGINT:
                return LONG;
            case java.sql.Types.TIMESTAMP:
                return TIMESTAMP; // Java timestamp includes date and time
            case java.sql.Types.DATE:
                return DATE;
            case java.sql.Types.VARBINARY:
            case java.sql.Types.BINARY:
            case java.sql.Types.LONGVARBINARY:
                return BINARY_ARRAY;
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
                return BOOLEAN;
            // BLOB maps to BYTE_ARRAY, while the binary codes above map to BINARY_ARRAY.
            case (java.sql.Types.BLOB):
                return BYTE_ARRAY;
            default:
                return CHAR_ARRAY;
        }
    }
}
