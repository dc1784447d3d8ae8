/*
 * Tracks the models open in one framework mode and keeps, per DtModelManager, an origin string, a
 * URL, a numeric ID, a save-needed flag and a job-view save-needed flag. Models enter through
 * createModel, loadModel or addModel, which also register this object as a listener so that
 * modelChanged can set the save-needed flag. saveModel writes the model through ModelToXML, clears
 * the flag and deletes leftover autosave files. A background thread regularly writes dirty models
 * to ".tmp" files, and isTempFileExists, userAutosavedFile and loadFromLastAutoSave turn such a
 * file into a "~.zmf" file for recovery. Writes to the maps that the timer thread reads are
 * guarded by threadLock.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.Util;
import com.elranex.common.gui.EOptionDialog;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.command.CreateModel;
import com.elranex.common.gui.command.ModelToXML;
import com.elranex.common.gui.event.GUIModelManagerEvent;
import com.elranex.common.gui.event.GUIModelManagerEventListener;
import com.elranex.common.gui.interfaces.FrameworkIfc;
import com.elranex.common.gui.interfaces.FrameworkMode;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtModelEventListener;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.version.Version;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Each instance listens to the models it tracks: it is registered on each model's properties when
 * a model is added, and again on the manager itself each time an event is fired.
 */
public class GUIModelManager implements DtModelEventListener {
    
    private static final transient Class<GUIModelManager> CLASS = GUIModelManager.class;

    public static final int STATUS_MODIFIED = 10;
    public static final int STATUS_UNMODIFIED = 11;
    /**
     * Localized prefix for generated model names. saveModel, getModelOrigination and
     * loadFromLastAutoSave test names against it, and getUniqueModelName appends a counter to it.
     */
    private static final String untitled = 
        ResMgr.getMessage(CLASS, 88302, "Untitled");
    /**
     * Static, so numbering is shared by the instances of every mode and keeps growing: a second
     * createModel anywhere yields "Untitled 2" even if "Untitled 1" was closed.
     */
    private static int untitledCount = 0;
    /**
     * One manager per FrameworkMode, created on first request by instance(FrameworkMode).
     * unloadModel also scans this table so it does not close a model that another mode still
     * tracks.
     */
    private static Hashtable<FrameworkMode, GUIModelManager> instances = 
        new Hashtable<FrameworkMode, GUIModelManager>();
    /**
     * Insertion-ordered map from manager to origin. The origin is a path from URLutil.toPath after
     * a load, url.toString() after a save, a generated untitled name after create, or whatever
     * string addModel was given.
     */
    private LinkedHashMap<DtModelManager, String> modelList = 
    	new LinkedHashMap<DtModelManager, String>();
    private Vector<GUIModelManagerEventListener> listenerList = 
        new Vector<GUIModelManagerEventListener>();
    /**
     * Present only for models that were loaded from or saved to a URL. Created models have no
     * entry, which is why saveModeltoTemp falls back to the local temp directory for them.
     */
    private HashMap<DtModelManager, URL> modelUrlHash = 
        new HashMap<DtModelManager, URL>();
    private Hashtable<DtModelManager, Integer> modelIDHash = 
        new Hashtable<DtModelManager, Integer>();
    /**
     * Dirty flags read by the autosave task under threadLock. A missing entry counts as not dirty
     * in isModelSaveNeeded.
     */
    private HashMap<DtModelManager, Boolean> modelSaveNeeded =
        new HashMap<DtModelManager, Boolean>();
    /**
     * Maps a recovery URL ending in "~.zmf", made by userAutosavedFile, to the model's real URL.
     * saveModel uses it once to write to the real file instead, then drops the entry.
     */
    private HashMap<URL, URL> useTempFile =
        new HashMap<URL, URL>();
    /**
     * Kept apart from modelSaveNeeded. unloadModel does not clear it, and setJobViewDataSaveNeeded
     * locks on this map rather than on threadLock.
     */
    private HashMap<DtModelManager, Boolean> jobViewDataSaveNeeded =
        new HashMap<DtModelManager, Boolean>();
    /**
     * Starts at 1 because getModelID reports 0 for an unknown manager.
     */
    private int nextModelID = 1;
    private AutoSaveTimer autosavetimer = null;
    /**
     * Set by userAutosavedFile and consumed and reset by the next loadModel, which then marks the
     * loaded model dirty.
     */
    private boolean loadFromTemp = false;
    /**
     * Optional frame whose title shows "Autosaving..." while the autosave task runs.
     */
    private JFrame uiFrame = null;
    private Object threadLock = new Object();
    private FrameworkMode modelMgrMode = null;
    /**
     * Checked by saveModeltoTemp itself. Disabling autosave therefore also stops direct calls, not
     * just the timer.
     */
    private boolean autosavetotempboolen=true;


    /**
     * A timer task that perform autosave. 
     */
    private class AutoSaveTimer extends Thread {
        /**
         * When false, the run loop only sleeps 30 seconds and checks again, so enabling takes
         * effect within about that time.
         */
        boolean timerEnable = true;
        
        AutoSaveTimer() {
            setName("AutoSaveTimer");
        }
        
        public void enableTimer(boolean timerEnable) {
            this.timerEnable = timerEnable;
        }
        
