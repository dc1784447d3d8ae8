/*
 * Lets the user rename an approximation and choose how its technique is configured: an automatic
 * metamodel, a technique picked later in the wizard, or a previously saved coefficient data file.
 * setDtApproximation must run first: it stores the model through the superclass, builds the list
 * of sibling approximations used for uniqueness checks, and calls update to match the radio
 * buttons and file field to the current technique. applyChanges turns the radio choice into calls
 * on the registered ApproxTechniqueSelectionListener and then commits the name. For the file
 * option it goes through reuseCoeffDataFile, which reads the file's header and parameter lines,
 * matches them to the component's parameters and rebuilds the input and output association lists.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.beans.FileChooserDialog;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.approximation.ApproxPanelStateChangedEvent;
import com.elranex.sdk.approximation.ApproxTechniqueSelectionListener;
import com.elranex.sdk.approximation.SamplingApproximationTechnique;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.exceptions.DtIllegalArgumentException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DefaultVariableCollection;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This panel allows users to name the approximation and select initial options.
 */
public class ApproxNamePanel extends AbstractApproxPanel
{
	/**
	 * Passed as the owner in every ResMgr.getMessage and IString call, together with a numeric id
	 * and a default text.
	 */
	private static final transient Class CLASS = ApproxNamePanel.class;
	private JLabel nameLabel =
		new JLabel(
			ResMgr.getMessage(
				CLASS,
				24751,
				"Name of approximation:"));
	/**
	 * Holds the edited name; pressing Enter runs validateApproximationName, and validSetup and
	 * applyChanges read it again.
	 */
	private JTextField nameField = new JTextField();

	//radio text
	private JLabel text =
		new JLabel(
			ResMgr.getMessage(
				CLASS,
				64473,
				"Select the desired approximation type:"));

	//radio buttons
	private JRadioButton radioButton1 =
		new JRadioButton(
			ResMgr.getMessage(
				CLASS,
				67398,
				"Automatic"),
			true);
	/**
	 * Leaves the technique choice to a later wizard panel; applyChanges only clears an automatic
	 * technique when this button is chosen.
	 */
	private JRadioButton radioButton2 =
		new JRadioButton(
			ResMgr.getMessage(
				CLASS,
				41110,
				"User Defined"),
			false);
	/**
	 * The only choice that enables the data file field and the Browse button, and the only one
	 * that leads applyChanges into reuseCoeffDataFile.
	 */
	private JRadioButton radioButton3 =
		new JRadioButton(
			ResMgr.getMessage(
				CLASS,
				53389,
				"Previously Saved"),
			false);

	//text for radio buttons
	private ETextArea text1 =
		new ETextArea( 
			ResMgr.getMessage(
				CLASS,
				32894,
				"The system will automatically configure an RSM approximation and set the sampling options"));
	private ETextArea text2 =
		new ETextArea(
			ResMgr.getMessage(
				CLASS,
				69597,
				"The wizard will prompt you for the technique and sampling options"));
	private ETextArea text3 =
		new ETextArea(
			ResMgr.getMessage(
				CLASS,
				1278,
				"Use a previously saved file with coefficient data:"));
	//enter file name
	private JTextField dataFileEntry = new JTextField();

	//browse button
	private JButton dataFileBrowseBtn =
		new JButton(
			ResMgr.getMessage(
				CLASS,
				90267,
				"Browse..."));

	/**
	 * Looked up once in initialize; it stays null when the lookup fails, which disables
	 * radioButton1 and makes update fall back to radioButton2.
	 */
	private MetaModel automaticMM = null;
	/**
	 * Holds the component's approximations plus its subflow approximations and is filled in
	 * setDtApproximation; isDuplicateApproxName iterates it, so it must be built before any name
	 * check.
	 */
	private ArrayList approxModelList = null;
	//name of a coefficient file
	private String dataFileName = "";

	/**
	 * Receives techniqueSelected calls; when it is null, applyChanges skips all technique handling
	 * and only commits the name.
	 */
	private ApproxTechniqueSelectionListener listener = null;

	/**
	 * Builds every widget in field initializers, then wires listeners and the layout in
	 * initialize.
	 */
	public ApproxNamePanel() throws EWizardException
	{
		super();
		initialize();
	}
	
