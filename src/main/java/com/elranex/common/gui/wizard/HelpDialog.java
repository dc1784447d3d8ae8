/*
 * A help window that shows an HTML page in a read-only editor pane inside a scroll pane, with a
 * Done button that hides it. Both owner constructors build the layout in jbInit and then pack,
 * printing any exception instead of throwing it. showPage loads the given URL, or the class's
 * default help page when the URL is null, and shows a localized message naming the URL if loading
 * fails.
 */
package com.elranex.common.gui.wizard;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpDialog extends JDialog {
    private static final transient Class CLASS = HelpDialog.class;
    private JPanel pnlBase = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JEditorPane jepHelp = new JEditorPane();
    private JButton btnDone = new JButton();
    private JPanel pnlDone = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JScrollPane jepScrollPane = new JScrollPane();
    /**
     * The default page is resolved through ResMgr relative to this class once per dialog instance.
     */
    private URL defaultURL = ResMgr.getHtmlURL(CLASS, "defaultHelp.html");

    public HelpDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public HelpDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public HelpDialog() {
        // With no owner, the cast only selects the Frame constructor; the dialog is titled with
        // the localized wizard-help text and is not modal.
        this((Frame) null,
                ResMgr.getMessage(CLASS, 84854, "Wizard Help"), false);
    }


    void jbInit() throws Exception {
        pnlBase.setLayout(borderLayout1);
        btnDone.setText(ResMgr.getMessage(CLASS, 9831, "Done"));
        btnDone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnDone_actionPerformed(e);
            }
        });
        pnlDone.setLayout(gridBagLayout1);
        this.getContentPane().add(pnlBase);
        jepHelp.setEditable(false);
        jepScrollPane.setViewportView(jepHelp);
        pnlBase.add(jepScrollPane, BorderLayout.CENTER);
        pnlBase.add(pnlDone, BorderLayout.SOUTH);
        pnlDone.add(btnDone, new GridBagConstraints(
                0, 0,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0),
                0, 0));
    }


    public void showPage(URL url) {
        try {
            if (url != null) {
                // setPage throws IOException when the page cannot be loaded, and the catch below
                // reports that in the pane instead.
                jepHelp.setPage(url);
            }
            else {
                jepHelp.setPage(defaultURL);
            }
        }
        catch (Exception e) {
            String defaultText = ResMgr.getMessage(CLASS, 57339,
                    "Unable to locate the help file (file = {0})", url);
            jepHelp.setText(defaultText);
        }
    }


    void btnDone_actionPerformed(ActionEvent e) {
        // The dialog is hidden, not disposed, so DeckPanel can show it again with a new page.
        hide();
    }
}
