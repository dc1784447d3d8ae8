/*
 * Reads tables of named parameters from delimited text, which can come from a string, a text file
 * or an Excel sheet, and writes variable attributes back out as a tab-separated table. A reader is
 * configured through the setters (header row, data start row and column, delimiters, transposed
 * layout, attribute mode, names to read, data type) before read is called. read tokenizes each
 * line, locates the header through findParameters or readRowsForNames, collects the selected
 * columns into vectors, and then fills stringData or doubleData, indexed by data row then
 * parameter. In attribute mode that table is turned into a map from each variable name to its
 * attribute values. write gathers the attributes of the variables given to setParametersToWrite
 * and hands a name-to-attribute map to the three-argument write, which formats the text and calls
 * writeToFile; the fields minusColCnt, parameterColumns and parameterNames carry state between
 * read, findParameters, checkForQuotes and readRowsForNames.
 */
package com.elranex.common.io;

import com.elranex.common.i18n.IString;
import com.elranex.common.mstools.excel.ExcelApplication;
import com.elranex.common.mstools.excel.ExcelWorkbook;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.utils.IntegerArrayList;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class to read/write parameter data files.
 */
public class ParametersDataFile {

  /** Class reference required by ResMgr */
  private static final transient Class<?> CLASS = ParametersDataFile.class;

  /**
   * Chooses which array read fills; any value other than DATATYPE_STRING makes read parse every
   * collected cell with Double.parseDouble.
   */
  public static final int DATATYPE_STRING = 1;
  public static final int DATATYPE_DOUBLE = 2;

  /**
   * Source for read; content takes precedence over file when both are set, and an Excel file is
   * converted into content on its first read.
   */
  private File file;
  private String content;

  /**
   * When true, read forces string data and header row 1, then builds attributes as a map from
   * variable name to a LinkedHashMap of attribute name to value.
   */
  private boolean attributeMode = false;
  private HashMap attributes = new LinkedHashMap(); // LinkedHashMap keeps keys in order

  /**
   * 1-based row holding the names; only a positive value selects a header line.
   */
  private int headerRow = -1;
  /**
   * 1-based line from which data rows are collected; in transposed mode it is also the line
   * holding the first name.
   */
  private int dataStartRow = 1;      // Default value
  /**
   * 1-based column where selected data begins; header tokens before it are skipped but still
   * counted in column numbers.
   */
  private int dataStartCol = 1;      // Default value
  private boolean transposed = false; // Default value

  /**
   * Filled from the header only when no names were requested; in attribute mode it is replaced by
   * the first data column.
   */
  private ArrayList<String> parameterNames = new ArrayList();  // Names actually found in file
  /**
   * When set, parameterColumns is sized to this list and entry i receives the 1-based column of
   * name i, or stays 0 if the name is absent.
   */
  private ArrayList<String> parametersToFind;
  private List<DtVariable> parametersToWrite = new ArrayList();
  /**
   * 1-based column numbers of the selected parameters; in transposed mode they are file row
   * numbers that read compares with rowCnt.
   */
  private int[] parameterColumns;
  /**
   * Each character separates tokens; the File constructors switch this to comma for .csv names,
   * and line-end and form-feed characters are always added when tokenizing.
   */
  private String delimiters = " ,\t"; // default to universal separators found in .txt and .csv files

  private Component parentUI; // displays warning messages if missing in file otherwise ignored
  private int dataType = DATATYPE_STRING;
  /**
   * Both arrays are indexed [data row][selected parameter]; getStringDataColumns and
   * getDoubleDataColumns return the transpose.
   */
  private String[][] stringData;
  private double[][] doubleData;

  /**
   * Counts extra tokens that quoted names with spaces consumed, so read can count such a name as
   * one header column.
   */
  private int minusColCnt = 0;

  /////////////////////////////////////////////////////
  // Constructors

  /**
   * Read constructor.
   * Allows file to be read for parameters.
   */
  public ParametersDataFile(String content) {
    // The default delimiters space, comma and tab stay in effect for content given as a string.
    this.content = content;
  }

  /**
   * Read constructor.
   * Allows file to be read for parameters.
   */
  public ParametersDataFile(File file) {
    this.file = file;
    // The check is case-sensitive, so a file named DATA.CSV keeps the default delimiters.
    if ((file != null) && (file.getName().endsWith(".csv"))) {
      setDelimiters(",");
    }
  }

  /**
   * Read constructor.
   * Allows file to be read for parameters, and warning messages read if missing parameter
   */
  public ParametersDataFile(File file, Component ui) {
    this.file = file;
    this.parentUI = ui;
    if ((file != null) && (file.getName().endsWith(".csv"))) {
      setDelimiters(",");
    }
  }

  /**
   * Reads parameter names from the file.
   * This method stops reading the file as soon as the names are found.
   *
   * @return true if the header is successfully read, false otherwise
   */
  public boolean readHeader() throws SDKException {
    // read(true) returns right after the header only for a non-transposed layout with a header
    // row; otherwise the whole input is still consumed.
    return read(true);
  }

  /**
   * Reads parameter names and values from the file.
   * Calls read with headerOnly set to false
   *
   * @return true if header was found and data read successfully, false otherwise
   * @throws SDKException
   */
  public boolean read() throws SDKException {
    return read(false);
  }

