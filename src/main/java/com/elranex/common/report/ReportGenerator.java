package com.elranex.common.report;

import com.elranex.common.SystemViewerControl;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.report.builder.HTMLBuilder;
import com.elranex.common.report.builder.TextBuilder;
import com.elranex.common.report.builder.WordBuilder;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.SubstitutionException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 
 * A class to generate text, HTML or Word(Document) reports from data model
 * data or a job object which has been instantiated and allowed to run (and may
 * have finished already).
 * 
 * <p>
 * ReportGenerator provides some static helper methods to create the reports in
 * synchronous and asynchronous modes. For more control in the report
 * generation, one may construct an object of this class and call its run
 * method, which implements the Runnable Interface.
 */
public class ReportGenerator implements Runnable {

	private static final transient Class CLASS = ReportGenerator.class;

	public static final String REPORT_PREFERENCE_NAME = "ReportGenerationPref";

	public static final String PREF_AUTO_GEN = "EnableAutoGeneration";

	public static final String PREF_LOCATION = "ReportLocation";

	public static final String PREF_FORMAT = "ReportFormat";
	
	public static final String PREF_SHOW_REPORT = "ShowReport";

	public static final int SHOW_PROMPT = 0;
	public static final int SHOW_ALWAYS = 1;
	public static final int SHOW_NEVER	= 2;

	public static final int FORMAT_TEXT = 0;

	public static final int FORMAT_HTML = 1;

	public static final int FORMAT_WORD = 2;

	private static final int NO_FORMAT = 999;

	/**
	 * This is a frame to be used for notification mechanism in the event that
	 * automatic report generation fails when the report location preference is
	 * invalid or is not set.
	 */
	public static JFrame parentFrame = null;

	// indicates whether the word automation should show Word while building
	// a report.
	private String showWord = "false";

	// indicates whether the file which we are saving is being automatically
	// generated
	private boolean isAutoGen = false;

	private DtComponent model = null;

	private String jobId = null;

	private File destination = null;

	private int format = NO_FORMAT;

	/**
	 * Creates a ReportGenerator object for report generation.
	 * 
	 * Use the run() method to actually generate the report.
	 * 
	 * Both the destination and format are taken from preferences if these values
	 * are equal to null. If the location preference does not exist (i.e. the user
	 * hasn't set this preference) an Exception is thrown.
	 * 
	 * @param model
	 *            is the DtComponent we want to build a report from
	 * @param destination
	 *            is the file where the report will be placed. If this is = null
	 *            then the location will be set by looking for the preferred
	 *            directory.
	 * @param format
	 *            to save the log as. If this is = NO_FORMAT then the
	 *            format will be set by looking at the preferences.
	 * @param showWord
	 *            if the report is in Word format, indicate if the automation
	 *            should be shown during report creation
	 */
	public ReportGenerator(DtComponent model, File destination, int format, boolean showWord) throws ReportException {

		this.model = model;
		this.destination = destination;
		this.format = format;
		setShowWord(showWord);
		initialize();
	}

	/**
	 * Creates a ReportGenerator object for report generation.
	 * 
	 * Use the run() method to actually generate the report.
	 * 
	 * Both the destination and format are taken from preferences if these values
	 * are equal to null. If the location preference does not exist (i.e. the user
	 * hasn't set this preference) an Exception is thrown.
	 * 
	 * @param model
	 *            is the DtComponent we want to build a report from
	 * @param jobId
	 *            is the UTJob being used to build the report
	 * @param destination
	 *            is the file where the report will be placed. If this is = null
	 *            then the location will be set by looking for the preferred
	 *            directory.
	 * @param format
	 *            to save the log as. If this is = NO_FORMAT then the
	 *            format will be set by looking at the preferences.
	 * @param showWord
	 *            if the report is in Word format, indicate if the automation
	 *            should be shown during report creation
	 */
	public ReportGenerator(DtComponent model, String jobId, File destination, int format, boolean showWord)
			throws ReportException {

		this.model = model;
		this.jobId = jobId;
		this.destination = destination;
		this.format = format;
		setShowWord(showWord);
		initialize();
	}

