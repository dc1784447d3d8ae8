package com.elranex.common.mstools.excel;

import com.elranex.common.Util;
import com.elranex.common.gui.DelayedStatus;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.mstools.utils.ComponentUtils;
import com.elranex.common.mstools.utils.MSOfficeException;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.mstools.utils.Macro;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.jniwrapper.win32.automation.Automation;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.impl.IDispatchImpl;
import com.jniwrapper.win32.automation.types.SafeArray;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.IUnknown;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * ExcelWorkbook represents a Workbook object in excel, through which 
 * cell values of Worksheets are retrieved or set.
 *
 */
public class ExcelWorkbook  
{
	private static final transient Class CLASS = ExcelWorkbook.class;

	private ExcelApplication excel = null; // object wrapper for all COM interaction
	
	public final static String FORMAT_XLS = "xls";
	public final static String FORMAT_TAB_SEPARATED = "xlText";
	public final static String FORMAT_CSV = "xlCSV";
	
    // ===============================
    // Workbook setup instance variables
    // ===============================
    private IDispatch xlBooks = null;        // represents excel's workbooks object
    private File workbookFile = null;        // the workbook file 
    private String key = null; 
    
    // ===============================
    // Workbook instance variables
    // ===============================
    private IDispatch xlBook = null;         // represents workbook in excel
    private Automation xlBookAuto = null;    // Automation object for workbook
    private IDispatch xlSheets = null;       // represents worksheets within workbook
    private ExcelChart chart;
    
    // ===============================
    // Worksheet instance variables
    // ===============================
    private IDispatch oneCell = null;                      // represents a particular cell on a worksheet
    private String oneCellValue = null;               // holds value of one cell
    /**
     * Values are the RefersTo text, e.g. "=Sheet1!$A$1:$B$4", keyed by the Excel name.
     */
    private HashMap<String, String> namedCells = new HashMap<String, String>(); // holds cell location (range) keyed by cell name
    /**
     * Keyed by sheet name; holds the last snapshot taken by getCellsSnapshot(int, int, int).
     */
    private HashMap<String, String[][]> nameToCellsMap = new HashMap<String, String[][]>();    // holds String[][] of cell values for each worksheet      
    /**
     * usedCells holds column dispatches under "sheet;col" and cell dispatches under
     * "sheet;col;row", e.g. "Data;3" and "Data;3;7"; cells holds each sheet's Cells object by
     * sheet name. Nothing in this class removes entries.
     */
    private HashMap<String, IDispatch> cells = new HashMap<String, IDispatch>();                // represents all cells on a worksheet
    private HashMap<String, IDispatch> usedCells = new HashMap<String, IDispatch>(); // holds used cells only
    private ArrayList<String> namedCellsWithFormulas = new ArrayList<String>(); // holds the names of cells containing formulas
    /**
     * sheetNames and sheetsAutomation are parallel lists: the same index refers to the same
     * worksheet, and every add or remove in this class touches both.
     */
    private ArrayList<String> sheetNames = new ArrayList<String>();
    private ArrayList<Automation> sheetsAutomation = new ArrayList<Automation>();
    /**
     * Shared result slot for the snapshot actions: each Runnable writes here and the calling
     * method returns it after runExcelAction completes.
     */
    private String[][] cellsStrings;           // holds String[][] of cell values on the worksheet
    /**
     * Per sheet index, the largest column and row found in any named range; null until
     * namedCellsSetup has run.
     */
    private int[] maxRow;
    private int[] maxCol;  
    private int countNames = 0; // holds the number of names
    private int countSheets = 0;
   	private boolean truncatedSnapshot = false;
    private boolean allowReuse = false;
	private boolean isActive = false;

    // ===============================
    // Workbook options
    // ===============================
    private Vector macrosVector = new Vector(0,1);
    /**
     * Stays 1 only with the add-in constructor; the other constructors replace it with the
     * "Default close option" preference, whose default is 0.
     */
    private int closeOption = 1;

	public ExcelWorkbook(File workbookFile, String key)
	throws SDKException
	{
		this(workbookFile,key,null);
	}
	
    /**
     * Creates an instance of a Workbook, depending upon whether
     * file exists or not.
     * @param workbookFile - File - object representing Excel file
     * @param key - String - a key identifying file
	 * @param excel - an instance of ExcelApplication.
     * @exception if a Workbook cannot be set up
     */
    public ExcelWorkbook(File workbookFile, String key, ExcelApplication excel)
    throws SDKException
    {
    	this(workbookFile,key,false,excel);
    }
    
    public ExcelWorkbook(File workbookFile, String key, boolean allowReuse, ExcelApplication theExcelApp)
    throws SDKException
    {
    	this.workbookFile = workbookFile;
    	this.key = key;
        this.allowReuse = allowReuse;
        if (theExcelApp == null)
            theExcelApp = ExcelApplication.getSharedApplication();
       	excel = theExcelApp;
        closeOption = PreferencesMgr.getInt("component-com.elranex.component.Excel", "Default close option", 0);
        if (workbookFile != null)
        	workbookSetup(workbookFile,false);
    }

    /**
     * Creates an instance of a Workbook, depending upon whether
     * file exists or not.
     * @param workbookFile - File - object representing Excel file
     * @exception if a Workbook cannot be set up
     */
    public ExcelWorkbook(File workbookFile, boolean isAddin, ExcelApplication thisExcelApp)
    throws SDKException
    {
        // This constructor reads no preferences and does not fall back to the shared application;
        // excel may stay null until getExcelDispatch or getExcelApplication fills it in. For an
        // add-in only the workbook is opened, with no worksheet or name setup.
        this.workbookFile = workbookFile;
        excel = thisExcelApp;
        if (workbookFile != null)
            workbookSetup(workbookFile, isAddin);
    }
    
    private void workbookSetup(final File workbookFile, final boolean isAddin) throws SDKException {
		// Runnable.run cannot throw checked exceptions, so failures are collected here and the
		// first one is rethrown once the action has finished.
		final ArrayList errors = new ArrayList();
		Runnable action = new Runnable() {
			public void run() {
				try {
					if (workbookFile != null) {
					 	xlBooks = new Automation(getExcelDispatch(), true).getProperty("Workbooks").getPdispVal();
						openWorkbook();
						if (!isAddin) {
							// worksheetsSetup must come first: namedCellsSetup sizes maxRow and
							// maxCol from sheetsAutomation and only accepts names on sheets
							// already in sheetNames.
							worksheetsSetup();
							namedCellsSetup();
						}
					}
				} catch (Exception e) {
					errors.add(e);
				}
			}
		};
       	try {
			try {
				ExcelApplication.runExcelAction(action);
			} catch (IllegalStateException e) {
				// Release the message loop and restart it before retrying.
				ComponentUtils.releaseMessageLoop(true);
				ComponentUtils.getMessageLoop();
				ExcelApplication.runExcelAction(action);
			}
			// Only the first collected error is rethrown, wrapped in an SDKException naming the
			// file.
			if (errors.size() > 0)
				throw (Exception)errors.get(0);
		} catch (Exception e) {
			throw new SDKException(e,
				new IString(CLASS,42295,"Error opening workbook {0}",workbookFile.getAbsolutePath()));
		} finally {
			// Prevent future use.
			action = null;
		}
    }
    
    /**
     * Returns a pointer to the Workbooks object in gateway.
     * @return IDispatch - represents the Workbooks object in Excel.
     */ 
    public IDispatch getWorkbooks() {
    	return xlBooks;
    }

    /**
     * Returns a pointer to this workbook object in gateway.
     * @return IDispatch - represents the Workbook object in Excel.
     */ 
    public IDispatch getWorkbook() {
    	return xlBook;
    }
    
    /**
     * Gets Workbook file object.
     * @return File object representing Excel workbook.
     */
    public File getWorkbookFile() {
        return workbookFile;
    }

	public IDispatch getExcelDispatch() {
		try {
			// Falls back to the shared application when none was given, when its dispatch is null,
			// or when reading it throws; excel then keeps the shared instance for later calls.
			if (excel == null || excel.getExcelDispatch() == null) {
				excel = ExcelApplication.getSharedApplication();
			}
		} catch (Exception e) {
			excel = ExcelApplication.getSharedApplication();
		}
		return excel.getExcelDispatch();
	}
	
	public ExcelApplication getExcelApplication() {
		if (excel == null)
			excel = ExcelApplication.getSharedApplication();
		return excel;
	}
	
