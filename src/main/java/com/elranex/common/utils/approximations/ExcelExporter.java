package com.elranex.common.utils.approximations;

import com.elranex.common.gui.DelayedStatus;
import com.elranex.common.gui.beans.FileChooserDialog;
import com.elranex.common.io.IOUtil;
import com.elranex.common.mstools.excel.ExcelApplication;
import com.elranex.common.mstools.excel.ExcelWorkbook;
import com.elranex.common.mstools.utils.MSOfficeException;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The ExcelExporter class is used to generate a Microsoft Excel spreadsheet from
 * the text of an approximation's coefficients (response surface or RBF model).
 * To use the class simply call the 
 * {@link #exportApproximation(Component, String, String) exportApproximation} method
 * with the Excel output path and the coefficients string.
 *
 */
public class ExcelExporter {
	
	/** Used to retrieve resources. */
	private static final transient Class CLASS = ExcelExporter.class;
	
	private static final String SHEET_TITLE     = "Approximation";
	private static final String DATA_TITLE      = "Data";
	
	
	/**
	 * Generate the Microsoft Excel spreadsheet. The user can specify a parent component for
	 * the <code>DelayedStatus</code> dialog that will be displayed during the export process,
	 * thus blocking use of the parent component while the spreadsheet data is populated.
	 * @param parent the parent component for the <code>DelayedStatus</code> dialog.
	 * @param filePath the file path whose file name is used to name the new workbook.
	 * @param coefs the coefficients to put in the data sheet.
	 * @throws InterruptedException if the generation of the spreadsheet data is skipped
	 *         or otherwise interrupted.
	 * @throws InvocationTargetException if an unexpected error occurs. 
	 */
	public static void exportApproximation(Component parent, String filePath, 
	                                       String coefs) throws InterruptedException, 
	                                                            InvocationTargetException, 
	                                                            SDKException, IOException {
		if (MSOfficeUtil.isExcelInstalled())  {
			DelayedStatus status = new DelayedStatus(parent, 
		                                            ResMgr.getMessage(CLASS, 99202,
				                                      "Exporting Data to Excel"),
		                                            ResMgr.getMessage(CLASS, 96497,
				                                      "Sending approximation data to Excel"),
		                                            null);
			status.startIndeterminateProgress(250);
			
			ExcelWorkbook book = null;
			ExcelApplication excelApplication = null;
			
			File template = new File(filePath);
			File workbook;
			
			String justFileName = template.getName();
			
			InputStream in = ResMgr.getResource (ExcelExporter.CLASS, "IsightTemplate.xls").openStream();
			
			String copiedFileName = justFileName;
			if (copiedFileName.indexOf('.') != -1) {
				copiedFileName = copiedFileName.substring(0, copiedFileName.indexOf('.'));
			}
			
			workbook = IOUtil.createUniqueLocalTempFile(copiedFileName, "xls");
			if (!workbook.exists())
				workbook.createNewFile();
			
			FileOutputStream out = new FileOutputStream(workbook);
			byte[] buf = new byte[1024];
			int len;
	    	while ((len = in.read(buf)) != -1){
	    		out.write(buf, 0, len);
	    	}
	    	in.close();
	    	out.close();
			
			book = new ExcelWorkbook(workbook, null);
			excelApplication = book.getExcelApplication();
			
			if (justFileName.indexOf('.') != -1) {
				justFileName = justFileName.substring(0, justFileName.lastIndexOf('.'));
			}
			
			Scanner s = new Scanner(coefs);
			
			
			String firstLine = s.nextLine();
			if (firstLine.toLowerCase().startsWith("response surface model")) {
				exportApproximationRSM(justFileName, book, s);
			} else if (firstLine.toLowerCase().startsWith("rbf model")) {
				exportApproximationRBF(justFileName, book, s);
			}
			
			book.setColumnWidth(SHEET_TITLE, 1, 20);
			book.setColumnWidth(SHEET_TITLE, 2, 12);
			book.setColumnWidth(SHEET_TITLE, 3, 12);
			book.setColumnWidth(SHEET_TITLE, 4, 12);
			
			book.setColumnWidth(SHEET_TITLE, 6, 20);
			book.setColumnWidth(SHEET_TITLE, 7, 12);
			
			book.setCellFont(SHEET_TITLE, 8,  1, "Bold", new Boolean(true));
			book.setCellFont(SHEET_TITLE, 8,  2, "Bold", new Boolean(true));
			book.setCellFont(SHEET_TITLE, 8,  3, "Bold", new Boolean(true));
			book.setCellFont(SHEET_TITLE, 8,  4, "Bold", new Boolean(true));
			
			book.setCellFont(SHEET_TITLE, 8,  6, "Bold", new Boolean(true));
			book.setCellFont(SHEET_TITLE, 8,  7, "Bold", new Boolean(true));
			
			book.setAutoCalculate(true);
			
			status.setProgress(100);
			status.close();
			
			excelApplication.setVisible(new Boolean(true));
		} else {
			JOptionPane
			        .showMessageDialog(null, ResMgr.getMessage(CLASS, 18836,
			                "Warning, Excel is not installed."), ResMgr
			                .getMessage(CLASS, 3808,
			                        "Excel is not installed"),
			                JOptionPane.WARNING_MESSAGE);
		}
	}
	
	
	public static void exportApproximationRSM(String name, ExcelWorkbook book, 
	                                       Scanner s) throws MSOfficeException {
		String nextLine;
		while(!(nextLine = s.nextLine()).equals("Input Parameters:")) {}
		
		ArrayList<String> inputNames = getNames(s);
		
		while(!(nextLine = s.nextLine()).equals("Output Parameters:")) {}
		
		ArrayList<String> outputNames = getNames(s);
		
		while(!(nextLine = s.nextLine()).startsWith("---")) {}
		
		ArrayList<String[]> dataPoints = new ArrayList<String[]>();
		double[] mins = new double[inputNames.size()];
		double[] maxs = new double[inputNames.size()];
		for (int i = 0; i < mins.length; i++) {
			mins[i] = Double.MAX_VALUE;
			maxs[i] = -Double.MAX_VALUE;
		}
		
		while(!(nextLine = s.nextLine()).equals("")) {
			String[] row = nextLine.split("\\|");
			String[] vals = new String[inputNames.size()];
			for (int i = 0; i < vals.length; i++) {
				vals[i] = row[i+1].trim();
				double val = Double.parseDouble(vals[i]);
				if (val < mins[i]) {
					mins[i] = val;
				}
				if (val > maxs[i]) {
					maxs[i] = val;
				}
			}
			dataPoints.add(vals);
		}
		
		
		@SuppressWarnings("unchecked")
		ArrayList[] coefs = new ArrayList[outputNames.size() * 2];
		int counter = 0;
		int maxPolySize = 0;
		
		while (findNextOutputCoeffs(s)) {
			ArrayList<String> coefList = new ArrayList<String>();
			ArrayList<String> meaningList = new ArrayList<String>();
			
			while(!(nextLine = s.nextLine()).equals("")) {
				String[] row = nextLine.split("\\|");
				meaningList.add(row[0].trim());
				coefList.add(row[1].trim());
			}
			
			coefs[counter*2] = meaningList;
			coefs[counter*2+1] = coefList;
			
			counter++;
			if (maxPolySize < meaningList.size()) {
				maxPolySize = meaningList.size();
			}
		}
		
		int totalPolyRows = inputNames.size();
		if(totalPolyRows < outputNames.size()){
			totalPolyRows = outputNames.size();
		}
		
		// Data Sheet
		String[][] values = new String[2+maxPolySize][coefs.length];
		
		String[][] approxVals = new String[totalPolyRows+8][7];
		approxVals[0][0] = "RSM Approximation Generated by Isight";
		approxVals[1][0] = name;
		approxVals[2][0] = "Copyright 2010, Example Engineering Software";
		
		approxVals[4][0] = "Modify values of input parameters to compute new output values using Isight approximation.";
		
		approxVals[7][0] = "Input Parameters";
		approxVals[7][1] = "Values";
		approxVals[7][2] = "Minimum";
		approxVals[7][3] = "Maximum";
		
		approxVals[7][5] = "Output Parameters";
		approxVals[7][6] = "Values";
		
		values[0][0] = "Polynomial Terms.  Do Not Edit";
		
		for (int i = 0; i < inputNames.size(); i++) {
			approxVals[8+i][0] = inputNames.get(i);
			approxVals[8+i][1] = dataPoints.get(0)[i];
			book.setCellProperty(SHEET_TITLE, 9+i, 2, "Locked", new Boolean(false));
			approxVals[8+i][2] = Double.toString(mins[i]);
			approxVals[8+i][3] = Double.toString(maxs[i]);
			book.setCellProperty(SHEET_TITLE, 9+i, 3, "Locked", new Boolean(false));
			book.setCellProperty(SHEET_TITLE, 9+i, 4, "Locked", new Boolean(false));
		}
		
		for (int i = 0; i < outputNames.size(); i++) {
			approxVals[8+i][5] = outputNames.get(i);
			
			values[1][1+2*i] = outputNames.get(i);
			
			ArrayList<String> coefList = (ArrayList<String>) coefs[i*2];
			for (int j = 0; j < coefList.size(); j++) {
				String refCol = "";
				
				String part = coefList.get(j);
				String term = part;
				for (int k = inputNames.size() - 1; k >= 0; k--) {
					if (k < 9) {
						part = part.replaceAll("x0" + (k+1), inputNames.get(k));
						String replace = term.replaceAll("x0" + (k+1), inputNames.get(k));
						if (replace.contains(inputNames.get(k)) &&
							!replace.toLowerCase().equals("constant")) {
							refCol += "*" + SHEET_TITLE + "!$B" + (k+9);
						}
						term = replace.replaceAll(inputNames.get(k), "");
					} else {
						part = part.replaceAll("x" + (k+1), inputNames.get(k));
						String replace = term.replaceAll("x" + (k+1), inputNames.get(k));
						if (replace.contains(inputNames.get(k)) &&
							!replace.toLowerCase().equals("constant")) {
							refCol += "*" + SHEET_TITLE + "!$B" + (k+9);
						}
						term = replace.replaceAll(inputNames.get(k), "");
					}
				}
				
				// Replace the ** power operator with Excel's ^
				part = part.replaceAll("\\*\\*", "^");
				
				// Check for power
				if (part.indexOf('^') != -1) {
					refCol += part.substring(part.indexOf('^'));
				}
				
				// Place name values in cells
				values[2+j][2*i] = part;
				
				// Get Coefs
				// Place formulas in cells
				values[2+j][1+2*i] = "=" + coefs[i*2+1].get(j) + refCol;
			}
			
			StringBuffer cell = new StringBuffer();
			cell.append("=SUM("); 
			cell.append(DATA_TITLE); 
			cell.append("!$"); 
			cell.append(getCellCharString(1+2*i)); 
			cell.append(3);
			cell.append(':');
			cell.append(DATA_TITLE);
			cell.append("!$");
			cell.append(getCellCharString(1+2*i));
			cell.append(2+coefList.size());
			cell.append(')');
			approxVals[8+i][6] = cell.toString();
		}
		
		book.setCellValues(ExcelExporter.DATA_TITLE, "A1", values);
		book.setSheetProtected(ExcelExporter.DATA_TITLE, true);
		book.setCellValues(SHEET_TITLE, "A1", approxVals);
		book.selectSheet(1);
	}
	
	
	public static void exportApproximationRBF(String name, ExcelWorkbook book, 
	                                           Scanner s) throws MSOfficeException {
		String nextLine;
		while(!(nextLine = s.nextLine()).equals("Input Parameters:")) {}
		
		ArrayList<String> inputNames = getNames(s);
		
		while(!(nextLine = s.nextLine()).equals("Output Parameters:")) {}
		
		ArrayList<String> outputNames = getNames(s);
		
		while(!(nextLine = s.nextLine()).startsWith("---")) {}
		
		ArrayList<String[]> dataPoints = new ArrayList<String[]>();
		double[] mins = new double[inputNames.size()];
		double[] maxs = new double[inputNames.size()];
		for (int i = 0; i < mins.length; i++) {
			mins[i] = Double.MAX_VALUE;
			maxs[i] = -Double.MAX_VALUE;
		}
		
		while(!(nextLine = s.nextLine()).equals("")) {
			String[] row = nextLine.split("\\|");
			String[] vals = new String[inputNames.size()];
			for (int i = 0; i < vals.length; i++) {
				vals[i] = row[i+1].trim();
				double val = Double.parseDouble(vals[i]);
				if (val < mins[i]) {
					mins[i] = val;
				}
				if (val > maxs[i]) {
					maxs[i] = val;
				}
			}
			dataPoints.add(vals);
		}
		
		while(!((nextLine=s.nextLine()).startsWith("Model shape parameter:"))) {}
		
		String shape = nextLine.substring(22).trim();
		
		while(!((nextLine=s.nextLine()).equals("Model alpha array:"))) {}
		
		s.nextLine();
		
		ArrayList<String[]> alphas = new ArrayList<String[]>();
		while(!((nextLine=s.nextLine()).equals(""))) {
			String[] row = nextLine.split("\\|");
			String[] coefs = new String[outputNames.size()];
			for (int i = 0; i < coefs.length; i++) {
				coefs[i] = row[inputNames.size()+i].trim();
			}
			alphas.add(coefs);
		}
		
		while(!((nextLine=s.nextLine()).equals("Model scaling array:"))) {}
		
		s.nextLine();
		
		String[] scales = new String[inputNames.size()];
		
		String[] row = s.nextLine().split("\\|");
		for (int i = 0; i < scales.length; i++) {
			scales[i] = row[i].trim();
		}
		
		while(s.hasNextLine() && !((nextLine=s.nextLine()).equals("Transformation Matrix:"))) {}
		
		String[][] transform = new String[inputNames.size()][inputNames.size()];
		
		// Without a transformation matrix, use the identity matrix
		if(s.hasNextLine()){
			for (int i = 0; i < transform.length; i++) {
				row = s.nextLine().split("\\|");
				for (int j = 0; j < transform.length; j++) {
					transform[i][j] = row[j].trim();
				}
			}
		}else{
			for (int i = 0; i < transform.length; i++) {
				for (int j = 0; j < transform.length; j++) {
					if(i==j){
						transform[i][j] = "1";
					}else{
						transform[i][j] = "0";
						transform[j][i] = "0";
					}
				}
			}
		}
		
		int totalPolyRows = inputNames.size();
		if(totalPolyRows < outputNames.size()){
			totalPolyRows = outputNames.size();
		}
		
		// Data Sheet
		String[][] values = new String[2+dataPoints.size()][2+2*inputNames.size()+outputNames.size()];
		
		String[][] approxVals = new String[totalPolyRows+8][7];
		approxVals[0][0] = "RBF Approximation Generated by Isight";
		approxVals[1][0] = name;
		approxVals[2][0] = "Copyright 2010, Example Engineering Software";
		
		approxVals[4][0] = "Modify values of input parameters to compute new output values using Isight approximation.";
		
		approxVals[7][0] = "Input Parameters";
		approxVals[7][1] = "Values";
		approxVals[7][2] = "Minimum";
		approxVals[7][3] = "Maximum";
		
		approxVals[7][5] = "Output Parameters";
		approxVals[7][6] = "Values";
		
		values[0][0] = "RBF Terms.  Do Not Edit";
		
		for (int i = 0; i < inputNames.size(); i++) {
			approxVals[8+i][0] = inputNames.get(i);
			approxVals[8+i][1] = dataPoints.get(0)[i];
			book.setCellProperty(SHEET_TITLE, 9+i, 2, "Locked", new Boolean(false));
			approxVals[8+i][2] = Double.toString(mins[i]);
			approxVals[8+i][3] = Double.toString(maxs[i]);
			book.setCellProperty(SHEET_TITLE, 9+i, 3, "Locked", new Boolean(false));
			book.setCellProperty(SHEET_TITLE, 9+i, 4, "Locked", new Boolean(false));
		}
		
		for (int i = 0; i < outputNames.size(); i++) {
			approxVals[8+i][5] = outputNames.get(i);
			StringBuffer cell = new StringBuffer();
			cell.append('=');
			cell.append(alphas.get(alphas.size()-1)[i]);
			cell.append('+');
			cell.append(DATA_TITLE);
			cell.append("!$");
			cell.append(getCellCharString(2+2*inputNames.size()+i));
			cell.append(2+dataPoints.size());
			approxVals[8+i][6] = cell.toString();
			
			StringBuffer cellVal = new StringBuffer();
			cellVal.append("=SUM(");
			cellVal.append(getCellCharString(2+2*inputNames.size()+i));
			cellVal.append(2);
			cellVal.append(':');
			cellVal.append(getCellCharString(2+2*inputNames.size()+i));
			cellVal.append(1+dataPoints.size());
			cellVal.append(')');
			values[1+dataPoints.size()][2+2*inputNames.size()+i] = cellVal.toString();
		}
		
		int numAttributes = dataPoints.get(0).length;
		for (int model = 0; model < dataPoints.size(); model++) {
			for (int i = 0; i < numAttributes; i++) {
				StringBuffer cell = new StringBuffer();
				cell.append('=');
				cell.append(dataPoints.get(model)[i]);
				cell.append('/');
				cell.append(scales[i]);
				values[1+model][i] = cell.toString();
				StringBuffer diff = new StringBuffer();
				
				diff.append("=POWER((");
				diff.append(SHEET_TITLE);
				diff.append("!$B");
				diff.append(9+i);
				diff.append('/');
				diff.append(scales[i]);
				diff.append("-$");
				diff.append(getCellCharString(i));
				diff.append(2+model);
				diff.append("),2)");
				
				StringBuffer diffProd = new StringBuffer();
				diffProd.append("=");
				diffProd.append(transform[i][i]);
				diffProd.append("*POWER((");
				diffProd.append(SHEET_TITLE);
				diffProd.append("!$B");
				diffProd.append(9+i);
				diffProd.append('/');
				diffProd.append(scales[i]);
				diffProd.append("-$");
				diffProd.append(getCellCharString(i));
				diffProd.append(2+model);
				diffProd.append("),2)");
				for (int j = i+1; j < numAttributes; j++) {
					diffProd.append("+2*");
					diffProd.append(transform[i][j]);
					diffProd.append("*(Approximation!$B"+(9+i)+"/"+scales[i]+"-$"+getCellCharString(i)+ (2+model)+")");
					diffProd.append("*(Approximation!$B"+(9+j)+"/"+scales[j]+"-$"+getCellCharString(j)+ (2+model)+")");
				}
				values[1+model][i+numAttributes] = diffProd.toString();
			}
			StringBuffer cell = new StringBuffer();
			cell.append("=SUM($");
			cell.append(getCellCharString(numAttributes));
			cell.append(2+model);
			cell.append(":$");
			cell.append(getCellCharString(numAttributes*2-1));
			cell.append(2+model);
			cell.append(')');
			values[1+model][2*numAttributes] = cell.toString();
			
			cell = new StringBuffer();
			cell.append("=POWER($");
			cell.append(getCellCharString(2*numAttributes));
			cell.append(2+model);
			cell.append(',');
			cell.append(shape);
			cell.append("*0.5");
			cell.append(')');
			values[1+model][1+2*numAttributes] = cell.toString();
			
			String[] coefs = alphas.get(model);
			for (int i = 0; i < coefs.length; i++) {
				cell = new StringBuffer();
				cell.append('=');
				cell.append('$');
				cell.append(getCellCharString(1+2*numAttributes));
				cell.append(2+model);
				cell.append('*');
				cell.append(coefs[i]);
				values[1+model][2+2*numAttributes+i] = cell.toString();
			}
		}
		
		book.setCellValues(ExcelExporter.DATA_TITLE, "A1", values);
		book.setSheetProtected(ExcelExporter.DATA_TITLE, true);
		book.setCellValues(SHEET_TITLE, "A1", approxVals);
		book.selectSheet(1);
	}
	
	private static ArrayList<String> getNames(Scanner s) {
		ArrayList<String> names = new ArrayList<String>();
		String nextLine;
		while(!((nextLine = s.nextLine()).equals(""))) {
			String name = nextLine.split("=")[1].trim();
			names.add(name.substring(1,name.length()-1));
		}
		return names;
	}
	
	private static boolean findNextOutputCoeffs(Scanner s) {
		boolean hasNext;
		while ((hasNext = s.hasNextLine()) && 
				!s.nextLine().equals("Polynomial coefficients:")){}
		if (!hasNext) {
			return false;
		}
		
		while ((hasNext = s.hasNextLine()) && 
                       !s.nextLine().startsWith("---")){}
		
		return hasNext;
	}
	
	/** Converts a zero-based column index to an Excel column name (0 = A, 26 = AA). */
	private static String getCellCharString(int col) {
		StringBuffer s = new StringBuffer();
		while (col >= 26) {
			s.append((char)('A' + col%26));
			col = col/26 - 1;
		}
		s.append((char)('A' + col));
		return s.reverse().toString();
	}

	
	// ======================================================================
	//
	// Alternate entry points for command line use.
	//
	// ======================================================================
	
	/**
	 * This static method will read the coefficients from the coeffs file
	 * and call the main exportApproximation method.
	 * 
	 * @param excelPath The path to the Excel output file.
	 * @param coeffs The coefficients file
	 * 
	 * @throws SDKException
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 * @throws IOException
	 */
	public static void exportApproximation(String excelPath,
	                                       File coeffs) throws SDKException, 
	                                                           InterruptedException, 
	                                                           InvocationTargetException, 
	                                                           IOException {
		StringBuffer coefficients = new StringBuffer();
		
		try {
			Scanner s = new Scanner(coeffs);
			while (s.hasNextLine()) {
				coefficients.append(s.nextLine());
				coefficients.append('\n');
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		exportApproximation(null, excelPath, coefficients.toString());
	}
	
	/**
	 * The main method to run from the command line. If no parameter is found,
	 * a custom file chooser is launched to pick the coefficients file.  If the
	 * coefficients file is found, then the exportApproximation(excelPath,coeffs)
	 * method is called with the appropriate parameters.  If the method throws
	 * an exception it is printed to the console.
	 * 
	 * @param args The command line parameters.  The first parameter is expected
	 * to be the coefficients file.
	 */
	public static void main(String[] args) {
		String coeffsFile = null;
		
		if (args.length > 0) {
			coeffsFile = args[0];
		} else {
			FileChooserDialog chooser = new FileChooserDialog(false);
			chooser.setDialogTitle(
					ResMgr.getMessage(CLASS, 55954, "Select Coefficients File"));
			chooser.setCurrentDirectory(IOUtil.getLastOpenDir());
			int returnVal = chooser.showSaveDialog(null);
			if (returnVal != JFileChooser.APPROVE_OPTION)
				System.exit(0);

			coeffsFile = chooser.getSelectedFile().getAbsolutePath();

			IOUtil.setLastOpenDir(chooser.getSelectedFile());
		}
		
		File coeffs = new File(coeffsFile);
		if (!coeffs.exists()) {
			System.out.println("The coeffecients file provided does not exist.");
			System.exit(0);
		}
		
		String coeffsFileName = coeffs.getName();
		String coeffsPrefix = coeffsFileName;
		if (coeffsFileName.indexOf('.') != -1) {
			coeffsPrefix = coeffsFileName.substring(0, coeffsFileName.indexOf('.'));
		}
		
		File excel = new File(coeffsPrefix + "-Excel-Export." + "xls");
		
		try {
			ExcelExporter.exportApproximation(excel.getAbsolutePath(), coeffs);
		} catch (SDKException e) {
			e.printStackTrace();
			System.err.println("Error generating the excel file.");
		} catch (InterruptedException e) {
			e.printStackTrace();
			System.err.println("Error generating the excel file.");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.err.println("Error generating the excel file.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.err.println("Error generating the excel file.");
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Error generating the excel file.");
		}
		
		System.exit(0);
	}
}
