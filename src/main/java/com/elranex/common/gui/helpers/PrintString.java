/*
 * Prints a string as one page through the AWT printing API. printData shows the print dialog and,
 * if the user confirms, starts the job. The job then calls print for each page index, but only
 * index 0 produces output. The title is drawn at the top in the label's font, and the text follows
 * one line per newline. Tab-separated fields are laid out left to right. Lines are neither wrapped
 * nor continued onto a second page.
 */
package com.elranex.common.gui.helpers;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

import javax.swing.JLabel;

/**
 * Used to print a String in accordance with the Printable interface.
 */
public class PrintString implements Printable {
    /**
     * print returns NO_SUCH_PAGE for any page index at or above this, so the job ends after page
     * 0.
     */
    protected int m_maxNumPage = 1;
    /**
     * Used only to hold the title text and supply the default label font, which is also used for
     * the body text.
     */
    protected JLabel m_title = new JLabel();
    private String str;

    public static void main(String args[]){
        //used for testing
        String tabS = "This is a test\n";
        tabS = tabS + "Column 0\t" + "Column1\t" + "Column2\n";
        tabS = tabS + "row 0\t" + "row\t" + "row0\n";
        tabS = tabS + "1.2\t" + "Hi, my name is Charlie, and these are my angels\t" + "4.1";
        PrintString ps = new PrintString();
        ps.setString(tabS);
        ps.setTitle("Test");
        ps.printData();
    }

    /**
     * Sets the String to be printed. It is assumed that any TAB characters are encoded as \t
     */
    public void setString(String str) {
        // Must be set before printing, since print tokenizes it directly.
        this.str = str;
    }

    /**
     * Sets the title to be printed
     */
    public void setTitle(String title) {
        m_title.setText(title);
    }

    /**
     * Prints the String str
     */
    public void printData() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(this);
            // printDialog returns false when the user cancels, and then nothing is printed.
            boolean ok = job.printDialog();
            if (ok) {
                m_maxNumPage = 1;
                job.print();
            } else {
                return;
            }
        } catch (PrinterException ex) {
            ex.printStackTrace();
            System.err.println("Printing error: "+ex.toString());
        }
    }

    public int print(Graphics pg, PageFormat pf, int pageNumber) throws PrinterException
    {

        // The printing system may ask for the same page index more than once, so page 0 must
        // render identically on each call.
        if (pageNumber >= m_maxNumPage)
            return Printable.NO_SUCH_PAGE;
        

        // fix up the matrix for the starting location

        int xTrasnform = (int)pf.getImageableX();         
        int yTransform = (int)pf.getImageableY();
        
        // Moves the origin to the imageable area's corner, so all later coordinates are relative
        // to the printable margin.
        pg.translate(xTrasnform, yTransform);

        int wPage = 0;
        int hPage = 0;        

        if (pf.getOrientation() == PageFormat.PORTRAIT)  // taller than wide
        {
            // width is smallish
            wPage = (int) pf.getImageableWidth();
            // length is much greater
            hPage = (int) pf.getImageableHeight();
        } 
        else  // wider than tall
        {
            // width is bigger
            wPage = (int) pf.getImageableWidth();
           
            // In landscape the clip is 1.5 times the imageable width. For example, a 500 px width
            // gives a 750 px wide clip.
            int maxWidth = wPage + (wPage/2);
            pg.setClip(0, 0, maxWidth, (int) pf.getImageableHeight());  
        }

        int y = 0;
          
        //print the title
        pg.setFont(m_title.getFont());
        pg.setColor(Color.black);

        int h = pg.getFont().getSize() * 2;
        FontMetrics fm = pg.getFontMetrics();
        // The first baseline is placed at the font ascent, so the title's top touches the top of
        // the imageable area.
        y += fm.getAscent();
        pg.drawString(m_title.getText(),0,y);

        // Leaves a 20 px gap under the title, then one ascent more to reach the first body
        // baseline.
        y += 20;
        // The line step is the font ascent alone, without descent or leading, so each body line
        // advances by exactly that amount.
        h = fm.getAscent();
        y += h;
        pg.setColor(Color.black);

        //print the String
        StringTokenizer st = new StringTokenizer(str, "\n", false);
        while (st.hasMoreTokens()){
            String line = st.nextToken();
            if (line.indexOf("\t") > -1){
                // Consecutive tabs likewise yield no empty field, so an empty column shifts the
                // later fields left.
                StringTokenizer stab = new StringTokenizer(line,"\t",false);
                int nextX = 10;
                while(stab.hasMoreTokens() == true){
                    String s = stab.nextToken();
                    pg.drawString(s, nextX, y);
                    // Each field starts 15 px after the previous one ends. For example, a 30 px
                    // wide "row 0" at x=10 puts the next field at 55. Columns therefore line up
                    // only when earlier fields have equal widths.
                    nextX = nextX + (pg.getFontMetrics().stringWidth(s))+15;
                }
            }
            else{
                pg.drawString(line,10,y);
            }
            y += h;
            
        }    
     
        System.gc();
        return Printable.PAGE_EXISTS;
    }


}
