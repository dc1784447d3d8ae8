package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.common.gui.approximations.panels.InputParametersPanel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.EWizardException;

import java.util.Collection;

/**
 * This class represents the page for selecting input parameters 
 * either directly from model, or on the input attributes panel of the approximation
 */
public class InputParametersPage extends ApproxWizardPage
{
	private static final transient Class CLASS = InputParametersPage.class;

	/**
	 * Constructor.
	 * @param title title of the wizard page
	 */
	public InputParametersPage(String title) throws EWizardException
	{
		super(title);
		// Finish is allowed from this page; the panel depends on the technique, so it is rebuilt
		// each time.
		pageFinishable = true;
		pageIsDynamic = true;
	}

	/**
	 * @see ApproxWizardPage#getPanel()
	 */
	protected ApproximationPanel getPanel() throws EWizardException
	{
		// A panel supplied by the technique wins. Otherwise the generic panel is used only when
		// the technique has at least one input attribute. With none, or with a null collection,
		// this returns null.
		ApproximationPanel panel = technique.getInputParametersPanel();

		if (panel == null)
		{
			try
			{
				Collection attributes = technique.getInputAttributes();

				if (attributes != null && attributes.size() != 0)
				{
					panel = new InputParametersPanel();
				}
			}
			catch (SDKException e)
			{
				throw new EWizardException(
					e, new IString(
						CLASS, 63358, "Could not get list of input attributes from approximation technique"));
			}
		}

		return panel;
	}
}
