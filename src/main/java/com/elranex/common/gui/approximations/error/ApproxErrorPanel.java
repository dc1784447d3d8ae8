/*
 * Builds the approximation-error analysis panel: an error-type chooser, an acceptance-level entry,
 * a table of per-response errors and four graph tabs, all fed from one shared ApproxError object.
 * The constructor picks one of two modes: in plugin mode error types are MetaModel objects from a
 * PluginChooserCombo, and in standalone mode they are plain names from ApproxError.ERROR_TYPES.
 * Selecting a type, or finishing an edit of the acceptance level, writes the change into the
 * ApproxError and then fires an ErrorTypeChangeEvent to the table and graphs, which read their
 * data back from that same object. initialize stores the selected type in the ApproxError before
 * it builds the table and graphs, so they start out against that type. main runs the panel in its
 * own window, configured by keyword/value command-line arguments.
 */
package com.elranex.common.gui.approximations.error;

import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.entryfields.RealNumberTextField;
import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.ApproxError;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.PluginChooserCombo;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/** Main Panel for Approximation Error Analysis Tool 
 *  <p>
 *
 *  Accepts an Approximation Error object.
 *  Registers listeners on the error type combo for updating the error table and graphs.
 *
 * 
 */
public class ApproxErrorPanel extends JPanel {
	/**
	 * Passed with a numeric key and a fallback string to every ResMgr.getMessage and IString call
	 * in this class.
	 */
	private static final transient Class CLASS = ApproxErrorPanel.class;

	/**
	 * Shared model: the combo action and the acceptance-level listener write into it, and the
	 * table and every graph panel are built on this same object.
	 */
	private ApproxError error;
	/**
	 * Only one of these two combos is placed on the panel: this one in plugin mode,
	 * errorTypeNameCombo in standalone mode.
	 */
	private PluginChooserCombo errorTypes = new PluginChooserCombo();
	private JComboBox<String> errorTypeNameCombo = new JComboBox<String>();
	private JLabel errorTypesLabel = new JLabel(ResMgr
			.getMessage(CLASS, 69459, "Error Type:"));
	private JLabel maxErrorLabel = new JLabel(ResMgr.getMessage(CLASS, 29821,
			"Acceptance Level:"));
	/**
	 * getValue can return null when the field is empty; the editing listener then falls back to
	 * the level already stored in the ApproxError.
	 */
	private RealNumberTextField maxErrorEntry = new RealNumberTextField(2);
	private JPanel singleResponsePanel = new JPanel();
	private ApproxErrorTable errorTable;
	private JPanel graphCards = new JPanel();
	private JTabbedPane tabbedPane = new JTabbedPane();
	private ApproxErrorGraphPanel errorGraph;
	private ApproxErrorGraphPanel fitGraph;
	private ApproxErrorGraphPanel residualGraph;
	private ApproxErrorGraphPanel frequencyGraph;
	private ApproxErrorGraphPanel totalErrorGraph;
	private JTextArea descriptionText = new JTextArea();
	/**
	 * Created lazily by addErrorTypeChangeListener; while it is still null, fire and remove treat
	 * the panel as having no listeners.
	 */
	private Vector<ErrorTypeChangeListener> errorTypeChangeListeners;
	
	// localized names of the graph tabs
	public static String RESPONSE_FIT = ResMgr.getMessage(CLASS, 25647, "Response Fit");
	/**
	 * Each of these names is also passed to an ApproxErrorGraphPanel constructor in initialize, so
	 * the same string is both the tab title and that panel's argument.
	 */
	public static String RESIDUAL = ResMgr.getMessage(CLASS, 13441, "Residual");
	public static String RESIDUAL_FREQUENCY = ResMgr.getMessage(CLASS, 15189, "Residual Frequency");
	public static String TOTAL_ERROR = ResMgr.getMessage(CLASS, 89220, "Total Error");

