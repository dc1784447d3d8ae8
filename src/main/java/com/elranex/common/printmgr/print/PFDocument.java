/*
 * Holds an ordered list of PFPages and prints them with java.awt.print. getBook pairs each page
 * with its own page format, print hands that Book to a PrinterJob, and the printDialog flag
 * decides whether the printer dialog comes first. printPreview opens a window whose PreviewPanel
 * draws one page at a time from the same list and whose Print button calls print.
 */
package com.elranex.common.printmgr.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A document of pages printed through java.awt.print. printPreview shows the pages in a window
 * from which they can be printed; showPrintDialog sets whether the printer dialog comes first.
 */
public class PFDocument {

    /**
     * Used as the print job name and in the preview window's title; empty by default.
     */
    private String documentName = "";
    private List<PFPage> pages = new ArrayList<PFPage>();
    /**
     * True by default, so print() asks the user first unless this is turned off.
     */
    private boolean printDialog = true;

    public void setDocumentName(String name) {
        this.documentName = name;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void addPage(PFPage page) {
        pages.add(page);
    }

    public int getPageCount() {
        return pages.size();
    }

    public PFPage getPage(int index) {
        // Zero-based; an index out of range throws, as List.get does.
        return pages.get(index);
    }

    /** Whether print() lets the user pick the printer first. */
    public void showPrintDialog(boolean show) {
        this.printDialog = show;
    }

    public boolean isPrintDialogShown() {
        return printDialog;
    }

    public Book getBook() {
        Book book = new Book();
        for (PFPage page : pages) {
            // Book page i is pages[i] with its own format, so pages may differ in size or
            // orientation; each PFPage serves as the Printable.
            book.append(page, page.getPageFormat());
        }
        return book;
    }

    /** Prints the pages; false when the user cancelled the printer dialog. */
    public boolean print() throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(documentName);
        // A fresh Book is built on each call, so the job prints the pages as they are now.
        job.setPageable(getBook());
        // With the dialog off, printing starts at once on the job's default service; a cancelled
        // dialog prints nothing and returns false.
        if (printDialog && !job.printDialog()) {
            return false;
        }
        // A PrinterException from the job goes to the caller; the preview catches it and shows its
        // message.
        job.print();
        return true;
    }

    /** Opens a window that shows the pages one at a time, with a button to print them. */
    public JFrame printPreview() {
        final JFrame frame = new JFrame("Print Preview - " + documentName);
        final PreviewPanel preview = new PreviewPanel();
        final JLabel lblPage = new JLabel();
        final JButton btnPrev = new JButton("<");
        final JButton btnNext = new JButton(">");
        JButton btnPrint = new JButton("Print...");
        JButton btnClose = new JButton("Close");
        // One listener serves all four buttons. After a page move or a print it refreshes the
        // label and the arrow buttons, while Close returns before touching the disposed frame.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object src = e.getSource();
                if (src == btnPrev) {
                    // setPageIndex ignores indexes out of range, so the arrows cannot step past
                    // either end.
                    preview.setPageIndex(preview.pageIndex - 1);
                } else if (src == btnNext) {
                    preview.setPageIndex(preview.pageIndex + 1);
                } else if (src == btnClose) {
                    frame.dispose();
                    return;
                } else {
                    // The only source left is the Print button.
                    try {
                        print();
                    } catch (PrinterException ex) {
                        javax.swing.JOptionPane.showMessageDialog(frame, ex.getMessage(), "Print", javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                }
                // E.g. on the second of three pages the label reads "Page 2 of 3" and both arrows
                // are enabled.
                lblPage.setText("Page " + (preview.pageIndex + 1) + " of " + pages.size());
                btnPrev.setEnabled(preview.pageIndex > 0);
                btnNext.setEnabled(preview.pageIndex < pages.size() - 1);
            }
        };
        btnPrev.addActionListener(l);
        btnNext.addActionListener(l);
        btnPrint.addActionListener(l);
        btnClose.addActionListener(l);
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(btnPrev);
        bar.add(lblPage);
        bar.add(btnNext);
        bar.add(btnPrint);
        bar.add(btnClose);
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(preview), BorderLayout.CENTER);
        // Opens on page 1, or shows "Page 0 of 0" with both arrows off when the document has no
        // pages.
        lblPage.setText("Page " + (pages.isEmpty() ? 0 : 1) + " of " + pages.size());
        btnPrev.setEnabled(false);
        btnNext.setEnabled(pages.size() > 1);
        // 700 by 850 pixels, centred on the screen.
        frame.setSize(700, 850);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        return frame;
    }

    /** Draws one page on white paper at screen scale. */
    private class PreviewPanel extends JPanel {
        /**
         * Zero-based index into pages, written only through setPageIndex, which keeps it in range.
         */
        private int pageIndex = 0;

        PreviewPanel() {
            setBackground(Color.gray);
        }

        void setPageIndex(int index) {
            if (index >= 0 && index < pages.size()) {
                pageIndex = index;
                // Pages may differ in size, so the panel is revalidated and the scroll pane picks
                // up the new preferred size.
                revalidate();
                repaint();
            }
        }

        public Dimension getPreferredSize() {
            if (pages.isEmpty()) {
                return new Dimension(200, 200);
            }
            java.awt.print.PageFormat pf = pages.get(pageIndex).getPageFormat();
            // PageFormat sizes are in points, drawn one point to a pixel, and the extra 20 leaves
            // a 10-pixel gray margin on each side. E.g. a 612 by 792 point page prefers 632 by
            // 812.
            return new Dimension((int) pf.getWidth() + 20, (int) pf.getHeight() + 20);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (pages.isEmpty()) {
                return;
            }
            PFPage page = pages.get(pageIndex);
            java.awt.print.PageFormat pf = page.getPageFormat();
            // Draws on a copy of the Graphics, so the translation and the hint do not carry into
            // later painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(10, 10);
            g2.setColor(Color.white);
            // A white sheet the size of the page at the 10-pixel offset, for the page to draw on.
            g2.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
            // The page paints itself with its own format, the same one getBook gives for printing.
            page.paintPage(g2, pf);
            g2.dispose();
        }
    }
}
