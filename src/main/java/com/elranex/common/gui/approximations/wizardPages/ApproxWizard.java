package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.common.SystemViewerControl;
import com.elranex.common.Util;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.ApproxPanelStateChangedEvent;
import com.elranex.sdk.approximation.ApproximationWizard;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.ApproximationTechnique;
import com.elranex.sdk.runtime.Plugin;
import com.elranex.sdk.vars.VarElementNotFoundException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The wizard responsible for creating and configuring approximation models. Contains approximation wizard pages.
 */
public class ApproxWizard extends EWizard implements ApproximationWizard
{
	private static final transient Class CLASS = ApproxWizard.class;

    protected DtApproximation approxModel = null; //input approximation node to populate wizard with
    protected DtComponent component = null; //parent component of the approximation 	
    protected DtPlugin plugin = null;		//current plug-in 
    protected ApproxWizardPage[] pages = new ApproxWizardPage[0]; 			// pages setup in initialize method
    protected ApproxWizardPage[] customPages = new ApproxWizardPage[0];	// pages from custom wizard panels
    
    //base pages
    protected ApproxNamePage namePage;
    protected ApproxTechniquePage techniquePage;
    protected InputsOutputsPage inputsOutputsPage;
    protected TechniqueOptionsPage optionsPage;
    protected InputParametersPage inputsPage;
    protected InitializationPage initPage;
    
	protected ApproximationTechnique technique = null;
	private MetaModel approxMM= null;
	private HashMap pluginsHash = new HashMap();
	private HashMap techniquesHash = new HashMap();
	
	//approximation inputs and outputs
	private AssocList approxInputs = null;
	private AssocList approxOutputs = null;
    private boolean isFinishable = false;
    private boolean changesMade = false;
	private String approxName = null; //approx name original before editing
	
	private static final String CUSTOM_GROUP = "CUSTOM_GROUP";
	
	//whether the wizard is in RT Gateway mode
	private boolean rtGatewayMode = false;
	private boolean hasHistoryPoints = false;
	private int numHistoryPoints;
	
	public ApproxWizard( JDialog parent )
	{		
        super(  parent, ResMgr.getMessage( CLASS, 30760, "Approximation Wizard" ) );
        initialize();
	}
	
    public ApproxWizard( JFrame parent )
	{		
        super(  parent , ResMgr.getMessage( CLASS, 30760, "Approximation Wizard" ));
        initialize();
	}

    /**
     * Loads the approximation into the wizard and sets up the custom pages of its technique.
     * @param ap the DtApproximation object
     * @exception EWizardException 
     */
    public void setDtApproximation( DtApproximation ap ) throws EWizardException 
	{
		if( ap != approxModel )
		{
			pluginsHash.clear();
			techniquesHash.clear();
		}
		approxModel =  ap;
		
		try
		{
            approxName = ap.getDisplayName();
			//copy inputs and outputs so not to modify the original list unless approximation is finished
	        approxInputs = ap.getInputVariablesCopy();
	        approxOutputs = ap.getOutputVariablesCopy(); 
	        component = ap.getParentComponent(); 
	        // Cleared first so an approximation without a technique plug-in does not keep the meta
	        // model of a previously loaded one.
	        approxMM = null;
	        plugin = null;
	        technique = null;

	        //retrieve technique instance
	        if( ap.getTechniquePlugin() != null )
	        {
	        	plugin = ap.getTechniquePlugin();
				approxMM = plugin.getMetaModel();
				technique = (ApproximationTechnique) 
					approxMM.getRuntimeClassInstance( Plugin.class );
				technique.configure( plugin, ap, approxInputs, approxOutputs );
				// Caching by meta model lets techniqueSelected reuse this plug-in and technique if
				// the user switches away and back.
				techniquesHash.put(approxMM, technique);
				pluginsHash.put(approxMM, plugin);
	        }
	        
	        changesMade = false; //setDtApprox makes no changes
		}
        catch(IException e)
		{
            throw new EWizardException(e);
		}
	         
        // Custom pages must be rebuilt before the loop below so the fixed pages and new custom
        // pages all see the same technique and lists.
        setCustomWizardPages(); //sets up custom wizard pages for this technique

        for( int i=0; i < pages.length; i++ )
        	pages[i].setDtApproximation(ap, approxInputs, approxOutputs);     
        	
        // Called after the pages are updated so the finish button reflects the newly loaded state.
        super.updateWizardState(); //must enable/disable finish button		        	
	}

    public void setRtGatewayMode( boolean val, boolean hasHistory, int numHistory )
    {
    	rtGatewayMode = val;
    	hasHistoryPoints = hasHistory;
    	numHistoryPoints = numHistory;
    }
    
