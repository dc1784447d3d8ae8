package com.elranex.common;

import com.elranex.common.gui.listener.EActionListener;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
* This is the base class for all interactive threads.  Any throwable
* raised by the thread is passed to the catch-all exception handler,
* which reports it relative to the owner of the thread.
*/
public abstract class EThread extends Thread {
    /**
     * The IString messages use EActionListener as their class key, not EThread.
     */
    private static final transient Class CLASS = EActionListener.class;

    /**
    * The component in which the thread is associated, this can be null.
    */
    private Object owner;

    /**
    * A reason, used to construct a sentence describing why the thread was
    * started.
    */
    private IString reason;


    /**
     * Allocates a new <code>Thread</code> object with a generated name.
     * <p>
     * Subclasses implement <code>doRun()</code> to do the work.  An example
     * illustrating this constructor being used follows:
     * <blockquote><pre>
     *     import com.elranex.common.EThread;
     *     EThread th = new EThread(frame, reason) {
     *         public void doRun() {
     *         }
     *     };
     * </pre></blockquote>
     * <p>
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     */
    public EThread(JComponent owner, IString reason) {
    	super();
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with a generated name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     */
    public EThread(JDialog owner, IString reason) {
    	super();
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with a generated name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     */
    public EThread(JFrame owner, IString reason) {
    	super();
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given target and name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     */
    public EThread(JComponent owner, IString reason, Runnable target, String name) {
    	super(target, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given target and name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     */
    public EThread(JDialog owner, IString reason, Runnable target, String name) {
    	super(target, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given target and name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     */
    public EThread(JFrame owner, IString reason, Runnable target, String name) {
    	super(target, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given target.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     */
    public EThread(JComponent owner, IString reason, Runnable target) {
    	super(target);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given target.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     */
    public EThread(JDialog owner, IString reason, Runnable target) {
    	super(target);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given target.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     */
    public EThread(JFrame owner, IString reason, Runnable target) {
    	super(target);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param   name   the name of the new thread.
     */
    public EThread(JComponent owner, IString reason, String name) {
    	super(name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param   name   the name of the new thread.
     */
    public EThread(JDialog owner, IString reason, String name) {
    	super(name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object with the given name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param   name   the name of the new thread.
     */
    public EThread(JFrame owner, IString reason, String name) {
    	super(name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     * @param     stackSize the desired stack size for the new thread.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JComponent owner, IString reason, ThreadGroup group, Runnable target, String name, long stackSize) {
    	super(group, target, name, stackSize);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     * @param     stackSize the desired stack size for the new thread.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JDialog owner, IString reason, ThreadGroup group, Runnable target, String name, long stackSize) {
    	super(group, target, name, stackSize);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     * @param     stackSize the desired stack size for the new thread.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JFrame owner, IString reason, ThreadGroup group, Runnable target, String name, long stackSize) {
    	super(group, target, name, stackSize);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JComponent owner, IString reason, ThreadGroup group, Runnable target, String name) {
    	super(group, target, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JDialog owner, IString reason, ThreadGroup group, Runnable target, String name) {
    	super(group, target, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @param     name     the name of the new thread.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JFrame owner, IString reason, ThreadGroup group, Runnable target, String name) {
    	super(group, target, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JComponent owner, IString reason, ThreadGroup group, Runnable target) {
    	super(group, target);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JDialog owner, IString reason, ThreadGroup group, Runnable target) {
    	super(group, target);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param     target   the runnable passed to the <code>Thread</code> constructor.
     * @exception  SecurityException  if the current thread cannot create a thread
     *             in the specified thread group.
     */
    public EThread(JFrame owner, IString reason, ThreadGroup group, Runnable target) {
    	super(group, target);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object in the given group with the given name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param   name   the name of the new thread.
     */
    public EThread(JComponent owner, IString reason, ThreadGroup group, String name) {
    	super(group, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object in the given group with the given name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param   name   the name of the new thread.
     */
    public EThread(JDialog owner, IString reason, ThreadGroup group, String name) {
    	super(group, name);
        this.owner = owner;
        this.reason = reason;
    }

    /**
     * Allocates a new <code>Thread</code> object in the given group with the given name.
     *
     * @param owner the component in which the thread is to run.
     * @param reason a reason describing why the thread was started.
     * @param     group     the thread group.
     * @param   name   the name of the new thread.
     */
    public EThread(JFrame owner, IString reason, ThreadGroup group, String name) {
    	super(group, name);
        this.owner = owner;
        this.reason = reason;
    }

	/**
	* Method that will be called instead of the Thread run method.  That is,
	* you cannot override the run method, but instead must override this
	* method instead.  Very similar to Runnable run method.
	*/
	public abstract void doRun() throws Throwable;
	
	 /**
     * Calls <code>doRun()</code> and reports any throwable it raises
     * through the exception handler, relative to the owner.
     *
     * @see     java.lang.Thread#start()
     */
    public final void run() {
        try {
            super.run();
            doRun();
        }
        catch (Throwable e) {
            // The order of these checks decides which showSystemError overload is used for an
            // owner of each type.
            if (owner instanceof JComponent) {
                ExceptionHandler.showSystemError((JComponent) owner, e, reason);
            }
            else if (owner instanceof JDialog) {
                ExceptionHandler.showSystemError((JDialog) owner, e, reason);
            }
            else if (owner instanceof JFrame) {
                ExceptionHandler.showSystemError((JFrame) owner, e, reason);
            }
            else {
                // With no owner, the error is shown with a null parent.
                ExceptionHandler.showSystemError(null, e, reason);
            }
        }
    }
	
}
