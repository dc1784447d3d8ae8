/*
 * Builds one multi-page print document from a Hashtable of named sections, then shows it through a
 * print dialog and preview. printAll checks the keys in a fixed order: wf, wfr, df and dfr (arrays
 * of image URL and caption pairs, one page per row), ptr and ptrr (vectors of "key=value" lines
 * laid out one per slot), pvr (validation lines) and pt (a component turned into a tree image
 * page). Pages therefore come out in that order, whatever the map holds. Every present section
 * appends to the same PFDocument, and printing happens once, after all sections are added.
 */
package com.elranex.common.printmgr;

import com.elranex.common.gui.WorkflowUtility;
import com.elranex.common.io.IOUtil;
import com.elranex.common.printmgr.print.PFDocument;
import com.elranex.common.printmgr.print.PFImage;
import com.elranex.common.printmgr.print.PFInchUnit;
import com.elranex.common.printmgr.print.PFPage;
import com.elranex.common.printmgr.print.PFParagraph;
import com.elranex.common.printmgr.print.PFPoint;
import com.elranex.common.printmgr.print.PFSize;
import com.elranex.sdk.model.DtComponent;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Holds no state; each call to printAll builds a fresh document.
 */
public class PrintImageText {

    /**
     * htUrls must not be null. A key that is absent or maps to null is skipped. A value of the
     * wrong type throws ClassCastException before anything is printed, because the casts sit
     * outside the try at the end.
     */
    public void printAll (Hashtable htUrls) {
                                   

    //set up main Page 
    PFDocument doc = new PFDocument();
    String [][] urls;

    // Each non-null row becomes one page, with row[0] passed to PFImage.setURL and row[1] used as
    // the caption, so a row with fewer than two entries throws ArrayIndexOutOfBoundsException.
    if (htUrls.get("wf") != null) {
        urls = (String[][]) htUrls.get("wf");
        
        //set up main Page 
        for (int i = 0; i < urls.length ; i++) {
          if(urls[i] != null) {
           // The page header is a 6-inch paragraph holding the fixed banner text in 8pt Helvetica
           // with full justification. Nearly the same block is repeated in every section, so a
           // change to it must be made in each copy.
           PFParagraph header = new PFParagraph();
           header.setWidth (new PFInchUnit(6.0));
           header.getHorizontalFill();
           AttributedString as = new AttributedString("Isight                                                                                                                                      SIMULIA");
           as.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
           as.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
           header.setText(as);
           PFPage page = new PFPage();
           page.setHeader(header);
           // The image takes the page's printable area size and sits 0.6 inch down, below the
           // centred caption at 0.3 inch; both positions use an x of 0.
           PFSize sz = page.getPrintableAreaSize();
           PFImage image = new PFImage();
           image.setSize(sz);
           image.setURL(urls[i][0]);
           image.setRelativeMode(true);
           image.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.6)));
           // Unlike the wfr, df and dfr sections, this caption gets no explicit width before it is
           // centred.
           PFParagraph par = new PFParagraph();
           par.setText(urls[i][1]);
           par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.3)));
           par.setHorizontalAlignment(SwingConstants.CENTER);
           page.add(par);
           page.add(image);
           doc.addPage(page);
          }
        }
    } 
    // Same page layout as the wf section, with the caption also given a 6-inch width; only the
    // order of the setter calls differs.
    if (htUrls.get("wfr") != null) {
        urls = (String[][]) htUrls.get("wfr");
        
        //set up main Page
        for (int i = 0; i < urls.length ; i++) {
          if(urls[i] != null) {
           PFParagraph header = new PFParagraph();
           AttributedString as = new AttributedString("Isight                                                                                                                                      SIMULIA");
           header.setWidth (new PFInchUnit(6.0));
           header.getHorizontalFill();
           as.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
           as.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
           header.setText(as);
           PFPage page = new PFPage();
           page.setHeader(header);
           PFSize sz = page.getPrintableAreaSize();
           PFImage image = new PFImage();
           image.setSize(sz);
           image.setURL(urls[i][0]);
           image.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.6)));
           image.setRelativeMode(true);
           PFParagraph par = new PFParagraph();
           par.setWidth(new PFInchUnit(6.0));
           par.setText(urls[i][1]);
           par.setHorizontalAlignment(SwingConstants.CENTER);
           par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.3)));
           page.add(par);
           page.add(image);
           doc.addPage(page);
          }
        }
    }

    // Repeats the wfr layout for df rows.
    if (htUrls.get("df") != null) {
        urls = (String[][]) htUrls.get("df");

        
        //set up main Page
        for (int i = 0; i < urls.length ; i++) {
          if(urls[i] != null) {
           PFParagraph header = new PFParagraph();
           AttributedString as = new AttributedString("Isight                                                                                                                                      SIMULIA");
           header.setWidth (new PFInchUnit(6.0));
           header.getHorizontalFill();
           as.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
           as.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
           header.setText(as);
           PFPage page = new PFPage();
           page.setHeader(header);
           PFSize sz = page.getPrintableAreaSize();
           PFImage image = new PFImage();
           image.setSize(sz);
           image.setURL(urls[i][0]);
           image.setRelativeMode(true);
           image.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.6)));
           PFParagraph par = new PFParagraph();
           par.setText(urls[i][1]);
           par.setWidth(new PFInchUnit(6.0));
           par.setHorizontalAlignment(SwingConstants.CENTER);
           par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.3)));
           page.add(par);
           page.add(image);
           doc.addPage(page);
          }
        }
    }

    // Repeats the wfr layout for dfr rows.
    if (htUrls.get("dfr") != null) {
        urls = (String[][]) htUrls.get("dfr");
        
        //set up main Page
        for (int i = 0; i < urls.length ; i++) {
          if(urls[i] != null) {

           PFParagraph header = new PFParagraph();
           AttributedString as = new AttributedString("Isight                                                                                                                                      SIMULIA");
           header.setWidth (new PFInchUnit(6.0));
           header.getHorizontalFill();
           as.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
           as.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
           header.setText(as);
           PFPage page = new PFPage();
           page.setHeader(header);
           PFSize sz = page.getPrintableAreaSize();
           PFImage image = new PFImage();
           image.setSize(sz);
           image.setURL(urls[i][0]);
           image.setRelativeMode(true);
           image.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.6)));
           PFParagraph par = new PFParagraph();
           par.setText(urls[i][1]);
           par.setHorizontalAlignment(SwingConstants.CENTER);
           par.setWidth(new PFInchUnit(6.0));
           par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.3)));
           page.add(par);
           page.add(image);
           doc.addPage(page);
          }
        }
    }

    // Lays out one paragraph per vector entry in a single centred column. Only the first page gets
    // the banner header; pages started after a flush have none.
    if (htUrls.get("ptr") != null) {
        // Each element must be a String, or the cast inside the loop throws ClassCastException.
        Vector v = (Vector) htUrls.get("ptr");
        
        //set up main Page
        if (v != null) {
         PFParagraph header = new PFParagraph();
         AttributedString as = new AttributedString("Isight                                                                                                                                      SIMULIA");
         header.setWidth (new PFInchUnit(6.0));
         header.getHorizontalFill();
         as.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
         as.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
         header.setText(as);
         PFPage page = new PFPage();
         page.setHeader(header);
                    
         // line is the slot on the current page. A paragraph at slot n sits .25*n inch down, so
         // slot 24 is 6 inches down.
         int line = 0;
            
         for (int i = 0; i < v.size(); i++) {
          // each entry is "key=value", or a variable's value on a line of its own
          String key = "";
          String value = "";
          PFParagraph par = new PFParagraph();
          String str = (String) v.get(i);
          // StringTokenizer splits on '=' and drops empty tokens: "Type=Task" gives key "Type" and
          // value "Task", "a=b=c" keeps only "b" as the value, "Name=" gives value "", and "=x"
          // makes "x" the key.
          StringTokenizer strTok = new StringTokenizer(str, "=");
          if (strTok.hasMoreTokens()) {
           key = strTok.nextToken();
          }
          if (strTok.hasMoreTokens()) {
           value = strTok.nextToken();
          }
          // Only entries without any '=' print verbatim. An entry with '=' whose key matches none
          // of the branches below gets no text, yet it still uses a line slot.
          if (str.indexOf('=') < 0) {
           par.setText(str);
          }
          else if (key.equals("Name")){
           // The Name line is the title, set as an AttributedString in 16pt bold Helvetica;
           // Parameters and Properties below are 12pt bold section labels.
           AttributedString pas = new AttributedString("Textual Representation of "+value);
           pas.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,16));
           par.setText(pas);
          }
          else if (key.equals("Type")){
           par.setText("Type : " + value);
          }
          else if (key.equals("Type Version")){
           par.setText("Version : " + value);
          }
          else if (key.equals("Parameters")){
           AttributedString pas2 = new AttributedString("Parameters");
           pas2.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,12));
           par.setText(pas2);
          }
          
          else if (key.equals("VarName")){
           par.setText("Name : " + value);
          }
          else if (key.equals("VarMode")){
           par.setText("Mode : " + value);
          }  
          else if (key.equals("VarStruct")){
           par.setText("Structure : " + value);
          }
          else if (key.equals("Properties")){
           AttributedString pas3 = new AttributedString("Properties");
           pas3.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,12));
           par.setText(pas3);
          }
          else if (key.equals("Whitespace")){
           // A run of spaces acts as a blank spacer line.
           par.setText("                       ");
          }
          par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.25*line)));
          par.setHorizontalFill(false);
          par.setWidth(new PFInchUnit(6.0));
          par.setHorizontalAlignment(SwingConstants.CENTER);
          page.add(par);
          // The flush happens after the paragraph at slot 24 is placed. The first page takes slots
          // 0 to 24 (25 entries), and later pages restart at slot 1 and take 24. With 30 entries,
          // page one takes entries 0-24 and page two takes entries 25-29 at slots 1-5.
          if ( line >= 24 ) {
           doc.addPage(page);
           page = new PFPage();
           line = 0;
          }
          line++;
         }
         // After a flush, line is 1, so any page left open, even an empty one, is still added.
         if ( line <= 24 ) {
          doc.addPage(page);
         }
        } 
    }


    // Same line layout as ptr, but recognising ParamMode, PropName and PropMode instead of VarMode
    // and VarStruct. Every page gets the banner header, attached just before the page is added.
    if (htUrls.get("ptrr") != null) {
        Vector v = (Vector) htUrls.get("ptrr");
        
        
        //set up main Page
        if (v != null) {
         // This page has no header yet; it is set when the page is flushed or closed out below.
         PFPage page = new PFPage();
         int line = 0;
         for (int i = 0; i < v.size(); i++) {
          // each entry is "key=value", or a variable's value on a line of its own
          String key = "";
          String value = "";
          PFParagraph par = new PFParagraph();
          String str = (String) v.get(i);
          StringTokenizer strTok = new StringTokenizer(str, "=");
          if (strTok.hasMoreTokens()) {
           key = strTok.nextToken();
          }
          if (strTok.hasMoreTokens()) {
           value = strTok.nextToken();
          }
          if (str.indexOf('=') < 0) {
           par.setText(str);
          }
          else if (key.equals("Name")){
           AttributedString pas = new AttributedString("Textual Representation of "+value);
           pas.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,16));
           par.setText(pas);
          }
          else if (key.equals("Type")){
           par.setText("Type : " + value);
          }
          else if (key.equals("Type Version")){
           par.setText("Version : " + value);
          }
          else if (key.equals("Parameters")){
           AttributedString pas2 = new AttributedString("Parameters");
           pas2.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,12));
           par.setText(pas2);
          }
          
          else if (key.equals("VarName")){
           par.setText("Name : " + value);
          }
          else if (key.equals("ParamMode")){
           par.setText("Mode : " + value);
          }
          else if (key.equals("Properties")){
           AttributedString pas3 = new AttributedString("Properties");
           pas3.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,12));
           par.setText(pas3);
          }
          else if (key.equals("PropName")){
           par.setText("Name : " + value);
          }
          else if (key.equals("PropMode")){
           par.setText("Mode : " + value);
          }
          else if (key.equals("Whitespace")){
           par.setText("                                     ");
          }
          par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.25*line)));
          par.setHorizontalFill(false);
          par.setWidth(new PFInchUnit(6.0));
          par.setHorizontalAlignment(SwingConstants.CENTER);
          page.add(par);
          if ( line >= 24 ) {
           PFParagraph header = new PFParagraph();
           AttributedString as = new AttributedString("Isight                                                                                                                                      SIMULIA");
           header.setWidth (new PFInchUnit(6.0));
           header.getHorizontalFill();
           as.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
           as.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
           header.setText(as);
           page.setHeader(header);
           doc.addPage(page);
           page = new PFPage();
           line = 0;
          }
          line++;
         }
         // After any non-empty vector, line is between 1 and 24, so the last page always gets its
         // header and is added, even if it is empty after an exact flush. With an empty vector,
         // line is 0 and a single headed empty page is still added.
         if ( line <= 24 ) {
           PFParagraph header2 = new PFParagraph();
           AttributedString as2 = new AttributedString("Isight                                                                                                                                      SIMULIA");
           header2.setWidth (new PFInchUnit(6.0));
           header2.getHorizontalFill();
           as2.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
           as2.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
           header2.setText(as2);
           page.setHeader(header2);
           doc.addPage(page);
          }
        } 
    } 
    
    
    // Builds validation pages from "sev", "ValRes" and "Space" entries. The header paragraph
    // created here is reused and retitled by both branches below, and the page made here is
    // replaced before anything is added to the document.
    if (htUrls.get("pvr") != null) {
        Vector v = (Vector) htUrls.get("pvr");
        //set up main Page
        PFParagraph header = new PFParagraph();
        header.setText("Validating Results");
        PFPage page = new PFPage();
        page.add(header);
                
        // A vector of exactly two entries also gets a separate page reading "No Errors" at 0.5
        // inch under a bold, underlined 14pt title. That page is added first, and the results page
        // is still built after it, because two is not zero.
        if (v.size() == 2) {
         AttributedString pas1 = new AttributedString("Validating Results");
         pas1.addAttribute(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
         pas1.addAttribute(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
         pas1.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.BOLD,14));
         header.setText(pas1);
         header.setWidth(new PFInchUnit(6.0));
         page = new PFPage();
         page.add(header);
         PFPoint pt = new PFPoint(new PFInchUnit(0),new PFInchUnit(.5));
         PFParagraph noerrors = new PFParagraph();
         noerrors.setText("No Errors");
         noerrors.setPosition(pt);
         page.add(noerrors);
                
         PFParagraph header2 = new PFParagraph();
         // This banner string has fewer padding spaces than the others.
         AttributedString as2 = new AttributedString("Isight                                                                                                                    SIMULIA");
         header2.setWidth (new PFInchUnit(6.0));
         header2.getHorizontalFill();
         as2.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
         as2.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
         header2.setText(as2);
         page.setHeader(header2);
         doc.addPage(page);
        }

        // The results title becomes "Validation Results", bold and underlined. It is set on the
        // same header object already added to the No Errors page.
        if (v.size() != 0) {
         page = new PFPage();
         AttributedString as = new AttributedString("Validation Results");
         as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
         as.addAttribute(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
         header.setText(as);
         header.setWidth(new PFInchUnit(6.0));
         page.add(header);
                         
         PFParagraph header3 = new PFParagraph();
         AttributedString as3 = new AttributedString("Isight                                                                                                                                      SIMULIA");
         header3.setWidth (new PFInchUnit(6.0));
         header3.getHorizontalFill();
         as3.addAttribute(TextAttribute.FONT, new Font("helvetica",Font.PLAIN,8));
         as3.addAttribute(TextAttribute.JUSTIFICATION,TextAttribute.JUSTIFICATION_FULL);
         header3.setText(as3);
         page.setHeader(header3);
                
         // Starting at 1 puts the first result line .25 inch down, so every page, the first
         // included, holds 24 entries at slots 1 to 24. Only the first page carries the title and
         // banner header.
         int line = 1;
         for (int i = 0; i < v.size(); i++) {
          String key = "";
          String value = "";
          PFParagraph par = new PFParagraph();
          String str = (String) v.get(i);
          StringTokenizer strTok = new StringTokenizer(str, "=");
          if (strTok.hasMoreTokens()) {
           key = strTok.nextToken();
          }
          if (strTok.hasMoreTokens()) {
           value = strTok.nextToken();
          }
          // For sev and ValRes only the value is printed. Space gives a blank line, and any other
          // key gives an empty paragraph that still takes a slot. Paragraphs here keep their
          // default alignment and are not centred.
          if (key.equals("sev")) {
           par.setText(value);
          }       
          else if (key.equals("ValRes")) {
           par.setText(value);
          } 
          else if (key.equals("Space")) {
           par.setText("                                   ");
          }
          par.setPosition(new PFPoint(new PFInchUnit(0),new PFInchUnit(.25*line)));
          par.setHorizontalFill(false);
          par.setWidth(new PFInchUnit(6.0));
          page.add(par);
          if ( line >= 24 ) {
           doc.addPage(page);
           page = new PFPage();
           line = 0;
          }
          line++;
         }
         if ( line <= 24 ) {
          doc.addPage(page);
         }
        }

    }
    


    try{        
        // The tree page from the DtComponent is added last, after all text and image pages;
        // createTreeImage receives a file from IOUtil.createUniqueLocalTempFile with "tree" and
        // "jpg". Any exception from it, the dialog or the preview reaches the empty handler, so
        // the method returns normally.
        if (htUrls.get("pt") != null) {
            doc.addPage(WorkflowUtility.createTreeImage(
                    (DtComponent) htUrls.get("pt"),
                    IOUtil.createUniqueLocalTempFile("tree","jpg"), 
                    0));
        }
        // Printing starts only here, once the document is complete. A document with no pages still
        // reaches the dialog and preview.
        doc.showPrintDialog(true);
        doc.printPreview();
    } 
    catch (Exception exc){}
  }
}
