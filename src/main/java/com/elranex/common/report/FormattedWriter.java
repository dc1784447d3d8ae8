package com.elranex.common.report;

import java.io.IOException;

/**
 * 
 * A class that writes the test to a specified format
 */
public interface FormattedWriter {

  /**
   * Adds a header 
   */
  public void writeAsHeader(String aText, int alevel) throws IOException; 
  
  /**
   * Adds the text as plain text
   */
  public void writeAsPlain(String aText) throws IOException;
  
  /**
   * Adds the text as bold
   */
  public void writeAsBold(String aText) throws IOException;
  
  /**
   * Adds the text as bold
   */
  public void writeAsBold(String aText, boolean onNewLine) throws IOException;

  /**
   * Adds the text as italic
   */
  public void writeAsItalic(String aText) throws IOException;
  
  /**
   * Adds the text as italic
   */
  public void writeAsItalic(String aText, boolean onNewLine) throws IOException;

  /**
   * Adds a line at the end of the text 
   */
  public void writeAsLine(String aText) throws IOException;
  
  /**
   * Adds a ordered list 
   */
  public void writeAsOrderedList(String[] aArray) throws IOException; 

  /**
   * Adds a un-ordered list 
   */
  public void writeAsUnOrderedList(String[] aArray) throws IOException; 
  
  /**
   * Adds a table to the document 
   */
  public void writeAsTable(String[][] aValues) throws IOException; 
  
  /**
   * Inserts a link to the specified URL.
   */
  public void writeAsLink(String aLinkText, String aLinkURL) throws IOException;
  
  /**
   * Inserts an image from the specified URI.
   */
  public void writeAsImage(String aImageURI, String aImageAlt) throws IOException;

  /**
   * Prints a new line
   */
  public void newLine() throws IOException;

  /**
   * Prints the new lines
   * @param lines is the number of lines you want to insert
   */
  public void newLines(int lines) throws IOException;
  
  /**
   * Adds a page break 
   */
  public void pageBreak() throws IOException; 
  
  /**
   * Finish writing the report and close any files used
   * by the builder.
   */
  public void finish() throws IOException;
}
