/*
 * Checks finding the Pareto runs of a job and reading both Pareto file layouts. The first test
 * gives the root component one File parameter, loads five runs into a result provider with the
 * file only on run 5, and expects the run numbers listed in that file to come back as row ids. The
 * other two tests feed text straight to the reader: a layout headed by a population size and
 * generations, and a tab-separated table whose first column is the run number.
 */
package com.elranex.common.io;

import static org.junit.Assert.assertArrayEquals;

import com.elranex.plugin.datahandler.InlineDataHandler;
import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.FileValueType;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The Pareto file job: a process's "ParetoFile" parameter, read from its last run, names the Pareto runs. */
public class ParetoFileUtilTest
{
    @Test
    public void paretoFileOfTheLastRunGivesTheRowIdsOfItsRuns() throws Throwable
    {
        // Standalone logon is set up before the model is built.
        Logon.initStandalone();
        DtComponent root = DtModelManager.createEmptyModel().getRootComponent();
        DtScalarVariable param = DtModelManager.createScalarVariableByTag("ParetoFile", "com.elranex.datatype.File", 1, 2, null, null);
        root.addParameter(param);

        // The request's single column is the ParetoFile parameter, so each row carries one value.
        RequestVariableDescriptor column = new RequestVariableDescriptor(param);
        ComponentDescriptor cd = new ComponentDescriptor(true, root.getID(), new DtComponentPathDescriptor(root),
                Arrays.asList(column), null, null);
        GenericResultProvider provider = new GenericResultProvider(new ResultRequest(
                new JobRetrievalDescriptor(Collections.singletonList("job1")), cd, null, "Model", null, false));
        // Row id is 10 + run, so runs 1 to 5 get ids 11 to 15; runs 1 to 4 carry a null file.
        for (int run = 1; run <= 5; run++) {
            FileValueType file = null;
            if (run == 5) {
                InlineDataHandler data = new InlineDataHandler();
                // The table lists runs 4 and 2 under the header Run, x, f.
                data.setData("Run\tx\tf\n4\t1.0\t2.0\n2\t3.0\t1.0\n".getBytes());
                file = new FileValueType();
                file.setHandler(data);
            }
            provider.addRow(new RowDescriptor(10 + run, "Run " + run,
                    new RuntimePathDescriptor(new String[] {"Model"}, new long[] {run}, 0)), new Object[] {file});
        }

        // Runs 2 and 4 map to row ids 12 and 14, which come back in ascending order.
        long[] ids = ParetoFileUtil.checkHasParetoFile("job1", new DtComponentPath(root), null, provider);
        assertArrayEquals(new long[] {12, 14}, ids);
    }

    @Test
    public void generaFormatKeepsTheRunNumbersOfTheLastGeneration() throws Exception
    {
        // Population size 2; the last two lines name runs 3 and 2, which come back sorted as 2, 3.
        String genera = "NumberOfPopulation= 2\nGeneration 1\nA 5\nB 1\nA 3\nB 2\n";
        assertArrayEquals(new int[] {2, 3}, ParetoFileUtil.readParetoFileRunNumbers(null, new BufferedReader(new StringReader(genera))));
    }

    @Test
    public void originalFormatEndingInABlankLineIsRead() throws Exception
    {
        // Runs 4 and 2 come back as 2, 4; the trailing blank line is accepted.
        String original = "Run\tx\tf\n4\t1.0\t2.0\n2\t3.0\t1.0\n\n";
        assertArrayEquals(new int[] {2, 4}, ParetoFileUtil.readParetoFileRunNumbers(null, new BufferedReader(new StringReader(original))));
    }
}