	// summary information
	private MetaModel errorTypeMM;
	/**
	 * Used in place of errorTypeMM when standalone is true; only the field for the current mode
	 * tracks the selection.
	 */
	private String errorTypeName;
	
	/** If true, the panel is created as a standalone ApproxErrorTool */
	private boolean standalone = false;

	/** Constructor: Accepts an ApproxError Object */
	public ApproxErrorPanel(ApproxError error) {
		this.error = error;
		// The one-argument constructor always uses plugin mode; initialize later overwrites this
		// value with the combo's own selection.
		errorTypeMM = this.error.getErrorSelected();
		initialize();
	}

	/** Constructor: Accepts an ApproxError Object.
	 *  If the approximation is standalone, it handles the error types by name and the constructor flag should be set to true
	 */
	public ApproxErrorPanel(ApproxError error, boolean standalone) {
		this.error = error;
		this.standalone = standalone;
		
		// The mode decides which field is seeded: errorTypeMM in plugin mode, errorTypeName in
		// standalone mode.
		if(!standalone)
			errorTypeMM = this.error.getErrorSelected();
		else
			errorTypeName = this.error.getErrorSelectedName();
		initialize();		
	}
		
	
	/**
	 * Initializes the primary GUI of this panel
	 * 
	 */
	public void initialize() {

		graphCards.setLayout(new CardLayout());

		this.setLayout(new GridBagLayout());

		Insets insets = new Insets(5, 5, 5, 5);

		// Layout: columns 0 and 1 hold the type chooser in row 0, the acceptance entry in row 1
		// and the table in row 3; column 2 holds the graph tabs across rows 0 to 3 and takes all
		// the extra space.
		this.add(errorTypesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets,
				0, 0));