  /**
   * Reads parameter names and values from the file.
   *
   * @return true if data read successfully, false otherwise
   * @throws SDKException
   */
  public boolean read(boolean headerOnly) throws SDKException {

    BufferedReader reader;

    // Either a file or content is required; existence is checked only when a file is used.
    if ((file == null) && (content == null)) {
      throw new SDKException(new IString(CLASS, 0x64aa, "No file or data was specified"));
    } else if ((file != null) && (!file.exists())) {
      throw new SDKException(new IString(CLASS, 0x7eab,
          "Specified file ({0}) does not exist", file.getAbsolutePath()));
    }

    try {
      if (content != null) {
        reader = new BufferedReader(new StringReader(content));
      } else {
        // Sheet 0 becomes tab-separated text with empty cells as <>, and is cached in content so a
        // later read on this object skips Excel.
        if (MSOfficeUtil.isExcelExtension(IOUtil.extractFileExtensionPart(file.getName()))) {
          // xls file: read using ExcelInterface
          content = getExcelData(file, 0, false);
          reader = new BufferedReader(new StringReader(content));
        } else {
          // No charset is given, so the platform default encoding decodes the file.
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        }
      }
    } catch (Exception e) {
      throw new SDKException(e, new IString(CLASS, 0x95d8,
          "Error reading data file for parameter information"));
    }
    // This overrides any earlier setDataType or setHeaderRow call.
    if (attributeMode) {
      setDataType(DATATYPE_STRING);
      this.setHeaderRow(1);
    }

    // Allocated before the header is parsed so findParameters can store each requested name's
    // column at the same index; names never found keep 0.
    if (parametersToFind != null) {
      parameterColumns = new int[parametersToFind.size()];
    }

    // colCnt of -1 means the number of data columns is not yet known; vcols holds one Vector of
    // collected cells per selected parameter or transposed name.
    boolean complete = false;
    int colCnt = -1;
    int rowCnt = 0;
    Vector vcols[] = null;

    // Each pass reads one line; rowCnt is 1-based and counts every physical line, blank ones
    // included, so all row settings refer to physical lines.
    while (!complete) {

      String line;
      try {
        line = reader.readLine();
      } catch (IOException e) {
        // A read error ends the loop like end of input, keeping whatever was collected.
        break;
      }

      // Check for non-ascii content in case this is a compiled binary
      if ((line != null) && (rowCnt < 50)) {
        // Only the first 50 lines are checked; a line judged binary comes back null, which the
        // next test treats as end of input, so read still returns normally.
        line = validate(line);
      }

      if (line == null) {
        break;
      }
      rowCnt++;

      // In transposed mode lines before dataStartRow are skipped outright; otherwise every line is
      // examined so a header can precede the data.
      if ((!transposed) || (dataStartRow <= rowCnt)) {
        if (((headerRow > 0) && (headerRow == rowCnt)) ||
            (transposed && (rowCnt == dataStartRow))) {
          // read header

          // Alert user if tab file contains spaces in headers
          StringTokenizer tok = new StringTokenizer(line, delimiters + "\n" + "\r" + "\f");
          // tokCnt splits on all delimiters while tabTokCnt splits only on comma and tab; for a
          // header such as a b, tab, c the counts are 3 and 2, so the warning appears unless the
          // line has one field or contains a quote.
          int tokCnt = tok.countTokens();
          if (parentUI != null) {
            tok = new StringTokenizer(line, ",\t" + "\n" + "\r" + "\f");
            int tabTokCnt = tok.countTokens();
            if ((tokCnt != tabTokCnt) && (tabTokCnt != 1) && (line.indexOf("\"") < 0)) {
              String s = ResMgr.getMessage(CLASS, 0x951d, "The header row contains " +
                  "both tabs and spaces, both of which are used as delimiters.\n" +
                  "If the spaces are part of the parameter names, please use quotation marks " +
                  "(\" \") around names with spaces.");
              JOptionPane.showMessageDialog(parentUI, s,
                  ResMgr.getMessage(CLASS, 0xb3c1, "Tab/Space Warning"), JOptionPane.WARNING_MESSAGE);
            }
          }
          ArrayList<String> found = new ArrayList<String>();
          if (!transposed) {
            found = findParameters(line, false);
          } else {
            // readRowsForNames reopens the file and gathers the first token of each row as the
            // names.
            found = readRowsForNames(dataStartRow);
          }
          // Header columns exclude the leading skipped ones and count a quoted name once; e.g. a
          // quoted x y then z with space and tab delimiters gives tokCnt 3, minusColCnt 1 and
          // dataStartCol 1, so colCnt is 2.
          colCnt = tokCnt - minusColCnt - dataStartCol + 1;
          // Missing names are reported only when a UI is set; reading continues with the names
          // that were found.
          if ((parametersToFind != null) &&
              (parametersToFind.size() != found.size()) &&
              (parentUI != null)) {
            String s = null;
            if (found.size() == 0) {
              s = ResMgr.getMessage(CLASS, 0xd24b,
                  "None of the specified parameters were found in the header row.");
            } else {
              s = ResMgr.getMessage(CLASS, 0x7fca,
                  "The following parameters were not found in the header row of the data file\n" +
                  "and will be ignored:\n");
              // A sorted copy is used, so the caller's own list keeps its order.
              List<String> sortedNames = new ArrayList<String>(parametersToFind);
              Collections.sort(sortedNames);
              for (String name : sortedNames) {
                if (!found.contains(name)) {
                  s += name + "\n";
                }
              }
            }
            JOptionPane.showMessageDialog(parentUI, s,
                ResMgr.getMessage(CLASS, 0x12b17, "DataFile Error"), JOptionPane.ERROR_MESSAGE);
          }
          if (parameterColumns == null) {
            // no parameters found in file
            return false;
          }
          // A normal header line carries no data, so reading moves on or stops for readHeader; a
          // transposed header line is also the first data row and falls through.
          if (!transposed) {
            if (headerOnly) {
              return true;
            } else {
              continue;
            }
          }

        } else if ((headerRow < 0) && !transposed && (rowCnt == dataStartRow)) {
          // default column numbers when header is not found
          StringTokenizer tok = new StringTokenizer(line, delimiters + "\n" + "\r" + "\f");
          int tokCnt = tok.countTokens();
          parameterColumns = new int[tokCnt];
          for (int i = 1; i <= tokCnt; i++) {
            parameterColumns[i - 1] = i;
          }
        }

        // Lines before dataStartRow, including a normal header, add no data.
        if (dataStartRow > rowCnt) {
          continue;
        }
        // A data row reached before any header set the columns ends the read with false; this
        // happens when headerRow lies after dataStartRow and no names were requested.
        if (!transposed && parameterColumns == null) {
          return false;
        }

        // StringTokenizer ignores empty cells in csv files,
        // so insert a space to handle as delimiter
        if (delimiters.equals(",")) {
          // StringTokenizer skips empty fields, so a,,b becomes a, ,b and the empty cell yields a
          // one-space token; the loop repeats because a,,,b needs two insertions.
          int idx = line.indexOf(",,");
          while (idx > -1) {
            line = line.replaceFirst(",,", ", ,");
            idx = line.indexOf(",,");
          }
        }
        StringTokenizer st = new StringTokenizer(line, delimiters + "\n" + "\r" + "\f");

        if (colCnt == -1) {
          // first data row
          colCnt = st.countTokens() - dataStartCol + 1;
          if (colCnt == 0) {
            colCnt = -1;
            continue;
          }
          // Keeps only selected columns within 1..colCnt, in order, reporting each out-of-range
          // number once; e.g. with colCnt 3, columns {2, 5, 3} become {2, 3}.
          if (!transposed) {
            // ensure no parameterColumns exceed number of data columns
            String s = "";
            ArrayList<String> pCols = new ArrayList();
            ArrayList<String> badPCols = new ArrayList();
            for (int i = 0; i < parameterColumns.length; i++) {
              if ((parameterColumns[i] < 1) || (parameterColumns[i] > colCnt)) {
                if (!badPCols.contains(Integer.toString(parameterColumns[i]))) {
                  badPCols.add(Integer.toString(parameterColumns[i]));
                  s += "\n" + parameterNames.get(i) + " (" + parameterColumns[i] + ")";
                }
              } else {
                pCols.add(Integer.toString(parameterColumns[i]));
              }
            }
            if (s.length() > 0) {
              if (parentUI != null) {
                String msg = ResMgr.getMessage(CLASS, 0x17794, "The columns specified for the " +
                    "following parameters are\noutside the range of columns in this file (1-{0}).\n" +
                    "These parameters will be ignored.", Integer.toString(colCnt));
                JOptionPane.showMessageDialog(parentUI, msg + s,
                    ResMgr.getMessage(CLASS, 0x12b17, "DataFile Error"), JOptionPane.ERROR_MESSAGE);
              }
              int[] validParameterColumns = new int[pCols.size()];
              for (int i = 0; i < validParameterColumns.length; i++) {
                validParameterColumns[i] = Integer.parseInt(pCols.get(i));
              }
              parameterColumns = validParameterColumns;
            }
          }
        }

        // Sized on the first data row: one vector per selected column, or per name in transposed
        // mode.
        if (vcols == null) {
          if (!transposed) {
            vcols = new Vector[parameterColumns.length];
          } else {
            vcols = new Vector[parameterNames.size()];
          }
          for (int i = 0; i < vcols.length; i++) {
            vcols[i] = new Vector();
          }
        }

        // Skip rows without any tokens
        if (st.countTokens() == 0) {
          continue;
        }

        // checkForQuotes rejoins quoted cells that spaces split; in attribute mode a first cell
        // holding [ after its first character is rejoined with commas until a token ends with ],
        // so x[1 and 2] become x[1,2].
        int i = 0;
        ArrayList<String> array = new ArrayList<String>();
        while (st.hasMoreTokens()) {
          String s = checkForQuotes(st.nextToken(), st);
          if (attributeMode && (i == 0) && (s.indexOf("[") > 0)) {
            while (!s.endsWith("]") && st.hasMoreTokens()) {
              s += ("," + st.nextToken());
            }
          }
          array.add(s);
          i++;
        }
        String[] cols = array.toArray(new String[array.size()]);
        // Outside attribute mode every data row must split into exactly colCnt plus dataStartCol
        // minus 1 tokens; e.g. a 3-column header with dataStartCol 1 requires 3 tokens per row,
        // and any other count aborts the read.
        if (!attributeMode && (cols.length != colCnt + dataStartCol - 1)) {
          throw new SDKException(new IString(CLASS, 0x11764,
              "All rows do not have the same number of columns"));
        }
        if (!transposed) {
          // A 1-based column number indexes the row's tokens; an entry of 0 (a requested name not
          // found) adds nothing, and in attribute mode a row too short for the column contributes
          // <>.
          for (int j = 0; j < parameterColumns.length; j++) {
            if (parameterColumns[j] >= 1) {
                if (attributeMode && cols.length <= parameterColumns[j] - 1) {
                    vcols[j].add("<>");
                } else {
                    vcols[j].add(cols[parameterColumns[j] - 1]);
                }
            }
          }
        } else {
          // Each entry is the position in the names string built by readRowsForNames, which has
          // one entry per file line, so it equals a file row number; the matching row replaces
          // that vector with all its tokens, dropping the leading name when headerRow is set.
          for (int j = 0; j < parameterColumns.length; j++) {
            if (parameterColumns[j] == rowCnt) {
              List list = new ArrayList(Arrays.asList(cols));
              if (headerRow > 0) {
                list.remove(0);
              }
              Vector colValues = new Vector(list);
              vcols[j] = colValues;
              break;
            }
          }
        }
      }
    }
    try {
      reader.close();
    } catch (IOException e) {
      // Can't close file - not much we can do here
    }
    // vcols stays null when no data row was processed, such as a file holding only its header; the
    // read still succeeds with no data arrays.
    if (vcols == null) {
      return true;
    }
    // The first vector's length sets the row count; e.g. 3 selected columns over 10 data rows give
    // a 10 by 3 array.
    int tmpCols = vcols[0].size();
    int tmpRows = vcols.length;

    if (dataType == DATATYPE_STRING) {
      stringData = new String[tmpCols][tmpRows];
    } else {
      doubleData = new double[tmpCols][tmpRows];
    }

    int j = 0;
    for (int i = 0; i < tmpRows; i++) {
      j = 0;
      for (Iterator iter = vcols[i].iterator(); iter.hasNext(); ) {
        String col = (String) iter.next();
        if (dataType == DATATYPE_STRING) {
          stringData[j][i] = col;
        } else {
          // A non-numeric cell, including <>, makes Double.parseDouble throw NumberFormatException
          // out of read.
          doubleData[j][i] = Double.parseDouble(col);
        }
        j++;
      }
    }

    // The header names after the first become attribute names and the first data column the
    // variable names; e.g. header Name Mode Units with row x Input m yields x mapped to Mode Input
    // and Units m.
    if (attributeMode) {
      // firstColNames is the same list object as parameterNames, so removing its first entry edits
      // the header names before parameterNames is replaced.
      ArrayList<String> firstColNames = parameterNames;
      firstColNames.remove(0);
      ArrayList<String> variableNames = new ArrayList();
      String[][] dataColumns = this.getStringDataColumns();

      for (int i = 0; i < dataColumns[0].length; i++) {
          variableNames.add(dataColumns[0][i]);
      }
      this.parameterNames = variableNames;

      for (int i = 0; i < dataColumns[0].length; i++) {
          LinkedHashMap propAndValHash = new LinkedHashMap(); // LinkedHashMap keeps keys in order
          attributes.put(parameterNames.get(i), propAndValHash);
          for (int k = 1; k < dataColumns.length; k++) {
              // A cell is null only where its column collected fewer values than the first column;
              // cells read as <> are stored as the string <>.
              if (dataColumns[k][i] != null) {
                  propAndValHash.put(firstColNames.get(k - 1), dataColumns[k][i]);
              }
          }
      }

    }

    return true;
  }