    private void worksheetsSetup() {
    	try {
	    	xlSheets = xlBookAuto.getProperty("Worksheets").getPdispVal();
	    	Automation sheetsAuto = new Automation(xlSheets);
	    	countSheets = (int)sheetsAuto.getProperty("Count").getIntVal().getValue();
			for (int i=1; i<=countSheets; i++) {
				try {
			    	Automation sheetAuto = new Automation(
			    		sheetsAuto.getProperty("Item",i).getPdispVal() );
					String sheetName =
						sheetAuto.getProperty("Name").getBstrVal().getValue();
					// LinkDataSheet is left out of both lists, which keeps them aligned, but for
					// sheets after it a list position no longer matches Excel's own sheet number.
					if( !sheetName.equalsIgnoreCase("LinkDataSheet") ) {
			    		sheetNames.add(sheetName);
			    		sheetsAutomation.add(sheetAuto);
					}
				} catch( Exception e ) {
					JOptionPane.showMessageDialog(null,
						ResMgr.getMessage(CLASS,36043,
						"An error occurred loading worksheet {0}.  This worksheet will not be" +
						" displayed.\n(This error might be due to a missing reference in a" +
						" Visual Basic Module).\nSee Gateway log for more details.",
						Integer.toString(i)),
						"Error",JOptionPane.ERROR_MESSAGE);
					// A sheet that fails to load is left out of both lists, so they stay aligned;
					// a modal dialog is shown for each such sheet before the error is logged.
					SysLog.log(3,e);
				}
			}
		} catch (Exception e) {
			SysLog.log(3, e,
				new IString( CLASS, 84026,
				"Worksheet could not be setup for workbook {0} ",workbookFile.getName()) );
		}
    }

	public ArrayList<String> getWorksheetNames() {
		return sheetNames;
	}
	
	/**
	 * Sets the sheet name for the worksheet numbered specified. Note that the
	 * sheet number is 1-based.
	 */
	public void setSheetName(int sheetNumber, String name) throws MSOfficeException {
		try {
			// The number indexes sheetsAutomation, not Excel's sheet order. release is false
			// because the sheet's Automation object stays in sheetsAutomation and must remain
			// usable.
			setProperty(sheetsAutomation.get(sheetNumber-1),"Name",name,false);
			sheetNames.set(sheetNumber-1, name);
		} catch (Exception e) {
			throw new MSOfficeException(e,
				new IString(CLASS,93297,"Unable to set worksheet name to {0}",name));
		}
	}
	
	/**
	 * Protects the designated worksheet.
	 * 
	 * @param workSheetName The name of the workSheet
	 * @param protect Specifies whether this sheet should be protected.
	 * @throws MSOfficeException If a communication error occurs
	 */
	public void setSheetProtected(final String workSheetName, final boolean protect) throws MSOfficeException {

		Runnable action = new Runnable(){
			public void run() {
		    	// An unknown sheet name gives index -1, so get throws and the caller receives an
		    	// MSOfficeException.
		    	Automation sheet = sheetsAutomation.get(sheetNames.indexOf(workSheetName));
				if (protect) {
					sheet.invoke("Protect");
				} else {
					sheet.invoke("Unprotect");
				}
			}	
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException(e,
				new IString(CLASS,31374,"Unable to protect worksheet {0}",workSheetName));
		} finally {
			action = null;
		}

	}
    
