package com.elranex.common.mstools.utils;

import com.elranex.common.Util;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.ParametersDataFile;
import com.elranex.common.mstools.excel.ExcelApplication;
import com.elranex.common.mstools.word.WordApplication;
import com.elranex.common.utils.IntegerArrayList;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.registry.RegistryKey;

import java.awt.Color;

/**
 * Common Utilities for the Excel and Word classes
 */
public class MSOfficeUtil
{
    //**************************************************************
    // Data
    //**************************************************************
    private static final transient Class<MSOfficeUtil> CLASS = MSOfficeUtil.class;
    
    // Ver 14.0 is 2010
    public static final String OFFICE_VERSION_2010 = "14.0";

    // Ver 12.0 is 2007
    public static final String OFFICE_VERSION_2007 = "12.0";
    
    // Ver 11.0 is 2003
    public static final String OFFICE_VERSION_2003 = "11.0";
    
    // Ver 10.0 is XP
    public static final String OFFICE_VERSION_XP = "10.0";
    
    // Ver 9.0 is 2000
    public static final String OFFICE_VERSION_2000 = "9.0";
    
    // Ver 8.0 is 97
    public static final String OFFICE_VERSION_97 = "8.0";
    
    // Office version not found
    public static final String OFFICE_VERSION_UNKNOWN = "Unknown";

    // Word extensions
    public static final String WORD_EXT_OLD = "doc";
    /**
     * A file counts as Word only if its extension is in WORD_EXT; add any new extension there as
     * well.
     */
    public static final String WORD_EXT_STANDARD = "docx";
    public static final String WORD_EXT_MACRO = "docm";
    public static final String WORD_EXT_TEMPLATE = "dotx";
    public static final String WORD_EXT_TEMPLATE_MACRO = "dotm";
    
    // Excel extensions
    public static final String EXCEL_EXT_OLD = "xls";
    /**
     * A file counts as Excel only if its extension is in EXCEL_EXT; add any new extension there as
     * well.
     */
    public static final String EXCEL_EXT_STANDARD = "xlsx";
    public static final String EXCEL_EXT_MACRO = "xlsm";
    public static final String EXCEL_EXT_BINARY = "xlsb";
    public static final String EXCEL_EXT_TEMPLATE = "xltx";
    public static final String EXCEL_EXT_TEMPLATE_MACRO = "xltm";
    public static final String EXCEL_EXT_ADD_IN = "xlam";

    // Lists with all the recognized extensions
    public static final String[] WORD_EXT = { WORD_EXT_OLD, WORD_EXT_STANDARD, WORD_EXT_MACRO,
    WORD_EXT_TEMPLATE, WORD_EXT_TEMPLATE_MACRO };
    public static final String[] EXCEL_EXT = { EXCEL_EXT_OLD, EXCEL_EXT_STANDARD, EXCEL_EXT_MACRO,
    EXCEL_EXT_BINARY, EXCEL_EXT_TEMPLATE, EXCEL_EXT_TEMPLATE_MACRO, EXCEL_EXT_ADD_IN };
    
    // Excel max columns and rows
    public static final int MAX_EXCEL_COL = 16383;
    /**
     * These limits are zero-based maximum indexes, one less than the sheet's 16384 columns and
     * 1048576 rows.
     */
    public static final int MAX_EXCEL_ROW = 1048575;
    
    // Excel legacy (2003) max columns and rows
    public static final int MAX_EXCEL_COL_LEGACY = 255;
    /**
     * Also zero-based: 256 columns and 65535 rows.
     */
    public static final int MAX_EXCEL_ROW_LEGACY = 65534;
    
    // regKey constants for determining if Office is installed.
    private static final String REG_OFFICE = "Software\\Microsoft\\Office\\";
    /**
     * This path is checked as well so that 32-bit Office is found on 64-bit Windows.
     */
    private static final String REG_OFFICE_WOW = "SOFTWARE\\Wow6432Node\\Microsoft\\Office\\";
    private static final String REG_EXCEL = "\\Excel";
    private static final String REG_WORD = "\\Word"; 

    /**
     * These are null until first read; "Unknown" is cached after a failed lookup, so a later
     * install is not seen until restart.
     */
    private static String wordVersion = null;
    private static String excelVersion = null;

    // Whether the version has already been read from the application itself.
    // If checked once already, do not check or create a window
    // for the same application again.
    private static boolean wordVersionVerified = false;
    /**
     * Once true, the version is never read again from the running application, even if that read
     * failed.
     */
    private static boolean excelVersionVerified = false;

    //**************************************************************
    // Static Methods
    //**************************************************************
    
