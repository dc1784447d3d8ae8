/*
 * Lays out a label and a help toolbar button in one GridBag row. The button is visible only while
 * a help location is set, and clicking it opens help at "design_gateway/" plus that location.
 * setText and setIcon forward to the inner label, then invalidate and revalidate the parent so the
 * row resizes. The four status icons load lazily into static fields, so every instance shares one
 * copy of each.
 */
package com.elranex.common.gui;

import com.elranex.common.SystemViewerControl;
import com.elranex.common.VersionInfo;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Label that has a help button next to it.
 *
 */
public class HelpableLabel extends EPanel {

    /**
     * Class used to find icon and message resources.
     */
    private static final transient Class CLASS = HelpableLabel.class;
    private ELabel jLabel = null;
    private EToolbarButton jButton = null;
    private String helpLocation = null;
    /**
     * Static icon cache shared by all instances; each icon is loaded on its first use.
     */
    private static ImageIcon infoIcon = null;
    private static ImageIcon errorIcon = null;
    private static ImageIcon warningIcon = null;
    private static ImageIcon sysErrorIcon = null;

    /**
     * @param layout parameter
     * @param isDoubleBuffered parameter
     */
    public HelpableLabel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        // initialize installs its own GridBagLayout, so the layout passed to this constructor is
        // replaced.
        initialize();
    }

    /**
     * @param layout parameter
     */
    public HelpableLabel(LayoutManager layout) {
        super(layout);
        initialize();
    }

    /**
     * @param isDoubleBuffered parameter
     */
    public HelpableLabel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initialize();
    }

    public HelpableLabel() {
        super();
        initialize();
    }

    private void initialize() {
        // gridBagConstraints3 places the label and gridBagConstraints2 places the button.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.ipady = 0;
        gridBagConstraints3.ipadx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridx = 1;
        // The label column takes all extra width and stretches horizontally, with a 2-pixel gap
        // before the button, which stays at its natural size in column 1.
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 2);
        this.setLayout(new GridBagLayout());
        // The lazy getters create both components here; setHelpLocation and setText use jButton
        // and jLabel directly, so this must run before them.
        this.add(getJLabel(), gridBagConstraints3);
        this.add(getJButton(), gridBagConstraints2);
        this.setSize(300, 200);
        // Starting with a null location hides the button until a location is set.
        setHelpLocation(null);
    }

    /**
     * This method initializes jLabel
     *
     * @return ELabel
     */
    private ELabel getJLabel() {
        if (jLabel == null) {
            jLabel = new ELabel();
            jLabel.setText("");
        }
        return jLabel;
    }

    /**
     * This method initializes jButton
     *
     * @return EToolbarButton
     */
    private EToolbarButton getJButton() {
        if (jButton == null) {
            jButton = new EToolbarButton();
            jButton.setText("");
            jButton.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/help.gif"));
            // A one-pixel margin keeps the button close to the icon's size.
            jButton.setMargin(new Insets(1, 1, 1, 1));
            jButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showHelp();
                }
            });
        }
        return jButton;
    }

    /**
     * Sets the text of the label
     *
     * @param text parameter
     */
    public void setText(String text) {
        // jLabel is always set by the constructor, so no null check is needed.
        jLabel.setText(text);
        invalidate();
        // invalidate alone does not trigger a layout, so the parent is validated to resize the row
        // at once; a panel with no parent yet is laid out when it is added.
        if (getParent() != null) {
            getParent().validate();
        }
    }

    /**
     * Sets the icon of the label
     *
     * @param icon parameter
     */
    public void setIcon(Icon icon) {
        jLabel.setIcon(icon);
        invalidate();
        if (getParent() != null) {
            getParent().validate();
        }
    }

    /**
     * @param helpLoc
     */
    public void setHelpLocation(String helpLoc) {
        this.helpLocation = helpLoc;
        // Only null hides the button; an empty string still shows it.
        if (helpLocation != null) {
            jButton.setVisible(true);
        }
        else {
            jButton.setVisible(false);
        }
        invalidate();
        if (getParent() != null) {
            getParent().validate();
        }
    }

    /**
     * @return String
     */
    public String getHelpLocation() {
        return helpLocation;
    }

    /**
     * The four set*Icon methods swap the label's icon through setIcon, so the layout is refreshed
     * the same way as for any other icon.
     */
    public void setInfoIcon() {
        setIcon(getInfoIcon());
    }

    public void setWarningIcon() {
        setIcon(getWarningIcon());
    }

    public void setErrorIcon() {
        setIcon(getErrorIcon());
    }

    public void setSysErrorIcon() {
        setIcon(getSysErrorIcon());
    }

    /**
     * @return ImageIcon
     */
    private ImageIcon getInfoIcon() {
        // If the lookup returns null, the field stays null and the lookup is tried again on the
        // next call.
        if (infoIcon == null) {
            infoIcon = IconMgr.getIcon(CLASS, "sdk/resources/info.gif");
        }
        return infoIcon;
    }

    /**
     * @return ImageIcon
     */
    private ImageIcon getWarningIcon() {
        if (warningIcon == null) {
            warningIcon = IconMgr.getIcon(CLASS, "sdk/resources/warning.gif");
        }
        return warningIcon;
    }

    /**
     * @return ImageIcon
     */
    private ImageIcon getSysErrorIcon() {
        if (sysErrorIcon == null) {
            sysErrorIcon = IconMgr.getIcon(CLASS, "sdk/resources/sysError.gif");
        }
        return sysErrorIcon;
    }

    /**
     * @return ImageIcon
     */
    private ImageIcon getErrorIcon() {
        if (errorIcon == null) {
            errorIcon = IconMgr.getIcon(CLASS, "sdk/resources/error.gif");
        }
        return errorIcon;
    }

    private void showHelp() {
        // For the location "library.htm" the page requested is "design_gateway/library.htm"; the
        // title comes from a resource message whose default is "{0} Help", with the product name
        // put in for {0}.
        SystemViewerControl.instance().showHelp(this,
            "design_gateway/" + getHelpLocation(),
            ResMgr.getMessage(CLASS, 2242, "{0} Help",
                VersionInfo.instance().getProductName()));
    }

    /**
     * Used for GUI testing.
     *
     * @param args
     */
    public static void main(String[] args) {
        try {
            ElranexLookAndFeel.initLookAndFeel();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        javax.swing.JFrame frame = new JFrame();
        HelpableLabel helpPanel = new HelpableLabel();
        helpPanel.setText("Testing");
        // Setting a location makes the help button visible in the test window.
        helpPanel.setHelpLocation("library.htm");
        frame.getContentPane().add(helpPanel);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.show();
    }
}
