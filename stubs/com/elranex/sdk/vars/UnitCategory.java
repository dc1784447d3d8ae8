// Stand-in for the host SDK's unit category (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.List;

public interface UnitCategory extends Unit {
    UnitProper getBaseUnit() throws UnitException;

    List<UnitProper> getUnitList();
}
