// Stand-in for the host SDK's unit manager (com.elranex.sdk.unit); the SDK is not to be had.
// Knows unitless, length, mass, time and temperature units and their categories; units are
// looked up by type name ("com.elranex.unit.length.metric.meter.Meter").
package com.elranex.sdk.unit;

import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.UnitCategory;
import com.elranex.sdk.vars.UnitProper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnitMgr {
    public static final String UNITLESS = "com.elranex.unit.defaults.unitless.Unitless";
    public static final String NOT_FOUND = "com.elranex.unit.defaults.not_found.NotFound";

    private static UnitMgr instance;

    private final Map<String, Unit> units = new LinkedHashMap<String, Unit>();

    private static final class Category implements UnitCategory {
        private final String typeName;
        private final String displayName;
        private final List<UnitProper> members = new ArrayList<UnitProper>();

        Category(String typeName, String displayName) {
            this.typeName = typeName;
            this.displayName = displayName;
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
            return displayName;
        }

        public int getFunction() {
            return FUNCTION_CATEGORY;
        }

        public UnitProper getBaseUnit() {
            return members.get(0);
        }

        public List<UnitProper> getUnitList() {
            return new ArrayList<UnitProper>(members);
        }
    }

    private static final class Kelvinlike extends AbstractTemperatureStandardUnit {
        Kelvinlike(String typeName, String displayName, String symbol, double factor, double offset) {
            super(typeName, displayName, symbol, factor, offset);
        }
    }

    protected UnitMgr() {
        category("com.elranex.unit.defaults.unitless", "Unitless",
                new StandardUnit(UNITLESS, "Unitless", "", 1.0));
        category("com.elranex.unit.length", "Length",
                new StandardUnit("com.elranex.unit.length.metric.meter.Meter", "Meter", "m", 1.0, "length", "metric"),
                new StandardUnit("com.elranex.unit.length.metric.kilometer.Kilometer", "Kilometer", "km", 1000.0, "length", "metric"));
        category("com.elranex.unit.mass", "Mass",
                new StandardUnit("com.elranex.unit.mass.metric.kilogram.Kilogram", "Kilogram", "kg", 1.0, "mass", "metric"),
                new StandardUnit("com.elranex.unit.mass.metric.gram.Gram", "Gram", "g", 0.001, "mass", "metric"));
        category("com.elranex.unit.time", "Time",
                new StandardUnit("com.elranex.unit.time.sec.Sec", "Second", "s", 1.0, "time"),
                new StandardUnit("com.elranex.unit.time.minute.Minute", "Minute", "min", 60.0, "time"));
        category("com.elranex.unit.thermodynamic_temperature", "Temperature",
                new Kelvinlike("com.elranex.unit.thermodynamic_temperature.kelvin.Kelvin", "Kelvin", "K", 1.0, 0.0),
                new Kelvinlike("com.elranex.unit.thermodynamic_temperature.celsius.Celsius", "Celsius", "C", 1.0, 273.15));
    }

    private void category(String typeName, String displayName, StandardUnit... members) {
        Category c = new Category(typeName, displayName);
        units.put(typeName, c);
        for (StandardUnit u : members) {
            u.category = c;
            c.members.add(u);
            units.put(u.getTypeName(), u);
        }
    }

    public static synchronized UnitMgr instance() {
        if (instance == null) {
            instance = new UnitMgr();
        }
        return instance;
    }

    /** The unit of the type name; an unknown name gives the not-found unit. */
    public Unit getUnit(String typeName) {
        Unit u = units.get(typeName == null ? UNITLESS : typeName);
        return u != null ? u : new StandardUnit(NOT_FOUND, typeName, "?", 1.0);
    }

    /** The proper unit of the type name: a category gives its base unit, an unknown name the not-found unit. */
    public UnitProper getUnitProper(String typeName) {
        Unit u = getUnit(typeName);
        return u instanceof UnitCategory ? ((UnitCategory) u).getBaseUnit() : (UnitProper) u;
    }

    public UnitProper unitless() {
        return (UnitProper) units.get(UNITLESS);
    }

    public List<Unit> getUnitList() {
        return new ArrayList<Unit>(units.values());
    }

    public boolean isUnitProper(String typeName) {
        return units.get(typeName) instanceof UnitProper;
    }

    public boolean isUnitProper(Unit u) {
        return u instanceof UnitProper && !isUnitUnknown(u);
    }

    public boolean isUnitCategory(String typeName) {
        return units.get(typeName) instanceof UnitCategory;
    }

    public boolean isUnitCategory(Unit u) {
        return u instanceof UnitCategory;
    }

    public boolean isUnitUnknown(String typeName) {
        return !units.containsKey(typeName);
    }

    public boolean isUnitUnknown(Unit u) {
        return u == null || NOT_FOUND.equals(u.getTypeName());
    }

    /** The value in one unit converted to the other (both of one category). */
    public double convert(double value, String fromUnit, String toUnit) {
        UnitProper f = (UnitProper) getUnit(fromUnit);
        UnitProper t = (UnitProper) getUnit(toUnit);
        return t.fromBase(f.toBase(value));
    }
}
