package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A simple monitoring component that continuously displays the memory resources
 * used by the JVM.
 */
public class MemoryMonitor extends EPanel {

    private static final transient Class CLASS = MemoryMonitor.class;

    /**
     * The runnable used to update the widget
     */
    private class UpdateRunnable implements Runnable {

        public void run() {

            try {
                long free = Runtime.getRuntime().freeMemory();
                long total = Runtime.getRuntime().totalMemory();
                long max = Runtime.getRuntime().maxMemory();
                // Used memory is what the heap has committed minus what is free in it, as a share
                // of the most the heap may grow to. For example, total 200 MB with 50 MB free
                // against a 600 MB max gives 150 MB used and 25%.
                double diff = total - free;
                double pct = diff * 100 / max;

                // Calculate the strings to display
                String used = format.format(diff/1000000.0);
                // Integer division happens before the widening to double, so the available figure
                // drops any fraction of a megabyte (1,999,999 bytes shows as 1.00).
                double maxL = max/1000000;
                String avail = format.format(maxL);
                String pctS = format.format(pct);

                // If the memory is over the threshold, increment the threshold counter.
                // If the counter is greater than 5, fire the action and reset the counter.
                if (pct > threshold) {

                    // The action fires only after more than five updates in a row over the
                    // threshold, so a brief spike does not trigger it. At the default 5 second
                    // interval that is about 30 seconds.
                    timesOverThreshold++;

                    if (timesOverThreshold > 5) {

                        if (thresholdAction != null) {
                            ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ACTION");
                            thresholdAction.actionPerformed(ae);
                        }

                        // Resetting the counter means the action repeats about every sixth update
                        // while memory stays high, rather than on every update.
                        timesOverThreshold = 0;
                    }
                }
                // If the memory is below the threshold, reset the counter
                else {
                    timesOverThreshold = 0;
                }

                // Update the widget
                status.setProgress(used + " " + MB, (int)pct);
                // The tooltip relies on newline separators, which take effect when the tooltip UI
                // splits lines on newlines, as MultilineTooltipUI does.
                status.setToolTipText(USED + used + " " + MB + '\n' + AVAILABLE + avail + " " + MB + '\n' + PERCENT_USED + pctS + PERCENT);

            }
            finally {
                // The flag is cleared in finally so that an exception during the update cannot
                // stop every later update from being posted.
                updatePending = false;
            }
        }
    }

    /**
     * One runnable instance is reused for every posted update, and it always runs on the event
     * dispatch thread.
     */
    private UpdateRunnable updateThread = new UpdateRunnable();

    /**
     * The widget that actually displays the memory usage
     */
    private StatusIndicator status = new StatusIndicator(11);

    /**
     * The monitor thread that periodically causes the widget to update
     */
    private Thread monitor = null;

    /**
     * The amount of time between widget updates, in seconds
     */
    private int interval = 5;

    /**
     * Counter of consecutive updates with the memory above the threshold.
     */
    private int timesOverThreshold = 2;

    /**
     * The point at which the threshold action should be fired, as a percentage from 0 to 100.
     */
    private double threshold = 90;

    /**
     * The action to fire when the memory remains above the threshold
     */
    private Action thresholdAction = null;
 
    private static final String MB = ResMgr.getMessage(CLASS, 80982,"MB");
    private static final String USED = ResMgr.getMessage(CLASS, 36371,"USED = ");
    private static final String AVAILABLE = ResMgr.getMessage(CLASS, 9204,"AVAILABLE = ");
    private static final String PERCENT_USED = ResMgr.getMessage(CLASS, 37592,"% USED = ");
    private static final String PERCENT = ResMgr.getMessage(CLASS, 3836,"%");
    
    private static final DecimalFormat format = new DecimalFormat("#,##0.00");

