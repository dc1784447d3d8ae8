/*
 * Dialog wizard for a file parameter. Every page shares one FileParameterWizardDataModel
 * registered under GROUP_NAME and fetches it by that key. All constructors go through init, which
 * supplies a default model when none is given, applies the model's default mode to its variable,
 * adds FileModeSelection as the first page, and restores the last shown bounds. finish applies the
 * model only after the superclass finish returns.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class FileParameterWizard extends EWizard {

	/**************************************************************************
	 * CLASS ID
	 **************************************************************************/
	private final static transient Class CLASS = FileParameterWizard.class;

	/**
	 * The key under which the data model is registered; pages use it to look the model up in
	 * initialize.
	 */
	static public final String GROUP_NAME = "fileParameter";
	static public final String PARAM_NAME = "fileName";

	/**
	 * Always non-null after init, since init replaces a null argument before storing it; the
	 * delegating methods rely on that.
	 */
	private FileParameterWizardDataModel dataModel = null;

	/**
	 * Static, so the bounds are shared by every instance: each show records them and each new
	 * wizard reuses them.
	 */
	private static Rectangle wizardRememberBounds = null;

	/**
	 * Each constructor reports an init failure in an error dialog instead of throwing it.
	 */
	public FileParameterWizard(JFrame parent) {
		super(parent, ResMgr.getMessage(CLASS,71997, "File Parameter Wizard")); //$NON-NLS-1$

		try {
			init(parent, null);
		} catch (EWizardException exc) {
			ExceptionHandler.showSystemError(this, exc,
				new IString(CLASS, 45411, "Failed to initialize the File Parameter Wizard."));
		}

	}

	public FileParameterWizard(JDialog parent) {
		super(parent, ResMgr.getMessage(CLASS,71997, "File Parameter Wizard")); //$NON-NLS-1$

		try {
			init(parent, null);
		} catch (EWizardException exc) {
			ExceptionHandler.showSystemError(this, exc,
				new IString(CLASS, 45411, "Failed to initialize the File Parameter Wizard."));
		}

	}

	public FileParameterWizard(JFrame parent, FileParameterWizardDataModel dataModel) {
		super(parent, ResMgr.getMessage(CLASS,71997, "File Parameter Wizard")); //$NON-NLS-1$

		try {
			init(parent, dataModel);
		} catch (EWizardException exc) {
			ExceptionHandler.showSystemError(this, exc,
				new IString(CLASS, 45411, "Failed to initialize the File Parameter Wizard."));
		}
	}

	public FileParameterWizard(JDialog parent, FileParameterWizardDataModel dataModel) {
		super(parent, ResMgr.getMessage(CLASS,71997, "File Parameter Wizard")); //$NON-NLS-1$

		try {
			init(parent, dataModel);
		} catch (EWizardException exc) {
			ExceptionHandler.showSystemError(this, exc,
				    new IString(CLASS, 45411, "Failed to initialize the File Parameter Wizard."));

		}

	}

	public boolean isSkipMode(){
		return dataModel.isSkipMode();
	}

	public boolean isSkipStruct(){
		return dataModel.isSkipStruct();
	}

	/**
	 * The bounds are captured when super.show() returns, so the next wizard opens with the size
	 * and position recorded at that point.
	 */
	public void show()
	{
		super.show();
		wizardRememberBounds =  getBounds();
	}

	private void init(Container parent, FileParameterWizardDataModel dataModel) throws EWizardException
	{
		if (dataModel == null) {
			dataModel = new FileParameterWizardDataModel();
		}

		this.dataModel = dataModel;
		setDataModel(GROUP_NAME, dataModel);

		// A default mode of 0 leaves the variable's mode untouched. Either model exception is
		// wrapped in an EWizardException.
		int defaultMode = this.dataModel.getDefaultMode();
		if (defaultMode != 0) {
			try{
				this.dataModel.getVariable().setMode(defaultMode);
			}catch(DtModelException ex){
				throw new EWizardException(ex);
			}catch(VariableException ex){
				throw new EWizardException(ex);
			}
		}

		addPage( new FileModeSelection());

		// The 500 by 400 size is used only for the first wizard, which is centred on its parent.
		// Later wizards take the remembered bounds instead.
		setSize(500,400);
		if (wizardRememberBounds == null) {
			Utility.centerWindow( parent ,  this);
		}
		else
			setBounds (wizardRememberBounds);
	}


	public void setComponent(DtComponent component) {
		dataModel.setComponent(component);
	}

	public void setParentAggregateVariable(DtAggregateVariable par)
	{
		dataModel.setParentAggregateVariable(par);
	}

	/**
	 * Returns null when the wizard was cancelled, so callers can tell a cancel from a finished
	 * edit.
	 */
	public DtVariable getVariable() throws VariableException {
		if (this.isCancelled())
			return null;

		return dataModel.getVariable();
	}

	public void setVariable(DtVariable var) {
		dataModel.setVariable(var);
	}

	/**
	 * The superclass finish runs first; if it throws, the data model is not applied.
	 */
	public void finish() throws EWizardException{
		super.finish();
		dataModel.apply();
	}

}
