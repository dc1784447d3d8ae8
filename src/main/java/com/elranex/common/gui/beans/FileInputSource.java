/*
 * Wizard page where the user picks where an input file parameter gets its content. The choices are
 * mapping from a file parameter in another component, or one of the metamodels registered under
 * plugin type "DataHandler". init builds a radio button for each metamodel it keeps, puts them in
 * one ButtonGroup and records them by metamodel. initialize loads the FileValueType from the
 * wizard's "fileParameter" model, selects the matching button, and hides the map choice when the
 * model has no component. Each SELECTED event stores the button's metamodel (null for the map
 * choice) with setHandlerType; goingToNext adds the data handler page and entering(-1) removes it
 * again.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ERadioButton;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;

/**
 * Input file source wizard page.
 */
public class FileInputSource extends AbstractWizardPage {
	
    /**
     * Passed as the resource owner to every ResMgr and IString lookup in this class, including
     * those in the inner button class.
     */
    private static final transient Class CLASS = FileInputSource.class;
    
    public static final String PAGE_NAME = ResMgr.getMessage(CLASS, 69125, "Input Source");
    
    private EWizard wizard = null;
    
    private FileValueType fileValue = null;
    
    /**
     * Maps each plugin metamodel to its button for setFileValue. btnMap is absent because its
     * metamodel is null. Lookup uses MetaModel's equals and hashCode, so the value's handler type
     * must compare equal to an instance from the plugin list.
     */
    private HashMap metamodelButtonHash = new HashMap();
    private MetaModelRadioButton btnMap = null; 
    private ELabel lblMap = null;
    private ButtonGroup group = new ButtonGroup();
    /**
     * Starts as btnMap; the loop replaces it only with the button for the metamodel named exactly
     * DataHandlerFile.
     */
    private ERadioButton defaultButton = null;
    
    private WizardPage fileDataHandlerBean = new FileDataHandlerBean();
    
    /**
     * Loaded on the first construction and reused by every later instance without querying
     * MetaModelManager again.
     */
    static private List pluginList = null;
    
