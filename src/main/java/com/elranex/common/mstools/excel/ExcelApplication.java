package com.elranex.common.mstools.excel;

import com.elranex.common.Util;
import com.elranex.common.i18n.IString;
import com.elranex.common.mstools.utils.ComponentUtils;
import com.elranex.common.mstools.utils.MSOfficeException;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.utils.IntegerArrayList;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.ResMgr;
import com.jniwrapper.win32.automation.Automation;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.impl.IDispatchImpl;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This class provides a wrapper for the MS Excel application.
 * Any interaction with the actual application must be performed
 * through this class. It is recommended that MS Excel must be
 * called within a try/finally block, ensuring that releaseExcel() is 
 * always executed, to ensure that Excel will not be left running 
 * after any execution.
 * 
 */
public class ExcelApplication
{
	/**
	 * Owner class used to look up localized messages for the log.
	 */
	private static final transient Class CLASS = ExcelApplication.class ;
	
	/* Used to invoke individual dispatch methods safely */
	public static OleMessageLoop oleMessageLoop = null ;
	
	/* Excel Application object */
	public static ExcelApplication sharedExcelApp = null ;	
	/**
	 * Process ID of the shared Excel instance, or -1 if none has been recorded.
	 * getSharedApplication uses it to kill a stale process before starting a new one.
	 */
	private static int sharedExcelAppPID = -1 ;
	private IDispatch excelDispatch ;
	private IUnknown excelApp = null ;
		
	/* Determines if this application instance will be shared */
	private boolean isShared = true ;
	
	/* Macro result */
	private String runResult = null ;
	
	/* flag indicating whether excel is running. */
	private boolean isRunning = false ;
	
	/* flag indicating that setVisible is already re-initializing Excel */
	private boolean reinitializing = false ;
	
	/* Excel application message */
	private String message = null ;
	private int messageType = 1 ;	
	private Throwable exception ;
	/* Workbook count */
	private static int wkbkCnt = 0 ;
	private static int debugMsgLevel = 0 ;
	
	private static int delayOnExit = 0 ;
	
	/* Excel version */
	private static String VERSION = null ;
	
	/**
	 * Constructor for ExcelApplication -only to be used locally 
	 * This constructor will initialize Excel, and cause the invisible 
	 * Excel application object to be created.
	 * @param isShared whether excel will be used as a shared resource  
	 * @throws InterruptedException on excel error
	 * @throws InvocationTargetException on excel error
	 */
	public ExcelApplication(boolean isShared)  throws InterruptedException, InvocationTargetException
	{
		try
		{
			// The log level for the debug trace messages is read from fiper.comp.excel.logLevel
			// and defaults to 0. It is static, so the most recently constructed instance sets it
			// for all.
			debugMsgLevel = Integer.parseInt(SysFiper.getFiperConfig().getProperty("fiper.comp.excel.logLevel",
			        Integer.toString(0)));
			
			delayOnExit = Integer.parseInt(SysFiper.getFiperConfig().getProperty("fiper.comp.excel.delayOnExit", "0"));			
		}
		catch (Exception e)
		{
			//	Non-fatal error - we will just use default values
			SysLog.log(3 , e, new IString(CLASS, 3942,"Error processing optional Excel JVM parameters"));
		}
		this.isShared = isShared;		
		
		SysLog.log(debugMsgLevel, "Getting OleMessageLoop");	
		oleMessageLoop = ComponentUtils.getMessageLoop();		
		SysLog.log(debugMsgLevel, "Starting OleMessageLoop");
		
		try
		{
			// excelSetup is run on the OLE message loop thread. If that call fails, the loop is
			// assumed not to be running, so it is started and the call is made once more. An
			// exception from the second call reaches the caller.
			OleMessageLoop.invokeMethod(this, "excelSetup", new Object[0]);	
		}
		catch( Exception ignore )
		{
			OleMessageLoop.start();
			OleMessageLoop.invokeMethod(this, "excelSetup", new Object[0]);	
		}
		SysLog.log(debugMsgLevel, "ExcelApplication has been constructed");
	}
	
