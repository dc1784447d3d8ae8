/*
 * Feeds parseMdolXml a published model: a quoted name, then inputs and outputs blocks with one
 * space-separated parameter per line. The tests check the name and the parameter list the parser
 * builds.
 */
package com.elranex.isight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.isight.parameters.DiscreteParameter;
import com.elranex.isight.parameters.Parameter;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class XmlParameterParserTest
{
   @Test
   public void readsInputsOutputsAndSystemParameters() throws Exception
   {
      XmlParameterParser parser = new XmlParameterParser();
      // The quotes around beam are not part of the name read back.
      parser.parseMdolXml(new ByteArrayInputStream(String.join("\n", "<publishedmodel>", "<name>", "\"beam\"", "</name>",
            "<inputs>", "x real 1.5 1 - - - 0 4 2", "c discrete b 0 - - - a b \"c d\"", "</inputs>",
            "<outputs>", "y real min 2 - lu 0 - - 5 - -", "s string - - - - - - - - - -",
            "Feasibility real - - - - - - - - - -", "</outputs>", "</publishedmodel>").getBytes()));
      assertEquals("beam", parser.getName());
      Vector parms = parser.getParameters();
      // RunNumber is put first, then x, c, y and Feasibility; the string output s is not counted.
      assertEquals(5, parms.size());
      Parameter runNumber = (Parameter)parms.get(0), x = (Parameter)parms.get(1), y = (Parameter)parms.get(3);
      assertEquals("RunNumber", runNumber.getName());
      assertTrue(runNumber.isSystem());
      assertTrue(x.isDesignVariable());
      assertEquals(15, x.getConstraintType());
      // The bound fields 0 and 4 come back as reals, and the last field, 2, is the scale factor.
      assertEquals("0.0", x.getLowerBoundValueAsString());
      assertEquals("4.0", x.getUpperBoundValueAsString());
      assertEquals(2.0, x.getScaleFactor(), 0);
      DiscreteParameter c = (DiscreteParameter)parms.get(2);
      // The quoted item keeps its space and loses its quotes.
      assertEquals(List.of("a", "b", "c d"), c.getSet());
      assertEquals("b", c.getValueAsString());
      assertEquals(11, y.getMode());
      assertEquals(18, y.getObjectiveType());
      // The weight is the 2 that follows min.
      assertEquals(2.0, y.getObjectiveWeight(), 0);
      assertEquals(15, y.getConstraintType());
      assertEquals("5.0", y.getUpperBoundValueAsString());
      assertFalse(y.isSystem());
      // a string output is left out; a system name among the outputs is marked system
      assertEquals("Feasibility", ((Parameter)parms.get(4)).getName());
      assertTrue(((Parameter)parms.get(4)).isSystem());
   }

   @Test
   public void skipsBlankLinesInsideBlocks() throws Exception
   {
      XmlParameterParser parser = new XmlParameterParser();
      parser.parseMdolXml(new ByteArrayInputStream(String.join("\n", "<publishedmodel>", "<inputs>", "x real 1.5 1 - - - 0 4 2",
            "", "</inputs>", "<outputs>", "", "y real - - - - - - - - - -", "</outputs>", "</publishedmodel>").getBytes()));
      // The blank lines are skipped, so RunNumber, x and y make three.
      assertEquals(3, parser.getParameters().size());
   }
}
