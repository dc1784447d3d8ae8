/*
 * Prints one AWT component as a single page: printContentsOf hands a PrintableComponent to the
 * default PrinterJob and prints without a dialog.
 */
package com.elranex.common.printmgr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PrinterService {

    public static void printContentsOf(Component componentToPrint) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new PrintableComponent(componentToPrint));

        try {
            job.print();
        }
        catch (Exception ex) {}
    }

    static protected class PrintableComponent implements Printable {

        private Component c;

        public PrintableComponent(Component c){
            this.c = c;
        }

        @Override
        public int print(
            Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {

            // Only page index 0 exists, so the job stops after one page.
            if (pageIndex >= 1) {
                return Printable.NO_SUCH_PAGE;
            }

            Dimension dim = c.getSize();

           // Landscape is set on the PageFormat the job passed in, before the imageable origin is
           // read.
           if (dim.width > dim.height) {   //Is the component wider than it is tall?
              pageFormat.setOrientation(PageFormat.LANDSCAPE);
           }

            Graphics2D g2d = (Graphics2D)g;
            g2d.translate(pageFormat.getImageableX(),
                                       pageFormat.getImageableY());

           // Drawing is at half scale from the imageable origin; the component is not fitted to
           // the page.
           g2d.scale(.5,.5);
           c.paint(g2d);

            return Printable.PAGE_EXISTS;
        }
    }
}
