/*
 * Converts a map of plain values into an aggregate variable and back, checks that mapping again
 * with the four-argument form updates values in place, and computes statistics over a small real
 * array variable. Dotted keys and nested maps both become nested aggregates.
 */
package com.elranex.common.utils;

import static org.junit.Assert.assertEquals;

import com.elranex.common.stats.FiperStats;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.server.Logon;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;

/** A HashMap into an aggregate variable and back; statistics over an array variable. */
public class VariableMapperTest
{
    @Test
    public void hashMapToAggregateAndBack() throws Exception
    {
        // The standalone session is set up before any variable is created, in both mapping tests.
        Logon.initStandalone();
        HashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("d", 1.5);
        map.put("i", 7);
        map.put("s", "hi");
        map.put("b", Boolean.TRUE);
        // The dot splits the key: this value becomes member x of a sub-aggregate named sub.
        map.put("sub.x", 2.0);
        HashMap<String, Object> inner = new LinkedHashMap<String, Object>();
        inner.put("y", 3.0);
        map.put("nested", inner);
        DtAggregateVariable agg = DtModelManager.createAggregateVariable("root", 1, 1);
        VariableMapper.hashMapToAggregate(map, agg, true);

        // The integer 7 is stored with the Integer data type and read back as the Long 7L.
        assertEquals("com.elranex.datatype.Integer", agg.getMember("i").getType());
        assertEquals(2.0, ((DtScalarVariable)((DtAggregateVariable)agg.getMember("sub")).getMember("x")).getValueObj().getAsReal(), 0);

        // Sub-aggregates come back as nested HashMaps, whether they came from a dotted key or a
        // nested map.
        HashMap back = VariableMapper.aggregateToHashMap(agg);
        assertEquals(1.5, back.get("d"));
        assertEquals(7L, back.get("i"));
        assertEquals("hi", back.get("s"));
        assertEquals(Boolean.TRUE, back.get("b"));
        assertEquals(2.0, ((HashMap)back.get("sub")).get("x"));
        assertEquals(3.0, ((HashMap)back.get("nested")).get("y"));
    }

    @Test
    public void valuesSetAgainWithStructureUpdateAreKept() throws Exception
    {
        Logon.initStandalone();
        HashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("d", 1.5);
        map.put("sub.x", 2.0);
        DtAggregateVariable agg = DtModelManager.createAggregateVariable("root", 1, 1);
        VariableMapper.hashMapToAggregate(map, agg, true, true);
        map.put("sub.x", 4.0);
        // Same keys with a changed value: the second call must not add a second x under sub.
        VariableMapper.hashMapToAggregate(map, agg, true, true);

        assertEquals(1.5, ((DtScalarVariable)agg.getMember("d")).getValueObj().getAsReal(), 0);
        DtAggregateVariable sub = (DtAggregateVariable)agg.getMember("sub");
        assertEquals(1, sub.getMemberList().size());
        assertEquals(4.0, ((DtScalarVariable)sub.getMember("x")).getValueObj().getAsReal(), 0);
    }

    @Test
    public void statisticsOfAnArray() throws Exception
    {
        DtArrayVariable a = DtModelManager.createArrayVariable("a", "com.elranex.datatype.Real", 1, 1, new int[] {3});
        a.getValueObj(0).setValue(1.0);
        a.getValueObj(1).setValue(-3.0);
        a.getValueObj(2).setValue(2.0);
        // Values 1, -3 and 2: mean 0, magnitudes 1, 3 and 2 give absMax 3 and absSum 6.
        assertEquals(0.0, FiperStats.mean(a), 1e-12);
        assertEquals(-3.0, FiperStats.min(a), 0);
        assertEquals(2.0, FiperStats.max(a), 0);
        assertEquals(3.0, FiperStats.absMax(a), 0);
        assertEquals(6.0, FiperStats.absSum(a), 0);
        // After resizing to 2 by 4 the total size is 8, and size(a, 2) returns 4, the second
        // extent given.
        FiperStats.resize(a, 2, 4);
        assertEquals(8, FiperStats.size(a));
        assertEquals(4, FiperStats.size(a, 2));
    }
}
