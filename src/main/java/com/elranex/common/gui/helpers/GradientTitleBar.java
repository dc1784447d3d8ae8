/*
 * Builds a horizontal title bar from three labels in one GridBagLayout row: a left icon label, a
 * stretching centre title label and a right icon label. The centre label's paint fills a diagonal
 * gradient from leftColor to rightColor and then draws its normal content on top. The constructors
 * chain down to the no-argument one, which runs jbInit to build the layout before any setter is
 * called. Each setter stores its value in a field and then pushes it to the matching label. Null
 * arguments are replaced with the look-and-feel's Label defaults from UIManager.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ELabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class GradientTitleBar extends JPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ELabel lblLeft = new ELabel();
    /**
     * Created in jbInit as an anonymous subclass so that its paint can read leftColor and
     * rightColor; any setter that touches it must run after jbInit.
     */
    private ELabel lblCenter = null;
    private ELabel lblRight = new ELabel();

    private Icon leftIcon = null;
    private Icon rightIcon = null;
    private String title = null;
    /**
     * The gradient is painted only when both colours are non-null. The no-argument constructor
     * never sets them, so such a bar shows no gradient until both setters are called.
     */
    private Color leftColor = null;
    private Color rightColor = null;
    private Color titleTextColor = null;
    private Font titleFont = null;
    private Color leftIconBackground = null;
    private Color rightIconBackground = null;

    private int horizontalAlignment = SwingConstants.LEFT;
    private int verticalAlignment = SwingConstants.CENTER;

    /**
     * Any exception from jbInit is printed and swallowed, so construction still returns a panel.
     */
    public GradientTitleBar() {
        super();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each longer constructor chains to the shorter one, so layout is built first and the extra
     * setters then override the defaults.
     */
    public GradientTitleBar(String title, Color left, Color right) {
        this();
        setTitle(title);
        setLeftColor(left);
        setRightColor(right);
    }

    public GradientTitleBar(String title, Color left, Color right, Font titleFont, Color titleColor) {
        this(title, left, right);
        setTitleFont(titleFont);
        setTitleTextColor(titleColor);
    }

    public GradientTitleBar(String title, Color left, Color right, Font titleFont, Color titleColor, Icon leftIcon, Icon rightIcon) {
        this(title, left, right, titleFont, titleColor);
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        // Must be created before the default setters below, because setTitleFont and
        // setTitleTextColor write to this label.
        lblCenter =
            new ELabel() {
                public void paint(Graphics g) {
                    if ((leftColor != null) && (rightColor != null)) {
                        Graphics2D g2 = (Graphics2D)g;
                        // The gradient runs corner to corner, so it is diagonal. For a 500x100
                        // label, leftColor sits at (0,0) and rightColor at (500,100).
                        GradientPaint redtowhite = new GradientPaint (0, 0, leftColor, getWidth(), getHeight(), rightColor);
                        g2.setPaint(redtowhite);
                        g2.fill (new Rectangle (0, 0, getWidth(), getHeight()));
                    }

                    // Called after the fill so the label's text and icon are drawn over the
                    // gradient rather than hidden by it.
                    super.paint(g);
                }
            };

        // everything else is defaults
        setTitleTextColor(null);
        // Passing null pulls the UIManager Label defaults. For the icon backgrounds it also leaves
        // both icon labels non-opaque.
        setTitleFont(null);
        setLeftIconBackground(null);
        setRightIconBackground(null);
        this.setHorizontalAlignment(SwingConstants.LEFT);
        this.setVerticalAlignment(SwingConstants.CENTER);

        // With weightx 0 and VERTICAL fill, the icon label keeps its preferred width but takes the
        // full height. The 2 px left and right insets space the three cells apart.
        add(lblLeft, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 2, 0, 2), 0, 0));
        // This is the only cell with weightx 1 and BOTH fill, so all extra width goes to the title
        // and its gradient.
        add(lblCenter, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        add(lblRight, new GridBagConstraints(2, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 2, 0, 2), 0, 0));

        // Adds 5 px of inner padding so the title text does not touch the gradient's edges.
        lblCenter.setBorder(new EmptyBorder(0, 5, 0, 5));
    }


    /**
     * Returns the left Icon
     */
    public Icon getLeftIcon() {
        return this.leftIcon;
    }

    /**
     * Returns the right Icon
     */
    public Icon getRightIcon() {
        return this.rightIcon;
    }

    /**
     * Returns the Title 
     */
    public String getTitle() {
        return this.title;
    }

        /**
     * Returns the color used on the left side of the gradient
     */
    public Color getLeftColor() {
        return this.leftColor;
    }

    /**
     * Returns the color used on the right side of the gradient
     */
    public Color getRightColor() {
        return this.rightColor;
    }

    /**
     * Returns the font used for the title
     */
    public Font getTitleFont() {
        return this.titleFont;
    }

       /**
     * Returns the color used on the Title Text
     */
    public Color getTitleTextColor() {
        return this.titleTextColor;
    }

    /**
     * sets the Icon displayed on the left of the title bar
     */
    public void setLeftIcon(Icon icon) {
        this.leftIcon = icon;
        lblLeft.setIcon(this.leftIcon);
    }

    /**
     * sets the Icon displayed on the right of the title bar
     */
    public void setRightIcon(Icon icon) {
        this.rightIcon = icon;
        lblRight.setIcon(this.rightIcon);
    }

    /**
     * sets the title of the title bar
     */
    public void setTitle(String title) {
        this.title = title;
        lblCenter.setText(this.title);
    }

    /**
     * sets the Left color used in the gradient
     */
    public void setLeftColor(Color left) {
        // A null colour falls back to Label.background, so getLeftColor never returns null after
        // this call. The repaint is needed because the gradient is drawn only in lblCenter's
        // paint.
        if (left == null) 
            left = UIManager.getColor("Label.background");
        this.leftColor = left;
        lblCenter.repaint();
    }

    /**
     * sets the Right color used in the gradient
     */
    public void setRightColor(Color right) {
        // Mirrors setLeftColor. A null right colour makes the gradient fade into the default label
        // background, as the demo in main does.
        if (right == null) 
            right = UIManager.getColor("Label.background");
        this.rightColor = right;
        lblCenter.repaint();  
    }

    /**
     * sets the Title font used in the title label
     */
    public void setTitleFont(Font titleFont) {
        if (titleFont == null)
            titleFont = UIManager.getFont("Label.font");
        // The stored font is the resolved one, so getTitleFont returns the UIManager font rather
        // than null.
        this.titleFont = titleFont;
        lblCenter.setFont(this.titleFont);
    }

     /**
     * sets the Title Text Color used in the title label
     */
    public void setTitleTextColor(Color titleTextColor) {
        if (titleTextColor == null) 
            titleTextColor = UIManager.getColor("Label.foreground");
        this.titleTextColor = titleTextColor;
        lblCenter.setForeground(this.titleTextColor);
    }

    public Color getLeftIconBackground() {
        return leftIconBackground;
    }

    /**
     * With null, the label is made non-opaque so the panel shows through behind the icon. The
     * field still stores Label.background, so the getter returns that colour, not null.
     */
    public void setLeftIconBackground(Color leftIconBackground) {
        if (leftIconBackground == null) {
            leftIconBackground = UIManager.getColor("Label.background");
            lblLeft.setOpaque(false);
        } else {
            lblLeft.setOpaque(true);
        }
        this.leftIconBackground = leftIconBackground;
        lblLeft.setBackground(this.leftIconBackground);
    }

    public Color getRightIconBackground() {
        return rightIconBackground;
    }

    /**
     * Same rule as the left side: only a non-null colour makes the right icon label opaque.
     */
    public void setRightIconBackground(Color rightIconBackground) {
        if (rightIconBackground == null) {
            rightIconBackground = UIManager.getColor("Label.background");
            lblRight.setOpaque(false);
        } else {
            lblRight.setOpaque(true);
        }
        this.rightIconBackground = rightIconBackground;
        lblRight.setBackground(this.rightIconBackground);
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }


    /**
     * One alignment value is applied to all three labels, so the icons and the title cannot be
     * aligned separately.
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        lblCenter.setVerticalAlignment(verticalAlignment);
        lblLeft.setVerticalAlignment(verticalAlignment);
        lblRight.setVerticalAlignment(verticalAlignment);
    }


    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }


    /**
     * As with vertical alignment, the field keeps one shared value for all three labels.
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        lblCenter.setHorizontalAlignment(horizontalAlignment);
        lblLeft.setHorizontalAlignment(horizontalAlignment);
        lblRight.setHorizontalAlignment(horizontalAlignment);
    }


    /**
     * Demo that shows a 500x100 window with a blue-to-default gradient, white bold italic title,
     * coloured icon backgrounds and a centred title. Both images are loaded relative to this
     * class's package.
     */
    public static void main(String args[]) {
        GradientTitleBar bar = 
            new GradientTitleBar("Testing this stuff", Color.blue, null, new Font("Arial", Font.BOLD | Font.ITALIC, 24), Color.white, new ImageIcon(GradientTitleBar.class.getResource("images/folder.gif")), new ImageIcon(GradientTitleBar.class.getResource("images/modeIn.gif")));

        bar.setLeftIconBackground(Color.blue);
        bar.setRightIconBackground(Color.red);
        bar.setHorizontalAlignment(SwingConstants.CENTER);
        bar.setVerticalAlignment(SwingConstants.CENTER);
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 100);
        frame.getContentPane().add(bar);
        frame.show();

    }
}