	/**
	 * This run method will start creating the report with the properties specified
	 * during the construction of this object.
	 */
	public void run() {

		File reportFile = null;

		switch (format) {
		case FORMAT_HTML:
			reportFile = buildAsHTML();
			break;
		case FORMAT_WORD:
			buildAsWord();
			break;
		default:
			reportFile = buildAsText();
		}

		// Display non-Word reports when showing was requested.
		// Also make sure we didn't generate this report automatically
		if (format != FORMAT_WORD && showWord.equals("true") && isAutoGen == false && reportFile != null) {
			try {
				SystemViewerControl.instance().displayFile(reportFile);
			} catch (Exception ex1) {
				ExceptionHandler.showError(null, ex1, new IString(CLASS, 83698,
						"The report failed to be displayed"), new IString(
						CLASS, 59341, "Error Displaying Report"));
			}
		}
		// Cleared after every run so a later auto-generation without a frame falls back to the
		// home directory instead of prompting against a stale window.
		parentFrame = null;
	}

	/*
	 * Does some error checking before initialization.
	 * 
	 * If we do not have a model in this stage then throw an Exception.
	 * 
	 * If we do not have a destination try to determine it from the preferences.
	 * 
	 * If we do not have a format try to determine it from preferences.
	 */
	private void initialize() throws ReportException {

		if (model == null) {
			throw new ReportException(new IString(CLASS, 97600,
					"Unable to create a report from this model because no DtComponentPath is specified"));
		}

		if (this.format == NO_FORMAT) {
			// Missing preference defaults to text. Any unrecognised stored value also ends up as
			// text through the default branch in run().
			this.format = PreferencesMgr.getInt(REPORT_PREFERENCE_NAME, PREF_FORMAT, FORMAT_TEXT);
		}

		// Word is downgraded to HTML whenever Word is not installed, so format can differ from
		// what the caller asked for.
		if (this.format == FORMAT_WORD && !MSOfficeUtil.isWordInstalled()) {
			this.format = FORMAT_HTML;
			SysLog.logWarn(new IString(CLASS,
					93662,
					"This a is not Windows platform and Microsoft Word is not supported, defaulting to HTML"));
		}

		if (this.destination == null) {

			// Default filename
			String fileName;

			String destDir = PreferencesMgr.get(REPORT_PREFERENCE_NAME, PREF_LOCATION);

			isAutoGen = true;

			// Default directory
			if (destDir == null) {
				throw new ReportException(new IString(CLASS, 6081,
						"Unable to create a report from this model because no directory was specified by the preferences."));

			} else {

				try {
					// Try to resolve symbolics in the prefered directory
					FileUtil.currentComponent = model;
					try {
						destDir = FileUtil.substituteSymbolics(destDir, true);
					} catch (SubstitutionException ex) {

						// This should only occur when building reports when from
						// automatic
						// generation.
						if (parentFrame == null) {
							// With no frame there is no one to prompt, so the report silently goes
							// to the user's home directory.
							destDir = IOUtil.getUserHomeDirectoryName();
						} else {
							String title = ResMgr.getMessage(CLASS, 3769,
									"No Preferred Directory");

							String message = ResMgr
									.getMessage(
											CLASS,
											54884,
											"The automatic generation of the report for this job cannot be\ncompleted because the preferred directory, \"{0}\", cannot\nbe determined.\n\nPlease select where to save the report.",
											destDir);

							JOptionPane.showMessageDialog(parentFrame, message, title,
									JOptionPane.WARNING_MESSAGE);

							JFileChooser fc = new JFileChooser();
							fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
							fc.setCurrentDirectory(IOUtil.getLastOpenDir());

							fc.setDialogTitle(ResMgr.getMessage(CLASS, 40657,
									"Report Location"));

							if (fc.showSaveDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
								// Grab the selected filename and keep a reference to the
								// directory for browsing later.
								File directory = fc.getSelectedFile();
								IOUtil.setLastOpenDir(directory);
								destDir = directory.getAbsolutePath();
							} else {
								// Hidden from the user because declining the chooser is a
								// deliberate cancel, not a failure to report.
								throw new ReportException(new IString(CLASS, 99258,
										"User failed to select a directory to place the report after the preference failed."),
										ReportException.FLAG_HIDE_FROM_USER);
							}
						}

					} finally {
						// Cleared even when substitution or the dialog throws, so the model is not
						// left bound for the next caller.
						FileUtil.currentComponent = null;
					}

					try {
						fileName = model.getModelManager().getModelProperties().getModelName();
						// Colons, spaces and plus signs are removed or replaced so the model name
						// is usable as a file name. For example "My Model:A+B" becomes
						// "My_ModelA_B".
						fileName = fileName.replaceAll(":", "");
						fileName = fileName.replaceAll(" ", "_");
						fileName = fileName.replaceAll("\\+", "_");

					} catch (Throwable t) {
						// Any failure to read the model name, including a null model manager or
						// name, falls back to the localized default name.
						fileName = ResMgr.getMessage(CLASS, 95001, "new_report");
					}

					// See if the filename already exists.
					// If it does add a number on the end and increment until we find
					// a filename which doesn't already exist.

					int num = 0;

					if (this.format == FORMAT_WORD) {
						String wordVersion = MSOfficeUtil.getWordVersionFromRegistry();
						String ext = MSOfficeUtil.getWordExtension(wordVersion);
						// Only Word files get an extension here. Text and HTML names are left bare
						// and the builders are expected to add theirs.
						destination = new File(destDir, fileName + ext);
						while (destination.exists()) {
							// The counter goes before the extension. With "report.docx" taken, the
							// next names are "report_0.docx", then "report_1.docx".
							destination = new File(destDir, fileName + "_" + num + ext);
							num++;
						}
					} else {
						destination = new File(destDir, fileName);
						while (destination.exists()) {
							destination = new File(destDir, fileName + "_" + num);
							num++;
						}
					}
				} catch (ReportException re) {
					// Re-thrown as is so the hide flag set when the chooser is cancelled survives
					// instead of being wrapped below.
					throw re;
				} catch (Exception e) {
					throw new ReportException(e, new IString(CLASS, 73840,
							"Unable to determine where to put the generated report"));
				}
			}
		}
	}