	/* (non-Javadoc)
	 * @see com.elranex.sdk.approximation.ApproximationWizard#getDtApproximation()
	 */
	public DtApproximation getDtApproximation()
	{
		return approxModel;
	}
	
	/* (non-Javadoc)
	 * @see com.elranex.sdk.approximation.ApproximationWizard#getTechniqueInstance()
	 */
	public ApproximationTechnique getTechniqueInstance()
	{
		return technique;
	}
	
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#getApproximationInputs()
     */
    public AssocList getApproximationInputs()
    {
        return approxInputs;
    }
    
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#getApproximationOutputs()
     */
    public AssocList getApproximationOutputs()
    {
        return approxOutputs;
    }
    
	private void initialize()
	{
        try
        {
            super.setSize( 700, 500 );
            super.setShowIcon( false );
            super.setHelpEnabledAlways( true );
            //set pages
            this.namePage = new ApproxNamePage(ResMgr.getMessage( CLASS, 95963, "Approximation Name and Type" ));
            this.techniquePage = new ApproxTechniquePage(ResMgr.getMessage( CLASS, 86467, "Approximation Technique" )); 
            this.inputsOutputsPage = new InputsOutputsPage(ResMgr.getMessage( CLASS, 47431, "Input And Output Parameters" ));
  
            //default pages
            pages = new ApproxWizardPage[3];
            pages[0] = namePage;
            pages[1] = techniquePage;
            pages[2] = inputsOutputsPage;
            super.addPage(pages);
            
            //the close (X) button acts as the cancel button
            super.addWindowListener( new WindowAdapter()
            {
            	public void windowClosing( WindowEvent evt )
            	{
            		try{
            			cancel();
            		}
            		catch( Exception e )
            		{
            			ExceptionHandler.showSystemError( ApproxWizard.this, e, 
            				new IString( CLASS, 98301, "Could not cancel the approximation wizard" ) );
            		}
            	}
            } );

        }
        catch(Exception e)
        {
        	ExceptionHandler.showSystemError(
            		this, e,
					new IString(CLASS, 13530, "Error creating approximation wizard"),
					new IString(CLASS, 98231, "Approximation Wizard Error"));

        }
	}

	/**
	 * Sets up custom pages for this technique and adds the page as a child of this wizard.
	 * @exception EWizardException
	 */
    private void setCustomWizardPages() throws EWizardException
    {
        // Set this technique in all fixed pages
        for( int i=0; i < pages.length; i++ )
        	pages[i].setApproximationTechnique( technique );

        //remove existing custom pages from this wizard
        super.removePage( CUSTOM_GROUP );
            	
		// With no technique there are no custom pages, and customPages keeps whatever it held
		// before.
		if( technique == null )
			return;

    	//create custom wizard pages and add them as child of this wizard
    	int numPages = technique.getNumberOfCustomWizardPanels();
    	customPages = new ApproxWizardPage[numPages];
    	// Custom panel indexes are 1-based, so three panels give pages "Page1" to "Page3" with
    	// indexes 1 to 3.
    	for( int i=1; i<=numPages; i++ )
    	{
    		customPages[i-1] = new CustomWizardPage( "Page" + i, i, rtGatewayMode, numHistoryPoints );
    	}
    	
    	for( int i=0; i < customPages.length; i++ )
    	{
    		customPages[i].setApproximationTechnique( technique );
    		customPages[i].setDtApproximation(approxModel, approxInputs, approxOutputs);
    	}
    	
    	super.addPage( customPages, CUSTOM_GROUP );
    }

    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproxTechniqueSelectionListener#techniqueSelected(com.elranex.sdk.metamodel.MetaModel)
     */
    public void techniqueSelected( MetaModel mm ) throws SDKException
    {
        approxMM = mm; //selected technique
        DtPlugin oldPlugin = plugin;
        try
        {
        	//if the technique was previously set to this meta model, use it.
        	//otherwise create new plug-in and technique instance
        	if( pluginsHash.containsKey(approxMM) )
        	{
        		plugin = (DtPlugin)pluginsHash.get(approxMM);
        		technique = (ApproximationTechnique)techniquesHash.get(approxMM);
        		//transfer data of any prior selected technique
                if (oldPlugin != null)
                    technique.transferData(oldPlugin, plugin);
        		technique.configure( plugin, approxModel, approxInputs, approxOutputs );
        	}
        	else if ( approxMM != null )
			{            	
        		plugin = DtModelManager.createPlugin( approxMM, approxMM.getName());
				technique = (ApproximationTechnique)approxMM.getRuntimeClassInstance(
                	Plugin.class );
                if (oldPlugin != null)
                    technique.transferData(oldPlugin, plugin);
        		//if we have history points, then set sampling method to history points,
        		//but if the technique is auto approx, don't set as it is not needed
        		if( hasHistoryPoints && 
        			!approxMM.getName().equals("com.elranex.plugin.approx.AutomaticApprox") &&
        			plugin.hasPropertyByTag("Sampling Method") )
        		{
        			//pick History Points sampling method by default
        			((DtScalarVariable)plugin.getPropertyByTag("Sampling Method")).getValueObj().setValue( 
        				4L );
        		}
				technique.configure( plugin, approxModel, approxInputs, approxOutputs );
				techniquesHash.put( approxMM, technique );
				pluginsHash.put( approxMM, plugin );
			}
			else
			{
				// A null meta model clears the selection, so later pages see no technique and
				// dynamic pages are skipped.
				technique = null;
				plugin = null;
			}
        	
        	// Update the wizard pages with the new technique
        	setCustomWizardPages();
			super.updateWizardState();
        }
        catch(EWizardException e)
        {
			throw new SDKException( e, 
            	new IString( CLASS, 31005, "Could not set technique in wizard pages" ) );
        }
		catch(IException e)
		{
            throw new SDKException( e, 
            	new IString( CLASS, 98121, "Could not create plug-in and/or technique instance" ) );
		}

        // Reached only when no exception was thrown, so a failed selection does not mark the
        // wizard as changed.
        changesMade = true;
    }    
    
