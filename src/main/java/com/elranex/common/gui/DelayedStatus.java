/*
 * Shows a progress dialog only if work is still running after a delay, and forwards progress calls
 * to it. A one-shot Swing timer, started in init, calls popupDialog after the delay, and
 * popupDialog shows the dialog unless close has run. The message and progress setters create the
 * dialog lazily through initDialog, so they can update it before it is visible; they are
 * synchronized and do nothing once closed is set. startTimedProgress and
 * startIndeterminateProgress drive the bar by themselves from a background worker or a repeating
 * timer.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.gui.ProgressRange;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Progress dialog that shows only if the work is still running after a delay; the delay starts
 * when it is made.
 */
public class DelayedStatus implements ProgressRange
{
    /**
     * This is null after close, which makes show do nothing.
     */
    private Timer delayTimer;
    private DelayedStatusUI ui = null;
    private Component dlgParent;
    private String dlgTitle;
    private String dlgMsg1;
    private String dlgMsg2;
    /**
     * Only close sets this. popupDialog and the message and progress setters check it, so late
     * timer or worker callbacks cannot bring the dialog back.
     */
    private boolean closed = false;
    /**
     * These two fields give the size that initDialog applies when it first creates the dialog.
     */
    private int width = 400;
    private int height = 120;
    private Icon icon;

    public DelayedStatus(Component dlgParent,
        String dlgTitle,
        String dlgMsg1,
        String dlgMsg2)
    {
        // The default delay is 1500 milliseconds.
        init(dlgParent, dlgTitle, dlgMsg1, dlgMsg2, 1500);
    }

    public DelayedStatus(Component dlgParent,
        String dlgTitle,
        String dlgMsg1,
        String dlgMsg2,
        int delay)
    {
        init(dlgParent, dlgTitle, dlgMsg1, dlgMsg2, delay);
    }

    public DelayedStatus(Component dlgParent,
        String dlgTitle,
        String dlgMsg1,
        String dlgMsg2,
        Icon icon,
        int delay)
    {
        // The icon is stored before init so it is in place when the timer later builds the dialog.
        this.icon = icon;
        init(dlgParent, dlgTitle, dlgMsg1, dlgMsg2, delay);
    }

    public void show()
    {
        // Starts the delay timer again; after close the timer is null and nothing happens.
        if (delayTimer != null) {
            delayTimer.start();
        }
    }

    public synchronized void close()
    {
        if (delayTimer != null) {
            delayTimer.stop();
        }

        // The dialog is hidden and disposed only if one was created. The timer is stopped first so
        // that a pending popup is not fired.
        if (ui != null){
            ui.setVisible(false);
            ui.dispose();
        }

        ui = null;
        dlgParent = null;
        delayTimer = null;
        closed = true;
    }