	/*
	 * Converts our true/false booleans into actual strings.
	 */
	private void setShowWord(boolean show) {
		if (show)
			showWord = "true";
		else
			showWord = "false";
	}

	/*
	 * Build the report as text.
	 *  Return the report file.
	 */
	private File buildAsText() {

		File reportFile = null;

		try {
			reportFile = TextBuilder.buildReport(model, jobId, destination);
		} catch (IOException ex) {
			ExceptionHandler.showError(null, ex, new IString(CLASS, 65110,
					"The report failed to be produced in the text format"), new IString(
					CLASS, 15729, "Error Generating Text Report"));
		}

		return reportFile;

	}

	/*
	 * Build the report as html.
	 *  Return the report file.
	 */
	private File buildAsHTML() {

		File reportFile = null;

		try {
			reportFile = HTMLBuilder.buildReport(model, jobId, destination);
		} catch (IOException ex) {
			ExceptionHandler.showError(null, ex, new IString(CLASS, 47240,
					"The report failed to be produced in the HTML format"), new IString(
					CLASS, 90685, "Error Generating HTML Report"));
		}

		return reportFile;
	}

	/*
	 * Build the report as a Word document.
	 */
	private void buildAsWord() {
		try {
			if (isAutoGen) {
				WordBuilder.buildReport(model, jobId, destination);

			} else {
				boolean showBoolean = new Boolean(showWord).booleanValue();
				WordBuilder.buildReport(model, jobId, destination, showBoolean);
			}
		} catch (IOException ex) {
			ExceptionHandler.showError(null, ex, new IString(CLASS, 63769,
					"The report failed to be produced in the Word format"), new IString(
					CLASS, 53619, "Error Generating Word Report"));
		}
	}