	/**
	 * Initializes Excel and its add-ins, or only hides an already set up shared instance.
	 */
	public void excelSetup() throws InterruptedException, InvocationTargetException
	{
		SysLog.log(debugMsgLevel, "Starting Excel setup");
		// A shared instance that already holds a dispatch is only hidden and not created again. A
		// non-shared instance is always set up from scratch.
		if ( (excelDispatch == null || !isShared) )
		{
			SysLog.log(debugMsgLevel, "excelSetup: a");
			message = null;
			
			SysLog.log(debugMsgLevel, "excelSetup: b");
			
			try
			{
				initExcel();
				if (isShared)
				{
                    setVisible(new Boolean(false));
				}
				getAddIns();				
			}
			catch (SDKException e)
			{
				SysLog.log(2, e);
				message = e.getMessage();
				messageType = 2;
			}
		}
		else
		{
			SysLog.log(debugMsgLevel, "excelSetup: e");
            setVisible(new Boolean(false));			
			SysLog.log(debugMsgLevel, "excelSetup: f");
		}
	}
	
	/**
	 * Connects to or creates the Excel application COM object.
	 */
	public void initExcel()
	{
		SysLog.log(debugMsgLevel, "Initializing Excel");
		CLSID clsid = CLSID.createFromProgID("Excel.Application");
		
		excelApp = null;
		
		SysLog.log(debugMsgLevel, "initExcel: b");
		
		ComFunctions.coInitialize();
		
		SysLog.log(debugMsgLevel, "initExcel: c");
		
		// A shared instance that already had a dispatch first tries to attach to the running Excel
		// and creates a new one only if that fails. Every other case first creates a new local
		// server and falls back to the running object.
		if (isShared && excelDispatch != null)
		{
			try
			{
				SysLog.log(debugMsgLevel, "initExcel: e");				
				excelApp = ComFunctions.getActiveObject(clsid);
			}
			catch (Exception e)
			{
				SysLog.log(debugMsgLevel, "initExcel: f");				
				
				excelApp = ComFunctions
				        .coCreateInstance(clsid, null, ClsCtx.LOCAL_SERVER);				
			}
		}
		else
		{
			SysLog.log(debugMsgLevel, "initExcel: d");				
			try
			{
				excelApp = ComFunctions.coCreateInstance(clsid, null, ClsCtx.LOCAL_SERVER);
			}
			catch (ComException ex)
			{
				SysLog.log(debugMsgLevel, "initExcel: d1");
				excelApp = ComFunctions.getActiveObject(clsid);
				SysLog.log(debugMsgLevel, "initExcel: d2");
			}
		}
		SysLog.log(debugMsgLevel, "initExcel: g");
		excelDispatch = new IDispatchImpl(excelApp);
		SysLog.log(debugMsgLevel, "initExcel: h");
		try
		{
			// Reading Workbooks checks that the new connection works. On failure the warning is
			// kept as the message, and the thread pauses for 3 seconds before returning.
			getProperty(excelDispatch, "Workbooks");
		}
		catch (Throwable e)
		{			
			String message = ResMgr.getMessage(CLASS, 76557,
			        "The Microsoft Excel application has closed all workbooks, which may cause instability in the execution."
			                + "\nTo ensure the problem does not occur, do not close an open workbook while execution is in progress.");
			SysLog.log(2, e, message);
			this.message = message;
			messageType = 2;

			try
            {
                Thread.sleep(3000);
            }
            catch (InterruptedException e1)
            {
                // Ignore
            }
			
		}
	}
	
	/**
	 * Returns false if excel is not running, otherwise true
	 *
	 */
	public boolean isRunning()
	{
		Runnable task = new Runnable()
		{
			public void run()
			{
				try
				{
					// A null Workbooks collection counts as not running. So does any exception
					// thrown while reading it.
					if (getProperty(excelDispatch, "Workbooks") == null)
					{
						isRunning = false;
					}
					else
					{
						isRunning = true;
					}
				}
				catch (Exception e)
				{
					isRunning = false;
				}
			}
		};
		
		try
		{
			// A null loop means releaseExcel has already run. The loop is fetched again and the
			// dispatch is rebuilt from the existing excelApp before the check.
			if (oleMessageLoop == null)
			{
				oleMessageLoop = ComponentUtils.getMessageLoop();
				excelDispatch = new IDispatchImpl(excelApp);
			}
			oleMessageLoop.doInvokeAndWait(task);
		}
		catch (Throwable e)
		{			
			SysLog.log(0, e, ResMgr.getMessage(CLASS, 13412, "Excel application could not invoke isRunning method."));
			isRunning = false;
		}		
		
		return isRunning;
	}
		
