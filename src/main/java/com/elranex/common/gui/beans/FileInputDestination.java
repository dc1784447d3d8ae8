/*
 * Wizard page where the user chooses where an input file parameter's data is placed at runtime: an
 * Automatic choice, or a Fixed File Name taken from a RunDirBean. initialize reads the
 * FileValueType from the wizard's "fileParameter" data model, and setFileValue sets the radio
 * buttons from its to-option. After that, button selections write option 5 or 6 back to the value,
 * and "fname_changed" events from the RunDirBean write the raw file name. goingToNext inserts the
 * following pages (encoding then file name, or file name only), and entering with direction -1
 * removes them. Both run the same stepEncoding test, so the pages added going forward are the ones
 * removed when coming back.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ERadioButton;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;

/**
 * Input file destination wizard page.
 */
public class FileInputDestination extends AbstractWizardPage {
    /**
     * Passed as the resource owner to every ResMgr and IString lookup in this class.
     */
    private static final transient Class CLASS = FileInputDestination.class;
    /**
     * Resolved once when the class loads and returned by getPageName; getTitle looks up the same
     * message again on each call instead.
     */
    public static final String PAGE_NAME = ResMgr.getMessage(CLASS, 97084, "Input File Destination");

    private ERadioButton btnAutomatic = new ERadioButton(ResMgr.getMessage(CLASS, 5216, "Automatic"));
    private ERadioButton btnFixed = new ERadioButton(ResMgr.getMessage(CLASS, 7646, "Fixed File Name"));
    /**
     * Its getFileName value is copied into the file value on each "fname_changed" event; it is
     * enabled only while Fixed File Name is selected.
     */
    private RunDirBean runDirBean = new RunDirBean();
    private ETextArea lblAutomaticHelp = new ETextArea(ResMgr.getMessage(CLASS, 42417, "If this parameter is mapped from a file, no copy will be performed and the file will be used in-place.  Otherwise, the file data will be placed into the runtime directory with a system-generated name."));
    private ETextArea lblFixedHelp = new ETextArea(ResMgr.getMessage(CLASS, 75008, "Copy the source file to a directory that you specify. This directory may be in the Runtime environment, a shared file system, or an absolute path."));
    
    /**
     * Null until setFileValue runs; both listeners ignore events while it is null, so changes made
     * during init never reach a model.
     */
    private FileValueType fileValue = null;
    private EWizard wizard = null;

    /**
     * Both following pages are created once per instance and reused each time goingToNext inserts
     * them into the wizard.
     */
    private FileEncodingBean fileEncodingBean= new FileEncodingBean();
    private WizardPage fileNameBean = new FileNameBean(); 
        
    /**
     * Constructor.
     */
    public FileInputDestination()
    {
        init();
    }
    