	/*
	 * Builds a report for a design tool based on the passed in properties.
	 */
	public static void generateDtReportFrom(DtComponent model, File destination, int format,
			boolean showWord, boolean runInThread) {

		try {

			ReportGenerator reporter = new ReportGenerator(model, destination, format, showWord);

			// Constructor errors, including the directory prompt, happen on the caller's thread.
			// Only the build itself runs in the low-priority background thread.
			if (runInThread) {
				Thread t = new Thread(reporter);
				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			} else {
				reporter.run();
			}
		} catch (ReportException e) {
			// Hidden exceptions are dropped without logging here.
			if (e.getFlag() != ReportException.FLAG_HIDE_FROM_USER) {
				ExceptionHandler.showError(null, e, new IString(CLASS, 18894,
						"The report failed to be produced"), new IString(CLASS,
						51583, "Error Generating Report"));
			}
		}
	}

	/*
	 * Builds the report for a job (run time tool).
	 * 
	 * It is assumed that any specified destination must have the proper
	 * extension added.
	 */
	public static void generateRtReportFrom(DtComponent model, String jobId, boolean showWord,
			boolean runInThread) {

		generateRtReportFrom(model, jobId, null, NO_FORMAT, showWord, runInThread);

	}

	/*
	 * Builds the report for a job (run time tool).
	 * 
	 * It is assumed that any specified destination must have the proper
	 * extension added.
	 */
	public static void generateRtReportFrom(DtComponent model, String jobId, File destination,
			int format, boolean showWord, boolean runInThread) {

		try {

			ReportGenerator reporter = new ReportGenerator(model, jobId, destination, format,
					showWord);

			if (runInThread) {
				Thread t = new Thread(reporter);
				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			} else {
				reporter.run();
			}
		} catch (ReportException e) {
			if (e.getFlag() != ReportException.FLAG_HIDE_FROM_USER) {
				ExceptionHandler.showError(null, e, new IString(CLASS, 18894,
						"The report failed to be produced"), new IString(CLASS,
						51583, "Error Generating Report"));
			}
		}
	}

	
	/**
	 * Prompt the user to display the report or not. If the user chooses to save the preference, it 
	 * is saved.
	 * 
	 * @param parent - The parent of the dialogs that will appear.
	 * @return true if report should be displayed and false if not
	 */
	public static boolean promptUser(Component parent) {
		boolean displayReport = false;
		// SHOW_PROMPT is the default, so the dialog appears until the user saves a choice.
		int saveOpt = PreferencesMgr.getInt(REPORT_PREFERENCE_NAME, PREF_SHOW_REPORT, SHOW_PROMPT);
		
		// Did the user store a preference to save or not?
		if (saveOpt == SHOW_PROMPT) {

			// No preference so display a dialog
			JPanel messagePanel = new JPanel();
			messagePanel.setLayout(new GridBagLayout());
			JLabel question = new JLabel(
					ResMgr.getMessage(CLASS, 20622, "Would you like to display the report after it is completed?"));
			JCheckBox cb = new JCheckBox(ResMgr.getMessage(CLASS, 38251, "Save preference, and do not prompt again"));
	        
			messagePanel.add(question, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			messagePanel.add(cb, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
					 GridBagConstraints.CENTER, GridBagConstraints.NONE,
					 new Insets(5, 0, 0, 0), 0, 0));
		
			int answer = JOptionPane.showConfirmDialog(parent, messagePanel, 
					   ResMgr.getMessage(CLASS, 14406, "Display Report"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			// Closing the dialog counts as "no".
			displayReport = (answer == JOptionPane.YES_OPTION);
			
			// If they checked the 'remember my preference' checkbox, save the preference
			if (cb.isSelected()) {
				if (displayReport) {
					PreferencesMgr.putInt(REPORT_PREFERENCE_NAME, PREF_SHOW_REPORT, SHOW_ALWAYS);
				}else {
					PreferencesMgr.putInt(REPORT_PREFERENCE_NAME, PREF_SHOW_REPORT, SHOW_NEVER);
				}
			}
		}else {
			displayReport = (saveOpt == SHOW_ALWAYS);
		}
		return displayReport;
	}
}
