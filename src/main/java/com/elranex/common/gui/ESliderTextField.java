/*
 * A composite Swing panel that wraps a slider with step-back and step-forward buttons, a
 * live-update toggle, an integer entry field and a feedback label, and republishes slider changes
 * to its own change listeners. User input from the buttons, from the slider, or from the entry
 * field on focus loss all ends in a slider value change. The slider's change listener then
 * refreshes the label, the entry field and the button states, and notifies listeners with the last
 * input component as the event source. The setters use the shared flags suppressEvent and
 * minMaxChange around their slider calls, so they can silence notification or keep the entry field
 * from being rewritten mid-update; both flags are reset in finally blocks.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This extends JPanel and encapsulates the
 * capabilities of a slider with the following additional
 * features:
 *
 * commit button vs. live update button
 * feedback label
 * buttons for incrementing and decrementing
 * Text field with an action
 */
public class ESliderTextField extends JPanel {
    /**
     * Key class passed to IconMgr, ResMgr and IString, so icon paths and message ids are resolved
     * relative to this class.
     */
    private static final transient Class CLASS =
        com.elranex.common.gui.ESliderTextField.class;

    private Icon prevIcon = IconMgr.getIcon(CLASS, "images/StepBack16.gif");
    private Icon nextIcon = IconMgr.getIcon(CLASS, "images/StepForward16.gif");
    /**
     * The toggle shows delayIcon when unselected and liveIcon when selected (both set in jbInit);
     * selection decides whether slider drags notify continuously.
     */
    private Icon delayIcon =
        IconMgr.getIcon(
            CLASS,
            "images/notlive2.gif",
            16,
            16);
    private Icon liveIcon =
        IconMgr.getIcon(
            CLASS,
            "images/lightning.gif",
            16,
            16);

    /**
     * Default value of lastActor is this. We need this as a flag
     * for determining whether the lastActor really has changed
     * since last event.
     */
    private Object lastActor = this;

    /**
     * Action that is invoked when the previous button is pressed.
     */
    private ActionListener prevAction = new ActionListener() {
        // Records the button as the event source before changing the value, so fireSliderChanged
        // reports the button rather than the slider.
        public void actionPerformed(ActionEvent ev) {
            lastActor = ev.getSource();

            int min = slider.getMinimum();
            int val = slider.getValue();
            // Steps down by one only above the minimum; for example, with min 0 and value 0
            // nothing changes, no change event fires, and lastActor keeps the button until the
            // next fire.
            if (val > min) {
                val--;
                slider.setValue(val);
            }
        }
    };

    /**
     * Action that is invoked when the next button is pressed.
     */
    private ActionListener nextAction = new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            lastActor = ev.getSource();