  /**
   * Converts one sheet into tab-separated lines through the Excel automation classes: a cell
   * containing a space is wrapped in quotes, an empty cell becomes <>, and with trimExtraCells
   * leading and trailing <> cells and tabs are stripped from each row; any failure is wrapped in
   * an SDKException.
   */
  public static String getExcelData(File file, int sheetNumber, boolean trimExtraCells)
    throws SDKException {
    String string = new String();
    try {
      ExcelApplication excelApp = new ExcelApplication(false);
      ExcelWorkbook excelWb = new ExcelWorkbook(file, null, excelApp);
      String[][] wbArray = excelWb.getCellsSnapshot(sheetNumber);

      StringBuffer allCellData = new StringBuffer();

      // wbArray is returned as an array of rows (containing arrays of columns)
      for (int row = 0; row < wbArray.length; row++) {
          // len is the last column index; that cell is handled after the loop so no tab follows
          // it.
          int len = wbArray[row].length - 1;
          StringBuffer stringBuffer = new StringBuffer();
          for (int col = 0; col < len; col++) {
              if (wbArray[row] [col].contains(" ")) {
                  wbArray[row] [col] = "\"" + wbArray[row] [col] + "\"";
              } else if (wbArray[row] [col].length() == 0) {
                  wbArray[row] [col] = "<>";
              }
              stringBuffer.append(wbArray[row] [col] + "\t");
          }

          if (wbArray[row] [len].contains(" ")) {
              wbArray[row] [len] = "\"" + wbArray[row] [len] + "\"";
          } else if (wbArray[row] [len].length() == 0) {
              wbArray[row] [len] = "<>";
          }
          stringBuffer.append(wbArray[row] [len]);

          String rowDataString = stringBuffer.toString();
          // E.g. a row of cells <>, <>, a, <> becomes a: leading <> plus tab pairs go first, then
          // trailing <> and tabs are removed one at a time.
          if (trimExtraCells) {
              while (rowDataString.startsWith("<>\t")) {
                rowDataString = rowDataString.replaceFirst("<>\t", "");
              }
              while (rowDataString.endsWith("<>") || rowDataString.endsWith("\t")) {
                if (rowDataString.endsWith("<>")) {
                  rowDataString = rowDataString.substring(0, rowDataString.length() - 2);
                } else {
                  rowDataString = rowDataString.substring(0, rowDataString.length() - 1);
                }
              }
          }
          allCellData.append(rowDataString + "\n");
      }

      string = allCellData.toString();
      excelWb.closeWorkbook(true);
      excelWb.quit();
      ExcelApplication.releaseExcel(true);
    } catch (Exception e) {
      throw new SDKException(e, new IString(CLASS, 0x1255e, "Error parsing Excel file"));
    }

    return string;
  }

