package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.approximation.ApproximationWizard;
import com.elranex.sdk.approximation.ApproximationWizardPage;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.runtime.ApproximationTechnique;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * This class provides common methods and properties for all pages in the 
 * ApproximationWizard. 
 */
public abstract class ApproxWizardPage
        extends AbstractWizardPage implements ApproximationWizardPage
{
    protected DtApproximation approxModel = null; //input approximation node to populate wizard with
    protected AssocList inputs = null;     //inputs to this approximation
    protected AssocList outputs = null;    //outputs to this approximation
    protected ApproximationTechnique technique = null;  //technique used by this approximation
    protected DtComponent component = null; //parent component of the approximation
    protected ApproximationPanel panel = null;  //the main panel contained in this page.
    protected boolean pageFinishable = false;   //the wizard page overall finish-able state    
    protected boolean pageIsDynamic = false;    //the wizard page is dynamic
    
    private Border border = BorderFactory.createEtchedBorder(Color.white, 
			new Color(148, 145, 140));
	 
	/**
	 * Constructor
	 * @param title title of the wizard page
	 * @exception EWizardException
	 */
    public ApproxWizardPage(String title) throws EWizardException
    {   
        super( title );
        super.setLayout( new BorderLayout() );

        // createApproxPanel is called from this constructor, before subclass fields are
        // initialized, so overrides must not depend on them.
        panel = createApproxPanel(); //defaults null        
        if( panel != null )
        {
        	((JComponent)panel).setBorder( border );
            super.add((JComponent)panel,BorderLayout.CENTER);
        }    
    }
    
    public String getDescription() throws EWizardException
    {
        // No description is implemented
        return null;
    }

    public void initialize(EWizard parent) throws EWizardException
    {
		super.initialize(parent);
		// Registering the wizard as listener lets panel state changes reach panelStateChanged.
		if (panel != null)
			panel.addApproxPanelStateChangedListener(getApproximationWizard());
    }


    public boolean isNextable() throws EWizardException
    {
        // Pages without a panel always enable 'Next >'; otherwise the panel decides.
        if ( panel == null )
            return true;
        else
            return panel.isNextable();
    }
    
    /**
     * for applying changes of ApproximationPanel only, as all changes applied by this page, 
     * if any, applied to 'this' page's approximation model are done in the wizard.
     */
    public boolean goingToNext() throws EWizardException
    {
		// The wizard is marked changed only when the panel reports that it applied something;
		// moving on is never blocked.
		if (panel != null && panel.applyChanges())
			getApproximationWizard().setChangesMade();
        return true;
    }
    
    public boolean isFinishable() throws  EWizardException
    {
        // The wizard decides whether the 'Finish' button is enabled
        return getApproximationWizard().isFinishable();
    }

    /**
     * Each subclass overrides this method and returns the appropriate panel.
     * defaults to null, apply changes in the wizard alone, done.
     * @return JComponent/ApproximationPanel
     * @exception EWizardException
     */
    protected ApproximationPanel getPanel() throws EWizardException
	{ 
    	return null; 
	}

    /**
     * Called when the page is entered. Dynamic pages obtain their panel from getPanel() and
     * place it on the page.
     * @return true if the page is to be shown
     * @exception EWizardException
     */
    public boolean entering( int direction ) throws EWizardException
    {
        // Each entered page resets the finish state to its own default before any panel can change
        // it.
        getApproximationWizard().setIsFinishable(pageFinishable);  // make sure the wizard finish button is set
        
        // Static pages are shown only if they have a panel; dynamic pages also need a technique
        // and a panel from getPanel.
        if (!pageIsDynamic)
        {
            if( panel != null )
            {
                panel.update();
                return true;
            }
            return false;
        }
        else if (technique == null)
        {
            return false;
        }
        // Obtain the panel of this dynamic page
        panel = getPanel();			
        if( panel == null ) //component may not be created yet
            return false;

        // Transfer data from the wizard to the new panel and add the panel to the page.
        panel.setDtApproximation(approxModel, inputs, outputs );        

        //add the wizard as a listener to the created panel.
        panel.addApproxPanelStateChangedListener(getApproximationWizard());         

        ((JComponent)panel).setBorder( border );

        // Everything on the page is removed so only the newly obtained panel is shown.
        super.removeAll();
        super.add((JComponent)panel,BorderLayout.CENTER);  
        
        panel.update();

        return true;
    }
    
    /**
     * @return a reference to the parent approximation wizard
     */
    public ApproximationWizard getApproximationWizard()
    {
    	return (ApproximationWizard)super.getWizard();
    }

    /**
     * Updates the state of the wizard
     * @exception EWizardException
     */
    public void updateWizardState() throws EWizardException
    {
        // Goes to the wizard's update so button states are recomputed for the current page.
        getWizard().updateWizardState();
    }

    /**
     * This method is responsible for creating the default ApproximationPanel of this page. 
     * A call to the base class or appropriate value should be returned
     * Subclasses must override this method and return the appropriate approximation panel.
     * @return ApproximationPanel
     * @exception EWizardException
     */
    protected ApproximationPanel createApproxPanel() throws EWizardException
    {
        return null;
    }
    
    /**
     * 
     * @param approxModel a reference to the DtApproximation model
     * @param inputs a reference to the inputs in the approximation
     * @param outputs a reference to the outputs in the approximation
     * @exception EWizardException
     */
    public void setDtApproximation( DtApproximation approxModel, 
        AssocList inputs, AssocList outputs ) throws EWizardException
    {
        this.approxModel = approxModel;
        this.inputs = inputs;
        this.outputs = outputs;        
                
        // The model and lists are stored even without a panel, so a dynamic panel created later
        // receives them in entering.
        if( panel != null )
            panel.setDtApproximation( approxModel, inputs, outputs );
    }

    /**
     * 
     * @param technique a reference to the ApproximationTechnique object
     * @exception EWizardException
     */
	public void setApproximationTechnique( ApproximationTechnique technique ) 
        throws EWizardException
	{
		this.technique = technique;
        if( panel != null )
            panel.setApproxTechnique( technique );
	}       
}
