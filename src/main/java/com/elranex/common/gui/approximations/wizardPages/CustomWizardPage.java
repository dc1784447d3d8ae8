package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizardException;

/**
 * This page occurs dynamically depending on the selected approximation technique. 
 * 
 * Its panel is obtained from getCustomWizardPanel() in
 * {@link com.elranex.sdk.runtime.ApproximationTechnique} using the index of this page;
 * the number of such pages is given by getNumberOfCustomWizardPanels().
 */
public class CustomWizardPage extends ApproxWizardPage
{
	private final static transient Class CLASS = CustomWizardPage.class; 

	private int index = 0; 
	private boolean rtGatewayMode = false;
	private int numHistoryPoints;
	
	/**
	 * Constructor
	 * @param title title of the wizard page
	 * @param index the index of this page (see custom wizard panel documentation)
	 * @param isRtGateway RT Gateway mode passed on to the panel
	 * @param numHistPts number of history points
	 * @exception EWizardException
	 */
	public CustomWizardPage( String title, int index, boolean isRtGateway, int numHistPts ) throws EWizardException
	{   
		super(title); 
		this.index = index; 
		// Being dynamic, the panel is obtained from the technique on each entry instead of in the
		// constructor.
		super.pageIsDynamic = true;
		rtGatewayMode = isRtGateway; 
		numHistoryPoints = numHistPts;
	}
		
	protected ApproximationPanel getPanel() throws EWizardException
	{
		// Called only from the base entering after the technique was checked to be non-null.
		ApproximationPanel panel = technique.getCustomWizardPanel( index );
		if( panel != null )
			panel.setRtGatewayMode( rtGatewayMode, numHistoryPoints ); 		
		return panel;
	}
	
	public boolean entering( int direction ) throws EWizardException
	{
		if( !super.entering( direction ) )
            return false;
        
		// Reached only when the base entering returned true, which guarantees the panel is
		// non-null here.
		getApproximationWizard().setIsFinishable( panel.isFinishable() );

		return true;
	}
	
	public String getTitle() throws EWizardException
	{
		// Without a panel there is no title; the panel supplies it once created.
		if( panel == null )
			return null;
		return panel.getTitle();
	}
	
	public boolean isNextable() throws EWizardException
	{
        // 'Next >' stays disabled until the panel has been created
		if( panel == null )
			return false;
		
		return panel.isNextable();
	}
}
