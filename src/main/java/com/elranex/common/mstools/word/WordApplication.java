/*
 * Connects to Microsoft Word through COM automation and runs every Word call on one OLE message
 * loop. The constructor runs wordSetup on that loop. wordSetup either reuses a dispatch that
 * already exists or starts Word through initWord, then hides Word for static instances. Each COM
 * operation is wrapped in a Runnable and passed to doInvokeAndWait, so results come back through
 * fields such as isRunning, docCnt and VERSION. The class-wide fields staticWordDispatch,
 * sharedWordApp and oleMessageLoop are shared by all instances, and the loop must be set by a
 * constructor before isRunning, quit or the other methods are called. getSharedApplication lazily
 * builds or rebuilds the shared instance, and releaseWord quits it and releases the loop.
 */
package com.elranex.common.mstools.word;

import com.elranex.common.mstools.utils.ComponentUtils;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.jniwrapper.win32.automation.Automation;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.impl.IDispatchImpl;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

/** Microsoft Word application proxy.
 */
public class WordApplication {

    /**
     * Class ID.
     */
    private static final transient Class CLASS = WordApplication.class;

    /**
     * Default application object instance.
     */
    public static WordApplication sharedWordApp = null;

    /**
     * Static word application.
     */
    public static IDispatch staticWordDispatch = null;

    /**
     * dispatch object.
     */
    private IDispatch wordDispatch = null;

    /**
     * Message loop which is used for invoking of all methods of Word.
     */
    public static OleMessageLoop oleMessageLoop = null;

    /**
     * Result of the last running check.
     */
    private boolean isRunning = false;

    /**
     * Flag for shared application purposes.
     */
    private boolean isStatic = true;

    /**
     * Document counter.
     */
    private static int docCnt = 0;

    /**
     * Version.
     */
    private static String VERSION = null;

    /**
     * Constructor for creating WordApplication Object.
     * @param isStatic boolean value for making static application or not
     * @throws InterruptedException if thread interrupted
     * @throws InvocationTargetException exception
     */
    public WordApplication(final boolean isStatic)
                                            throws InterruptedException,
                                            InvocationTargetException {
        // isStatic must be set before wordSetup runs, because it decides whether the dispatch is
        // shared and whether Word is hidden.
        this.isStatic = isStatic;
        // oleMessageLoop is static, so every new instance replaces the loop that all existing
        // instances use.
        oleMessageLoop = ComponentUtils.getMessageLoop();
        try {
            // wordSetup must run on the message loop thread so that COM is initialized on that
            // thread.
            OleMessageLoop.invokeMethod(this, "wordSetup", new Object[0]);
        } catch (Exception e) {
            // If the first invocation fails, for example because the loop is not started, the loop
            // is started and the call is retried once; a second failure goes to the caller.
            OleMessageLoop.start();
            OleMessageLoop.invokeMethod(this, "wordSetup", new Object[0]);
        }
    }

    /**
     * Initiates Microsoft Word.
     * @throws InterruptedException exception
     * @throws InvocationTargetException exception
     */
    public void wordSetup() throws InterruptedException,
                                                    InvocationTargetException {
        // For a static instance this picks up the dispatch left by an earlier static instance, so
        // Word is only started when none exists. A non-static instance's own field is still null
        // here, so it always calls initWord.
        wordDispatch = getWordDispatch();
        if (wordDispatch == null) {
            initWord();
        }
        // Static instances are hidden; non-static ones keep Word's default visibility.
        if (isStatic) {
            setVisible(new Boolean(false));
        }
    }

