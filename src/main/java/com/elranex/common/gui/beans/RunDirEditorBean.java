package com.elranex.common.gui.beans;

import com.elranex.common.Util;
import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.desktop.sdk.gui.VariableChooserBean;
import com.elranex.desktop.sdk.gui.events.VariableSelectionEvent;
import com.elranex.desktop.sdk.gui.events.VariableSelectionListener;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.VariableReference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Controls editing of settings for a file whose name can be external to the
 * current model.
 */
public class RunDirEditorBean extends EPanel {
	private static final transient Class CLASS = RunDirEditorBean.class;
	public static final String FNAME_CHANGED = "fname_changed";

	/**
	 * Filters the content of the file name entry to prevent certain
	 * characters from being inserted.
	 */
	private class FileNameFilter extends DocumentFilter {
		private final char[] excl = { '/', '\\', '\n', '\t' };

		/**
		 * @return false if a portion of the string passed in is not allowed
		 *         in a file name, true otherwise
		 */
		private boolean test(String s) {
			for (int ii = excl.length; --ii >= 0;) {
				if (s.indexOf(excl[ii]) >= 0) {
					Toolkit.getDefaultToolkit().beep();
					return false;
				}
			}
			return true;
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.text.DocumentFilter#insertString(javax.swing.text.DocumentFilter.FilterBypass,
		 *      int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(FilterBypass fb, int offset, String string,
			AttributeSet attr) throws BadLocationException {
			if (test(string)) {
				super.insertString(fb, offset, string, attr);
			}
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter.FilterBypass,
		 *      int, int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void replace(FilterBypass fb, int offset, int length,
			String text, AttributeSet attrs) throws BadLocationException {
			// A replace with null text, as when text is deleted, would throw in test.
			if (test(text)) {
				super.replace(fb, offset, length, text, attrs);
			}
		}
	}

	private ELabel filePathLabel = new ELabel(ResMgr.getMessage(CLASS, 93241, "Path"));

	private JTextField filePathField = new JTextField();

	private ELabel fileNameLabel = new ELabel(ResMgr.getMessage(CLASS, 95739, "Name"));

	private JTextField fileNameField = new JTextField();

	private EButton browseButton = new EButton(ResMgr.getMessage(CLASS, 80574,
			"Browse..."));
	private JComboBox pathOptionsCombo = new JComboBox();

	private VariableChooserBean varChooser = new VariableChooserBean();

	/**
	 * Entry direct by user.
	 */
	private static final int PATH_OPTION_ABSOLUTE = 0;

	/**
	 * Relative to the run directory.
	 */
	private static final int PATH_OPTION_RUNDIR = 1;

	/**
	 * Relative to the model directory.
	 */
	private static final int PATH_OPTION_MODELDIR = 2;

	/**
	 * Use a symbolic root name.
	 */
	private static final int PATH_OPTION_SYMBOLIC = 3;
	
	/**
	 * Key word for run directory.
	 */
	private static final String KEY_RUNDIR = "{rundir}";

	private ELabel symbolicNameLabel = new ELabel(ResMgr.getMessage(CLASS, 22277,
			"Root:"));

	private EComboBox symbolicNameCombo = new EComboBox();

	private FocusListener fileTextsFocusListener = new FocusListener() {

		public void focusGained(FocusEvent e) {
		// NOP
		}

		public void focusLost(FocusEvent e) {
			fireChangeEvent();
	}
	};

	private DocumentListener filePathDocumentListener = new DocumentListener() {
		public void changedUpdate(DocumentEvent e) {
		// NOP
		}

		public void insertUpdate(DocumentEvent e) {
		filePathChanged();
		}

		public void removeUpdate(DocumentEvent e) {
		filePathChanged();
		}
	};

	private ActionListener browseListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			browse();
		}
	};

