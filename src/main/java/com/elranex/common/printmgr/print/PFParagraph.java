/*
 * Lays out a block of text with LineBreakMeasurer, either to measure it or to draw it. iterator()
 * turns the plain string (in the paragraph's font) or the AttributedString (with its own
 * attributes) into the one character iterator both paths read. Both break lines the same way, so
 * getTextHeight, given the print width and the Graphics2D's FontRenderContext, gives the height
 * print fills.
 */
package com.elranex.common.printmgr.print;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.SwingConstants;

/**
 * A block of text, wrapped to its width. With horizontal fill on (the default) it is as wide as
 * the area it is placed in; otherwise as wide as setWidth says. Lines are aligned by the
 * SwingConstants LEFT, CENTER or RIGHT.
 */
public class PFParagraph extends PFPrintObject {

    /**
     * Only one of text and attributedText is in use: each setText clears the other, and
     * attributedText wins when set.
     */
    private String text = "";
    private AttributedString attributedText = null;
    private Font font = new Font("Dialog", Font.PLAIN, 10);
    private PFUnit width = null;
    private boolean horizontalFill = true;
    private int horizontalAlignment = SwingConstants.LEFT;

    public void setText(String text) {
        this.text = text == null ? "" : text;
        this.attributedText = null;
    }

    public void setText(AttributedString text) {
        this.attributedText = text;
        this.text = null;
    }

    /** The plain text of the paragraph. */
    public String getText() {
        if (attributedText != null) {
            AttributedCharacterIterator it = attributedText.getIterator();
            StringBuilder sb = new StringBuilder();
            for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
                sb.append(c);
            }
            return sb.toString();
        }
        return text;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setWidth(PFUnit width) {
        this.width = width;
    }

    public PFUnit getWidth() {
        return width;
    }

    public void setHorizontalFill(boolean fill) {
        this.horizontalFill = fill;
    }

    public boolean getHorizontalFill() {
        return horizontalFill;
    }

    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = alignment;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    private AttributedCharacterIterator iterator() {
        if (attributedText != null) {
            return attributedText.getIterator();
        }
        AttributedString as = new AttributedString(text);
        // The font is added only to non-empty text, since AttributedString refuses an attribute on
        // a zero-length range.
        if (text.length() > 0) {
            as.addAttribute(TextAttribute.FONT, font);
        }
        return as.getIterator();
    }

    /** The height of the wrapped text in points, for a paragraph wrapped to width points. */
    public double getTextHeight(FontRenderContext frc, double width) {
        double h = 0;
        AttributedCharacterIterator it = iterator();
        // Empty text has no lines, so its height is 0 and no measurer is built.
        if (it.getEndIndex() <= it.getBeginIndex()) {
            return 0;
        }
        LineBreakMeasurer lbm = new LineBreakMeasurer(it, frc);
        while (lbm.getPosition() < it.getEndIndex()) {
            // Each line wraps to at least 1 point, so a zero or negative width still gives
            // layouts; heights add up, e.g. three lines of ascent 9, descent 3 and leading 1 make
            // 39.
            TextLayout layout = lbm.nextLayout((float) Math.max(1, width));
            h += layout.getAscent() + layout.getDescent() + layout.getLeading();
        }
        return h;
    }

    protected void print(Graphics2D g, double areaWidth, double areaHeight) {
        // With fill off and a width of 2 inches, lines wrap at 144 points; fill on, or no width,
        // uses the whole area width.
        double w = horizontalFill || width == null ? areaWidth : width.getPoints();
        AttributedCharacterIterator it = iterator();
        if (it.getEndIndex() <= it.getBeginIndex()) {
            return;
        }
        g.setColor(java.awt.Color.black);
        LineBreakMeasurer lbm = new LineBreakMeasurer(it, g.getFontRenderContext());
        float y = 0;
        while (lbm.getPosition() < it.getEndIndex()) {
            TextLayout layout = lbm.nextLayout((float) Math.max(1, w));
            // The baseline sits ascent below the line's top, so y moves down before drawing and by
            // descent and leading after.
            y += layout.getAscent();
            double adv = layout.getVisibleAdvance();
            double x = 0;
            // Alignment uses the visible advance, which leaves out trailing whitespace: for w 144
            // and advance 100, CENTER starts at 22 and RIGHT at 44; any other value draws at 0.
            if (horizontalAlignment == SwingConstants.CENTER) {
                x = (w - adv) / 2;
            } else if (horizontalAlignment == SwingConstants.RIGHT) {
                x = w - adv;
            }
            layout.draw(g, (float) x, y);
            y += layout.getDescent() + layout.getLeading();
        }
    }
}
