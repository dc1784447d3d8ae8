package com.elranex.common.db;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Oracle database support for the WebLogic type 2 driver: CLOBs reject null and empty-string
 * inserts and must be read back.
 */
public class WebLogicType2DriverOracleDatabase extends AbstractDatabaseOracle
{
    /**
     * @return false - inserting null into a CLOB is not supported.
     */
    public boolean clobSupportsInsertNull()
    {
        return false;
    }
    
    public boolean clobSupportsInsertEmptyString()
    {
        return false;
    }
    
    /**
     * @return true - the CLOB is read when a write is done.
     */
    public boolean requiresClobRead()
    {
        return true;
    }
    
    /**
     * @param value
     * @throws SQLException
     * @throws IOException
     */
    protected String getClobValue(Clob value) throws SQLException, IOException
    {
       if (value == null) return null;

       // Cast to int assumes the CLOB fits in an int; the length is only used to size buffers.
       int length = (int) value.length();
       StringBuffer buf = new StringBuffer(length);
       Reader r = value.getCharacterStream();
       if (r != null) {
          // at least one char so an empty CLOB still reaches end of stream
          char[] b = new char[Math.max(length, 1)];
          try {
             int n;
             // Reads until end of stream rather than trusting length, because one read may return
             // fewer characters.
             while ((n = r.read(b)) != -1)
                buf.append(b, 0, n);
          }
          finally {
             if (r != null) {
                try { r.close(); } catch (IOException io) { }
             }
          }
       }
       // An empty or stream-less CLOB gives an empty string before unwrapping.
       return unwrapClobValue(buf.toString());
    }
}