	/**
	 * This method will check how many workbooks are open 
	 * @return workbook count
	 */
	public int getWorkbookCount()
	{
		// The count is held in a static field so the task can set it, and it is reset to 0 first.
		// Any failure therefore returns 0, and so does a null dispatch.
		wkbkCnt = 0;
		if( excelDispatch != null )
		{
			Runnable task = new Runnable()
			{
				public void run()
				{
					try
					{				
						IDispatch wbs = new Automation(excelDispatch).getProperty("Workbooks").getPdispVal();
						wkbkCnt = (int)new Automation(wbs).getProperty("Count").getIntVal().getValue();								
					}
					catch( Exception e )
					{
						// Ignore - the count stays at zero
					}					
				}
			};			
			try
			{				
				oleMessageLoop.doInvokeAndWait(task);
			}
			catch( Exception e )
			{
				// Ignore - the count stays at zero
			}
		}
		return wkbkCnt;
	}
	
	/**
	 * 
	 * Get Excel dispatch.
	 * @return excelDispatch
	 */
	public IDispatch getExcelDispatch()
	{
		return excelDispatch ;
	}
	
	/*************************************************************************
	                      AddIn storage and loading
	 *************************************************************************/
	/**
	 * Try to load add-ins.
	 */
	public void getAddIns() throws SDKException
	{		
		ArrayList nonexistent = new ArrayList();
		try
		{
			Automation wbDispatch = new Automation(getProperty(excelDispatch, "AddIns"));
			
			int numWorkbooks = (int)(wbDispatch.getProperty("Count").getIntVal().getValue());

			// The AddIns collection is 1-based, so the loop runs from 1 to Count inclusive.
			for (int i = 1; i <= numWorkbooks; i++)
			{				
				Automation wbD = new Automation(wbDispatch.getProperty("Item",new Variant(i)).getPdispVal());
				String addInName = wbD.getProperty("FullName").getBstrVal().getValue();
				boolean isInstalled = wbD.getProperty("Installed").getBoolVal().getBooleanValue();
				if (isInstalled)
				{
					// An add-in marked as installed whose file is missing is collected for a
					// warning rather than treated as fatal.
					File f = new File(addInName);
					if (!f.exists())
					{
						//addin is installed but xll does not exist
						nonexistent.add(addInName);
					}
					else
					{
						//addin exists and is installed - register it
						Automation excel = new Automation(excelDispatch);
						excel.invoke("RegisterXLL", new Object[]{addInName});																				
						// The add-in is also opened as a workbook, which runs its auto macros.
						// This happens when the PSE is not local, or when the "Run auto macro"
						// preference is "true".
						if( !SysPSE.getPSE().isLocal() || PreferencesMgr.get("component-com.elranex.component.Excel","Run auto macro","false").equals("true"))
						{
							new ExcelWorkbook(f, true, this);																					
						}
					}
				}				
			}
		}
		catch (Throwable e)
		{
			throw new SDKException(e, new IString(CLASS, 22916,
			        "Error loading Add-Ins"));
		}
		
		// A single missing add-in and several missing add-ins get separate message texts. In the
		// list form each name is placed on its own line.
		if(nonexistent.size()==1)
		{
			IString msg = new IString(CLASS, 3733,"Addin {0} could not be loaded - references to this Add-In will not be properly resolved",nonexistent.get(0));
			SysLog.logWarn(msg);
			message = msg.getMessage();
			messageType = 2;	
		}
		//If we weren't able to load some addins, give a warning message
		else if(nonexistent.size()>1)
		{
			String msgText = "";
			for (Iterator iter_nonExistent = nonexistent.iterator(); iter_nonExistent
			        .hasNext();)
			{
				String addinName = (String)iter_nonExistent.next();
				msgText = msgText + "\n" + addinName;
			}			
			IString msg = new IString(CLASS, 44780,"The following Add-Ins could not be loaded - references to these Add-Ins will not be properly resolved:{0}", msgText);
			SysLog.logWarn(msg);
			message = msg.getMessage();
			messageType = 2;		
		}				
	}	
	
