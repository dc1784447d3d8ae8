/*
 * Writes model parameters to a parameter data file and reads them back with their attributes.
 * Parses delimited rows from an in-memory string. Round-trips variables, limits, units and values
 * through ExternalizableUtil on Java object streams. Those round trips depend on order, because
 * each read call must take its value in the same order the write calls put them on the stream.
 * ExtUnit and the last test register a unit type with MetaModelManager and restore a unit from its
 * own externalized form.
 */
package com.elranex.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.helpers.VariableEditorsExample;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.Value;
import com.elranex.system.sdk.metamodel.MetaModelImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Parameter data files and externalized variables, with the file-format branches. */
public class ParameterFilesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parametersWrittenAndReadBack() throws Throwable
    {
        Logon.initStandalone();
        // Calc is a component of the example model, and its parameter list is what gets written
        // and later expected back by name.
        DtComponent calc = VariableEditorsExample.buildModel().getRootComponent().getComponent("Calc");
        File file = tmp.newFile("params.txt");
        ParametersDataFile out = new ParametersDataFile(file);
        out.setParametersToWrite(calc.getParameterList());
        out.write();

        ParametersDataFile in = new ParametersDataFile(file);
        // Attribute mode is set before read, and getAttributes is only used after it; each
        // parameter name maps to attribute names such as Value, Mode and Description.
        in.setAttributeMode(true);
        assertTrue(in.read());
        Map<String, HashMap<String, String>> attributes = in.getAttributes();
        // Array elements and structure members show up as separate names, a[2] for an element and
        // point.px for a member, beside plain scalars such as x.
        assertTrue(in.getParameterNames().containsAll(java.util.Arrays.asList("x", "a[2]", "point.px")));
        assertEquals("2.5", attributes.get("x").get("Value"));
        assertEquals("Input", attributes.get("x").get("Mode"));
        assertEquals("3.0", attributes.get("a[2]").get("Value"));
        assertEquals("Number of steps", attributes.get("n").get("Description"));
    }

    @Test
    public void dataRowsAsCsv() throws Throwable
    {
        // This constructor takes the file content itself as a string: one header line and two data
        // rows.
        ParametersDataFile csv = new ParametersDataFile("x,y\n1,2\n3,4\n");
        csv.setDelimiters(",");
        // Row numbers count from 1, so the header is the first line and data starts on the second;
        // each data row becomes one double array in column order, here {1, 2} and then {3, 4}.
        csv.setHeaderRow(1);
        csv.setDataStartRow(2);
        csv.setDataType(ParametersDataFile.DATATYPE_DOUBLE);
        assertTrue(csv.read());
        assertEquals(java.util.Arrays.asList("x", "y"), new ArrayList<String>(csv.getParameterNames()));
        assertArrayEquals(new double[] {1, 2}, csv.getDataAsDouble()[0], 0);
        assertArrayEquals(new double[] {3, 4}, csv.getDataAsDouble()[1], 0);
    }

    @Test
    public void headerThenDataNamesEachParameterOnce() throws Throwable
    {
        ParametersDataFile csv = new ParametersDataFile("x,y\n1,2\n");
        csv.setDelimiters(",");
        csv.setHeaderRow(1);
        csv.setDataStartRow(2);
        csv.setDataType(ParametersDataFile.DATATYPE_DOUBLE);
        // Reading the header first and then the whole content is expected to list x and y once
        // each, not twice.
        assertTrue(csv.readHeader());
        assertTrue(csv.read());
        assertEquals(java.util.Arrays.asList("x", "y"), new ArrayList<String>(csv.getParameterNames()));
        assertArrayEquals(new double[] {1, 2}, csv.getDataAsDouble()[0], 0);
    }

    @Test
    public void emptyParameterListWritesNothing() throws Throwable
    {
        File file = new File(tmp.getRoot(), "none.txt");
        ParametersDataFile out = new ParametersDataFile(file);
        out.setParametersToWrite(new ArrayList<DtVariable>());
        out.write();
        // With no parameters to write, write is expected not to create the file at all.
        assertFalse(file.exists());
    }

    @Test
    public void variablesLimitsUnitsAndValuesExternalized() throws Throwable
    {
        Logon.initStandalone();
        // The fourth argument 2 is the mode that getMode returns after the round trip, and the
        // unit type string is carried through unchanged.
        DtScalarVariable v = DtModelManager.createScalarVariable("speed", Value.REAL, 1, 2, "com.elranex.unit.time.sec.Sec", null);
        v.getValueObj().setValue(12.5);
        Limit limit = DtModelManager.createLimit(Limit.RANGE);
        limit.setLowerBound(0.0);
        limit.setUpperBound(100.0);
        Unit unit = UnitMgr.instance().getUnit("com.elranex.unit.length.metric.kilometer.Kilometer");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        ExternalizableUtil.writeVariable(oos, v);
        ExternalizableUtil.writeLimit(oos, limit);
        ExternalizableUtil.writeUnit(oos, unit);
        ExternalizableUtil.writeValue(oos, v.getValueObj());
        ExternalizableUtil.writeValue(oos, null);
        oos.close();

        // The helper wraps the plain ObjectInputStream before readVariable, and that wrapped input
        // is used for every later read.
        ObjectInput in = ExternalizableUtil.getObjectInputVariableHelper(
            new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        DtScalarVariable back = (DtScalarVariable)ExternalizableUtil.readVariable(in);
        assertEquals("speed", back.getName());
        assertEquals(2, back.getMode());
        assertEquals("com.elranex.unit.time.sec.Sec", back.getUnitType());
        assertEquals(12.5, back.getValueObj().getAsReal(), 0);
        // readLimit is told the limit kind, and the range 0 to 100 is expected to print as [0.0,
        // 100.0].
        assertEquals("[0.0, 100.0]", ExternalizableUtil.readLimit(in, Limit.RANGE).getAsString());
        assertEquals(unit, ExternalizableUtil.readUnit(in, null));
        assertEquals(12.5, ExternalizableUtil.readValue(in, Value.REAL).getAsReal(), 0);
        // The null value written last is expected to come back as null.
        assertEquals(null, ExternalizableUtil.readValue(in, Value.REAL));
    }

    /** A unit that is written in its externalized form. */
    public static class ExtUnit implements Unit, Externalizable
    {
        /**
         * The name is the whole externalized state: writeExternal puts it out with writeUTF and
         * readExternal reads it back the same way. Externalizable needs a public no-argument
         * constructor, which this public static class has implicitly.
         */
        String name;
        /**
         * This type name matches the metamodel id registered in externalizedUnitReadBack.
         */
        public String getTypeName() { return "test.unit.Ext"; }
        public String getName() { return name; }
        public String getDisplayName() { return name; }
        public String getDescription() { return name; }
        public int getFunction() { return FUNCTION_UNIT; }
        public void writeExternal(ObjectOutput out) throws java.io.IOException { out.writeUTF(name); }
        public void readExternal(ObjectInput in) throws java.io.IOException { name = in.readUTF(); }
    }

    @Test
    public void externalizedUnitReadBack() throws Throwable
    {
        MetaModelImpl mm = new MetaModelImpl("test.unit.Ext", "Ext", "", null, "unit");
        // Registering ties the name test.unit.Ext to ExtUnit as the runtime class for Unit;
        // readUnit is then given that same type name and is expected to return a unit named
        // furlong.
        mm.setRuntimeClass(Unit.class, ExtUnit.class.getName());
        MetaModelManager.instance().register(mm);
        ExtUnit unit = new ExtUnit();
        unit.name = "furlong";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        ExternalizableUtil.writeUnit(oos, unit);
        oos.close();
        ObjectInput in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("furlong", ExternalizableUtil.readUnit(in, "test.unit.Ext").getName());
    }
}