        /**
         * Never returns: the loop has no exit and interruptions are swallowed. The preference is
         * read again on every pass, so a changed interval applies from the next cycle.
         */
        public void run() {
            int interval;
            while (true) {
                try{
                    // default auto save time interval is 5 minutes
                    interval = PreferencesMgr.getInt("FIPER_DEFAULT", "modelautosave", 5);
                    if(timerEnable) {
                        if (interval > 0) {
                            // The interval is in minutes: the default of 5 gives 5 * 1000 * 60 =
                            // 300000 ms.
                            Thread.sleep(interval * 1000 * 60);
                            // The save itself is queued onto the Swing event thread, where the
                            // frame title can be changed and ModelToXML runs. This thread only
                            // paces the cycles.
                            SwingUtilities.invokeLater(new Runnable() {
                                
                                public void run()
                                    {
                                        String oldTitle = null;
                                        if (uiFrame != null)
                                            {
                                                oldTitle = uiFrame.getTitle();
                                                uiFrame.setTitle(ResMgr.getMessage(CLASS, 46148, "Autosaving..."));
                                            }
                                        try
                                            {
                                                // Dirty managers are copied under the lock and saved
                                                // outside it, so the lock is held only for the scan
                                                // and other threads are not blocked for the whole
                                                // write. Writing a temp file does not clear the
                                                // flag, so a dirty model is written again every
                                                // interval until a real save.
                                                ArrayList<DtModelManager> idList = new ArrayList<DtModelManager>();
                                                synchronized (threadLock)
                                                    {
                                                        for (Map.Entry<DtModelManager, Boolean> entry : modelSaveNeeded.entrySet())
                                                            {
                                                                if (entry.getValue())
                                                                    {
                                                                        idList.add(entry.getKey());
                                                                    }
                                                            }
                                                    }
                                                for (DtModelManager dmm : idList)
                                                    {
                                                        SysLog.logInfo(new IString(CLASS, 7405, " Autosaving \"{0}\"", dmm.getModelProperties().getModelName()));
                                                        saveModeltoTemp(dmm);
                                                    }
                                            }
                                        catch (Throwable e)
                                            {
                                                // One catch covers the whole batch: a failure on one
                                                // model skips the models after it in that cycle, but
                                                // the finally block still restores the title.
                                                SysLog.log(3, e, new IString(CLASS, 97367, "Autosave failed."));
                                            }
                                        finally
                                            {
                                                // oldTitle is non-null only if a frame was set when
                                                // the task started, so a frame set mid-save is not
                                                // overwritten.
                                                if (uiFrame != null && oldTitle != null)
                                                    {
                                                        uiFrame.setTitle(oldTitle);
                                                    }
                                            }
                                    }

                            });
                        }
                        else {
                            // A non-positive interval turns autosave off and the preference is
                            // polled again every minute.
                            Thread.sleep(60000);
                        }
                    }
                    else {
                        Thread.sleep(30000);
                    }
                }
                catch (InterruptedException e) {
                    //interrupted - ignore
                }
            }
        }
    }
    
    /**
     * Private so that instances come only from the per-mode table. Each instance starts its own
     * autosave thread at once.
     */
    private GUIModelManager(FrameworkMode modelMgrMode) {
        this.modelMgrMode = modelMgrMode;
        autosavetimer = new AutoSaveTimer();
        autosavetimer.start();
    }

    public static GUIModelManager instance(FrameworkMgr frameworkMgr) {
        return instance(frameworkMgr.getMode());
    }

    public static GUIModelManager instance(FrameworkIfc framework) {
        return instance(framework.getMode());
    }

    /**
     * Lazily creates the manager for a mode on first use and returns the same object afterwards.
     */
    public static GUIModelManager instance(FrameworkMode modelMgrMode) {
        GUIModelManager ret = null;
        ret = instances.get(modelMgrMode);
        if (ret == null) {
            ret = new GUIModelManager(modelMgrMode);
            instances.put(modelMgrMode, ret);
        }
        return ret;
    }

    /**
     * @return the modelList
     */
    public LinkedHashMap<DtModelManager, String> getModelList() {
        return this.modelList;
    }
    
    public HashMap<DtModelManager, URL> getModelURLList() {
        return this.modelUrlHash;
    }
    
    /**
     * Registers a model's manager under a source string without firing an event. In RUNTIME mode
     * an older manager with the same model id loses its modelList entry and its listener, and its
     * ID, URL and dirty flag are carried over to the new manager. A manager that cannot be
     * obtained is logged and the call returns.
     */
    public void addModel(DtComponent model, String source) {
        DtModelManager mm = null;
        DtModelManager oldMm = null;
        try {
            mm = model.getModelManager();
        } catch (DtModelException e) {
            // Don't do any thing if the component does not have a ModelManager associated
            SysLog.log(3, e);
            return;
        }
        if (!modelList.containsKey(mm))  {
            // We don't care about the duplicates. 
            // It may be possible that the model has been loaded from different sources
            // or have already been saved.
            oldMm = getOldManager(mm, modelList.keySet());
            if (oldMm != null) {
                modelList.remove(oldMm);
                oldMm.getModelProperties().removeModelEventListener(this);
            }
            modelList.put(mm, source);
            mm.getModelProperties().addModelEventListener(this);
        }
        else {
        	// An already-tracked manager only has its source replaced, and only when it differs.
        	if (!modelList.get(mm).equals(source))
        		modelList.put(mm, source);
        }

        // Example: if an older manager for the same model id held ID 3, the new manager takes over
        // 3 and the counter is not advanced.
        if (!modelIDHash.containsKey(mm)) {
            Integer i = null;            
            oldMm = getOldManager(mm, modelIDHash.keySet());
            if (oldMm != null) {
                i = modelIDHash.remove(oldMm);
            }
            if (i == null) {
                i = getNextModelID();
            }
            modelIDHash.put(mm, i);
        }
        
        // URL and dirty flag are only moved, never created here. With no older manager, the new
        // one stays without a URL or flag, so isModelSaveNeeded reports false.
        if (!modelUrlHash.containsKey(mm)) {
            oldMm = getOldManager(mm, modelUrlHash.keySet());
            if (oldMm != null) {
                URL url = modelUrlHash.remove(oldMm);
                modelUrlHash.put(mm, url);
            }
        }
        if (!modelSaveNeeded.containsKey(mm)) {
            oldMm = getOldManager(mm, modelSaveNeeded.keySet());
            if (oldMm != null) {
                Boolean b = modelSaveNeeded.remove(oldMm);
                modelSaveNeeded.put(mm, b);
            }
        }
    }

    /**
     * Same as unloadModel, including the closing of the model when no other mode still tracks it.
     */
    public void removeModel(DtComponent model) throws DtModelException {
        unloadModel(model);
    }
    
    /**
     * A listener already present is not added twice, so it is notified once per event.
     */
    public void addGuiModelManagerEventListener(GUIModelManagerEventListener l) {
        if (!listenerList.contains(l))
            listenerList.add(l);
    }
    public void removeGuiModelManagerEventListener(GUIModelManagerEventListener l) {
        if (listenerList != null)
            listenerList.remove(l);
    }

    /**
     * Passes a null root type, so setRootCompType is skipped and CreateModel's own setting is
     * used.
     */
    public DtComponent createModel() throws Throwable {
    	return createModel(null, Version.LATEST);
    }

