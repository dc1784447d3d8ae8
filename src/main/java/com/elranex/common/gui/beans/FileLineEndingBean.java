/*
 * Panel with a labelled combo box that keeps a FileValueType's read/write line ending in step both
 * ways. Choosing an entry writes its code with setReadWriteLineEnding, and change events from the
 * attached value move the combo to the stored code. setFileValue moves the listener registration
 * from the old value to the new one, so at most one value is listened to at a time.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ValueChangeEvent;
import com.elranex.sdk.vars.ValueChangeListener;
import com.elranex.sdk.vars.VariableException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileLineEndingBean extends JPanel implements ValueChangeListener, ActionListener
{
    private static final transient Class CLASS = FileLineEndingBean.class;
    
    /**
     * labels and values are parallel arrays; the combo shows labels[i] and returns values[i] as
     * its app data.
     */
    protected static String[] labels = {ResMgr.getMessage(CLASS, 13579, "Default"), ResMgr.getMessage(CLASS, 48693, "Local"), ResMgr.getMessage(CLASS, 29351, "UNIX"), ResMgr.getMessage(CLASS, 356, "Windows")};
    // Line ending codes matching the labels above
    protected static Object[] values = {new Integer(0), new Integer(1), new Integer(2), new Integer(3)};
    
    protected FileValueType fileValue;
    
	private EComboBox lineEndBox;
	private JLabel lineEndLabel;
    
    public FileLineEndingBean()	{
	    init();
    }
    
    /**
     * Unregisters from the previous value before switching. Passing null detaches the panel
     * without touching the combo, which keeps its last selection.
     */
    public void setFileValue(FileValueType fileValue) {
        if (this.fileValue != null) {
            this.fileValue.removeValueChangeListener(this);
        }
        
        this.fileValue = fileValue;
        if (fileValue != null) {
            this.fileValue.addValueChangeListener(this);
            updateState();
        }
    }

    
    public FileValueType getFileValue() {
        return fileValue;
    }

    public void valueChanged(ValueChangeEvent e) throws VariableException 
    {
        updateState();
    }
    
	/**
	 * With no value attached, the choice stays only in the combo. Failures from the value are
	 * logged through SysLog and not thrown.
	 */
	public void actionPerformed(ActionEvent e) {
    	int lineEnding = ((Integer) lineEndBox.getSelectedAppData()).intValue();
    	
        if (fileValue != null) {
            try {
				fileValue.setReadWriteLineEnding(lineEnding);
			} catch (VariableException e1) {
				SysLog.log(4, e1, ResMgr.getMessage(CLASS, 2058, "Unable to set line ending for file: {0}", e1.getMessage()));
			}
        }
	}
    
    protected void updateState() {
        int lineEnding = fileValue.getReadWriteLineEnding();

        // The combo changes only when its code differs from the stored one. Example: with stored
        // code 3 and Default (0) selected, the Windows entry is selected.
        if (((Integer) lineEndBox.getSelectedAppData()).intValue() != lineEnding) {
            lineEndBox.setSelectedAppData(new Integer(lineEnding));
        }
    }
	
	
	private void init() {
        lineEndLabel = new JLabel(ResMgr.getMessage(CLASS, 31778, "Line Ending"));
        lineEndBox = new EComboBox(labels, values);
        lineEndBox.addActionListener(this);
        add(lineEndLabel);
        add(lineEndBox);

	}
	
}