    /**
     * Pressing on the indicator requests a garbage collection, so the next update shows the
     * effect.
     */
    private MouseListener mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
            System.gc();
        }
    };

    /**
     * Constructor
     */
    public MemoryMonitor() {
        init();
    }

    /**
     * Do final initialzation of subobjects
     */
    private void init() {

        setLayout(new GridBagLayout());

        // Add the status indicator
        add(this.status, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0),
                                                0, 0));

        // Set the size of us
        Dimension d = new Dimension(75, 10);
        setMinimumSize(d);
        setPreferredSize(d);

        // Start the monitor thread
        startMonitor();
        
        // add mouse listener to status bar to kick off GC.
        this.status.addMouseListener(mouseListener);
    }

    /**
     * Start the widget updater thread
     */
    private void startMonitor() {
        if (this.monitor == null) {
            this.monitor = new Monitor();
        }
        // Thread.start throws IllegalThreadStateException if the same thread is started twice.
        // stop() nulls the field, so a later start gets a new thread.
        this.monitor.start();
    }

    /**
     * Stop the monitor thread
     */
    public void stop() {
        if (this.monitor != null) {
            // Interrupting both sets the stop flag and wakes the thread from its wait, so the loop
            // ends promptly instead of after the full interval.
            this.monitor.interrupt();
        }
        this.monitor = null;
    }

    /**
     * A simple monitor Thread that periodically interrupts the GUI thread to update
     * the display info.
     */
    private class Monitor extends Thread {

        private boolean stop = false;

        /**
         * Overridden so that an interrupt always ends the loop. A plain interrupt would be
         * absorbed by the empty catch around wait.
         */
        public void interrupt() {
            this.stop = true;
            super.interrupt();
        }

        public void run() {

            // Set the priority below normal
            Thread.currentThread().setPriority(3);

            // Keep going until the thread is stopped or is interrupted
            while (!stop) {

                try {

                    // At most one update is queued on the event thread at a time. If the GUI is
                    // busy, ticks are skipped rather than piling up.
                    if (!updatePending)
                        update();

                } catch (Throwable t) {
                    // Any failure is printed and the loop keeps running, so one bad tick does not
                    // end monitoring.
                    t.printStackTrace(System.out);
                }
                try {

                    synchronized (this) {
                        // The interval is in seconds, and wait takes milliseconds. An interval of
                        // 0 means wait(0), which blocks until the thread is notified or
                        // interrupted.
                        wait(interval * 1000);
                    }
                }
                catch (InterruptedException ie) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Posts an asynchronous GUI refresh.
     * @throws java.lang.Exception
     */
    private void update() throws Exception {
        // The flag is set before posting, so the monitor thread will not queue a second runnable
        // before this one has run.
        updatePending = true;
        SwingUtilities.invokeLater(updateThread);
    }


    /**
     * Retrieve the value of thresholdAction.
     */
    public Action getThresholdAction() {
        return this.thresholdAction;
    }


    /**
     * Sets the value of thresholdAction.
     */
    public void setThresholdAction(Action thresholdAction) {
        this.thresholdAction = thresholdAction;
    }


    /**
     * Retrieve the value of interval.
     */
    public int getInterval() {
        return this.interval;
    }


    /**
     * Sets the value of interval.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }


    /**
     * Retrieve the value of threshold.
     */
    public double getThreshold() {
        return this.threshold;
    }


    /**
     * Sets the value of threshold.
     *
     * @param threshold The value to assign threshold.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }


    /**
     * Retrieve the value of timesOverThreshold.
     */
    public int getTimesOverThreshold() {
        return this.timesOverThreshold;
    }


    /**
     * Sets the value of timesOverThreshold.
     */
    public void setTimesOverThreshold(int timesOverThreshold) {
        // This seeds the consecutive-over count, so a larger value makes the first action fire
        // after fewer high readings.
        this.timesOverThreshold = timesOverThreshold;
    }

    /** Flag to monitor if it is already queued, since we don't want to reissue if not needed  */
    private boolean updatePending;


/**
 * Main for testing
 */
public static void main(String[] args) {

    
    try {
        ElranexLookAndFeel.initLookAndFeel();
    } catch (Exception e) {
        e.printStackTrace();
    }

    JFrame frame = new JFrame();
    MemoryMonitor m = new MemoryMonitor();

    class MyAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(frame, "I'm low on memory");
        }
    }

    m.setThresholdAction(new MyAction());
    m.setInterval(3);
    // A 1% threshold is exceeded almost at once, which exercises the threshold action.
    m.setThreshold(1);
    m.setTimesOverThreshold(3);

    JPanel p = new JPanel(new BorderLayout());

    p.add(new JLabel("North"), BorderLayout.NORTH);
    p.add(m, BorderLayout.CENTER);
    p.add(new JLabel("South"), BorderLayout.SOUTH);

    frame.getContentPane().add(p);

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(400, 100);
    frame.show();
}

}