    /**
     * The new model is tracked under a fresh "Untitled N" origin and a new ID, and marked dirty.
     * Being dirty, it is offered for saving by verifySave and picked up by autosave, which writes
     * it to the local temp directory because it has no URL. Listeners then receive a load event.
     */
    public DtComponent createModel(String rootCompType, Version version) throws Throwable
    {
        CreateModel cm = CreateModel.getInstance();
        if (rootCompType != null)
        	cm.setRootCompType(rootCompType, version);
        cm.execute();
        DtComponent model = cm.getDtModel();
        DtModelManager mm = model.getModelManager();
        DtModelManager oldmm = getOldManager(mm, modelList.keySet());
        synchronized (threadLock) {
        	if (oldmm != null) {
        		modelList.remove(oldmm);
        	}
        	modelList.put(mm, getUniqueModelName());
            modelIDHash.put(mm, getNextModelID());
            modelSaveNeeded.put(mm, new Boolean(true));
        }
        mm.getModelProperties().addModelEventListener(this);
        // 2: model loaded
        fireGuiModelManagerEvent(new GUIModelManagerEvent(2, model));
        return model;
    }
    
    public DtComponent loadModel(DtComponent loadingModel, URL url) throws Throwable {
        return loadModel(loadingModel, url, true);
    }
    
    /**
     * Tracks a model just read from url under its path form, with a new ID even if the same file
     * was tracked before. With removePreviousIfAlreadyLoaded, every modelList entry with the same
     * path is dropped first, but only from modelList. The model starts clean unless the load
     * follows userAutosavedFile and the recovery file exists, in which case it starts dirty so the
     * recovered content is offered for saving.
     */
    public DtComponent loadModel(DtComponent loadingModel, URL url, boolean removePreviousIfAlreadyLoaded) throws Throwable {
    	DtModelManager mm = loadingModel.getModelManager();
        String origination = URLutil.toPath(url);
        if (modelList.containsValue(origination) && removePreviousIfAlreadyLoaded) {
            removeModelFromListByURL(origination);
        }
        DtModelManager oldmm = getOldManager(mm, modelList.keySet());
        synchronized (threadLock) {
	        if (oldmm != null) {
	            modelList.remove(oldmm);
	        }    	
	        modelList.put(mm, origination);
	        modelIDHash.put(mm, getNextModelID());
	        this.modelUrlHash.put(mm, url);
	        modelSaveNeeded.put(mm, new Boolean(false));
	        if (loadFromTemp) {
	        	if(URLutil.toFile(url).exists()) {
	            	modelSaveNeeded.put(mm, new Boolean(true));
	        	}
	        	// Reset right away so that only the one load following userAutosavedFile is
	        	// treated as a recovery.
	        	loadFromTemp = false; // recover the default status
	        }
        }
        mm.getModelProperties().addModelEventListener(this);
        fireGuiModelManagerEvent(new GUIModelManagerEvent(2, loadingModel));
        return loadingModel;
    }
    public void saveModel(DtComponent model, URL target) throws Throwable {
        saveModel(model, target, true);
    }
    /**
     * The file stem renames the model when its name is empty, or starts with the untitled prefix
     * and updateIfUntitled is true. For example, saving "Untitled 2" to ".../work/Pump.zmf"
     * renames it to "Pump". Any failure while deriving the name, such as a URL that is not a valid
     * URI, leaves the name as it is.
     */
    public void saveModel(DtComponent model, URL target, boolean updateIfUntitled) throws Throwable {
        DtModelManager mm = model.getModelManager();
        try {
            File f = new File(target.toURI().getPath());
            String name = f.getName();
            if (Util.mayBeModelFileName(name))
                name = name.substring(0, name.lastIndexOf('.'));

            String modelName = mm.getModelProperties().getModelName();
            if (modelName == null || modelName.length() <= 0 || (modelName.startsWith(untitled) && updateIfUntitled)) {
                mm.getModelProperties().setModelName(name);
            }
        }
        catch(Exception ex) {
            // Don't do anything
        }

        URL temp = useTempFile.get(target);
        URL real=target;

        // Saving to a recovery URL made by userAutosavedFile writes to the real file instead. The
        // mapping is removed, so the redirect happens once.
        if (temp != null) {
            useTempFile.remove(target);
            target = temp;
        }
        URL toBeDeleted=target;
        URL url = null; 
        try {
            url = saveModelToXML(model, target);
        }
        catch (Throwable e) {
            throw e;
        }
        // Only a save of the root component updates tracking. The returned URL, with ".zmf"
        // forced, becomes the model's URL and its origin, in url.toString() form rather than the
        // path form loadModel stores. The model is marked clean and listeners get a save event.
        if (model == mm.getRootComponent()) {
            DtModelManager oldmm = getOldManager(mm, modelList.keySet());
            synchronized (threadLock) {
	            if (oldmm != null) {
	            	modelList.remove(oldmm);
	            }
	            addModelURL(model, url);
	            modelList.put(model.getModelManager(), url.toString());          
	            modelSaveNeeded.put(model.getModelManager(), new Boolean(false));
            }
            // 0: model saved
            fireGuiModelManagerEvent(new GUIModelManagerEvent(0, model));
        }

        // Leftover autosave files are removed near the URL the caller asked for, near the URL
        // actually written, and in the local temp directory under the model's current name, which
        // covers a model that was untitled before this save.
        deleteTempFiles(mm.getModelProperties().getModelName(),real);
        deleteTempFiles(mm.getModelProperties().getModelName(), url);
        deleteTempFiles(mm.getModelProperties().getModelName(), null);
    }
    