  /**
   * Replaces special separator characters with spaces; returns null if the
   * line contains characters indicating a binary file.
   */
  private String validate(String line) {

    // Scans from the last character back; an undefined character, or one whose category is not a
    // letter, mark, number, punctuation, symbol or separator, nulls the whole line, so a NUL
    // character rejects it while a tab passes as whitespace.
    int idx = line.length();
    while (--idx >= 0) {
      char c = line.charAt(idx);
      if (!Character.isDefined(c)) {
        line = null;
        break;
      } else if (!Character.isWhitespace(c) && (c != '<') && (c != '>')) {
        switch (Character.getType(c)) {
          case Character.UPPERCASE_LETTER:
          case Character.LOWERCASE_LETTER:
          case Character.TITLECASE_LETTER:
          case Character.MODIFIER_LETTER:
          case Character.OTHER_LETTER:
          case Character.NON_SPACING_MARK:
          case Character.ENCLOSING_MARK:
          case Character.COMBINING_SPACING_MARK:
          case Character.DECIMAL_DIGIT_NUMBER:
          case Character.LETTER_NUMBER:
          case Character.OTHER_NUMBER:
          case Character.DASH_PUNCTUATION:
          case Character.START_PUNCTUATION:
          case Character.END_PUNCTUATION:
          case Character.CONNECTOR_PUNCTUATION:
          case Character.OTHER_PUNCTUATION:
          case Character.MATH_SYMBOL:
          case Character.CURRENCY_SYMBOL:
          case Character.MODIFIER_SYMBOL:
          case Character.OTHER_SYMBOL:
          case Character.INITIAL_QUOTE_PUNCTUATION:
          case Character.FINAL_QUOTE_PUNCTUATION:
              continue;
          case Character.SPACE_SEPARATOR:
          case Character.LINE_SEPARATOR:
          case Character.PARAGRAPH_SEPARATOR:
              // Only separators that isWhitespace rejects, such as the no-break space, reach here,
              // and every occurrence in the line is replaced by a plain space.
              if (c != ' ') {
                // Replace the offending characters with a space
                line = line.replace(c, ' ');
              }
              continue;
        }
        line = null;
        break;
      }
    }

    return line;
  }


