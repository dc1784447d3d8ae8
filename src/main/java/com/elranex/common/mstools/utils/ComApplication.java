package com.elranex.common.mstools.utils;

import com.elranex.sdk.exception.SDKException;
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
import com.jniwrapper.win32.ole.OleFunctions;

/**
 * Utility class that uses COM to communicate with MS Office applications such as MS Excel and MS Word.
 */
public class ComApplication
{
    //**************************************************************
    // Data
    //**************************************************************

    private static final transient Class CLASS = ComApplication.class;

    /** Dispatch of the COM object. */
    private IDispatch comDispatch;

    /** Message loop that drives COM communication. */
    private static OleMessageLoop oleMessageLoop;

    /** Name of the COM object. */
    private String comObjectName;


    //**************************************************************
    // Constructor
    //**************************************************************

    /**
     * Constructor.
     *
     * @param comObjectName  program identifier of the COM object, e.g. Excel.Application
     * @throws SDKException if the application could not be started
     */
    public ComApplication(String comObjectName) throws SDKException
    {
        // The program ID and the dispatch it yields are both kept on the instance.
        this.comObjectName = comObjectName;
        try
        {
            // Set up the Ole and Com framework.
            oleMessageLoop = OleMessageLoop.getInstance();

            // Start the message loop if not already started.
            oleMessageLoop.doStart();

            // Execute the method onto the message loop.  Must start up the com environment
            // on the same thread in which the environment is used.
            OleMessageLoop.invokeMethod(this, "comSetup", new Object[] {comObjectName});
        }
        catch (Exception e)
        {
            // Any failure while starting the loop or running comSetup is reported as the
            // application not being installed; the original exception is not kept in the
            // SDKException.
            String message =
                ResMgr.getMessage(CLASS, 10060,
                                  "{0} application could not be invoked. Please ensure that it is properly installed.",
                                  comObjectName);
            SysLog.logError(message);
            throw new SDKException(message);
        }
    }


    //**************************************************************
    // Instance Methods
    //**************************************************************

    /**
     * Initialize COM on a thread and get the COM DispatchID.
     * Must do this on the message loop thread.
     *
     * @param progID program identifier.
     */
    public void comSetup(String progID)
    {
        // Initialize using the Program ID

        CLSID id = CLSID.createFromProgID(progID);

        // comSetup runs on the message loop thread through reflection, so it must stay public and
        // keep this exact name and String parameter.
        IUnknown unknown;

        // Initialize COM Server.
        OleFunctions.oleInitialize();
        // OLE and COM are initialized here on the loop thread; releaseResources() undoes both, in
        // reverse order of the loop shutdown.
        ComFunctions.coInitialize();

        // Get the active object if exists
        try
        {
            // An already running instance is reused before a new one is launched, so quit() may
            // close an application the user opened.
            unknown = ComFunctions.getActiveObject(id);
        } catch (Exception e)
        {
            // no active object, create a new one
            unknown = ComFunctions.coCreateInstance(id, null, ClsCtx.ALL);
        }

        // Get a dispatch as low-level object
        comDispatch = new IDispatchImpl(unknown);
    }


    /**
     * Request the property of this com object.
     *
     * @param propertyName Name of the property to get.
     * @return IDispatch property.
     */
    protected static IDispatch getProperty(IDispatch object, String propertyName)
    {
        // The getProperty overloads run on the calling thread, unlike setProperty and the String
        // getters, so callers must already be on the message loop thread.
        Automation automation = new Automation(object);
        IDispatchImpl dispatch = null;
        try
        {
            Variant variant = automation.getProperty(propertyName);
            dispatch = (IDispatchImpl)variant.getPdispVal();
            // Auto-delete is turned off so the returned dispatch outlives the Automation released
            // below; the caller must release it, for example through releaseResources(IUnknown[]).
            dispatch.setAutoDelete(false);
        } finally
        {
            automation.release();
        }
        return dispatch;
    }

    /**
     * Request the property of this com object.
     *
     * @param propertyName Name of the property to get.
     * @return IDispatch property.
     */
    protected static IDispatch getProperty(IDispatch object, String propertyName, int pos)
    {
        // Same as the single-argument form, with pos passed as the property argument, such as an
        // index into a collection.
        Automation automation = new Automation(object);
        IDispatchImpl dispatch = null;
        try
        {

            Variant variant = automation.getProperty(propertyName, pos);
            dispatch = (IDispatchImpl)variant.getPdispVal();
            dispatch.setAutoDelete(false);
        } finally
        {
            automation.release();
        }
        return dispatch;
    }

    /**
     * Request a property or a collection.
     *
     * @param propertyName Name of the property to get.
     * @return IDispatch property.
     */
    protected static IDispatch getProperty(IDispatch object, String propertyName, String param)
    {
        // Same as the single-argument form, with a String argument such as a collection item name.
        Automation automation = new Automation(object);
        IDispatchImpl dispatch = null;
        try
        {
            Variant variant = automation.getProperty(propertyName, param);
            dispatch = (IDispatchImpl)variant.getPdispVal();
            dispatch.setAutoDelete(false);
        } finally
        {
            automation.release();
        }
        return dispatch;
    }

    /**
     * Set a property on this com object.  Assumes com object has been setup in its constructor.
     *
     * @param propertyName Name of the property to set.
     * @param value Property value to set.
     */
    public void setProperty(String propertyName, Object value)
    {
        // Uses the dispatch set by this instance's comSetup.
        setProperty(comDispatch, propertyName, value);
    }