    /**
     * Without a dialog, 1 is returned when modelComp is null or not dirty. Any failure, such as a
     * model missing from modelList, where tempOrig is null, gives 0. Otherwise the dialog's answer
     * is returned.
     */
    public int verifySave(Component parent, DtComponent modelComp, boolean allowCancel, boolean allowApplyToAll) {
        int oc = 1;
        if (modelComp != null && isModelSaveNeeded(modelComp)) {
            String modelFileName = null; 
            try {
                String tempOrig = getModelList().get(modelComp.getModelManager());
                //check to see if it's a LIBRARY or a file
                if ( tempOrig.startsWith("/LIBRARY") ) {
                    // Example: "/LIBRARY/Pump" has its last '/' at 8, below 9, so the whole rest
                    // gives "Pump". "/LIBRARY/Folder/Pump" gives substring(9, 15) = "Folder".
                    int pos = tempOrig.lastIndexOf("/");
                    if (pos < "/LIBRARY".length()+1)
                        pos = tempOrig.length();
                    //it's a LIBRARY so trim off the /LIBRARY/...
                    modelFileName = tempOrig.substring("/LIBRARY".length()+1, pos);
                }
                else {
                    //it's a file; get the filename
                    File file = new File(tempOrig);
                    modelFileName = file.getName();
                }
                
                // AutoSave: strip off the tilde (~)
                int tildeLoc;
                // "Pump~.zmf" becomes "Pump.zmf", so the prompt shows the real file name rather
                // than the recovery copy. The match must start past index 1.
                if ((tildeLoc = modelFileName.lastIndexOf("~.zmf")) > 1)
                    modelFileName = modelFileName.substring(0, tildeLoc) + ".zmf";
                
                // the dialog option type depends on whether cancel and apply-to-all are offered
                if (allowCancel) {
                    // The dialog type is picked from the two flags: 4 for both, 1 for cancel only,
                    // 3 for apply-to-all only, 0 for neither.
                    if (allowApplyToAll) {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 92466, "Would you like to save the changes to {0}?", modelFileName),
                                                             ResMgr.getMessage(CLASS, 20200, "Save Model?"), 
                                                             4);
                    } else {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 92466, "Would you like to save the changes to {0}?", modelFileName),
                                                             ResMgr.getMessage(CLASS, 20200, "Save Model?"), 
                                                             1);
                    }
                } else {
                    if (allowApplyToAll) {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 92466, "Would you like to save the changes to {0}?", modelFileName),
                                                             ResMgr.getMessage(CLASS, 20200, "Save Model?"), 
                                                             3);
                    } else {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 92466, "Would you like to save the changes to {0}?", modelFileName),
                                                             ResMgr.getMessage(CLASS, 20200, "Save Model?"), 
                                                             0);
                    }
                }
            } catch (Throwable t) {
                oc = 0;
            }
        }
        return oc;
    }
    
    /**
     * Same naming and dialog choice as verifySave, but gated on the job-view flag, and the message
     * names jobViewName as well as the model file.
     */
    public int verifyJobViewSave(Component parent, DtComponent modelComp, String jobViewName, boolean allowCancel, boolean allowApplyToAll) {
        int oc = 1;
        if (modelComp != null && isJobViewDataSaveNeeded(modelComp)) {
            String modelFileName = null; 
            try {
                String tempOrig = getModelList().get(modelComp.getModelManager());
                //check to see if it's a LIBRARY or a file
                if ( tempOrig.startsWith("/LIBRARY") ) {
                    int pos = tempOrig.lastIndexOf("/");
                    if (pos < "/LIBRARY".length()+1)
                        pos = tempOrig.length();
                    //it's a LIBRARY so trim off the /LIBRARY/...
                    modelFileName = tempOrig.substring("/LIBRARY".length()+1, pos);
                }
                else {
                    //it's a file; get the filename
                    File file = new File(tempOrig);
                    modelFileName = file.getName();
                }
                
                // AutoSave: strip off the tilde (~)
                int tildeLoc;
                if ((tildeLoc = modelFileName.lastIndexOf("~.zmf")) > 1)
                    modelFileName = modelFileName.substring(0, tildeLoc) + ".zmf";
                
                // the dialog option type depends on whether cancel and apply-to-all are offered
                if (allowCancel) {
                    if (allowApplyToAll) {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 89053, "Would you like to save the Job View changes to {0} in model {1}?", new Object[] {jobViewName, modelFileName}),
                                                             ResMgr.getMessage(CLASS, 26490, "Save Job View?"), 
                                                             4);
                    } else {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 89053, "Would you like to save the Job View changes to {0} in model {1}?", new Object[] {jobViewName, modelFileName}),
                                                             ResMgr.getMessage(CLASS, 26490, "Save Job View?"), 
                                                             1);
                    }
                } else {
                    if (allowApplyToAll) {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 89053, "Would you like to save the Job View changes to {0} in model {1}?", new Object[] {jobViewName, modelFileName}),
                                                             ResMgr.getMessage(CLASS, 26490, "Save Job View?"), 
                                                             3);
                    } else {
                        oc = EOptionDialog.showConfirmDialog(parent,
                                                             ResMgr.getMessage(CLASS, 89053, "Would you like to save the Job View changes to {0} in model {1}?", new Object[] {jobViewName, modelFileName}),
                                                             ResMgr.getMessage(CLASS, 26490, "Save Job View?"), 
                                                             0);
                    }
                }
            } catch (Throwable t) {
                oc = 0;
            }
        }
        return oc;
    }
    
    /**
     * With a null URL, the model name is used as "<tempdir>/<modelName>.tmp". The name used for
     * matching is taken from the file name, minus its extension, when that stem is longer than one
     * character. Any file in the same directory whose name is one of the names below is
     * deleted.
     */
    public void deleteTempFiles(String modelName, URL model){
        // Example: for ".../work/Pump~.zmf" the stem "Pump~" loses its tilde, and the files
        // deleted are Pump~.zmf, Pump.tmp, Pump.tmp.bak, Pump.bak and Pump.zmf.bak. Pump.zmf
        // itself is never among them.
        String fullPath="";
        try {
            // Failing to get the temp directory or to build the URL quietly skips the cleanup.
            if (model==null)
                {
                    fullPath = IOUtil.getLocalTempDirectory().getAbsolutePath();
                    model=URLutil.fromPath(fullPath+"/"+modelName+".tmp");
                }
        }
        catch(Exception ex) {
            // Do nothing
            return;
        }
        fullPath=URLutil.toPath(model);
        int index=fullPath.lastIndexOf("/");
        String pathName=fullPath.substring(0,index);
        int indexModel=fullPath.lastIndexOf(".");
        // A stem of one character or less, as in ".../a.zmf", is not used, and the modelName
        // argument is matched instead.
        if (indexModel>(index+2))
            modelName=fullPath.substring(index+1,indexModel);
        // A path with nothing before its last '/' is treated as having no directory to scan.
        if (pathName.trim().equals("")) return;
        File f=new File(pathName);
        File[] fs = f.listFiles();
        // listFiles returns null when the path is not a readable directory, so nothing is deleted.
        if (fs==null) return;
        if (modelName.endsWith("~"))
            modelName = modelName.substring(0, modelName.length()-1);
        for(int i=0;i<fs.length;i++) {
            File tempF=fs[i];
            String filePath=tempF.getName();
            /*
              delete these files
                modelname~.zmf 
                modelname.tmp 
                modelname.tmp.bak 
                modelname.zmf.bak
                modelname.bak
            */
            if ((filePath.equals(modelName+"~.zmf"))|| 
                (filePath.equals(modelName+".tmp")) || 
                (filePath.equals(modelName+".tmp.bak")) ||
                (filePath.equals(modelName+".bak")) ||
                (filePath.equals(modelName+".zmf.bak"))) {
                tempF.delete();
            }
        }
    }
    
    /**
     * Scans only the local temp directory and deletes every file whose full path contains
     * "Untitled" and either ".tmp" or ".bak", each past position 1. Errors stop the scan without
     * being reported.
     */
    public void clean() {
        try {
            File lt=IOUtil.getLocalTempDirectory();
            File[] fs = lt.listFiles();
            if (fs==null) return;
            for(int i=0;i<fs.length;i++) {
                File f=fs[i];
                String filePath=f.getPath();
                // delete untitled temp and backup files under local temp directory
                if ((filePath.indexOf("Untitled")>1) && ((filePath.indexOf(".tmp")>1) ||(filePath.indexOf(".bak")>1)))
                    f.delete();
            }
        }
        catch (Exception ex){
            // do nothing
        }
    }
    
    public void versionModel(DtComponent model) {
    }
    
    /**
     * Each step depends on the order. The manager is dropped from the four tracking maps, but not
     * from the job-view map, before the unload event is fired. The listeners are removed only
     * after firing, because fireGuiModelManagerEvent registers this object on the manager again.
     * If any other mode's manager still holds it by ID or URL, the method returns before deleting
     * temp files or closing the model.
     */
    public void unloadModel(DtComponent modelComp) throws DtModelException {
        if (modelComp != null) {
            DtModelManager mm = modelComp.getModelManager();
            // Read before the maps are cleared, so the cleanup below can still find the model's
            // autosave files. A null URL sends the cleanup to the local temp directory.
            URL url = modelUrlHash.get(mm);
            synchronized (threadLock) {
	            modelList.remove(mm);
	            modelUrlHash.remove(mm);
	            modelSaveNeeded.remove(mm);
	            modelIDHash.remove(mm);
            }
            // 3: model unloaded
            fireGuiModelManagerEvent(new GUIModelManagerEvent(3, modelComp));
            mm.getModelProperties().removeModelEventListener(this);
            mm.removeModelEventListener(this);
            //before closing model make sure model is not referenced anywhere else by other instances of GUIModelManager
            for (GUIModelManager tempManager : instances.values()) {
                if (tempManager != this) {
                    synchronized (tempManager.threadLock) {
                        if ( tempManager.modelIDHash.containsKey(mm) || tempManager.modelUrlHash.containsKey(mm)  ) {
                            //model is still being referenced so don't close the model yet
                            return;
                        }
                    }
                }
            }
            //no other references so go ahead and close the model
            //delete temporary files(auto-save) when close model
            deleteTempFiles(mm.getModelProperties().getModelName(), url);
            mm.closeModel();
            mm = null;
        }
    }
    
    /**
     * Returns null when the component has no manager, or when the model was never loaded from or
     * saved to a URL.
     */
    public URL getModelURL(DtComponent modelCom) {
        try {
            return getModelURL(modelCom.getModelManager());
        }
        catch (DtModelException e) {
            SysLog.log(3, e);
            return null;
        }
    }
    
    public URL getModelURL(DtModelManager modelManager) {
        return modelUrlHash.get(modelManager);
    }

    /**
     * Any handled change marks the root's model dirty and notifies listeners, as long as the
     * manager has a root component. Type 40 is ignored outright. Other non-10 types are ignored
     * when their change type is 24, and type 12 with change type 18 is reported as versioned
     * instead of modified. Type 10 is always reported as modified, whatever its change type.
     */
    public void modelChanged(DtModelEvent e) throws DtModelException {
        
        int eventType = e.getEventType();
        DtModelManager mm;
        DtComponent rootComp;

        if (eventType == 40) {
            // ignored event type
            return;
        }
        if (eventType != 10) {
            // this change type does not require saving the model
            if (e.getChangeType() == 24) {
                return;
            }
            mm = e.getModelMgr();
            rootComp = null;

            if (mm != null) {
                rootComp = mm.getRootComponent();
            }

            // 4: model modified, 1: model versioned
            int gemType = 4;

            if (e.getEventType() == 12 &&
                e.getChangeType() == 18) {
                // Even a versioned change sets the save-needed flag, as in every branch that
                // reaches the root component.
                gemType = 1;
            }

            if (rootComp != null) {
                synchronized (threadLock) {
                	modelSaveNeeded.put(mm, new Boolean(true));
                }
                fireGuiModelManagerEvent(new GUIModelManagerEvent( gemType, rootComp));
            }
        } else {
            mm = e.getModelMgr();
            rootComp = null;

            if (mm != null) {
                rootComp = mm.getRootComponent();
            }

            if (rootComp != null) {
                synchronized (threadLock) {
                    modelSaveNeeded.put(mm, new Boolean(true));
                }
                fireGuiModelManagerEvent(new GUIModelManagerEvent(4, rootComp));
            }
        }
    }
    /*
      disable auto-save 
     */
    public void disableAutoSavetoTemp() {
        // Turns off both the timer loop and any direct saveModeltoTemp call.
        autosavetotempboolen = false;
        autosavetimer.enableTimer(false);
    }
    /*
      enable auto-save 
     */
    public void enableAutoSavetoTemp() {
        autosavetotempboolen = true;
        autosavetimer.enableTimer(true);
    }

    /*
      save the model to its temporary auto-save file.
      models without a URL or from the LIBRARY are saved in the local temp directory.
    */
    public void saveModeltoTemp(DtModelManager mm) throws Throwable {
        // Example: a URL of ".../work/Pump~.zmf" is written to ".../work/Pump.tmp", and a path
        // without an extension after its last '/' just gets ".tmp" appended. A model with no URL
        // or a "/LIBRARY" path goes to "<temp dir>/<name>.tmp" when its name is non-empty. With no
        // URL and an empty name, nothing is written.
        if (!autosavetotempboolen) return;
        URL url = modelUrlHash.get(mm);
        URL value=url;
        String startName=mm.getModelProperties().getModelName();
        if (url == null || URLutil.toPath(url).startsWith("/LIBRARY")) {
            // Untitled model
            if (startName.length() > 0)
                url = URLutil.fromFile(new File(IOUtil.getLocalTempDirectory(), startName + ".tmp"));
        }

        
        if (url==null) return;
        String urlPath=URLutil.toPath(url);

        // AutoSave: strip off the tilde if it has one
        int tildeLoc;
        if ((tildeLoc = urlPath.lastIndexOf("~.zmf")) > 1)
            urlPath = urlPath.substring(0, tildeLoc) + ".zmf";

        // AutoSave
        int extLoc = urlPath.lastIndexOf('.');
        String tempFileName = (extLoc > urlPath.lastIndexOf('/') ? urlPath.substring(0, extLoc) : urlPath) + ".tmp";
 
        File file=new File(tempFileName);
        URL temp=URLutil.fromFile(file);
        boolean isNew=false;
        if(!file.exists()) isNew = true;
        DtComponent model=mm.getRootComponent();
        ModelToXML modelToXML = ModelToXML.getInstance();
        modelToXML.setModel(model);
        modelToXML.setURL(temp);      
        // ModelToXML may set the model directory. A model that had none is set back to none, so an
        // autosave does not make the temp location its directory.
        File lastSaveDir = mm.getModelDirectory();
        modelToXML.execute();
        if(lastSaveDir == null) {
            // if no previous save dir, reset the model dir to null
            mm.setModelDirectory(null);
        }
        // Listeners get a modify event only when the temp file is first created, not on later
        // overwrites.
        if (isNew) {
            fireGuiModelManagerEvent(new GUIModelManagerEvent(4, model));
        }
    }

    /*
      get the saved tempfile name according to the url.
      If the url is the temporary url, the url is got by getModelURL
    */
    public String getTempFilename(URL url) {
        // Example: "C:\work\Pump~.zmf" becomes "C:\work\Pump.zmf" and then "C:\work\Pump.tmp". The
        // empty string is returned when Util.mayBeModelFileName rejects the name.
        String tempFileName="";
        String urlName = URLutil.toFile(url).getAbsolutePath();
        // AutoSave: strip off tilde part so we get the tempfile
        int tildeLoc;
        if ((tildeLoc = urlName.lastIndexOf("~.zmf")) > 1)
            urlName = urlName.substring(0, tildeLoc) + ".zmf";
        if (Util.mayBeModelFileName(urlName))
            tempFileName = urlName.replaceAll(urlName.substring(urlName.lastIndexOf('.')), ".tmp");
        return tempFileName;
    }
    /*
      check if there is an temporary file for this URL
    */
    public boolean isTempFileExists(URL url) {
        // True when the ".tmp" autosave exists, or when a "~.zmf" recovery copy exists. In the
        // second case the copy is renamed back to the ".tmp" name, undoing an earlier
        // userAutosavedFile. Any exception yields false.
        boolean exists=false;
        try {
            String urlName = getURLFileName(url);
            if (Util.mayBeModelFileName(urlName)){
                String tempurl = getTempFilename(url);
                File file = new File(tempurl);
                if (file.exists()) exists=true;     
                
                String zmftempurl;
                // AutoSave: check for tempfile named filename~.zmf
                if (tempurl.lastIndexOf("~.zmf") > 1)
                    // if it's "filename~.zmf" then just replace ".tmp" with ".zmf"
                    zmftempurl = tempurl.replaceAll(".tmp", ".zmf");
                else
                    // else it's "filename.zmf", so replace ".tmp" with "~.zmf"
                    zmftempurl = tempurl.replaceAll(".tmp", "~.zmf");
                    
                file = new File(zmftempurl);
                if (file.exists()) {
                    File f=new File(tempurl);
                    file.renameTo(f);
                    exists=true;
                }
            }
        }
        catch(Exception ex) {
            exists=false;
        }
        return exists;
    }

    /*
      this is used when user wants to recover from the last available auto-save
    */
    public URL userAutosavedFile(URL url) {
        // Renames "X.tmp" to "X~.zmf", creating an empty file if none results, and returns that
        // recovery URL. Before returning it records the URL so a later saveModel writes to the
        // real file, and sets loadFromTemp so the next loadModel marks the model dirty. If
        // creating the file fails, the original url is returned and nothing is recorded.
        URL ret;
        URL url2=url;
        String tempUrl=getTempFilename(url);
        String tempZmfUrl = tempUrl.substring(0, tempUrl.lastIndexOf(".tmp")) + "~.zmf";
        File f=new File(tempUrl);
        File fz=new File(tempZmfUrl);
        f.renameTo(fz);
        try {
            if (!fz.exists())                
                fz.createNewFile();
            ret =URLutil.fromFile(fz);
            useTempFile.put(ret, url);
            loadFromTemp = true;
        }
        catch(Exception ex) {
            ret=url2;
        }
        return ret;
    }
    
    /**
     * Restores the last autosave for an open model and returns the URL to reload from. unloadModel
     * deletes the model's ".tmp" file, so that file is first copied to "<stem>~.tmp", a name
     * deleteTempFiles does not match, and copied back after the unload. Example:
     * ".../work/Pump.zmf" uses ".../work/Pump.tmp" and the backup ".../work/Pump~.tmp". The backup
     * is deleted in every case.
     */
    public URL loadFromLastAutoSave(DtComponent rootComponent) throws Exception{
        URL url=getModelURL(rootComponent);
        DtModelManager mm = rootComponent.getModelManager();
        String modelName = mm.getModelProperties().getModelName();

        // Untitled models are autosaved as "<temp dir>/<name>.tmp", so this URL makes
        // getTempFilename point at that file.
        if (url == null && modelName.startsWith(untitled)) {
            // Untitled model have no URL but there might be a tmp file
            url = URLutil.fromFile(new File(IOUtil.getLocalTempDirectory(), modelName + ".zmf"));
        }
		String tempZmfUrl = null;
        String zmfUrl = null;

        String tempUrl=getTempFilename(url);
        String filePath=URLutil.toPath(url);
		
        zmfUrl = filePath ;
        // A path without ".zmf" keeps its whole name before the "~.tmp".
        int zmfLoc = filePath.lastIndexOf(".zmf");
        tempZmfUrl = (zmfLoc < 0 ? filePath : filePath.substring(0, zmfLoc)) + "~.tmp";
        
        // AutoSave: strip off the tilde part 
        int tildeLoc;
        if ((tildeLoc = filePath.lastIndexOf("~.zmf")) > 1)
            zmfUrl = filePath.substring(0, tildeLoc) + ".zmf";

        URL fullPathRet=null;
        File fz =null;
        try {
            // create a copy of the last tmp file
            fz = new File(tempZmfUrl);
            File f = new File(tempUrl);
            IOUtil.copyFile(f, fz);
            unloadModel(rootComponent);
            // use the copy to restore the temp file
            IOUtil.copyFile(fz,f);
            
            // resume the timer thread
            autosavetimer.resume();
            // set it as  dirty
            fullPathRet=userAutosavedFile(url);
        }
        catch (Exception ex) {
            // On failure, the model's own file, with any "~" removed, is returned for reloading
            // instead of the recovery copy.
            fullPathRet=URLutil.fromFile(new File(zmfUrl));
        }
        finally {
            try {
                if (fz != null)
                    fz.delete();
            }
            catch (Exception ex2) {
                // do nothing
            }
        }
        return fullPathRet;

    }

    /**
     * False for an untracked model. If the manager cannot be obtained, the initial true is kept
     * and the model counts as dirty.
     */
    public boolean isModelSaveNeeded(DtComponent rootComp) {
        Boolean b = new Boolean(true);
        try {
            b = modelSaveNeeded.get(rootComp.getModelManager());
        }
        catch (DtModelException e) {
            SysLog.log(3, e);
        }
        if (b != null && b) {
            return true;
        }
        return false;
    }
    /**
     * Listeners get a modify event when the flag is set and a save event when it is cleared, even
     * if nothing was written.
     */
    public void setModelSaveNeeded(DtComponent rootComp, boolean changed) throws DtModelException {
        if (rootComp == null) {
            return;
        }
        synchronized (threadLock) {
        	modelSaveNeeded.put(rootComp.getModelManager(), new Boolean(changed));
        }
        if (changed) {
            fireGuiModelManagerEvent(new GUIModelManagerEvent(4, rootComp));
        } else {
            fireGuiModelManagerEvent(new GUIModelManagerEvent(0, rootComp));
        }
 
    }
    
    /**
     * An untracked model reports false, but a component whose manager cannot be obtained reports
     * true.
     */
    public boolean isJobViewDataSaveNeeded(DtComponent rootComp) {
        DtModelManager mm = null;
        try {
            mm = rootComp.getModelManager();
        }
        catch (DtModelException e) {
            SysLog.log(3, e);
            return true;
        }
        Boolean b = new Boolean(true);
        b = jobViewDataSaveNeeded.get(mm);
        if (b != null && b) {
            return true;
        }
        return false;
    }
    /**
     * A null jobViewName always stores false, whatever changed is. No event is fired.
     */
    public void setJobViewDataSaveNeeded(DtComponent rootComp, boolean changed, String jobViewName) throws DtModelException {
        if (rootComp == null) {
            return;
        }
        synchronized (jobViewDataSaveNeeded) {
            jobViewDataSaveNeeded.put(rootComp.getModelManager(), (jobViewName == null? Boolean.FALSE: Boolean.valueOf(changed)) );
        }
    }
    
    /**
     * Unknown or null managers give 0, which the counter never hands out.
     */
    public int getModelID(DtModelManager modelMgr) {
        Integer modelID = null;
        if (modelIDHash != null && modelMgr != null) {
            modelID = modelIDHash.get(modelMgr);
        }
        return (modelID != null? modelID.intValue() : 0);
    }
    
    /**
     * Linear scan over the ID table, returning the first manager with that ID or null.
     */
    public DtModelManager getModelManagerByID(int modelID) {
        DtModelManager modelMgr = null;
        if (modelIDHash != null) {
            Enumeration<DtModelManager> e = modelIDHash.keys();
            if (e != null) {
                DtModelManager mm = null;
                while (e.hasMoreElements()) {
                    mm = e.nextElement();
                    if (mm != null && modelIDHash.get(mm).intValue() == modelID) {
                        modelMgr = mm;
                        break;
                    }
                }
            }
        }
        return modelMgr;
    }
    
    /**
     * Check, Is the model file  provided by user is currently loaded.
     * If loaded - return true
     * else if Model is not located - return false
     */
    
    public boolean isModelFileLoaded(URL modelURL){
        // Matches only against stored URLs, so created models that were never saved are never
        // found.
        boolean status=false;
        if(modelURL!=null && modelUrlHash.values().contains(modelURL))
            status=true;
        return status;
    }
    
    /**
     * Check, Is the model file provided by user is currently loaded.
     * Exclusion is not checked.
     * If loaded - return true
     * else if Model is not located - return false
     */
    
    public boolean isModelFileLoadedAndNotExcluded(URL modelURL) {
        boolean notexcludedstatus = false;
        if (modelURL != null && modelUrlHash.values().contains(modelURL)) {
            notexcludedstatus = true;
        }
        
        return notexcludedstatus;
    }
    
    /**
     * To get the modelManager from given model file path
     * provided by User
     */
    
    public DtModelManager getModelForURL(URL modelURL){
        // Returns the first manager whose stored URL equals modelURL, or null.
        DtModelManager modelManager=null;
        boolean flag=false;
        if(modelURL != null){
            Set keySet = modelUrlHash.keySet();
            if(keySet != null){
                Iterator iter = keySet.iterator();
                while(iter.hasNext() && !flag){
                    Object key = iter.next();
                    if(key != null){
                        URL keyUrl = modelUrlHash.get(key);
                        if(keyUrl.equals(modelURL)){
                            //model loaded with file Path provided by user.
                            modelManager=(DtModelManager)key;
                            flag=true;
                        }
                    }
                }
            }
        }
        return modelManager;
    }

    /**
     * Example: with models named "New Model" and "New Model-1" open, this returns "New Model-2".
     * Only the model names stored in modelList's managers are compared.
     */
    public String getNewModelName() {
        String orig = ResMgr.getMessage(CLASS, 3414, "New Model");

        // append a counter until the name is not used by a loaded model
        String suffix = orig;
        int count = 1;
        while (modelNameExists(suffix)) {
            suffix = orig + "-" + count;
            count += 1;
        }

        return suffix;
    }

    /**
     * Falls back to the origin when the model has no name, strips path and extension, and writes
     * the result back as the model's name, which also marks the model dirty. "/LIBRARY/" origins
     * first drop everything from their last '/' and are passed through makeLegalModelName.
     */
    public String getModelName(DtModelManager dmm)  {
        String modelName = null;
        if (dmm != null){
            modelName =dmm.getModelProperties().getModelName();
        }
        if (modelName == null || modelName.length() <= 0) {
            /*get the modelName from file name if it has not been set */ 
            modelName = modelList.get(dmm);
            if (modelName != null && modelName.startsWith("/LIBRARY/")) {
                //it's from the LIBRARY; strip everything from the last "/"
                int index = modelName.lastIndexOf("/");
                if (index != -1) 
                    modelName = Utility.removePathFromFileName( modelName.substring(0, index) );
                modelName = DtModelManager.makeLegalModelName(modelName);
            }
            modelName = Utility.removeExtensionFromFileName(Utility.removePathFromFileName(modelName)) ;
            
            if (dmm != null) {
                try {
                    dmm.getModelProperties().setModelName(modelName);
                    synchronized (threadLock) {
                    	this.modelSaveNeeded.put(dmm, new Boolean(true));
                    }
                }
                catch (DtModelException e) {
                    SysLog.log(3, e);
                }
            }
        }
        return modelName;
    }

    public String getModelOrigination(DtModelManager dmm)  {
	String modelOrgi = null;
        if (dmm != null){
            modelOrgi =getModelList().get(dmm);
        }
        // Untracked, empty and generated untitled origins all give null, so a created but unsaved
        // model reports no origination.
        if (modelOrgi == null || modelOrgi.length() <= 0 || modelOrgi.startsWith(untitled)) {
            modelOrgi = null;
        }
        return modelOrgi;
    }
 

    public void setJFrame(JFrame jf) {
    	uiFrame = jf;
    }
    
    private String getURLFileName(URL url) {
        String fileName = "";
        String urlName = URLutil.toPath(url);
        // Returns the last path segment, the whole path when there is no '/'.
        return urlName.substring(urlName.lastIndexOf("/")+1);
    }

    private void addModelURL(DtComponent rootComp, URL url) {
        try {
            modelUrlHash.put(rootComp.getModelManager(), url);
        }
        catch (Exception e) {
            SysLog.log(3, e);
        }
    }
    
    /**
     * Walks a copy so that entries can be removed from modelList during the loop. Every entry
     * whose origin equals filePath goes, while the other maps keep theirs.
     */
    private void removeModelFromListByURL(String filePath) {
        if (modelList != null && modelList.containsValue(filePath)) {
            LinkedHashMap<DtModelManager, String> modelListClone = 	new LinkedHashMap<DtModelManager, String>(
            		modelList);
            for (DtModelManager mm :modelListClone.keySet()) {
                if (mm != null && modelList.get(mm).equals(filePath)) {
                    if (modelList.containsKey(mm)) {
                        //remove the old stale entry first, old keys may not be unique here
                        modelList.remove(mm);			
                    }
                }
            }
        }
	}
    
    private void fireGuiModelManagerEvent(GUIModelManagerEvent event) throws DtModelException {
        DtComponent rootComp = event.getModel();
        // Registers this object on the manager itself on every event. unloadModel therefore
        // removes that listener only after firing.
        rootComp.getModelManager().addModelEventListener(this);
        if (listenerList != null) {
        	for (int i=0;i<listenerList.size();i++)
        	{
        		GUIModelManagerEventListener gmml = listenerList
        				.elementAt(i);
                // Types 2, 3, 0, 1 and 4 map to loaded, unloaded, saved, versioned and modified.
                // Any other type reaches no callback.
                if (event.getEventType() == 2) {
                    gmml.modelLoaded(rootComp);
                } else if (event.getEventType() == 3) {
                    gmml.modelUnloaded(rootComp);
                } else if (event.getEventType() == 0) {
                    gmml.modelSaved(rootComp);
                } else if (event.getEventType() == 1) {
                    gmml.modelVersioned(rootComp);
                } else if (event.getEventType() == 4) {
                    gmml.modelModified(rootComp);
                }
            }
        }
    }
    /**
     * Only RUNTIME mode looks for an older manager, matching by model id. In every other mode this
     * returns null, so callers never replace an entry. Keys whose id cannot be read are skipped,
     * and if mm's own id cannot be read, null is returned.
     */
    private DtModelManager getOldManager(DtModelManager mm, Set<DtModelManager> keySet) {
        DtModelManager oldMm = null;
        // in runtime mode, managers are matched by model id
        if (modelMgrMode == FrameworkMode.RUNTIME) {
            try {
                String mmid = mm.getModelProperties().getModelId();
                Iterator<DtModelManager> i = keySet.iterator();
                DtModelManager key = null;
                while (i.hasNext()) {
                    try {
                        key = i.next();
                        if (key.getModelProperties().getModelId().equals(mmid)) {
                            oldMm = key;
                            break;
                        }
                    }
                    catch (DtModelException e) {
                        continue;
                    }
                }
            }
            catch (DtModelException e) {
                // Do nothing, we don't have any old manager
            }
        }
        return oldMm;
    }
    /**
     * Forces a ".zmf" extension before writing: ".../work/Pump.xml" becomes ".../work/Pump.zmf"
     * and ".../work/Pump" becomes ".../work/Pump.zmf". If the new URL cannot be built, the error
     * is logged and the original target is used. The URL written is returned because saveModel
     * records it.
     */
    private URL saveModelToXML(DtComponent model, URL target) throws Throwable {
        if (target != null) {
            String path = URLutil.toPath(target);
            if (path != null && !Util.fileNameHasExtension(path, "zmf")) {
                String zmfPath = null;
                int pointIndex = path.lastIndexOf(".");
                if (pointIndex > -1) {
                    zmfPath = path.substring(0, pointIndex + 1) + "zmf";
                } else {
                    zmfPath = path + "." + "zmf";
                }
                try {
                    target = URLutil.fromPath(zmfPath);
                } catch (Exception e) {
                    SysLog.log(3, e);
                }
            }
        }
        ModelToXML modelToXML = ModelToXML.getInstance();
        modelToXML.setModel(model);
        modelToXML.setURL(target);
        modelToXML.execute();
        // return the URL actually used
        return target;
    }
    private boolean modelNameExists(String name) {
        for (DtModelManager dmm : modelList.keySet()) {
            if (name.equals(dmm.getModelProperties().getModelName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Hands out 1, 2, 3 and so on, unique within one instance.
     */
    private Integer getNextModelID() {
        Integer ret = new Integer(nextModelID);
        nextModelID = nextModelID + 1;
        return ret;
    }

    /**
     * Static and never reset: each call yields the next "Untitled N", even across modes.
     */
    public static String getUniqueModelName() {
        untitledCount++;
        return untitled + " " + untitledCount;
    }
}