	/**
	 * 
	 * This method will set visible or hidden.
	 * @param visibility Excel visible flag
	 * @throws InterruptedException on error
	 * @throws InvocationTargetException on error
	 */
	public void setVisible(Boolean visibility) throws InterruptedException, InvocationTargetException
	{		
		SysLog.log(debugMsgLevel, "setVisible: a");
		final Boolean visible = visibility;
		Runnable task = new Runnable()
		{
			public void run()
			{					
				SysLog.log(debugMsgLevel, "setVisible: b");
				new Automation(excelDispatch).setProperty("Visible", visible);						
							
			}
		};
		
		try
		{	
			oleMessageLoop.doInvokeAndWait(task);
			SysLog.log(debugMsgLevel, "setVisible: c");
		}
		catch (Throwable e)
		{			
			// A failure to set visibility is treated as a lost connection. The dispatch is cleared
			// so that excelSetup builds a new Excel instance. The retry starts the message loop
			// again only if that first rebuild throws.
			SysLog.log(0, e, ResMgr.getMessage(CLASS, 94700, "Error checking visibility for Excel. Re-initializing Excel Application."));			
			if (reinitializing)
			{
				throw new InvocationTargetException(e);
			}
			reinitializing = true;
			excelDispatch = null;
			try {
				excelSetup();
			}
			catch( Exception exc )
			{
				OleMessageLoop.start();
				excelSetup();
			}
			finally
			{
				reinitializing = false;
			}
		}		
	}	
	
	/**
	 * 
	 * Quit Excel
	 */
	public void quit()
	{		
		Runnable task = new Runnable()
		{
			public void run()
			{				
				try
				{
					if (excelDispatch != null)
					{
						new Automation(excelDispatch).invoke("Quit", new Object[0]);
					}
				}
				catch (Exception e)
				{					
					SysLog.log(2 ,e, ResMgr.getMessage(CLASS, 34649, "Error quitting Excel Application - it may have been closed manually"));
				}				
			}
		};		
		try
		{
			oleMessageLoop.doInvokeAndWait(task);			
		}
		catch (Throwable e)
		{
			SysLog.log(2 , e, ResMgr.getMessage(CLASS, 81499, "Excel application could not invoke quit method."));
		}		
	}	
	/**
	 * 
	 * Post-run release of Excel down.
	 */
	public synchronized static void releaseExcel()
	{			
		releaseExcel(false);
	}	
	/**
	 * 
	 * Post-run release of Excel down.
	 */
	public synchronized static void releaseExcel(boolean force)
	{			
		try
		{
			SysLog.log(debugMsgLevel, "releaseExcel: a");	
			
			// Shared Excel is quit before the message loop is released, because quit needs the
			// loop to run its task.
			exitSharedApplication();				
			
			if( oleMessageLoop != null )
			{
				ComponentUtils.releaseMessageLoop(force);	
				oleMessageLoop = null;
			}				
						
			// Optional configured delay before returning
			Thread.sleep(delayOnExit);				
			
		}
		catch (Throwable e)
		{
			SysLog.log(debugMsgLevel, "releaseExcel: e");
			SysLog.log(0, e, ResMgr.getMessage(CLASS, 93890, "Error while releasing Excel resources."));
		}		
		SysLog.log(debugMsgLevel, "releaseExcel: f");			
	}	
		