    /**
     * Starts or connects to Word.
     */
    public void initWord() {
        CLSID dispGUID = CLSID.createFromProgID("Word.Application");
        IUnknown iDisp = null;
        // COM is initialized on the current thread, which is the loop thread when reached through
        // wordSetup.
        ComFunctions.coInitialize();
        // Attaching to an already running Word is only tried for a static instance when a shared
        // dispatch already exists; any error is ignored and a new instance is created instead.
        if (isStatic && staticWordDispatch != null) {
            try {
                iDisp = ComFunctions.getActiveObject(dispGUID);
            } catch (Exception ex) {
            }
        }
        // Otherwise Word is started as a separate local server process.
        if (iDisp == null)
            iDisp = ComFunctions.coCreateInstance(dispGUID,
                    null, ClsCtx.LOCAL_SERVER);
        wordDispatch = new IDispatchImpl(iDisp);
        if (isStatic) {
            WordApplication.staticWordDispatch = wordDispatch;
        }
        try {
            // Reading Documents checks that Word answers. On failure a warning is logged and shown
            // in a modal dialog, but the dispatch stays set and no exception leaves the method.
            getProperty(getWordDispatch(), "Documents");
        } catch (Exception e) {
            String msg = ResMgr.getMessage(CLASS, 57088,
                    "The Microsoft Word application paused execution "
                    + "to close document.\n"
                    + "This may cause instability when workflow is resumed.\n"
                    + "To insure the problem does not occur, do not close an "
                    + "open\ndocument while execution is in progress.");

            SysLog.logWarn(msg + "\n" + e.getStackTrace());
            JOptionPane.showMessageDialog(null, msg, "Warning",
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Checks whether the application still responds.
     * @return boolean value to indicate whether word application is running
     *         or shut down
     */
    public boolean isRunning() {
        // run() cannot return a value, so the result is written to the isRunning field.
        Runnable test = new Runnable() {
            public void run() {
                try {
                    getProperty(wordDispatch, "Documents");
                    isRunning = true;
                } catch (Exception e) {
                    isRunning = false;
                }
            }
        };
        try {
            // doInvokeAndWait blocks until the check has run on the loop thread, so the value
            // returned afterwards belongs to this check; a failure of the loop itself counts as
            // not running.
            WordApplication.oleMessageLoop.doInvokeAndWait(test);
        } catch (Exception e) {
            SysLog.log(0, e, ResMgr.getMessage(CLASS,
                    5492,
                    "Word application could not invoke isRunning method."));
            isRunning = false;
        }
        return isRunning;
    }

    /**
     * Gets the number of Documents of Word Application.
     * @return Document counter
     */
    public static int getDocumentCount() {
        // The count is reset first so that any failure below yields 0.
        docCnt = 0;
        // Only documents of the shared dispatch are counted; with no shared dispatch the result is
        // 0.
        if (staticWordDispatch != null) {
            Runnable test =  new Runnable() {
                public void run() {
                    try {
                        Automation autWord = new Automation(staticWordDispatch);
                        IDispatch dispath = autWord.
                                               getProperty("Documents")
                                                    .getPdispVal();
                        Automation autDocuments = new Automation(dispath);
                        Variant variant = autDocuments.
                                                  getProperty("Count");
                        // With two documents open, Count is 2 and that value is returned; any COM
                        // error inside the Runnable leaves docCnt at 0.
                        docCnt = (int) variant.getIntVal().getValue();
                    } catch (Exception e) {
                    }
                }
            };
            try {
                WordApplication.oleMessageLoop.doInvokeAndWait(test);
            } catch (Exception e) {
            }
        }
        return docCnt;
    }

    /**
     * Returns instance of word application.
     * @return IDispatch object
     */
    public IDispatch getWordDispatch() {
        // Static instances always read the class-wide field, so they see a dispatch replaced or
        // cleared by another static instance.
        if (isStatic) {
            return WordApplication.staticWordDispatch;
        } else {
            return wordDispatch;
        }
    }

    /**
     * Sets visibility of word.
     * @throws InterruptedException exception
     * @throws InvocationTargetException exception
     * @param visible visible
     */
    public void setVisible(final Boolean visible) throws InterruptedException,
                                            InvocationTargetException {
        Runnable initSelf =  new Runnable() {
            public void run() {
                // This uses the instance field, not getWordDispatch.
                Automation automation = new Automation(wordDispatch);
                automation.setProperty("Visible", visible);
            }
        };
        try {
            WordApplication.oleMessageLoop.doInvokeAndWait(initSelf);
        } catch (Exception e) {
            // When setting visibility fails, the dispatch is treated as dead and cleared, then
            // wordSetup is run again to start Word. For a static instance that setup calls
            // setVisible once more.
            SysLog.log(0, e, ResMgr.getMessage(CLASS,
                    79043,
                    "Error checking visibility for Word. "
                    + "Re-initializing Word Application."));
            wordDispatch = null;
            if (isStatic) {
                WordApplication.staticWordDispatch = null;
            }
            try {
                OleMessageLoop.invokeMethod(this, "wordSetup", new Object[0]);
            } catch (Exception ex) {
                OleMessageLoop.start();
                OleMessageLoop.invokeMethod(this, "wordSetup", new Object[0]);
            }
        }
    }

    /**
     * Closes the Word.
     */
    public void quit() {
        // For a static instance both fields normally hold the same dispatch, so Quit may be sent
        // twice; an exception from the first Quit skips the second, and the catch swallows it.
        Runnable quit = new Runnable() {
            public void run() {
                try {
                    if (wordDispatch != null) {
                        new Automation(wordDispatch).invoke("Quit", new Object[0]);
                    }
                    if (staticWordDispatch != null) {
                        new Automation(staticWordDispatch).invoke("Quit", new Object[0]);
                    }
                } catch (Exception e) {
                }
            }
        };
        try {
            WordApplication.oleMessageLoop.doInvokeAndWait(quit);
        } catch (Exception e) {
            SysLog.log(0, e, ResMgr.getMessage(CLASS,
                    26988,
                    "Word application could not invoke quit method."));
        }

    }

    /**
     * Releases Word Automation resources and exits.
     */
    public static synchronized void releaseWord() {
        try {
            // The shared dispatch is cleared before exitSharedApplication, so quit reaches only
            // the shared instance's own wordDispatch.
            staticWordDispatch = null;
            exitSharedApplication();
            // The loop is released only after quit has run on it; the null check makes a second
            // releaseWord call skip the release.
            if (oleMessageLoop != null) {
                ComponentUtils.releaseMessageLoop();
                oleMessageLoop = null;
            }
        } catch (Exception err) {
            SysLog.log(0, err, ResMgr.getMessage(CLASS,
                    87392,
                    "Error while releasing Word resources."));
        }
    }

    /**
     * Runs a Word macro.
     * @param oArgs object arguments
     */
    public void runWord(final Object[] oArgs) {
        Runnable entry =  new Runnable() {
            public void run() {
                // The arguments are converted to variants and passed unchanged to Word's Run
                // method.
                Variant[] var = Automation.toVariantArray(oArgs);
                Variant res = (Variant) Automation.invokeDispatch(wordDispatch,
                                                    "Run", var, Variant.class);
            }
        };
        try {
            oleMessageLoop.doInvokeAndWait(entry);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers cannot tell whether the macro ran.
            SysLog.log(3, e, ResMgr.getMessage(CLASS,
                    16327,
                    "The Microsoft Word is unable to run specified macro."));
        }
    }

    /**
     * Returns the property of WordApplication.
     * @param iDisp parent IDispatch object
     * @param propName property name
     * @return A com.jniwrapper.win32.automation.IDispatch
     */
    protected IDispatch getProperty(final IDispatch iDisp,
                                    final String propName) {
        // The caller must already be on the message loop thread, as the Runnables and wordSetup
        // are.
        Automation automation = new Automation(iDisp);
        try {
            IDispatchImpl pdispVal = (IDispatchImpl) automation.getProperty(
                                                            propName)
                                                               .getPdispVal();
            // Auto-delete is turned off so the returned dispatch stays usable after the Automation
            // wrapper is released in the finally block.
            pdispVal.setAutoDelete(false);
            return pdispVal;
        } finally {
            automation.release();
        }
    }

    /**
     * Adds new document in word.
     * @param filePath filePath to open document
     */
    public void addDocument(final String filePath) {
            Runnable execute =  new Runnable() {
                public void run() {
                    IDispatch element = getProperty(wordDispatch, "Documents");
                    // A null path creates a blank document with Add; otherwise the file is opened
                    // with Open.
                    if (filePath == null) {
                        Automation autDoc =  new Automation(element);
                        autDoc.invoke("Add");
                    }
                    else {
                        Automation automatedDocument = new Automation(element);
                        automatedDocument.invoke("Open", new Variant[]{
                         new Variant(filePath)});
                    }
                }
            };
            try {
                // Errors are logged at level 3 and swallowed.
                oleMessageLoop.doInvokeAndWait(execute);
            } catch (Exception e) {
                SysLog.log(3, e, ResMgr.getMessage(CLASS,
                        75495,
                        "The Microsoft Excel is unable to run specified "
                        + "macro."));
            }

    }

    /**
     * Returns instance of shared application.
     * @return WordApplication object or null
     */
    public static WordApplication getSharedApplication() {
        // isRunning() asks the existing instance whether Word still responds before it is reused.
        // When construction fails, the previous value is returned, which can be null.
        if (sharedWordApp == null || !sharedWordApp.isRunning()) {
            try {
                // If staticWordDispatch is still set, wordSetup reuses it; if setVisible then
                // fails, its recovery clears it and starts Word again.
                sharedWordApp =  new WordApplication(true);
            } catch (Exception e) {
                SysLog.log(3, e, ResMgr.getMessage(CLASS,
                        92663,
                        "The Microsoft Word application could "
                        + "not be invoked. Please ensure that it "
                        + "is properly installed."));
            }
        }
        return sharedWordApp;
    }

    /**
     * Exits from shared application.
     */
    public static synchronized void exitSharedApplication() {
        if (sharedWordApp != null) {
            // quit runs first so that Word is closed before the reference is dropped; the next
            // getSharedApplication call then builds a new instance.
            sharedWordApp.quit();
            sharedWordApp = null;
        }
    }

    /**
     * Returns  version of Microsoft Word.
     * @return version as String
     */
    public String getVersion() {
        // VERSION is static, so after the first successful query all instances return the cached
        // string; if the query fails it stays null and the next call retries.
        if (VERSION != null) {
            return VERSION;
        }
        Runnable getV = new Runnable() {
            public void run() {
                final Automation aut = new Automation(wordDispatch);
                VERSION = aut.getProperty("Version").getBstrVal().getValue();
            }
        };
        try {
            WordApplication.oleMessageLoop.doInvokeAndWait(getV);
        } catch (Exception e) {
            SysLog.log(3, e, ResMgr.getMessage(CLASS,
                    45542,
                    "Error obtaining version of Microsoft Word"));
        }
        return VERSION;
    }
}
