package com.elranex.common.report.writers;

import com.elranex.common.report.FormattedWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Base for report writers: output is always encoded as UTF-8 to a new file, replacing any existing
 * content.
 */
public abstract class AbstractFormattedWriter extends OutputStreamWriter implements FormattedWriter {

    public static final String TAB = "\t";

    public static final String NEWLINE = "\n";

    public static final String DBL_QUOTE = "\"";

    public static final String SPACE = " ";

    public static final int H1 = 1;

    public static final int H2 = 2;

    public static final int H3 = 3;

    public static final int H4 = 4;

    public static final int H5 = 5;

    public static final int H6 = 6;

    public AbstractFormattedWriter(String fileName) throws IOException {
        super(new FileOutputStream(fileName), Charset.forName("UTF-8").newEncoder());
    }

    public AbstractFormattedWriter(File file) throws IOException {
        super(new FileOutputStream(file), Charset.forName("UTF-8").newEncoder());
    }

    /**
     * Write a string
     * @param str is the string
     * @throws IOException
     */
    public void writeAsPlain(String str) throws IOException {
        super.write(str);
    }

    /**
     * Write a new line
     * @throws IOException
     */
    public void newLine() throws IOException {
        super.write(NEWLINE);
    }

    /**
     * Write a string in bold
     * @param str is the string
     * @param pad indicates whether spaces should be added before and after
     * @throws IOException
     */
    public void writeAsBold(String str, boolean pad) throws IOException {
        // Padding spaces go on both sides only when pad is true, so "x" becomes " x " around the
        // subclass markup.
        if (pad)
            super.write(SPACE);
        this.writeAsBold(str);
        if (pad)
            super.write(SPACE);
    }

    /**
     * Write a string in italic
     * @param str is the string
     * @param pad indicates whether spaces should be added before and after
     * @throws IOException
     */
    public void writeAsItalic(String str, boolean pad) throws IOException {
        if (pad)
            super.write(SPACE);
        this.writeAsItalic(str);
        if (pad)
            super.write(SPACE);
    }

    /**
     * Code run just before the writer is closed
     */
    public void finish() throws IOException {}

}
