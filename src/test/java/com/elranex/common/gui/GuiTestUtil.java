/*
 * Helpers shared by the GUI tests. find walks a component tree depth-first, and button picks a
 * button by its exact text. answer polls from a background thread until a window of a given type
 * is showing, then runs an action on it on the event thread. The order of calls matters: answer
 * has to run before the modal window is shown, because showing it blocks the caller.
 */
package com.elranex.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds components and answers modal windows for the GUI tests. */
public class GuiTestUtil
{
    /**
     * Visits children in getComponents order and adds each match before searching inside it, so a
     * matching container's own matches follow it. Returns an empty list when nothing matches.
     */
    public static <T> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    public static AbstractButton button(Container c, String text)
    {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            // Returns the first button in depth-first order whose text equals the given text
            // exactly.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits (on another thread) for a shown window of the type and runs the action on it on the event thread. */
    public static Thread answer(final Class<? extends Window> type, final Consumer<Window> action)
    {
        Thread t = new Thread() {
            public void run()
            {
                // Runs up to 200 rounds with a 50 ms pause each, about ten seconds in all; if no
                // window appears the thread just ends without acting.
                for (int i = 0; i < 200; i++) {
                    for (final Window w : Window.getWindows()) {
                        if (type.isInstance(w) && w.isShowing()) {
                            try {
                                // The extra 200 ms gives the window time to finish showing before
                                // the action touches it.
                                Thread.sleep(200);
                                SwingUtilities.invokeAndWait(() -> action.accept(w));
                            } catch (Exception e) {
                                // The wrapped exception is thrown on this helper thread, not on
                                // the thread that called answer.
                                throw new RuntimeException(e);
                            }
                            // Acts only on the first matching window it finds, then stops polling.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt ends the polling quietly.
                        return;
                    }
                }
            }
        };
        t.start();
        // The thread is returned so the caller can join it after the modal call returns.
        return t;
    }
}