	/**
	 * Must be set before applyChanges for any radio choice or file import to take effect.
	 */
	public void setApproxTechniqueSelectionListener(
		ApproxTechniqueSelectionListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Looks up the automatic metamodel, wires listeners and lays the widgets out on a two-column
	 * grid: row 0 holds the name, row 1 the prompt across both columns, rows 2 to 4 each pair a
	 * radio button with its description, and row 5 puts the file panel under text3 in column 1.
	 */
	private void initialize() throws EWizardException {
		// get the metamodel here. If it doesn't exist, then disable the radio
		// button
		try {
			// A failed lookup is not fatal: the warning dialog is shown while the panel is still
			// being constructed, and the automatic option stays unusable.
			automaticMM =
				MetaModelManager.instance().lookupMetaModel(
					"com.elranex.plugin.approx.AutomaticApprox");
		}
		catch (MetaModelException ex)
		{
			automaticMM = null;
			// show warning message
			JOptionPane.showMessageDialog(
				this,
				ResMgr.getMessage(
					CLASS,
					19456,
					"Could not find Automatic approximation metamodel in the library"),
				ResMgr.getMessage(
					CLASS,
					90835,
					"Automatic Approximation plug-in not found"),
				JOptionPane.WARNING_MESSAGE);
		}

		// Enter checks the name at once, so the user sees a duplicate before the wizard's
		// applyChanges runs.
		nameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				validateApproximationName();
			}
		});

		// The group makes the three buttons mutually exclusive; radioButton1 starts selected from
		// its constructor argument.
		ButtonGroup group = new ButtonGroup();
		group.add(radioButton1);
		group.add(radioButton2);
		group.add(radioButton3);

		//show the text areas as labels
		text1.setLabelMode();		
		text2.setLabelMode();
		text3.setLabelMode();

		// Without the automatic metamodel the first choice cannot be picked, though its initial
		// selected state is only corrected later by update.
		if (automaticMM == null)
		{
			radioButton1.setEnabled(false);
		}
		else
		{
			radioButton1.setEnabled(true);
		}

		dataFileBrowseBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browse();
			}
		});

		// Choosing either of the first two options locks the file field and the Browse button, so
		// a stale file name cannot be edited while it has no effect.
		radioButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dataFileEntry.setEnabled(false);
				dataFileEntry.setEditable(false);
				dataFileBrowseBtn.setEnabled(false);
			}
		});

		radioButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dataFileEntry.setEnabled(false);
				dataFileEntry.setEditable(false);
				dataFileBrowseBtn.setEnabled(false);
			}
		});

		radioButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dataFileEntry.setEnabled(true);
				dataFileEntry.setEditable(true);
				dataFileBrowseBtn.setEnabled(true);
			}
		});

		//layout
		setLayout(new GridBagLayout());
		// Column 0 holds labels and radio buttons with zero weightx; column 1 takes the extra
		// width through weightx 1.0.
		this.add(
			nameLabel,

			new GridBagConstraints(
			0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 10),
				0, //pad X
			0));
		this.add(
			nameField,
			new GridBagConstraints(
			1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5),
				0, //pad X
			0));
		// gridwidth 2 lets the prompt span both columns, with a 30-pixel top inset separating it
		// from the name row.
		this.add(
			text,
			new GridBagConstraints(
			0,
				1,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(30, 5, 10, 0),
				0, //pad X
			0));
		this.add(
			radioButton1,
			new GridBagConstraints(
			0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 15, 0, 10),
				0, //pad X
			0));
		this.add(
			text1,
			new GridBagConstraints(
			1,
				2,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5),
				0, //pad X
			0));
		this.add(
			radioButton2,
			new GridBagConstraints(
			0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 15, 0, 10),
				0, //pad X
			0));
		this.add(
			text2,
			new GridBagConstraints(
			1,
				3,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(8, 0, 0, 5),
				0, //pad X
			0));
		this.add(
			radioButton3,
			new GridBagConstraints(
			0,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 15, 0, 10),
				0, //pad X
			0));
		this.add(
			text3,
			new GridBagConstraints(
			1,
				4,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(8, 0, 0, 5),
				0, //pad X
			0));

		/**
		 * a panel for text field and browse button.
		 */
		JPanel datafilePanel = new JPanel(new GridBagLayout());

		// The nested panel lets the text field stretch while the Browse button keeps its preferred
		// size beside it.
		datafilePanel.add(
			dataFileEntry,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(3, 0, 0, 5),
				0,
				0));
		datafilePanel.add(
			dataFileBrowseBtn,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// This is the only cell with weighty 1.0, so extra height is given to the last row and the
		// rows above stay packed at the top.
		this.add(
			datafilePanel,
			new GridBagConstraints(
			1,
				5,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, //ipadx, ipady
			0));
	}

	/**
	 *validate approximation name. Check to see if it's unique
	 */
	private void validateApproximationName() {
		//check to see if name is ok
		try {
			System.out.println(
				"Name entered: <" + nameField.getText() + ">");
			// An empty name reverts to the model's current display name, and so does a duplicate
			// after the error dialog; the state event is fired in both cases and when the name is
			// accepted.
			if (nameField.getText().length() == 0) {
				nameField.setText(approxModel.getDisplayName());
			} else if (isDuplicateApproxName(nameField.getText())) {
				JOptionPane.showMessageDialog(
					null,
					ResMgr.getMessage(
						CLASS,
						78376,
						"Approximation names must be unique, select a different name"),
					ResMgr.getMessage(CLASS, 81750, 
					"Approximation name"),
					JOptionPane.ERROR_MESSAGE);
				nameField.setText(approxModel.getDisplayName());
			}
			// Notifies the superclass's listeners so the wizard can ask validSetup again.
			fireApproxPanelStateChangedEvent(
				new ApproxPanelStateChangedEvent(this));
		} catch (Exception ex) {
			// Runs from an event listener, so any exception is shown to the user rather than
			// thrown.
			ExceptionHandler.showSystemError(
				this,
				ex,
				new IString(CLASS,
				76549, "Error while validating approximation name"));
		}
	}

	/**
	 * Sets appropriate information into panel, and calls update method to 
	 * finish the task
	 * 
	 * @param approxModel approximation model that should be used in panel
	 * @param ins input parameter associations
	 * @param outs output parameter associations
	 */
	public void setDtApproximation(
		DtApproximation approxModel,
		AssocList ins,
		AssocList outs)
		throws EWizardException
	{
		// The superclass call comes before the list is built, and the list is built from the
		// inherited component field.
		super.setDtApproximation(approxModel, ins, outs);

		try {
			// Copying into a new ArrayList keeps the addAll of subflow approximations from
			// touching the component's own list.
			approxModelList =
				new ArrayList(component.getApproximationList());
			approxModelList.addAll(component.getSubflowApproximationList());
		} catch (Exception ex) {
			// Any failure while reading either list is wrapped, and update is then not reached.
			throw new EWizardException(
				ex,
				new IString(CLASS,
				16569, "Could not get approx list from DtComponent"));
		}
		update();
	}

	/**
	 * Matches the widgets to the current technique. With no technique, radioButton1 is chosen when
	 * the automatic metamodel exists, otherwise radioButton2, and the file field is cleared. An
	 * automatic technique selects radioButton1. A SamplingApproximationTechnique with sampling
	 * type 3 selects radioButton3 and shows its file name. Any other technique selects
	 * radioButton2 with the file cleared.
	 */
	public void update() throws EWizardException
	{
		// Without a model there is no name to show, so the widgets keep their current state.
		if (approxModel == null)
		{
			// no approximation model, nothing to show
			return;
		}
		nameField.setText(approxModel.getDisplayName());
		if (super.approxTechnique == null)
		{
			if (automaticMM != null)
			{
				radioButton1.setSelected(true);
			}
			else
			{
				radioButton2.setSelected(true);
			}
			dataFileName = "";
			dataFileEntry.setText("");
			dataFileEntry.setEnabled(false);
			dataFileEntry.setEditable(false);
			dataFileBrowseBtn.setEnabled(false);
			return;
		}
		else
		{
			String name = "";
			try
			{
				// The technique is identified by its metamodel name, compared with the same string
				// used in the lookup in initialize.
				name = super.approxTechnique.getMetaModel().getName();
			}
			catch (MetaModelException me)
			{
				throw new EWizardException(
					me,
					new IString(
						CLASS,
						32522,
						"Could not get MetaModel name for technique"));
			}
			if (name.equals(
				"com.elranex.plugin.approx.AutomaticApprox"))
			{
				radioButton1.setSelected(true);
				dataFileEntry.setEnabled(false);
				dataFileEntry.setEditable(false);
				dataFileBrowseBtn.setEnabled(false);
			}
			else
			{
				// Type 3 is the value reuseCoeffDataFile sets after a successful import, so it
				// marks a technique that came from a saved data file.
				if (approxTechnique instanceof SamplingApproximationTechnique
					&& (
						(SamplingApproximationTechnique) approxTechnique)
							.getSamplingType()
						== 3)
				{
					dataFileName =
						(
							(SamplingApproximationTechnique) approxTechnique)
								.getDatafileName();
					radioButton3.setSelected(true);
					dataFileEntry.setEnabled(true);
					dataFileEntry.setEditable(true);
					dataFileBrowseBtn.setEnabled(true);
					dataFileEntry.setText(dataFileName);
				}
				else
				{
					dataFileEntry.setText("");
					radioButton2.setSelected(true);
					dataFileName = "";
					dataFileEntry.setText("");
					dataFileEntry.setEnabled(false);
					dataFileEntry.setEditable(false);
					dataFileBrowseBtn.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Reports whether the wizard may move on without showing dialogs: an empty name fails, and a
	 * duplicate fails only when a component is present.
	 */
	public boolean validSetup() throws EWizardException {
		String approxName = nameField.getText();
		if (approxName.length() == 0)
		{
			return false;
		}

		if (component != null)
		{
			if (isDuplicateApproxName(approxName))
			{
				return false;
			}
		}
		return true;
	}

	//override 
	public boolean applyChanges() throws EWizardException
	{
		// The flag is cleared at the start, so a true left earlier by browse does not carry over;
		// in this method only a successful reuseCoeffDataFile sets it back to true, and a name
		// change alone returns false.
		changesMade = false;
		if (listener != null)
		{
			try
			{
				// The file option is handled only through reuseCoeffDataFile, which selects the
				// technique itself when the file is valid.
				if (radioButton3.isSelected())
				{
					//need to do import of coefficients data file
					boolean imported = reuseCoeffDataFile();
					// On a failed import, an automatic technique is dropped so that the technique
					// panel can set one by hand; any other technique is kept as it is.
					if (!imported)
					{
						//need to null out technique so changes in technique
						//panel can be made.
						//only do this if previous technique is the automatic one
						if (approxTechnique != null
							&& approxTechnique
								.getMetaModel()
								.getName()
								.equals(
							"com.elranex.plugin.approx.AutomaticApprox"))
						{
							listener.techniqueSelected(null);
						}
					}
				}
				else
				{
					// The flow here is:
					// if no approximation has yet been selected
					//   if radio 1 is selected, fire off automatic approx		
					//   if radio 2 is selected, ignore it here, let tech panel take care of it
					// else if a technique has been selected
					//   if it's automatic:
					//     if radio1 selected, then ignore it, we are ok
					//     if radio2 selected, send null approx
					//   if it's not automatic:
					//     if radio1 selected, first send null approx, then automatic.
					//     if radio2 selected, then currently selected is ok, ignore it
					if (super.approxTechnique == null)
					{
						// With no technique and radioButton2 chosen, nothing is sent, and the
						// technique panel is left to choose one.
						if (radioButton1.isSelected())
						{
							listener.techniqueSelected(automaticMM);
						}
					}
					else
					{
						String name =
							super
								.approxTechnique
								.getMetaModel()
								.getName();
						// A non-automatic technique replaced by the automatic one is first cleared
						// with null and then set. After either branch, a technique still marked
						// with sampling type 3 has its file name emptied and its type set to 0,
						// because this path runs only when radioButton3 is not chosen.
						if (!name.equals(
							"com.elranex.plugin.approx.AutomaticApprox")
							&& radioButton1.isSelected())
						{
							listener.techniqueSelected(null);
							listener.techniqueSelected(automaticMM);
						}
						else if (
							name.equals(
								"com.elranex.plugin.approx.AutomaticApprox")
								&& radioButton2.isSelected())
						{
							listener.techniqueSelected(null);
						}
						// if previous approximation had a coeff. data file and now it is not used
						// (and it is not automatic approximation), then reset approximation 
						// (to avoid coeff.data file usage after this file name reference has been reset)	
						if (approxTechnique != null
							&& approxTechnique instanceof SamplingApproximationTechnique
							&& ((SamplingApproximationTechnique)approxTechnique).getSamplingType()
								== 3)	
						{
							((SamplingApproximationTechnique)approxTechnique)
								.setDatafileName("");
							((SamplingApproximationTechnique)approxTechnique)
								.setSamplingType(0);																					
						}
					}
				}
			}
			catch (IException iex)
			{
				// An IException from the listener or from reading a metamodel name stops the
				// method here, so the name below is not committed.
				throw new EWizardException(
					iex,
					new IString(CLASS,
					57251, "Could not change selected technique"));
			}
		}

		// The name is committed after the technique handling, whether or not a listener is set.
		String approxName = nameField.getText();
		// An empty name leaves the model unchanged and only restores the field.
		if (approxName.length() == 0)
		{
			nameField.setText(approxModel.getDisplayName());
			return changesMade;
		}

		if (component != null)
		{
			// A duplicate is rejected with a dialog and the field is restored; the model keeps its
			// old name.
			if (isDuplicateApproxName(approxName))
			{
				JOptionPane.showMessageDialog(
					null,
					ResMgr.getMessage(
						CLASS,
						73283,
						"Approximation names must be unique, name changes discarded"),
					ResMgr.getMessage(CLASS, 81750, "Approximation name"), 
					JOptionPane.ERROR_MESSAGE);
				nameField.setText(approxModel.getDisplayName());
				return changesMade;
			}
		}
		// setDisplayName is called only for a real change, so an unchanged name never reaches the
		// model's validation.
		if (!approxName.equals(approxModel.getDisplayName()))
		{
			//set name in model
			try
			{
				approxModel.setDisplayName(approxName);
			}
			catch (DtIllegalArgumentException dtex)
			{
				// The model's rejection message fills the {0} placeholder; the field keeps the
				// rejected text.
				JOptionPane.showMessageDialog(
					this,
					ResMgr.getMessage(
						CLASS,
						9410,
						"{0}\nName changes will be discarded.",
						dtex.getMessage()),
					ResMgr.getMessage(CLASS, 81750, "Approximation name"), 
					JOptionPane.ERROR_MESSAGE);
				return changesMade;
			}
			catch (IException cex)
			{
				// Any other IException is treated as a wizard failure rather than a user error.
				throw new EWizardException(cex,
				new IString(CLASS, 30202, "Could not set approximation name."));
			}
		}
		return changesMade;
	}

	/**
	 * Imports a saved coefficient file. Its first line must match some sampling technique's
	 * CoeffDataFileHeader property. Two lines are then skipped, lines starting with "x" give input
	 * names after "=", one more line is skipped, and lines starting with "y" give output names.
	 * Every name must resolve to a component parameter of a suitable mode. Returns true after
	 * selecting the matching technique and rebuilding the associations, or when the same file is
	 * already in use; it returns false after showing a dialog on any failure.
	 */
	private boolean reuseCoeffDataFile()
	{
		// The field is copied before validation, so dataFileName keeps this text even when the
		// import fails.
		dataFileName = dataFileEntry.getText();
		if (dataFileName.trim().length() == 0)
		{
			JOptionPane.showMessageDialog(
				this,
				ResMgr.getMessage(
					CLASS,
					1823,
					"Coefficients data file name is not selected."),
				ResMgr.getMessage(CLASS, 23919, "Empty File Name"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// if previously set with same parameters
		File aFile = new File(dataFileName);
		// When the technique already uses this same file with sampling type 3, nothing is read
		// again; true is returned and changesMade stays false.
		if (aFile.isFile() && aFile.canRead())
		{
			if (approxTechnique instanceof SamplingApproximationTechnique
				&& ((SamplingApproximationTechnique) approxTechnique)
					.getSamplingType()
					== 3
				&& ((SamplingApproximationTechnique) approxTechnique)
					.getDatafileName()
					.equals(dataFileName))
			{
				return true;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(
				this,
				ResMgr.getMessage(CLASS, 60430,
					"Coefficients data file \"{0}\" does not exist or is non-readable.",
					dataFileName),
				ResMgr.getMessage(CLASS, 14119, "Incorrect File Name"),
				JOptionPane.ERROR_MESSAGE);
			return false;			
		}

		// read the first line - the approximation type information
		BufferedReader dataFileReader = null;
		String approxTypeInfo = null;
		try 
		{
			// The reader stays open past this block because the parameter lines are read from it
			// below.
			dataFileReader = new BufferedReader(new FileReader(aFile));
			approxTypeInfo = dataFileReader.readLine();
			if (approxTypeInfo == null)
			{
				JOptionPane.showMessageDialog(
					this,
					ResMgr.getMessage(CLASS, 90269,
						"Coefficients data file {0} is empty.", dataFileName),
					ResMgr.getMessage(CLASS, 50847, "Empty File"),
					JOptionPane.ERROR_MESSAGE);
				return false;				
			}
		}	
		catch (IOException e)
		{
			ExceptionHandler.showSystemError(
				this,
				e,
				new IString(CLASS, 94816,
					"Failed to process Coefficients Data file"));
			return false;
		}
		
		// check if approximation type information is consistent
		// with any available approximation plug-ins		
		MetaModel currentApproxTech = null;
		boolean isknownTech = false;
		try
		{
			// Only metamodels of the "Sampling Approximation Technique" plug-in type are tried
			// against the header.
			Collection techs =
				MetaModelManager.instance().browseMetaModelsByPluginTypeName(
					"Sampling Approximation Technique");
			if (techs != null && techs.size() == 0)
			{
				// no plug-ins, the type stays unknown
			}
			
			// The loop stops at the first metamodel whose header matches, so currentApproxTech
			// names the technique to create; with no match, isknownTech stays false and the method
			// returns below.
			Iterator techIter = techs.iterator();
			while (techIter.hasNext())
			{
				currentApproxTech = (MetaModel)techIter.next();
				if (currentApproxTech.hasProperty("CoeffDataFileHeader"))
				{
					String metaModelHeader =
						currentApproxTech.getProperty("CoeffDataFileHeader")
							.getReference().getValueObj().getAsString();
					// The match ignores case: a first line of "rsm" matches a property value of
					// "RSM".
					if (approxTypeInfo.compareToIgnoreCase(metaModelHeader) == 0)
					{
						isknownTech = true;
						break;
					}
				}
			}
		}			
		catch (MetaModelException e)
		{
			JOptionPane.showMessageDialog(
				this,
				ResMgr.getMessage(CLASS, 26962,
					"Could not find any approximation technique plug-ins"),
				ResMgr.getMessage(CLASS, 80301, "Technique not found."),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}	
		catch (VariableException ve)
		{
			JOptionPane.showMessageDialog(
				this,
				ResMgr.getMessage(CLASS, 26962,
					"Could not find any approximation technique plug-ins"),
				ResMgr.getMessage(CLASS, 80301, "Technique not found."),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}					
		if (!isknownTech)
		{
			// For the dialog, the unknown header is cut to its first 30 characters followed by
			// "...".
			String shortApproxTypeInfo = approxTypeInfo.replaceAll("\t", " ");
			if (shortApproxTypeInfo.length() > 30)
			{
				shortApproxTypeInfo = 
						approxTypeInfo.substring(0, 30) + 
						"...";
			}
			JOptionPane.showMessageDialog(
				this,
				ResMgr.getMessage(CLASS, 20880, 
					"Incorrect file format in coefficients data file \"{0}\". \n" +
					"Approximation type \"{1}\" is not supported.",
					new Object[]{dataFileName, shortApproxTypeInfo}),
				ResMgr.getMessage(CLASS, 58244, "Incorrect File Format"),
				JOptionPane.ERROR_MESSAGE);
			return false;			
		}
		// compare component parameters with coeffecients data file input/output parameters
		
		ArrayList inputVariableNames  = new ArrayList();
		ArrayList outputVariableNames = new ArrayList();
		try
		{
			// The header was read above, so these two calls skip the next two lines before the
			// input names.
			dataFileReader.readLine(); // skip header line
			dataFileReader.readLine(); // skip header line
			String paramName = dataFileReader.readLine().trim();
			while (paramName.startsWith("x"))
			{				
				// For a line x1 = "Length", splitting on "=" leaves " \"Length\"" at index 1;
				// quotes become spaces and trim gives Length.
				String[] purePairs = paramName.split("=");
				paramName = 
					purePairs[1].replaceAll("\"", " ").trim();
				inputVariableNames.add(paramName);
				paramName = dataFileReader.readLine().trim();
			}
			
			// One separating line lies between the last input line and the first output line.
			dataFileReader.readLine(); // skip line between inputs and outputs
			paramName = dataFileReader.readLine().trim();
			// The same parsing as for inputs, but for lines starting with "y"; the first line
			// without that prefix ends the list.
			while (paramName.startsWith("y"))
			{				
				String[] purePairs = paramName.split("=");
				paramName = 
					purePairs[1].replaceAll("\"", " ").trim();
				outputVariableNames.add(paramName);
				paramName = dataFileReader.readLine().trim();
			}			
		}
		catch (IOException e)
		{
			ExceptionHandler.showSystemError(
				this,
				e,
				new IString(CLASS, 94816,
					"Failed to process Coefficients Data file"));
			return false;
		}
		
        VariableReference paramRef = null;
        ArrayList componentParams = null;
		ArrayList inputList  = new ArrayList();
		ArrayList outputList = new ArrayList();
		try
		{
			// Subflow approximations may also map subflow parameters, so those are added to the
			// names that file entries can resolve against.
			componentParams = new ArrayList(this.component.getParameterList());
			if (approxModel.isSubflowApproximation())
				componentParams.addAll(DtUtils.getSubflowParameters(this.component));		
			VariableCollection varCol = 
				new DefaultVariableCollection(
						componentParams);
			 
		    int mode;
		    int inputCount = inputVariableNames.size();
		    for (int i = 0; i < inputCount; ++i)
		    {
		    	try
		    	{
		    		paramRef = new VariableReference(varCol, 
		    			(String) inputVariableNames.get(i));
		        	// Only modes 1 and 3 are accepted for names taken from x-lines; any other mode
		        	// stops the import with a dialog.
		        	mode = paramRef.getMode();
		        	if (
			        		mode != 3 
			        		&& mode != 1)
			        	{
			        		JOptionPane.showMessageDialog(
			        				this,
									ResMgr.getMessage(CLASS, 4212,
				        	        	"Parameter \"{0}\" is not an input parameter in component \"{1}\". \n" +
										"Coefficients data file \"{2}\" cannot be used.",
										new Object[]{(String)inputVariableNames.get(i),
										component.getName(),
										dataFileName}),
									ResMgr.getMessage(CLASS, 47043, "Incorrect Parameter Mode"),
									JOptionPane.ERROR_MESSAGE);
			        		return false;				        		
			        	}
			        	else
			        	{
			        		inputList.add(paramRef);
			        	}
		    	}
		    	catch (VariableException ve)
		    	{
		    		// A name that does not resolve in the collection stops the import, naming the
		    		// parameter, the component and the file.
		    		JOptionPane.showMessageDialog(
			        		this,
							ResMgr.getMessage(CLASS, 25976,
		        	        	"Input parameter \"{0}\" does not exist in component \"{1}\". \n" +
								"Coefficients data file \"{2}\" cannot be used.",
								new Object[]{(String)inputVariableNames.get(i),
								component.getName(),
								dataFileName}),
							ResMgr.getMessage(CLASS, 61051, "Parameter Not Found"),
							JOptionPane.ERROR_MESSAGE);
			        	return false;	
		    	}
		    }			
		    int outputCount = outputVariableNames.size();
		    for (int i = 0; i < outputCount; ++i)
		    {
		    	try
		    	{
		    		paramRef = new VariableReference(varCol, 
		    			(String) outputVariableNames.get(i));
		        	// Names from y-lines are accepted only with mode 2.
		        	if (paramRef.getMode() != 2)
		        	{
		        		JOptionPane.showMessageDialog(
		        				this,
								ResMgr.getMessage(CLASS, 77210,
			        	        	"Parameter \"{0}\" is not an output parameter in component \"{1}\". \n" +
									"Coefficients data file \"{2}\" cannot be used.",
									new Object[]{(String)outputVariableNames.get(i),
									component.getName(),
									dataFileName}),
								ResMgr.getMessage(CLASS, 47043, "Incorrect Parameter Mode"),
								JOptionPane.ERROR_MESSAGE);
		        		return false;				        		
		        	}
		        	else
		        	{		        		
		        		outputList.add(paramRef);
		        	}
		    	}
		    	catch (VariableException ve)
		    	{
		    		JOptionPane.showMessageDialog(
			        		this,
							ResMgr.getMessage(CLASS, 29570,
		        	        	"Output parameter \"{0}\" does not exist in component \"{1}\". \n" +
								"Coefficients data file \"{2}\" cannot be used.",
								new Object[]{(String)outputVariableNames.get(i),
								component.getName(),
								dataFileName}),
							ResMgr.getMessage(CLASS, 61051, "Parameter Not Found"),
							JOptionPane.ERROR_MESSAGE);
			        	return false;	
		    	}
		    }			
		}
		catch (IException ie)
		{
			ExceptionHandler.showSystemError(
				this,
				ie,
				new IString(CLASS, 49146,
					"Failed when matching component parameters to coeff data file"));
			return false;
		}
		
		//we now know that it is a valid technique, create an instance
		try
		{
			// The code after this reads approxTechnique as a SamplingApproximationTechnique, so it
			// relies on this call having installed a technique for the matched metamodel.
			listener.techniqueSelected(currentApproxTech);
		}
		catch (SDKException iex)
		{
			ExceptionHandler.showSystemError(
				this,
				iex,
				ResMgr.getMessage(CLASS, 73387, 
					"Could not create approximation technique instance."));
			return false;
		}
		
		try
		{
			// The existing associations are replaced in full by the checked references, in the
			// order they appear in the file.
			inputs.removeAll();
			int numIn = inputList.size();
			for (int i = 0; i < numIn; i++)
			{
				AssocParm parm = 
					DtModelManager.createAssocParm((VariableReference)inputList.get(i));
				inputs.addAssocParm(parm);
			}
			
			outputs.removeAll();
			int numOut = outputList.size();
			for (int outIndex = 0; outIndex < numOut; outIndex++)
			{
				AssocParm parm = 
					DtModelManager.createAssocParm((VariableReference)outputList.get(outIndex));
				outputs.addAssocParm(parm);
			}	
		}
		catch (IException iex)
		{
			ExceptionHandler.showSystemError(
				this,
				iex,
				new IString(CLASS, 67072,
					"Could not configure input/output lists"));
			return false;
		}        	
		// up to this point all have been successful, can continue
		((SamplingApproximationTechnique) approxTechnique)
			.setDatafileName(dataFileName);
		((SamplingApproximationTechnique) approxTechnique).setSamplingType(3);

		// Only a full import reaches this point, and it is the only place in this method that sets
		// changesMade.
		changesMade = true;
		return true;
	}

	/**
	 * Compares the name with every other approximation in approxModelList, case-sensitively; the
	 * current model is skipped by identity, so keeping its own name is never a duplicate.
	 */
	private boolean isDuplicateApproxName(String name)
	{
		Iterator allApprox = approxModelList.iterator();
		DtApproximation anApprox = null;
		while (allApprox.hasNext())
		{
			anApprox = (DtApproximation)allApprox.next();
			if (anApprox == approxModel)
			{
				continue;
			}
			//check to see if has same name
			if (anApprox.getDisplayName().equals(name))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens a file chooser that starts at the current dataFileName and the last used directory; on
	 * approval it stores the chosen name in the field and marks changes.
	 */
	protected void browse()
	{
		try
		{
			//get file browser
			FileChooserDialog fd =
				new FileChooserDialog(
					false);
			fd.setSelectedFileName(dataFileName);
			fd.setCurrentDirectory(
				IOUtil.getLastOpenDir());
			int result = fd.showOpenDialog(this);

			if (result == JFileChooser.APPROVE_OPTION)
			{
				dataFileName = fd.getSelectedFileName();
				dataFileEntry.setText(dataFileName);

				changesMade = true;
			}
			// The last open directory is updated even when the dialog is cancelled.
			IOUtil.setLastOpenDir(
				fd.getSelectedFile());
		}
		catch (Exception ex)
		{
			ExceptionHandler.showSystemError(
				this,
				ex,
				new IString(CLASS,
				22866, "Could not set file name in plug-in"));
		}
	}
}