    /**
     * If Word is installed, get its version number from the registry.
     * @return version number
     */
    public static String getWordVersionFromRegistry()
    {
        // Double-checked locking on a field that is not volatile; the cached value is an immutable
        // String constant.
        if (wordVersion == null)
        {
            synchronized(MSOfficeUtil.class)
            {
                if (wordVersion == null)
                {
                    // The result is built in a local and published only once the registry checks
                    // are done.
                    String version = OFFICE_VERSION_UNKNOWN;
                
                    // If this code is invoked on a non-Windows platform, return immediately to avoid
                    // an UnsatisfiedLinkError.
                    if (!Util.isWindowsPlatform())
                    {
                        wordVersion = version;
                        return wordVersion;
                    }
                
                    // Newest versions are checked first, so the highest installed version wins;
                    // versions newer than 14.0 report "Unknown".
                    if (hasKey(OFFICE_VERSION_2010, REG_WORD)) version = OFFICE_VERSION_2010;
                    else if (hasKey(OFFICE_VERSION_2007, REG_WORD)) version = OFFICE_VERSION_2007;
                    else if (hasKey(OFFICE_VERSION_2003, REG_WORD)) version = OFFICE_VERSION_2003;
                    else if (hasKey(OFFICE_VERSION_XP, REG_WORD)) version = OFFICE_VERSION_XP;
                    else if (hasKey(OFFICE_VERSION_2000, REG_WORD)) version = OFFICE_VERSION_2000;
                    else if (hasKey(OFFICE_VERSION_97, REG_WORD)) version = OFFICE_VERSION_97;
                    wordVersion = version;
                }
            }
        }
        
        return wordVersion;
    }

    /**
     * If Excel is installed, get its version number from the registry.
     * @return version number
     */
    public static String getExcelVersionFromRegistry()
    {
        if (excelVersion == null)
        {
            synchronized(MSOfficeUtil.class)
            {
                if (excelVersion == null)
                {
                    String version = OFFICE_VERSION_UNKNOWN;
                
                    // If this code is invoked on a non-Windows platform, return immediately to avoid
                    // an UnsatisfiedLinkError.
                    if (!Util.isWindowsPlatform())
                    {
                        excelVersion = version;
                        return excelVersion;
                    }
                
                    // Same newest-first order as the Word lookup.
                    if (hasKey(OFFICE_VERSION_2010, REG_EXCEL)) version = OFFICE_VERSION_2010;
                    else if (hasKey(OFFICE_VERSION_2007, REG_EXCEL)) version = OFFICE_VERSION_2007;
                    else if (hasKey(OFFICE_VERSION_2003, REG_EXCEL)) version = OFFICE_VERSION_2003;
                    else if (hasKey(OFFICE_VERSION_XP, REG_EXCEL)) version = OFFICE_VERSION_XP;
                    else if (hasKey(OFFICE_VERSION_2000, REG_EXCEL)) version = OFFICE_VERSION_2000;
                    else if (hasKey(OFFICE_VERSION_97, REG_EXCEL)) version = OFFICE_VERSION_97;
                    excelVersion = version;
                }
            }
        }
        
        return excelVersion; 
    }

    /**
     * If Word is installed, start Word to get its version number.
     * @return version number
     */
    public static String getVersionFromWord()
    {
        if (!wordVersionVerified)
        {
            synchronized (MSOfficeUtil.class)
            {
                if (!wordVersionVerified)
                {
                    try
                    {
                        // This starts a hidden Word instance and overwrites any version taken from
                        // the registry.
                        WordApplication word = new WordApplication(false);
                        word.setVisible(new Boolean(false));
                        wordVersion = word.getVersion();
                        word.quit();
                    } 
                    catch (Throwable e)
                    {
                        // ignore anything and return "Unknown"
                        wordVersion = OFFICE_VERSION_UNKNOWN;
                    }
                    finally
                    {
                        // Runs even on failure, so the COM resources are freed and the application
                        // is never launched a second time.
                        WordApplication.releaseWord();
                        wordVersionVerified = true;
                    } // end finally
                }
            }
        }

        return wordVersion;
    }

    /**
     * If Excel is installed, start Excel to get its version number.
     * @return version number
     */
    public static String getVersionFromExcel()
    {
        if (!excelVersionVerified)
        {
            synchronized (MSOfficeUtil.class)
            {
                if (!excelVersionVerified)
                {
                    try
                    {
                        // Same approach as getVersionFromWord, using a hidden Excel instance.
                        ExcelApplication excel = new ExcelApplication(false);
                        excel.setVisible(new Boolean(false));
                        excelVersion = excel.getVersion();
                        excel.quit();
                    } 
                    catch (Throwable e)
                    {
                        // ignore anything and return "Unknown"
                        excelVersion = OFFICE_VERSION_UNKNOWN;
                    }
                    finally
                    {
                        ExcelApplication.releaseExcel();
                        excelVersionVerified = true;
                    }
                }
            }
        }
        
        return excelVersion;
    }
    /**
     * Return the correct Word extension for the specified version of Word
     * @param wordVersion string storing the version of Word
     * @return the correct Word extension
     */
    public static String getWordExtension(String wordVersion)
    {
        String ext;
        
        // Only 12.0 and 14.0 map to the Open XML format; every other value, including "Unknown",
        // gets the older extension.
        if (OFFICE_VERSION_2007.equals(wordVersion) || OFFICE_VERSION_2010.equals(wordVersion))
        {
            ext = "." + WORD_EXT_STANDARD;
        }
        else
        {
            ext = "." + WORD_EXT_OLD;
        }
        
        return ext;
    }

