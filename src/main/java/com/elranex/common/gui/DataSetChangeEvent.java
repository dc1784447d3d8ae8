/*
 * Notice passed to DataSetChangeListener callbacks that bundles a data set, its run and data-set
 * numbers, a subflow flag and a flag about ignoring data-set changes. The constructor is
 * package-private, so only code in this package builds these events. Each field is set once there
 * and only read afterwards through getters.
 */
package com.elranex.common.gui;

import com.elranex.sdk.frapi.FiperDataSet;

public class DataSetChangeEvent
{
    private boolean isSubflow;
    private FiperDataSet dataSet;
    private long runNumber;
    private boolean ignoreDataSetChanges;
    private int dataSetNumber;

    DataSetChangeEvent(boolean isSubflow,
                       FiperDataSet dataSet,
                       long runNumber,
                       boolean ignoreDataSetChanges,
                       int dataSetNumber)
    {
        this.isSubflow = isSubflow;
        this.dataSet = dataSet;
        this.runNumber = runNumber;
        this.ignoreDataSetChanges = ignoreDataSetChanges;
        this.dataSetNumber = dataSetNumber;
    }

    public boolean isSubflow()
    {
        return isSubflow;
    }

    public boolean isIgnoreDataSetChanges()
    {
        return ignoreDataSetChanges;
    }

    public FiperDataSet getDataSet()
    {
        return dataSet;
    }

    public long getRunNumber()
    {
        return runNumber;
    }

    public int getDataSetNumber()
    {
        return dataSetNumber;
    }
}
