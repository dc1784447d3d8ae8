/*
 * A wizard panel whose pages are WizardPanels, kept by name both in pageMap and in the DeckPanel,
 * which shows one page at a time. next() asks getNextPage, which uses the SequenceManager's link
 * or else the following page in deck order. back() asks getPreviousPage, which uses the manager's
 * link or else the top of history, the stack of pages that next() has left. In this class only
 * setPanel changes current, and each such change, like each change in the data model, ends in
 * updateButtons. Finish and Cancel reach the action listeners as the FINISH and CANCEL commands.
 */
package com.elranex.common.gui.wizard;

import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A wizard: WizardPanels shown one at a time in a DeckPanel with Back, Next, Finish, Cancel and
 * Help buttons. The SequenceManager names the page after and before each page; where it names
 * none, the pages follow in the order they were added. Finish and Cancel are reported to the
 * action listeners with the commands "finish" and "cancel".
 */
public class JWizard extends JPanel {

    private static final transient Class CLASS = JWizard.class;

    public static final String FINISH = "finish";
    public static final String CANCEL = "cancel";

    /**
     * Links set here take precedence over deck order in getNextPage and getPreviousPage; the deck
     * panel is built with this same manager.
     */
    protected SequenceManager manager = new SequenceManager();
    /**
     * Page data shared by all pages; the constructor's change listener re-checks the buttons each
     * time a value is set or removed.
     */
    protected DataCollectionModel model = new MapDataCollectionModel();
    /**
     * Maps page name to page. Only names found in this map are accepted as next, previous or shown
     * pages, so a removed page can no longer be reached.
     */
    protected Map pageMap = new HashMap();
    /**
     * Name of the shown page; null until the first page is added.
     */
    protected String current = null;

    protected DeckPanel deckPanel = new DeckPanel(manager);
    protected JButton btnBack = new JButton(ResMgr.getMessage(CLASS, 10401, "< Back"));
    protected JButton btnNext = new JButton(ResMgr.getMessage(CLASS, 10402, "Next >"));
    protected JButton btnFinish = new JButton(ResMgr.getMessage(CLASS, 10403, "Finish"));
    protected JButton btnCancel = new JButton(ResMgr.getMessage(CLASS, 10404, "Cancel"));
    protected JButton btnHelp = new JButton(ResMgr.getMessage(CLASS, 10405, "Help"));

    private ExceptionHandler exceptionHandler = null;
    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    /**
     * Names of the pages that next() has left, most recent last; back() pops the top when it goes
     * to that page.
     */
    private List<String> history = new ArrayList<String>();