    /**
     * Set a property on a com object.
     *
     * @param object of the com object
     * @param propertyName Name of the property to set.
     * @param value  to set.
     */
    protected static void setProperty(final IDispatch object, final String propertyName, final Object value)
    {
        // The work is wrapped in a Runnable so it executes on the message loop thread that set up
        // COM.
        Runnable runnable = new Runnable()
        {
            public void run()   //interface method
            {
                Automation automation = new Automation(object);
                automation.setProperty(propertyName, value);
            }
        };

        try
        {
            // Failures are only printed; the caller gets no indication that the property was not
            // set.
            OleMessageLoop.getInstance().doInvokeAndWait(runnable);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Invoke a method on this com object, expecting a String as a return value.
     *
     * @param methodName com method name
     * @param params  parameters to the com method
     * @return String representation of the value returned by the com method,
     *    null is no return value.
     */
    public String invokeAsString(String methodName, Object[] params)
    {
        return invokeAsString(comDispatch, methodName, params);
    }

    /**
     * Invoke a method on this com object, expecting a String as a return value.
     *
     * @param object of the com object
     * @param methodName com method name
     * @param params  parameters to the com method
     * @return String representation of the value returned by the com method,
     *    null is no return value.
     */
    protected static String invokeAsString(final IDispatch object, final String methodName, final Object[] params)
    {
        // The value travels back through a holder local to this call.
        final String[] holder = new String[1];
        Runnable runnable = new Runnable()
        {
            public void run()  //interface method
            {
                Automation automation = new Automation(object);
                String value = null;
                try
                {
                    Variant variant = automation.invoke(methodName, params);
                    if (variant != null)
                    {
                        value = variant.getValue().toString();
                    }
                } finally
                {
                    // Assigned in finally so the holder is null when the invoke throws.
                    holder[0] = value;
                    automation.release();
                }
            }
        };

        try
        {
            OleMessageLoop.getInstance().doInvokeAndWait(runnable);
        } catch (Exception e)
        {
            e.printStackTrace();
            holder[0] = null;
        }
        finally
        {
            // Returning from finally discards any exception not caught above.
            return holder[0];
        }
    }

    /**
     * Invoke a method on a com object,
     * assumes a variant is returned that needs to be converted to an IDispatch
     *
     * @param object on which to invoke the method - should implement IDispatch
     * @param methodName  name of the method to invoke
     * @param params  parameters
     * @return the returned variant converted to an IDispatch object.
     */

    protected static IDispatch invokeMethod(IDispatch object, String methodName, Object[] params, int pos)
    {
        // This method runs on the calling thread, unlike invokeAsString; pos is not used.
        Automation automation = new Automation(object);
        try
        {
            Variant variant = automation.invoke(methodName, params);
            if (variant == null) //a call to variant.getPdispVal() below would throw an exception
            {
                return null;
            }
            IDispatchImpl dispatch;
            // A non-null variant that holds no dispatch yields null here, and the setAutoDelete
            // call then throws.
            dispatch = (IDispatchImpl)variant.getPdispVal();
            dispatch.setAutoDelete(false);
            return dispatch;
        } finally
        {
            automation.release();
        }
    }

    /**
     * Get the value of a property.
     * Assumes this class implement a com object.
     *
     * @param propertyName property name
     * @return the value of the property as a string
     */
    public String getPropertyAsString(String propertyName)
    {
        return getPropertyAsString(comDispatch, propertyName);
    }

    /**
     * Get the value of a property.
     *
     * @param object of the com object
     * @param propertyName property name
     * @return the value of the property as a string
     */
    protected static String getPropertyAsString(final IDispatch object, final String propertyName)
    {
        // Same threading and per-call result holder as invokeAsString.
        final String[] holder = new String[1];
        Runnable runnable = new Runnable()
        {
            public void run() // interface method
            {
                Automation automation = new Automation(object);
                String value = null;
                try
                {
                    Variant variant = automation.getProperty(propertyName);
                    if (variant != null)
                    {
                        value = variant.getValue().toString();
                    }
                } finally
                {
                    holder[0] = value;
                    automation.release();
                }
            }
        };

        try
        {
            OleMessageLoop.getInstance().doInvokeAndWait(runnable);
        } catch (Exception e)
        {
            e.printStackTrace();
            holder[0] = null;
        }
        finally
        {
            return holder[0];
        }
    }

    /**
     * Release com objects
     *
     * @param objects to release
     */
    protected static void releaseResources(IUnknown[] objects)
    {
        // Null entries are skipped, so callers may pass arrays with unfilled slots.
        for (int i = 0; i < objects.length; i++)
        {
            IUnknown object = objects[i];
            if (object != null)
            {
                object.release();
            }
        }
    }

    /**
     * Quit the application if the COM object has been set up.
     */
    public void quit()
    {
        Runnable runnable = new Runnable()
        {
            public void run() // interface method
            {
                // The check runs on the loop thread; if comSetup never stored a dispatch, Quit is
                // not sent.
                if (comDispatch != null)
                {
                    Automation automation = new Automation(comDispatch);
                    automation.invoke("Quit", new Object[0]);
                }
            }
        };

        try
        {
            OleMessageLoop.getInstance().doInvokeAndWait(runnable);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static void releaseResources()
    {
        // Throws NullPointerException if no instance was ever constructed or this has already been
        // called, because the loop field is then null.
        oleMessageLoop.doStop();
        oleMessageLoop = null;
        OleFunctions.oleUninitialize();
        ComFunctions.coUninitialize();
    }
}