		// This local shadows the field of the same name and holds whichever combo the current mode
		// places on the panel.
		Component errorTypes;
		if(!standalone) {
			errorTypes = this.errorTypes;
			try {
				// A failure here is only printed; building continues with the combo as it stands.
				this.errorTypes.setPluginType("Approximation Error Analysis",
						null);
			} catch (MetaModelException e) {
				e.printStackTrace();
			}
			// Swing fires DESELECTED for the old item and SELECTED for the new one, so the check
			// makes errorTypeComboAction run once per change.
			this.errorTypes.addItemListener(new ItemListener() { // Listen for changes to the error type combo box
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
									errorTypeComboAction();
							}
						}
					});
		}
		else {
			errorTypes = errorTypeNameCombo;
			ApproxError error = this.error;
			// The combo's items come in the order of ApproxError.ERROR_TYPES.
			DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<String>(ApproxError.ERROR_TYPES); // Instantiate our comboModel using the error types known to ApproxError
			errorTypeNameCombo.setModel(comboModel);
			
			errorTypeNameCombo.addItemListener(new ItemListener() { // Listen for changes to the error type combo box
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						errorTypeComboAction();						
					}
				}
			});
			
		}
		this.add(errorTypes, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets,
				0, 0));

		HashMap<String, Integer> map = new HashMap<String, Integer>();
		
		// The selection is pushed into the ApproxError before the table and graphs are built on
		// it.
		if(!standalone) {
			errorTypeMM = this.errorTypes.getSelectedMetaModel();
			error.setSelectedErrorType(errorTypeMM);
		}
		else {
			// Standalone mode always starts at the first entry of ERROR_TYPES, replacing the name
			// read in the constructor.
			errorTypeName = errorTypeNameCombo.getItemAt(0);
			error.setSelectedErrorType(errorTypeName);
		}

		
		errorTable = new ApproxErrorTable(error);

		JScrollPane jsp = new JScrollPane(errorTable);
		jsp.getViewport().setBackground(Color.white);
		this.add(jsp, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, insets, 0, 0));

		// Size hints: at least 250x300, at most 350x600, preferred 300x550; with VERTICAL fill the
		// width stays at its preferred size.
		jsp.setMinimumSize(new Dimension(250, 300));
		jsp.setMaximumSize(new Dimension(350, 600));
		jsp.setPreferredSize(new Dimension(300, 550));
		
		JPanel errorEntryPanel = new JPanel(new GridBagLayout());
		errorEntryPanel.add(maxErrorLabel, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));
		errorEntryPanel.add(maxErrorEntry, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		// When editing ends, the entered level, or the stored one if the field is empty, is
		// written back and announced with maxErrorChanged set, so listeners repaint rather than
		// rebuild.
		maxErrorEntry.addEditingFinishedListener(new EditingFinishedListener() {
			public void editingFinished(EditingFinishedEvent e) {

				Double error = maxErrorEntry.getValue();
				if (error == null)
					try {
						if (!standalone)
							error = new Double(ApproxErrorPanel.this.error
								.getAllowedError(errorTypeMM));
						else
							error = new Double(ApproxErrorPanel.this.error
									.getAllowedError(errorTypeName));
					} catch (SDKException e1) {
						ExceptionHandler.showSystemError(
								ApproxErrorPanel.this,
								e1,
								new IString(
										CLASS,
										9488,
										"Unable to get approximation error acceptance level for error type {0}",
										errorTypeMM.getName()));
					}

				if(!standalone) {
					ApproxErrorPanel.this.error.setAllowedError(errorTypeMM,
							error.doubleValue());
					// The true flag makes ApproxErrorTable only repaint instead of replacing its
					// model.
					fireErrorTypeChangeEvent (new ErrorTypeChangeEvent(this, errorTypeMM, true));					
				}
				else {
					ApproxErrorPanel.this.error.setAllowedError(errorTypeName,
							error.doubleValue());
					fireErrorTypeChangeEvent (new ErrorTypeChangeEvent(this, errorTypeName, true));										
				}
			}
		});
		maxErrorEntry.setColumns(6);
		this.add(errorEntryPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 0));

		// Read-only and word-wrapped; errorTypeComboAction fills it with the selected type's
		// description.
		descriptionText.setText("");
		descriptionText.setEditable(false);
		descriptionText.setWrapStyleWord(true);
		descriptionText.setLineWrap(true);

		JScrollPane selTextPanel = new JScrollPane(descriptionText);
		selTextPanel.setSize(0, 100);
		selTextPanel
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// All four graph panels are built on the same ApproxError as the table.
		fitGraph = new ApproxErrorGraphPanel(error, RESPONSE_FIT);
		residualGraph = new ApproxErrorGraphPanel(error, RESIDUAL);
		frequencyGraph = new ApproxErrorGraphPanel(error, RESIDUAL_FREQUENCY);
		totalErrorGraph = new ApproxErrorGraphPanel(error, TOTAL_ERROR);

		tabbedPane.add(RESPONSE_FIT, fitGraph);
		tabbedPane.add(RESIDUAL, residualGraph);
		tabbedPane.add(RESIDUAL_FREQUENCY, frequencyGraph);
		tabbedPane.add(TOTAL_ERROR, totalErrorGraph);

		this.add(tabbedPane, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets,
				0, 0));
		
		// Listeners are notified in registration order, so the table hears each event before the
		// graphs.
		this.addErrorTypeChangeListener(errorTable);
		
		this.addErrorTypeChangeListener(fitGraph);
		this.addErrorTypeChangeListener(residualGraph);
		this.addErrorTypeChangeListener(frequencyGraph);
		this.addErrorTypeChangeListener(totalErrorGraph);

		// The first event is sent only after every listener is registered, so the table and graphs
		// all start with the selected type; the entry field then shows the stored level.
		if(!standalone) {
			try {
				this.fireErrorTypeChangeEvent (new ErrorTypeChangeEvent(this, errorTypeMM));
				maxErrorEntry.setValue(error.getAllowedError(errorTypeMM));			
			} catch (SDKException e) {
				ExceptionHandler.showSystemError(this, e,
						new IString(CLASS, 9488, "Unable to get approximation error acceptance level for error type {0}", errorTypeMM.getName()));
			}
		}
		else {
			this.fireErrorTypeChangeEvent (new ErrorTypeChangeEvent(this, errorTypeName));
			maxErrorEntry.setValue(error.getAllowedError(errorTypeName));					
		}
	}
	
	/** Registers Listeners on the error type combo to update the error graph when necessary 
	 *
	 */
	public void addErrorTypeChangeListener(ErrorTypeChangeListener listener) {
		// Capacity starts at one and grows by one per added listener.
		if (errorTypeChangeListeners == null)
			errorTypeChangeListeners = new Vector<ErrorTypeChangeListener>(1, 1);
		// Duplicates are ignored, so each listener is called at most once per event.
		if (!errorTypeChangeListeners.contains(listener))
			errorTypeChangeListeners.add(listener);		
	}

	public void removeErrorTypeChangeListener(ErrorTypeChangeListener listener) {
		if (errorTypeChangeListeners == null)
			return;
		// Removes the first equal entry; nothing happens if the listener is absent.
		errorTypeChangeListeners.removeElement(listener);		
	}

	protected void fireErrorTypeChangeEvent(ErrorTypeChangeEvent e) {
		if (errorTypeChangeListeners == null)
			return;

		Vector<ErrorTypeChangeListener> listeners;
		// Iterating over a clone means a listener that adds or removes listeners while being
		// notified changes only later events, not this loop.
		synchronized (this) {
			listeners = (Vector<ErrorTypeChangeListener>) errorTypeChangeListeners.clone();
		}

		for (int i = 0; i < listeners.size(); ++i) {
			ErrorTypeChangeListener listener = listeners.elementAt(i);
			listener.errorTypeChanged(e);
		}
	}
	
	/**
	 * Run by the combo item listeners on each new selection: stores the type, shows its acceptance
	 * level and description, then fires an event with maxErrorChanged false so listeners rebuild.
	 */
	public void errorTypeComboAction() {
		if (!standalone){
		this.errorTypeMM = this.errorTypes.getSelectedMetaModel();
		error.setSelectedErrorType(errorTypeMM);
		try {
			maxErrorEntry.setValue(error.getAllowedError(errorTypeMM));
			// This text stays if getDescription throws.
			String descriptionString = ResMgr.getMessage(CLASS, 22524, "Description not available");
			try {
				descriptionString = errorTypeMM.getDescription();
			} catch (Exception e) { // keep the default text if no description can be read
			
			}
			descriptionText.setText (descriptionString);
		} catch (SDKException e) {
			ExceptionHandler.showSystemError(ApproxErrorPanel.this, e, new IString(CLASS, 9488, "Unable to get approximation error acceptance level for error type {0}", errorTypeMM.getName()));
		}
		// The event is fired even when the level lookup failed and an error was shown.
		this.fireErrorTypeChangeEvent(new ErrorTypeChangeEvent(this, errorTypeMM));
		}
		else {
			// Standalone mode does the same steps by name, taking the description from the
			// ApproxError instead of a MetaModel.
			errorTypeName = (String) errorTypeNameCombo.getSelectedItem();
			error.setSelectedErrorType(errorTypeName);
			maxErrorEntry.setValue(error.getAllowedError(errorTypeName));
			descriptionText.setText(error.getErrorTypeDescription(errorTypeName));
			this.fireErrorTypeChangeEvent(new ErrorTypeChangeEvent(this, errorTypeName));
		}
			
	}

	public static void main(String[] args) {
		String exactFile = "";
		String approxFile = "";
		String approxName = null;
		boolean standalone = true;
		boolean deleteFiles = true;

		EFrame frame = null;

		Object MsgOptions;

		// Any run without arguments shows an error dialog and exits with status 1.
		if (args.length == 0) {
			JOptionPane.showMessageDialog(
					null,
					ResMgr.getMessage(CLASS, 49852,
							"Approximation Error called with no arguments."),
					ResMgr.getMessage(CLASS, 96243, "No Arguments"),
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		// Arguments must come in keyword/value pairs.
		if (args.length % 2 != 0) {
			JOptionPane
					.showMessageDialog(
							null,
							ResMgr
									.getMessage(CLASS, 48960,
											"Approximation Error called with bad arguments format, number of args is not even."),
							ResMgr.getMessage(CLASS, 81370,
									"Bad Arguments Format"),
							JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		try {
			// Get the parameters from the commandline arguments.
			for (int i = 0; i < args.length; i += 2) {
				String keyword = args[i];
				if (keyword.equalsIgnoreCase("-exactData")) {
					exactFile = args[i + 1];
				} else if (keyword.equalsIgnoreCase("-approxData")) {
					approxFile = args[i + 1];
				} else if (keyword.equalsIgnoreCase("-standalone")) {
					standalone = Boolean.valueOf(args[i + 1]).booleanValue();
				} else if (keyword.equalsIgnoreCase("-deleteFiles")) {
					deleteFiles = Boolean.valueOf(args[i + 1]).booleanValue();
				} else if (keyword.equalsIgnoreCase("-approxName")) {
					approxName = args[i + 1];
				} else {
					JOptionPane.showMessageDialog(null, ResMgr.getMessage(
							CLASS, 95413,
							"Approximation Error called with bad argument: \"{0}\"",
							keyword), ResMgr.getMessage(CLASS, 79789,
							"Bad Argument"), JOptionPane.ERROR_MESSAGE);
					System.exit(1);
				}
			}

			// The look and feel is set before any component is created.
			ElranexLookAndFeel.initLookAndFeel();

			if (!standalone)
				Logon.initStandalone();

			// Initialize the interface

			String title = ResMgr.getMessage(CLASS, 50113,
					"Approximation Error Analysis");

			if (approxName != null)
				title += " - " + approxName;

			frame = new EFrame(title);
			frame.setIconImage(IconMgr.getIcon(CLASS, "isight_icon-16.gif")
					.getImage());

			// Built from the two data file paths; a path whose keyword is absent stays an empty
			// string.
			ApproxError error = new ApproxError(exactFile, approxFile);
			ApproxErrorPanel panel = new ApproxErrorPanel(error, standalone);

			JButton closeButton = new JButton(ResMgr.getMessage(CLASS, 45138,
					"Close"));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					System.exit(0);
				}
			});

			Container pane = frame.getContentPane();
			pane.setLayout(new GridBagLayout());
			pane.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(5, 5, 5, 5), 0, 0));
			pane.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));

			frame.setSize(750, 600);

			frame.setDefaultCloseOperation(EFrame.EXIT_ON_CLOSE);

			Dimension frameSize = frame.getSize();
			Dimension screenSize = frame.getToolkit().getScreenSize();
			// Centers the frame; on a 1920x1080 screen the 750x600 frame goes to (585, 240).
			frame.setLocation(screenSize.width / 2 - frameSize.width / 2,
					screenSize.height / 2 - frameSize.height / 2);
			frame.setVisible(true);

			// The files are deleted only after the ApproxError has been built from them;
			// deleteFiles defaults to true, and "-deleteFiles false" keeps them.
			if (deleteFiles) {
				new File(exactFile).delete();
				new File(approxFile).delete();
			}

		} catch (Exception e) {
			// Any failure during parsing or setup shows a dialog, parented to the frame if it
			// exists yet, and exits with status 1.
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							frame,
							ResMgr
									.getMessage(CLASS, 56405,
											"Failed to create Approximation Error Tool:\n\n{0}",
											e.toString()),
							ResMgr
									.getMessage(CLASS, 46894,
											"Error Creating Approximation Error Tool"),
							JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
