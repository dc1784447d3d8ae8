package com.elranex.common;

import com.elranex.sdk.model.BuildLevel;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains utility methods used to provide information about the current
 * version of the fiper build
 */
public class VersionInfo implements BuildLevel
{
    private static final transient Class CLASS = VersionInfo.class;

    public static final String versionFileName = "VERSION";


    public static final String DEFAULT_PRODUCT_NAME = "Fiper";
    public static final String DESKTOP_NAME = "Isight";
    public static final String ENTERPRISE_NAME = "SIMULIA Execution Engine";
    /**
     * Name of the product, e.g. "Isight"
     */
    private final String productName;

    /**
     * Date stamp read from the version file
     */
    private final String dateStamp;

    /**
     * Full version field, eg: 01.00-051
     */
    private final String versionField;

    private final int major;
    private final int minor;
    private final int fix;
    private final int build;

	private static VersionInfo instance = null;

    /**
	* Reads the version file in the home directory on first use and caches the result.
	*
	* @return the version information from this build
 	*/
	public static VersionInfo instance()
	{
        // Not synchronized; concurrent first calls may each build an instance, and the last one
        // assigned is kept. A failed read is cached too and never retried.
        if (instance == null)
        {
            File homeDir = SysFiper.getFiperConfig().getFiperHome();
            if (homeDir == null)
            {
                instance = makeErrorVersion(
                    ResMgr.getMessage(CLASS, 30750, "Isight API is not configured, home directory is not specified."));
            }
            else
            {
                try {
                    instance = new VersionInfo(new File(homeDir, versionFileName));
                } catch (IOException e) {
                    instance = makeErrorVersion(
                        ResMgr.getMessage(CLASS, 99763, "Cannot read version file {0}", new File(homeDir, versionFileName).getAbsolutePath()));
                }

            }
        }
        return instance;
	}

    private static VersionInfo makeErrorVersion(String message)
    {
        // This string matches the version pattern, so the version becomes "0.0.0" and the message
        // becomes the date stamp.
        return new VersionInfo("Unknown 0.0.0 [" + message + "]");
    }


    /**
     * Simple constructor with a readable version file.
     *
     * @param versionFile the version file; its first line is parsed
     *
     * @throws IOException when the version file could not be read
     */
    public VersionInfo(File versionFile) throws IOException
    {
        // An empty file makes readLine return null, and trim then throws NullPointerException
        // rather than IOException, so instance() does not catch it.
        this(readFirstLine(versionFile).trim());
    }

    private VersionInfo(String productVersionDate)
    {
        String data = productVersionDate.trim();

        // Pull out the fields separated by white space, except the product name
        // might be quoted to allow white space in it.

        Pattern p = Pattern.compile("(\"[^\"]+\"|\\S+)\\s+(\\S+)\\s+(.*)");
        Matcher matcher = p.matcher(data);
        if (matcher.matches())
        {
            String name = matcher.group(1);
            if (name.charAt(0) == '"')
                name = name.substring(1, name.length() - 1);
            productName = name;
            versionField = matcher.group(2);
            dateStamp = matcher.group(3);
        }
        else // give up
        {
            productName = data;
            // With no match, the whole line becomes the product name and the version numbers parse
            // to all zeros.
            versionField = "00.00-0";
            dateStamp = "1970-01-01 00:00:00";
        }

        int[] versionNumbers = splitVersionField(versionField);
        this.major = versionNumbers[0];
        this.minor = versionNumbers[1];
        this.fix = versionNumbers[2];
        this.build = versionNumbers[3];
    }

    private static String readFirstLine(File versionFile) throws IOException
    {
        BufferedReader fileReader = null;
        try
        {
            fileReader = new BufferedReader(new FileReader(versionFile));
            return fileReader.readLine();
        }
        finally
        {
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                }
                catch (IOException ignore)
                {
                }
            }
        }
    }

    private int[] splitVersionField(String string)
    {
        // Expect the string to look like 01.00-999, but
        // there could be other printable characters in the middle
        // Just scan for 4 numbers: major, minor, fix, build
        int[] rc = {0, 0, 0, 0};
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        // Collects up to four digit runs, ignoring any separators; e.g. "01.00-051" gives 1, 0, 0,
        // 51 and missing numbers stay 0.
        for (int i = 0; i < 4 && pos < string.length(); ++i)
        {
            while (pos < string.length() && !Character.isDigit(string.charAt(pos)))
                ++pos;
            while (pos < string.length() && Character.isDigit(string.charAt(pos)))
                sb.append(string.charAt(pos++));
            if (sb.length() > 0)
            {
                try
                {
                    rc[i] = Integer.parseInt(sb.toString());
                }
                catch (NumberFormatException ignored)
                {
                    // Only a digit run too long for an int lands here, and it is recorded as 99.
                    rc[i] = 99;
                }
                sb.setLength(0);
            }

        }
        return rc;
    }

    public String getVersionString()
    {
        return versionField;
    }

    /**
     * Compares this object with the specified object for order. 
     * Returns a negative integer, zero, or a positive integer as this object is 
     * less than, equal to, or greater than the specified object.
     *
     * Uses the 3 levels: major, minor and fix to determine the comparison.
     * @param o the object to be compared.
     * @return the difference of the first level that differs, or 0 if all are equal.
     *
     */
    public int compareTo(Object o)
    {
        BuildLevel that = (BuildLevel)o;
        // The build number is not compared. Plain subtraction is fine for the small version
        // numbers read here.
        int result = major - that.getMajorVersion();
        if (result == 0)
            result = minor - that.getMinorVersion();
        if (result == 0)
            result = fix - that.getFixVersion();
        return result;
    }

    /**
     * Get the product name, e.g. "Isight"
     */
    public String getProductName()
    {
        return productName;
    }

    public boolean isDesktopProduct()
    {
        boolean isDesktopProduct = false;
        if (DESKTOP_NAME.equalsIgnoreCase(productName))
        {
            isDesktopProduct = true;
        }
        return isDesktopProduct;
    }

    public int getMajorVersion()
    {
        return this.major;
    }

    public int getMinorVersion()
    {
        return this.minor;
    }

    public int getFixVersion()
    {
        return this.fix;
    }

    public int getBuildStamp()
    {
        return this.build;
    }

    public String getBuildDate()
    {
        return dateStamp;
    }

}
