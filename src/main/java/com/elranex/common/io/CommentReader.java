package com.elranex.common.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Utility reader class for reading non-comment lines from java properties
 * files.
 * 
 */
public class CommentReader {

  BufferedReader rd;

  /**
   * Constructs an object for reading lines from the specified reader, 
   * ignoring comment lines.
   * @param rd The reader that implements the line reading.
   */
  public CommentReader(Reader rd) {
    // An existing BufferedReader is used as it is, so no second buffer sits in front of it.
    if (rd instanceof BufferedReader) {
      this.rd = (BufferedReader)rd;
    } else {
      this.rd = new BufferedReader(rd);
    }
  }

  /** 
   * Reads a non-comment line from the stream.  Comments are
   * lines that begin with # after text trimming.  If a line 
   * ends with a \ character, then it will join with the next
   * continuation line.
   * 
   * @return A trimmed non-comment line from the stream.
   * @exception IOException Thrown by the underlying reader.
   * @see BufferedReader#readLine()
   */
  public String readLine() throws IOException {
    String line;
    while ((line = rd.readLine()) != null) {
      line = line.trim();
      if (line.length() == 0 || line.startsWith("#")) continue;
      
      // Handle line continuation
      if (line.endsWith("\\")) {
        StringBuffer accum = new StringBuffer(line);
        do {
          // The trailing backslash becomes a space, so the joined pieces stay apart: "a\" followed
          // by "b" gives "a b".
          accum.setCharAt(accum.length()-1,' ');
          
          line = rd.readLine();
          // If input ends mid-continuation, the text gathered so far is returned with its
          // backslash already replaced.
          if (line == null) break;
          
          // Continuation lines are trimmed but never skipped, even when blank or starting with #.
          accum.append(line.trim());
          
        } while (accum.charAt(accum.length()-1) == '\\');
        return accum.toString();
      }
      
      // Return a normal line
      return line;
    }
    return null;
  }

}