	private ItemListener pathOptionsListener = new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			optionChanged();
	}
	};

	private ItemListener symbolicNameListener = new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			optionChanged();
	}
	};

	private DtComponent currentComp;

	private String pathAbsolute = "";

	/**
	 * Re-entry guard shared by setFileName, filePathChanged and optionChanged. Setting the combo
	 * or path text fires the listeners that call these methods again, and the flag cuts that loop.
	 */
	private boolean changingOption;
	
	/**
	 * Target of parameter insertion. It starts as the path field and then follows whichever text
	 * field last gained focus.
	 */
	protected JTextField focusedEntry;
	
	/**
	 * When the model directory option is chosen while the model directory is
	 * still undefined, a warning is displayed. It gets shown once only. Then
	 * it does not need to be shown again for that execution of the program.
	 */

	private static boolean warningShown = false;

	public RunDirEditorBean() {
		this.initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new GridBagLayout());

		PlainDocument doc = (PlainDocument) fileNameField.getDocument();
		// The cast relies on a default JTextField document being a PlainDocument.
		doc.setDocumentFilter(new FileNameFilter());

		pathOptionsCombo.addItem(ResMgr.getMessage(CLASS, 54931,
				"Absolute path"));
		pathOptionsCombo.addItem(ResMgr.getMessage(CLASS, 42786,
				"Runtime directory"));
		pathOptionsCombo.addItem(ResMgr.getMessage(CLASS, 6460,
				"Model directory"));
		pathOptionsCombo.addItem(ResMgr.getMessage(CLASS, 93058,
				"Shared file system"));

		symbolicNameCombo.setEditable(true);

		fileNameField.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				focusedEntry = fileNameField;
			}
		});
		filePathField.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				focusedEntry = filePathField;
			}
		});

		focusedEntry = filePathField;

		  varChooser.setTextAreaVisible(false);
          varChooser.setButtonText(ResMgr.getMessage(CLASS, 46226,
          "Parameters"));
          varChooser.addVariableSelectionListener(new VariableSelectionListener() {
          public void variableSelectionChanged(VariableSelectionEvent ev){
      VariableReference vr = varChooser.getSelectedVariable();
      if(vr != null) {
          if(focusedEntry != null)
          {
              // The reference is inserted at the caret, so "ab|c" with variable x becomes "ab{var
              // x}c".
              String txt = focusedEntry.getText();
              int pos = focusedEntry.getCaretPosition();
              String before = txt.substring(0, pos);
              String after = txt.substring(pos);
              try
              {
                  focusedEntry.setText(before + 
                          "{var " + vr.getFullPathName() + "}" +
                          after);
              }
              catch(Exception e)
              {
            	  ExceptionHandler.showSystemError(
  							RunDirEditorBean.this,
                              e,new IString(CLASS, 97732,"Error inserting parameter reference"));
                
              }
          }
          
      }
  }
          });
          
          JToggleButton varButton = varChooser.getButton();
          // Not focusable, so clicking it does not take focus from the field that should receive
          // the reference.
          varButton.setFocusable(false);
          
          varButton.setToolTipText(
                          ResMgr.getMessage(CLASS, 44794, 
                                  "Insert the value of a parameter at the cursor\n" +
                                  "location in either the Name or Path fields"));

          browseButton.setToolTipText(
                          ResMgr.getMessage(CLASS, 78324, 
                                  "Select the file on disk to be the source of\n" +
                                  "this file parameter"));
          
          Utility.sizeButtons(new AbstractButton[] { browseButton, varButton });
          
		EPanel pnlTop = new EPanel(new GridBagLayout());

		pnlTop.add(fileNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		pnlTop.add(fileNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		pnlTop.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		pnlTop.add(filePathLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						0, 0, 5), 0, 0));
		pnlTop.add(filePathField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 0, 5), 0, 0));
	    pnlTop.add(varChooser, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        2, 0, 0, 5), 0, 0));

		EPanel pnlLower = new EPanel(new GridBagLayout());
		JLabel lbl = new JLabel(ResMgr.getMessage(CLASS, 21505, "Options:"));
		pnlLower.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlLower.add(pathOptionsCombo, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		pnlLower.add(symbolicNameLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 0, 0));
		pnlLower.add(symbolicNameCombo, new GridBagConstraints(3, 0, 1, 1, 1.0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 0, 0), 0, 0));

		pnlTop.add(pnlLower, new GridBagConstraints(1, 2, 2, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 0, 0), 0, 0));

		add(pnlTop, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 0, 4, 0), 0, 0));

		setSize(354, 173);

		HashMap rootNameMap = FileUtil.getRootNameMap();
		if (rootNameMap != null) {
			symbolicNameCombo.addItems(rootNameMap.keySet());
		}

		filePathField.addFocusListener(fileTextsFocusListener);
		filePathField.getDocument()
				.addDocumentListener(filePathDocumentListener);

		fileNameField.addFocusListener(fileTextsFocusListener);

		browseButton.addActionListener(browseListener);

		pathOptionsCombo.addItemListener(pathOptionsListener);
		symbolicNameCombo.addItemListener(symbolicNameListener);
	}
	
	/**
	 * This method gets invoked whenever any of the properties are modified by
	 * the user. It results in a PropertyChanged event being sent by this bean.
	 * This is the same approach that Swing components use to notify listeners of
	 * when these fields are modified.
	 */
	private void fireChangeEvent() {
		this.firePropertyChange(FNAME_CHANGED, null, null);
	}

	/**
	 * Sets the current component to this particular file. This is needed so
	 * that you can get to the model directory or other property or methods of
	 * the model.
	 * 
	 * @param comp
	 *                the new current component
	 */
	public void setCurrentComponent(DtComponent comp) {
		this.currentComp = comp;
		try {
            // If the component is null or has no parameter list, the chooser is hidden instead of
            // showing an empty list.
            varChooser.setVisible(true);
		    varChooser.setVariableList(currentComp.getParameterList());
		    
		}catch(Exception e) {
            varChooser.setVisible(false);
		}
	}

	/**
	 * Sets the external file name. This is usually a fully qualified file name
	 * but symbolic names are also allowed. This method fills in the filePath and
	 * name fields and selects the correct option.
	 * 
	 * @param name
	 *                the new file name
	 */
	public void setFileName(String name) {
		// Ignored while an option change is in progress, so text written during that change is not
		// parsed back.
		if (changingOption) {
			return;
		}

		// set flag indicating module is changing options. This
		// is to prevent an infinite loop.
		changingOption = true;
		try {
			pathAbsolute = "";

			String fileNamePart = "";
			// An empty or directory-less name defaults to the run directory. For example,
			// "out.txt" yields the name "out.txt" and the path "{rundir}".
			String filePathPart = KEY_RUNDIR;

			if (name != null && name.length() > 0) {
				fileNamePart = IOUtil.extractFileNamePart(name, false);
				filePathPart = IOUtil.extractFileDirPart(name);
				if (filePathPart == null || filePathPart.length() < 1) {
					filePathPart = KEY_RUNDIR;
				}
			}

			// if the path part starts with a '{' and the next
			// characters are not var, the set up combo box
			// accordingly.
			if (filePathPart.startsWith("{")
					&& !filePathPart.startsWith("var ", 1)) {
				// path starts with a { -> a special symbol such as {rundir} or
				// {modeldir} is being used.

				if (filePathPart.startsWith(KEY_RUNDIR)) {
					pathOptionsCombo.setSelectedIndex(PATH_OPTION_RUNDIR);
				} else if (filePathPart.startsWith("{modeldir}")) {
					pathOptionsCombo.setSelectedIndex(PATH_OPTION_MODELDIR);
					try {
						File file = currentComp.getModelManager()
								.getModelDirectory();
						pathAbsolute = file.getAbsolutePath();
					} catch (Exception e1) {
						pathAbsolute = "";
					}
				} else if (filePathPart.startsWith("{root ")) {
					pathOptionsCombo.setSelectedIndex(PATH_OPTION_SYMBOLIC);
					// Takes the text between "{root " (6 chars) and the first '}'. For example,
					// "{root data}/x" selects "data".
					symbolicNameCombo.setSelectedItem(filePathPart.substring(6,
							filePathPart.indexOf('}')));
				}
			} else {
				// not starting with a { -> complete absolute path
				// which in principle could be anywhere but in this
				// case is the full path to the file.
				pathAbsolute = filePathPart;
				pathOptionsCombo.setSelectedIndex(PATH_OPTION_ABSOLUTE);
			}

			// Setting the path text triggers filePathChanged, but changingOption makes it return
			// early, so the option chosen above stays.
			fileNameField.setText(fileNamePart);
			filePathField.setText(filePathPart);
			setSymbolicEnableState();
		} finally {
			// clear flag indicating module is changing options.
			changingOption = false;
		}
	}

	/**
	 * Gets the name of the external file based on the current option and path
	 * and filename field values.
	 * 
	 * @return the name of the external file that's currently preset
	 */
	public String getFileName() {
		String filePart = "";
		String pathPart = filePathField.getText().trim();
		String namePart = fileNameField.getText().trim();

		// Returns "" when both fields are blank, whatever option is selected.
		if (pathPart.length() != 0 || namePart.length() != 0) {
			if (pathOptionsCombo.getSelectedIndex() == PATH_OPTION_ABSOLUTE) {
				// path field contains absolute path
				filePart = getAbsolutePath(new File(pathPart, namePart));
			} else {
				// relative path that may or may not start with a special key
				// word (or a parameter reference)
				if (pathPart.length() > 0) {
					// Exactly "{rundir}" becomes an empty prefix, so the result is the bare name.
					// "{rundir}/sub" keeps its prefix, plus '/' if none ends it.
					if (pathPart.equals(KEY_RUNDIR)) {
						// was set to run directory -> file path can be blank.
						pathPart = "";
					} else if (!pathPart.endsWith(File.separator)) {
						pathPart += '/';
					}
				}
				filePart = pathPart + namePart;
			}
		}
		return filePart;
	}

	/**
	 * Notification that the value of the path field has changed. Set the option
	 * accordingly.
	 */
	private void filePathChanged() {
		if (changingOption) {
			return;
		}

		String str = filePathField.getText();
		changingOption = true;
		try {
			// Keeps the combo in step with text typed into the path field. Only absolute text is
			// remembered, so switching back to Absolute can restore it.
			if (str.startsWith("{modeldir}")) {
				pathOptionsCombo.setSelectedIndex(PATH_OPTION_MODELDIR);
			} else if (str.startsWith(KEY_RUNDIR)) {
				pathOptionsCombo.setSelectedIndex(PATH_OPTION_RUNDIR);
			} else if (str.startsWith("{root ")) {
				pathOptionsCombo.setSelectedIndex(PATH_OPTION_SYMBOLIC);
			} else {
				pathOptionsCombo.setSelectedIndex(PATH_OPTION_ABSOLUTE);
			}

			if (pathOptionsCombo.getSelectedIndex() == PATH_OPTION_ABSOLUTE) {
				pathAbsolute = str;
			}
		} finally {
			changingOption = false;
		}
	}

	/**
	 * Perform an actual browse operation.
	 */
	private void browse() {
		boolean isPathOption = pathOptionsCombo.getSelectedIndex() == PATH_OPTION_ABSOLUTE;
		boolean isModelOption = pathOptionsCombo.getSelectedIndex() == PATH_OPTION_MODELDIR;
		File modelDirectory = null;
		try {
			if (isModelOption && currentComp != null
					&& currentComp.getModelManager() != null) {
				modelDirectory = currentComp.getModelManager()
						.getModelDirectory();
			}
		} catch (Exception e) {
			// if we have a problem getting the model directory, we
			// just won't preset the file chooser current directory.
		}

		JFileChooser fileChooser = new JFileChooser();
		// pathAbsolute starts as "" and never becomes null here, so in absolute mode the chooser
		// always opens at new File(pathAbsolute).
		if (pathAbsolute != null && isPathOption) {
			fileChooser.setCurrentDirectory(new File(pathAbsolute));
		} else if (isModelOption && modelDirectory != null) {
			try {
				String fileDirectory = FileUtil.substituteModelDir(
						filePathField.getText(), modelDirectory);
				fileChooser.setCurrentDirectory(new File(fileDirectory));
			} catch (Exception e) {
				fileChooser.setCurrentDirectory(IOUtil.getLastOpenDir());
			}
		} else {
			fileChooser.setCurrentDirectory(IOUtil.getLastOpenDir());
		}

		int rc = fileChooser.showOpenDialog(this);
		if (rc == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();

			// The chosen folder is stored as the absolute path even in other modes, so switching
			// to Absolute later shows it.
			pathAbsolute = getAbsolutePath(file.getParentFile());
			if (isPathOption) {
				filePathField.setText(pathAbsolute);
			} else if (isModelOption && modelDirectory != null) {
				try {
					String fileName = FileUtil.setPathToModelDir(file
							.getParentFile().getAbsolutePath(), false, true,
							modelDirectory);
					filePathField.setText(fileName);
				} catch (Exception e) {
					// don't do anything
				}
			}
			fileNameField.setText(file.getName());
			fireChangeEvent();
		}
	}

	/**
	 * Invoked when an option on the options combo box has been changed or
	 * selected by the user.
	 */
	private void optionChanged() {
		if (changingOption) {
			return;
		}

		changingOption = true;
		try {
			String str = "";
			int option = pathOptionsCombo.getSelectedIndex();
			if (option == PATH_OPTION_ABSOLUTE) {
				// Each option rewrites the path field. Symbolic mode with a blank root name clears
				// the field.
				str = pathAbsolute;
			} else if (option == PATH_OPTION_RUNDIR) {
				str = KEY_RUNDIR;
			} else if (option == PATH_OPTION_MODELDIR) {
				try {
					// If the model is not yet saved, put up a warning.
					if ((currentComp != null)
							&& (currentComp.getModelManager() != null)
							&& !warningShown) {
						File file = currentComp.getModelManager()
								.getModelDirectory();
						if (file == null) {
							JOptionPane
									.showMessageDialog(
											this,
											ResMgr
													.getMessage(CLASS, 25971,
															"The model has not yet been saved so the model directory is undefined.\n"
																	+ "You will not be able to view this file until the model is saved."));
							warningShown = true;
						}
					}
				} catch (DtModelException e) {
					// ignored
				}
				str = "{modeldir}";
			} else {
				String name = (String) symbolicNameCombo.getSelectedItem();
				if (name != null) {
					name = name.trim();
				} else {
					name = "";
				}
				if (name.length() > 0) {
					str = "{root " + name + "}";
				}
			}

			PlainDocument doc = (PlainDocument) filePathField.getDocument();
			if (option == PATH_OPTION_ABSOLUTE) {
				filePathField.setEditable(true);
			} else {
				// The path field never gets a filter in this class. The editable call only affects
				// absolute mode.
				doc.setDocumentFilter(null);
			}
			// Runs with changingOption set, so the document listener's filePathChanged does not
			// re-pick the option from this text.
			filePathField.setText(str);

			setSymbolicEnableState();
			fireChangeEvent();
		} finally {
			changingOption = false;
		}
	}

	/**
	 * Set the component and label on the panel to correspond to the type of
	 * option chosen.
	 */
	private void setSymbolicEnableState() {
		boolean isEnabled = pathOptionsCombo.getSelectedIndex() == PATH_OPTION_SYMBOLIC;

		symbolicNameLabel.setEnabled(isEnabled);
		symbolicNameCombo.setEnabled(isEnabled);

		symbolicNameLabel.setVisible(isEnabled);
		symbolicNameCombo.setVisible(isEnabled);
	}

	/**
	 * On windows platforms, get the canonical path of the specified File if it
	 * is on the local directory and the path as given if it is a shared path
	 * or has no separator.
	 * 
	 * @param f
	 *                the file for which you want a path.
	 * @return the preferred path
	 */
	private String getAbsolutePath(File f) {
		if (f == null) {
			return "";
		}

		String path = f.getPath();
		// Keyword paths are returned as is, since resolving them against the working directory
		// would make a wrong path.
		if (path != null && path.length() > 0 && path.charAt(0) == '{') {
			// path begins with key word -> don't want to possibly
			// substitute a directory.
			return path;
		}

		if (Util.isWindowsPlatform()) {
			try {
				// On Windows, paths starting with a backslash and paths with no separator are
				// returned as given. Other paths are made canonical, falling back to the absolute
				// path if that fails.
				if (path.startsWith("\\")
						|| path.indexOf(File.separator) == -1) {
					// some form of network path, or no directory part
					return f.getPath();
				} else {
					return f.getCanonicalPath();
				}
			} catch (Exception e) {
				return f.getAbsolutePath();
			}
		} else {
			return f.getAbsolutePath();
		}
	}
}
