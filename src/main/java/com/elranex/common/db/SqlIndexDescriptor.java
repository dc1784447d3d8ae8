/*
 * Describes one index: a sequence number, name and columns passed to the superclass, plus a
 * uniqueness flag fixed at construction.
 */
package com.elranex.common.db;

public final class SqlIndexDescriptor  
                                  extends AbstractSqlCustomizableDescriptor {
    
    private boolean unique = false;
    
    //CONSTRUCTORS
    
    SqlIndexDescriptor(int seq, String tn, String[] cn, boolean u) {
        
        super(seq, tn, cn);
        unique = u;
    }
    
    //GETTERS
    
    public boolean isUnique() {
        return unique;
    }
    
}
