/*
 * Collects a schema's tables in insertion order, each as a SqlGenerationDescriptor with an
 * uppercased table name and uppercased column names. add gives each table the current size as its
 * sequence number and registers it in two maps, one keyed by sequence and one by name, so a table
 * can be looked up either way. The two list getters walk sequences 0 to size-1, flatten all
 * columns into parallel arrays, and cache the result on the first call.
 */
package com.elranex.common.db;

import com.elranex.common.i18n.IString;
import com.elranex.common.utils.IntegerHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class SqlDescriptor {
    
    /**
     * Owner class passed to IString with the message keys of this class.
     */
    private static final transient Class
       CLASS = SqlDescriptor.class;
      
    /**
     * Maps sequence number to descriptor; add keeps the keys contiguous from 0, which the
     * flattening loops rely on.
     */
    private IntegerHashMap indexMap = new IntegerHashMap();
    /**
     * Maps uppercased table name to descriptor; a repeated name replaces the earlier entry here,
     * while indexMap and size keep both.
     */
    private HashMap        nameMap = new HashMap();
    private int            size = 0;
    private String[]       tableNameList;
    private String[]       colNameList;
    
    //GETTERS
    
    //   returns array of table names indexed by column array (sequence number)
    
    public String[] getColumnTableNameList () throws DBUtilsException {
        // The array is built once and then cached, so tables added after the first call are not
        // included.
        if (tableNameList == null) {
            int colCount = 0;
            
            for (int i=0; i < size; i++) {
                SqlGenerationDescriptor sgd = (SqlGenerationDescriptor) indexMap.get(i);
                if ( sgd == null ) {
                    throw new DBUtilsException(
                          new IString(CLASS,1587,
                           "getColumnTableNameList, exception while flattening Map to array; indexMap.get({0}) returned null",
                           new Integer(i))
                    );
                }
                String [] colNames = sgd.getColumnNames();
                if ( colNames != null ) {
                    colCount += colNames.length;
                } 
            }
            // The second pass writes one table name per column, parallel to getColumnNameList:
            // tables A(x,y) and B(z) give [A, A, B] against [X, Y, Z].
            tableNameList = new String[colCount];
            int j=0;
            for (int i=0; i < size; i++) {
                SqlGenerationDescriptor sgd = (SqlGenerationDescriptor) indexMap.get(i);
                String [] colNames = sgd.getColumnNames();
                if ( colNames != null ) {
                    for ( int k=0, len=colNames.length; k < len; k++, j++) {
                        tableNameList[j] = sgd.getTableName();
                    }
                }
            }
        }
        return tableNameList;
    }
    
    //   returns array of all column names in schema 
    
    public String[] getColumnNameList () throws DBUtilsException {
        if (colNameList == null) {
            ArrayList colList = new ArrayList();
            
            for (int i=0; i < size; i++) {
                SqlGenerationDescriptor sgd = (SqlGenerationDescriptor) indexMap.get(i);
                if ( sgd == null ) {
                    throw new DBUtilsException(
                          new IString(CLASS,96836,
                           "getColumnNameList, exception while flattening Map to array; indexMap.get({0}) returned null",
                           new Integer(i))
                    );
                }
                String [] colNames = sgd.getColumnNames();
                if ( colNames != null ) {
                    colList.addAll(Arrays.asList(colNames));
                }
            }
            colNameList = (String[]) colList.toArray(new String[0]);
        }
        return colNameList;
    }
    
    public int getSize() {
        return size;
    }
    
    //PUBLIC METHODS

    public void add(String tblName, String[] colNames) {

        // A null table name throws NullPointerException here; names are stored uppercased, so
        // lookups by name must pass uppercase.
        String tn = tblName.toUpperCase();
        String[] cn = null;
        if (colNames != null) {
            // Copies the caller's array before uppercasing, so the argument stays unchanged.
            cn = colNames.clone();
            for (int i = cn.length - 1; i >= 0; i--)
                cn[i] = colNames[i].toUpperCase();
        }
        
        SqlGenerationDescriptor sgd = new SqlGenerationDescriptor(size, tn, cn);
        
        indexMap.put(sgd.getSequenceNumber(), sgd);
        nameMap.put(tn, sgd);
        
        size++;
    }
        
    public SqlGenerationDescriptor getTableSqlGenDesc(int i) {
        return (SqlGenerationDescriptor) indexMap.get(i);
    }
    
    public SqlGenerationDescriptor getTableSqlGenDesc(String tn) {
        
        // No case conversion is done here, so a lowercase name finds nothing and null is returned.
        return (SqlGenerationDescriptor) nameMap.get(tn);
    }
}