    /**
     * Constructor.
     */
    public FileInputSource() 
    {
        // Errors from init are shown in a dialog and the constructor still returns, possibly with
        // only some buttons built.
        try
        {
            init();
        }
        catch (Exception ex)
        {
            ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 43742, "Error initializing the source for the Input parameter."));
        }
    }

    private void init() throws Exception
    {
        setLayout(new GridBagLayout());
        
        // A null metamodel makes this the map-from-another-component choice; its text and
        // parameter icon come from the null branch of setMetaModel.
        btnMap = new MetaModelRadioButton(null);
        defaultButton = btnMap;
        group.add(btnMap);

    	lblMap = new ELabel(btnMap.getIconForMetaModel());
		// The map choice sits in row 1, with its icon label in column 0 and the button in column
		// 1.
		add(lblMap, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,5,0),  0, 0));
        add(btnMap, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,10), 0, 0));

		btnMap.addItemListener(itemListener);

        // Next grid row for a plugin button, starting below the map row; row 0 is kept for the
        // DataHandlerFile handler. Example: plugins [A, DataHandlerFile, B] land in rows 2, 0 and
        // 4, because the counter also advances for DataHandlerFile.
        int radioButtonHeight = 2;

        if (pluginList == null)
            pluginList =MetaModelManager.instance().browseMetaModelsByPluginTypeName("DataHandler");
        if (pluginList != null && pluginList.size() > 0)
        {
            Iterator itr = pluginList.iterator();
            while (itr.hasNext())
            {
                MetaModelRadioButton radioButton = null;
                MetaModel mm = (MetaModel)itr.next();
                // Metamodels whose name contains the DataHandlerFileMgr plugin name get no button
                // and no map entry.
                if ( mm.getName().indexOf("com.elranex.plugin.DataHandlerFileMgr") != -1)
                    continue;
                
                radioButton = new MetaModelRadioButton(mm);
                
                if (defaultButton == null)
                    defaultButton = radioButton;
                
                group.add(radioButton);
                
                ELabel lbl = new ELabel(radioButton.getIconForMetaModel());
                
                int radioButtonHeightNew = radioButtonHeight;
                
                // The file handler is always shown first and is the default
                if (mm.getName().equals("com.elranex.plugin.DataHandlerFile"))
                {
                	radioButtonHeightNew = 0; 
                	defaultButton = radioButton;
                }
                
                
                add(lbl, new GridBagConstraints(0, radioButtonHeightNew, 1, 1, 0.0, 0, 
       				 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,5,0),  0, 0));
                add(radioButton, new GridBagConstraints(1, radioButtonHeightNew, 1, 1, 1.0, 0, 
                 		  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,10), 0, 0));
                 		  
    			metamodelButtonHash.put(mm, radioButton);
    			radioButton.addItemListener(itemListener);
               
                
                radioButtonHeight++;
            }
        }
	        
        // Listeners are already attached, but fileValue is still null, so this selection does not
        // reach setHandlerType.
        btnMap.setSelected(true);
    }
 
    /* Add the listeners */
    private ItemListener itemListener = new ItemListener() {
        // Field initializers run before the constructor body, so init finds this listener set;
        // handleItemChange checks the state change again.
        public void itemStateChanged(ItemEvent evt)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                handleItemChange(evt);
            }

        }
    };
    
    private void handleItemChange(ItemEvent evt)
    {
        try {
            if (fileValue != null && evt.getStateChange() == ItemEvent.SELECTED)
            {
            	// Every button carrying this listener is a MetaModelRadioButton; btnMap yields
            	// null, which is stored as the handler type for the map choice.
            	MetaModel mm = ((MetaModelRadioButton)evt.getSource()).getMetaModel();
            	
            	if(fileValue != null)
            	{
            	    fileValue.setHandlerType(mm);
            	}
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
     * If the handler type is null, defaultButton is selected; if it is found in the map, its
     * button is selected; otherwise btnMap is selected. A selection that changes the group fires
     * the listener, which writes that button's metamodel back. Example: with a null handler type
     * and btnMap selected from init, the DataHandlerFile button is selected and its metamodel is
     * stored.
     */
    public void setFileValue(FileValueType fileValue) throws VariableException, MetaModelException {
        this.fileValue = fileValue;
        
        if (this.fileValue != null)
        {

            MetaModel mm= this.fileValue.getHandlerType();

            if (mm != null)
            {
            	ERadioButton rdoButton = (ERadioButton)metamodelButtonHash.get(mm);
            	
            	if (rdoButton != null)
            		rdoButton.setSelected(true);
            	else
            		btnMap.setSelected(true);
            		
            }
            else
            	defaultButton.setSelected(true);
        }
    }

    /**
     * All exceptions are wrapped, including ClassCastException from the casts on the
     * "fileParameter" data model.
     */
    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
        try {        
            FileParameterWizardDataModel parameterModel = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            DtScalarVariable dataTypeModel = (DtScalarVariable) parameterModel.getVariable();
            
           	setFileValue((FileValueType) dataTypeModel.getValueObj());
           	
            if (parameterModel.getComponent() != null)
            {
            	lblMap.setVisible( true );
            	btnMap.setVisible( true );
            }
            else
            {
            	btnMap.setSelected(false);
            	// Selecting defaultButton fires the listener, which stores its metamodel in the
            	// value now that fileValue is set.
            	if(defaultButton != null)
            		defaultButton.setSelected(true);
            	lblMap.setVisible( false );
            	btnMap.setVisible( false );
            }
            			
        } catch (Exception e) {
            throw new EWizardException(e, new IString(CLASS, 33432, "Error initializing the input file destination wizard page."));
        }
    }

    public String getPageName() throws EWizardException {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException{
        return ResMgr.getMessage(CLASS, 69125, "Input Source");
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        return ResMgr.getMessage(CLASS, 1247, "Where will this Input File Parameter get its content from prior to the component executing?" );
    }

    public URL getHelpURL() throws EWizardException {
        return null;
    }

    /**
     * Next is always enabled and Finish never is, so the wizard moves on to the data handler page.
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
     * Adds the data handler page after this one on every Next; entering with -1 removes it, so
     * repeated Back/Next does not stack copies.
     */
    public boolean goingToNext() throws EWizardException
    {
    	wizard.addPage(this, new WizardPage[]{fileDataHandlerBean}, FileDataHandlerBean.PAGE_NAME);
    	        
    	return true;
    }

    public void goingToBack() throws EWizardException
    {
        
    }

    public void goingToFinish() throws EWizardException
    {
    
    }

    public void goingToBeRemoved() throws EWizardException
    {
        
    }

    public boolean entering(int direction) throws EWizardException 
    {
        // -1: moving back to this page
        if (direction == -1)
        {
        	wizard.removePage(fileDataHandlerBean);
        }
        
        return true;
    }	

    /**
     * A radio button bound to one MetaModel, or to null for the map choice; setMetaModel fills in
     * its text, tooltip and icon.
     */
    private class MetaModelRadioButton extends ERadioButton
    {
	    private MetaModel metaModel = null;
	    private Icon iconForMetaModel = null;
	    
        private MetaModelRadioButton(MetaModel mm) throws Exception
        {
            setMetaModel(mm);
        }
        
        private void setMetaModel(MetaModel mm) throws Exception
        {
            metaModel = mm;
            
            if (mm == null)
            {
                setText(ResMgr.getMessage(CLASS, 49544, "Map from a file parameter in another component"));
                // The map choice uses a fixed parameter icon from the resources, since it has no
                // metamodel to supply one.
                iconForMetaModel = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/parameter.gif");
            }
            else
            {
                // Plugin buttons show the metamodel's display name, with its description as the
                // tooltip.
                setText(mm.getDisplayName());
                setToolTipText(mm.getDescription());
                iconForMetaModel = mm.getIcon(16);
            }
        }
        
        public Icon getIconForMetaModel()
        {
        	return iconForMetaModel;
        }
        
        public MetaModel getMetaModel()
        {
            return metaModel;
        }
    }
}