    private void init()
    {
        // Grid rows: 0 is the Automatic button, 1 its help text, 2 the Fixed button with
        // runDirBean in column 1, and 3 the fixed help text.
        setLayout(new GridBagLayout());
        
        // Create a button group for the two choices
        ButtonGroup group = new ButtonGroup();
        // The ButtonGroup keeps the two choices exclusive, so switching fires DESELECTED on one
        // button and SELECTED on the other.
        group.add(btnAutomatic);
        group.add(btnFixed);
        
        // Set-up help fields.
        lblAutomaticHelp.setWrapStyleWord(true);
        // The help areas are made read-only, transparent and word-wrapped so they read as labels
        // over the page background.
        lblAutomaticHelp.setEditable(false);
        lblAutomaticHelp.setOpaque(false);
        lblAutomaticHelp.setLineWrap(true);
        lblFixedHelp.setWrapStyleWord(true);
        lblFixedHelp.setEditable(false);
        lblFixedHelp.setOpaque(false);
        lblFixedHelp.setLineWrap(true);
                
        // Add the components to the page
        add(btnAutomatic, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        // Spans both columns (gridwidth 2); the left inset of 30 indents the help text under its
        // button.
        add(lblAutomaticHelp, new GridBagConstraints(0, 1, 2, 1, 1.0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 5, 10), 0, 0));
        add(btnFixed, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
        // weightx 1.0 gives runDirBean all the extra width in row 2; the Fixed button keeps its
        // natural size.
        add(runDirBean, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 10), 0, 0));        
        add(lblFixedHelp, new GridBagConstraints(0, 3, 2, 1, 1.0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 5, 10), 0, 0));

        // Initialize to automatic...
        runDirBean.setEnabled(false);
        // Selected before the listeners are attached below, so this default does not reach
        // handleItemChange.
        btnAutomatic.setSelected(true);
        
        // Add the listeners
        btnAutomatic.addItemListener(itemListener);
        // Both buttons share one listener; handleItemChange tells them apart by the event source.
        btnFixed.addItemListener(itemListener);
        
        // The same help texts with embedded line breaks, used as tooltips on the two buttons.
        String msg1 = ResMgr.getMessage(CLASS, 58457, "If this parameter is mapped from a file, no copy\n will be performed and the file will be used \nin-place.  Otherwise, the file data will be placed into \nthe runtime directory with a system-generated name.");
        String msg2 = ResMgr.getMessage(CLASS, 34014, "Copy the source file to a directory that you specify. \nThis directory may be in the Runtime environment, \na shared file system, or an absolute path.");
        btnAutomatic.setToolTipText(msg1);
        btnFixed.setToolTipText(msg2);
        // Only the "fname_changed" property is subscribed; handlePropertyChangeEvent still checks
        // the name before acting.
        runDirBean.addPropertyChangeListener("fname_changed", runDirListener);
        
        fileEncodingBean.setEditMode(1);
        
    }
    
    /**
     * Field initializers run before the constructor body, so this listener and runDirListener are
     * already set when init attaches them.
     */
    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            handleItemChange(evt);
        }
    };
    
    private void handleItemChange(ItemEvent evt)
    {
        try {
            // Only SELECTED events act, so the DESELECTED event from the other button is ignored
            // and each switch writes the option once.
            if (fileValue != null && evt.getStateChange() == ItemEvent.SELECTED)
            {
                // Fixed stores option 6 and enables runDirBean; any other source (Automatic)
                // stores option 5 and disables it.
                if (evt.getSource() == btnFixed) {
                    fileValue.setToOption(6);
                    runDirBean.setEnabled(true);
                } else {
                    fileValue.setToOption(5);
                    runDirBean.setEnabled(false);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are shown to the user through ExceptionHandler and are not rethrown to the
            // Swing event dispatch.
            ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 37613, "Error setting the destination of the input file parameter."));
        }
    }
    
    private PropertyChangeListener runDirListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            handlePropertyChangeEvent(evt);
        }
    };
    
    private void handlePropertyChangeEvent(PropertyChangeEvent evt)
    {
        try {
            if (fileValue != null && evt.getPropertyName().equals("fname_changed"))
            {
                // Copies the bean's current file name into the value on every change event, not
                // only when Fixed is selected.
                fileValue.setRawFileName(runDirBean.getFileName());
            }
        }
        catch (Exception ex)
        {
            ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 37613, "Error setting the destination of the input file parameter."));
        }
    }
    
    public FileValueType getFileValue() {
        return fileValue;
    }

    /**
     * Option 6 selects Fixed; any other option selects Automatic and is then forced to 5.
     * Selecting a button that was not already selected fires handleItemChange, which now sees the
     * new value and writes the option and runDirBean state.
     */
    public void setFileValue(FileValueType fileValue) throws VariableException {
        this.fileValue = fileValue;
        if (this.fileValue != null)
        {
            // Set the radio buttons based on the value...
            if (this.fileValue.getToOption() == 6)
                btnFixed.setSelected(true);
            else
            {
                // Be sure to set to automatic...
                btnAutomatic.setSelected(true);
                // This write is needed because when Automatic is already selected,
                // setSelected(true) fires no item event and handleItemChange would not set the
                // option. Example: a value whose option is not 6 leaves here with option 5.
                this.fileValue.setToOption(5);
            }
        }
    }

    /**
     * Keeps the wizard for goingToNext and entering. The casts expect a
     * FileParameterWizardDataModel holding a DtScalarVariable whose value is a FileValueType; only
     * VariableException is wrapped in EWizardException.
     */
    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
        try {        
            FileParameterWizardDataModel parameterModel = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            DtScalarVariable dataTypeModel = (DtScalarVariable) parameterModel.getVariable();
    
            setFileValue((FileValueType) dataTypeModel.getValueObj());
        } catch (VariableException e) {
            throw new EWizardException(e, new IString(CLASS, 33432, "Error initializing the input file destination wizard page."));
        }
    }

    public String getPageName() throws EWizardException {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException{
        return ResMgr.getMessage(CLASS, 97084, "Input File Destination");
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        return ResMgr.getMessage(CLASS, 27726, "Where would you like the Runtime environment to copy the file to so that it may be accessed at runtime? It is suggested that you select \"Automatic\"." );
    }

    public URL getHelpURL() throws EWizardException {
        return null;
    }

    /**
     * Next is always enabled and Finish never is, so the wizard has to move on to the pages
     * inserted by goingToNext.
     */
    public boolean isNextable() throws EWizardException {
        return true;
    }

    public boolean isBackable() throws EWizardException {
        return true;
    }

    public boolean isFinishable() throws EWizardException {
        return false;
    }

    /**
     * stepEncoding is true only when the value has a handler, its data type is exactly
     * "text/plain", and the SHOW_FILE_ENCODING_CHOICE preference is true (default false). Any
     * exception, including a null fileValue, counts as false. Example: a "text/plain" file with a
     * handler but the preference unset adds only the file name page.
     */
    public boolean goingToNext() throws EWizardException {
        boolean stepEncoding = false;
        try 
        {
            stepEncoding = (fileValue.getHandler() != null) && "text/plain".equals(fileValue.getDataType()) && PreferencesMgr.getBoolean("FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false);	
        } catch (Exception e)
        {
            stepEncoding = false;
        }
        
        if (stepEncoding == true)
        {
	        // Chains the pages: first the encoding page after this one, then the file name page
	        // after the encoding page.
	        wizard.addPage(this, new WizardPage[]{fileEncodingBean}, FileEncodingBean.PAGE_NAME);
         	wizard.addPage(fileEncodingBean, new WizardPage[]{fileNameBean}, FileNameBean.PAGE_NAME);
        }
        else
        {
	        wizard.addPage(this, new WizardPage[]{fileNameBean}, FileNameBean.PAGE_NAME);        	
        }
        
        return true;
    }

    /**
     * Nothing to undo here; the pages added by goingToNext are removed in entering when the user
     * comes back.
     */
    public void goingToBack() throws EWizardException {
    	//     Do nothing
    }

    public void goingToFinish() throws EWizardException {
        //  Do nothing
    }

    public void goingToBeRemoved() throws EWizardException {
        //        Do nothing
    }

    /**
     * Always returns true. Only a return to this page (direction -1) removes pages, and it
     * recomputes the goingToNext test to decide which pages to remove.
     */
    public boolean entering(int direction) throws EWizardException {
        // -1: moving back to this page
        if (direction == -1)
        {
            boolean stepEncoding = false;
            try 
            {
                stepEncoding = (fileValue.getHandler() != null) && "text/plain".equals(fileValue.getDataType()) && PreferencesMgr.getBoolean("FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false);	
            } catch (Exception e)
            {
                stepEncoding = false;
            }
            
            if (stepEncoding == true)
            {
            	// When the encoding step was shown, both inserted pages are removed.
            	wizard.removePage(fileEncodingBean);
	        	wizard.removePage(fileNameBean);
            }
            else
            {
            	wizard.removePage(fileNameBean);            	
            }
        }
        
        return true;
    }
}
