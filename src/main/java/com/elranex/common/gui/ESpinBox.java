package com.elranex.common.gui;

import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//---------------------------------------------------------
/**
 A spin-box is a simple control used to adjust a value
 by incrementing and decrementing.  Similar to the
 spin controls in WinNT.
 <p>
 This implementation extends JPanel.  To use it in
 a menu you need to embed this in a JMenu as follows:
 <pre>
 JMenu actionsMenu = new JMenu("Actions");
 actionsMenu.add(x);
 menuBar.add(actionsMenu);
 </pre>
 */
public class ESpinBox extends JPanel {
//---------------------------------------------------------

    private static final transient Class CLASS = ESpinBox.class;

    /**
     * Delay in ms between first mouse-press on the Plus or Minus button and
     * the first auto-repeat event.
     */
    private static final int AUTO_REPEAT_DELAY = 200;

    /**
     * Up arrow icon image.
     */
    private static final Icon upIcon = IconMgr.getIcon(CLASS, "sdk/resources/arrowUpSmall.gif");

    /**
     * Down arrow icon image.
     */
    private static final Icon downIcon = IconMgr.getIcon(CLASS, "sdk/resources/arrowDownSmall.gif");

    // Instance data members

    private JLabel label = new JLabel();
    /**
     * Bounds are pushed to this field too, so typed input is range-checked by the field as well as
     * by setValue.
     */
    private IntegerTextField /* JTextField */ entryField = new IntegerTextField();
    private JToolBar incrDecrPanel = new JToolBar(SwingConstants.VERTICAL);

    private JButton plusButton = new JButton();
    private JButton minusButton = new JButton();

    /**
     * minValue and maxValue start at 1 and 100 and are not checked against each other; a caller
     * can set min above max, and then setValue ends on whichever boundary the test reaches first.
     */
    private int minValue = 1;
    private int maxValue = 100;
    /**
     * When true, stepping past one boundary wraps to the other; when false, the value stops at the
     * boundary and the toolkit beeps.
     */
    private boolean isRepeating = false;
    /**
     * Holds the timer of whichever button was pressed last, so the click handlers can change its
     * delay for fast stepping; it stays null until the first mouse press.
     */
    private Timer incrementTimer = null;
    /**
     * Kept in step with the entry text by updateValue, which is the only place that writes it.
     */
    private int currentValue = 1;
    /**
     * Holds ChangeListeners; addChangeListener skips one already present, so each listener is
     * notified once per change.
     */
    private Vector listeners = new Vector();
    /**
     * When true, holding a button switches the repeat delay to 50 ms after the fifth step.
     */
    private boolean allowFastIncrement = true;
    /**
     * Counts steps since the last press or release; the switch to fast repeat happens only when it
     * equals exactly 5.
     */
    private int incrementCount = 0;


    //---------------------------------------------------------
    /**
     Construct one with min = 1 and max = 100
     */
    public ESpinBox() {
        jbInit();
    }

    //---------------------------------------------------------
    /**
     Construct with min, max, and repeat values set.
     @param isRepeating_p true to cause cycling between min->max.
     */
    public ESpinBox(int min_p, int max_p, boolean isRepeating_p) {
        // jbInit must run before the setters, because they write into the entry field it sets up.
        jbInit();
        setMinValue(min_p);
        setMaxValue(max_p);
        setRepeating(isRepeating_p);
    }

    //---------------------------------------------------------
    /**
     Adds a listener to the plus button.
     */
    public void addPlusButtonMouseListener(MouseListener ml) {
        plusButton.addMouseListener(ml);
    }

    //---------------------------------------------------------
    /**
     Adds a listener to the minus button.
     */
    public void addMinusButtonMouseListener(MouseListener ml) {
        minusButton.addMouseListener(ml);
    }

    //---------------------------------------------------------
    /**
     Adds a listener to both buttons.
     */
    public void addSpinButtonsMouseListener(MouseListener mlp) {
        plusButton.addMouseListener(mlp);
        minusButton.addMouseListener(mlp);
    }