  ///////////////////////////////////////////////
  // writing methods
  ///////////////////////////////////////////////

  /**
   * Write all parameters plus attributes to file, attributes are determined
   * by parameter(s) with all attributes that have set.
   *
   * @throws SDKException
   */
  public void write() throws SDKException {
    // Delegates with null; the list argument is not read by the called method.
    write(null);
  }

  /**
   * Writes the parameters set by setParametersToWrite plus their attributes to file.
   * The written attributes are those set on at least one of the parameters.
   *
   * @param names - not used
   * @throws SDKException
   */
  public void write(List<String> names) throws SDKException {
    // Nothing is written for an empty list.
    if (parametersToWrite.size() == 0) {
      return;
    }
    // Fixed orders for general and problem-info attributes; output columns follow these orders
    // whichever variable first added an attribute.
    String[] gp_attribArray = new String[]{"Display Name", "Mode", "Type", "Structure",
        "Value", "Units", "Limits", "Description"};
    String[] pi_attribArray = new String[]{"Lower", "Upper", "Objective", "Target"};

    // Get list of attributes to write
    try {
      // Each flattened reference becomes one output row and is also checked for the attributes it
      // carries.
      List<VariableReference> varRefs =
          VariableUtil.flattenVariableCollectionToVariableReferenceList(parametersToWrite, true);

      // Keys record which attributes at least one reference has: Mode, Type, Value and Structure
      // for every reference, the rest only when some variable has a description, a display name
      // differing from its name, a non-unitless unit type, a limit type or the matching
      // problem-info attribute.
      LinkedHashMap attribsToPrint = new LinkedHashMap();  // LinkedHashMap keeps keys in order
      for (VariableReference vr : varRefs) {
        Variable var = vr.getElementVariable();
        attribsToPrint.put("Mode", ResMgr.getMessage(CLASS, 0x37d6, "Mode"));
        attribsToPrint.put("Type", ResMgr.getMessage(CLASS, 0x10b7b, "Type"));
        attribsToPrint.put("Value", ResMgr.getMessage(CLASS, 0x753, "Value"));
        attribsToPrint.put("Structure", ResMgr.getMessage(CLASS, 0x72a8, "Structure"));
        if (var.getDescription() != null && var.getDescription().length() > 0) {
          attribsToPrint.put("Description", ResMgr.getMessage(CLASS, 0x9d85, "Description"));
        }
        if (!var.getDisplayName().equals(var.getName())) {
          attribsToPrint.put("Display Name", ResMgr.getMessage(CLASS, 0x180fa, "Display Name"));
        }
        if (!var.getUnitType().equals("com.elranex.unit.defaults.unitless.Unitless")) {
          attribsToPrint.put("Units", ResMgr.getMessage(CLASS, 0x9aa1, "Units"));
        }
        if (var.getLimitType() != null) {
          attribsToPrint.put("Limits", ResMgr.getMessage(CLASS, 0x1e73, "Limits"));
        }

        ProblemInfo pi = var.getProblemInfo();
        if (pi != null && !pi.isEmpty()) {
          // Indices 0 to 3 pair with Lower, Upper, Objective and Target in pi_attribArray.
          if (pi.hasAttribute(0)) {
            attribsToPrint.put(pi_attribArray[0], ResMgr.getMessage(CLASS, 0x17def, "Lower"));
          }
          if (pi.hasAttribute(1)) {
            attribsToPrint.put(pi_attribArray[1], ResMgr.getMessage(CLASS, 0x15b4f, "Upper"));
          }
          if (pi.hasAttribute(2)) {
            attribsToPrint.put(pi_attribArray[2], ResMgr.getMessage(CLASS, 0xd491, "Objective"));
          }
          if (pi.hasAttribute(3)) {
            attribsToPrint.put(pi_attribArray[3], ResMgr.getMessage(CLASS, 0xddca, "Target"));
          }
        }
      }

      // E.g. if the keys are Mode, Type, Value, Structure and Units, the header order becomes
      // Mode, Type, Structure, Value, Units.
      ArrayList attribsList = new ArrayList();
      for (int i = 0; i < gp_attribArray.length; i++) {
        if (attribsToPrint.containsKey(gp_attribArray[i])) {
          attribsList.add(gp_attribArray[i]);
        }
      }
      for (int i = 0; i < pi_attribArray.length; i++) {
        if (attribsToPrint.containsKey(pi_attribArray[i])) {
          attribsList.add(pi_attribArray[i]);
        }
      }

      // Get attributes of all parameters being written

      ArrayList parametersToWrite = new ArrayList();
      HashMap vals = new LinkedHashMap();  // LinkedHashMap keeps keys in order
      // The local name list shadows the field of the same name; vals maps each full path name to
      // its attribute values in insertion order.
      for (VariableReference vr : varRefs) {
          ProblemInfo pi = vr.getProblemInfo();
          parametersToWrite.add(vr.getFullPathName());
          LinkedHashMap valsTemp = new LinkedHashMap();  // LinkedHashMap keeps keys in order
          vals.put(vr.getFullPathName(), valsTemp);
          for (int i = 0; i < gp_attribArray.length; i++) {
              if (attribsToPrint.containsKey(gp_attribArray[i])) {
                  String attrib = gp_attribArray[i];
                  String str = getGeneralAttribute(vr, attrib);
                  // <> means unset, so the attribute is left out and the three-argument write
                  // prints <> for it.
                  if (!str.equals("<>")) {
                      valsTemp.put(gp_attribArray[i], str);
                  }
              }
          }
          for (int i = 0; i < pi_attribArray.length; i++) {
              if (attribsToPrint.containsKey(pi_attribArray[i])) {
                  String attrib = pi_attribArray[i];
                  String str = null;
                  if (pi != null) {
                      if (attrib.equalsIgnoreCase("objective")) {
                          // Objective codes 1, 2 and 3 become minimize, maximize and target; any
                          // other code leaves str null and the attribute omitted.
                          switch (pi.getObjectiveType()) {
                              case 1:
                                  str = "minimize";
                                      break;
                              case 2:
                                  str = "maximize";
                                  break;
                              case 3:
                                  str = "target";
                                  break;
                              default:
                                  // unknown objective type
                                  break;
                          }
                      } else {
                          // The other problem-info attributes are read by their names.
                          str = pi.getAttributeValueAsString(pi_attribArray[i]);
                      }
                  }
                  if (str != null) {
                      valsTemp.put(pi_attribArray[i], str);
                  }
              }
          }
      }
      // The written file, if any, is produced by this call.
      write(parametersToWrite, attribsList, vals);
    } catch (Exception e) {
      throw new SDKException(e, "Error writing parameter information to file");
    }
  }