    /**
     * Return the correct Excel extension for the specified version of Excel
     * @param excelVersion string storing the version of Excel
     * @return the correct Excel extension
     */
    public static String getExcelExtension(String excelVersion)
    {
        String ext;
        
        if (OFFICE_VERSION_2007.equals(excelVersion) || OFFICE_VERSION_2010.equals(excelVersion))
        {
            ext = "." + EXCEL_EXT_STANDARD;
        }
        else
        {
            ext = "." + EXCEL_EXT_OLD;
        }
        
        return ext;
    }

    public static boolean isWordExtension(String ext)
    {
        // Unlike isExcelExtension, a null argument throws NullPointerException here.
        if (ext.startsWith(".")) // remove the leading dot if any
        {
            ext = ext.substring(1);
        }
        // Ignore case
        ext = ext.toLowerCase();
        for (int i=0; i<WORD_EXT.length; i++)
        {
            if (ext.equals(WORD_EXT[i]))
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isExcelExtension(String ext)
    {
        if (ext == null)
        {
            return false;
        }
        
        if (ext.startsWith(".")) // remove the leading dot if any
        {
            ext = ext.substring(1);
        }
        // Ignore case
        ext = ext.toLowerCase();
        for (int i=0; i<EXCEL_EXT.length; i++)
        {
            if (ext.equals(EXCEL_EXT[i]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads only the registry, so Word is never started.
     */
    public static boolean isWordInstalled()
    {
        return !getWordVersionFromRegistry().equals(OFFICE_VERSION_UNKNOWN);
    }
    
    public static boolean isExcelInstalled()
    {
        return !getExcelVersionFromRegistry().equals(OFFICE_VERSION_UNKNOWN);
    }
    /**
     * Returns null when tasklist prints nothing or no data rows are parsed.
     */
    public static IntegerArrayList getExcelProcessIDs() throws MSOfficeException
    {
        try
        {
            String[] cmdArray = new String[]
              {
                  "tasklist",
                  "/fi",
                  "Imagename eq excel.exe",
                  "/fo",
                  "table"
              };
            StringBuffer output = new StringBuffer();
            // tasklist is given 3000 ms; a slower run may leave the output empty or partial.
            Util.runSystemCommand(cmdArray, null, output, null, null, 
                    null, 3000L);
            if (output.length() == 0)
            {
                return null;
            }
            
            ParametersDataFile pdf;
            
            pdf = new ParametersDataFile(output.toString().trim());

            // the PID is in the second column of the table
            pdf.setDataStartRow(3);  // 1-based
            pdf.setDelimiters(" \t");
            pdf.read();
            String[][] columns = pdf.getStringDataColumns();
            if (columns == null)
            {
                return null;
            }
            // Column 1 holds the PIDs; image names that contain spaces would shift the columns,
            // and parseInt would then throw.
            String[] pids = columns[1];
            int len = pids.length;

            IntegerArrayList pidlist = new IntegerArrayList();
            for (int i=0; i<len; i++)
            {
                pidlist.add(Integer.parseInt(pids[i]));
            }
            return pidlist;
        }
        catch(Throwable ex)
        {
            throw new MSOfficeException(ex, new IString(CLASS, 18458, "Error getting Excel process IDs"));
        }
    }
    /**
     * Get the corresponding VBColor value for the specified Java Color.
     *
     * @param color  java.awt.Color object.
     * @return the corresponding VBColor value.
     */
    public static Variant getVBColor(Color color)
    {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        // VB colours are in BGR order, for example red (255,0,0) becomes 255 and blue becomes
        // 16711680.
        Integer vbColor = new Integer(red +
                                      (green << 8) +
                                      (blue << 16));
        return new Variant(vbColor.intValue());
    }

    /**
     * Check whether the registry key of an Office application exists.
     *
     * @param versionNumber Office version number
     * @param subkey application subkey
     * @return true if the key exists
     */
    private static boolean hasKey(String versionNumber, String subkey)
    {
        boolean hasKey = false;
        try
        {
            // Lookup failures are treated as the key being absent.
            hasKey = RegistryKey.LOCAL_MACHINE.exists(REG_OFFICE+versionNumber+subkey);
        } catch (Throwable t)
        {
            // If the key doesn't exist, ignore the exception
        }        
        try
        {
            if (!hasKey)
            {
                hasKey = RegistryKey.LOCAL_MACHINE.exists(REG_OFFICE_WOW+versionNumber+subkey);
            }
        } catch (Throwable t)
        {
            // If the key doesn't exist, ignore the exception
        }
        return hasKey;
    }

    //**************************************************************
    // Main method for testing
    //**************************************************************    
    public static void main(String[] args)
    {
        System.out.println("Installed  Word: " + getWordVersionFromRegistry());
        System.out.println("Installed Excel: " + getExcelVersionFromRegistry());
    }
}