    public void panelStateChanged(ApproxPanelStateChangedEvent evt)
    {
        try
        {
        	// change type 1: the approximation has been updated
        	if ( evt.getChangeType() == 1 )
            {
                if (approxModel.isInitialized())
                    isFinishable = true;
                // If approximation has been updated, reset the models for the pages
                setDtApproximation( approxModel );
            }
        	else
			{
            	isFinishable = evt.getPanel().isFinishable();
            	super.updateWizardState();
			}
        }
        catch(Exception e)
        {
        	ExceptionHandler.showSystemError(
        		this, e, new IString(CLASS, 73277, "Could not update wizard state"));
        }
    }

    public boolean isFinishable() throws EWizardException
    {
        try
        {
            // Finish also requires the approximation to be editable, whatever the pages report.
            return isFinishable && approxModel.isEditable();
        }
        catch(DtModelException e)
        {
            throw new EWizardException(e, 
            	new IString(CLASS, 62376, "Could not check approximation status"));
        }
    }

    public void setIsFinishable(boolean val) throws EWizardException
    {
        isFinishable = val;
    }
    
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#applyChanges()
     */
    public void applyChanges() throws EWizardException
    {
    	// Cleared before the early return so a later cancel no longer restores the old name once
    	// changes are accepted.
    	approxName = null;
    	//if no changes made, don't apply any changes
        if( ! changesMade )
            return;
    	
        try
        {
        	// Changes are refused while the approximation is initializing; changesMade stays true
        	// so they can be applied later.
        	if( approxModel.isInitializing() )
        	{
        		JOptionPane.showMessageDialog(this, 
        				ResMgr.getMessage(CLASS, 58383, "Approximation {0} is initializing. Changes cannot be applied.", approxModel.getDisplayName()),
            			ResMgr.getMessage(CLASS, 69028, "Error: Initialization in Progress"), 
            			JOptionPane.ERROR_MESSAGE);
            	return;
        	}

            //store the technique settings and set the plug-in in the approximation
        	if( technique != null )
        		technique.store(plugin, approxModel, approxInputs, approxOutputs);
        	approxModel.setTechniquePlugin(plugin);

        	//parameters that live outside the approximation's parent component
        	//must be propagated to that parent before the lists are set
        	checkAssocList( approxInputs );
        	checkAssocList( approxOutputs );
        	
        	approxModel.setInputVariables( approxInputs );
            approxModel.setOutputVariables( approxOutputs );

            // Reset only after every step succeeded, so a failure leaves the changes pending.
            changesMade = false; 
        }
        catch(IException e)
        {
            throw new EWizardException(e);
        }
    }    
    