            int max = slider.getMaximum();
            int val = slider.getValue();
            // Mirror of prevAction: with max 10, a value of 9 becomes 10 and a value of 10 is left
            // alone.
            if (val < max) {
                val++;
                slider.setValue(val);
            }
        }
    };

    /**
     * Listener that responds to focus events on the document field.
     */
    private FocusListener docFocusListener = new FocusListener() {
        public void focusGained(FocusEvent e) {
        }

        // Typed text is applied only when the field loses focus, not on each keystroke, and the
        // field becomes the reported source.
        public void focusLost(FocusEvent e) {
            lastActor = e.getComponent();
            docChanged(entryTextField.getText());
        }
    };

    /**
     * Listener that responds to change events on the slider.
     */
    private ChangeListener sliderListener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            // True while the user is still dragging the thumb; the final release event arrives
            // with this false.
            boolean changing =
                slider.getModel().getValueIsAdjusting();

            // Only overwrite the default marker: if a button or the entry field already set
            // lastActor, that component stays the reported source even though the change reached
            // us through the slider.
            if (lastActor == ESliderTextField.this) {
                lastActor = slider;
            }

            // While dragging, only update when live mode is selected.
            if ((!changing) || (liveButton.isSelected())) {
                // Any failure while updating the widgets or inside a listener notified by
                // fireSliderChanged is caught here and shown as a system error, instead of
                // propagating into the slider's event dispatch.
                try {
                    changedSliderValue();
                } catch (Throwable e) {
                    ExceptionHandler.showSystemError(
                        null,
                        e,
                        new IString(CLASS, 60612, "Error changing slider value."));
                }
            }
        }
    };

    /**
     * Each of these anonymous subclasses calls the default tooltip location and then returns
     * Utility.getToolTipLocationAbove instead; the super result is discarded.
     */
    private EToolbarButton prevButton =
        new EToolbarButton() {
            public Point getToolTipLocation(MouseEvent e) {
                super.getToolTipLocation(e);
                return Utility.getToolTipLocationAbove(this, e);
            }
    };

    private EToolbarButton nextButton =
        new EToolbarButton() {
            public Point getToolTipLocation(MouseEvent e) {
                super.getToolTipLocation(e);
                return Utility.getToolTipLocationAbove(this, e);
            }
    };

    private JToggleButton liveButton =
        new JToggleButton() {
            public Point getToolTipLocation(MouseEvent e) {
                super.getToolTipLocation(e);
                return Utility.getToolTipLocationAbove(this, e);
            }
    };

    private ESlider slider = new ESlider() {
            public Point getToolTipLocation(MouseEvent e) {
                super.getToolTipLocation(e);
                return Utility.getToolTipLocationAbove(this, e);
            }
    };

    /**
     * Label to show current pos in source out of max items
     */
    private JLabel feedbackLabel = new JLabel(" ") {
            public Point getToolTipLocation(MouseEvent e) {
                super.getToolTipLocation(e);
                return Utility.getToolTipLocationAbove(this, e);
            }
    };

    /**
     * An optional (settable) feature that allows the user to navigate
     * by typing in a doc number.
     */
    private IntegerTextField entryTextField =
            new IntegerTextField(2, true) {
                public Point getToolTipLocation(MouseEvent e) {
                    super.getToolTipLocation(e);
                    return Utility.getToolTipLocationAbove(this, e);
                }
            };

    /**
     * Registered ChangeListeners; a LinkedHashSet keeps notification in insertion order and
     * ignores a second add of the same listener, so it is notified once.
     */
    private LinkedHashSet listeners = new LinkedHashSet();

    /**
     * When true, fireSliderChanged returns without notifying; the setters raise it for
     * notifyListeners == false and clear it in finally.
     */
    private boolean suppressEvent = false;
    private boolean sliderChanging = false;
    /**
     * True only inside setMinMax, setMinimum and setMaximum, so changedSliderValue leaves the
     * entry field alone while the bounds are half-updated; the setters write the field once at the
     * end.
     */
    private boolean minMaxChange = false;


    /**
     * All construction work is in jbInit; the slider starts at whatever default range ESlider has.
     */
    public ESliderTextField() {
        jbInit();
    }

    private void jbInit() {
        this.setLayout(new GridBagLayout());
        feedbackLabel.setHorizontalAlignment(SwingConstants.CENTER);

        prevButton.setIcon(prevIcon);
        nextButton.setIcon(nextIcon);

        liveButton.setBorder(null);
        liveButton.setIcon(delayIcon);
        liveButton.setSelectedIcon(liveIcon);

        prevButton.setFocusPainted(false);
        nextButton.setFocusPainted(false);
        liveButton.setFocusPainted(false);

        // The field keeps its natural height but is forced to 50 pixels wide as both minimum and
        // preferred size.
        Dimension orig = entryTextField.getPreferredSize();
        Dimension defaultSize = new Dimension(40, orig.height);
        Dimension minimalSize = new Dimension(50, orig.height);

        entryTextField.setMinimumSize(minimalSize);
        entryTextField.setPreferredSize(minimalSize);
        // Field bounds start at 0..0 and are replaced whenever setMinMax, setMinimum or setMaximum
        // runs.
        entryTextField.setMaxValue(0L);
        entryTextField.setMinValue(0L);

        // One row of six columns (prev, slider, next, live toggle, entry field, label); only the
        // slider has a non-zero weight, so it absorbs all extra width.
        add(prevButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0));

        add(slider,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        add(nextButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

        add(liveButton,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        add(entryTextField,
                new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 0), 0, 0));
        add(feedbackLabel,
                new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       new Insets(0, 2, 0, 5), 0, 0));

        // Listen to user actions
        slider.addChangeListener(sliderListener);
        // The text field gets a focus listener, not an action listener, so Enter alone does not
        // move the slider.
        prevButton.addActionListener(prevAction);
        nextButton.addActionListener(nextAction);
        entryTextField.addFocusListener(docFocusListener);

        // Repeat the step actions while a button is held down
        prevButton.addMouseListener(new MouseAutoRepeatListener(prevAction));
        nextButton.addMouseListener(new MouseAutoRepeatListener(nextAction));

        // Applies the initial enabled and tooltip state for the slider's starting range.
        updateEnabledState();
    }

    /**
     * Disabling turns every child off unconditionally; enabling re-runs updateEnabledState, which
     * can immediately disable parts again, for example everything when min equals max or the prev
     * button at the minimum.
     */
    public void setEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
        slider.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        liveButton.setEnabled(enabled);
        entryTextField.setEnabled(enabled);
        feedbackLabel.setEnabled(enabled);

        if (enabled) {
            updateEnabledState();
        }
    }

    /**
     * Called from focusLost with the field's text; blank or null text leaves the slider unchanged.
     */
    private synchronized void docChanged(String newDocNumberText) {
        if (newDocNumberText == null ||
                newDocNumberText.trim().length() == 0) {
            // Nothing to do for the empty field case
            return;
        }

        // Text that is not a plain int makes parseInt throw NumberFormatException out to the focus
        // listener's caller; a parsed value goes straight to the slider, whose resulting change
        // event drives the rest of the update.
        int newDocNumber = Integer.parseInt(newDocNumberText);
        slider.setValue(newDocNumber);
    }

    /**
     * Runs for every accepted slider change: label first, then entry field, then button states,
     * then listeners, so listeners see the widgets already in sync.
     */
    private void changedSliderValue() {
        sliderChanging = true;
        try {
            updateFeedbackLabel();

            // Skipped during bound changes; the setter rewrites the field itself after both bounds
            // are in place.
            if (!minMaxChange) {
                setTextEntryFieldValue(slider.getValue());
            }
            updatePrevNextEnabledState();

            fireSliderChanged();
        } finally {
            sliderChanging = false;
        }
    }

    /**
     * Writes the slider value into the entry field, with a special case for a single-value range.
     */
    private void setTextEntryFieldValue(int anInt) {
        String plainString = Integer.toString(anInt);
        int max = slider.getMaximum();
        int min = slider.getMinimum();
        int value = anInt;
        // Out-of-range values leave the field's current text untouched rather than showing a
        // number the field's bounds would not accept.
        if ((value < min) || (value > max)) {
            return; // bounds safety
        }
        // With a one-value range the field shows that value unless it is 0: min = max = 5 gives
        // "5", min = max = 0 gives an empty field.
        if (min != max) {
            entryTextField.setText(plainString);
        } else {
            if (min != 0) {
                entryTextField.setText(Integer.toString(min));
            } else {
                entryTextField.setText("");
            }
        }
    }

    /**
     * Delivers one ChangeEvent to each registered listener unless suppressEvent is set.
     */
    private void fireSliderChanged() {
        if (suppressEvent) {
            return;
        }

        Object[] pListeners = null;
        // Make a copy to be safe
        synchronized(listeners) {
            // Snapshot taken under the set's lock, so a listener may add or remove listeners
            // during delivery without a ConcurrentModificationException.
            pListeners = listeners.toArray();
        }
        // The source is whichever component last acted (button, field or slider), or this panel
        // when no input component was recorded, for example after setValue.
        ChangeEvent event= new ChangeEvent(lastActor);

        /**
         * Process the listeners in the order they were added,
         * notifying each of this event
         */
        for (int i = 0; i < pListeners.length; i++) {
          ChangeListener listener = (ChangeListener) pListeners[i];
          listener.stateChanged(event);
        }

        // Restores the marker so the next slider event can record itself as the source.
        lastActor = this;
    }

    /**
     * Synchronized on the same set that fireSliderChanged snapshots.
     */
    public void addChangeListener(ChangeListener aListener) {
        synchronized(listeners) {
            listeners.add(aListener);
        }
    }

    public void removeChangeListener(ChangeListener aListener) {
        synchronized(listeners) {
            listeners.remove(aListener);
        }
    }

    /**
     * Shows only the "of max" part; the current value itself appears in the entry field, so with
     * max 100 the pair reads like "50" and "of 100". An empty range (min equals max) clears the
     * label.
     */
    protected void updateFeedbackLabel() {
        if (slider.getMinimum() == slider.getMaximum()) {
            setFeedbackLabel("");
        }
        else {
            Integer val = new Integer(slider.getValue());
            String valStr = val.toString();
            Integer max = new Integer(slider.getMaximum());

            setFeedbackLabel(
                ResMgr.getMessage(CLASS, 77982, "of {0}", max));
        }
    }

    /**
     * Turn off prev/next buttons at endpoints
     */
    private void updatePrevNextEnabledState() {
        // Decides each button from the current value: at the minimum prev is off, at the maximum
        // next is off, and in between both follow whether the range is non-empty.
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        int val = slider.getValue();
        boolean enable = (min != max);

        // Example with min 0, max 10: value 0 gives prev off and next on, value 10 gives prev on
        // and next off, value 4 gives both on; with min = max = 3 the first branch disables both.
        if (val == min) {
            prevButton.setEnabled(false);
            if (max > min) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else if (val == max) {
            nextButton.setEnabled(false);
            if (max > min) {
                prevButton.setEnabled(true);
            } else {
                prevButton.setEnabled(false);
            }
        } else {
            prevButton.setEnabled(enable);
            nextButton.setEnabled(enable);
        }
        // Tooltips follow the same cases, appending a footnote to the disabled button's text to
        // say which endpoint was reached.
        if (val == min) {
            String footNote =
                ResMgr.getMessage(CLASS, 20943,
                    "\nBecause current value equals Minimum.");
            prevButton.setToolTipText(ResMgr.getMessage(CLASS, 69138,
                    "This button allows you to scroll backward by one step. {0}",
                    footNote));
            nextButton.setToolTipText(ResMgr.getMessage(CLASS, 66419,
                    "This button allows you to scroll forward by one step."));
        } else if (val == max) {
            prevButton.setToolTipText(ResMgr.getMessage(CLASS, 46451,
                    "This button allows you to scroll backward by one step."));
            String footNote =
                ResMgr.getMessage(CLASS, 42269,
                    "\nBecause current value equals Maximum.");
            nextButton.setToolTipText(ResMgr.getMessage(CLASS, 36326,
                    "This button allows you to scroll forward by one step. {0}",
                    footNote
                ));
        } else {
            prevButton.setToolTipText(ResMgr.getMessage(CLASS, 46451,
                    "This button allows you to scroll backward by one step."));
            nextButton.setToolTipText(ResMgr.getMessage(CLASS, 66419,
                    "This button allows you to scroll forward by one step."));
        }
    }


    /**
     * Enables or disables the whole control based only on whether the range is non-empty.
     */
    private void updateEnabledState() {
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        int val = slider.getValue();
        boolean enable = (min != max);

        entryTextField.setEnabled(enable);
        liveButton.setEnabled(enable);

        // Only enable prev/next if controls are enabled and
        // not at extremes.
        if (enable) {
            // For a usable range the endpoint rules in updatePrevNextEnabledState still apply to
            // the two step buttons.
            updatePrevNextEnabledState();
        } else {
            prevButton.setEnabled(enable);
            nextButton.setEnabled(enable);
        }

        slider.setEnabled(enable);
        feedbackLabel.setEnabled(enable);

        // An empty range gives every control a tooltip with the same "minimum equals maximum"
        // footnote; otherwise the plain tooltips are restored, while the step-button tooltips come
        // from updatePrevNextEnabledState.
        if (enable) {
            slider.setToolTipText(ResMgr.getMessage(CLASS, 75257,
                    "This slider allows you to quickly slide through all the values."));
            feedbackLabel.setToolTipText(ResMgr.getMessage(CLASS, 8822,
                    "This label shows you the currently selected number out of the total number available."));
            entryTextField.setToolTipText(ResMgr.getMessage(CLASS, 76320,
                    "This text field allows you to type the slider number you wish to jump to."));
            liveButton.setToolTipText(ResMgr.getMessage(CLASS, 97573,
                    "This toggle button changes the behavior of the slider from immediate to delayed."));
        } else {
            String footNote =
                ResMgr.getMessage(CLASS, 92323,
                    "\nDisabled because minimum equals maximum.");
            prevButton.setToolTipText(ResMgr.getMessage(CLASS, 69138,
                    "This button allows you to scroll backward by one step. {0}",
                    footNote));
            nextButton.setToolTipText(ResMgr.getMessage(CLASS, 36326,
                    "This button allows you to scroll forward by one step. {0}",
                    footNote));
            slider.setToolTipText(ResMgr.getMessage(CLASS, 98380,
                    "This slider allows you to quickly slide through all the values. {0}",
                    footNote));
            feedbackLabel.setToolTipText(ResMgr.getMessage(CLASS, 86782,
                    "This label shows you the currently selected number out of the total number available. {0}",
                    footNote));
            entryTextField.setToolTipText(ResMgr.getMessage(CLASS, 41245,
                    "This text field allows you to type the slider number you wish to jump to. {0}",
                    footNote));
            liveButton.setToolTipText(ResMgr.getMessage(CLASS, 6016,
                    "This toggle button changes the behavior of the slider from immediate to delayed. {0}",
                    footNote));
        }
    }

    /**
     * Any text set here is replaced by updateFeedbackLabel on the next accepted slider change or
     * bound change.
     */
    public void setFeedbackLabel(String aLabel) {
        feedbackLabel.setText(aLabel);
    }

    public void setFeedbackLabelVisible(boolean visible) {
        feedbackLabel.setVisible(visible);
    }

    /**
     * Hiding the toggle does not change its selection, so the live or delayed mode in effect stays
     * as it was.
     */
    public void setImmediateFeedbackVisible(boolean visible) {
        liveButton.setVisible(visible);
    }

    public void setEntryTextFieldVisible(boolean visible) {
        entryTextField.setVisible(visible);
    }

    /**
     * Convenience form that notifies listeners.
     */
    public void setMinMax(int min, int max) {
        setMinMax(min, max, true);
    }

    /**
     * Set the minimum and maximum for the slider.
     *
     * @param min, the minimum value
     * @param max, the maximum value
     * @param notifyListeners, should listeners on this component be
     *     notified of change event.
     */
    public void setMinMax(int min, int max, boolean notifyListeners) {
        // Equal bounds are allowed and produce a disabled, single-value control.
        if (min > max) {
            throw new IllegalArgumentException(
                "Attempt to set minimum " + min +
                " value > than maximum " + max + ".");
        }

        // Captured before any bound changes; both clamps below compare against this original
        // value.
        int curValue = slider.getValue();
        try {
            // Fire our value changed event from this method.
            suppressEvent = !notifyListeners;
            // Raised before any slider call, because each setValue, setMinimum or setMaximum call
            // can trigger the slider listener synchronously.
            minMaxChange = true;

            // The value is moved before the bound changes. Example: value 30 with a new range
            // 0..20 sets the value to 20 and then the maximum to 20; value 2 with a new range
            // 5..20 sets the value to 5 first.
            if (curValue < min) {
                slider.setValue(min);
            }
            entryTextField.setMinValue(min);
            slider.setMinimum(min);

            if (curValue > max) {
                slider.setValue(max);
            }
            entryTextField.setMaxValue(max);
            slider.setMaximum(max);
            // One entry-field write after both bounds are final, replacing the writes suppressed
            // by minMaxChange.
            setTextEntryFieldValue(slider.getValue());
            updateEnabledState();
            updateFeedbackLabel();
        } finally {
            // Cleared even if a slider call throws, so later user changes notify and update the
            // field normally.
            suppressEvent = false;
            minMaxChange = false;
        }
    }

    public void setMinimum(int min) {
        setMinimum(min, true);
    }

    /**
     * Same clamp-then-set order as setMinMax, for the lower bound only; throws if the new minimum
     * exceeds the current maximum.
     */
    public void setMinimum(int min, boolean notifyListeners) {
        int max = slider.getMaximum();
        if (min > max) {
            throw new IllegalArgumentException(
                "Attempt to set minimum " + min +
                " value > than maximum " + max + ".");
        }
        int curValue = slider.getValue();
        try {
            // Fire our value changed event from this method.
            suppressEvent = !notifyListeners;
            minMaxChange = true;

            if (curValue < min) {
                slider.setValue(min);
            }
            entryTextField.setMinValue(min);
            slider.setMinimum(min);
            setTextEntryFieldValue(slider.getValue());
            updateEnabledState();
        } finally {
            suppressEvent = false;
            minMaxChange = false;
        }
    }

    public void setMaximum(int max) {
        setMaximum(max, true);
    }

    /**
     * Same clamp-then-set order as setMinMax, for the upper bound only, followed by a label
     * refresh so the "of max" text shows the new maximum.
     */
    public void setMaximum(int max, boolean notifyListeners) {
        int min = slider.getMinimum();
        if (max < min) {
            throw new IllegalArgumentException(
                "Attempt to set maximum " + max +
                " value > than minimum " + min + ".");
        }
        int curValue = slider.getValue();
        try {
            // Fire our value changed event from this method.
            suppressEvent = !notifyListeners;
            minMaxChange = true;

            if (curValue > max) {
                slider.setValue(max);
            }
            entryTextField.setMaxValue(max);
            slider.setMaximum(max);
            setTextEntryFieldValue(slider.getValue());
            updateEnabledState();
            updateFeedbackLabel();
        } finally {
            suppressEvent = false;
            minMaxChange = false;
        }
    }

    public void setValue(int val) {
        setValue(val, true);
    }

    /**
     * Clamps into the current range, so with range 0..100 a request for 150 sets 100 and -5 sets
     * 0.
     */
    public void setValue(int val, boolean notifyListeners) {
        int min = slider.getMinimum();
        int max = slider.getMaximum();

        if (val < min) {
            val = min;
        }
        if (val > max) {
            val = max;
        }

        try {
            // Fire our value changed event from this method.
            suppressEvent = !notifyListeners;

            slider.setValue(val);   //this invokes the change!
            // Needed when the value did not actually change, since then no slider event runs
            // changedSliderValue to refresh the buttons.
            updatePrevNextEnabledState();
        } finally {
            suppressEvent = false;
        }
    }

    /**
     * These getters read straight from the slider, which holds the single authoritative value and
     * range.
     */
    public int getMinimum() {
        return slider.getMinimum();
    }

    public int getMaximum() {
        return slider.getMaximum();
    }

    public int getValue() {
        return slider.getValue();
    }

    /**
     * Typical sanity test
     * @param args
     */
    public static void main(String[] args) {
        // Manual demo: a 0..100 control starting at 50, with buttons around it that move the
        // maximum or the value with and without notification.
        try {
            final JFrame jframe = new JFrame();
            ElranexLookAndFeel.initLookAndFeel();

            JPanel thePanel = new JPanel(new BorderLayout());
            JButton button1 = new JButton("Max Down");
            JButton button2 = new JButton("Max Up");
            JButton setValueButton = new JButton("SetValue");
            JButton evSetValueButton = new JButton("Ev SetValue");
            final ESliderTextField sliderTF = new ESliderTextField();

            button1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int max = sliderTF.getMaximum();
                    // Passes false, so moving the maximum here prints nothing from the listener
                    // below.
                    sliderTF.setMaximum(max-1, false);
                }
            });
            button2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int max = sliderTF.getMaximum();
                    sliderTF.setMaximum(max+1, false);
                }
            });
            setValueButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int val = sliderTF.getValue();
                    // Silent value change; the "Ev SetValue" button below does the same step with
                    // notification, so the two can be compared in the console.
                    sliderTF.setValue(val + 1, false);
                }
            });
            evSetValueButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int val = sliderTF.getValue();
                    sliderTF.setValue(val + 1);
                }
            });

            // Runs before the printing listener is added, so this initial setup produces no
            // output.
            sliderTF.setMinimum(0);
            sliderTF.setMaximum(100);
            sliderTF.setValue(50);

            thePanel.add(sliderTF, BorderLayout.CENTER);
            thePanel.add(button1, BorderLayout.WEST);
            thePanel.add(button2, BorderLayout.EAST);
            thePanel.add(setValueButton, BorderLayout.NORTH);
            thePanel.add(evSetValueButton, BorderLayout.SOUTH);
            // Prints the event and the control's bounds and value for each notified change.
            sliderTF.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    int min = sliderTF.getMinimum();
                    int max = sliderTF.getMaximum();
                    int curr = sliderTF.getValue();
                    System.out.println(
                        "ESliderTextField-Main: Changed " + evt +
                        " min=" + min + " max=" + max + " curr=" + curr);
                }
            });

            jframe.setSize(600,100);
            jframe.setLocation(400, 400);
            jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            jframe.getContentPane().add(thePanel);
            jframe.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
