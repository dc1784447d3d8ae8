// Stand-in for the host SDK's unit that is a factor times its category's base unit (com.elranex.sdk.unit); the SDK is not to be had.
package com.elranex.sdk.unit;

import com.elranex.sdk.vars.UnitCategory;
import com.elranex.sdk.vars.UnitProper;

public class StandardUnit implements UnitProper, java.io.Serializable {
    private final String typeName;
    private final String displayName;
    private final String symbol;
    private final double factor;
    private final String[] tags;
    transient UnitCategory category;

    public StandardUnit(String typeName, String displayName, String symbol, double factor, String... tags) {
        this.typeName = typeName;
        this.displayName = displayName;
        this.symbol = symbol;
        this.factor = factor;
        this.tags = tags;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return typeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return displayName + " (" + symbol + ")";
    }

    public int getFunction() {
        return FUNCTION_UNIT;
    }

    public String getSymbol() {
        return symbol;
    }

    public String[] getTags() {
        return tags.clone();
    }

    public UnitCategory getCategory() {
        return category;
    }

    /** How many base units one of this unit is. */
    public double factor() {
        return factor;
    }

    public double toBase(double value) {
        return value * factor;
    }

    public double fromBase(double value) {
        return value / factor;
    }

    /** A unit read from a stream is the manager's unit of its type name. */
    protected Object readResolve() {
        return UnitMgr.instance().getUnit(typeName);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
