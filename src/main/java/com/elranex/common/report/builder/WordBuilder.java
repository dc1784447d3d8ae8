package com.elranex.common.report.builder;

import com.elranex.common.SystemViewerControl;
import com.elranex.common.Util;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.report.ReportGenerator;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;

/**
 * Builds reports in MS-Word format
 */
public class WordBuilder extends TextBuilder {
	private static final transient Class<WordBuilder> CLASS = WordBuilder.class;
	/** Set to true to print copious debug messages */
	private static boolean DEBUG = "development".equalsIgnoreCase(System.getProperty("fiper.system.user"));
	/** Where to deploy the finished MS-Word format report */
	private File destination = null;
	/** The file extension to use for the saved report, taken from the installed Word version */
	private String suffix = null;

	public WordBuilder(DtComponent builderRootComp, String modelName, File workDir, File destination) throws IOException {
		super(builderRootComp, modelName, workDir);
		this.destination = destination;
		init();
	}
	
	/**
	 * Calls RprtGen.exe (an external program) to perform the actual text report to
	 * Word report conversion.
	 * @param show -- passed to RprtGen.exe as its show option
	 */
	public void convertToWord(boolean show) {
		try {
			File[] flatFiles = rootFolder.listFiles( new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".txt");
				}
			});
			
			//now we attempt to deal with users that fail to user the appropriate file name extension
			String afterPath = suffix;
			// If the name lacks the Word extension, the extension is appended. An existing file is
			// never overwritten: "Report.docx" becomes "Report_1.docx", then "Report_2.docx", and
			// so on. The suffix is taken from the registry in init() and is assumed to start with
			// a dot.
			String beforePath = destination.getAbsolutePath();
			if(destination.getName().endsWith(suffix)) {
				beforePath = beforePath.substring(0, beforePath.length() - suffix.length());
			}
			int iteration = 0;
			File targetFile = new File(beforePath+afterPath);
			while(targetFile.exists()) {
				iteration++;
				targetFile = new File(beforePath+"_"+iteration+afterPath);
			}
			
			// RprtGen.exe receives the localized strings through this file, so they match the text
			// in the report it parses.
			File posMan = getPoorManI18n();
			File from = IOUtil.createUniqueFile(rootFolder, "reportIn", "txt", true);
			// substring(1) drops the leading dot of the suffix, e.g. ".docx" becomes "docx".
			File to = IOUtil.createUniqueFile(rootFolder, "reportOut", suffix.substring(1), true);  // remove the dot
			
			//copy to the file that we wish to use for our input
			IOUtil.copyFile(flatFiles[0], from);
			
			//build up the command
			File rprtGen = Util.getPlatformBinFile("RprtGen.exe");
			
			String[] cmdArray = null;
			String path = rprtGen.getCanonicalPath();
			String fromPath = "from="+from.getCanonicalPath();
			String toPath = "to="+to.getCanonicalPath();
			String posPath = "poor="+posMan.getCanonicalPath();
			String showPath = "show="+show;
			if(DEBUG) {
				//print to the console as UTF-8
				PrintStream pstream = new PrintStream(System.out,true,"UTF-8");
				pstream.println(path);
				pstream.println(fromPath);
				pstream.println(toPath);
				pstream.println(posPath);
				SysLog.log(0,path);
				SysLog.log(0,fromPath);
				SysLog.log(0,toPath);
				SysLog.log(0,posPath);
			}
			cmdArray = new String[] {path, fromPath, toPath, posPath, showPath}; 
			
			
			//execute the command
			StringBuffer stdout = new StringBuffer();
			StringBuffer stderr = new StringBuffer();
			// Zero counts as success. Any other value makes the text version get copied to the
			// destination instead.
			int retVal = Util.runSystemCommand(cmdArray, null, stdout, stderr, null, null, -1L);
			
			if(DEBUG) {
				//print to the console as UTF-8
				PrintStream pstream = new PrintStream(System.out,true,"UTF-8");
				pstream.println("retVal:");
				pstream.println(retVal);
				pstream.println("stdout: ");
				pstream.println(stdout);
				pstream.println("stderr: ");
				pstream.println(stderr);
				SysLog.log(0, "retVal:\n" + retVal);
				SysLog.log(0, "stdout:\n" + stdout);
				SysLog.log(0, "stderr:\n" + stderr);
			}
			
			//copy the generated file to the desired location
			if(retVal == 0) {
				IOUtil.copyFile(to, targetFile);
			} else { //failure
				//deploy the .txt version so at least something is saved
				IOUtil.copyDir(rootFolder,destination);
				SysLog.logError(new IString(CLASS, 26520, "Unable to produce the report in the Word format. This is most likely because Microsoft .NET 2.0 or greater is not installed on this machine. Install .NET 2.0 and try again. (NOTE: As a convenience a text version was saved). See Log for additional information."));
				
				if(stdout.length() > 0) {
					SysLog.logError(new IString(CLASS, 93392, "RprtGen.exe Standard Output: {0}", stdout.toString()));
				}
				if(stderr.length() > 0) {
					SysLog.logError(new IString(CLASS, 99959, "RprtGen.exe Standard Error: {0}", stderr.toString()));
				}
				
				// The dialog is shown only when there is a parent frame, so runs without a GUI
				// only log the failure.
				if(ReportGenerator.parentFrame != null) {
					String notice = ResMgr.getMessage(CLASS, 26771,
					                                  "Unable to produce the report in the Word format (the text version was saved for\n" +
					                                  "your convenience). This is most likely because Microsoft .NET 2.0 or greater is\n" +
					                                  "not installed on this machine. (See Log for additional information)\n\n" +
					                                  "Would you like to be taken to www.microsoft.com/downloads?. There you can download\n" +
					                                  "the .NET Framework, version 2.0 or greater.");
					int result = JOptionPane.showConfirmDialog(ReportGenerator.parentFrame, notice, ResMgr.getMessage(CLASS, 49709, "Failed to Produce Word Report"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
					if(result == JOptionPane.YES_OPTION) {
						//get the old cursor so we can restore it when the browser begins
						Cursor oldCursor = ReportGenerator.parentFrame.getCursor();
						// The wait cursor is always reset in the finally block, even if the
						// browser fails to launch. Any error from the launch is ignored.
						try {
							//show a wait cursor while the browser is launched
							ReportGenerator.parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							SystemViewerControl.instance().displayURL(ReportGenerator.parentFrame, "Download the Microsoft .NET Framework", "http://www.microsoft.com/downloads/");
						} catch(Throwable t) {
						} finally {
							//reset the cursor to the old value, this is here so that
							//	a failure to launch the browser does not skip the reset
							ReportGenerator.parentFrame.setCursor(oldCursor);
						}
					}
				}
			}
			// for debugging
			if(DEBUG) {
				String sDir = rootFolder.getAbsolutePath();
				String sPos = posMan.getAbsolutePath();
				System.out.println(sDir);
				System.out.println(sPos);
				SysLog.logDebug(sDir);
				SysLog.logDebug(sPos);
				System.out.println("Fin");
			} else { //delete the temporary files created along the way
				IOUtil.deleteDirectory(rootFolder);
				posMan.delete();
			}
		} catch(IOException e) {
			e.printStackTrace();
		} catch (Util.SysCommandFailedException e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		suffix = MSOfficeUtil.getWordExtension(MSOfficeUtil.getWordVersionFromRegistry());
	}
	//writes a hardcoded set of localized strings to poorMan.txt for use by RprtGen.exe
	private File getPoorManI18n() throws IOException{
		// add the poorMan.txt
		String poorManExcel = MSOfficeUtil.getExcelExtension(MSOfficeUtil.getExcelVersionFromRegistry());
		File poorManVB = IOUtil.getLocalTempDirectory();
		File poorAssMan = new File(poorManVB, "poorMan.txt");
		poorAssMan.createNewFile();
		
		FileOutputStream fos = new FileOutputStream(poorAssMan);
		// The strings are written as UTF-8, one per line. Each value starts a new line in a fixed
		// order that RprtGen.exe reads by position, so lines must not be reordered, added or
		// removed.
		OutputStreamWriter fwrt = new OutputStreamWriter(fos, Charset.forName("UTF-8").newEncoder());
		
		
		//should mirror the normal format, it is a hack
		fwrt.write(ResMgr.getMessage(CLASS, 36189, "Error - Failed to Write TitlePage") + "\n");
		fwrt.write(STR_TABLE_OF_CONTENTS + "\n");
		fwrt.write(ResMgr.getMessage(CLASS, 2000, "Error - Failed to Write Table Of Contents") + "\n");
		fwrt.write(STR_OVERVIEW + "\n");
		fwrt.write("##" + STR_WORKFLOW + "##" + "\n");
		fwrt.write(STR_WORKFLOW + "\n");
		fwrt.write(ResMgr.getMessage(CLASS, 98524, "Unable to produce the image of the workflow") + "\n");
		fwrt.write(ResMgr.getMessage(CLASS, 53028, "Error - Failed to Write Overview") + "\n");
		fwrt.write(STR_PROB_FORMULATION + "\n");
		fwrt.write(STR_PARAMETERS + "\n");
		fwrt.write(ResMgr.getMessage(CLASS, 13953, "Error - Failed to Write Body") + "\n");
		// The last two lines give the Excel extension found in the registry and the image
		// extension.
		fwrt.write(poorManExcel + "\n");
		fwrt.write(".jpg\n");
		
		
		fwrt.close();
		return poorAssMan;
	}
	
	/**
	 * Utility method hides the creation and configuration of the report builder
	 * @param builderRootComp
	 * @param modelName
	 * @param destination
	 * @return always null
	 * @throws IOException
	 */
	public static File buildReport(DtComponent builderRootComp, String modelName, File destination) throws IOException {
		// The report is written to the destination, not returned, so this always returns null.
		buildReport(builderRootComp, modelName, destination, false);
		return null;
	}
	
	/**
	 * Utility method hides the creation and configuration of the report builder
	 * @param builderRootComp -- component for which the report should be built
	 * @param modelName -- modelname (usually its shortname)
	 * @param destination -- the destination for the finished report
	 * @param show -- passed to RprtGen.exe as its show option
	 * @throws IOException
	 */
	public synchronized static void buildReport(DtComponent builderRootComp, String modelName, File destination, boolean show) throws IOException {
		WordBuilder builder = null;
		File localTempDir = IOUtil.getLocalTempDirectory();
		File tempFile = new File(localTempDir, "tempTextReport");
		
		// The text report is built in the temporary folder, and only the converted result goes to
		// the destination.
		builder = new WordBuilder(builderRootComp, modelName, tempFile, destination);
		
		//build the .txt contentFiles
		builder.writeTitlePage();
		builder.writeTOC();
		builder.writeOverview();
		builder.writeBody();
		//convert to word with RprtGen.exe
		builder.convertToWord(show);
	}
}