    //---------------------------------------------------------
    /**
     Removes a Listener from the plus button.
     */
    public void removePlusButtonMouseListener(MouseListener ml) {
        plusButton.removeMouseListener(ml);
    }

    //---------------------------------------------------------
    /**
     Removes a listener from the minus button.
     */
    public void removeMinusButtonMouseListener(MouseListener ml) {
        minusButton.removeMouseListener(ml);
    }

    //---------------------------------------------------------
    /**
     Remove listeners from both buttons.
     */
    public void removeSpinButtonsMouseListener(MouseListener ml) {
        plusButton.removeMouseListener(ml);
        minusButton.removeMouseListener(ml);
    }

    //---------------------------------------------------------
    /**
     Sets the icon-image that is palced to the left.
     */
    public void setLabelIcon(Icon icon_p) {
        label.setIcon(icon_p);
    }

    //---------------------------------------------------------
    /**
     Sets the label text, which appears nearest to the textfield.
     @param text_p null to remove the label from display.
     */
    public void setLabelText(String text_p) {
        label.setText(text_p);
    }

    //---------------------------------------------------------
    /**
     Sets the label's tooltip text.
     */
    public void setLabelToolTipText(String text_p) {
        label.setToolTipText(text_p);
    }

	// ---------------------------------------------------------

	/**
	 * Set # of columns for the entry box
	 */
	public void setEntryColumns(int worSize_p) {
		entryField.setColumns(worSize_p);
	}

    //---------------------------------------------------------
    /**
     Sets the tooltip text for the entry field.
     */
    public void setEntryToolTipText(String text_p) {
        entryField.setToolTipText(text_p);
    }

    //---------------------------------------------------------
    /**
     Sets the tooltip text for the plus button.
     @param text_p null to remove it from display.
     */
    public void setPlusButtonToolTipText(String text_p) {
        plusButton.setToolTipText(text_p);
    }

    //---------------------------------------------------------
    /**
     Sets the tooltip text for the minus button.
     @param text_p null to remove it from display.
     */
    public void setMinusButtonToolTipText(String text_p) {
        minusButton.setToolTipText(text_p);
    }

    //---------------------------------------------------------
    /**
     Set the current maximum for the spin-box.
     */
    public void setMaxValue(long maxValue_p) {
        entryField.setMaxValue(maxValue_p);
        // The long is cast to int, so a value outside the int range wraps; the entry field keeps
        // the full long.
        maxValue = (int) maxValue_p;
    }

    //---------------------------------------------------------
    /**
     Set the current minimum for the spin-box.
     */
    public void setMinValue(long minValue_p) {
        entryField.setMinValue(minValue_p);
        // The same int cast applies here as in setMaxValue.
        minValue = (int) minValue_p;
    }

    //---------------------------------------------------------
    /**
     Sets the repeat value.  That is, can the user wrap-around
     between min-max value.  (Default is false)
     @param isRepeating_p true to make it repeat when max or min
     exceeded.
     */
    public void setRepeating(boolean isRepeating_p) {
        this.isRepeating = isRepeating_p;
    }

    //---------------------------------------------------------
    public void setAllowedValues(int[] values_p) {
    }

    //---------------------------------------------------------
    /**
     Gets the text field so a changeEvent can be added etal.
     */
    public IntegerTextField getTextField() {
        return (entryField);
    }

    //---------------------------------------------------------
    /**
     Set the value for the spin-control.  This value cannot
     exceed the min or max values.  If it does, then it is
     caped at the exceeded boundary, or wraps to the other
     boundary when repeating.
     */
    public void setValue(int value_p) {
        // Below the minimum, wrap to the maximum when repeating, for example 1 with min 2 and max
        // 7 gives 7. Otherwise beep and clamp to min. Wrapping is skipped when the maximum is
        // Integer.MAX_VALUE, so an open top never wraps.
        if (value_p < minValue) {
            if (isRepeating && maxValue != Integer.MAX_VALUE)
                updateValue(maxValue);
            else {
                Toolkit.getDefaultToolkit().beep();
                updateValue(minValue);
            }
        }
        else if (value_p > maxValue) {
            // Above the maximum, wrap to the minimum when repeating, so 8 with min 2 and max 7
            // gives 2. Wrapping is skipped when the minimum is Integer.MIN_VALUE.
            if (isRepeating && minValue != Integer.MIN_VALUE)
                updateValue(minValue);
            else {
                Toolkit.getDefaultToolkit().beep();
                updateValue(maxValue);
            }
        }
        else
            updateValue(value_p);

    }

