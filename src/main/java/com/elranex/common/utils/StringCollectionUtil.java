package com.elranex.common.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * StringCollectionUtil provide various utility functions for working
 * with collections of Strings.
 *
 */
public class StringCollectionUtil
{
    /**
     * Private constructor - used to prevent class instantiation and since only
     * static methods are used there is no reason to create an instance of this class.
     */
    private StringCollectionUtil ()
    {

    }

    /**
     * createCollection
     * This function takes a delimited string and creates a collection of strings,
     * one string for each substring followed by the delimiter.  The delimiter
     * specified may be multiple characters.  Text after the last delimiter is not
     * included, and parsing stops at the first empty substring.
     * Example: String ex = "a, b; c, d,"   and delimiter="," would yield 3
     * elements in the collection:  "a", " b; c", and " d".  Notice that spaces
     * are not ignored and leading and trailing spaces will remain as part of
     * each substring.
     * @param delimitedString - Delimited String
     * @param delimiter - Delimiter
     * @return Collection of String
     */
    public static List createCollection(String delimitedString,
            String delimiter)
    {
        ArrayList list = new ArrayList();
        if (delimitedString != null)
        {
            // Make a copy of the passed in string so it doesn't affect the calling String object.
            String newString = new String (delimitedString);
            int index = newString.indexOf(delimiter);
            // A null delimiter throws a NullPointerException here. An empty delimiter gives index
            // 0, so the result is an empty list.
            int delimiterLength = delimiter.length();
            // Stops when the delimiter is absent or at index 0, so a leading delimiter or an empty
            // field ends parsing. For example, "a,,b," gives only "a".
            while (index > 0)
            {
                String subString = newString.substring(0, index);
                newString = newString.substring(index + delimiterLength);
                index = newString.indexOf(delimiter);
                list.add(subString);
            }    
        }
        return list;
    }

    /**
     * Create a delimited string from a collection of String objects
     * @param stringCollection
     * @param delimiter String
     * @return String
     */
    public static String createString(List stringCollection, String delimiter)
    {
        StringBuffer sb = new StringBuffer();
        if (stringCollection != null)
        {
            Iterator it = stringCollection.iterator();
            String value;
            while (it.hasNext())
            {
                value = (String)it.next();
                // Null entries are skipped. Every other value, including the last, is followed by
                // the delimiter, so ["a","b"] with "," gives "a,b,".
                if (value != null)
                { 
                    sb.append(value);
                    sb.append(delimiter);
                }
            }
        }
        return sb.toString();
    }
}
