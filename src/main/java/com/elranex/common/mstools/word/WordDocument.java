/*
 * Wraps one Microsoft Word document driven through COM automation with the JNIWrapper library.
 * Each public operation packs its COM calls into a Runnable and hands it to
 * OleMessageLoop.doInvokeAndWait, so the caller blocks until the task ends. Construction looks up
 * Word's Documents collection and opens the file, or adds a blank document, retrying on numbered
 * copies of the file when opening fails. Many operations share dispatch fields that one call fills
 * and a later call reads: getRangesForCells before selectRange, redefineBookmarks before
 * updateBookmarks, activateContent before setFontColorForContent. Most failures are logged or
 * printed and then swallowed, so callers get no exception.
 */
package com.elranex.common.mstools.word;

import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.mstools.utils.Macro;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Variable;
import com.jniwrapper.Parameter;
import com.jniwrapper.win32.automation.Automation;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.impl.IDispatchImpl;
import com.jniwrapper.win32.automation.types.Variant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the Word application, the opened document and the working COM pointers that later calls
 * reuse, so one instance maps to one document.
 */
public class WordDocument {
    /**
     * Owner class passed to ResMgr and IString so that each message id is looked up in this
     * class's resources, with the inline English text as fallback.
     */
    private final static transient Class CLASS = WordDocument.class;
    

    /**
     * Application the document lives in; getWordDispatch and getWordApplication replace a null one
     * with the shared application, and activateSelection may replace it with a fresh instance.
     */
    private WordApplication word = null;
    /**
     * Word's Documents collection, fetched in documentSetup and used by openDocument to open or
     * add the document.
     */
    private IDispatch wordDocuments = null;
    
    private File name = null;
    private String key = null;
    /**
     * Stays null until Open or Add succeeds; the retry loop in openDocument runs only while it is
     * null.
     */
    private IDispatch wordDocument = null;
    /**
     * Wrapper reused by most document-level calls; redefineBookmarks and bookmarkExists overwrite
     * it with a wrapper around activeDocument, so later calls such as closeDocument then act on
     * that object.
     */
    private Automation wordDocumentAuto = null;
    /**
     * Set by activateContent, getCellCount, activateSelection and modifySelection from the
     * application's ActiveDocument property; bookmark methods read it.
     */
    private IDispatch activeDocument = null;
    private IDispatch content = null;
    /**
     * Cells of the current selection, refreshed by getCellCount and then indexed 1-based by
     * getRangesForCells and getNumberOfRowsAndColumnsForItem.
     */
    private IDispatch myCells = null;
    private IDispatch selection = null;
    /**
     * One range per selected cell, index 0 holding Word cell 1; filled by getRangesForCells and
     * read by selectRange.
     */
    private IDispatch[] ranges = null;
    private IDispatch cell = null;
    private IDispatch range = null;
    private IDispatch bookMarks = null;
    /**
     * Wrapper over the field range, rebuilt by activateSelection and addBookmark and used by the
     * editing methods.
     */
    private Automation rangeAuto = null;
    private long cellCount = 0;
    /**
     * Result carried out of the task in isActive, since the Runnable cannot return a value.
     */
    private boolean active = false;
    private boolean hasBookmark = false;
    /**
     * Bookmark name to range pairs queued by redefineBookmarks and re-added by updateBookmarks;
     * redefineBookmarks clears it first, so it holds at most one entry.
     */
    private HashMap bookMarksToRedefine = new HashMap();

    /**
     * Attempt counter for openDocument; it starts at 1 and is only ever increased, so it also
     * counts attempts made by earlier openDocument calls on this instance.
     */
    private int cnt = 1;
    
    public WordDocument(File name,String key,WordApplication word)
    {
        this.name = name;
        this.key = key;
        this.word = word;
        try
        {
            // Errors from opening are logged inside documentSetup itself; this catch logs only
            // what escapes that call.
            documentSetup(name);
        }
        catch(Exception e)
        {
            String message = ResMgr.getMessage(CLASS,19702,
                                              "The Document cannot be opened. Please " +
                                              "ensure that the file name is valid.");

            SysLog.log(3,e,message);
        }
 
    }
    