    //---------------------------------------------------------
    /**
     Get the current value set for the spin box.
     */
    public int getValue() {
        // currentValue can lie outside the bounds, because valueEntered does not clamp and the
        // bounds can be changed after a value is set; the result is clamped on read.
        if (currentValue > maxValue)
            return maxValue;
        if (currentValue < minValue)
            return minValue;
        return currentValue;
    }

    //---------------------------------------------------------
    /**
     Enables or disables the spin-box and the textfield.
     */
    public void setEnabled(boolean enable_p) {
        super.setEnabled(enable_p);
        plusButton.setEnabled(enable_p);
        minusButton.setEnabled(enable_p);
        label.setEnabled(enable_p);
        entryField.setEnabled(enable_p);
        // A disabled field is also made non-opaque and read-only, so it looks like a plain label.
        if (enable_p) {
            entryField.setOpaque(true);
            entryField.setEditable(true);
        }
        else {
            entryField.setOpaque(false);
            entryField.setEditable(false);
        }
    }

    //---------------------------------------------------------
    public void addChangeListener(ChangeListener listener_p) {
        // Duplicate adds are ignored, so a listener is registered at most once.
        if (!listeners.contains(listener_p))
            listeners.add(listener_p);
    }

    //---------------------------------------------------------
    public void removeChangeListener(ChangeListener listener_p) {
        if (listeners.contains(listener_p))
            listeners.remove(listener_p);
    }