    /**
     *	Checks whether the parameters in the specified list belong to the approximation's parent component; if not,
     *  they are propagated to that parent. If they already exist in the parent, mappings are created as needed.
     *  @param ls the assoc list to check
     */
    private void checkAssocList( AssocList ls ) throws IException
	{
		try{
			Iterator iter = ls.getAssocParmList().iterator();
			while( iter.hasNext() )
			{
				AssocParm parm = (AssocParm)iter.next();
				VariableReference ref = parm.getParameterRef();

				//if this parameter was created outside of the approximation's parent component,
				//it needs to be propagated to that parent component; otherwise nothing to do
				DtVariable varCopy =  (DtVariable)ref.getVariable();
				VariableReference origRef = null;

				DtComponent fromParent = ((DtVariable)ref.getVariable()).getParentComponent();
				// Only parameters whose variable lives in another component are replaced;
				// parameters of the parent component are left as they are.
				if(  fromParent != component )
				{
					String varPath = VariableUtil.getVariablePathAsString(varCopy);
					DtVariable destVar;
					try {
						//path exists in new parent, can use same path, but map values
						destVar = (DtVariable)VariableUtil.findVariable(component, varPath);
						//if the added parameter has no mapping in the destination parent, we need
						//to create the mapping (in the destination parent); otherwise do nothing
						if( !DtUtils.mappingExists(varCopy, destVar, component, false) )
							DtUtils.mapAddedParameter(varCopy, fromParent);
					}
					catch(VarElementNotFoundException ve)
					{
						//path in new parent not found, must copy path up and in location corresponding to the old parent (keep 
                        //full path intact), allow aliasing of the path from new parent
						DtUtils.copyParameterToParent((varCopy), true); 
						
						// Otherwise the parameter is copied up and propagated so the parent gains
						// a variable at the matching path.
						destVar = DtUtils.propagateChildParameterToParent( component, varCopy, true, false );
				    }

					// The new parameter keeps the original indexes, so array elements still point
					// at the same position.
					AssocParm newParm = 
						DtModelManager.createAssocParm(
							new VariableReference( destVar, ref.getIndexes() ) );
					
					//copy the attributes of the old parameter into the new one
					Iterator attrIter = parm.getAttrList().iterator();
					while( attrIter.hasNext() )
						newParm.addAttr( (Attr)attrIter.next() );
					
					// The list is changed while its parameter list is being iterated; this relies
					// on getAssocParmList returning a separate list.
					ls.removeAssocParm(parm);
					ls.addAssocParm(newParm);
				}			
			}
		}
		catch ( CloneNotSupportedException ce )
		{
			throw new IException( ce, 
				new IString(CLASS, 30148, "Error creating new approximation parameters"));
		}
	}
	
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#finish()
     */
    public void finish() throws EWizardException
    {
        ApproxWizardPage currentPage = (ApproxWizardPage)super.getCurrentPage(); 

        // The current page's pending panel edits are applied first, since Finish can be pressed
        // without leaving the page.
        if(currentPage.panel != null)
        {
            if( currentPage.panel.applyChanges() )
            	changesMade = true;
        }
        
        applyChanges();
        
        // The wizard is hidden rather than disposed so it can be reused.
        hide();
    }
    
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#cancel()
     */
    public void cancel() throws EWizardException
    {
        super.cancel();
        try
        {
            //cancelled, return approx back to orig name
        	if( (approxName != null) && !(approxName.equals(approxModel.getDisplayName())) )
        		approxModel.setDisplayName( approxName );
            
        }
        catch(DtModelException e)
        {
            throw new EWizardException(e, 
            	new IString(CLASS, 20116, "Could not cancel initialiazation"));
        }
        
        //no dispose so that this wizard can be reused
    }
        
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#setChangesMade()
     */
    public void setChangesMade() throws EWizardException
    {
        changesMade = true;
        // Any new change makes the wizard unfinishable until a panel reports otherwise.
        isFinishable = false;
    }
        
    /* (non-Javadoc)
     * @see com.elranex.sdk.approximation.ApproximationWizard#getChangesMade()
     */
    public boolean getChangesMade()
    {
        return changesMade;
    }
    
    //help button callback
    protected void help()
    {
    	Cursor cur = getCursor();
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        //show the help page through the system viewer
        if( !rtGatewayMode && ! Util.isISIGHTforAbaqus())
        {
        	//design gateway
           	SystemViewerControl.instance().showHelp( this,
                    "design_gateway/dt_approx_wizard.html", 
                    ResMgr.getMessage( CLASS, 32561, "Approximation Help" ) );
        }
        else
        {
        	if(Util.isISIGHTforAbaqus())	{
        		SystemViewerControl.instance().showHelp( this,
                        "IsightForAbaqus/rt_approx_wizard.html", 
                        ResMgr.getMessage( CLASS, 32561, "Approximation Help" ) );
        	}
        	else	{
        		//runtime gateway
        		SystemViewerControl.instance().showHelp( this,
                        "runtime_gateway/rt_approx_wizard.html", 
                        ResMgr.getMessage( CLASS, 32561, "Approximation Help" ) );
        	}

        }
        
        // The cursor saved before the wait cursor is restored after showing help.
        setCursor( cur );
    }

}