	/**
	 * 
	 * This method will run macro.
	 * @param oArgs objects
	 * @throws SDKException on execute error
	 * @return macro result
	 */
	public String runMacro(final Object[] oArgs)
		throws SDKException
	{
		// The message is cleared so the finally block can tell whether this call set a failure
		// message.
		message = null;
		
		Runnable task = new Runnable()
		{
			public void run()
			{				
				try
				{
					Variant[] vRunArgs = Automation.toVariantArray(oArgs);
					
					Variant returnVal = (Variant)Automation.invokeDispatch(getExcelDispatch(), "Run", vRunArgs, Variant.class);
					
					try
					{
					    // If the return value cannot be converted, only a log entry is made.
					    // runResult then keeps its value from an earlier call.
					    runResult = ComponentUtils.getCellValue(returnVal);
					}
					catch (Throwable e1)
					{
						SysLog.log(2, e1, "couldn't get macro return val");
					}
				}
				catch (Throwable e)
				{
					IString msg = new IString(CLASS, 175,
						"Macro execution failed.\nIf your macro requires Excel Add-Ins,\nyou may need to select Excel component preference\n\"Run auto-macros when loading Add-Ins\"");
					SysLog.log(3, e, msg);					   
					message = msg.getMessage();
					messageType = 3;							
					exception = e;
				}							
			}
		};
		
		try
		{
			oleMessageLoop.doInvokeAndWait(task);
		}
		catch (Throwable e)
		{		
			SysLog.log(3, e, ResMgr.getMessage(CLASS, 7056, "Microsoft Excel is unable to run the specified macro."));					
			releaseExcel();
		}
		finally
		{
			// Any failure message set during the macro releases Excel and throws, even when the
			// invocation itself returned normally. A failure from doInvokeAndWait that sets no
			// message only releases Excel and returns the previous runResult.
			if( message != null )
			{
				releaseExcel();
				throw new SDKException(exception, message);	
			}			
		}		
		return runResult;
	}	
	
	/**
	 * This method will activate a workbook within Excel workbook
	 * @param workbook workbook
	 */
	public void activateWorkbook(final ExcelWorkbook workbook)
	{
		Runnable task = new Runnable()
		{
			public void run()
			{				
				Automation wb = new Automation(workbook.getWorkbook());
				wb.invoke("Activate", new Object[] {});				
			}
		};
		try
		{
			oleMessageLoop.doInvokeAndWait(task);
		}
		catch (Throwable e)
		{			
			SysLog.log(3 , e, ResMgr.getMessage(CLASS, 74054, "The Microsoft Excel could not activate the workbook.", workbook));
		}	
	}	
	
	/**
	 * This method will get Excel property with a name
	 * @param dispatch dispatch
	 * @param name name
	 * @return IDispatch
	 */
	protected IDispatch getProperty(IDispatch dispatch, String name)
	{
		IDispatchImpl pdispVal = null;
		Variant v = null;
		
		Automation a = new Automation(dispatch);
		try
		{					
			try
			{							
				v = a.getProperty(name);
			}
			catch( Exception e )
			{
				// A rejected call means Excel is still busy; retry for up to 20 seconds
				if (e.getMessage().indexOf("rejected") > 0)
				{
					// Retries once per second up to 20 times, roughly 20 seconds in all. An
					// exception inside this loop is not caught locally and escapes the method. If
					// every retry returns null, the method returns null.
					for (int i = 1; i <= 20; i++)
					{
						try
						{
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e1)
                        {
                            //	ignore
                        }
						v = a.getProperty(name);						
						if (v != null)
						{
							break;
						}
					}
				}
				else
				{
					throw new RuntimeException(e);
				}
			}
			if (v == null)
			{
				return null;
			}
			else
			{								
				pdispVal = (IDispatchImpl)v.getPdispVal();
				// The returned dispatch has auto-delete turned off, so the caller owns its
				// lifetime. The Automation wrapper used for the lookup is always released in the
				// finally block.
				pdispVal.setAutoDelete(false);				
			}			
			return (IDispatch)pdispVal;
		}	  
		finally
		{
			a.release();
		}
	}
	
	/**
	 * This method will get message from Excel automation
	 * @return String
	 */
	public String getMessage()
	{
		// Reading the message also clears it, so each message is reported once.
		String msg = message;
		message = null;
		return msg;
	}
	
	/**
	 * This method will the message type
	 * @return type
	 */
	public int getMessageType()
	{
		return messageType;
	}	
	
