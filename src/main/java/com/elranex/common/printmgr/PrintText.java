/*
 * Turns a vector of description lines into a paged print document, then opens its print dialog and
 * preview. printText splits each entry on '=' the same way PrintImageText does. It places one
 * centred paragraph per entry, at .3 inch steps down from a 0.5 inch left offset, and flushes a
 * page after slot 24.
 */
package com.elranex.common.printmgr;

import com.elranex.common.printmgr.print.PFDocument;
import com.elranex.common.printmgr.print.PFInchUnit;
import com.elranex.common.printmgr.print.PFPage;
import com.elranex.common.printmgr.print.PFParagraph;
import com.elranex.common.printmgr.print.PFPoint;

import java.awt.Font;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Prints a vector of "key=value" strings, and the value lines that follow variables, as centred
 * lines in a document named "Textual Representation".
 */
public class PrintText{

    public void printText(Vector v) {
        PFDocument doc = new PFDocument();
        doc.setDocumentName("Textual Representation");
        
        //set up main Page
        
        if (v != null) {
            PFPage page = new PFPage();
            int line = 0;
            for (int i = 0; i < v.size(); i++) {
                // each entry is "key=value", or a variable's value on a line of its own
                String key = "";
                String value = "";
                PFParagraph par =new PFParagraph();
                String str = (String) v.get(i);
                StringTokenizer strTok = new StringTokenizer(str, "=");
                if (strTok.hasMoreTokens()) {
                    key = strTok.nextToken();
                }
                if (strTok.hasMoreTokens()) {
                    value = strTok.nextToken();
                }
                // Entries without '=' print as they are; "Name=X" becomes the title in 24pt bold
                // Dialog.
                if (str.indexOf('=') < 0) {
                    par.setText(str);
                }
                else if (key.equals("Name")){
                    par.setText("Textual Representation of "+value);
                    par.setFont(new Font("Dialog",Font.BOLD,24));
                }
                else if (key.equals("Type")){
                    par.setText("Type : " + value);
                }
                else if (key.equals("Type Version") && !value.equals("-1")){
                    par.setText("Version : " + value);
                }
                else if (key.equals("Parameters")){
                    par.setText("Parameters");
                }
                
                else if (key.equals("VarName")){
                    par.setText("Name : " + value);
                }
                else if (key.equals("ParamMode")){
                    par.setText("Mode : " + value);
                }
                else if (key.equals("Properties")){
                    par.setText("Properties");
                }
                else if (key.equals("PropName")){
                    par.setText("Name : " + value);
                }
                else if (key.equals("PropMode")){
                    par.setText("Mode : " + value);
                }
                else if (key.equals("ValRes")) {
                    par.setText(value);  
                }
                // Slot n is .3*n inch down, so slot 24 sits 7.2 inches down. The first page holds
                // slots 0 to 24, and later pages hold slots 1 to 24.
                par.setPosition(new PFPoint(new PFInchUnit(.5),new PFInchUnit(.3*line)));
                par.setHorizontalFill(false);
                par.setWidth(new PFInchUnit(6.0));
                par.setHorizontalAlignment(SwingConstants.CENTER);
                page.add(par);
                if ( line >= 24 ) {
                    doc.addPage(page);
                    page = new PFPage();
                    line = 0;
                }
                line++;
            }
            // line is at least 1 unless the vector is empty, so the final page is always added,
            // even when it holds nothing.
            if ( line <= 24 ) {
                doc.addPage(page);
            }  
        } 
        
        try {
            doc.showPrintDialog(true);
            doc.printPreview();
        } catch (Exception exc) {
        }
  }
}
