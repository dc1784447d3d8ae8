/*
 * Builds the approximation wizard page that offers to initialize the approximation at once. Its
 * panel shows read-only explanatory text above a button. The button first applies the wizard's
 * pending changes and then advances the wizard, reporting any failure in an error dialog.
 * entering() marks the wizard finishable and returns true unless no changes were made and the
 * model exists, has a technique plugin and is already initialized. isNextable() always reports
 * false, so moving on from this page goes through the button.
 */
package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * This class represents the page for initializing an approximation right now.
 */
public class InitializationPage extends ApproxWizardPage
{
	private static final transient Class CLASS = InitializationPage.class;

	/**
	 * Constructor.
	 * @param title title of the wizard page
	 */
	public InitializationPage(String title) throws EWizardException
	{
		super(title);
	}

	/**
	 * @return ApproximationPanel
	 */
	protected ApproximationPanel createApproxPanel() throws EWizardException
	{
		return new AbstractApproxPanel()
		{
			// The text area is set up in the initializer below to act as a wrapped, borderless,
			// read-only label.
			private JTextArea text = new JTextArea(
				ResMgr.getMessage(CLASS, 60770,
					"If you want to initialize your " +
					"approximation right now, click " +
					"the button below. Notice that " +
					"the approximation can be " +
					"automatically initialized at " +
					"the run time when used within " +
					"a design plan. Depending on the " +
					"configuration, your approximation " +
					"may be dependant on the design " +
					"point (baseline) around which " +
					"it is initialized. If you " +
					"initialize it now, the current " +
					"parameter values will be used as " +
					"the baseline point."));
			private JButton button =
				new JButton(
					ResMgr.getMessage(CLASS, 70158, "Initialize Now..."));

			{
				// The instance initializer runs after the field initializers above, so text and
				// button already exist when they are configured and added.
				text.setLineWrap(true);
				text.setWrapStyleWord(true);
				text.setOpaque(false);
				text.setBorder(null);
				text.setEditable(false);
				// Gives the wrapped text a starting width from which its preferred height can be
				// computed before the panel is laid out.
				text.setSize(300, 100);

				super.setLayout(new GridBagLayout());
				// The text takes row 0 and fills the width, with a 30-pixel gap below; the button
				// sits unstretched in row 1.
				super.add(text, new GridBagConstraints(
					0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0),
					0, 0));

				super.add(button, new GridBagConstraints(
					0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0));

				button.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						// applyChanges runs before next(), so the following page sees the applied
						// changes; if either call throws, the error is shown with no parent window
						// and the wizard stays on this page.
						try
						{
							// apply changes to the approximation
							getApproximationWizard().applyChanges();

							// move to the next page
							((EWizard) getApproximationWizard()).next();
						}
						catch (Exception e)
						{
							ExceptionHandler.showSystemError(
								null, e,
								new IString(
									CLASS, 4196,
									"Error in the wizard next() method"));
						}
					}
				});
			}
		};
	}

	/**
	 * @see ApproxWizardPage#entering(int)
	 */
	public boolean entering(int action) throws EWizardException
	{
		try
		{
			// allow this page to Finish the wizard
			getApproximationWizard().setIsFinishable(true);
			
			// The checks run in this order so approxModel is tested for null before
			// getTechniquePlugin and isInitialized are called on it.
			if (getApproximationWizard().getChangesMade())
			{
				return true;
			}
			else if (approxModel == null)
			{
				return true;
			}
			else if (approxModel.getTechniquePlugin() == null)
			{
				return true;
			}
			else if (!approxModel.isInitialized())
			{
				return true;
			}
		}
		catch (DtModelException e)
		{
			// Model errors from isInitialized or getTechniquePlugin reach the wizard as
			// EWizardException.
			throw new EWizardException(e);
		}

		// Reached only when no changes were made and the model exists, has a technique plugin and
		// is already initialized.
		return false;
	}

	public boolean isNextable()
	{
		return false;
	}
}