	/**
	 * 
	 * This method will return the shared application to be used.
	 * This method should NOT be called unless the calling application will absolutely
	 * ensure that the process-ID for the shared app is preserved for later.
	 * @return ExcelApplication
	 */
	public static ExcelApplication getSharedApplication()
	{
		// This check calls isRunning(), which asks the existing instance whether Excel still
		// responds before it is reused.
		if( sharedExcelApp == null || !sharedExcelApp.isRunning())
		{									
			try
			{	
				IntegerArrayList pids_prior = null;
				try
				{
					pids_prior = MSOfficeUtil.getExcelProcessIDs();
				}
				catch (MSOfficeException e)
				{					
					SysLog.log(3, e, new IString(CLASS, 88281,"Unable to obtain Excel process IDs"));
				}					
				
				// Kill the already-existing process, if it exists
				if( sharedExcelAppPID != -1 && pids_prior != null && pids_prior.contains(sharedExcelAppPID))
				{					
					try
                    {
                        Util.runSystemCommand(new String[]{"taskkill","/pid",Integer.toString(sharedExcelAppPID)},null,null, null, null, null, 5000);
                    }
                    catch (Exception e)
                    {					     
                        SysLog.log(3, e, new IString(CLASS, 72854,"Unable to kill previous Excel process"));
                    }
				}
				sharedExcelApp = new ExcelApplication(true);
				
				// Now store the PID of the newly started Excel process
				IntegerArrayList pids_post = null;
				try
				{
					pids_post = MSOfficeUtil.getExcelProcessIDs();
				}
				catch (MSOfficeException e)
				{										
				}			
				if( pids_post != null )
				{
					int validPID = -1;
					// The first Excel PID that was not present before construction is taken as the
					// new shared process. If the list taken before construction is null, the first
					// PID found is taken.
					for( int i=0; i<pids_post.size(); i++ )
					{		
						int currPID = pids_post.get(i);
						if( pids_prior == null || !pids_prior.contains(currPID))
						{
							sharedExcelAppPID = currPID;
							break;
						}	
					}					
				}				
			}
			catch (Throwable e)
			{
				SysLog.log(3, e, 
					ResMgr.getMessage(CLASS, 65061, "The Microsoft Excel application could not be invoked. Please ensure that it is properly installed."));							
			}
		}
		return sharedExcelApp;
	}	
	
	/**
	 * 
	 * This method will exit the shared application
	 */
	public synchronized static void exitSharedApplication()
	{
		if (sharedExcelApp != null)
		{			
		    sharedExcelApp.quit();
		    sharedExcelApp = null;			
		}
	}
	
	/**
	 * 
	 * This method will check if shared application is in use
	 * @return whether shared application is in use
	 */
	public static boolean isSharedApplicationInUse()
	{
		if( sharedExcelApp != null && sharedExcelApp.getWorkbookCount() > 0 )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * This method will return Excel version
	 * @return String
	 */
	public String getVersion() 
	{	    
	    // The version is cached in a static field, so the first successful read is used for all
	    // instances.
	    if (VERSION != null) // VERSION set statically
	    {
	        return VERSION;
	    }
	    
		Runnable task = new Runnable()
		{
			public void run()
			{				
				VERSION = new Automation(excelDispatch).getProperty("Version").getBstrVal().getValue();
			}
		};		
		try
		{
			oleMessageLoop.doInvokeAndWait(task);
		}
		catch (Exception e)
		{			
			SysLog.log(3 , e, ResMgr.getMessage(CLASS, 27953,"Error obtaining version of Microsoft Excel"));
		}		
		return VERSION;
	}
	
	/**
	 * 
	 * This method is an externally-accessible way of executing an action within the Excel message
	 *  loop. This will be useful to perform any actions where there are currently no
	 *  wrapper methods within this class
	 * @param toExec runnable
	 * @throws Exception on error
	 */
	public static void runExcelAction(Runnable toExec) throws Exception
	{
		// Runs the action directly when already on the OLE dispatch thread. Waiting on the loop
		// from its own thread would deadlock.
		if( OleMessageLoop.getInstance().isDispatchThread())
		{
			toExec.run();
		}
		else
		{
			OleMessageLoop.getInstance().doInvokeAndWait(toExec);
		}
	}	
}
