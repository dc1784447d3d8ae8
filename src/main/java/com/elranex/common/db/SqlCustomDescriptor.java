/*
 * Holds one options string given at construction; only classes in this package can construct it.
 */
package com.elranex.common.db;

public final class SqlCustomDescriptor { 
    
    private String options = "";
    
    //CONSTRUCTORS
    
    SqlCustomDescriptor(String opts) {
        this.options = opts;
    }
    
    //GETTERS
    
    public String getOptions() {
        return options;
    }
}