  /**
   * Write parameters plus attributes as tab separated text, and to the file if one is set.
   *
   * @param parametersToWrite - list of all parameter names to write out
   * @param attribsToWrite - list of all attrib names to write out
   * @param vals - formatted as a HashMap of HashMaps, parameter name to attribute name to value
   * @return the written text
   * @throws SDKException
   */
  public String write(List<String> parametersToWrite, List<String> attribsToWrite, HashMap vals)
                                                               throws SDKException {
    // Builds a Name header plus attribute names, then one row per name, all tab-separated, with
    // missing attributes as <>; e.g. names [x] and attributes [Mode, Units] with only Mode set to
    // Input give the rows Name Mode Units and x Input <>. An empty name list still writes empty
    // text to a set file.
    String attribVals = "";
    try {
        if (parametersToWrite.size() > 0) {

            StringBuffer buffer = new StringBuffer();
            buffer.append("Name");
            for (int i = 0; i < attribsToWrite.size(); i++) {
                String attrib = attribsToWrite.get(i);
                if (attrib.contains(" ")) attrib = "\"" + attrib + "\"";
                buffer.append("\t" + attrib);
            }
            buffer.append("\n");
            for (String paramName : parametersToWrite) {
                buffer.append(paramName.contains(" ") ? "\"" + paramName + "\"" : paramName);
                // A name missing from vals gets a row holding only the name, shorter than the
                // header.
                if (vals.containsKey(paramName)) {
                    HashMap valsTemp = (HashMap) vals.get(paramName);
                    for (int i = 0; i < attribsToWrite.size(); i++) {
                        String s = "<>";
                        if (valsTemp.containsKey(attribsToWrite.get(i))) {
                            s = (String) valsTemp.get(attribsToWrite.get(i));
                            // Quotes let checkForQuotes rejoin the value on reading; an empty
                            // value becomes a pair of quotes so it still fills a cell and reads
                            // back as an empty string.
                            if (s.contains(" ") || s.equals("")) s = "\"" + s + "\"";
                        }
                        buffer.append("\t" + s);
                    }
                }
                buffer.append("\n");
            }
            attribVals = buffer.toString();
        }

        if (file != null) writeToFile(file, attribVals, "\t");
    } catch (Exception e) {
      throw new SDKException(e, new IString(CLASS, 0xa805,
          "Error writing parameter information to file"));
    }

    return attribVals;
  }

  /**
   * Writes plain text unless the name has an Excel extension; then each line is split on delim
   * into cells, <> cells become blank, and the cells are put on a sheet named Parameters in a
   * workbook built on a temporary .xls file and saved under the target path. Excel is released in
   * the finally block whether or not writing succeeded.
   */
  public static void writeToFile(File file, String data, String delim) throws IOException, SDKException {
    // Write data as plain text, or as a worksheet for Excel files
    boolean writeToExcel = false;
    if (MSOfficeUtil.isExcelExtension(IOUtil.extractFileExtensionPart(file.getName()))) {
        writeToExcel = true;
    }
    if (!writeToExcel) {
        FileWriter w = new FileWriter(file);
        w.write(data);
        w.close();
    } else {
        StringTokenizer st1 = new StringTokenizer(data, "\n");
        int rowCnt = st1.countTokens();
        ArrayList rows = new ArrayList();
        int maxColCnt = 0;
        for (int i = 0; i < rowCnt; i++) {
            String rowString = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(rowString, delim);
            int colCnt = st2.countTokens();
            ArrayList row = new ArrayList();
            for (int j = 0; j < colCnt; j++) {
                row.add(st2.nextToken());
            }
            // in case there is a blank top left cell
            if (rowString.startsWith("\t")) {
                // StringTokenizer drops a leading empty field, so <> is put in front to keep
                // columns aligned; it becomes a blank cell below.
                row.add(0, "<>");
                colCnt++;
            }
            rows.add(row);
            if (colCnt > maxColCnt) maxColCnt = colCnt;
        }
        // Sized to the widest row; shorter rows leave null cells at their right.
        String[][] cells = new String[rowCnt][maxColCnt];
        for (int i = 0; i < rowCnt; i++) {
            ArrayList row = (ArrayList) rows.get(i);
            String rowData = "";
            for (int j = 0; j < row.size(); j++) {
                String cellData = (String) row.get(j);
                if (cellData.equals("<>")) cellData = "";
                cells[i][j] = cellData;
            }
        }
        try {
            ExcelApplication exlApp = new ExcelApplication(false);
            File fileExel = IOUtil.createUniqueLocalTempFile("ParameterExport", "xls");
            exlApp.setVisible(true);
            ExcelWorkbook excelWb = new ExcelWorkbook(fileExel, null, exlApp);
            excelWb.setSheetName(1, "Parameters");
            excelWb.setCellValues("Parameters", "A1", cells);
            // The target path is written only by this copy; the workbook itself stays on the
            // temporary file.
            excelWb.saveCopyAs(file.getAbsolutePath());
            excelWb.closeWorkbook(true);
            excelWb.quit();
        } catch (Exception e) {
            throw new SDKException(e, new IString(CLASS, 0xcc97, "Error writing data to Excel file"));
        } finally {
             ExcelApplication.releaseExcel(true);
        }
    }
  }

