// Stand-in for the SDK wizard dialog (com.elranex.sdk.gui); the SDK is not to be had.
// A modal dialog that walks an ordered list of WizardPages with Back/Next/Finish/Cancel. A page that
// refuses to be entered going forward is passed through (its goingToNext still runs, so it can add
// the pages that follow it); going back, refused pages are skipped.
package com.elranex.sdk.gui;

import com.elranex.sdk.log.SysLog;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class EWizard extends JDialog {
    private final List<WizardPage> pages = new ArrayList<WizardPage>();
    private final Map<WizardPage, String> groups = new IdentityHashMap<WizardPage, String>();
    private final Map<String, WizardDataModel> dataModels = new HashMap<String, WizardDataModel>();
    private WizardPage current;
    private boolean started;
    private boolean cancelled;
    private boolean showIcon = true;
    private boolean helpAlways;

    private final JLabel titleLabel = new JLabel();
    private final JLabel descLabel = new JLabel();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JButton helpButton = new JButton("Help");
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");

    public EWizard(Frame parent, String title) {
        super(parent, title, true);
        init();
    }

    public EWizard(Dialog parent, String title) {
        super(parent, title, true);
        init();
    }

    private void init() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(descLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(helpButton);
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        helpButton.addActionListener(e -> help());
        backButton.addActionListener(e -> run(this::back));
        nextButton.addActionListener(e -> run(this::next));
        finishButton.addActionListener(e -> run(this::finish));
        cancelButton.addActionListener(e -> run(this::cancel));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                run(EWizard.this::cancel);
            }
        });
    }

    private interface Step {
        void run() throws EWizardException;
    }

    private void run(Step step) {
        try {
            step.run();
        } catch (EWizardException e) {
            ExceptionHandler.showSystemError(this, e, e.getIStringIfc());
        }
    }

    public void setDataModel(String name, WizardDataModel model) {
        dataModels.put(name, model);
    }

    public WizardDataModel getDataModel(String name) throws EWizardException {
        return dataModels.get(name);
    }

    public void addPage(WizardPage page) throws EWizardException {
        addPage(null, new WizardPage[] {page}, null);
    }

    public void addPage(WizardPage[] newPages) throws EWizardException {
        addPage(null, newPages, null);
    }

    public void addPage(WizardPage[] newPages, String group) throws EWizardException {
        addPage(null, newPages, group);
    }

    /** Inserts the pages right after the given page (at the end if it is null or not in the wizard). */
    public void addPage(WizardPage after, WizardPage[] newPages, String group) throws EWizardException {
        int at = after == null ? -1 : indexOf(after);
        at = at < 0 ? pages.size() : at + 1;
        for (WizardPage p : newPages) {
            pages.add(at++, p);
            if (group != null) {
                groups.put(p, group);
            }
            cardPanel.add((Component) p, key(p));
            p.initialize(this);
        }
        updateWizardState();
    }

    public void removePage(WizardPage page) throws EWizardException {
        int i = indexOf(page);
        if (i < 0) {
            return;
        }
        page.goingToBeRemoved();
        pages.remove(i);
        groups.remove(page);
        cardPanel.remove((Component) page);
        if (current == page) {
            current = null;
        }
        updateWizardState();
    }

    public void removePage(String group) throws EWizardException {
        for (WizardPage p : new ArrayList<WizardPage>(pages)) {
            if (group.equals(groups.get(p))) {
                removePage(p);
            }
        }
    }

    /** The pages in their present order. */
    public List<WizardPage> getPages() {
        return new ArrayList<WizardPage>(pages);
    }

    public WizardPage getCurrentPage() {
        if (!started) {
            try {
                start();
            } catch (EWizardException e) {
                SysLog.log(3, e, "The wizard could not show its first page.");
            }
        }
        return current;
    }

    private void start() throws EWizardException {
        started = true;
        for (int i = 0; i < pages.size(); i++) {
            WizardPage p = pages.get(i);
            if (p.entering(0)) {
                setCurrent(p);
                return;
            }
            p.goingToNext();
        }
    }

    public void next() throws EWizardException {
        WizardPage cur = getCurrentPage();
        if (cur == null || !cur.goingToNext()) {
            return;
        }
        for (int i = indexOf(cur) + 1; i > 0 && i < pages.size(); i = indexOf(pages.get(i)) + 1) {
            WizardPage p = pages.get(i);
            if (p.entering(1)) {
                setCurrent(p);
                return;
            }
            p.goingToNext();
        }
    }

    public void back() throws EWizardException {
        WizardPage cur = getCurrentPage();
        if (cur == null) {
            return;
        }
        cur.goingToBack();
        for (int i = indexOf(cur) - 1; i >= 0; i--) {
            WizardPage p = pages.get(i);
            if (p.entering(-1)) {
                setCurrent(p);
                return;
            }
        }
    }

    public void finish() throws EWizardException {
        WizardPage cur = getCurrentPage();
        if (cur != null) {
            cur.goingToFinish();
        }
        cancelled = false;
        setVisible(false);
        dispose();
    }

    public void cancel() throws EWizardException {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setShowIcon(boolean show) {
        showIcon = show;
        refreshState();
    }

    public void setHelpEnabledAlways(boolean always) {
        helpAlways = always;
        refreshState();
    }

    /** The help button's action; the pages' help URLs are logged, there is no help viewer here. */
    protected void help() {
        try {
            SysLog.log(1, "Help: " + (current == null ? null : current.getHelpURL()));
        } catch (EWizardException e) {
            SysLog.log(3, e, "No help for this page.");
        }
    }

    public void updateWizardState() throws EWizardException {
        refreshState();
    }

    private void refreshState() {
        WizardPage cur = current;
        try {
            boolean hasBefore = cur != null && indexOf(cur) > 0;
            backButton.setEnabled(hasBefore && cur.isBackable());
            nextButton.setEnabled(cur != null && cur.isNextable());
            finishButton.setEnabled(cur != null && cur.isFinishable());
            helpButton.setEnabled(helpAlways || (cur != null && cur.getHelpURL() != null));
            titleLabel.setText(cur == null ? "" : cur.getTitle());
            titleLabel.setIcon(cur != null && showIcon ? cur.getIcon() : null);
            descLabel.setText(cur == null || cur.getDescription() == null ? "" : cur.getDescription());
        } catch (EWizardException e) {
            SysLog.log(3, e, "The wizard state could not be updated.");
        }
    }

    public void show() {
        getCurrentPage();
        super.show();
    }

    private void setCurrent(WizardPage p) {
        current = p;
        cards.show(cardPanel, key(p));
        refreshState();
    }

    private int indexOf(WizardPage p) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == p) {
                return i;
            }
        }
        return -1;
    }

    private static String key(WizardPage p) {
        return Integer.toHexString(System.identityHashCode(p));
    }
}