    private void init(Component dlgParent,
        String dlgTitle,
        String dlgMsg1,
        String dlgMsg2,
        int delay)
    {
        this.dlgTitle = dlgTitle;
        this.dlgParent = dlgParent;
        this.dlgMsg1 = dlgMsg1;
        this.dlgMsg2 = dlgMsg2;

        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popupDialog();
            }
        };
        // With setRepeats(false) the timer fires popupDialog once, and javax.swing.Timer delivers
        // that call on the event dispatch thread.
        delayTimer = new Timer(delay, listener);
        delayTimer.setRepeats(false);
        delayTimer.start();
    }

    protected synchronized void popupDialog()
    {
        // A timer event that was already queued when close ran is dropped here.
        if (closed) {
            return;
        }

        // initDialog reuses a dialog already created by earlier progress calls.
        initDialog();
        ui.setMsg1(dlgMsg1);
        ui.setMsg2(dlgMsg2);
        ui.setTitle(dlgTitle);
        ui.validate();
        ui.setVisible(true);
        // Paints at once with the dialog's own graphics instead of waiting for a queued repaint.
        ui.paint(ui.getGraphics());
    }

    /**
     * Demo: the dialog appears after 500 ms, animates every 250 ms, and is closed after 3.5
     * seconds.
     */
    public static void main(String [] args)
    {
        try {
            ElranexLookAndFeel.initLookAndFeel();
            DelayedStatus status = new DelayedStatus(null, "Test", "Test msg 1", "Test msg 2", 500);
            status.startIndeterminateProgress(250);
            Thread.sleep(3500);
            status.close();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Overridable as necessary
     */
    protected JPanel getPanel()
    {
        // Returning null adds no extra panel; a subclass can return one, and initDialog passes it
        // to addPanel.
        return null;
    }


    private synchronized DelayedStatusUI initDialog()
    {
        // The dialog is built at most once, sized from width and height, and passed to
        // Utility.centerWindow together with the parent when there is one.
        if (ui == null) {
            ui = new DelayedStatusUI();
            ui.setSize(width, height);
            ui.setImage(icon);
            ui.addPanel(getPanel());
            if (dlgParent != null) {
                Utility.centerWindow(dlgParent, ui);
            } else {
                Utility.centerWindow(ui);
            }
        }

        return ui;
    }

    public DelayedStatusUI getDialog()
    {
        return initDialog();
    }


    public synchronized void setMsg1(String msg)
    {
        if (!closed) {
            initDialog().setMsg1(msg);
        }
    }

    public synchronized void setMsg2(String msg)
    {
        if (!closed) {
            initDialog().setMsg2(msg);
        }
    }


    public synchronized void setSize(int width, int height)
    {
        // While open, the size goes straight to the dialog, creating it if needed; once closed,
        // the size is only kept in the fields.
        if (!closed) {
            initDialog().setSize(width, height);
        } else {
            this.width = width;
            this.height = height;
        }
    }


    public void setDelay(int delay)
    {
        // Not implemented
    }


    public synchronized void beginSubrange(int start, int end)
    {
        if (!closed) {
            initDialog().beginSubrange(start, end);
        }
    }

    public synchronized void endSubrange()
    {
        if (!closed) {
            initDialog().endSubrange();
        }
    }

    public synchronized int getActualProgressPercent()
    {
        if (!closed) {
            // Returns 0 once closed.
            return initDialog().getActualProgressPercent();
        }
        return 0;
    }

    public synchronized void setIntervals(int numIntervals)
    {
        if (!closed) {
            initDialog().setIntervals(numIntervals);
        }
    }

    public synchronized void setProgress(int interval)
    {
        if (!closed) {
            initDialog().setProgress(interval);
        }
    }

    public synchronized void setProgress(String msg)
    {
        if (!closed) {
            initDialog().setProgress(msg);
        }
    }

    public synchronized void setProgress(String msg, int interval)
    {
        if (!closed) {
             initDialog().setProgress(msg, interval);
        }
    }

    public void startTimedProgress(
        final int updateInterval,
        final int numIntervals)
    {
        // numIntervals should be at most 100, because SwingWorker.setProgress accepts only values
        // from 0 to 100.
        SwingWorker<Integer,Object> swingWorker =
        new SwingWorker<Integer,Object>()
        {
            private Object heartBeat = new Object();

            protected Integer doInBackground() throws Exception
            {
                for (int i = 0; i < numIntervals; i++) {
                    Thread.sleep(updateInterval);
                    // Inside the worker this resolves to SwingWorker.setProgress, not the outer
                    // method. The worker's progress counts completed intervals, for example 3
                    // after three sleeps of updateInterval milliseconds.
                    setProgress(i + 1);
                    // publish only triggers process on the event dispatch thread. Several beats
                    // may be merged into one call, which then reads the latest progress.
                    publish(heartBeat);
                }
                return numIntervals;
            }

            protected void process(List<Object> hBeat)
            {
                DelayedStatus.this.setProgress(getProgress());
            }
        };

        // The interval count is set before the worker starts, so every progress value is measured
        // against it.
        setIntervals(numIntervals);
        swingWorker.execute();
    }

    public void startIndeterminateProgress(int updateInterval)
    {
        ActionListener listener = new ActionListener()
        {
            int percent = 0;
            public void actionPerformed(ActionEvent e)
            {
                // Animation for indeterminate progress dialogs
                percent = percent + 5;
                // Percent climbs 5, 10, up to 100, then 105 wraps to 0, so the bar loops.
                if (percent > 100) {
                    percent = 0;
                }
                setProgress("", percent);
            }
        };
        // The repeating timer is not kept anywhere. After close, its setProgress calls are ignored
        // because closed is set.
        new Timer(updateInterval,listener).start();
    }
}