    /**
     * Opens the document held in name by fetching Word's Documents collection and calling
     * openDocument, all inside one task on the OLE message loop.
     */
    public void documentSetup(File file)
    {
     
        Runnable task = new Runnable() {
            public void run() {
          
                try
                {
                    // Goes through getWordDispatch, so a missing application is replaced by the
                    // shared one before Documents is read.
                    wordDocuments = new Automation(getWordDispatch()).getProperty("Documents").getPdispVal();
             
                    openDocument();
                }     
                catch(Exception e)
                {   
                    String message = ResMgr.getMessage(CLASS,65061,
                                                       "The Microsoft Word application could not be invoked. Please " +
                                                       "ensure that it is properly installed.");
                       SysLog.log(3,e,message);
                }
            }
        };
        
        try {
            // Blocks until the task has run; a failure inside the task is logged there, and only a
            // failure of the loop call itself reaches this catch.
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public IDispatch getDocumentDispatch()
    {
        return wordDocument;
    }
    
    public File getDocumentFile()
    {
        return name;
    }
    
    /**
     * Returns the application's dispatch, first swapping in the shared application when none is
     * held, when it has no dispatch, or when checking that throws.
     */
    public IDispatch getWordDispatch()
    {
        
        
        try
        {
            // Both the null check and getWordDispatch may throw, and either failure leads to the
            // shared-application fallback.
            if((word == null) || (word.getWordDispatch() == null))      
                word = WordApplication.getSharedApplication();               
        }
        catch (Exception e)
        {
            word = WordApplication.getSharedApplication();      
        }
       
        
        return word.getWordDispatch();
    }
    
    /**
     * Same fallback as getWordDispatch, but only for a null field; an application with a dead
     * dispatch is returned as it is.
     */
    public WordApplication getWordApplication()
    {
        if (word == null)
            word = WordApplication.getSharedApplication();
        
        return word;
    }
    
    /**
     * Sets Word's Saved flag to saveOption and then closes with the SaveChanges argument false.
     * Returns null when the loop call succeeds, even if the task itself failed, and the localized
     * message text when the loop call throws.
     */
    public String closeDocument(boolean saveOption) {
        Runnable task = new Runnable() {
            public void run() {
  
                try {
                    if (wordDocument != null) {
                        // Saved true makes Word treat the document as unchanged; Close(false) then
                        // discards pending edits in both cases, so saveOption never writes the
                        // file.
                        wordDocumentAuto.setProperty("Saved",
                                new Object[] { new Boolean(saveOption) });
                        // Errors from either call are swallowed by the empty catch below, so a
                        // document that is already gone closes silently.
                        wordDocumentAuto.invoke("Close",
                                new Object[] { new Boolean(false) });
                    }
                }
                catch (Exception e)
                {
     
                }
            }
        };

        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            IString msg = new IString(CLASS,
                    18611,
                    "Unable to close document. Please close document manually");
            SysLog.log(2, e, msg);
            // The message is logged and also returned so the caller can show it to the user.
            return msg.getMessage();
        }
        return null;
    }
    /**
     * Defaults to 1; stored and returned only by the accessor pair below.
     */
    int closeOption = 1;
    public void setCloseOption(int option){
        this.closeOption = option;
    }
    public int getCloseOption(){
        return this.closeOption;
    }
    
    
    public String getKey()
    {
        return this.key;
    }
    
    /**
     * Probes the document by reading its Saved property; any COM failure, such as a document the
     * user has closed, makes the result false.
     */
    public boolean isActive()
    {
        Runnable task = new Runnable() {
            @Override
            public void run() {
  
                try {
                    // The value is discarded; only whether the read throws matters.
                    wordDocumentAuto.getProperty("Saved");
                    active = true;
                }
                
                catch (Exception e)
                {
                     active = false;
                }
            }
        };

        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            active = false;
            String message = ResMgr.getMessage(CLASS, 
                            76554,                                
                            "Unable to check if the document is active."); 
            SysLog.logDebug(message + e.getMessage());

        }
        
        
        // Reads the shared field, which holds the result of the task that has just run.
        return active;
    }
    