    /**
     * Setup for cell names within workbook. 
     * Initializes HashMap of all cells contained in workbook.
     */
    public void namedCellsSetup(){
    	Runnable action = new Runnable() {
    		public void run() {
				Automation names = new Automation(xlBookAuto.getProperty("Names").getPdispVal());
				countNames = (int)names.getProperty("Count").getIntVal().getValue();
				
				maxRow = new int[sheetsAutomation.size()];
				maxCol = new int[sheetsAutomation.size()];
				
				ArrayList practiceList = new ArrayList();
				practiceList.add("solver_");
				practiceList.add("__123");
				practiceList.add("Print_Area");
				practiceList.add("_FilterDatabase");
			
				// add named cells to skip from options file
				try{
					// The optional excel-options bundle may list extra names to skip, separated by
					// ';'. A missing bundle or key leaves only the built-in list.
					ResourceBundle rb = ResourceBundle.getBundle("com.elranex.component.excel.resources.excel-options");
					String[] namedCellsToSkip = rb.getString("namedCells").split(";");
					for (int i=0; i<namedCellsToSkip.length; i++){
						practiceList.add(namedCellsToSkip[i]);
					}
				} catch (Exception e){
				}
			
				for (int i=1; i<=countNames; i++) {
			    	// get a name out of the Excel Workbook
					Variant element = names.invoke("Item",new Variant[] {new Variant(i)});
					Automation elem = new Automation(element.getPdispVal());
					String name = elem.getProperty("Name").getBstrVal().getValue();
						
					boolean shouldSkip = false;
					/*
					 * See if we find one of the 'practice' names
					 * If we do, we skip it because it's probably an old reserved name.
					 */
					for (int j=0; j<practiceList.size(); j++) 
					{									
						// Matching is by substring anywhere in the name, not by prefix, so any
						// name containing "Print_Area" or one of the option entries is skipped.
						if ((name.indexOf((String)practiceList.get(j)))>=0) 
						{
							shouldSkip = true;
							break;
						}								
					}
			
					if (shouldSkip) continue;
			
					// Check if the name really refers to a worksheet cell. 
					String range = elem.getProperty("RefersTo").getBstrVal().getValue();
					try{
						StringTokenizer st1 = new StringTokenizer(range, "!");
					
						// substring(1) drops the leading '=' of RefersTo, and the quotes around
						// sheet names are removed, so "='My Sheet'!$A$1" yields "My Sheet" to
						// match the entries in sheetNames.
						String sheetName = st1.nextToken().substring(1).replaceAll("\\'","").trim(); //remove '=
						
						// Names that point at a sheet not in sheetNames, LinkDataSheet included,
						// or whose reference has no '$', are not recorded.
						if (sheetNames.contains(sheetName) && range.indexOf("$")!=-1){ //if true then we have the name of a range that's on one of the tool plugin sheets - this is what we're interested in
						
						// The '$' signs are stripped because getExcelColumn and getExcelRow stop
						// at the first character that is not a letter. For "=Sheet1!$B$2:$D$9"
						// this leaves "B2:D9", the loop below keeps "D9", and the sheet's maxCol
						// and maxRow are raised to at least 4 and 9.
						StringTokenizer st = new StringTokenizer(st1.nextToken(), "$");
						StringBuffer sb = new StringBuffer();
						
						while( st.hasMoreTokens() ) sb.append(st.nextToken());
						
						String tmpRange = sb.toString();
					
						StringTokenizer st2 = new StringTokenizer(tmpRange, ":");
						
						while (st2.hasMoreTokens()) tmpRange = st2.nextToken(); //this will return us the last token, which is the bottom right cell in the range
						
						int col = ExcelWorkbook.getExcelColumn(tmpRange);
						int row = ExcelWorkbook.getExcelRow(tmpRange);
	
						// store column and row for creating snapshot possible later				
						if (col > maxCol[sheetNames.indexOf(sheetName)]) maxCol[sheetNames.indexOf(sheetName)] = col;
						if (row > maxRow[sheetNames.indexOf(sheetName)]) maxRow[sheetNames.indexOf(sheetName)] = row;
										
						namedCells.put(name,range);
									
						try{
							// RefersToRange fails when the name doesn't refer to a range
							if(new Automation(elem.getProperty("RefersToRange").getPdispVal()).getProperty("HasFormula").getBoolVal().getBooleanValue()){
							namedCellsWithFormulas.add(name);
							}
						} catch(Exception e1){
						}
							
					} 
					}
				   catch (Exception e){							
					}	
				}// end of for (int i=1; i<=countNames; i++)
			}
    	};
    	
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,97689,
				"Unable to initialize named cells for Excel"));
		} finally {
			action = null;
		}
    }
    
    /**
     * Gets the range definition of the given named cell
     * @param name - String representing name of cell.
     * @return String that gives the range definition of cell name.
     */
    public String getRangeValueFromRangeName(String name){
    	if ( namedCells.containsKey(name) ) 
    		return namedCells.get(name);
       	return null;
    }

    /**
     * Returns Excel Dispatch object of a single cell. Stores cells
     * objects in a Hashmap.
     * @param col - int - column of cell.
     * @param row - int - row of cell.
     * @return IDispatch - represents appropriate cell.
     */
    public IDispatch getCellDispatch(String workSheetName, final int col, final int row) throws MSOfficeException {
    	final String finalName = workSheetName; 
		
		Runnable action = new Runnable() {
		    public void run() {
	    		// Cached dispatches are reused without asking Excel again, so each sheet, column
	    		// and row combination is looked up once for the life of this object.
	    		String keyName = finalName + ";" + Integer.toString(col)
					+ ";" + Integer.toString(row);
			    // check to see if cell was previously retrieved
			    if (usedCells.containsKey(keyName)) {
				oneCell = usedCells.get(keyName);
			    } else {
				// check to see if col was previously retrieved
					IDispatch oneCol;
				String colStr = finalName + ";" + Integer.toString(col);
				if (usedCells.containsKey(colStr)) {
				    oneCol = usedCells.get(colStr);
				} else {
					// check to see if worksheet was retrieved
					IDispatch cellsObj;
				    if (cells.containsKey(finalName)) {
						cellsObj = cells.get(finalName);
				    } else {
				    	Automation sheetAuto = sheetsAutomation.get(
				    		sheetNames.indexOf(finalName) );
						cellsObj = sheetAuto.getProperty("Cells").getPdispVal();
					    cells.put(finalName,cellsObj);
				    }
					oneCol = new Automation(cellsObj)
						.getProperty("Item",Integer.toString(col)).getPdispVal();
					usedCells.put(colStr,oneCol);
				}
				// now retrieve cell (row)
				oneCell = new Automation(oneCol)
					.getProperty("Item",Integer.toString(row)).getPdispVal();
				usedCells.put(keyName,oneCell);
			    }
		    }
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException(e,new IString(CLASS,61196,
				"Unable to get a cell [row={0}, col={1}] for Excel.",Integer.toString(row),Integer.toString(col)));
		} finally {
			action = null;
		}
			
		return oneCell;
    }
    
	/**
     * Returns an array of strings of cell values for a given worksheet.
     * Stores cell values for each worksheet in a HashMap.
     * @param sheetName - String - name of the worksheet
     * @return String[][] - cell values of worksheet
     */
    public String[][] getCellsSnapshot(String sheetName) {
    	int sheetIndex = sheetNames.indexOf(sheetName);
    	// An unknown sheet name raises a RuntimeException here; the other snapshot overloads fail
    	// inside the action instead.
    	if ( sheetIndex== -1 ) {
			throw new RuntimeException( ResMgr.getMessage(CLASS,70689,
				"Worksheet named \"{0}\" does not exist",sheetName) );
		}
    	return getCellsSnapshot(sheetIndex);
	}
    
	public String[][] getCellsSnapshot(final String sheetName,
		final int firstRow, final int firstCol,	final int numRows, final int numCols) {
		
		Runnable action  = new Runnable() {
			public void run() {
				cellsStrings = new String[numRows][numCols];
		    	int sheetIndex = sheetNames.indexOf(sheetName); 
				// The range runs from (firstRow, firstCol) to (firstRow+numRows-1,
				// firstCol+numCols-1): firstRow 2, firstCol 3, 4 rows and 2 columns cover rows 2
				// to 5 of columns 3 and 4.
				IDispatch rangeObj = sheetsAutomation.get(sheetIndex)
					.getProperty("Range",ComponentUtils.getExcelRange(firstRow, firstCol),
						ComponentUtils.getExcelRange(firstRow+numRows-1, firstCol+numCols-1)).getPdispVal();
				Automation range = new Automation(rangeObj);
				
				// A single cell returns a scalar Value instead of a SafeArray; null becomes "".
				if (numRows < 2 && numCols < 2) { // get only one value
					if (range.getProperty("Value").getValue() == null)
				    	cellsStrings[0][0] = "";
					else
						cellsStrings[0][0] = range.getProperty("Value").getValue().toString();
				} else {
					SafeArray xlCells = range.getProperty("Value").getSafeArray();
					for (int j=0; j < numRows; j++) {
				    	for (int i=0; i < numCols; i++) {
							Variant cell = (Variant)xlCells
								.get(new int[] {j+1,i+1});
				    		cellsStrings[j][i] = ComponentUtils.getCellValue(cell);
						}
					}
					xlCells.release();
				}
			}
	    };
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.logError(ResMgr.getMessage(CLASS,18140,"Unable to get a cell snapshot for Excel."));
		} finally {
			action = null;
		}
	    // If the action fails only an error is logged, and cellsStrings is returned as this or an
	    // earlier call left it.
	    return cellsStrings;
	}    
	
	public String[][] getCellsSnapshot(final String sheetName,
		final String cell1, final String cell2,	final int numRows, final int numCols) {
		Runnable action = new Runnable() {
			public void run() {
				cellsStrings = new String[numRows][numCols];
				int sheetIndex = sheetNames.indexOf(sheetName); 
				IDispatch rangeObj = sheetsAutomation.get(sheetIndex)
					.getProperty("Range",new String(cell1),new String(cell2)).getPdispVal();
				Automation range = new Automation(rangeObj);
				if (numRows < 2 && numCols < 2) { // get only one value
					if(range.getProperty("Value").getValue() == null)
				    	cellsStrings[0][0] = "";
					else
						cellsStrings[0][0] = range.getProperty("Value").getValue().toString();
				} else {
					SafeArray xlCells = range.getProperty("Value").getSafeArray();
					for (int j = 1; j <= numRows; j++) {
				    	for (int i = 1; i <= numCols; i++) {
				    		try{
				    			Variant cell = (Variant)xlCells.get(new int[] {j,i});
				    			// A cell that cannot be read stays null in the result.
				    			cellsStrings[j-1][i-1] = ComponentUtils.getCellValue(cell);
				    		}catch(Exception e){}
				    	}
				    }
					xlCells.release();
				}
			}
		};
			
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,ResMgr.getMessage(CLASS,96305,"Unable to get cell strings for Excel."));
		} finally {
			action = null;
		}
	    return cellsStrings;
	}

    /**
     * Returns an array of strings of cell values for a given worksheet.
     * Stores cell values for each worksheet in a HashMap.
     * @param sheet - int - the index of the worksheet (zero-based)
     * @return String[][] - cell values of worksheet
     */
	public String[][] getCellsSnapshot(int sheet){
		return getCellsSnapshot(sheet,-1,-1);
	}
	
	/**
     * Returns an array of strings of cell values for a given worksheet.
     * Stores cell values for each worksheet in a HashMap.
     * @param sheet - int - the index of the worksheet (zero-based)
     * @param maxRowPreference the maximum number of rows to read
     * in. A value less than 0 indicates that all rows should be read.
     * @param maxColPreference the maximum number of cols to read
     * in. A value less than 0 indicates that all cols should be read.
     * @return String[][] - cell values of worksheet
     */
    public String[][] getCellsSnapshot(final int sheet, final int maxRowPreference, final int maxColPreference) {
    	// sheetNumber is sheet + 1 and every use subtracts 1 again, so all lookups are by
    	// zero-based list index.
    	final int sheetNumber = sheet+1;

		Runnable action = new Runnable() {
		    public void run() {
		    	IDispatch rangeObj = sheetsAutomation.get(sheetNumber-1)
		    		.getProperty("UsedRange").getPdispVal();
				Automation range = new Automation(rangeObj);
		    	int firstRow = 1;
		    	int firstCol = 1;
		    	int[] parsed = getDataStartCell(
		    		range.getProperty("Address",
		    			new Boolean("True"),new Boolean("True"),
		    			new String("-4150")).getBstrVal().getValue() );
		    	firstRow = parsed[0];
		    	firstCol = parsed[1];
		    	int numRows = (int)new Automation(
		    		range.getProperty("Rows").getPdispVal())
		    		.getProperty("Count").getIntVal().getValue();
				int numCols = (int)new Automation(
					range.getProperty("Columns").getPdispVal())
		    		.getProperty("Count").getIntVal().getValue();
				// Bounds are absolute sheet positions: a used range starting at C5 with 10 rows
				// and 4 columns gives lastRow 14 and lastCol 6.
				int lastRow = numRows + (firstRow - 1);
				int lastCol = numCols + (firstCol - 1);

				// limit the range to the preferred maximum size
				if (maxRowPreference > 0 && lastRow > maxRowPreference) {
					lastRow = maxRowPreference;
				}
				if (maxColPreference > 0 && lastCol > maxColPreference) {
					lastCol = maxColPreference;
				}
				
				int maxRows = lastRow;
				int maxCols = lastCol;
				if( maxCol != null && sheetNumber <= maxCol.length && maxCol[sheetNumber-1] > maxCols )
					maxCols = maxCol[sheetNumber-1];
				if( maxRow != null && sheetNumber <= maxRow.length && maxRow[sheetNumber-1] > maxRows )
					maxRows = maxRow[sheetNumber-1];
				
				// internal cells strings also cover the named cells
				cellsStrings = new String[maxRows][maxCols];
				
				for ( int j=0; j < maxRows ; j++) {
					for ( int i=0; i < maxCols; i++) {
						cellsStrings[j][i] = "";
					}
				}
				
				// A one-cell range returns a scalar Value rather than a SafeArray, so it is read
				// separately.
				if(((lastRow == 1) && (lastCol == 1)) || (firstRow == lastRow && firstCol == lastCol)){
					// single cell used
					if(range.getProperty("Value").getValue() == null)
					    cellsStrings[lastRow-1][lastCol-1] = "";
					else
						cellsStrings[lastRow-1][lastCol-1] = range.getProperty("Value").getValue().toString();
				} else {
					SafeArray xlCells = range.getProperty("Value").getSafeArray();
					
					boolean stopAtBlankLines = 
							PreferencesMgr.getBoolean("component-com.elranex.component.Excel","Abort loading empty rows", true);
					
					int consecutiveBlanks = 0;
					int j,i;
					for (j = firstRow; j <= lastRow; j++) {
						boolean thisRowEmpty = true;

						for (i = firstCol; i <= lastCol; i++) {

							Variant cell = (Variant)xlCells
								.get(new int[] { j - firstRow + 1, i - firstCol + 1});
							try{
								String val = ComponentUtils.getCellValue(cell);
								if (val.length() != 0) {
									thisRowEmpty=false;
								}
								cellsStrings[j-1][i-1] = val;
							}catch(Exception e){}
						}
						if (stopAtBlankLines) {
							if (thisRowEmpty) {
								consecutiveBlanks++;
							} else {
								consecutiveBlanks = 0;
							}
							// With the preference on, which is the default, reading stops after 30
							// consecutive empty rows; rows below stay "" and the array keeps its
							// full size.
							if (consecutiveBlanks == 30) {
								break;
							}
						}
					}
					
					xlCells.release();
				}
		    }
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,38269,"Unable to get a cell snaphot for Excel."));
		} finally {
			action = null;
		}
	    // The entry is stored even when the action failed, in which case cellsStrings is whatever
	    // an earlier snapshot left there.
	    nameToCellsMap.put(sheetNames.get(sheet), cellsStrings);
	    return cellsStrings;
    }
    
    public int[] getUsedRange(final int worksheet) {
    	final int[] usedRange = new int[2];
		Runnable action = new Runnable() {
		    public void run() {
		    	IDispatch rangeObj = sheetsAutomation.get(worksheet)
		    		.getProperty("UsedRange").getPdispVal();
				Automation range = new Automation(rangeObj);
		    	int firstRow = 1;
		    	int firstCol = 1;
		    	int[] parsed = getDataStartCell(
		    		range.getProperty("Address",
		    			new Boolean("True"),new Boolean("True"),
		    			new String("-4150")).getBstrVal().getValue() );
		    	firstRow = parsed[0];
		    	firstCol = parsed[1];
		    	Automation rows = new Automation(range.getProperty("Rows").getPdispVal());
		    	usedRange[0] = (int) rows.getProperty("Count").getIntVal().getValue();
				Automation columns = new Automation(range.getProperty("Columns").getPdispVal());
		    	usedRange[1] = (int) columns.getProperty("Count").getIntVal().getValue();
		    	// Turns counts into absolute bounds: a used range starting at row 3, column 2 with
		    	// 5 rows and 4 columns returns {7, 5}. worksheet is zero-based, and on failure the
		    	// array stays {0, 0}.
		    	usedRange[0] += firstRow - 1;
		    	usedRange[1] += firstCol - 1;
		    }
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,54403,"Unable to get used range."));
		} finally {
			action = null;
		}
	    return usedRange;
    }
	    
	/**
     * Populates the macros Vector with the public subroutines and functions
     * found in the VB components of the workbook.
	 */
    public Vector macroSetup(){
		Runnable action = new Runnable() {
			public void run() {
				Automation vbComponent = null;
				IDispatch vbProject;
				try{
					vbProject = getProperty(xlBook, "VBProject");
				} catch ( Exception e){
					// The markers "NaN" (VBProject unreadable) and "pwd" (VBComponents unreadable)
					// are added as plain Strings after any earlier entries, since the vector is
					// cleared only once the components are reached.
					macrosVector.add("NaN");
					return;
				}
				try {
					if( vbProject == null )
						return;
		    		Automation components = null;
					try {
						components =
							new Automation(getProperty(vbProject, "VBComponents"));
					} catch (Exception e) {
						macrosVector.add("pwd");
						return;
					}		
					int countComponents = (int) components.getProperty("Count").getIntVal().getValue();
		    		// We clear the macros Vector each time, in case the Macros change
		    		macrosVector.clear();
		    		for ( int idx = 1; idx <= countComponents; idx++) {
		    			Variant vbComp = components.invoke("Item",
		    				new Variant[] {new Variant(idx)});
		    			vbComponent = new Automation(vbComp.getPdispVal());
		    			Automation annoyingVBComponent = new Automation(
		    					vbComponent.getProperty("CodeModule").getPdispVal() );
						int totalLines = (int) annoyingVBComponent.getProperty("CountOfLines").getIntVal().getValue();
						String moduleName =
							vbComponent.getProperty("Name").getBstrVal().getValue();
						// A trimmed line counts when it starts with one of these, ignoring case;
						// the first two are subroutines (type 2), the rest functions (type 1).
						// Each keyword includes its trailing space, so "Private Sub Calc" does not
						// match.
						String[] signatures = {"SUB ","PUBLIC SUB ","FUNCTION ","PUBLIC FUNCTION "};
						if( totalLines != 0 ){
	
							String codeLines = annoyingVBComponent.getProperty("Lines",
								new Variant[] {new Variant(1),new Variant(totalLines)})
								.getValue().toString();
							// Any trailing '\r' left by this split is removed by the trim below.
							String[] lines = codeLines.split("\n");
							for( int lineIdx = 1; lineIdx <= totalLines; lineIdx++ ) {
								String thisLine;
								try {
									// The split can give fewer lines than CountOfLines reports;
									// the scan ends there.
									thisLine = lines[lineIdx-1].trim();
								} catch( ArrayIndexOutOfBoundsException e ) {
									break;
								}
								for (int i=0; i<signatures.length; i++) {
									if (thisLine.toUpperCase().startsWith(signatures[i]) && !thisLine.toUpperCase().startsWith("PRIVATE") ) {
										int type;
										if (i < 2) {
											type = 2; // subroutine
										} else {
											type = 1; // function
										}
										String name = moduleName;
										thisLine = thisLine.substring(signatures[i].length()).trim();
										int bracketIndex = thisLine.lastIndexOf(")");
										// A declaration without "(" makes this substring throw,
										// which ends the whole scan through the outer catch and
										// keeps the macros found so far.
										String methodName = thisLine.substring(0,thisLine.lastIndexOf("("));
										String argsList = "";
										if (bracketIndex != -1) {
											argsList = thisLine.substring(thisLine.lastIndexOf("(")+1,thisLine.lastIndexOf(")")).trim();
										} else {
											// the declaration continues on the following lines
											thisLine = thisLine.endsWith("_")?thisLine.substring(0,thisLine.lastIndexOf("_")):thisLine;
											while (bracketIndex == -1) {
												lineIdx++;
												String nextLine = lines[lineIdx-1].trim();
												thisLine += nextLine;
												thisLine = thisLine.endsWith("_")?thisLine.substring(0,thisLine.lastIndexOf("_")):thisLine;
												bracketIndex = thisLine.lastIndexOf(")");
											}
											argsList = thisLine.substring(thisLine.lastIndexOf("(")+1,thisLine.lastIndexOf(")")).trim();
										}
										String[] arguments = null;
										if (argsList.equals("")) {
											arguments = new String[0];
										}else{
											StringTokenizer st = new StringTokenizer(argsList,",");
											arguments = new String[st.countTokens()];
											int counter = 0;
											while (st.hasMoreTokens()){
												String next = st.nextToken();
												arguments[counter] = next.trim();
												counter++;
											}
										}
										Macro newMacro = new Macro(type,name,methodName,arguments);
										macrosVector.addElement(newMacro);
										// Stops at the first matching signature, so a line yields
										// at most one Macro.
										break;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					SysLog.log(3,
						ResMgr.getMessage(CLASS,22458,
						"Macro information could not be accessed - " +
						"relax security settings or check for password protection") );
					return;
				}
			} // end of run()
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,26969,"Macro information could not be accessed"));
		} finally {
			action = null;
		}
	    return macrosVector;
    }

    /**
     * Returns Vector of "macros" in this workbook.
     * @return Vector of Strings of macros.
     */
    public Vector getMacros(){
    	return macrosVector;
    }

	/**
	 * Forces Excel to close this workbook if it is open. The Saved flag
	 * of the workbook is set to the given option before closing.
	 * @return null on success, otherwise an error message.
	 */
	public String closeWorkbook( final boolean saveOption ) {
		Runnable action = new Runnable() {
			public void run() {
				try {
					if( xlBook != null ) {
						Automation book = new Automation( xlBook );
						// saveOption only sets the flag before closing; Close(false) closes
						// without saving the changes.
						book.setProperty("Saved",new Object[]{
							new Boolean(saveOption)
						});
						book.invoke("Close",new Object[]{new Boolean(false)});
					}
				} catch (Exception e) {
				}
			}
		};
		try{
			ExcelApplication.runExcelAction(action);
			// Errors inside the action are swallowed, so null is also returned when the close
			// itself failed; only a failure of runExcelAction yields the message.
			return null;
		} catch (Exception e) {
			String msg = ResMgr.getMessage(CLASS,63108,
				"Unable to close workbook. Please close workbook manually");
			SysLog.log(2,e,msg);
			return msg;
		} finally {
			action = null;
		}
	}
	
	/**
	 * Runs the Auto_Open macro of this workbook, if present.
	 */
	public void autoMacro(){
		Runnable action = new Runnable() {
			public void run() {
				try {
					if( xlBook != null ) {
						Automation book = new Automation( xlBook );
						book.invoke("RunAutoMacros",
							new Variant[] { new Variant(1) });
					}
				} catch (Exception e) {
				}
			}
		};
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			SysLog.log(2,e,
				ResMgr.getMessage(CLASS,63108,"Unable to close workbook. Please close workbook manually"));
		} finally {
			action = null;
		}
	}
	
	/**
	 * Sets the option used when the workbook is closed.
	 */
	public void setCloseOption(int option) {
		closeOption = option;
	}
	
	public int getCloseOption() {
		return closeOption;
	}
	
	public String getKey() {
		return key;
	}
	
	/**
	 * Finds out if the workbook is still active.
	 * If downstream objects are trying to read from a workbook,
	 * we need to know if the workbook is still available.
	 */
	public boolean isActive(){
		Runnable action = new Runnable() {
			public void run() {
				try{
					// property not needed - just to throw exception
					new Automation(xlBook).getProperty("Saved");
					isActive = true;
					Automation objAuto = new Automation (xlBooks);
					Variant result = objAuto.getProperty("Count");
					if (result==null){
						isActive=true;
						return;
					}
					// With no workbooks left open in Excel the workbook counts as inactive even if
					// the Saved read succeeded.
					if (result.getIntVal().getValue()==0){
						isActive=false;
					}
				} catch(Exception e) {
					isActive = false;
				}
			}
		};
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			isActive = false;
			SysLog.log(0,e,
				ResMgr.getMessage(CLASS,72232,"Unable to check if the workbook is active."));
		} finally {
			action = null;
		}

		return isActive;
	}

	public boolean isTruncated() {
		return truncatedSnapshot;
	}
    
	public void saveCopyAs(final String fName) {
		Runnable action = new Runnable() {
			public void run() {
				IDispatch aWorkbook;
			    if (xlBook == null) { // no workbook opened by this object, use the active one
			    	Automation excelAuto = new Automation( getExcelDispatch() );
			    	aWorkbook = excelAuto.getProperty("ActiveWorkbook").getPdispVal();
			    } else {
			    	aWorkbook = xlBook;
			    }
			    Automation workbook = new Automation( aWorkbook );
			    workbook.invoke("SaveCopyAs",new Object[]{fName});
			}
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,53293,"Unable to save a copy of a workbook."));
		} finally {
			action = null;
		}
	}

	public void saveCopyAs(final String fName, final String format) {
		// Only CSV and tab-separated text use SaveAs; any other format, FORMAT_XLS included, goes
		// to SaveCopyAs and the format is ignored.
		if( format.equals(FORMAT_CSV) || format.equals(FORMAT_TAB_SEPARATED) ) {
			Runnable action = new Runnable() {
				public void run() {
					Automation workbook = new Automation( xlBook );
					int fileFormat = 6; //xlCSV
					if( format.equals(FORMAT_TAB_SEPARATED) ) {
						fileFormat = -4158; //xlText
					}
					// Unlike SaveCopyAs, SaveAs makes fName the workbook's file in Excel from then
					// on.
					workbook.invoke("SaveAs",new Variant[]{new Variant(fName),new Variant(fileFormat)});
				}
			};
			
			try{
				ExcelApplication.runExcelAction(action);
			} catch (Exception e){
				SysLog.log(3,e,
					ResMgr.getMessage(CLASS,53293,"Unable to save a copy of a workbook."));
			} finally {
				action = null;
			}
		}else {
			saveCopyAs(fName);	
		}
	}

	public void setAutoCalculate( final boolean autoCalculate )
	throws MSOfficeException {
		Runnable action = new Runnable() {
			public void run() {
				int val = -4105; //xlAutomatic
				if( !autoCalculate ) {
					val = -4135; //xlManual
				}
				// Calculation is an application property, so this affects every workbook open in
				// that Excel instance.
				setProperty(getExcelDispatch(),"Calculation",new Variant(val));
			}
		};
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException (
				new IString(CLASS,92276,"Unable to set auto-calculate option."));
		} finally {
			action = null;
		}
	}

	/**
	 * Gets a property of the actual Excel object in Gateway.
	 * Centralized method that gets all properties.
	 * @param property - String representing property to retrieve.
	 * @return IDispatch Excel object in Gateway.
	 */
	protected static IDispatch getProperty(IDispatch objectDispatch, String property) {
		Automation auto = new Automation(objectDispatch);
		try {
			IDispatchImpl obj = (IDispatchImpl)auto.getProperty(property)
				.getPdispVal();
			// Auto-delete is switched off so the returned dispatch outlives the temporary
			// Automation wrapper released in the finally block.
			obj.setAutoDelete(false);
			return obj;
		}
		finally {
			auto.release();
		}
	}

	/**
	 * Sets a property of the actual Excel object in Gateway.
	 * Centralized method that sets all properties.
	 * @param property - String representing property to retrieve.
	 * @param newValue - object containing new value for property.
	 */
	protected void setProperty(IDispatch objectDispatch, String property, Object newValue) {
		setProperty(new Automation(objectDispatch),property,newValue,true);
	}

	protected void setProperty(final Automation auto, final String propName, final Object val, final boolean release) {
		Runnable action = new Runnable() {
			public void run() {
				try {
					auto.setProperty(propName,val);
				} finally {					
					if (release) {
						// Releases the wrapper passed in; callers that keep the Automation object
						// pass false.
						auto.release();
					}
				}
			}
		};
			
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,86917,"Unable to set property: {0}",propName));
		} finally {
			action = null;
		}
	}
	protected void invokeFunction(final Automation auto, final String functionName, final boolean release) throws MSOfficeException {
		Runnable action = new Runnable() {
			public void run() {
				try {
					auto.invoke(functionName);
				} finally {
					if (release) {
						auto.release();
					}
				}
			}
		};
			
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException(
				new IString(CLASS,99237,
				"Unable to invoke function: {0}",functionName));
		} finally {
			action = null;
		}
	}
	
	public void setSaved(final boolean isSaving){
		Runnable action = new Runnable() {
			public void run() {
				setProperty(xlBook,"Saved",new Boolean(isSaving));
			}
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,13339,"Unable to set saved option."));
		} finally {
			action = null;
		}
	}
    
    /**
     * Opens the workbook file in Excel, creating the file first if it
     * does not exist.
     */
    public void openWorkbook() throws Exception {

	 	File workbook = workbookFile;
	 	Automation workbooksObj = new Automation(xlBooks);
		 // if the workbook doesn't yet exist, we need to create
		// it and save it, otherwise it isn't always updated in Excel
		if (!workbook.exists()){
			Variant newBook = workbooksObj.invoke("Add");
			Automation newBookObj = new Automation(newBook.getPdispVal());
			newBookObj.invoke("SaveAs",new Object[] {workbook.getAbsolutePath()});
			newBookObj.setProperty("Saved",new Object[] {new Boolean(true)});
			newBookObj.invoke("Close",new Object[] {new Boolean(false)});
		}

		// Up to 100 attempts. Each failed attempt copies the original file to its path plus the
		// attempt number, e.g. "book.xls" to "book.xls1", then "book.xls2", and the next attempt
		// opens that copy; workbookFile then names the copy.
		for( int count = 1; xlBook == null && count <= 100; count++ )
		{
			boolean retry = false;
		    try {
		    	if (!allowReuse) {
		    		// If a workbook with the same name is already open in Excel,
		    		// retry with a copy of the file under a new name.
		    		try {
		    			int nWorkbooks = getExcelApplication().getWorkbookCount();
		    			for( int i=1; i<=nWorkbooks; i++ ) {
		    				Variant bookWrapper = workbooksObj.getProperty("Item",i);
		    				if( bookWrapper != null ) {
		    					Automation book = new Automation( bookWrapper.getPdispVal() );
		    					String bookName = book.getProperty("Name").getValue().toString();
		    					// workbookFile is the current candidate, so after a retry the
		    					// copy's name is checked against the open workbooks.
		    					if( bookName.equals( workbookFile.getName() ) ) {
		    						retry = true;
		    						break;
		    					}
		    				}
		    			}
		    		} catch (Throwable t) {
		    			SysLog.log( 3,
		    					t, new IString( CLASS, -1, "Error checking for open workbooks" ) );
		    		}
		    	}
				Variant workbookObj = null;
				if( !retry ) {
					workbookObj = workbooksObj.invoke("Open",new Object[] {workbookFile.getAbsolutePath()});
				}
				if (workbookObj!=null) {
					xlBook = workbookObj.getPdispVal();
					xlBookAuto = new Automation(xlBook);
				} else {
					SysLog.log(0, new IString(CLASS,41836,
						"Workbook {0} is already opened - trying with new name",workbook.getAbsolutePath()));
					retry = true;
				}
		    } catch (Exception e) {
		    	SysLog.log(3, e, 
		    	    	new IString(CLASS,99769,"Error opening workbook {0}.",workbook.getAbsolutePath()));
				retry = true;
			}
		    if( retry ) {
				// Copy the workbook to a new file name and try again.

				File oldWorkbook = workbookFile;
				workbookFile = new File( workbook.getAbsolutePath()
					+ Integer.toString(count) );
				// Always copies from the original file held in workbook, not from the previous
				// copy.
				IOUtil.copyStream( new FileInputStream(workbook),
					new FileOutputStream(workbookFile) );
				// The original is never deleted: on the first retry oldWorkbook is the original
				// file, and only copies made by earlier attempts are removed.
				if( count > 1 ) // ie, not the first duplicate file
					oldWorkbook.delete();
			}
		}
		// After 100 failed attempts xlBook stays null and only a warning is logged; no exception
		// reaches the caller.
		if( xlBook == null )
		{
			SysLog.logWarn(new IString(CLASS,19134,
				"Workbook {0} could not be opened - max limit of 100 workbooks " +
				"with the same name has been exceeded",workbook.getName()) );
		}else{
			// Auto macros run only once a workbook has actually been opened.
			autoMacro();
		}
    }

	public void quit() {
		excel.quit();
		// Later calls to getExcelDispatch or getExcelApplication attach to the shared application.
		excel = null;
	}
    	
    /**
     * Sets a value for a given cell on a given worksheet
     * @param workSheetName - String representing name of worksheet.
     * @param value - String containing value to set for the cell.
     * @param row - row of the cell object.
     * @param col - column of the cell object.
     */
    public void setCellValue(String workSheetName, final String value, int row, int col) throws MSOfficeException {
    	// getCellDispatch takes the column before the row.
    	final IDispatch cell = getCellDispatch(workSheetName,col,row);

    	Runnable action = new Runnable() {
			public void run() {
				new Automation(cell).setProperty("Value",new Object[] {value});
			}
		};
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException(e,new IString (CLASS,48256,
				"Unable to set cell value on worksheet {0}",workSheetName) );
		} finally {
			action = null;
		}
	}
	
	/**
	 * Sets a number of data values on the given worksheet, one per row
	 * starting at the given cell.
	 * 
	 * @param values
	 *            The values to set
	 */
	public void setCellValues(String workSheetName, String rangeName, double[] values)
	throws MSOfficeException {
		String[][] strValues = new String[values.length][1];
		for (int i=0; i<strValues.length; i++){
			// Double.toString gives forms such as "0.5" or "1.0E7", and that text is what Excel
			// receives.
			strValues[i][0] = Double.toString(values[i]);
		}
		setCellValues(workSheetName,rangeName,strValues);
	}
	
	/**
	 * Sets a number of data values on the given worksheet, starting at the
	 * given cell.
	 * 
	 * @param values
	 *            The values to set, row by row
	 */
	public void setCellValues(String workSheetName, String rangeName, double[][] values)
	throws MSOfficeException {
		// The width is taken from row 0, so values must be non-empty and no row may be longer than
		// the first; shorter rows leave nulls, which are written as empty cells.
		String[][] strValues = new String[values.length][values[0].length];
		for (int i=0; i<strValues.length; i++){
			for (int j=0; j<values[i].length; j++){
				strValues[i][j] = Double.toString(values[i][j]);
			}
		}
		setCellValues(workSheetName,rangeName,strValues);
	}

	/**
	 * Sets a number of data values on the given worksheet, one per row
	 * starting at the given cell.
	 * 
	 * @param values
	 *            The values to set
	 */
	public void setCellValues(String workSheetName, String rangeName, String[] values)
	throws MSOfficeException {
		String[][] strValues = new String[values.length][1];
		for (int i=0; i<strValues.length; i++){
			strValues[i][0] = values[i];
		}
		setCellValues(workSheetName,rangeName,strValues);
	}

	/**
	 * Sets a number of data values on the given worksheet, starting at the
	 * given cell.
	 * 
	 * @param values
	 *            The values to set, row by row
	 */
	public void setCellValues(String workSheetName, String rangeName, String[][] values)
	throws MSOfficeException {
		setCellValues(workSheetName,rangeName,values,null);
	}

	public void setCellValues(final String workSheetName, final String rangeName, final String[][] values, final DelayedStatus status)
	throws MSOfficeException {
		Runnable action = new Runnable() {
			public void run() {
				boolean error = false;
				
				// Without a display there is no system clipboard to paste from, so headless runs
				// go straight to cell-by-cell writing.
				if (GraphicsEnvironment.isHeadless())
					error = true;
				
				if( !error) {
					// Builds clipboard text with tabs between columns and a newline after each
					// row, which Excel splits into cells on Paste; a null value becomes an empty
					// cell. {{"1","2"},{"3",null}} becomes "1\t2\n3\t\n".
					StringBuilder xlString = new StringBuilder();
					for (int row = 0; row < values.length; row++) {
						int numCols = values[row].length;
						for (int col = 0; col < numCols; col++) {
							if (values[row][col] == null)
								xlString.append("");
							else
								xlString.append( values[row][col] );
							if (col < numCols-1)
								xlString.append("\t");
						}
						xlString.append("\n");
						if (status != null){
							status.setProgress(
									ResMgr.getMessage(CLASS,74389,"Row {0} processed",row),
									row/100
									);
						}
					}
					// This replaces whatever was on the system clipboard.
					StringSelection newCliplString = new StringSelection(xlString.toString());
					Toolkit.getDefaultToolkit().getSystemClipboard().
					setContents(newCliplString, null);
					
					try {
						//select the start cell and paste
						Automation sheet = getSheet(workSheetName);
						IDispatch rangeDisp = sheet.getProperty("Range",rangeName).getPdispVal();
						// Paste fills from the selected cell, so rangeName only needs to name the
						// top-left cell.
						invokeFunction(new Automation(rangeDisp),"Select",true);
						invokeFunction(sheet,"Paste",false);
					}catch(MSOfficeException e){
						error = true;
					}
				}
				
				// Support for environments without a display, or a failed paste.
				if (error) {
					// The fallback parses rangeName with getExcelRow and getExcelColumn, so it
					// must be a plain single-cell address such as "B3"; "$B$3" or "B3:D4" makes
					// the row parse throw.
					int firstRow = getExcelRow(rangeName);
					int firstCol = getExcelColumn(rangeName);
					
					// Loop this row
					for (int row = 0; row < values.length; row++) {
						int numCols = values[row].length;
						for (int col = 0; col < numCols; col++) {
							// A failure on one cell is printed and the loop moves on to the next
							// cell.
							try {
								IDispatch cellDisp = getCellDispatch(workSheetName,firstCol + col,firstRow + row);
								Automation cellAuto = new Automation(cellDisp);
								cellAuto.setProperty("Value",new Object[] {values[row][col]});
							} catch (MSOfficeException e1) {
								e1.printStackTrace();
							}
						}
						if (status != null){
							status.setProgress(
									ResMgr.getMessage(CLASS,66362,"Error: Row {0} retried",row),
									row/100
									);
						}
					}
				}
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException(e,new IString (CLASS,30191,
				"Unable to set cell values on worksheet {0}",workSheetName) );
		} finally {
			action = null;
		}

	}


	/**
	 * Sets a property for a cell in the workbook.
	 * 
	 * @param row 
	 *            The row of the desired column 
	 * @param col 
	 *            The column for the desired cell
	 * @param propertyName 
	 *            The name of the property to set.
	 * @param value 
	 *            The new value for the property.
	 */
	public void setCellProperty(String workSheetName, final int row, final int col,
		final String propertyName, final Object value) throws MSOfficeException {
		final String range =
			ComponentUtils.getExcelRange(row,col,row,col);
		Runnable action = new Runnable() {
			public void run() {
				IDispatch ranges = sheetsAutomation.get(
					sheetNames.indexOf(workSheetName)).getProperty("Range",range).getPdispVal();
				new Automation(ranges).setProperty(propertyName,
					new Variant(value));
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,new IString (CLASS,20180,
				"Unable to set cell property {0} on worksheet {1}",
				propertyName,workSheetName) );
		} finally {
			action = null;
		}

	}

	/**
	 * Sets a property for a cell in the workbook.
	 * 
	 * @param row 
	 *            The row of the desired column 
	 * @param col 
	 *            The column for the desired cell
	 * @param fontPropertyName 
	 *            The name of the property to set.
	 * @param value 
	 *            The new value for the property.
	 */
	public void setCellFont(String workSheetName, final int row, final int col,
		final String fontPropertyName, final Object value) throws MSOfficeException {
		final String range =
			ComponentUtils.getExcelRange(row,col,row,col);
		Runnable action = new Runnable() {
			public void run() {
				IDispatch ranges = sheetsAutomation.get(
					sheetNames.indexOf(workSheetName)).getProperty("Range",range).getPdispVal();
				IDispatch font = new Automation(ranges).getProperty("Font").getPdispVal();
				new Automation(font).setProperty(fontPropertyName,new Variant(value));
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,new IString (CLASS,69259,
				"Unable to set cell font {0} on worksheet {1}",
				fontPropertyName,workSheetName) );
		} finally {
			action = null;
		}
	}
	
	/**
	 * Sets values of properties of the font of the cell in the workbook.
	 * 
	 * @param row 
	 *            The row of the desired column 
	 * @param col 
	 *            The column for the desired cell
	 * @param bold 
	 *            true if the cell's font should be bold, false if not.
	 * @param underline - if true, underline the text of the cell.
	 * @param italic - if true, italicize the text of the cell.
	 */
	public void setCellFont(String workSheetName, final int row, final int col,
		final boolean bold, final boolean italic, final boolean underline, final int size) throws MSOfficeException {
		final String range =
			ComponentUtils.getExcelRange(row,col,row,col);
		Runnable action = new Runnable() {
			public void run() {
				IDispatch ranges = sheetsAutomation.get(
					sheetNames.indexOf(workSheetName)).getProperty("Range",range).getPdispVal();
				IDispatch font = new Automation(ranges).getProperty("Font").getPdispVal();
				Automation fontObj = new Automation(font);
				fontObj.setProperty("Bold",new Variant(bold));
				fontObj.setProperty("Underline",new Variant(underline));
				fontObj.setProperty("Italic",new Variant(italic));
				// A size of 0 or less leaves the font size unchanged.
				if (size > 0)
					fontObj.setProperty("Size",new Variant(size));
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,new IString (CLASS,45268,
				"Unable to set cell font properties on worksheet {0}",workSheetName) );
		} finally {
			action = null;
		}
	}
	
	/**
	 * Sets the BackGround Color property of a cell in the workbook.
	 * 
	 * @param row 
	 *            The row of the desired column 
	 * @param col 
	 *            The column for the desired cell
	 * @param color 
	 *            The background color
	 */
	public void setCellBackground(String workSheetName, final int row, final int col, final Color color) throws MSOfficeException {
		final String range =
			ComponentUtils.getExcelRange(row,col,row,col);
		final Variant vbColor = MSOfficeUtil.getVBColor(color);
		Runnable action = new Runnable() {
			public void run() {
				IDispatch ranges = sheetsAutomation.get(
					sheetNames.indexOf(workSheetName)).getProperty("Range",range).getPdispVal();
				IDispatch interior = new Automation(ranges).getProperty("Interior").getPdispVal();
				new Automation(interior).setProperty("Color",vbColor);
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,new IString (CLASS,74152,
				"Unable to set cell color on worksheet {0}",workSheetName) );
		} finally {
			action = null;
		}

	}
	
	/**
	 * Sets the BackGround Color Index property of a cell in the workbook.
	 * 
	 * @param row 
	 *            The row of the desired column 
	 * @param col 
	 *            The column for the desired cell
	 * @param colorIndex 
	 *            The Excel Color Index
	 */
	public void setCellBackground(String workSheetName, final int row, final int col, final int colorIndex) throws MSOfficeException {
		final String range =
			ComponentUtils.getExcelRange(row,col,row,col);
		Runnable action = new Runnable() {
			public void run() {
				IDispatch ranges = sheetsAutomation.get(
					sheetNames.indexOf(workSheetName)).getProperty("Range",range).getPdispVal();
				IDispatch interior = new Automation(ranges).getProperty("Interior").getPdispVal();
				new Automation(interior).setProperty("ColorIndex",new Integer(colorIndex));
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,new IString (CLASS,74152,
				"Unable to set cell color on worksheet {0}",workSheetName) );
		} finally {
			action = null;
		}

	}
	
	/**
	 * sets a column of excel cells to a given width
	 * @param column
	 * @param numChars
	 */
	public void setColumnWidth(String sheetName, final int column, final int numChars)
	throws MSOfficeException {
		// Appending row "1" turns the column letters into a single-cell address; ColumnWidth set
		// on one cell applies to its whole column.
		final String colName = ComponentUtils.getExcelColumn(column)+1;
		
		Runnable action = new Runnable() {
			public void run() {
				IDispatch ranges = sheetsAutomation.get(
					sheetNames.indexOf(sheetName)).getProperty("Range",colName).getPdispVal();
				new Automation(ranges).setProperty("ColumnWidth",new Variant(numChars));
			}
		};
		
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,
				new IString (CLASS,28233,"Unable to set column width") );	
		} finally {
			action = null;
		}
	}

    /**
     * Returns a value for a given cell on a given worksheet.
     * @param workSheetName - String representing name of worksheet.
     * @param row - row of the cell object.
     * @param col - column of the cell object.
     * @return String value of desired cell.
     */
    public String getCellValue(String workSheetName, final int row, final int col) throws MSOfficeException {
    	Runnable action = new Runnable() {
			public void run() {
				try {
					Variant val = new Automation(
						getCellDispatch(workSheetName,col,row))
						.getProperty("Value");
					oneCellValue = ComponentUtils.getCellValue(val);	
				} catch (Exception e) {
					oneCellValue = null;
				}
			}
		};		
		
		try{
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			throw new MSOfficeException(e,new IString (CLASS,64694,
				"Unable to get cell value on worksheet {0}",workSheetName) );
		} finally {
			action = null;
		}
    	return oneCellValue;
    }
    
	/**
	 * Calculates where the data starts in the range returned by Excel
	 * for the UsedRange of a workbook
	 * @param rangeStr - String representing the range
	 * @return array of int representing row, col of the first data cell
	 */
	public static int[] getDataStartCell(String rangeStr) {
		int[] firstRowAndCol = new int[2];
		firstRowAndCol[0] = 1;
		firstRowAndCol[1] = 1;
		// A blank address yields {1, 1}. A non-blank address with no digit makes the final row
		// parse throw NumberFormatException, because the row substring is then empty.
		if (rangeStr.trim().length() == 0) {
			return firstRowAndCol;
		}
		int idx = 0;
		for (int i = 0; i < rangeStr.length(); i++) {
			if (Util.isInteger(rangeStr.substring(i,i+1)))
				break;
			idx++;
		}
		int idx2 = rangeStr.indexOf(":");
		int idx3 = idx + 1;
		if (idx2 == -1) {
			idx2 = rangeStr.length();
		}
		// Grows the row substring one character at a time until Integer.parseInt fails, so idx3
		// ends one past the first non-digit after the row. The column is then read from idx3 up to
		// the colon or the end, which means exactly one separator character is expected between
		// the row and column digits. For "R3C2:R10C5" this gives row 3, column 2.
		while (true) {
			try {
				firstRowAndCol[0] = Integer.parseInt(rangeStr.substring(idx,idx3));
			} catch (Exception e) {
				break;
			}
			idx3++;
		}
		firstRowAndCol[0] = Integer.parseInt(rangeStr.substring(idx,idx3-1));
		try {
			firstRowAndCol[1] = Integer.parseInt(rangeStr.substring(idx3,idx2));
		}catch(Exception e){}
		return firstRowAndCol;
	}
	
	/**
	 * Method that converts an Excel column letter to an integer,
	 * i.e. columnName=A -> col=1, columnName=AB -> col=28
	 * @param columnName - String representing column name
	 * @return int representing column's number
	 */
	public static int getExcelColumn(String columnName)
	{
		int RV = 1, count=0, total=0;
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i=0; i<columnName.length(); i++) {
			// Reads the letters before the first non-letter, last letter first: for "AB7", B gives
			// 2 and A adds 26, so the result is 28. A string with no non-letter, such as "AB"
			// alone, returns 1.
			if (alphabet.indexOf(columnName.substring(i,i+1).toUpperCase()) < 0) {
				for (int j=i-1; j >= 0; j--) {
					int num = alphabet.indexOf(columnName.substring(j,j+1).toUpperCase())+1;
					if (count == 0) {
						RV = num;
						total = num;
					} else {
						total = total + (num * alphabet.length()); 
						RV = total; 
					}
					count++;
				}
				break;
			}
		}
		return RV;
	}
	/**
	 * Method that retrieves row value from alphaNumeric input,
	 * i.e. rowCol=Z5 -> returns 5
	 * @param rowCol - String containing row id
	 * @return int representing row number 
	 */
	public static int getExcelRow(String rowCol)
	{
		int RV = 1;
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i=0; i<rowCol.length(); i++) {
			// Everything from the first non-letter on must parse as an integer: "Z5" gives 5,
			// letters only give 1, and "$Z$5" throws NumberFormatException.
			if (alphabet.indexOf(rowCol.substring(i,i+1).toUpperCase()) < 0) {
				RV = Integer.parseInt(rowCol.substring(i,rowCol.length()));
				break;
			}
		}
		return RV;
	}
	
	public HashMap<String, String> getNamedCells() {
		return this.namedCells;
	}
	
	/**
	 * Gets a list of named cells which refer to ranges with cells
	 * containing formulas.
	 * @return List of cell names.
	 */
	public ArrayList<String> getNamedCellsWithFormulas() {
		return this.namedCellsWithFormulas;
	}

	/**
	 * Tells Excel whether or not to display warnings if any occur.
	 */
	public void enableWarnings(final boolean display) {
		Runnable action = new Runnable() {
			public void run() {
				// DisplayAlerts is an application property and applies to every workbook in that
				// Excel instance.
				setProperty(getExcelDispatch(),"DisplayAlerts",
					new Variant(display));
			}
		};

		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,13773,"Unable to set display warnings."));
		} finally {
			action = null;
		}

	}

	/**
	 * Adds a workbook to the Workbooks collection of the application.
	 */
	public void addWorkbook() {
		Runnable action = new Runnable() {
			public void run() {
				IDispatch wb = getProperty(getExcelDispatch(),"Workbooks");
				Variant newBook = new Automation(wb).invoke("Add");
				xlBook = newBook.getPdispVal();
				xlBookAuto = new Automation( xlBook );
				worksheetsSetup();
			}
		};
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e){
			SysLog.log(3,e,
				ResMgr.getMessage(CLASS,39472,"Unable to add workbook."));
		} finally {
			action = null;
		}

	}

	/**
	 * Adds a sheet to the current workbook as the rightmost sheet and
	 * gives it the given name, if one is given.
	 */
	public void addSheet(final String sheetName)
	throws MSOfficeException {
		Runnable action = new Runnable() {
			public void run() {
				// Sheets is read from the application, so the sheet is added to Excel's active
				// workbook, which need not be xlBook.
				IDispatch sheets = getProperty(getExcelDispatch(),"Sheets");
				Automation sheetsAuto = new Automation(sheets);
				countSheets = (int) sheetsAuto.getProperty("Count").getIntVal().getValue();
				// Example with sheets A, B, C: Add before C gives A, B, New, C; Item(4) is then C,
				// and moving it before New gives A, B, C, New.
				Variant newSheet =
					sheetsAuto.invoke("Add",new Variant[] {
						sheetsAuto.getProperty("Item",countSheets)});
				Automation sheetAuto = new Automation(newSheet.getPdispVal());
				sheetsAutomation.add(sheetAuto);
				countSheets++;
				// Move the last sheet before the new one, so the new sheet ends up last.
				Variant sheetToMove =
					sheetsAuto.getProperty("Item",countSheets);
				new Automation(sheetToMove.getPdispVal())
					.invoke("Move",new Variant[] {newSheet});
				sheetAuto.invoke("Activate");
				if( sheetName != null ) {
					// release is false because sheetAuto stays in sheetsAutomation and is used
					// later.
					setProperty(sheetAuto,"Name",sheetName,false);
					sheetNames.add(sheetName);
				} else {
					String name = sheetAuto.getProperty("Name").getBstrVal().getValue();
					sheetNames.add(name);
				}
			}
		};
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,
				new IString(CLASS,48872,"Unable to add a new sheet.") );
		} finally {
			action = null;
		}
	}
	
	/**
	 * Removes a worksheet from the workbook.
	 */
	public void removeSheet(final String sheetName) throws MSOfficeException {
		Runnable action = new Runnable() {
			public void run() {
				Automation sheetAuto;
				try {
					sheetAuto = getSheet(sheetName);
				} catch (MSOfficeException e) {
					// An unknown sheet name is ignored without error.
					return;
				}
				sheetAuto.invoke("Delete");
				sheetNames.remove(sheetName);
				sheetsAutomation.remove(sheetAuto);
				countSheets--;
			}
		};
		try {
			ExcelApplication.runExcelAction(action);
		} catch (Exception e) {
			throw new MSOfficeException(e,new IString (CLASS,61881,
				"Unable to remove sheet {0}.",sheetName) );
		} finally {
			action = null;
		}
	}

	
	/**
	 * Adds a chart to this workbook and returns it.
	 */
	public ExcelChart addChart() throws MSOfficeException {
		// Each call replaces the reference kept for deleteChart, so only the most recent chart is
		// deleted there.
		chart = new ExcelChart(this);
		return chart;
	}
	
	public void selectSheet(String sheetName) throws MSOfficeException {
		Automation sheet = getSheet(sheetName);
		invokeFunction(sheet,"Activate",false);
	}
	
	public void selectSheet(int sheetNum) throws MSOfficeException {
		Automation sheet = getSheet(sheetNum);
		invokeFunction(sheet,"Activate",false);
	}
	
	protected static void releaseResources( IUnknown[] ifaces ) {
		for( int i=0; i<ifaces.length; i++ ) {
			IUnknown iface = ifaces[i];
			// Null entries are skipped, so arrays with unset slots can be passed directly.
			if( iface != null ) iface.release();
		}
	}

	public void deleteChart() throws MSOfficeException {
		if (chart != null) {
			chart.delete();
			chart = null;
		}
	}

	protected Automation getSheet(String sheetName) throws MSOfficeException {
		try {
			// indexOf gives -1 for an unknown name, which becomes index 0 here; the lookup then
			// fails and is reported as "No sheet named".
			return getSheet(sheetNames.indexOf(sheetName)+1);
		} catch( Exception e ) {
			throw new MSOfficeException( new IString(CLASS,35963,
				"No sheet named {0} found",sheetName) );
		}
	}
	
	protected Automation getSheet(int sheetNum) throws MSOfficeException {
		try {
			return sheetsAutomation.get(sheetNum-1);
		} catch( Exception e ) {
			throw new MSOfficeException( new IString(CLASS,28940,
				"No sheet found for index {0}",sheetNum) );
		}
	}


}
