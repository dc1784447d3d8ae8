package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.common.gui.approximations.panels.ApproxTechniquePanel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;

/**
 * The second page of the approximation wizard. This page holds the approximation technique panel.
 */
public class ApproxTechniquePage extends ApproxWizardPage
{
	private final static transient Class CLASS = ApproxTechniquePage.class;

	public ApproxTechniquePage(String title) throws EWizardException
	{
		super( title );
	}

	@Override
	public void initialize(EWizard parent) throws EWizardException
	{
		super.initialize(parent);
		// The cast is safe only because createApproxPanel always returns an ApproxTechniquePanel
		// for this page.
		if (panel != null)
			((ApproxTechniquePanel)panel).setApproxTechniqueSelectionListener(getApproximationWizard()); 
	}

	@Override
	protected ApproximationPanel createApproxPanel() throws EWizardException
	{
		return new ApproxTechniquePanel();
	}

	public boolean entering(int direction) throws EWizardException
	{
		try
		{
			// If the selected technique is Automatic Approximation, the ApproxTechniquePanel is not shown but instead returns false - 
			// we continue on to the next wizard page.
			if (technique != null && technique.getMetaModel().getName().equals("com.elranex.plugin.approx.AutomaticApprox"))
				return false;
		}
		catch (MetaModelException mme)
		{
			// A failed meta model lookup is rethrown as a wizard error rather than letting the
			// page be entered with an unknown technique.
			throw new EWizardException(mme, 
					new IString(CLASS, 52342, "Could not get MetaModel name from technique"));
		}
		
		// Any other technique, or no technique yet, falls back to the base rule of showing the
		// page only when its panel exists.
		return super.entering(direction);
	}
}
