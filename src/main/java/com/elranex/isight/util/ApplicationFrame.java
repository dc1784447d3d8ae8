/*
 * Keeps one process-wide root JFrame in a static field, reached through a lazily created
 * singleton, so code anywhere can set the frame once and read it back later.
 */
package com.elranex.isight.util;

import javax.swing.JFrame;

/**
* Store the handle of the applications root frame.
*/
public class ApplicationFrame
{
    private static JFrame frame = null;
    private static ApplicationFrame singleton = null;

    public void setFrame(JFrame frame)
    {
        // The field is static, so the value is shared by every caller no matter which instance
        // sets it.
        ApplicationFrame.frame = frame;
    }

    public JFrame getFrame()
    {
        // When no frame has been set, the caller's stack is printed to stderr and a new, unshown
        // JFrame is returned instead of null.
        if (frame == null)
        {
            System.err.println("Error: getFrame called on applicationFrame which "+
                               "has not been set, called from");
            // Print the current stack frame.
            Exception e = new Exception();
            e.fillInStackTrace().printStackTrace();
            return new JFrame();
        }
        return frame;
    }

    public static ApplicationFrame singleton()
    {
        if (singleton == null)
            singleton = new ApplicationFrame();

        return singleton;
    }

    private ApplicationFrame()
    {

    }
}
