package com.elranex.common.utils;

import java.util.NoSuchElementException;

/**
 * Splits a string on a single delimiter character. Unlike the java
 * StringTokenizer class, empty tokens between adjacent delimiters and at
 * the ends of the string are returned.
 */
public class StringTokenizer2
{
    private  String str;
    private  char   delim;
    private  int    pos;

    public StringTokenizer2(String str, char delim)
    {
        pos        = 0;
        this.str   = str;
        this.delim = delim;
    }


    /**
     * pos may step one past the end to mark the trailing empty token as consumed; "a," yields "a"
     * then "", and "" yields a single empty token.
     */
    public boolean hasMoreTokens()
    {
        if(pos > str.length()) {
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Empty tokens come back as null instead of "".
     */
    public String nextTokenNull()
    {
        String token = nextToken();
        if(token.length()==0) {
            return null;
        }
        else {
            return token;
        }
    }


    public String nextToken()
    {
        if(pos > str.length()) {
            throw new NoSuchElementException();
        }
        else if(pos == str.length()) {
            // Step past the end so the trailing empty token is returned only once.
            pos++;
            return "";
        }

        if(str.charAt(pos) == delim) {
            pos++;
            return "";
        }

        int startpos = pos;

        while(pos < str.length() && str.charAt(pos) != delim) {
            pos++;
        }

        String token = str.substring(startpos, pos);

        // Skip the delimiter that ended the token, or step past the end when the string ran out.
        pos++;
        return token;
    }
}
