package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * This is an abstract data access object class for table objects of the form
 *
 * CREATE TABLE t (
 *  pk1 [varchar(n)|char[n](long)|int|bigint|datetime],
 *  ...
 *  pkm [varchar(n)|char[n](long)|int|bigint|datetime],
 *  f1 [varchar(n)|char[n](long)|long|int|bigint|datetime],
 *  ...
 *  fp [varchar(n)|char[n](long)|long|int|bigint|datetime],
 *  PRIMARY KEY (pk1,...,pkm)
 * )
 *
 * Fields fp must be declared in the same order fp[#] maps to an object in
 * an Object[]. The data access object simply maps the positions of the
 * objects in an object array to the column names in the table; the user
 * is responsible for knowing the type of object is which positon of the
 * array.
 */
public abstract class AbstractTable
{
   private final static Class CLASS = AbstractTable.class;

   /*
    * Table name on the database
    */
   public abstract String getTableName();

   /*
    * These are needed for verifying table field contents and
    * initializing the table.
    */
   /*
    * Simple objects should be inserted into the object array to represent
    * the field types. You map fields to int, double, char[99] and String
    * by passing objects such as:
    *
    *   fieldColumnTypes = new Object[4];
    *   fieldcolumnTypes[0] = new Integer(3);
    *   fieldcolumnTypes[1] = new Double(3.0);
    *   fieldcolumnTypes[2] = new char[99];
    *   fieldcolumnTypes[3] = new String();
    */
   private String[] dataNames = new String[0];
   /**
    * Parallel to dataNames: entry i holds the sample Java object for column i, key columns first
    * and then field columns, both in the order given to init.
    */
   private Object[] dataTypes = new Object[0];

   private String[] keyColumnNames;
   private String[] fieldColumnNames;
   private Object[] fieldColumnTypes;
   private int numKeyColumns = 0;
   private int numFieldColumns = 0;
   private boolean[] keyColumnFlags = new boolean[0];
   private boolean[] allowsNullColumnFlags = new boolean[0];
   /**
    * Cached by getDatabaseColumnTypeEnums on first use and never reset, so a later init does not
    * clear it.
    */
   private DatabaseColumnTypeEnum[] enums = null;

   /*
    * Constructors
    */
   protected AbstractTable()
   {
   }

   protected AbstractTable(String[] keyColumnNames,
                           Object[] keyColumnTypes,
                           String[] fieldColumnNames,
                           Object[] fieldColumnTypes)
   {
      this(keyColumnNames, keyColumnTypes, fieldColumnNames, fieldColumnTypes, null);
   }

   protected AbstractTable(String[] keyColumnNames,
                           Object[] keyColumnTypes,
                           String[] fieldColumnNames,
                           Object[] fieldColumnTypes,
                           boolean[] allowsNullFlags)
   {
      init(keyColumnNames, keyColumnTypes, fieldColumnNames, fieldColumnTypes, allowsNullFlags);
   }

   /*
    * Initialize the table object
    */
   protected void init(String[] keyColumnNames,
                       Object[] keyColumnTypes,
                       String[] fieldColumnNames,
                       Object[] fieldColumnTypes)
   {
      init(keyColumnNames, keyColumnTypes, fieldColumnNames, fieldColumnTypes, null);
   }

   /**
    * The caller's name arrays are kept, not copied, and upper-cased in place. Key and field type
    * arrays must be at least as long as their name arrays or the arraycopy calls throw.
    */
   protected void init(String[] keyColumnNames,
                       Object[] keyColumnTypes,
                       String[] fieldColumnNames,
                       Object[] fieldColumnTypes,
                       boolean[] allowsNullFlags)
   {
      /*
       * Set the key columns and their type
       */
      this.keyColumnNames = keyColumnNames;
      numKeyColumns = this.keyColumnNames.length;
      for(int i = 0; i < numKeyColumns; i++)
      {
         // Names are upper-cased so that lookups such as indexOf and the migration check match the
         // upper-cased names read back from the database.
         this.keyColumnNames[i] = this.keyColumnNames[i].toUpperCase();
      }

      /*
       * Set the field columns and their type
       */
      this.fieldColumnNames = fieldColumnNames;
      numFieldColumns = this.fieldColumnNames.length;
      for(int i = 0; i < numFieldColumns; i++)
      {
         this.fieldColumnNames[i] = this.fieldColumnNames[i].toUpperCase();
      }
      this.fieldColumnTypes = fieldColumnTypes;

      /*
       * Build the entire column definition list
       */
      int numTotalColumns = numKeyColumns + numFieldColumns;
      dataTypes = new Object[numTotalColumns];
      dataNames = new String[numTotalColumns];
      keyColumnFlags = new boolean[numTotalColumns];
      allowsNullColumnFlags = new boolean[numTotalColumns];

      // default is that columns allow nulls
      Arrays.fill(allowsNullColumnFlags, true);

      // however, key columns do not allow nulls
      for(int i = 0; i < numKeyColumns; i++)
      {
         // Key columns occupy the first numKeyColumns slots of every combined array; for example 2
         // keys and 3 fields give flags {true,true,false,false,false}.
         keyColumnFlags[i] = true;
         allowsNullColumnFlags[i] = false;
      }

      // Keys are copied before fields; indexOf and isKeyColumn rely on this layout.
      System.arraycopy(keyColumnTypes, 0, dataTypes, 0, numKeyColumns);
      System.arraycopy(fieldColumnTypes, 0, dataTypes, numKeyColumns, numFieldColumns);
      System.arraycopy(this.keyColumnNames, 0, dataNames, 0, numKeyColumns);
      System.arraycopy(this.fieldColumnNames, 0, dataNames, numKeyColumns, numFieldColumns);


      // override null allowance with passed in values
      if(allowsNullFlags != null)
      {
         // allowsNullFlags covers field columns only and lands at offset numKeyColumns, so keys
         // stay non-null. With 2 keys and 3 fields it needs at least 3 entries.
         System.arraycopy(allowsNullFlags, 0, allowsNullColumnFlags, numKeyColumns, numFieldColumns);
      }
   }

   /**
    * @return the Object[] representing the column types
    */
   public Object[] getColumnTypes()
   {
      // These getters return the internal arrays themselves, so a caller that changes an entry
      // changes this table's definition.
      return dataTypes;
   }


   public String[] getColumnNames()
   {
      return dataNames;
   }

   /*
    * @return a boolean list with nth entry set true if nth column
    * is part of the primary key
    */
   public boolean[] getKeyColumnList()
   {
      return keyColumnFlags;
   }

   /*
    * @return a boolean list with nth entry set true if that column can be null
    */
   public boolean[] getAllowsNullColumnList()
   {
      return allowsNullColumnFlags;
   }

   /*
    * @return the names (strings) of the fields requiring update/read/etc
    */
   public String[] getFieldColumnNames()
   {
      return fieldColumnNames;
   }

   /*
    * @return the java object type corresponding to this fields
    */
   public Object[] getFieldColumnTypes()
   {
      return fieldColumnTypes;
   }

   /*
    * @return the names (strings) of the primary key
    */
   public String[] getKeyColumnNames()
   {
      return keyColumnNames;
   }

   /*
    * @return the number of columns in the primary key
    */
   public int getNumKeyColumns()
   {
      return numKeyColumns;
   }

   public int getNumFieldColumns()
   {
      return numFieldColumns;
   }
   /*
    * Convert the object type to internal enumerated values in an array
    */
   public DatabaseColumnTypeEnum[] getDatabaseColumnTypeEnums(Database aDatabaseIfc) throws DBUtilsException
   {
      // The first Database passed in decides the cached result; later calls ignore their argument.
      if(enums == null)
      {
         enums = aDatabaseIfc.convertRawJavaTypesToColumnTypes(dataTypes);
      }

      return enums;
   }

   /*
    * @return true if the column is part of the primary key
    */
   public boolean isKeyColumn(int colIndex) throws DBUtilsException
   {
      // The valid range spans all columns, keys and fields; only indexes below numKeyColumns
      // return true.
      if( colIndex < 0 || colIndex >= keyColumnFlags.length)
      {
         throw new DBUtilsException(new IString(CLASS, 94757, "column {0} is outside array range of [{1}], key column range [0..{2}].",
                                                new Integer(colIndex), new Integer(keyColumnFlags.length), new Integer(numKeyColumns-1)));
      }
      return keyColumnFlags[colIndex];
   }

   /*
    * Check if the table exists
    */
   public boolean tableExists(java.sql.Connection aConnection, Database aDatabaseIfc)
          throws DBUtilsException
   {
      return aDatabaseIfc.tableExist(aConnection, getTableName());
   }

   /*
    * When a table is automatically created, it uses the following structure
    *
    *   CREATE TABLE <tablename> (name1, name2, name3);
    *
    * Override this method to modify the table definition
    */
   protected void createTableModifySqlDescriptor(java.sql.Connection connection,
                                                 Database aDatabase,
                                                 SqlDescriptor sqlDescriptor)
   {
      return;
   }

   /*
    * Create the table. This will create an empty table for this class
    * in the database.
    */
   public void createTable(java.sql.Connection aDatabaseConnection, Database aDatabaseIfc)
          throws DBUtilsException
   {
      // Passes true so that a subclass override of createTableModifySqlDescriptor can adjust the
      // generated definition.
      createSpecifiedTable(aDatabaseConnection, aDatabaseIfc, getTableName(), getColumnNames(), dataTypes, getKeyColumnList(),
                           getAllowsNullColumnList(), true /* modify sqlDescriptor */);
   }

   public void createSpecifiedTable(java.sql.Connection aDatabaseConnection, Database aDatabaseIfc,
                                    String tableName, String[] colNames,
                                    Object[] colTypes, boolean keyColumnFlags[], boolean[] allowsNullFlags,
                                    boolean modifySQLDescriptor)
          throws DBUtilsException
   {
      createSpecifiedTable(aDatabaseConnection, aDatabaseIfc, tableName, colNames,
                           colTypes, keyColumnFlags, allowsNullFlags, modifySQLDescriptor, null);

   }

   public void createSpecifiedTable(java.sql.Connection aDatabaseConnection, Database aDatabaseIfc,
                                    String tableName, String[] colNames,
                                    Object[] colTypes, boolean keyColumnFlags[], boolean[] allowsNullFlags,
                                    boolean modifySQLDescriptor, String tablespaceName)
          throws DBUtilsException
   {
      // With a null connection or Database this quietly does nothing, without throwing.
      if ((aDatabaseConnection != null) && (aDatabaseIfc != null))
      {
         // Convert the raw java types and delegate
         createSpecifiedTable(aDatabaseConnection, aDatabaseIfc, tableName, colNames,
                              aDatabaseIfc.convertRawJavaTypesToColumnTypes(colTypes),
                              keyColumnFlags, allowsNullFlags, modifySQLDescriptor, tablespaceName);
      }
   }


   public void createSpecifiedTable(Connection connection, Database dbIfc,
                                    String name, String[] columnNames,
                                    DatabaseColumnTypeEnum[] colTypeEnums, boolean keyColumnFlags[], boolean[] allowsNullFlags,
                                    boolean modifySQLDescriptor, String tableSpaceName)
          throws DBUtilsException
   {
      SqlDescriptor sqlDescriptor = new SqlDescriptor();
      sqlDescriptor.add(name, columnNames);
      if(modifySQLDescriptor)
      {
         createTableModifySqlDescriptor(connection, dbIfc, sqlDescriptor);
      }
      String createSQL = dbIfc.getCreateTableSql(sqlDescriptor, colTypeEnums, keyColumnFlags, allowsNullFlags);
      // A null or empty tablespace name adds no suffix.
      if (tableSpaceName != null && tableSpaceName.length() != 0)
      {
         createSQL += dbIfc.getTableSpaceSqlSuffix(tableSpaceName);
      }
      dbIfc.createTable(connection, name,
                        sqlDescriptor, createSQL);
   }

   /*
    * Create indexes for this table.
    */
   public void createIndexes(Connection connection, Database dbIfc) throws DBUtilsException
   {
      String tableName = getTableName();
      dbIfc.convertRawJavaTypesToColumnTypes(dataTypes);
      SqlDescriptor sqlDescriptor = new SqlDescriptor();
      sqlDescriptor.add(tableName, getColumnNames());
      createTableModifySqlDescriptor(connection, dbIfc, sqlDescriptor);
      dbIfc.createIndexes(connection, tableName, sqlDescriptor);
   }

   /*
    * Drop the table
    */
   public void dropTable(Connection  connection, Database dbIfc)
          throws DBUtilsException
   {
      String tableName = getTableName();
      SqlDescriptor sqlDescriptor = new SqlDescriptor();
      sqlDescriptor.add(tableName, null);
      dbIfc.dropTable(connection, tableName, sqlDescriptor);
   }

   /*
    * Return a human readable form of the table
    */
   public String toString()
   {
      StringBuffer returnVal = new StringBuffer(4000);
      StringBuffer tempVal = new StringBuffer(2000);
      String[] colNames = dataNames;
      Object[] colTypes = dataTypes;
      // Each column's type object must be non-null or the getClass call throws.
      for(int i = 0; i < colTypes.length; i++)
      {
         String typeName = "";
         if(colTypes[i] instanceof char[])
         {
            char[] temp = (char[]) colTypes[i];
            typeName = "char[" + temp.length + "]";
         }
         else if(colTypes[i] instanceof byte[])
         {
            byte[] temp = (byte[]) colTypes[i];
            typeName = "byte[" + temp.length + "]";
         }
         else
         {
            typeName = colTypes[i].getClass().getName();
         }

         boolean[] keyColumns = this.getKeyColumnList();
         boolean[] allowsNullColumns = this.getAllowsNullColumnList();
         tempVal.append("Column[").append(i).append("]")
                .append(" Name:").append(Database.formatWidth(colNames[i], 15))
                .append(" isKey:").append(Database.formatWidth(new Boolean(keyColumns[i]).toString(), 5))
                .append(" allowsNull:").append(Database.formatWidth(new Boolean(allowsNullColumns[i]).toString(), 5))
                .append(" Type: ").append(Database.formatWidth(typeName, 15))
                .append("\n");
      }
      returnVal.append("AbstractTable: Table:").append(this.getTableName())
               .append("\n")
               .append(tempVal.toString());
      return returnVal.toString();
   }

   /*
    * Find the index of the string "s" in the data name array
    */
   public int indexOf(String s)
   {
      return indexOf(dataNames, s);
   }

   /*
    * @return the index of string "s" in String array a
    */
   public int indexOf(String[] a, String s)
   {
      int len = a.length;
      for(int i = 0; i < len; i++)
      {
         // Comparison is case-sensitive, while stored names are upper case, so callers should pass
         // upper-case names. Returns -1 when the name is absent.
         if(a[i].equals(s))
         {
            return(i);
         }
      }

      return(-1);
   }

   public int getRowCount(Connection conn,Database dbIfc)
          throws DBUtilsException
   {
         return(dbIfc.getRowCount(conn, getTableName()));
   }

   protected final String charArrayToString(Object obj)
   {
      return(getStringValue(obj));
   }

   protected final byte[] getByteArrayValue(Object obj)
   {
      return(Database.getByteArrayValue(obj));
   }

   protected final char[] getCharArrayValue(Object obj)
   {
      return(Database.getCharArrayValue(obj));
   }

   protected final String getStringValue(Object obj)
   {
      return(Database.getStringValue(obj));
   }

   protected final Date getDateValue(Object obj)
   {
      return(Database.getDateValue(obj));
   }

   protected final Timestamp getTimestampValue(Object obj)
   {
      return(Database.getTimestampValue(obj));
   }

   protected final boolean getBooleanValue(Object obj)
   {
      return(Database.getBooleanValue(obj));
   }

   protected final byte getByteValue(Object obj)
   {
      return(Database.getByteValue(obj));
   }

   protected final short getShortValue(Object obj)
   {
      return(Database.getShortValue(obj));
   }

   protected final int getIntegerValue(Object obj)
   {
      return(Database.getIntegerValue(obj));
   }

   protected final long getLongValue(Object obj)
   {
      return(Database.getLongValue(obj));
   }

   protected final float getFloatValue(Object obj)
   {
      return(Database.getFloatValue(obj));
   }

   protected final double getDoubleValue(Object obj)
   {
      return(Database.getDoubleValue(obj));
   }

   protected final boolean getBooleanValue(Map aMap, String colName)
   {
      return(Database.getBooleanValue(aMap, colName));
   }

   protected final byte getByteValue(Map aMap, String colName)
   {
      return(Database.getByteValue(aMap, colName));
   }

   protected final short getShortValue(Map aMap, String colName)
   {
      return(Database.getShortValue(aMap, colName));
   }

   protected final int getIntegerValue(Map aMap, String colName)
   {
      return(Database.getIntegerValue(aMap, colName));
   }

   protected final long getLongValue(Map aMap, String colName)
   {
      return(Database.getLongValue(aMap, colName));
   }

   protected final float getFloatValue(Map aMap, String colName)
   {
      return(Database.getFloatValue(aMap, colName));
   }

   protected final double getDoubleValue(Map aMap, String colName)
   {
      return(Database.getDoubleValue(aMap, colName));
   }

   protected final byte[] getByteArrayValue(Map aMap, String colName)
   {
      return(Database.getByteArrayValue(aMap, colName));
   }

   protected final char[] getCharArrayValue(Map aMap, String colName)
   {
      return(Database.getCharArrayValue(aMap, colName));
   }

   /*
    * Allows for null value in column. If null then default value is used.
    */
   protected long getLongValueAllowNull(Map rowData, String columnName, long defaultValue)
   {
      long returnValue = defaultValue;

      // A missing key and an explicit null value both give defaultValue.
      if(rowData.get(columnName) != null)
      {
         returnValue = getLongValue(rowData.get(columnName));
      }

      return returnValue;
   }

   protected final Boolean getBooleanObject(Object obj)
   {
      return(Database.getBooleanObject(obj));
   }

   protected final Byte getByteObject(Object obj)
   {
      return(Database.getByteObject(obj));
   }

   protected final Short getShortObject(Object obj)
   {
      return(Database.getShortObject(obj));
   }

   protected final Integer getIntegerObject(Object obj)
   {
      return(Database.getIntegerObject(obj));
   }

   protected final Long getLongObject(Object obj)
   {
      return(Database.getLongObject(obj));
   }

   protected final Float getFloatObject(Object obj)
   {
      return(Database.getFloatObject(obj));
   }

   protected final Double getDoubleObject(Object obj)
   {
      return(Database.getDoubleObject(obj));
   }

   protected final Boolean getBooleanObject(Map aMap, String colName)
   {
      return(Database.getBooleanObject(aMap, colName));
   }

   protected final Byte getByteObject(Map aMap, String colName)
   {
      return(Database.getByteObject(aMap, colName));
   }

   protected final Short getShortObject(Map aMap, String colName)
   {
      return(Database.getShortObject(aMap, colName));
   }

   protected final Integer getIntegerObject(Map aMap, String colName)
   {
      return(Database.getIntegerObject(aMap, colName));
   }

   protected final Long getLongObject(Map aMap, String colName)
   {
      return(Database.getLongObject(aMap, colName));
   }

   protected final Float getFloatObject(Map aMap, String colName)
   {
      return(Database.getFloatObject(aMap, colName));
   }

   protected final Double getDoubleObject(Map aMap, String colName)
   {
      return(Database.getDoubleObject(aMap, colName));
   }

   /*
    * The basic test is to make sure the columns in the table === columns
    * of the object.
    *
    * @return true if the table needs to be "migrated" somehow
    */
   public boolean tableNeedsMigration(Connection  connection,
                                      Database    database,
                                      String      tableName)
          throws DBUtilsException
   {
      return tableNeedsMigration(connection, database, tableName,
                                 null);    /* No ignore column names */
   }

   /*
    * Figure out if the contents of the table need to be migrated (updated, etc)
    * A typical reason is that the columns in the database do not match the objects
    * field definitions.
    *
    * @return true if the data inside of the table needs to be migrated
    */
   public boolean tableNeedsMigration(Connection  connection,
                                      Database    a_database,
                                      String      tableName,
                                      Collection  ignoreColumnNames)
          throws DBUtilsException
   {
      try
      {
         ////
         //// Get the columns in the table
         ////
         boolean returnFlag = false;
         // SQLException from any lookup in this method is wrapped in a DBUtilsException that
         // carries the table name.
         String[] tableColumnNames = a_database.getTableColumnNames(connection, tableName);
         Map tableColumnMap = new HashMap();
         int numberOfColumnsOfInterest = 0;

         ////
         //// Get the column definitions of the table and map them by column name,
         //// along with an alternative type that is also accepted
         ////
         for (int i = 0; i < tableColumnNames.length; ++i)
         {
            String columnName = tableColumnNames[i].toUpperCase();

            if (ignoreColumnNames == null || !ignoreColumnNames.contains(columnName))
            {
               // Counts table columns that take part in the check; each object column decrements
               // it later, so any remainder other than zero means the counts differ.
               ++numberOfColumnsOfInterest;

               DatabaseColumnTypeEnum dbColTypeDef;

               dbColTypeDef = DatabaseColumnTypeEnum.sqlTypeToDatabaseColumnTypeEnum(a_database.getColumnDataType(connection, tableName, columnName));
               // For types 8, 13, 9 and 12 the length read from the table is attached, and a
               // second accepted type of the same length is stored under the name plus "ALT".
               // Types 11 and 10 store each other's counterpart as ALT.
               if (dbColTypeDef.enumValue() == 8)
               {
                  int charCount = a_database.getVarCharColumnLength(connection, tableName, columnName);

                  dbColTypeDef = DatabaseColumnTypeEnum.getCharArrayOfLength(charCount);

                  DatabaseColumnTypeEnum altCol = DatabaseColumnTypeEnum.getAsciiCharArrayOfLength(charCount);
                  tableColumnMap.put((columnName.toUpperCase() + "ALT"), altCol);
               }
               else if (dbColTypeDef.enumValue() == 13)
               {
                  int charCount = a_database.getVarCharColumnLength(connection, tableName, columnName);

                  dbColTypeDef = DatabaseColumnTypeEnum.getAsciiCharArrayOfLength(charCount);

                  DatabaseColumnTypeEnum altCol = DatabaseColumnTypeEnum.getCharArrayOfLength(charCount);
                  tableColumnMap.put((columnName.toUpperCase() + "ALT"), altCol);
               }
               else if (dbColTypeDef.enumValue() == 9)
               {
                  int byteCount = a_database.getVarCharColumnLength(connection, tableName, columnName);

                  dbColTypeDef = DatabaseColumnTypeEnum.getByteArrayOfLength(byteCount);

                  DatabaseColumnTypeEnum altCol = DatabaseColumnTypeEnum.getBinaryArrayOfLength(byteCount);
                  tableColumnMap.put((columnName.toUpperCase() + "ALT"), altCol);
               }
               else if (dbColTypeDef.enumValue() == 12)
               {
                  int byteCount = a_database.getVarCharColumnLength(connection, tableName, columnName);

                  dbColTypeDef = DatabaseColumnTypeEnum.getBinaryArrayOfLength(byteCount);

                  DatabaseColumnTypeEnum altCol = DatabaseColumnTypeEnum.getByteArrayOfLength(byteCount);
                  tableColumnMap.put((columnName.toUpperCase() + "ALT"), altCol);
               }
               else if (dbColTypeDef.enumValue() == 11)
               {
                  DatabaseColumnTypeEnum altCol = DatabaseColumnTypeEnum.DATE;
                  tableColumnMap.put((columnName.toUpperCase() + "ALT"), altCol);

               }
               else if (dbColTypeDef.enumValue() == 10)
               {
                  DatabaseColumnTypeEnum altCol = DatabaseColumnTypeEnum.TIMESTAMP;
                  tableColumnMap.put((columnName.toUpperCase() + "ALT"), altCol);
               }

               tableColumnMap.put(columnName.toUpperCase(), dbColTypeDef);
            }
         }

         ////
         //// Do the realCheck
         ////
         for (int i = 0; i < dataNames.length; ++i)
         {
            // Ignored names are compared in upper case, so ignoreColumnNames entries must be upper
            // case to take effect.
            String tableColumnName = dataNames[i].toUpperCase();

            if (ignoreColumnNames != null && ignoreColumnNames.contains(tableColumnName))
            {
               continue;
            }

            // Decremented for every object column not ignored, even one with no table match, so one extra and
            // one missing column still cancel out here and are caught by the missing-column
            // branch.
            --numberOfColumnsOfInterest;

            DatabaseColumnTypeEnum dbColType = (DatabaseColumnTypeEnum) tableColumnMap.get(tableColumnName);

            if (dbColType != null)
            {
               DatabaseColumnTypeEnum dbColTypeFromClasses = DatabaseColumnTypeEnum.javaObjectTypeToDatabaseColumnTypeEnum(dataTypes[i]);
               // A type mismatch is forgiven when the ALT entry matches, but then lengths are not
               // compared.
               if (dbColType.enumValue() != dbColTypeFromClasses.enumValue())
               {
                  DatabaseColumnTypeEnum altDbColType = (DatabaseColumnTypeEnum) tableColumnMap.get(tableColumnName + "ALT");
                  if (altDbColType != null)
                  {
                     //If neither match then they need migration, if the altDbColType matches then no migration
                     if (altDbColType.enumValue() != dbColTypeFromClasses.enumValue())
                     {
                        returnFlag = true;    // types don't match, need migration
                     }
                  }
                  else
                  {
                     returnFlag = true;    // types don't match, need migration
                  }
               }
               else //The two DB column type enums match - need to compare the types that have lengths associated with them.
               {
                  // Only these length-bearing types compare lengths; for example a table char of
                  // 40 against an object char[50] needs migration.
                  if (dbColType.enumValue() == 8)
                  {
                     if (dbColType.length() != dbColTypeFromClasses.length())
                     {
                        returnFlag = true;    // types don't match, need migration
                     }
                  }
                  else if (dbColType.enumValue() == 9)
                  {
                     if (dbColType.length() != dbColTypeFromClasses.length())
                     {
                        returnFlag = true;    // types don't match, need migration
                     }
                  }
                  else if (dbColType.enumValue() == 13)
                  {
                     if (dbColType.length() != dbColTypeFromClasses.length())
                     {
                        returnFlag = true;    // types don't match, need migration
                     }
                  }
                  else if (dbColType.enumValue() == 12)
                  {
                     if (dbColType.length() != dbColTypeFromClasses.length())
                     {
                        returnFlag = true;    // types don't match, need migration
                     }
                  }
               }
            }
            else
            {
               returnFlag = true;    // found a source column that has no matching table column, need migration
            }
         }

         // Negative means the object defines more columns than the table; positive means the table
         // has unignored extra columns.
         if (numberOfColumnsOfInterest != 0)
         {
            returnFlag = true;    // the number of table columns differs from the number of source columns, need migration
         }

         return(returnFlag);
      }
      catch(SQLException ex)
      {
         throw new DBUtilsException(ex,
                                    new IString(CLASS,
                                                38736, "AbstractTable.tableNeedsMigration() error collecting table properties for table = ''{0}''",
                                                tableName));
      }
   }

   public DatabaseColumnTypeEnum[] getTableColumnEnums(Connection  connection,
                                                       Database a_database,
                                                       String      tableName,
                                                       String[]    columnNames)
          throws DBUtilsException
   {
      try
      {
         ////
         //// Look up the column type of each requested column of the table
         ////
         DatabaseColumnTypeEnum[] dbColTypes = new DatabaseColumnTypeEnum[columnNames.length];
         HashMap colDataTypeMap = a_database.getColumnDataTypeMap(connection, tableName);

         for (int index = 0; index < columnNames.length; ++index)
         {
            // Every requested name is looked up, so the result has one entry per name in the same
            // order.
            dbColTypes[index] = DatabaseColumnTypeEnum.sqlTypeToDatabaseColumnTypeEnum(a_database.getColumnDataType(connection, tableName, colDataTypeMap, columnNames[index]));
         }

         return (dbColTypes);
      }
      catch(SQLException ex)
      {
         throw new DBUtilsException(ex,
                                    new IString(CLASS,
                                                38736, "AbstractTable.tableNeedsMigration() error collecting table properties for table = ''{0}''",
                                                tableName));
      }
   }

   /*
    * Fill in the passed in Object[] with the data associated with the passed in columnNames
    */
   protected void copyRowDataToObjsArray(Map rowMap, String [] columnNames,
                                         DatabaseColumnTypeEnum[] columnTypeEnums, Object[] objArray, boolean usePadding)
   {
      // objArray and columnTypeEnums must be at least as long as columnNames. A missing key yields
      // null.
      for (int index = 0; index < columnNames.length; index++)
      {
         objArray[index] = rowMap.get(columnNames[index]);

         // Only type 8 values that come back as String are turned into char[], which matches the
         // char[] samples used to describe such columns.
         if (usePadding && columnTypeEnums[index].enumValue() == 8 && (objArray[index] instanceof java.lang.String))
         {
            objArray[index] = ((String) objArray[index]).toCharArray();
         }
      }
   }

   /*
    * Fill in the passed in rowData map with the data in the passed in objArray
    */
   protected void copyObjsArrayToRowData(Object[] objArray, String [] columnNames, Map rowData)
   {
      for(int i = 0; i < columnNames.length; ++i)
      {
         Object obj = objArray[i];
         // The reverse of the padding step: char[] values are stored as String so the row map
         // holds plain strings.
         if (obj instanceof char[])
         {
            obj = new String((char[]) obj);
         }
         rowData.put(columnNames[i], obj);
      }
   }

   public static void printObjArray(Object[] objs)
   {
      for (int i = 0; i < objs.length; ++i)
      {
         Object o = objs[i];
         if (o instanceof char[])
         {
            char[] carray = (char[]) o;
            // Long char arrays are shown only by size, so a 100-element array prints as
            // varchar(100).
            if (carray.length > 30)
            {
               o = "varchar(" + carray.length + ")";
            }
            else
            {
               o = new String((char[]) o);
            }
         }
         else if (o instanceof byte[])
         {
            o = "byte[" + ((byte[]) o).length + "]";
         }
         System.out.print(" " + o);
      }
      System.out.println("");
   }

}
