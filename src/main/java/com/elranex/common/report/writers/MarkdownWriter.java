package com.elranex.common.report.writers;

import com.elranex.common.i18n.NumberUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lines end in three spaces plus newline (MD_NEWLINE) for hard breaks; tables go into csv or tsv
 * tags rather than Markdown tables.
 */
public class MarkdownWriter extends AbstractFormattedWriter {

    // Some markdown specific constants
    public static final String LIST_TAG = "  + ";

    public static final String HEADER_TAG = "#";

    public static final String BOLD_TAG = "**";

    public static final String ITALIC_TAG = "_";

    public static final String TABLE_START_TAG_COMMA = "<csv>";
    
    public static final String TABLE_END_TAG_COMMA = "</csv>";

    public static final String TABLE_START_TAG_TAB = "<tsv>";
    
    public static final String TABLE_END_TAG_TAB = "</tsv>";

    public static final String MD_NEWLINE = "   \n";

    public static final String HORIZONTAL_RULE = "- - - - - - - - - - - - - - - - - - - ";

    private ArrayList linkReferences;
    
    private boolean useTSV = false;

    /**
     * Constructor
     * @param file is the file to write to
     * @throws IOException
     */
    public MarkdownWriter(File file) throws IOException {
        super(file);
        // Link references collect during writing and are only emitted by finish.
        linkReferences = new ArrayList();
        // With a comma decimal symbol, numbers like 1,5 would split a CSV cell, so tabs separate
        // columns instead.
        if(NumberUtils.getDecimalSymbol().equals(",")) {
            useTSV = true; // If the language uses decimal symb "," then use tab as separator
        }
        // else use comma
    }

    /**
     * Write a string as a header
     * @param str is the string
     * @param level specifies the header level (1-6 for HTML)
     * @throws IOException
     */
    public void writeAsHeader(String str, int level) throws IOException {
        // start header alone on its own line
        this.newLine();

        for(int i = 0;i < level;i++) {
            // The tag wraps both sides per level; level 2 turns "T" into "##T##".
            str = HEADER_TAG + str + HEADER_TAG;
        }

        writeAsLineAlt(str); // note use of writeAsLineAlt as writeAsLine format is
                             // "broken" for markdown
    }

    /*
     * Write as a string as a line (variant as plain writeAs broken
     * @param str is the string
     * @throws IOException
     */
    private void writeAsLineAlt(String str) throws IOException {
        // Ends with a plain newline, not the trailing-space break, so the header line stays clean.
        super.write(str + NEWLINE);
    }

    /**
     * Write a string as a as new line
     * @param str is the string
     * @throws IOException
     */
    public void writeAsLine(String str) throws IOException {
        super.write(str + MarkdownWriter.MD_NEWLINE);
    }

    /**
     * Write a string in bold
     * @param str is the string
     * @throws IOException
     */
    public void writeAsBold(String str) throws IOException {
        super.write(BOLD_TAG + str + BOLD_TAG);
    }

    /**
     * Write a string in italic
     * @param str is the string
     * @throws IOException
     */
    public void writeAsItalic(String str) throws IOException {
        super.write(ITALIC_TAG + str + ITALIC_TAG);
    }

    /**
     * Writes a list as a ordered list
     * @param items: the contents of the list
     */
    public void writeAsOrderedList(String[] items) throws IOException {
        String s = new String();
        for(int i = 0, n = items.length;i < n;++i) {
            // Numbering starts at 1; the three leading spaces indent each item.
            s += "   " + (i + 1) + ". " + items[i] + NEWLINE;
        }
        super.write(s);
    }

    /**
     * Writes a list as a unordered list
     * @param items: the contents of the list
     */
    public void writeAsUnOrderedList(String[] items) throws IOException {
        String s = new String();
        for(int i = 0, n = items.length;i < n;++i) {
            s += LIST_TAG + items[i] + NEWLINE;
        }
        super.write(s);
    }

    /**
     * Write a string as an link
     * @param name is the name to display
     * @param dest is the target
     * @throws IOException
     */
    public void writeAsLink(String name, String dest) throws IOException {
        super.write(this.getLink(name, dest, ""));
    }

    /**
     * Writes the markdown text referring to the specified image
     */
    public void writeAsImage(String text, String image) throws IOException {
        // This assumes the file would be in the same location as the report
        super.write("!" + this.getLink(text, image, ""));
    }

    /**
     * Writes a table of strings to the buffer with a border by default
     * @param values: each string array needs to be of the same dimension
     */
    public void writeAsTable(String[][] values) throws IOException {
        int nRow = values.length;

        // The opening and closing tags must match the separator chosen in the constructor.
        if(useTSV) {
        	this.writeAsLine(MarkdownWriter.TABLE_START_TAG_TAB);
        } else {
            this.writeAsLine(MarkdownWriter.TABLE_START_TAG_COMMA);
        }      

        for(int i = 0;i < nRow;++i) {
            this.writeTableRow(values[i]);
        }

        if(useTSV) {
        	this.writeAsLine(MarkdownWriter.TABLE_END_TAG_TAB);
        } else {
            this.writeAsLine(MarkdownWriter.TABLE_END_TAG_COMMA);
        }

    }

    /**
     * Writes a table row of strings to the buffer
     * @param values: one column per array index
     */
    public void writeTableRow(String[] values) throws IOException {
        String s = new String();
        int nCol = values.length;
        for(int j = 0;j < nCol;++j) {
            try {
                double d = Double.parseDouble(values[j]);
                s += NumberUtils.doubleToLocaleString(d);
            }
            catch(Throwable t) {
                s += values[j];
            }
            // The separator goes only between cells, so ["1","2"] gives "1, 2" in comma mode.
            if(j != nCol - 1) {
                if(useTSV) {
                    s += "\t";
                } else {
                    s += ", ";
                }
            }
        }
        this.writeAsLine(s);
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
        // The blank line keeps the rule from being read as part of the previous paragraph.
        this.newLine();
        this.writeAsLine(HORIZONTAL_RULE);
    }

    /**
     * Code run just before the writer is closed
     */
    public void finish() throws IOException {
        this.newLines(2);
        this.pageBreak();
        
        // Write out link references
        // e.g. [1]: /url  "My title"
        for(Iterator iter = linkReferences.iterator(); iter.hasNext();) {
            String link = (String)iter.next();
            this.writeAsLine(link);
        }
        super.close();
    }

    private String getLink(String name, String dest, String title) {
        // Numbers grow from 1 and every call adds a new entry, so the same target linked twice
        // gets two references.
        int count = linkReferences.size() + 1;
        String ref = "[" + count + "]:" + TAB + dest + TAB + DBL_QUOTE + title + DBL_QUOTE;
        linkReferences.add(ref);
        return "[" + name + "][" + count + "]";
    } // end getLink
    
    public boolean useTSV() {
        return useTSV;
    }
}
