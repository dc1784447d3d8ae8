/*
 * Turns a Pareto file, a text list of run numbers, into the row ids of those runs in a result
 * provider's unfiltered data. checkHasParetoFile finds a file-typed parameter on a process
 * component, reads its value from the process results, opens the file and hands a reader to
 * readParetoFile. readParetoFile gets sorted run numbers from readParetoFileRunNumbers, treats
 * each as a 1-based position in the provider's row id list, and keeps the ids that have a row. Two
 * text layouts are parsed. A non-null parent component lets the parsers show warning or error
 * dialogs, and with null no dialog is shown.
 */
package com.elranex.common.io;

import com.elranex.common.i18n.IString;
import com.elranex.common.utils.IntegerArrayList;
import com.elranex.common.utils.LongArrayList;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.frapi.FiperDataSet;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.ResultRequestMgr;
import com.elranex.sdk.frapi.ResultRequestMgrFactory;
import com.elranex.sdk.frapi.ResultSetFilterOptions;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class ParetoFileUtil {

    private static final transient Class CLASS = ParetoFileUtil.class;

    /**
     * Searched first as a parameter tag and then, if no parameter has that tag, as a parameter
     * name.
     */
    private static final String PARETO_FILE_NAME_AND_TAG = "ParetoFile";
    /**
     * Shared zero-length result for the outcomes where nothing is found, so the long[] methods
     * never return null.
     */
    private static final long[] EMPTY_ARRAY_OF_LONGS = new long[0];

    /**
     * checks to see if a pareto file exists. If one is found use it as a filter.
     * @param projectManagerKey
     * @param processPath
     * @param dataSet
     * @param provider
     * @return a long array of the values from the row ids that have pareto points
     * @throws IException
     * @throws IOException
     */
    public static long[] checkHasParetoFile(String projectManagerKey, DtComponentPath processPath, FiperDataSet dataSet, ResultProvider provider) throws IException, IOException
    {
        // Check to see if we should try doing this
        if (provider == null || processPath == null) {
            // Without a provider there is nothing to map run numbers onto, and without a path
            // there is no component to inspect.
            return EMPTY_ARRAY_OF_LONGS;
        }

        DtComponent component = processPath.getLastPathComponent();
        // Components that are not of the Process type are not searched for a Pareto file.
        if (component.isInstanceOf("com.elranex.system.component.Process") == false) {
            return EMPTY_ARRAY_OF_LONGS;
        }

        // Try to make the parameter
        DtVariable param;
        // A tag match wins, and the plain name is tried only when no parameter carries the tag.
        if (component.hasParameterByTag(PARETO_FILE_NAME_AND_TAG)) {
            param = component.getParameterByTag(PARETO_FILE_NAME_AND_TAG);
        }else if (component.hasParameter(PARETO_FILE_NAME_AND_TAG)) {
            param = component.getParameter(PARETO_FILE_NAME_AND_TAG);
        }else {
            return EMPTY_ARRAY_OF_LONGS;
        }

        // The parameter must be a scalar of the File data type, and any other kind means no Pareto
        // filtering.
        if (!(param instanceof DtScalarVariable)) {
            return EMPTY_ARRAY_OF_LONGS;
        }
        if (!((DtScalarVariable)param).getType().equals("com.elranex.datatype.File")) {
            return EMPTY_ARRAY_OF_LONGS;
        }

        // Only the file parameter is requested, scoped to the process path and the single project
        // manager key.
        RequestVariableDescriptor fileRVarDesc = new RequestVariableDescriptor(param);
        List requestedVariables = new ArrayList();
        requestedVariables.add(fileRVarDesc);

        DtComponentPathDescriptor componentDescriptor = new DtComponentPathDescriptor(processPath.getPath());

        // Then make a ResultRequestMgr for it
        List keys = new ArrayList();
        keys.add(projectManagerKey);
        ResultRequestMgr mgr = ResultRequestMgrFactory.createInstanceWithVarDesc(keys, componentDescriptor, requestedVariables);
        mgr.getSynchronousResults();

        // then get at least some data so we have it to ask about
        ResultSetFilterOptions filter = new ResultSetFilterOptions();
        // Failed runs stay in and the Pareto filter is off, so finding the file value does not
        // depend on any current Pareto filtering.
        filter.setIncludeFailedRuns(true);
        filter.setUseDataSetFilter(true);
        filter.setUseExcludeFilter(false);
        filter.setUseParetoFilter(false);

        FiperResultSet rset = mgr.getResultSetSnapShot(filter);

        // Hopefully we have some rows, else there's nothing to do.
        int numRows = rset.getNumRows();
        if (numRows == 0) {
            return EMPTY_ARRAY_OF_LONGS;
        }

        // Try to get a value
        Value fileValue = rset.getValue(numRows, (VariableDescriptor) fileRVarDesc);

        // The value comes from row index numRows, the snapshot's row count, and a null there means
        // there is no file to read.
        if (fileValue == null) {
            return EMPTY_ARRAY_OF_LONGS;
        }

        // We'll assume it is indeed a filetype
        FileValueType fileVal = (FileValueType) fileValue;

        // There is a file here, let's read it and get the info we need.
        try {
            // The reader built here is handed to readParetoFile, whose finally block closes it.
            InputStream is = fileVal.getHandler().getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            return readParetoFile(null, dataSet, provider, br);
        }catch (VariableException ex) {
            // A failure to open the managed file is logged and treated as no Pareto data rather
            // than thrown.
            SysLog.log(0, ex, new IString(CLASS, 59645, "Error trying to open managed file."));
            return EMPTY_ARRAY_OF_LONGS;
        }
    }


    /**
     * Maps the run numbers in br to row ids of the provider's unfiltered result set and always
     * closes br. Run number n selects the nth row id. With row ids {101, 102, 105} and run numbers
     * {0, 2, 5}, 0 is skipped and 2 gives 102. 5 exceeds the three rows, so it is dropped and a
     * warning is shown once if parent is set. A kept id must also give a row index above zero.
     * Read and parse failures are wrapped in ResultException.
     */
    public static long[] readParetoFile(Component parent, FiperDataSet dataSet, ResultProvider provider, BufferedReader br) throws ResultException
    {
        try
        {
            // Returning here still runs the finally block, so br is closed even when nothing is
            // read.
            if(provider == null)
                return EMPTY_ARRAY_OF_LONGS;

            int[] runNumbers = ParetoFileUtil.readParetoFileRunNumbers(parent, br);
            boolean warned = false;

            FiperResultSet allDataSet = provider.getResultSetSnapShotUnfiltered();
            long[] absolutes = allDataSet.getRowIdList();
            LongArrayList paretosForDataSet = new LongArrayList(runNumbers.length);
            for(int i = 0; i < runNumbers.length; i++)
            {
                int runNumber = runNumbers[i];
                // A run number of 0 or less has no row and is skipped.
                if(runNumber < 1)
                    continue;
                if(absolutes.length < runNumber)
                {
                    if(warned == false && parent != null)
                    {
                        warned = true;
                        String message = ResMgr.getMessage(CLASS, 54872, "Pareto point run number ({0}) is greater than the number of points in the data set.\n Pareto point coloring may be incorrect.", Integer.toString(runNumber));
                        JOptionPane.showMessageDialog(parent, message, ResMgr.getMessage(CLASS, 3501, "Error Loading Pareto Data"), JOptionPane.WARNING_MESSAGE);
                    }
                    continue;
                }
                long absoluteMember = absolutes[runNumber - 1];
                //check to see if this pareto point has a row in the result set
                int rowIndex = allDataSet.getRowIndexWithRowId(absoluteMember);
                if(rowIndex > 0)
                    paretosForDataSet.add(absoluteMember);
            }
            // The output follows the sorted run numbers, and a run number listed twice yields its
            // row id twice.
            long[] paretos = paretosForDataSet.toArray();

            if(paretos.length > 0)
                return paretos;
            else
                return EMPTY_ARRAY_OF_LONGS;

        } catch(FileNotFoundException fnfe) {
            throw new ResultException(fnfe);
        } catch(IOException ioe) {
            throw new ResultException(ioe);
        }catch(IException iex) {
            throw new ResultException(iex);
        } finally {
            try
            {
                // Close failures are ignored so they cannot replace the result or the exception
                // already being thrown.
                br.close();
            } catch(IOException ioIgnore) {
                //ok
            }
        }
    }

    /**
     * Reads the run numbers from a pareto file
     * @param parent - parent component for an error warnings dialog, can be null for no dialogs
     * @param br
     * @return array of pareto point run numbers
     * @throws IOException
     */
    public static int[] readParetoFileRunNumbers(Component parent, BufferedReader br) throws IOException
    {
        // Set when the first token is not the Genera header, which selects the original layout
        // below.
        boolean originalFileType = false;
        int[] paretoRunNumbers = new int[0];
        // An empty file yields an empty array, after an error dialog when parent is set.
        String line = br.readLine();
        if (line == null) {
            if (parent != null) {
                JOptionPane.showMessageDialog(parent, ResMgr.getMessage(CLASS, 28225, "Selected Pareto file is empty."), ResMgr.getMessage(CLASS, 39361, "Empty Pareto File"), JOptionPane.ERROR_MESSAGE);
            }
            return paretoRunNumbers;
        }
        StringTokenizer strtok = new StringTokenizer(line);
        String token = strtok.nextToken();
        // In the Genera layout the first line is 'NumberOfPopulation=' followed by the population
        // size, which fixes the length of the result.
        if (token.equals("NumberOfPopulation=")) {
            // Genera pareto file format
            int numberOfPopulation = Integer.parseInt(strtok.nextToken());
            // Slots start at zero and stay zero if the layout stops early, and readParetoFile
            // skips run numbers below one.
            paretoRunNumbers = new int[numberOfPopulation];
            line = br.readLine();
            if (line == null) {
                if (parent != null)  {
                    String message = ResMgr.getMessage(CLASS, 66634, "Incorrect format of Pareto file. \nFirst column must be integers specifying run numbers.");
                    JOptionPane.showMessageDialog(parent, message, ResMgr.getMessage(CLASS, 29137, "Invalid Pareto File Format"), JOptionPane.ERROR_MESSAGE);
                }
                return paretoRunNumbers;
            }
            strtok = new StringTokenizer(line);
            String generation = strtok.nextToken();
            // Without a 'Generation' second line, the zero-filled array is returned unchanged.
            if (generation.equals("Generation")) {
                // It is Genera pareto file format, grab the run numbers
                line = br.readLine();
                while (line != null) {
                    // Each block of numberOfPopulation lines rewrites the same slots from the
                    // second token of each line, so the last block read is what remains. For
                    // 'NumberOfPopulation= 2', 'Generation 1', 'a 7', 'b 4' the result is {7, 4},
                    // sorted to {4, 7}.
                    for (int jPop = 0; jPop < numberOfPopulation; jPop++) {
                        strtok = new StringTokenizer(line);
                        String runNo = strtok.nextToken();
                        paretoRunNumbers[jPop] = Integer.parseInt(strtok.nextToken());
                        line = br.readLine();
                    }
                }
            }
        } else {
            originalFileType = true;
        }

        if (originalFileType) {
            // Pareto file can be either Genera or Original FIPER format"
            IntegerArrayList paretoRunNumbersList = new IntegerArrayList();
            // In the original layout the first line is a header and is discarded, and run numbers
            // start on the next line.
            line = br.readLine();
            if (line == null || line.length() == 0) {
                if (parent != null)  {
                    String message = ResMgr.getMessage(CLASS, 66634, "Incorrect format of Pareto file. \nFirst column must be integers specifying run numbers.");
                    JOptionPane.showMessageDialog(parent, message, ResMgr.getMessage(CLASS, 29137, "Invalid Pareto File Format"), JOptionPane.ERROR_MESSAGE);
                }
                // At this and each later format error, the empty int[0] is returned and any
                // numbers already collected are discarded.
                return paretoRunNumbers;
            }
            strtok = new StringTokenizer(line);
            String token0 = strtok.nextToken();
            // A first data token of '18N' is skipped rather than parsed, and any other token must
            // be an integer.
            if (token0.equals("18N") == false) {
                try {
                    paretoRunNumbersList.add(Integer.parseInt(token0));
                } catch (NumberFormatException nfe) {
                    if (parent != null)  {
                        String message = ResMgr.getMessage(CLASS, 66634, "Incorrect format of Pareto file. \nFirst column must be integers specifying run numbers.");
                        JOptionPane.showMessageDialog(parent, message, ResMgr.getMessage(CLASS, 29137, "Invalid Pareto File Format"), JOptionPane.ERROR_MESSAGE);
                    }
                    return paretoRunNumbers;
                }
            }

            // Add all the other runNumbers from the file
            line = br.readLine();
            int lastRunNo = -1;
            while (line != null) {
                strtok = new StringTokenizer(line);
                // Blank lines are skipped, and on other lines only the first token is read.
                if (!strtok.hasMoreTokens()) {
                    line = br.readLine();
                    continue;
                }
                token0 = strtok.nextToken();
                try {
                    int runNo = Integer.parseInt(token0);
                    paretoRunNumbersList.add(runNo);
                } catch (NumberFormatException nfe) {
                    if (parent != null)  {
                        String message = ResMgr.getMessage(CLASS, 66634, "Incorrect format of Pareto file. \nFirst column must be integers specifying run numbers.");
                        JOptionPane.showMessageDialog(parent, message, ResMgr.getMessage(CLASS, 29137, "Invalid Pareto File Format"), JOptionPane.ERROR_MESSAGE);
                    }
                    return paretoRunNumbers;
                }
                line = br.readLine();
            }
            // For the lines 'Run Obj', '3 0.5', '', '1 0.2' the list is {3, 1}, which is copied
            // here and sorted below to {1, 3}.
            paretoRunNumbers = new int[paretoRunNumbersList.size()];
            for (int i = 0; i < paretoRunNumbers.length; i++) {
                paretoRunNumbers[i] = paretoRunNumbersList.get(i);
            }
        }

        // Sort the run numbers so they are in order.
        Arrays.sort(paretoRunNumbers);
        // The in-place sort makes the result ascending for both layouts, including the zero slots
        // of a short Genera file.
        return paretoRunNumbers;
    }

}