  /*
   * Extracts an attribute of vr specified by the 'attrib' name. This should only
   * be used on general parameter attributes, not problem_info.
   * If the specified value is not set for the variable, it will return "<>".
   */
  private String getGeneralAttribute(VariableReference vr, String attrib) throws VariableException {
    // Returns <> when the attribute is unset or unknown, which write treats as absent: Value only
    // for a structure code of 1 whose value can be read, Description only when non-blank, Display
    // Name only when it differs from the name, Units only for a non-unitless type; Mode, Type and
    // Structure always get a description.
    String attribVal = "";
    Variable var = vr.getElementVariable();
    if(attrib.equalsIgnoreCase("mode")) {
      return VariableUtil.getModeDesc(var.getMode());
    } else if(attrib.equalsIgnoreCase("type")) {
      return VariableUtil.getTypeDesc(var.getType());
    } else if(attrib.equalsIgnoreCase("value")) {
        // Just get the attribute as a string
        try {
            if (vr.getStructure() != 1) {
                return "<>";
            } else {
                attribVal = vr.getValueObj().getAsString();
            }
        } catch (VariableException ve) {
            attribVal = "<>";
        }
    }else if(attrib.equalsIgnoreCase("structure")) {
      attribVal = VariableUtil.getStructDesc(var.getStructure());
    } else if(attrib.equalsIgnoreCase("description")) {
      attribVal = var.getDescription();
      if(attribVal == null || attribVal.trim().length() == 0){
          attribVal = "<>";
      }
    } else if(attrib.equalsIgnoreCase("display name")) {
      attribVal = var.getDisplayName();
      if (attribVal.equals(var.getName())) {
          attribVal = "<>";
      }
    } else if (attrib.equalsIgnoreCase("units")) {
  	  attribVal = "<>";
      if (!var.getUnitType().equals("com.elranex.unit.defaults.unitless.Unitless")) {
          // Units and Limits cast the variable to ScalarVariable.
          attribVal = ((ScalarVariable) var).getUnit().getTypeName();
      }
    }else if(attrib.equalsIgnoreCase("limits")) {
      attribVal = ((ScalarVariable) var).getLimit().getAsString().trim();
      if(attribVal.length() > 0){
          if(((ScalarVariable) var).getLimit().getCategory() == 2) {
              // For limit category 2 the greater-or-equal and less-or-equal signs are replaced by
              // the ASCII pairs >= and <=.
              attribVal = attribVal.replaceAll("\u2265", ">=").replaceAll("\u2264", "<=");
          }
      } else {
          attribVal = "<>";
      }
    } else {
      attribVal = "<>";
    }

    return attribVal;
  }

  /*
   * Specifies the row in which to find the header. Default is -1 (no header row)
   */
  public void setHeaderRow(int i) {
    // Only a positive value selects a header; a negative value makes read number every column of
    // the data start row, while 0 does neither, so read returns false unless names were requested.
    headerRow = i;
  }

  /*
   * Specifies the row in which to read data. Default is 1
   */
  public void setDataStartRow(int i) {
    // Rows before it, including a header, add no data; in transposed mode the first name is read
    // from this row.
    dataStartRow = i;
  }

  /*
   * Specifies the column in which to begin reading data. Default is 1
   */
  public void setDataStartCol(int i) {
    // findParameters skips header tokens before this column, but data rows must still contain
    // them, since their token count includes them.
    dataStartCol = i;
  }

  /**
   * For data file with one parameter per row, the name first and its
   * data across the row, instead of one parameter per column.
   */
  public void setTransposed(boolean b) {
    // readRowsForNames opens file directly, so transposed reading needs a file rather than
    // content; the file is then scanned once for names and once for data.
    transposed = b;
  }

  /**
   * read then forces string data and header row 1 and fills the map returned by getAttributes.
   */
  public void setAttributeMode(boolean b) {
      attributeMode = b;
  }

  /**
   * Returns the internal map itself, empty until an attribute-mode read.
   */
  public HashMap<String, HashMap<String, String>> getAttributes() {
      return attributes;
  }

  /*
   * Specifies characters that separate a parameter name from its value(s) in the data file
   */
  public void setDelimiters(String delim) {
    // Exactly a comma turns on the empty-cell handling in read.
    delimiters = delim;
  }

  /*
   * Returns all names of parameter found in the data file
   */
  public Collection<String> getParameterNames() {
    // Returns the internal list, which a later read may replace.
    return parameterNames;
  }

  /*
   * Specifies parameter names to read. All parameters in data file are read if none are specified
   */
  public void setParametersToRead(ArrayList<String> params) {
    // Must be set before read; the list is kept as given, and its order fixes the order of
    // parameterColumns and of the data columns.
    parametersToFind = params;
  }

  /*
   * Specifies parameter names to write
   */
  public void setParametersToWrite(List<DtVariable> params) {
    // An empty list makes the no-argument write return without writing anything.
    parametersToWrite = params;
  }

  /**
   * Ignored in attribute mode, which forces strings.
   */
  public void setDataType(int i) {
      dataType = i;
  }

  /**
   * Null until a read collects data, and only the array matching dataType is filled.
   */
  public String[][] getDataAsString() {
      return stringData;
  }

  public double[][] getDataAsDouble() {
      return doubleData;
  }

  public double[][] getDoubleDataColumns() {
      if (getDataAsDouble() == null) {
          return null;
      }
      // Swaps rows and columns so each row holds one parameter; e.g. a 10 by 3 array becomes 3 by
      // 10, with the width taken from the first row.
      double[][] doubleDataColumns = new double[doubleData[0].length][doubleData.length];
    for (int i = 0; i < doubleData.length; i++) {
        for (int j = 0; j < doubleData[i].length; j++) {
            doubleDataColumns[j][i] = doubleData[i][j];
        }
    }
    return doubleDataColumns;
}