    /**
     * Calls Word's SaveAs with fName, which makes Word continue with the document under that new
     * path; name follows only when the file is then found on disk.
     */
    public void saveCopyAs(final String fName)
    {
        Runnable task = new Runnable() {
            public void run() {
                // Any exception thrown here is caught around doInvokeAndWait and logged with
                // fName.
                new Automation(wordDocument).invoke("SaveAs",new Object[]
                {fName});
                
                File file = new File(fName);
                // If SaveAs produced no file, name keeps the old path, so later reopening goes
                // back to the old file.
                if (file.exists()) {
                    name = file;
                }
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            SysLog.logError(new IString(CLASS,
                    47442,
                    "Error saving Word document {0}", fName));
        }
        
    }
    
    
    /**
     * Reads a dispatch-valued property through a temporary Automation wrapper and returns its
     * pointer, or null when the property Variant is null.
     */
    protected static IDispatch getProperty(IDispatch application, String name) {                            
        Automation  automation = new Automation(application);               
        try     {                           
          
            Variant param = automation.getProperty(name);
            // A null Variant returns null; callers such as getCellCount test for that.
            if(param == null)
                return null;
            
            IDispatchImpl pdispVal = (IDispatchImpl) param.getPdispVal();

            // Auto-delete is switched off on the returned pointer before the temporary wrapper is
            // released in the finally block.
            pdispVal.setAutoDelete(false);
            
            return pdispVal;
        }       
        finally                     
        {                           
            // Runs on both the null return and the normal return, and also when the read throws.
            automation.release();                       
        }                           
    }                               
    
    /**
     * Sets one property through a temporary wrapper that is released afterwards even when the set
     * throws.
     */
    protected static void setProperty(IDispatch application, String name, Object value) 
    {                            
        Automation  automation = new Automation(application);           
        try     {       
            automation.setProperty(name, value);        
        }       
        finally                     
        {                           
            automation.release();                       
        }                           
    }   
       
    /**
     * Writes Word's Saved flag; true makes Word treat the document as unchanged, false as
     * modified.
     */
    public void setSaved(final boolean isSaving)
    {
        Runnable task = new Runnable() {
            public void run() {
        
                setProperty(wordDocument,"Saved",new Boolean(isSaving));
     
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens name, or adds a blank document when name is null, and activates it. On failure it
     * copies the original file to a numbered path and tries that path, up to the cnt limit of 100.
     * Example: report.docx fails, it is copied to report.docx1; if that fails, report.docx2 is
     * made from the original and report.docx1 is deleted.
     */
    public void openDocument()
    {
        File tempName = name;
        try
        {
            // The loop ends as soon as wordDocument is set, even if Activate then throws.
            while(((wordDocument == null) && (cnt <= 100))) 
            {
                
                try{
                    // The Open path is absolute, so Word does not resolve it against its own
                    // working folder.
                    if (name != null)
                    {      
                        wordDocument = new Automation(wordDocuments).invoke("Open", new Object[]{name.getAbsolutePath()}).getPdispVal();
                    }
                    else
                    {     
                        // With no file, Add creates a new blank document.
                        wordDocument = new Automation(wordDocuments).invoke("Add").getPdispVal();
                    }
                    
                    
                    wordDocumentAuto = new Automation(wordDocument);
                    // Activate makes this document Word's ActiveDocument, which methods such as
                    // getCellCount read.
                    wordDocumentAuto.invoke("Activate");
                }
                catch (Exception e)
                {
                    File oldName = name;
                    // The suffix is the current attempt number, appended to the original path held
                    // in tempName, not to the last copy.
                    name = new File(tempName.getAbsolutePath()+Integer.toString(cnt));
                    IOUtil.copyStream(new FileInputStream(tempName),new FileOutputStream(name));
                    // On the first failure oldName is the original file, which is kept; from the
                    // second failure on it is the previous numbered copy, which is removed.
                    if (cnt > 1) {
                        oldName.delete(); //delete the copied file
                    }
                }
                
                cnt=cnt+1;
            }
        }
        catch(Exception e)
        {
            SysLog.log(3,e,new IString(CLASS,
                                                      99712,
                                                      "Workbook {0} could not be opened - error copying the file streams",tempName.getName()));
           
        }
        

        
        // Reached after 100 failed attempts, or after an error in the copy step ended the loop
        // early.
        if (wordDocument == null)
        {
            SysLog.log(3,null,new IString(CLASS,19134,
                                                "Workbook {0} could not be opened - max limit of 100 workbooks with the same name has been exceeded",tempName.getName()));
        }
    }
    
    /**
     * Quits the held application and drops the reference, so the next getWordDispatch or
     * getWordApplication falls back to the shared application.
     */
    public void quit()
    {
        if(word != null)
            word.quit();
        word = null;
    }
    
    /**
     * Activates this document, reads Word's ActiveDocument into activeDocument and its Content
     * range into content; errors are swallowed and leave the old values.
     */
    public void activateContent()
    {
        Runnable task = new Runnable() {
            public void run() {
              
                try
                {
                    wordDocumentAuto.invoke("Activate").getPdispVal();
                    // Read after Activate, so ActiveDocument is this document rather than
                    // whichever one was active before.
                    activeDocument = new Automation(word.getWordDispatch())
                                 .getProperty("ActiveDocument").getPdispVal();
                    content = getProperty(activeDocument,"Content");
           
                }
                catch (Exception e)
                {
                
                }
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public void setFontColorForContent()
    {
        Runnable task = new Runnable() {
            public void run() {

                // Needs content from activateContent; with a null content the failure escapes the
                // inner try and only the outer catch prints it.
                Variant font = new Automation(content).getProperty("Font");
                Variant shading = new Automation(font.getPdispVal())
                        .getProperty("Shading");
                // The color is passed as a VB-style hex string Variant; failures of the set are
                // ignored.
                Variant color = new Variant("&HFFFFFF");
                try {
                    new Automation(shading.getPdispVal()).setProperty(
                            "BackgroundPatternColor", color);
                } catch (Throwable e) {
                }
     
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    
    /**
     * Renames a bookmark: finds oldVarPath, keeps its range, deletes the bookmark, writes varPath
     * as the range text and adds a bookmark named varPath over that range. Any failure is logged
     * with both names.
     */
    public void setBookmarks(final String oldVarPath,final String varPath)
    {
        Runnable task = new Runnable() {
            public void run() {
      
                // Falls back to a wrapper of activeDocument when the document wrapper was never
                // set.
                if (wordDocumentAuto == null) {
                    wordDocumentAuto = new Automation(activeDocument);
                }
        
                bookMarks = wordDocumentAuto.getProperty("Bookmarks").getPdispVal();
         
                Variant varBookMarks = new Automation(bookMarks).invoke("Item", new Object[]{oldVarPath});
  
                IDispatch bookMark = varBookMarks.getPdispVal();
                
                Automation bookMarkAuto = new Automation(bookMark);
  
                IDispatch range = bookMarkAuto.getProperty("Range").getPdispVal();
                
                // Deleting the bookmark leaves its text and the kept range in place.
                bookMarkAuto.invoke("Delete");
                
       
                
                Automation rangeAuto = new Automation(range);
                
                // The old text is replaced by varPath itself, so the new bookmark spans exactly
                // its own name.
                rangeAuto.setProperty("Text", varPath);
 
               
                IDispatch tmpBookMarks = rangeAuto.getProperty("Bookmarks").getPdispVal();
                

                // Add takes the name and the range to cover; the local range is passed, not the
                // field of the same name.
                new Automation(tmpBookMarks).invoke("Add",new Object[]{varPath,range});

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            SysLog.log(3,new IString(CLASS, 42673,"Word Document Error: Error changing bookmark from {0} to {1}",oldVarPath,varPath));
        }
    }
    
    /**
     * Replaces a bookmark's content with a variable's value and queues the bookmark for
     * updateBookmarks. Plain values become the range text; for the type com.elranex.datatype.File
     * the local file is inserted as an inline picture and the picture's range is queued instead.
     */
    public void redefineBookmarks(final String bmName, final Variable varS)
    {
        
        Runnable task = new Runnable() {
            public void run() {
      
                try
                {
                     
                    // Clearing first means updateBookmarks only re-adds the bookmark from the
                    // latest call.
                    bookMarksToRedefine.clear();
                    // Overwrites the shared document wrapper with one around activeDocument, so
                    // activeDocument must have been set by an earlier call.
                    wordDocumentAuto = new Automation(activeDocument);
                    bookMarks = wordDocumentAuto.getProperty("Bookmarks").getPdispVal();
         
                    Variant varBookMarks = new Automation(bookMarks).invoke("Item", new Object[]{bmName});
         
                    IDispatch bookMark = varBookMarks.getPdispVal();
    

                    IDispatch range = new Automation(bookMark).getProperty("Range").getPdispVal();

                    
                    Automation rangeAuto = new Automation(range);
                    

                    int start = (int) rangeAuto.getProperty("Start").getIntVal().getValue();
       
                    int width = (int) rangeAuto.getProperty("CharacterWidth").getIntVal().getValue();
                    
                    try
                    {
                                          
                        // Runs for every variable type, so varS must be a ScalarVariable even on
                        // the file path.
                        String value = ((ScalarVariable)varS).getValueObj().getAsString();
                        
                        // The type is compared as a full string; anything else is written as plain
                        // text.
                        if(!varS.getType().equals("com.elranex.datatype.File"))
                            rangeAuto.setProperty("Text",value);
                        else
                        {
                            FileValueType varSV = (FileValueType)((ScalarVariable)varS).getValueObj();
                            
                            String picfName = varSV.getLocalFileName();
                            
                            // Read before the text is cleared so the picture goes into the same
                            // range.
                            IDispatch inline = rangeAuto.getProperty("InlineShapes").getPdispVal();

                            // Empties the range so the picture stands in place of the old text.
                            rangeAuto.setProperty("Text","");
                            
                            Variant rawParam1 = new Variant(picfName);
                             
                            Variant rawParam2 = new Variant("False");
                             
                            Variant rawParam3 = new Variant("True");
                             
                            // Arguments map in order to FileName, LinkToFile and SaveWithDocument
                            // of Word's InlineShapes.AddPicture, with the two flags passed as
                            // strings.
                            Variant addPicture = (Variant)Automation.invokeDispatch(inline,
                                                                                    "AddPicture", new Variant[]{rawParam1,rawParam2,rawParam3}, Variant.class);

                            IDispatch image = addPicture.getPdispVal();

                            // This local range shadows the field range; the field is left
                            // unchanged.
                            range = new Automation(image).getProperty("Range").getPdispVal();
                 
                        }
                        
                        // Queued under the original bookmark name, to be added again over the new
                        // text or picture.
                        bookMarksToRedefine.put(bmName,range);
                        
                    }
                    catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
                catch(Exception e)
                {
                    // Any failure up to reading the range lands here, not only a missing bookmark
                    // name.
                    SysLog.log(3,new IString(CLASS, 58092,"Word Document Error: Bookmark {0} cannot be found",bmName));
                }

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds a bookmark for each queued name over its stored range, using the document's Bookmarks
     * collection; call it after redefineBookmarks.
     */
    public void updateBookmarks()
    {
        
        Runnable task = new Runnable() {
            public void run() {
      
                try
                {
                   
                    IDispatch bookMarks = wordDocumentAuto.getProperty("Bookmarks").getPdispVal();
                    
                    if(bookMarksToRedefine != null)
                    {
                        Iterator entries = bookMarksToRedefine.keySet().iterator();
                        while(entries.hasNext())
                        {
                            String key = (String)entries.next();
                            Object value = bookMarksToRedefine.get(key);
                           
                            // The stored IDispatch is wrapped in a Variant so Word receives it as
                            // the Range argument.
                            Automation.invokeDispatch(bookMarks,"Add",new Parameter[]{new 
                                              Variant(key),
                                                         
                                             new Variant(value)},Variant.class);
                            
                        }
                    }
  
                }
                catch(Exception e)
                {
                   e.printStackTrace();
                }

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves the document to its current path; errors are printed and swallowed.
     */
    public void saveDocToDisk()
    {
        
        Runnable task = new Runnable() {
            public void run() {
      
                try
                {

                    wordDocumentAuto.invoke("Save");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Counts the cells in Word's current selection and stores the Cells collection in myCells for
     * later indexing. Returns 0 when Selection has no Cells, or the last stored count when the
     * task fails.
     */
    public int getCellCount()
    {
  
        Runnable task = new Runnable() {
            public void run() {
    
                // Reads the application's active document, which may differ from this document if
                // another one has been activated.
                activeDocument = (new Automation(word.getWordDispatch())).getProperty("ActiveDocument").getPdispVal();
                
                IDispatch application = getProperty(activeDocument,"Application");
                
                selection = getProperty(application,"Selection");
                
                myCells = getProperty(selection,"Cells");
                
                // getProperty returns null for a null Variant, which is treated as an empty cell
                // set.
                if(myCells == null)
                    cellCount = 0;
                else
                    cellCount = (long) new Automation(myCells).getProperty("Count").getIntVal().getValue();

            }
        };

        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The long is narrowed to int for callers.
        return (int) cellCount;
    }
    
    /**
     * Refreshes activeDocument, selection, bookMarks, range and rangeAuto from Word's current
     * selection. When ActiveDocument cannot be read, it starts a new application and reopens name
     * first. The editing methods call it first so they work on the live selection.
     */
    public void activateSelection()
    {
       
        Runnable task = new Runnable() {
            public void run() {
            
                try
                {
                    // This first read serves as a liveness check; the value is read again below
                    // after the application is made visible.
                    activeDocument = (new Automation(word.getWordDispatch())).getProperty("ActiveDocument").getPdispVal();
                }
                catch(Exception e)
                {

                    try
                    {
                        // The new instance replaces word, so the following documentSetup opens
                        // name in it.
                        word = new WordApplication(false);
                    }
                    catch(Exception e1)
                    {
                        String message = ResMgr.getMessage(CLASS,92663,
                                                           "The Microsoft Word application could not be invoked. " +
                                                           "Please ensure that it is properly installed.");
                           SysLog.log(3,e,message);
                                                    
                    }
                    
                    wordDocument = null;
                    // wordDocument was set to null so openDocument's retry loop runs again; cnt
                    // keeps its count from before.
                    documentSetup(name);
                }
                
                try
                {
                    // Shows the application before the selection is read.
                    word.setVisible(new Boolean(true));
                    activeDocument = (new Automation(word.getWordDispatch())).getProperty("ActiveDocument").getPdispVal();
                    IDispatch application = getProperty(activeDocument,"Application");
                    selection =  getProperty(application,"Selection");
                    bookMarks = getProperty(selection,"Bookmarks");
                    // range and rangeAuto cover the current selection, and later edits in the
                    // calling methods act on it.
                    range = getProperty(selection,"Range"); 
                    rangeAuto = new Automation(range);
   
                }
                catch(Exception e)
                {
                    // On failure the application is quit and the shared one released, and the
                    // range fields keep whatever values they had.
                    quit();
                    WordApplication.releaseWord();
                }
            }
        };
 
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        

    }
    
    /**
     * Refreshes the selection, optionally appends a newline to it and sets the shading of the
     * selection range's font to a fixed value; a failure to set the color is ignored.
     */
    public void setFontColorForSelection(final boolean insertAfter)
    {
        Runnable task = new Runnable() {
            public void run() {
  
                activateSelection();
                
                // InsertAfter extends the range to include the inserted newline, so the shading
                // below covers it too.
                if(insertAfter)
                    rangeAuto.invoke("InsertAfter",new Object[]{"\n"});
                
                IDispatch font = getProperty(range,"Font");
                
                IDispatch shading = getProperty(font,"Shading");

                try
                {
                    new Automation(shading).setProperty("BackgroundPatternColor",new Variant("&HFFFFFF"));
                }
                catch(Throwable e)
                {

                }
  
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Writes paramName at the selection, or paramName=paramName when isNameSelected, bookmarks one
     * copy of the name as bmName and shades it. It then moves the cursor past the text and sets
     * other shading on a one-character span after the selection.
     */
    public void addBookmark(final String paramName,final String bmName,final boolean isNameSelected,final boolean newLine)
    {
        
        Runnable task = new Runnable() {
            public void run() {
                
                int startPos = 0;
                int endPos = 0;
                int length = 0;
     
                activateSelection();
                
                startPos = (int) rangeAuto.getProperty("Start").getIntVal().getValue();
                endPos = (int)  rangeAuto.getProperty("End").getIntVal().getValue();
                    
                // Selected text is removed first so the new text replaces it.
                if(startPos != endPos)
                    rangeAuto.invoke("Delete");
                
                // InsertParagraph replaces the range with a paragraph mark; moving Start to End
                // collapses the range just after it.
                if(newLine)
                {
                    rangeAuto.invoke("InsertParagraph");
                    // The End property Variant is passed straight back as the new Start.
                    rangeAuto.setProperty("Start", rangeAuto.getProperty("End"));
                }
                
                // InsertAfter extends the range over the inserted text; with paramName rate at
                // position 10 the range becomes 10 to 14.
                rangeAuto.invoke("InsertAfter", new Variant[]{new Variant(paramName)});
                
                length = paramName.length();
                
                // Example with rate at 10: after the second insert the text rate=rate spans 10 to
                // 19; startPos is 10+4+1=15, endPos 19 and length 9.
                if(isNameSelected)
                {
                    
                    rangeAuto.invoke("InsertAfter", new Variant[]{new Variant("=" + paramName)});
                    // The +1 skips the = sign, so the bookmark covers the copy after it.
                    startPos = (int) rangeAuto.getProperty("Start").getIntVal().getValue() + paramName.length() + 1;
                    endPos = startPos + paramName.length();
                    length = 2 * paramName.length() + 1;
                        
                }
                else
                {
                    // Without the = form the bookmark covers the only copy: rate at 10 gives 10 to
                    // 14.
                    startPos = (int) rangeAuto.getProperty("Start").getIntVal().getValue();
                    endPos = startPos + paramName.length();
                }

                rangeAuto.setProperty("Start",new Variant(startPos));
                rangeAuto.setProperty("End",new Variant(endPos));    
                
                bookMarks = getProperty(range,"Bookmarks");

                // The bookmark is added through the narrowed range's Bookmarks collection, with
                // the range wrapped as a Variant argument.
                Automation.invokeDispatch(bookMarks,"Add",new Parameter[]{new Variant(bmName),new Variant(range)},Variant.class);
                
                
                // One MoveRight per inserted character: 4 for rate, 9 for rate=rate.
                for(int i = 0; i < length; i++)
                {
                    new Automation(selection).invoke("MoveRight");
                }

                IDispatch font = getProperty(range,"Font");
       
                IDispatch shading = getProperty(font,"Shading");

                try
                {
                    // Shades the bookmarked span; a failure to set the color is ignored.
                    new Automation(shading).setProperty("BackgroundPatternColor",new Variant("&HFFFF00"));
                }
                catch(Throwable e)
                {
                    
                }
                

                // range and rangeAuto are rebound to the selection after the moves, replacing the
                // narrowed bookmark range.
                range = getProperty(selection,"Range");
                 
                rangeAuto = new Automation(range);

                int end = (int) rangeAuto.getProperty("End").getIntVal().getValue();

                // Example: a selection ending at 19 gives a span of 20 to 21, one character past
                // the selection end.
                rangeAuto.setProperty("Start",new Variant(end+1));
                rangeAuto.setProperty("End",new Variant(end+2));
         
                font = getProperty(range,"Font");
       
                shading = getProperty(font,"Shading");

                try
                {
                    new Automation(shading).setProperty("BackgroundPatternColor",new Variant("&HFFFFFF"));
                }
                catch(Throwable e)
                {

                }
                
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Uses the selection stored by an earlier call and moves it down with Word's default
     * arguments.
     */
    public void moveDownSelection()
    {
        
        Runnable task = new Runnable() {
            public void run() {
             
                new Automation(selection).invoke("MoveDown");
 
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Refreshes the selection and then inserts a paragraph mark in place of the selection range.
     */
    public void newParagraph()
    {
        
        Runnable task = new Runnable() {
            public void run() {
     
                activateSelection();
                
                rangeAuto.invoke("InsertParagraph");

            }
        };
      
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Result list refilled by each macroSetup call; the same Vector instance is returned every
     * time.
     */
    private Vector macrosVector = new Vector(0,1);
    public Vector macroSetup(){
                
     
        Runnable task = new Runnable() {
            @Override
            public void run() {
                //VBProject Property
                IDispatch obj = null;
                // Cleared first so an earlier scan's macros never remain.
                macrosVector.clear();
                IDispatch vbProj = null;
                try{
                    // Reading VBProject may throw, for example when Word denies access to the
                    // project.
                    vbProj = wordDocumentAuto.getProperty("VBProject").getPdispVal();
                } catch (Exception e){
                    // In that case the list holds only the string NaN instead of Macro objects,
                    // and callers must test for it.
                    macrosVector.add("NaN");
                    return;
                }
                //_VBProject.VBComponents Collection
                try
                {
                                  
                    if(vbProj != null){
                        
                        IDispatch proj = getProperty(vbProj,"VBComponents");
                        
                        //_VBComponents.Item Property
                        Automation project = new Automation(proj);
                        int numComps = (int) project.getProperty("Count").getIntVal().getValue();
                        
                        // VBA collections are indexed from 1, so the loop runs 1 to Count
                        // inclusive.
                        for(int i = 1; i <= numComps; i++){
                            Variant rawParam = new Variant(i);
                            Variant vbItem = project.invoke("Item", new Variant[]{rawParam});
                            Automation item = new Automation(vbItem.getPdispVal());
                            IDispatch comp = item.getProperty("CodeModule").getPdispVal();
                            
                            //_VBCodeModule.Lines Property
                            Automation module = new Automation(comp);
                            int nLines = (int) module.getProperty("CountOfLines").getIntVal().getValue();
                            
                            Variant name = item.getProperty("Name");
                            String mName = name.getBstrVal().getValue();
                 
                            // Tested in this order, so PUBLIC SUB lines reach index 1 and PUBLIC
                            // FUNCTION lines index 3; a line that only contains a keyword later
                            // does not match.
                            String [] strSearchSignatures = {"SUB ", "PUBLIC SUB ", "FUNCTION ", "PUBLIC FUNCTION "};
                            int iSignatures = 0;
                            
                            // Modules without code lines are skipped.
                            if(nLines == 0){
                                // module without code
                            } else {
                            
                                Variant begLine = new Variant(1);
                                Variant totLines = new Variant(nLines);
                                // Lines is called with the start line and the count; the code
                                // passes them as (1, nLines), and the result is split on newlines.
                                Variant numLines = module.getProperty("Lines", new Variant[]{begLine, totLines});
                                // Splitting on a newline alone leaves a trailing carriage return
                                // on each line, which the trim below removes; split also drops
                                // trailing empty strings.
                                String[] code = numLines.getValue().toString().split("\n");
                                
                                // lineNo is 1-based to match Word's line count and may also be
                                // advanced inside the loop when a declaration spans several lines.
                                for (int lineNo = 1; lineNo <= nLines; lineNo++){
                                    String temp;
                                    try
                                    {
                                        // When split returned fewer elements than CountOfLines,
                                        // the index runs past the array and the scan of this
                                        // module stops.
                                        temp = code[lineNo-1].trim();
                                    }
         
                                    catch (Exception e){
                                        // Stops this module only; the component loop goes on with
                                        // the next one.
                                        break;
                                    }
                                    // iSignatures is always 0, so all four signatures are tried
                                    // for every line.
                                    startingLoop: for (int j = iSignatures; j < strSearchSignatures.length; j++) {
            
                                        if (temp.toUpperCase().startsWith(strSearchSignatures[j])
                                                && !temp.toUpperCase().startsWith("PRIVATE"))
                                        { //private subs cannot be run from excel
                                            //has macro Name
                                            int flag = 1;
                                            // Indexes 0 and 1 are the Sub signatures, giving flag
                                            // 2; the Function signatures keep flag 1.
                                            if (j < 2) {
                                                flag = 2;
                                            }
            
                                            String tempName = mName;
            
                                            // remove off the starting ones
                                            temp = temp.substring(strSearchSignatures[j].length()).trim();
            
                                            // does it have parameters / input
                                            int endPar = temp.lastIndexOf(")");
            
                                            // what is the fcn name if this case -- should get it without the parameter stuff
                                            String functionName = temp
                                                    .substring(0, temp.lastIndexOf("("));
            
                                            // to get the parameters
                                            String paramsList = "";
                                            // Example: Sub Main() becomes Main() after the prefix
                                            // is cut, giving the name Main and an empty parameter
                                            // list.
                                            if (endPar != -1) {
                                                //single line
                                                paramsList = temp.substring(
                                                        temp.lastIndexOf("(") + 1, temp
                                                                .lastIndexOf(")")).trim();
                                            } else {
                                                //reached multiple lines of code
                                                if(temp.endsWith("_") ){ //stripe off line continuation
                                                    // A trailing underscore is VBA line continuation and
                                                    // is cut before the next line is appended.
                                                    temp = temp.substring(0,temp.lastIndexOf("_"));
            
                                                }
            
                                                // Appends following lines until a closing
                                                // parenthesis appears; Sub Fill(a As String, _ then
                                                // b As Long) gives Fill(a As String, b As Long).
                                                while (endPar == -1) {
                                                    lineNo++;
                                                    String lastLine = code[lineNo-1].trim();
                                                    temp = temp + lastLine;
                                                    if (temp.endsWith("_")) { //stripe off line continuation
                                                        temp = temp.substring(0,temp.lastIndexOf("_"));
                                                    }
                                                    endPar = temp.lastIndexOf(")");
                                                }
                                                // The parameters are taken between the last opening
                                                // and closing parentheses of the joined text.
                                                paramsList = temp
                                                        .substring(temp.lastIndexOf("(") + 1, temp.lastIndexOf(")")).trim();
                                            }
            
                                            String[] paramsTokens;
                                            // An empty list yields a zero-length array rather than
                                            // one empty token.
                                            if (paramsList.equals("")) {
                                                paramsTokens = new String[0];
                                            } else {
                                                // Each comma-separated token is trimmed, so a As
                                                // String, b As Long gives the two entries a As
                                                // String and b As Long.
                                                StringTokenizer parStSt = new StringTokenizer(paramsList, ",");
                                                paramsTokens = new String[parStSt.countTokens()];
                                                int k = 0;
                                                while (parStSt.hasMoreTokens()) {
                                                    paramsTokens[k] = parStSt.nextToken().trim();
                                                    k = k + 1;
                                                }
                                            }
                                          
                                            // Records the kind flag, the component name, the
                                            // procedure name and its parameter strings.
                                            Macro m = new Macro(flag, tempName, functionName, paramsTokens);
                                          
                                            macrosVector.addElement(m);
                                            
                                            // Stops testing signatures for this line once one
                                            // matched.
                                            break startingLoop;
                                        }
                                    }
                                }
                            }
                        } 
         
                       
                    } 
                }
                catch(Exception e)
                {
                    
                     String message = ResMgr.getMessage(CLASS,40684,
                             "Macro information could not be accessed, possibly due to protection settings.\n" +
                              "Available macros will not be listed.\nTo allow access, open Excel and disable the protection on this " +
                              "workbook");    

                 
                }    
            }
        };
        
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return macrosVector;
    }

    
    /**
     * Refreshes the cell count and myCells, then stores each cell's Range so that index i-1 holds
     * Word cell i.
     */
    public void getRangesForCells()
    {
        Runnable task = new Runnable() {
            public void run() {
                
                int cnt = getCellCount();
                
                // The array is resized on each call, dropping ranges from earlier calls.
                ranges = new IDispatch[cnt];
                
                for(int i = 1; i <= cnt ; i++)
                {
                    // Item is 1-based in Word, and the Variant index is passed to the Item
                    // property.
                    cell = (new Automation(myCells)).getProperty("Item",new Variant(i)).getPdispVal();
                    ranges[i-1] = getProperty(cell,"Range");
                }

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Selects the stored range at 0-based index i; getRangesForCells must have run first and i
     * must be below its cell count.
     */
    public void selectRange(final int i)
    {
        
        Runnable task = new Runnable() {
            public void run() {
                
                new Automation(ranges[i]).invoke("Select",new Variant[]{});
                
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up bmName in activeDocument's Bookmarks; a failing lookup counts as not found. Also
     * rebinds wordDocumentAuto to activeDocument as a side effect.
     */
    public boolean bookmarkExists(final String bmName)
    {
        Runnable task = new Runnable() {
            public void run() {
      
                try
                {
                    // Needs activeDocument set by an earlier call such as activateSelection or
                    // getCellCount.
                    wordDocumentAuto = new Automation(activeDocument);
        
                    bookMarks = wordDocumentAuto.getProperty("Bookmarks").getPdispVal();
         
                    // Bookmarks.Item throws for a name that does not exist, which sends control to
                    // the false branch.
                    Variant varBookMarks = new Automation(bookMarks).invoke("Item", new Object[]{bmName});
         
                    IDispatch bookMark = varBookMarks.getPdispVal();
             
                    hasBookmark = true;
                }
                catch(Exception e)
                {
                    hasBookmark = false;
                }

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
  
        return hasBookmark;
    }
    
    
    /**
     * Result carried out of the task; after a failed task the previous pair, or null on the first
     * call, is returned.
     */
    private int[] nRowCol;
    /**
     * Returns the row and column of the selection's cell at 1-based index i, such as {2, 3} for a
     * cell in row 2, column 3.
     */
    public int[] getNumberOfRowsAndColumnsForItem(int i)
    {
        final int item = i;
        
        Runnable task = new Runnable() {
            public void run() {
  
                // Called to refresh myCells from the current selection before indexing it.
                int cnt = getCellCount();
                
                cell = (new Automation(myCells)).getProperty("Item",new Variant(item)).getPdispVal();
          
                int row = (int) new Automation(cell).getProperty("RowIndex").getIntVal().getValue();
        
                int column = (int) new Automation(cell).getProperty("ColumnIndex").getIntVal().getValue();
  
                nRowCol = new int[]{row,column};

            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
  
        // Reads the shared field, so the returned array is the one from the latest successful
        // call.
        return this.nRowCol;
    }
    
    /**
     * Rereads the active document's selection and types a newline at it, replacing any selected
     * text as typing does in Word.
     */
    public void modifySelection()
    {
        Runnable task = new Runnable() {
            public void run() {
 
                activeDocument = (new Automation(word.getWordDispatch()))
                     .getProperty("ActiveDocument").getPdispVal();
                
             
                IDispatch application = getProperty(activeDocument,"Application");
                
                selection = getProperty(application,"Selection");
                // The refreshed selection is kept in the field, so moveDownSelection later acts on
                // it.
                new Automation(selection).invoke("TypeText", new Variant[]{new Variant("\n")});
  
            }
        };
        
        try {
            OleMessageLoop.getInstance().doInvokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

}
