/*
 * Callbacks that receive a DataSetChangeEvent when the data set or the run number changes.
 */
package com.elranex.common.gui;

public interface DataSetChangeListener
{
    public void dataSetChanged(DataSetChangeEvent e);
    public void runNumberChanged(DataSetChangeEvent e);
}
