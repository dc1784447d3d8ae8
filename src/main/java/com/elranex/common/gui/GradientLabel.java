/*
 * Paints a label's background as two linear gradients that meet in the middle: the edge color at
 * both ends blends into the middle color at the center, either top to bottom or left to right.
 * paint fills both halves first and then calls the superclass, so text and icon are drawn over the
 * gradient. The colors and the direction are plain fields read on every paint. The setters do not
 * repaint, so a change shows on the next paint.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Label with gradient colored background
 *
 */
public class GradientLabel extends ELabel {

    /**
     * Direction codes; paint treats any value other than GRADIENT_VERTICAL as horizontal.
     */
    public static final int GRADIENT_VERTICAL = 1;
    public static final int GRADIENT_HORIZONTAL = 2;
    /**
     * Defaults: horizontal, with a white center fading to light gray at both sides.
     */
    private int gradientDirection = GRADIENT_HORIZONTAL;
    private Color middleColor = Color.white;
    private Color edgeColor = Color.lightGray;

    public GradientLabel() {
        super();
    }

    public GradientLabel(Icon image) {
        super(image);
    }

    public GradientLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public GradientLabel(String text) {
        super(text);
    }

    public GradientLabel(String text, Color middle, Color edge,
                         int gradientDir) {
        // The color and direction constructors pass through the setters, so a null color is
        // accepted here and simply turns the gradient off in paint.
        super(text);
        setMiddleColor(middle);
        setEdgeColor(edge);
        setGradientDirection(gradientDir);
    }

    public GradientLabel(String text, Icon image, Color middle, Color edge,
                         int gradientDir) {
        // The text-only superclass constructor is used and the icon is set afterwards.
        super(text);
        setIcon(image);
        setMiddleColor(middle);
        setEdgeColor(edge);
        setGradientDirection(gradientDir);
    }

    public GradientLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /**
     * Used for GUI testing.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        // A look-and-feel failure is printed, and the test window still opens with the default
        // look.
        try {
            ElranexLookAndFeel.initLookAndFeel();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        javax.swing.JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(400, 200);

        // Two labels with default colors, one per direction, for a side-by-side comparison.
        GradientLabel testing = new GradientLabel("Testing 1");
        GradientLabel testing2 = new GradientLabel("Testing 2");

        testing.setGradientDirection(GradientLabel.GRADIENT_HORIZONTAL);
        testing2.setGradientDirection(GradientLabel.GRADIENT_VERTICAL);

        EPanel blah = new EPanel();
        blah.add(testing);
        blah.add(testing2);

        frame.getContentPane().add(blah);

        frame.setVisible(true);
    }

    public Color getEdgeColor() {
        return edgeColor;
    }

    public void setEdgeColor(Color c) {
        this.edgeColor = c;
    }

    public int getGradientDirection() {
        return gradientDirection;
    }

    public void setGradientDirection(int d) {
        this.gradientDirection = d;
    }

    public Color getMiddleColor() {
        return middleColor;
    }

    public void setMiddleColor(Color c) {
        this.middleColor = c;
    }

    /**
     * Overidden to make sure gradient coloring happens correctly
     */
    @Override
    public void paint(Graphics g) {

        // Turning opacity off on each paint keeps the superclass from filling the background over
        // the gradient.
        setOpaque(false);

        // If either color is null, no gradient is drawn and the label paints with a transparent
        // background.
        if (middleColor != null && edgeColor != null) {
            Graphics2D g2 = (Graphics2D) g;

            Rectangle r1 = null;
            Rectangle r2 = null;
            GradientPaint gp1 = null;
            GradientPaint gp2 = null;

            if (gradientDirection == GradientLabel.GRADIENT_VERTICAL) {
                // Vertical: for a height of 40, the top half 0 to 20 goes from edge to middle and
                // the bottom half 20 to 40 goes from middle back to edge.
                gp1 = new GradientPaint(0, 0, edgeColor, 0, getHeight() / 2,
                                        middleColor);
                gp2 = new GradientPaint(0, getHeight() / 2, middleColor, 0,
                                        getHeight(), edgeColor);
                r1 = new Rectangle(0, 0, getWidth(), getHeight() / 2);
                r2 = new Rectangle(0, getHeight() / 2, getWidth(),
                                   getHeight() / 2);
            }
            else {
                // Horizontal, the same split by width: for a width of 200, the left half 0 to 100
                // goes from edge to middle and the right half 100 to 200 goes back to edge.
                gp1 = new GradientPaint(0, 0, edgeColor, getWidth() / 2, 0,
                                        middleColor);
                gp2 = new GradientPaint(getWidth() / 2, 0, middleColor,
                                        getWidth(), 0, edgeColor);
                r1 = new Rectangle(0, 0, getWidth() / 2, getHeight());
                r2 = new Rectangle(getWidth() / 2, 0, getWidth() / 2,
                                   getHeight());
            }

            g2.setPaint(gp1);
            g2.fill(r1);

            g2.setPaint(gp2);
            g2.fill(r2);
        }

        // Called last so the label's text and icon land on top of the filled gradient.
        super.paint(g);
    }
}
