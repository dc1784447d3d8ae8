package com.elranex.common.printmgr.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One printed page: an optional header band at the top of the imageable area and a body holding
 * the print objects at their positions.
 */
public class PFPage implements Printable {

    /** the height of the header band, when the page has a header */
    public static final double HEADER_HEIGHT = 0.5 * 72;

    private PageFormat pageFormat;
    private PFPrintObject header = null;
    private List<PFPrintObject> objects = new ArrayList<PFPrintObject>();

    public PFPage() {
        this(new PageFormat());
    }

    public PFPage(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public void add(PFPrintObject obj) {
        objects.add(obj);
    }

    public List<PFPrintObject> getPrintObjects() {
        return Collections.unmodifiableList(objects);
    }

    public void setHeader(PFPrintObject header) {
        this.header = header;
    }

    public PFPrintObject getHeader() {
        return header;
    }

    private double headerHeight() {
        // Without a header the body takes the whole imageable height.
        return header == null ? 0 : HEADER_HEIGHT;
    }

    /** The body area: the imageable area less the header band. */
    public PFSize getPrintableAreaSize() {
        // PageFormat sizes are in points, so they are divided by 72: a 648-point high area with a
        // header gives (648 - 36) / 72 = 8.5 inches.
        return new PFSize(new PFInchUnit(pageFormat.getImageableWidth() / 72.0),
                new PFInchUnit((pageFormat.getImageableHeight() - headerHeight()) / 72.0));
    }

    /** Draws the page; g has its origin at the top left corner of the paper. */
    public void paintPage(Graphics2D g, PageFormat pf) {
        // Translations and clips go on this copy, so the caller's graphics is left as it was; the
        // copy is disposed even if an object throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(Color.black);
            g2.translate(pf.getImageableX(), pf.getImageableY());
            double w = pf.getImageableWidth();
            double h = pf.getImageableHeight();
            if (header != null) {
                // The header draws on its own copy, so its clip does not also confine the body.
                Graphics2D gh = (Graphics2D) g2.create();
                gh.clip(new java.awt.geom.Rectangle2D.Double(0, 0, w, HEADER_HEIGHT));
                header.printAt(gh, w, HEADER_HEIGHT);
                gh.dispose();
                // Objects are then placed from the top of the body, below the header band.
                g2.translate(0, HEADER_HEIGHT);
                h -= HEADER_HEIGHT;
            }
            // Keeps every object inside the body, whatever its size or position.
            g2.clip(new java.awt.geom.Rectangle2D.Double(0, 0, w, h));
            for (PFPrintObject obj : objects) {
                obj.printAt(g2, w, h);
            }
        } finally {
            g2.dispose();
        }
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        paintPage((Graphics2D) g, pf);
        // Every page index is answered as existing; the caller decides how many pages it asks for.
        return PAGE_EXISTS;
    }
}