  public String[][] getStringDataColumns() {
      if (getDataAsString() == null) {
          return null;
      }
      // Same transpose as the double version; attribute mode uses it so row 0 is the first
      // selected column.
      String[][] stringDataColumns = new String[stringData[0].length][stringData.length];
    for (int i = 0; i < stringData.length; i++) {
        for (int j = 0; j < stringData[i].length; j++) {
            stringDataColumns[j][i] = stringData[i][j];
        }
    }
    return stringDataColumns;
  }

  /////////////////////////////////////////////////////
  // Private utility methods

  private ArrayList<String> findParameters(String line, boolean namesOnly) throws SDKException {
    // if names contain array indices such as [1,2], skip comma delimiting
    String currentDelims = delimiters;
    // If comma is a delimiter and the line holds an index pair such as [1,2, commas are dropped
    // from the delimiters for this line, so a name like x[1,2] stays whole.
    if ((delimiters.indexOf(",") > -1) &&
        !line.replaceAll("\\[\\s*\\d+\\s*,\\s*\\d+\\s*", "BAD").equals(line)) {
      currentDelims = currentDelims.replaceAll(",", "");
    }

    StringTokenizer st = new StringTokenizer(line, currentDelims + "\n" + "\r" + "\f");
    // Skipped tokens are still counted, so stored numbers are absolute file columns; e.g.
    // dataStartCol 2 and header id a b give a 2 and b 3.
    int colCnt = 1;
    // Reset so it counts the quoted joins of this line only.
    minusColCnt = 0;
    if (parametersToFind == null) {
      parameterNames = new ArrayList<String>();
    }
    ArrayList parametersFound = new ArrayList();
    IntegerArrayList columnNumbers = new IntegerArrayList();
    while (st.hasMoreTokens()) {
      String name = st.nextToken();
      name = checkForQuotes(name, st);

      if (colCnt < dataStartCol) {
          colCnt++;
          continue;
      }
      if (parametersToFind != null) {
        // indexOf finds the first requested match; a header that repeats a name overwrites its
        // column with the later one and lists it in found twice.
        int idx = parametersToFind.indexOf(name);
        if (idx > -1) {
          parameterColumns[idx] = colCnt;
          parametersFound.add(name);
        }
      } else { // grab everything in header
        if (colCnt < dataStartCol) {
          continue;
        }
        parameterNames.add(name);
        parametersFound.add(name);
        // With no stored columns, numbers are collected and turned into parameterColumns below;
        // otherwise the existing array is filled at offset colCnt minus dataStartCol.
        if (parameterColumns == null) {
          columnNumbers.add(colCnt);
        } else {
          parameterColumns[colCnt - dataStartCol] = colCnt;
        }
      }

      colCnt++;
    }
    if (parameterColumns == null) {
      parameterColumns = columnNumbers.toArray();
    }
    return parametersFound;
  }

  /**
   * Check for one or more leading quote in the token and read subsequent tokens
   * until matching quote is found.
   */
  private String checkForQuotes(String token, StringTokenizer st) throws SDKException {
    // A token starting with a quote is joined with the following tokens, separated by single
    // spaces, until one ends with a quote; e.g. quote-a and b-quote give a b, and each joined
    // token adds 1 to minusColCnt. Running out of tokens throws SDKException.
    String parameterName = token;
    if (parameterName.startsWith("\"")) {
      while (!parameterName.endsWith("\"") && st.hasMoreTokens()) {
        parameterName += (" " + st.nextToken());
        minusColCnt++;
      }
      if (!parameterName.endsWith("\"")) {
        throw new SDKException(new IString(CLASS, 0xe6da,
            "Unmatched quotes found starting with {0}", token));
      } else {
        parameterName = parameterName.substring(1, parameterName.length() - 1);
      }
    }
    return parameterName;
  }

  /**
   * Reads parameter names from the first token of each row of the file,
   * starting at the given row.
   */
  private ArrayList<String> readRowsForNames(int row) throws SDKException {
    // Builds one space-separated string with an entry per file line: the first token of each line
    // from row on, re-quoted when it was quoted with spaces, and EmptyRow for earlier or blank
    // lines, so findParameters numbers each name by its file row.
    ArrayList nameList = new ArrayList();
    BufferedReader reader = null;

    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      String parameterRow = reader.readLine();
      StringBuffer allParamNamesRow = new StringBuffer();
      int rowCnt = 1;
      int colCnt = 0;
      while (parameterRow != null) {
        try {
        if ((rowCnt >= row) && (parameterRow.trim().length() > 0)) {
          StringTokenizer st = new StringTokenizer(parameterRow, delimiters + "\n" + "\r" + "\f");
          String name = st.nextToken();
          int origColCnt = st.countTokens();
          String tmpName = name;
          String checkedName = checkForQuotes(tmpName, st);
          if (!checkedName.equals(tmpName)) {
            name = "\"" + checkedName + "\"";
            if (rowCnt == row) {
              // Records how many extra tokens the quoted name on the starting row used, for read's
              // column count.
              colCnt = origColCnt - st.countTokens();
            }
          }
          allParamNamesRow.append(name + " ");
        } else {
          allParamNamesRow.append("EmptyRow ");
        }
        parameterRow = reader.readLine();

        rowCnt++;
        } catch (IOException e) {
          parameterRow = null;
          break;
        }
      }

      nameList = findParameters(allParamNamesRow.toString(), true);

      // Set after findParameters, which resets minusColCnt, so read sees the starting row's count.
      minusColCnt = colCnt;

      reader.close();

    } catch (IOException e) {
        throw new SDKException(e, new IString(CLASS, 0x1136d, "Error reading file for names"));
    }

    return nameList;
  }

  /**
   * Runs an attribute-mode read of a fixed local path and prints any SDKException; the results are
   * not printed.
   */
  public static void main(String[] args) {
    try {
      File fd = new File("c:\\attributesFile.txt");
      ParametersDataFile dataFile = new ParametersDataFile(fd);
      dataFile.setAttributeMode(true);
      dataFile.read();
    } catch (SDKException e) {
      e.printStackTrace();
    }
  }
}