    //---------------------------------------------------------
    private void jbInit() {
        // Set the layout for the overall entry spin field
        this.setLayout(new GridBagLayout());
        // Set the current value of the entry to the default
        entryField.setText(Integer.toString(currentValue));
        // Take over the typed value when the entry field loses focus
        entryField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Losing focus commits the typed text the same way Enter does.
                valueEntered();
            }
        });

        setEntryColumns(3);
        entryField.setHorizontalAlignment(JTextField.TRAILING);
        entryField.addActionListener(textAction);
        // 18 by 11 keeps the two arrow buttons stacked within the height of the text field.
        Dimension scSize = new Dimension(18, 11); // spinner size

        plusButton.setPreferredSize(scSize);
        plusButton.setIcon(upIcon);
        plusButton.addActionListener(plusListener);
        // Each button has a click listener and an auto-repeat timer that both fire the same step
        // listener, so a press-and-hold gives one step for the click plus the timed repeats.
        plusButton.addMouseListener(new MouseAutoRepeatListener(AUTO_REPEAT_DELAY, plusListener));

        minusButton.setPreferredSize(scSize);
        minusButton.setIcon(downIcon);
        minusButton.addActionListener(minusListener);
        minusButton.addMouseListener(new MouseAutoRepeatListener(AUTO_REPEAT_DELAY, minusListener));

        // The minimum size stops GridBagLayout from shrinking the field to nothing when space is
        // short.
        entryField.setMinimumSize(new Dimension(33, 23));

        // Now put together all the sub components on the panel
        this.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE, new Insets(0, 5, 0, 2), 0, 0));
        this.add(entryField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Grid column 2 is left empty; the vertical weight of 1.0 lets the button bar take spare
        // height.
        this.add(incrDecrPanel, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        incrDecrPanel.setFloatable(false);
        incrDecrPanel.add(plusButton);
        incrDecrPanel.add(minusButton);
    }

    // Action listeners for the minus and plus buttons

    ActionListener minusListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            minusButtonClicked();
        }
    };

    ActionListener plusListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            plusButtonClicked();
        }
    };

    // Takes over the typed value when Enter is pressed in the entry field

    ActionListener textAction = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            valueEntered();
        }
    };

    //---------------------------------------------------------

    // When the mouse button is pressed, the listener
    // waits for a delay and then starts firing events to the
    // plus or minus listener, depending on which button is
    // held down

    private class MouseAutoRepeatListener extends MouseAdapter {
        Timer timer = null;
        int delay;

        /**
         * The Timer uses delay_p as both its first delay and its repeat delay, and fires the step
         * listener on the event thread.
         */
        public MouseAutoRepeatListener(int delay_p, ActionListener listener_p) {
            timer = new Timer(delay_p, listener_p);
            delay = delay_p;
        }

        public void mousePressed(MouseEvent me) {
            // Resets the step count and makes this timer the one the click handlers speed up.
            incrementCount = 0;
            incrementTimer = timer;
            timer.start();
        }

        public void mouseReleased(MouseEvent me) {
            // Restores the original delay, because the click handlers may have cut it to 50 ms
            // during a long hold.
            timer.stop();
            timer.setDelay(delay);
            incrementCount = 0;
        }
    }

    // Local Methods

    //---------------------------------------------------------
    protected void plusButtonClicked() {
        // Stepping goes through setValue, so wrap-around and clamping apply. On the fifth step of
        // a hold, with fast increment allowed, the timer restarts at 50 ms, so repeats go from
        // every 200 ms to about 20 per second.
        setValue(currentValue + 1);
        incrementCount++;
        if (incrementCount == 5 && allowFastIncrement && incrementTimer != null && incrementTimer.isRunning()) {
            // The timer is restarted so the new delay takes effect right away instead of after the
            // current interval.
            incrementTimer.stop();
            incrementTimer.setDelay(50);
            incrementTimer.start();
        }
    }

    //---------------------------------------------------------
    protected void minusButtonClicked() {
        // This mirrors plusButtonClicked, one step down.
        setValue(currentValue - 1);
        incrementCount++;
        if (incrementCount == 5 && allowFastIncrement && incrementTimer != null && incrementTimer.isRunning()) {
            incrementTimer.stop();
            incrementTimer.setDelay(50);
            incrementTimer.start();
        }
    }

    //---------------------------------------------------------
    protected void updateValue(int val_p) {
        // Any Throwable from a ChangeListener is caught and shown in an error dialog, so a faulty
        // listener cannot break the spin box's own event handling.
        try {
            currentValue = val_p;
            entryField.setText(Integer.toString(currentValue));
            fireEvent();
        }
        catch (Throwable tt) {
            ExceptionHandler.showSystemError(this, tt, new IString(CLASS, 17825, "Exception thrown in ChangeListener of ESpinBox"));
        }
    }

    //---------------------------------------------------------
    protected void valueEntered() {
        // Typed text bypasses setValue, so it is not clamped or wrapped here; getValue clamps on
        // read. Non-numeric or empty text makes parseInt throw NumberFormatException, and the
        // field then shows the current value again.
        try {
            updateValue(Integer.parseInt(entryField.getText()));
        }
        catch (NumberFormatException nfe) {
            entryField.setText(Integer.toString(currentValue));
        }
    }

    //---------------------------------------------------------
    private void fireEvent() {
        ChangeEvent ev = new ChangeEvent(this);
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without upsetting the loop.
        Vector l = (Vector) listeners.clone();
        for (int i = 0; i < l.size(); i++)
            ((ChangeListener) l.elementAt(i)).stateChanged(ev);
    }

    //---------------------------------------------------------
    /**
     On-the-fly frame that shows the spin box.
     */
    public static void main(String[] args_p) {
        final ESpinBox x = new ESpinBox();
        x.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                System.out.println("Value = " + x.getValue());
            }
        });
        x.setMinValue(2);
        x.setMaxValue(7);
        x.setRepeating(true);

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().add(x);
        frame.pack();
        frame.setSize(200, 200 - 30);
        frame.setLocation(new Point(100,50));
        frame.setVisible(true);
    }

}
