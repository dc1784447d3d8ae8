/*
 * Describes one table for SQL generation and collects its indexes the same way SqlDescriptor
 * collects tables. add uppercases the index and column names, gives each index the current count
 * as its sequence number, and registers it by sequence and by name. The class also carries an
 * uppercased abbreviation and a table locking flag, which is false unless set.
 */
package com.elranex.common.db;

import com.elranex.common.utils.IntegerHashMap;

import java.util.HashMap;

public final class SqlGenerationDescriptor 
                                     extends AbstractSqlCustomizableDescriptor {
    
    private IntegerHashMap indexMap = new IntegerHashMap();
    private HashMap        indexNameMap = new HashMap();
    private int            size = 0;
    private String         abbrev;
    private boolean useTableLocking = false;
     
    //CONSTRUCTORS
    
    SqlGenerationDescriptor(int seq, String tn, String[] cn) {
        
        super(seq, tn, cn);
        
    }
    
    //SETTERS
    
    void setTableAbbrevName(String abbr) {
        // A null abbreviation throws NullPointerException.
        abbrev = abbr.toUpperCase();
    }
    
    //GETTERS
    
    public String getTableAbbrevName() {
        return abbrev;
    }
    
    //PUBLIC METHODS
    
    public void add(String indName, String[] colNames, boolean isUnique) {
        
        String in = indName.toUpperCase();
        String[] cn = null;
        if (colNames != null) {
            // Copied, so uppercasing leaves the caller's array unchanged.
            cn = colNames.clone();
            for (int i=cn.length - 1; i >= 0; i--) 
                cn[i] = colNames[i].toUpperCase();
        }
        
        SqlIndexDescriptor sid 
            = new SqlIndexDescriptor(size, in, cn, isUnique);
        
        indexMap.put(sid.getSequenceNumber(), sid);
        // A repeated index name replaces only the name lookup; indexMap keeps both entries.
        indexNameMap.put(in, sid);
        
        size++;
    }
    
    public int getIndexSize() {
        return size;
    }
    
    public SqlIndexDescriptor[] getIndexes() {
        SqlIndexDescriptor[] idxs = 
            new SqlIndexDescriptor[indexMap.size()];
        
        // Reads sequences 0 to size-1, which add makes contiguous, so the array is in insertion
        // order.
        for (int i = 0; i < indexMap.size(); i++)
            idxs[i] = (SqlIndexDescriptor) indexMap.get(i);
        
        return idxs;
    }
    
    public SqlIndexDescriptor getIndex(int sequence) {
        return (SqlIndexDescriptor) indexMap.get(sequence);
    }
    
    public SqlIndexDescriptor getIndex(String indexName) {
        // Expects the uppercased name, since add stores names uppercased.
        return (SqlIndexDescriptor) indexNameMap.get(indexName);
    }

    /**
     * @return the useTableLocking
     */
    public boolean isUseTableLocking() {
        return useTableLocking;
    }
    
    /**
     * Sets whether table locking is used for this table.<br>
     * Default: false<br>
     * 
     * @param useTableLocking the useTableLocking to set
     */
    public void setUseTableLocking(boolean useTableLocking) {
        this.useTableLocking = useTableLocking;
    }
}
