package com.elranex.common.report.writers;

import com.elranex.common.i18n.NumberUtils;

import java.io.File;
import java.io.IOException;

public class HTMLWriter extends AbstractFormattedWriter {

    /**
     * Hides the base NEWLINE inside this class, so lines end with a break tag instead of a newline
     * character.
     */
    public static final String NEWLINE = "<br>";

    public static final String HORIZONTAL_RULE = "<hr>";

    public HTMLWriter(File file) throws IOException {
        super(file);
    }

    /**
     * Write a string as a header
     * @param str is the string
     * @param level specifies the header level (1-6 for HTML)
     * @throws IOException
     */

    public void writeAsHeader(String str, int level) throws IOException {
        // The anchor name is the text with all whitespace removed, so "My Section" becomes
        // "MySection"; the text is written without escaping.
        String tmp = str.replaceAll("\\s*","");
        write("<h" + level + "><a name=\"" + tmp + "\">" + str + "</h" + level + ">");

    }

    /**
     * Write a string as a new line
     * @param str is the string
     * @throws IOException
     */
    public void writeAsLine(String str) throws IOException {
        super.write(str + HTMLWriter.NEWLINE);
    }

    /**
     * Write a string in bold
     * @param str is the string
     * @throws IOException
     */
    public void writeAsBold(String str) throws IOException {
        super.write("<b>" + str + "</b>");
    }

    /**
     * Write a string in italic
     * @param str is the string
     * @throws IOException
     */
    public void writeAsItalic(String str) throws IOException {
        super.write("<i>" + str + "</i>");
    }

    /**
     * Writes a list as a ordered list
     * @param items: the contents of the list
     */
    public void writeAsOrderedList(String[] items) throws IOException {
        // An empty array still writes an empty list element pair.
        String s = new String();
        s += "<ol>";
        for(int i = 0, n = items.length;i < n;++i) {
            s += "<li>" + items[i] + "</li>";
        }
        s += "</ol>";
        super.write(s);
    }

    /**
     * Writes a list as a unordered list
     * @param items: the contents of the list
     */
    public void writeAsUnOrderedList(String[] items) throws IOException {
        String s = new String();
        s += "<ul>";
        for(int i = 0, n = items.length;i < n;++i) {
            s += "<li>" + items[i] + "</li>";
        }
        s += "</ul>";
        super.write(s);
    }

    /**
     * Write a string as an link
     * @param name is the name to display
     * @param dest is the target
     * @throws IOException
     */
    public void writeAsLink(String name, String dest) throws IOException {
        super.write(this.getAsLink(name, dest));
    }

    /**
     * Generate a link as a string
     * @param name is the name to display
     * @param dest is the target
     */
    public String getAsLink(String name, String dest) {
        return ("<a href=\"" + dest + "\">" + name + "</a>");
    }

    /**
     * Write an image tag pointing to the specified image
     * @param text displayed in place of the image on failure
     * @param image to be displayed
     */
    public void writeAsImage(String text, String image) throws IOException {
        // This assumes the file would be in the same location as the report
        super.write("<img src=\"" + image + "\" alt=\"" + text + "\">");
    }

    /**
     * Writes a table of strings to the buffer with a border by default
     * @param values: each string array needs to be of the same dimension
     */
    public void writeAsTable(String[][] values) throws IOException {
        // Each row is written as a tr, and rows may differ in length because each one is written
        // cell by cell.
        int nRow = values.length;
        super.write("<table border=1>");

        for(int i = 0;i < nRow;++i) {
            super.write("<tr>");
            this.writeTableRow(values[i]);
            super.write("</tr>");
        }

        super.write("</table>");

    }

    /**
     * Writes a table row of strings to the buffer
     * @param values: one column per array index
     */
    public void writeTableRow(String[] values) throws IOException {
        int nCol = values.length;
        for(int j = 0;j < nCol;++j) {
            String s = null;
            // Cells that parse as numbers are reformatted for the locale; anything else, null
            // included, is written as given.
            try {
                double d = Double.parseDouble(values[j]);
                s = NumberUtils.doubleToLocaleString(d);
            }
            catch(Throwable t) {
                s = values[j];
            }
            super.write("<td>" + s + "</td>");
        }
    }

    /**
     * Write a new line
     * @throws IOException
     */
    public void newLine() throws IOException {
        writeAsLine("");
    }

    /**
     * Write several new lines
     * @param count indicates the number of lines
     * @throws IOException
     */
    public void newLines(int count) throws IOException {
        for(int idx = 0;idx < count;++idx) {
            newLine();
        }
    }

    /**
     * Write a page break to prepare for a new section
     * @throws IOException
     * @note Fire this before and after non trivial sections (a 1 liner in this context)
     */
    public void pageBreak() throws IOException {
        super.write(HORIZONTAL_RULE);
    }

    /**
     * Code run just before the writer is closed
     */
    public void finish() throws IOException {
        // Closing here means no further writes are possible after finish.
        super.close();
    }
}
