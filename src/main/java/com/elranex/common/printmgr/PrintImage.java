package com.elranex.common.printmgr;

import com.elranex.common.printmgr.print.PFDocument;
import com.elranex.common.printmgr.print.PFImage;
import com.elranex.common.printmgr.print.PFPage;
import com.elranex.common.printmgr.print.PFParagraph;
import com.elranex.common.printmgr.print.PFSize;

/**
 * This class prints images provided in an array, one image per page.
 */
public class PrintImage {


    /**
     * This method just print all images provided through "imageData" array.
     * @param imageData images information passed should be included in an array.
     *                  imageData[][0] should contain url and imageData[][1]
     *                  the header text shown above the image.
     */
    public void printImage(String imageData[][]) {
        // Create a document object
        PFDocument doc = new PFDocument();
        doc.setDocumentName("WorkFlow");
        for (int i = 0; i < imageData.length; i++) {
            // Null rows are skipped and produce no page. Each non-null row needs at least two
            // elements, so that both the url and the header text can be read.
            if ( imageData[i] != null ) {
                // Create a page object
                PFPage page = new PFPage();
                // Get PrintableAreaSize
                PFSize pSize = page.getPrintableAreaSize();
                // Get Height and Width
                pSize.getHeight();
                // The height and width results are not used. The size object itself is passed to
                // the image below.
                pSize.getWidth();
                // Create an image object and set its size and Url location
                PFImage img = new PFImage();
                // Each image is sized to the printable area of a new page.
                img.setSize(pSize);
                img.setURL(imageData[i][0]);
                img.setRelativeMode(true);
                PFParagraph p = new PFParagraph();
                p.setText(imageData[i][1]);
                p.setHorizontalAlignment(2);
                // Set property to page
                page.setHeader(p);
                // Add image to the page
                page.add(img);
                // Add page to the document
                doc.addPage(page);
            }
        }
        try {
            // Any failure in the dialog or the preview is silently ignored.
            doc.showPrintDialog(true);
            // Print preview
            doc.printPreview();
        } catch (Exception e) {
        }
    }
}
