/*
 * Exposes fixed on/off switches as static methods that read no property, field or argument; every
 * insert, update and persist-all disable switch returns false, while the header, status and value
 * write-to-file switches return true, so changing a setting means editing the returned literal.
 */
package com.elranex.common.db.writebehind;

public class DBMonitorControl {
    public static boolean jobInsertsDisable() {
        return false;
    }

    public static boolean jobUpdateDisable() {
        return false;
    }

    public static boolean idGeneratorInsertsDisable() {
        return false;
    }

    public static boolean workItemInsertsDisable() {
        return false;
    }

    public static boolean workItemUpdatesDisable() {
        return false;
    }

    public static boolean workFlowInsertsDisable() {
        return false;
    }

    public static boolean workFlowUpdatesDisable() {
        return false;
    }

    public static boolean persistAllDisable() {
        return false;
    }

    public static boolean headerInsertsDisable() {
        return false;
    }

    public static boolean statusInsertsDisable() {
        return false;
    }

    public static boolean valueInsertsDisable() {
        return false;
    }

    /**
     * Unlike the disable switches above, this and the next two return true.
     */
    public static boolean headerWriteToFile() {
        return true;
    }

    public static boolean statusWriteToFile() {
        return true;
    }

    public static boolean valueWriteToFile() {
        return true;
    }

}