    public JWizard() {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnHelp);
        buttons.add(btnBack);
        buttons.add(btnNext);
        buttons.add(btnFinish);
        buttons.add(btnCancel);
        add(deckPanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // A single listener routes every button by its event source.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object src = e.getSource();
                if (src == btnBack) {
                    back();
                } else if (src == btnNext) {
                    next();
                } else if (src == btnFinish) {
                    finish();
                } else if (src == btnCancel) {
                    cancel();
                } else if (src == btnHelp) {
                    deckPanel.showHelp(current);
                }
            }
        };
        btnBack.addActionListener(l);
        btnNext.addActionListener(l);
        btnFinish.addActionListener(l);
        btnCancel.addActionListener(l);
        btnHelp.addActionListener(l);
        // Any value change re-checks the buttons, which picks up flags that a page changed along
        // with the value.
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateButtons();
            }
        });
        // With no page yet, every button but Cancel starts disabled.
        updateButtons();
    }

    public JWizard(ExceptionHandler handler) {
        this();
        exceptionHandler = handler;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    /** Adds a page; the first page added is shown. */
    public void addPanel(String identifier, WizardPanel panel) {
        // The page goes into both the deck and the map; the map decides which names setPanel and
        // the page lookups accept.
        deckPanel.addPanel(identifier, panel);
        pageMap.put(identifier, panel);
        // Only the first page added is shown automatically. A later page can change what Next
        // offers, so only the buttons are refreshed.
        if (current == null) {
            setPanel(identifier);
        } else {
            updateButtons();
        }
    }

    /**
     * Removes the page from the map and the deck only; current, history and the buttons are left
     * as they are.
     */
    public void removePanel(String identifier) {
        WizardPanel panel = (WizardPanel) pageMap.remove(identifier);
        if (panel != null) {
            deckPanel.remove(panel);
        }
    }

    public String getCurrent() {
        return current;
    }

    public WizardPanel getCurrentPanel() {
        return current == null ? null : (WizardPanel) pageMap.get(current);
    }

    /** Shows the page named identifier; the page left is told which page comes. */
    public void setPanel(String identifier) {
        // Null, blank and unknown names are ignored, and the shown page stays as it was.
        if (identifier == null || identifier.trim().length() == 0 || !pageMap.containsKey(identifier)) {
            return;
        }
        WizardPanel old = getCurrentPanel();
        if (old != null) {
            // The page being left learns which page comes next before the switch.
            old.hidePage(identifier);
        }
        current = identifier;
        // The deck switches first, then the new page's showPage runs, and then the buttons take on
        // the new page's flags.
        deckPanel.setPanel(identifier);
        ((WizardPanel) pageMap.get(identifier)).showPage();
        updateButtons();
    }

    /** The page after the current one, or null when there is none. */
    public String getNextPage() {
        if (current == null) {
            return null;
        }
        // E.g. with pages A, B and C added in that order and no links, the page after A is B;
        // after setNext("A", "C") it is C.
        String next = manager.getNext(current);
        if (next == null) {
            int i = deckPanel.getIndex(current);
            // Deck-order fallback; the last page in the deck has no next page.
            if (i >= 0 && i + 1 < deckPanel.panelList.size()) {
                next = deckPanel.getName(i + 1);
            }
        }
        // A link to a blank or unknown name counts as none, and because the link was non-null,
        // deck order is not tried in that case either.
        return next == null || next.trim().length() == 0 || !pageMap.containsKey(next) ? null : next;
    }

    /** The page before the current one, or null when there is none. */
    public String getPreviousPage() {
        if (current == null) {
            return null;
        }
        String prev = manager.getPrevious(current);
        // Without a link, back goes to the page that next() last left. E.g. after moving from A to
        // C by a link, back from C returns to A.
        if (prev == null && !history.isEmpty()) {
            prev = history.get(history.size() - 1);
        }
        return prev == null || prev.trim().length() == 0 || !pageMap.containsKey(prev) ? null : prev;
    }

    public void next() {
        WizardPanel panel = getCurrentPanel();
        String next = getNextPage();
        // Moving on needs the page's permission and a next page; the page being left is pushed so
        // that back() can return to it.
        if (panel != null && panel.canMoveForward() && next != null) {
            history.add(current);
            setPanel(next);
        }
    }

    public void back() {
        WizardPanel panel = getCurrentPanel();
        String prev = getPreviousPage();
        if (panel != null && panel.canMoveBackward() && prev != null) {
            // History is popped only when going to its top page, so a manager link back to some
            // other page leaves the stack as it is.
            if (!history.isEmpty() && prev.equals(history.get(history.size() - 1))) {
                history.remove(history.size() - 1);
            }
            setPanel(prev);
        }
    }

    public void finish() {
        WizardPanel panel = getCurrentPanel();
        // hidePage gets null because no page follows; current is left unchanged.
        if (panel != null && panel.canFinish()) {
            panel.hidePage(null);
            fireAction(FINISH);
        }
    }

    /**
     * Cancel consults no page and reports every time.
     */
    public void cancel() {
        fireAction(CANCEL);
    }

    public void addActionListener(ActionListener l) {
        // A listener added twice is kept once.
        if (!actionListeners.contains(l)) {
            actionListeners.add(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    protected void fireAction(String command) {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        // Iterates over a copy, so a listener may add or remove listeners while the event is being
        // delivered.
        for (ActionListener l : new ArrayList<ActionListener>(actionListeners)) {
            l.actionPerformed(e);
        }
    }

    /** Enables the buttons from the current page's flags and the pages around it. */
    public void updateButtons() {
        WizardPanel panel = getCurrentPanel();
        // These are the same tests that back() and next() make, so each button is enabled exactly
        // when its action would go ahead at this moment.
        btnBack.setEnabled(panel != null && panel.canMoveBackward() && getPreviousPage() != null);
        btnNext.setEnabled(panel != null && panel.canMoveForward() && getNextPage() != null);
        btnFinish.setEnabled(panel != null && panel.canFinish());
        // Help needs a help URL on the current page.
        btnHelp.setEnabled(panel != null && panel.getHelpURL() != null);
    }

    public void disposeNow() {
        // Clears only the name map; afterwards no page can be shown or reached, and
        // getCurrentPanel returns null.
        pageMap.clear();
    }

    /** The data model the pages share: values by key, change listeners told of each change. */
    protected static class MapDataCollectionModel implements DataCollectionModel {
        /**
         * A key mapped to null counts as absent, both for hasValue and for the getValue that takes
         * a default.
         */
        private Map<String, Object> values = new HashMap<String, Object>();
        private List<ChangeListener> listeners = new ArrayList<ChangeListener>();

        public boolean hasValue(String key) {
            return values.get(key) != null;
        }

        public Object getValue(String key) {
            return values.get(key);
        }

        public Object getValue(String key, Object newValue) {
            // Returns the argument when nothing, or null, is stored under the key; the argument is
            // not stored.
            Object v = values.get(key);
            return v != null ? v : newValue;
        }

        public void setValue(String key, Object value) {
            // Every set and every remove fires, even when the stored value did not change.
            values.put(key, value);
            fire();
        }

        public void removeValue(String key) {
            values.remove(key);
            fire();
        }

        public void addChangeListener(ChangeListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeChangeListener(ChangeListener listener) {
            listeners.remove(listener);
        }

        private void fire() {
            ChangeEvent e = new ChangeEvent(this);
            // Listeners run in the order they were added, over a copy as in JWizard.fireAction.
            for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
                l.stateChanged(e);
            }
        }
    }
}
