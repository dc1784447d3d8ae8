/*
 * A Swing panel that stacks wizard pages in a CardLayout beneath a header showing the current
 * page's title and description. addPanel records each page in three places: the card panel,
 * panelList with identifiers in the order added, and panelHash mapping identifier to panel.
 * getIndex, getName and getComponent read those structures. setPanel switches the visible card,
 * refreshes the header and updates the help dialog if one exists. showHelp creates that dialog on
 * first use and places it below the top-level window when the screen has room.
 */
package com.elranex.common.gui.wizard;

import com.elranex.common.gui.Utility;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The DeckPanel is the panel that contains all the WizardPanel's.
 */

class DeckPanel extends JPanel {

    private static final transient Class CLASS = DeckPanel.class;

    /**
     * Starts at -1 and rises by one for each addPanel, so after n additions it is n-1; neither
     * remove nor removeAll lowers it.
     */
    protected int index = -1;
    protected SequenceManager manager;
    /**
     * panelList and panelHash must stay in step, which addPanel and remove both maintain.
     */
    protected Vector panelList = new Vector();
    protected Hashtable panelHash = new Hashtable();
    protected CardLayout cardLayout = new CardLayout();
    protected JPanel cardPanel = new JPanel(cardLayout);
    protected JPanel headerPanel = new JPanel(new BorderLayout());
    protected JLabel lblTitle = new JLabel();
    protected JTextArea lblText = new JTextArea();

    protected HelpDialog helpDialog = null;


    /**
     * constructor
     */
    public DeckPanel(SequenceManager sequenceManager) {
        manager = sequenceManager;

        setLayout(new BorderLayout());
        lblTitle.setFont(new Font("Helvetica", Font.BOLD | Font.ITALIC, 24));
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        add(cardPanel, BorderLayout.CENTER);
        headerPanel.add(lblTitle, BorderLayout.NORTH);
        headerPanel.add(lblText, BorderLayout.CENTER);

        add(headerPanel, BorderLayout.NORTH);

        lblText.setWrapStyleWord(true);
        lblText.setEditable(false);
        lblText.setLineWrap(true);
        lblText.setOpaque(false);
        // The description is a read-only, wrapping, transparent text area, so long text wraps
        // while still looking like a label.
        lblText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }


    public void addPanel(String identifier, WizardPanel panel) {
        // put the panel into the card layout
        cardPanel.add(identifier, panel);

        // and maintain a list of panel names in the order they were added
        panelList.add(identifier);
        panelHash.put(identifier, panel);

        index++;
    }


    /**
     * get the index for the panel specified
     */
    public int getIndex(String identifier) {
        // Returns -1 for an identifier that was never added.
        return (panelList.indexOf(identifier));
    }


    /**
     * get the name of the panel at this position
     */
    public String getName(int position) {
        // A position outside the list makes Vector.get throw ArrayIndexOutOfBoundsException.
        return ((String) panelList.get(position));
    }


    /**
     * get the component for the panel specified
     */
    public Component getComponent(String identifier) {
        return ((Component) panelHash.get(identifier));
    }


    /**
     * make the current view the panel specified
     */
    public void setPanel(String identifier) {
        // An empty identifier is ignored, so an empty next-page link leaves the current view
        // unchanged.
        if (identifier.equals("")) {
            return;
        }
        WizardPanel myPanel = (WizardPanel) panelHash.get(identifier);
        // The header changes only for a known page; CardLayout.show does nothing for a name it
        // does not hold.
        if (myPanel != null) {
            lblTitle.setText(myPanel.getPageTitle());
            lblText.setText(myPanel.getPageDescription());
        }
        cardLayout.show(cardPanel, identifier);
        // The help dialog follows page changes only after showHelp has created it.
        if (helpDialog != null && myPanel != null) {
            helpDialog.showPage(myPanel.getHelpURL());
        }
    }


    @Override
    public void remove(Component panel) {
        // panelList holds identifier strings, so the identifier the panel was added under is
        // removed from the list and the hash.
        for (Object id : new Vector(panelList)) {
            if (panelHash.get(id) == panel) {
                panelList.remove(id);
                panelHash.remove(id);
            }
        }
        cardPanel.remove(panel);
    }


    @Override
    public void removeAll() {
        // Fresh collections replace the old ones, but index keeps its value.
        panelList = new Vector();
        panelHash = new Hashtable();
        cardPanel.removeAll();
    }


    protected void showHelp(String identifier) {
        if (identifier == null) {
            return;
        }
        WizardPanel panel = (WizardPanel) getComponent(identifier);
        if (panel == null) {
            return;
        }
        showHelp(panel.getHelpURL());
    }


    /**
     * lazily creates the help dialog and places it below the wizard window
     * when there is room on the screen
     */
    protected void showHelp(URL url) {
        if (helpDialog == null) {
            // The dialog is owned by the window holding this panel: a Frame uses the Frame
            // constructor, and anything else, including null, goes through the Dialog cast.
            Container container = getTopLevelAncestor();
            if (container instanceof Frame) {
                helpDialog = new HelpDialog((Frame) container,
                        ResMgr.getMessage(CLASS, 84854, "Wizard Help"),
                        false);
            }
            else {
                helpDialog = new HelpDialog((Dialog) container,
                        ResMgr.getMessage(CLASS, 84854, "Wizard Help"),
                        false);
            }

            if (container != null) {
                int cx = container.getWidth();
                int y = container.getY() + container.getHeight();
                // For example, a window at y=100 with height 500 gives y=600; on a 1080-pixel-high
                // screen 480 pixels remain, so the dialog is the window's width by 300 and sits
                // directly below it. With 250 pixels left its height becomes 250, and with 200 or
                // fewer it is 400x300 and centred on the window.
                int screenHeight =
                        (int) Toolkit.getDefaultToolkit().getScreenSize()
                                .getHeight() -
                        y;
                if (screenHeight > 300) {
                    helpDialog.setSize(cx, 300);
                    helpDialog.setLocation(container.getX(), y);
                }
                else if (screenHeight > 200) {
                    helpDialog.setSize(cx, screenHeight);
                    helpDialog.setLocation(container.getX(), y);
                }
                else {
                    helpDialog.setSize(400, 300);
                    Utility.centerWindow(container, helpDialog);
                }
            }
            else {
                helpDialog.setSize(400, 300);
                Utility.centerWindow(helpDialog);
            }
        }

        // Every call loads the URL and shows the dialog, including calls after it has already been
        // created.
        helpDialog.showPage(url);
        helpDialog.show();
    }
}
