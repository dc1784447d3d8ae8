/*
 * Wraps one published model description file and serves it to remote clients. The constructor runs
 * the executable named by ESI_MDOL_EXE with -X on the file and parses the XML it prints through
 * XmlParameterParser into name, version, file lists and parameters, from which a ModelData is
 * built. getProcess registers a ClientComm for each caller and, under a lock, creates one
 * IsightProcess that later callers share until shutdown or closeAllClientComms drops it. File
 * transfer methods check requested names against the read-write and read-only lists and resolve
 * them against getScratchDir. Status, users and active comms are transient, and changes to them
 * notify the registered ChangeListeners.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.common.IsightProperties;
import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.Exceptions;
import com.elranex.isight.interfaces.Model;
import com.elranex.isight.interfaces.ModelData;
import com.elranex.isight.interfaces.NoLicenseRuntimeException;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.interfaces.PublisherRuntimeException;
import com.elranex.isight.interfaces.UserInfo;
import com.elranex.isight.interfaces.messages.AbstractProcessClientMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.manager.DataModelManager;
import com.elranex.isight.parameters.concrete.AbstractParameter;
import com.elranex.isight.util.CommandRunner;
import com.elranex.isight.util.XmlParameterParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Description: IsightModel - a published model, usable directly by the GUI.</p>
 */

public class IsightModel
        implements
        Model,
        Cloneable,
        Serializable
{
    private static final long serialVersionUID = 1;

    // persistent private state of model
    private File descfile = null;
    /**
     * Keeps the path given to the constructor, while descfile is moved into the scratch directory
     * by setScratchDir; getScratchDir, store and getProcess read this one.
     */
    private File originalDescfile = null;
    private String name = null;
    private String version = null;
    private String description = null;
    /**
     * These lists are replaced wholesale by the parser's vectors during construction;
     * readWriteFiles and readOnlyFiles also act as the name lists that file uploads and downloads
     * are checked against.
     */
    private Vector customizationFiles = new Vector();
    private Vector readWriteFiles = new Vector();
    private Vector readOnlyFiles= new Vector();
    private Vector editable= new Vector();
    private Vector postedNonFinalRuns = new Vector();
    private Vector historyDatabases= new Vector();
    private Vector parameters = new Vector();
    private ModelData modelData = null;
    /**
     * Holds the parser's raw XML text, returned as a string by getModelRawData and copied into a
     * new buffer by clone.
     */
    private StringBuffer rawXmlData = new StringBuffer();
    /**
     * getProcess sets this to 1 before creating a process, so a value from setGuiMode does not
     * reach the IsightProcess constructor.
     */
    private int guiMode = 0;
    /**
     * With type 5, several clients may join a process that is still starting; with any other type,
     * getProcess refuses unless status is 7.
     */
    private int publicationType = 4;
    /**
     * Passed to IsightProcess on creation; setLingerTime keeps it at zero or above.
     */
    private int lingerTime = 0;
    /**
     * When true, the working directory is scratchDir; when false, it is the directory holding the
     * original description file.
     */
    private boolean autoCopyDir = false;
    private String scratchDir = "";
    private File accessControlFile = null;
    private boolean preserve = false;
    /**
     * Shared counter: each construction and each clone takes the next value, so the first model
     * created gets instance 1 and its first clone gets 2.
     */
    private static int nextInstance = 0;
    private int instance = ++nextInstance;

    // client managed state
    private transient DataModelManager dataModelMgr = null;

    /* Shared reference to the isight process, used by all threads associated with
     * svr layer requests we support */
    private transient IsightProcess isightProcess = null;

    /* user list */
    private transient Vector userList = new Vector();

    // active communication instances with clients
    private transient Vector activeComms = new Vector();

    // management support
    private transient int status = 7;
    /**
     * Replaced on every setStatus call; the one-argument setStatus resets it to null.
     */
    private transient String executionUser = null;   // user associated with the current status
    /**
     * Receives a ChangeEvent from addClient, removeClient, closeAllClientComms and setStatus.
     */
    private transient Vector changeListeners = new Vector();

    // synchronization support
    private transient Boolean processSynchronizingObject = new Boolean(false);


    /**
     * <p>keep the arguments so we can restore them when cloned</p>
     */
    private transient Vector saveArgs = new Vector();

    String getExecutionUser()
    {
        return executionUser;
    }

    int getInstance()
    {
        return instance;
    }

    /**
     * Sums pending messages over a copy of activeComms, so a comm added or removed during the loop
     * cannot disturb the iteration.
     */
    int getNumCommMsgs()
    {
        int count = 0;
        ClientComm comm = null;
        Vector ac = (Vector)activeComms.clone();
        for (int i = 0; i < ac.size(); i ++)
        {
            comm = (ClientComm)ac.elementAt(i);
            count += comm.getNumMsgs();
        }
        return count;
    }

    /**
     * Stores a copy of the vector, which is later passed to the IsightProcess constructor and
     * copied again into clones, so later edits to the caller's vector have no effect.
     */
    public void setIsightArgs(Vector args )
    {
        saveArgs = (Vector)args.clone();
    }

    public IsightModel(DataModelManager dataModelManager, File descriptionFile)
            throws ModelNotPublishedException
    {
        // A bare name such as "model.desc" has no parent, so it is made absolute; later code calls
        // getParentFile on originalDescfile to find the working directory and would otherwise get
        // null.
        File pdescfile = descriptionFile;
        if (descriptionFile.getParentFile() == null)
        {
            pdescfile = descriptionFile.getAbsoluteFile();
        }
        dataModelMgr = dataModelManager;

        int uc = 60;
        String p =
                System.getProperty("publisher.checkClientInterval");
        if (p != null)
        {
            try
            {
                Integer.parseInt(p);
            }
            catch (Exception e)
            {
            }
        }

        // Checked after the interval property is read, so a null manager still fails here before
        // any field is set or the file is examined.
        if (dataModelMgr == null)
        {
            throw new PublisherRuntimeException("can not create IsightModel " +
                    "object with null dataModelMgr");
        }
        descfile = pdescfile;
        originalDescfile = pdescfile;
        // Status 7 reads "Not in use" in statusMsgToString; no listeners are registered yet, so
        // the event reaches nobody.
        setStatus(7);

        // A missing file fails before the external command is run.
        if (!pdescfile.exists())
        {
            throw  new ModelNotPublishedException(pdescfile.getAbsolutePath());
        }
        try
        {
            // getInputStream returns null when the command prints nothing, and
            // initializePropertiesFromStream rejects a null stream.
            InputStream str = getInputStream(pdescfile);
            initializePropertiesFromStream(str);
        }
        catch (PublisherRuntimeException pre)
        {
            throw pre;
        }
        catch (IOException e)
        {
            throw new PublisherRuntimeException("IOException encountered processing publishing information data stream");
        }
        catch (java.lang.RuntimeException re)
        {
            throw re;
        }

        // Overwrites the parser's name with the file path, so getName, logging and ModelData all
        // use the path.
        name = pdescfile.toString();
        // publicationType still holds its initial 4 here, so the flag passed is false; a later
        // setPublicationType does not change this ModelData.
        modelData = new ModelData(name,
                version,
                description,
                (publicationType == 5),
                customizationFiles,
                parameters,
                editable,
                false);
    }

    public void shutdown()
    {
        shutdown("application initiated shutdown");
    }

    /**
     * Clears the field before calling shutdownKill so that a getProcess arriving meanwhile builds
     * a new process instead of returning the one being killed; with no process, only the client
     * comms are closed.
     */
    public void shutdown(String reason)
    {
        IsightProcess tempProcess = null;
        /* set the process to null so that requests for getprocess result in the creation of a new one */
        if (isightProcess != null)
        {
            tempProcess = isightProcess;
            isightProcess = null;
            tempProcess.shutdownKill(reason);
        }
        else
        {
            closeAllClientComms();
        }

    }

    // client API methods
    public String getModelRawData()
            throws RemoteException
    {
        return rawXmlData.toString();
    }

    public ModelData getModelData()
            throws RemoteException
    {
        return modelData;
    }

    public void logAccountingEvent(UserInfo userInfo, String message)
    {

        if (userInfo == null)
        {
            return;
        }

        // A null, empty or whitespace-only message is replaced by the fixed default text.
        if (message == null || message.trim().length() == 0)
        {
            message = "logged unknown accounting event for";
        }

        Date dateTime = new Date();
        // The line is built from host address, user text, message, model name, version and the
        // current local time.
        String m =
                userInfo.getHostAddress() +
                " " +
                userInfo.toString() +
                " " +
                message +
                " model" +
                " '" + getName() + "'" +
                " version " +
                getVersion() +
                " on " +
                dateTime.toString() +
                "\n";
    }

    /**
     * getProcess replaces both buffers with empty ones each time it creates a process, so these
     * return only text gathered since the latest process was created.
     */
    public String getStdOut()
    {
        return isightProcessStdOut.toString();
    }

    public String getStdErr()
    {
        return isightProcessStdErr.toString();
    }

    /**
     * Returns the shared IsightProcess, creating and starting it on first use; the caller's comm
     * stays registered on success and is removed on any failure.
     */
    public com.elranex.isight.interfaces.Process getProcess(UserInfo userInfo,
                              ProcessClientListener client, Object processData)
            throws
            RemoteException
    {
        Date stime = new Date();
        // The comm is built before the status checks; when the model is refused below, it is never
        // registered.
        ClientComm comm = new ClientComm(this, client, userInfo);
        if (publicationType == 5)
        {
            // For type 5, status 8 or 9 ("Starting..." or "Initializing...") only sends a blocking
            // advisory to this client; the call continues and joins the same process.
            if  ( ( getStatus() == 9 ) ||
                    ( getStatus() == 8 ) )
            {
                /* if the application is in process of starting, send
                * an advisory message to the user in case the startup
                * is extended
                */
                comm.send(new ProcessClientLogMessage("process already in process of starting, waiting for it to complete ..."),true);
            }
        }
        else
        {
            // For other types, any status except 7 ("Not in use") rejects the call, giving one
            // client per process.
            if  (getStatus() != 7 )
            {
                throw new RemoteException("model already in use");
            }
        }

        // if the process is not yet active, it is possible that more than one
        // thread may be contending here for control
        addClient(userInfo,comm);
        // Serializes creation so concurrent callers cannot build two processes; clone gives each
        // copy its own lock object, so original and copy do not block each other.
        synchronized(processSynchronizingObject)
        {
            try
            {
                // disallow another call until the process is complete to avoid
                // inadvertently creating multiple process for the same model
                if  (isightProcess == null )
                {
                    // Listeners see "Starting..." before the process object is built.
                    setStatus(8);

                    guiMode = 1;
                    // Fresh buffers per process, so getStdOut and getStdErr do not mix output from
                    // an earlier process.
                    isightProcessStdErr = new ByteArrayOutputStream(1000);
                    isightProcessStdOut = new ByteArrayOutputStream(1000);
                    // The working directory argument matches getScratchDir: scratchDir when
                    // autoCopyDir is set, otherwise the parent of the absolute original
                    // description file.
                    isightProcess = new IsightProcess(dataModelMgr, processData, this, guiMode,
                            publicationType, lingerTime,
                            autoCopyDir, preserve, ((autoCopyDir)?scratchDir:originalDescfile.getAbsoluteFile().getParentFile().getPath()), readWriteFiles, readOnlyFiles, editable, postedNonFinalRuns, historyDatabases,
                            saveArgs);
                    Log.logDebug(7, "created IsightProcess object");
                    // The field is assigned before starting, so a caller blocked on the lock sees
                    // a non-null process once it enters.
                    isightProcess.startNow();
                }
                else
                {
                    Log.logDebug(7, "returning shared IsightProcess object");
                }
            }
            catch (RemoteException r)
            {
                // Only RemoteException failures are broadcast to every registered client, this one
                // included, before the comm is removed.
                sendToClients(new ProcessClientLogMessage(r.toString()), true);
                removeClient(userInfo,comm);
                Log.logError("IsightModel.getProcess: exception " + r);
                throw r;
            }
            catch (RuntimeException ne)
            {
                removeClient(userInfo,comm);
                Log.logError("IsightModel.getProcess: exception " + ne);
                throw ne;
            }
            catch (Exception e)
            {
                removeClient(userInfo,comm);
                Log.logError("IsightModel.getProcess: exception " + e);
                // Checked exceptions other than RemoteException are wrapped using only their
                // string form.
                throw new RemoteException(e.toString() );
            }

        }
        return isightProcess;
    }

    /**
     * The name must equal a readWriteFiles entry exactly (String.equals, case-sensitive);
     * otherwise the call does nothing and logs nothing.
     */
    public void sendFileContents(ProcessClientListener c, String name, String contents)
    // send (upload) the contents of a file
    {
        boolean permitted = false;
        for (int i = 0; (permitted == false) && (i < readWriteFiles.size()); i++)
        {
            if ( ( (String)readWriteFiles.elementAt(i)).equals(name) )
            {
                permitted = true;
                break;
            }
        }

        if ( permitted)
        {
            Log.logDebug(7, "file upload of " + name);
            // The name is resolved against the current scratch directory and any existing file
            // there is overwritten; text is written with the platform default encoding.
            File fc = new File(getScratchDir(), name);
            try
            {
                // A file that cannot be opened raises FileNotFoundException here, which is handled
                // by the IOException catch below.
                FileOutputStream fcOut = new FileOutputStream(fc);
                if (fcOut != null)
                {
                    OutputStreamWriter writer = new OutputStreamWriter(fcOut);
                    if (writer != null)
                    {

                        BufferedWriter bWriter = new BufferedWriter(writer);
                        if (bWriter != null)
                        {
                            bWriter.write(contents);
                            bWriter.close();
                        }
                    }
                }
                else
                {
                    Log.logError("file open: " + fc.getAbsolutePath()
                            + " could not be opened");
                }
            }
            catch (IOException e)
            {
                Log.logError("error writing file contents " + name, e);
            }
        }
    }

    /**
     * Downloads are allowed for names in readOnlyFiles and, failing that, readWriteFiles; the
     * content is read here and delivered to the client on a separate thread.
     */
    public void requestFileContents(final ProcessClientListener client, final String localname,
                                    final String remotefilename)
    // request download of the contents of a file
    {
        boolean permitted = false;
        for (int i = 0; (permitted == false) && (i < readOnlyFiles.size()); i++)
        {
            if ( ( (String)readOnlyFiles.elementAt(i)).equals(localname) )
            {
                permitted = true;
                break;
            }
        }

        if ((permitted == false))
        {
            // The read-write list is searched only when the read-only list has no match.
            for (int i = 0; (permitted == false) && (i < readWriteFiles.size()); i++)
            {
                if ( ( (String)readWriteFiles.elementAt(i)).equals(localname) )
                {
                    permitted = true;
                    break;
                }
            }
        }

        if (permitted)
        {
            Log.logDebug(7, "file download of " + localname);
            File fc = new File(getScratchDir(), localname);
            String contents = "";
            try
            {
                FileInputStream fcIn = new FileInputStream(fc);
                if (fcIn != null)
                {
                    InputStreamReader reader = new InputStreamReader(fcIn);
                    if (reader != null)
                    {

                        BufferedReader bReader = new BufferedReader(reader);
                        if (bReader != null)
                        {
                            String line = null;
                            StringBuffer buffer = new StringBuffer();

                            // readLine strips each terminator and a newline is appended, so
                            // "a\r\nb" arrives as "a\nb\n": line endings become "\n" and a final
                            // line always ends with one.
                            while ( (line = bReader.readLine()) != null)
                            {
                                // readline drops newline char so add it back in
                                buffer.append(line).append("\n");
                            }
                            bReader.close();
                            // contents is assigned only after the whole file is read, so on an
                            // IOException the client still receives the empty string.
                            contents = buffer.toString();
                        }
                    }

                }
                else
                {
                    Log.logError("file open: " + fc.getAbsolutePath()
                            + " could not be opened");
                    return;
                }
            }
            catch (IOException e)
            {
                Log.logError("error reading file contents " + localname, e);
            }
            // The anonymous thread class can only capture a final variable, hence this copy.
            final String finalContents = contents;
            // The callback runs on its own thread so the caller does not wait for the remote
            // client; a RemoteException there is only logged.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        client.receiveFileContents(remotefilename, finalContents);
                    }
                    catch (RemoteException e)
                    {
                        Log.logError("error send file contents " + localname, e);
                    }
                }
            }.start();
        }
    }

    /**
     * Same name check as sendFileContents against readWriteFiles; the bytes are written unchanged
     * into the scratch directory, replacing any existing file.
     */
    public void sendBinaryFileContents(ProcessClientListener c, String name, byte[] contents)
    // send (upload) the binary contents of a file
    {
        boolean permitted = false;
        for (int i = 0; (permitted == false) && (i < readWriteFiles.size()); i++)
        {
            if ( ( (String)readWriteFiles.elementAt(i)).equals(name) )
            {
                permitted = true;
                break;
            }
        }

        if ( permitted)
        {
            Log.logDebug(7, "binary file upload of " + name);
            File fc = new File(getScratchDir(), name);
            try
            {
                FileOutputStream fcOut = new FileOutputStream(fc);
                if (fcOut != null)
                {
                    fcOut.write(contents);
                    fcOut.close();
                }
                else
                {
                    Log.logError("file open: " + fc.getAbsolutePath()
                            + " could not be opened");
                }
            }
            catch (IOException e)
            {
                Log.logError("error writing binary file contents " + name, e);
            }
        }
    }


    /**
     * Same two-list name check as requestFileContents; on a read error an empty byte array is
     * still sent to the client.
     */
    public void requestBinaryFileContents(final ProcessClientListener client, final String localname,
                                          final String remotefilename)
    // request download of the binary contents of a file
    {
        boolean permitted = false;
        for (int i = 0; (permitted == false) && (i < readOnlyFiles.size()); i++)
        {
            if ( ( (String)readOnlyFiles.elementAt(i)).equals(localname) )
            {
                permitted = true;
                break;
            }
        }
        if (permitted == false)
        {
            for (int i = 0; (permitted == false) && (i < readWriteFiles.size()); i++)
            {
                if ( ( (String)readWriteFiles.elementAt(i)).equals(localname) )
                {
                    permitted = true;
                    break;
                }
            }
        }

        if (permitted)
        {

            Log.logDebug(7, "binary file download of " + localname);
            File fc = new File(getScratchDir(), localname);
            byte[] contents = new byte[0];
            try
            {
                FileInputStream fcIn = new FileInputStream(fc);
                if (fcIn != null)
                {
                    contents = getByteContentsOfFile(fcIn);
                }
                else
                {
                    Log.logError("file open: " + fc.getAbsolutePath()
                            + " could not be opened");
                    return;
                }
            }
            catch (IOException e)
            {
                Log.logError("error reading file contents " + localname, e);
            }
            final byte[] finalContents = contents;
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        client.receiveBinaryFileContents(remotefilename, finalContents);
                    }
                    catch (RemoteException e)
                    {
                        Log.logError("error send file contents " + localname, e);
                    }
                }
            }.start();
        }
    }

//load a byte array with the contents of the file
    private byte[] getByteContentsOfFile(InputStream is) throws IOException
    {
        byte[] result = null;
        int numberRead = 0;
        // Reads in 64 KiB chunks and copies each into its own array because buf is reused; for a
        // 100000-byte file read in full chunks, the pieces are 65536 and 34464 bytes and the
        // result holds 100000.
        byte[] buf = new byte[65536];
        int start = 0;
        int totalBytesRead = 0;
        ArrayList numbers = new ArrayList();

        while ((numberRead = is.read(buf)) > 0)
        {
            byte[] newElem = new byte[numberRead];
            System.arraycopy(buf, 0, newElem, 0, numberRead);
            numbers.add(newElem);
            start += numberRead;
            totalBytesRead += numberRead;
        }
        // The stream is closed here on success; read returns -1 at end of file, which ends the
        // loop.
        is.close();

        result = new byte[totalBytesRead];

        start = 0;
        // Concatenates the pieces in read order, advancing start by each piece's length.
        for (int i = 0; i < numbers.size(); i++)
        {
            byte[] element = (byte[])numbers.get(i);
            System.arraycopy(element, 0, result, start, element.length);
            start += element.length;
        }

        return result;
    }

    /**
     * Removes the first comm whose client equals the given one; the break stops the enumeration
     * right after removeClient changes activeComms.
     */
    void removeCommForClient(ProcessClientListener client)
    {
        for (Enumeration e = activeComms.elements(); e.hasMoreElements();)
        {
            ClientComm comm = (ClientComm)e.nextElement();
            if (comm.getClient().equals(client))
            {
                removeClient(comm.getUserInfo(), comm);
                break;
            }
        }
    }

    /**
     * Returns the user of the first comm whose client matches, or null when none matches.
     */
    UserInfo getUserInfo(ProcessClientListener client)
    {
        UserInfo userInfo = null;
        for (Enumeration e = activeComms.elements(); e.hasMoreElements();)
        {
            ClientComm comm = (ClientComm)e.nextElement();
            if (comm.getClient().equals(client))
            {
                userInfo = comm.getUserInfo();
                break;
            }
        }
        return userInfo;
    }

    /**
     * The user is always appended, so one user may appear several times, while a comm is added at
     * most once.
     */
    void addClient(UserInfo userInfo, ClientComm comm)
    {
        userList.add(userInfo);
        if (activeComms.contains(comm) == false)
        {
            activeComms.add(comm);
        }
        fireChangeEvent(new ChangeEvent(this));
    }

    /**
     * Vector.remove drops only the first equal user, so one duplicate entry goes per call;
     * disconnect and dispose happen only when the comm was active and a process exists.
     */
    void removeClient(UserInfo userInfo, ClientComm comm)
    {
        boolean remove = false;

        if (userList.contains(userInfo))
        {
            userList.remove(userInfo);
        }
        if (activeComms.contains(comm))
        {
            remove = true;
            activeComms.remove(comm);
        }
        if (remove == true && isightProcess != null)
        {
            try
            {
                ProcessClientListener client = comm.getClient();
                isightProcess.disconnect(client);
                comm.dispose();
            }
            catch (RemoteException e)
            {
                // A failing disconnect is logged at debug level and skips comm.dispose, but the
                // listeners are still notified below.
                Log.logDebug(5, "disconnect threw exception", e);
            }
         }
        fireChangeEvent(new ChangeEvent(this));
    }

    /**
     * Counts comms, not users, so duplicate user entries do not change this number.
     */
    int getNumClients()
    {
        int count = 0;
        return activeComms.size();
    }

    void sendToClients(AbstractProcessClientMessage m)
    {
        sendToClients(m, false);
    }

    /**
     * Sends to a copy of activeComms so a comm removed during sending does not disturb the loop;
     * blocking is passed through to each comm.
     */
    void sendToClients(AbstractProcessClientMessage m, boolean blocking)
    {
        ClientComm comm = null;
        Object nothing = null;
        Vector ac = (Vector) activeComms.clone();
        for (int i = 0; i < ac.size(); i ++)
        {
            comm = (ClientComm)ac.elementAt(i);
            comm.send(m, blocking);
        }
    }

    /**
     * Drops the process reference without shutting it down; shutdown has already taken and killed
     * the process before calling this path.
     */
    void closeAllClientComms()
    {
        userList.clear();
        isightProcess = null;
        ClientComm comm = null;

        Object m = null;
        // The copy keeps the comms to interrupt, while clearing activeComms first stops
        // sendToClients from reaching them.
        Vector ac = (Vector) activeComms.clone();

        // clear to prevent incoming messages from being transmitted
        activeComms.clear();

        for (int i = 0; i < ac.size(); i ++)
        {
            // Each interrupt has its own try, so one failing comm does not stop the rest from
            // being interrupted.
            try
            {
                comm = null;
                comm = (ClientComm)ac.elementAt(i);
                comm.interrupt();
            }
            catch (Exception ex)
            {
                if (comm != null)
                {
                    Log.logError("close: exception with client " + comm.getUserInfo().toString());
                }
                else
                {
                    Log.logError("close: exception with client ");
                }
            }
        }
        fireChangeEvent(new ChangeEvent(this));
    }

    /**
     * Start at 1000 bytes and grow as needed; replaced on each process creation and by clone.
     */
    transient ByteArrayOutputStream isightProcessStdErr = new ByteArrayOutputStream(1000);
    transient ByteArrayOutputStream isightProcessStdOut = new ByteArrayOutputStream(1000);

    /**
     * super.clone copies every field shallowly, including dataModelMgr and preserve; the
     * persistent fields are then given their own copies and all client state is reset, so the copy
     * starts with status 7 and no process.
     */
    public Object clone()
            throws CloneNotSupportedException
    {
        IsightModel model = (IsightModel)super.clone();
        model.descfile = new File(descfile.getPath());
        model.originalDescfile = new File(originalDescfile.getPath());
        model.name = new String(name);
        model.version = new String(version);
        model.description = new String(description);
        model.customizationFiles= (Vector)customizationFiles.clone();
        model.readWriteFiles = (Vector)readWriteFiles.clone();
        model.readOnlyFiles= (Vector)readOnlyFiles.clone();
        model.editable= (Vector)editable.clone();
        model.postedNonFinalRuns = (Vector)postedNonFinalRuns.clone();
        model.historyDatabases= (Vector)historyDatabases.clone();
        model.parameters = (Vector)parameters.clone();
        model.modelData = (ModelData)modelData.clone();
        model.rawXmlData = new StringBuffer(rawXmlData.toString());
        model.guiMode = guiMode;
        model.publicationType = publicationType;
        model.lingerTime = lingerTime;
        model.autoCopyDir = autoCopyDir;
        model.scratchDir = new String(scratchDir);
        // A null accessControlFile is already null in the copy from super.clone.
        if (accessControlFile != null)
        {
            model.accessControlFile = new File(accessControlFile.getPath());
        }
        // The copy takes the next value of the shared counter, so it never has the same instance
        // number as its original.
        model.instance = ++nextInstance;

        // client managed state
        model.isightProcess = null;
        model.isightProcessStdErr = new ByteArrayOutputStream(1000);
        model.isightProcessStdOut = new ByteArrayOutputStream(1000);
        model.userList = new Vector();
        model.activeComms = new Vector();
        model.status = 7;
        model.executionUser = null;
        model.changeListeners = new Vector();

        // Saved arguments are carried over so a process started from the copy receives the same
        // arguments.
        model.saveArgs = (Vector)saveArgs.clone();
        model.processSynchronizingObject = new Boolean(false);

        return (model);
    }

    String getName()
    {
        return name;
    }

    String getVersion()
    {
        return version;
    }

    String getDescription()
    {
        return description;
    }

    /**
     * Parameters with mode 10 are listed under INPUTS and mode 11 under OUTPUTS; any other mode is
     * listed under OUTPUTS as its name followed by "unknown mode".
     */
    String getSignature()
    {
        String notAvailable = "-TBD-";
        StringBuffer inputs = new StringBuffer("\t\tINPUTS\n");
        StringBuffer outputs = new StringBuffer("\t\tOUTPUTS\n");
        for (Enumeration e = parameters.elements(); e.hasMoreElements(); )
        {
            AbstractParameter p = (AbstractParameter)e.nextElement();
            if (p.getMode() == 10)
            {
                inputs.append("\t\t\t" + p.toString() + "\n");
            }
            else if (p.getMode() == 11)
            {
                outputs.append("\t\t\t" + p.toString() + "\n");
            }
            else
            {
                outputs.append("\t\t\t")
                        .append(p.getName())
                        .append("\t")
                        .append("unknown mode")
                        .append("\n")
                        ;
            }
        }
        String parms = "\n" + inputs.toString() + outputs.toString();

        // The vectors appear in Vector.toString form, for example "[a.txt, b.txt]".
        String signature =
                getClass().getName() + "\n" +
                "\t" + "Name: " + getName() + "\n" +
                "\t" + "Version: " + getVersion() + "\n" +
                "\t" + "Description: " + getDescription() + "\n" +
                "\t" + "Parameters: " + parms + "\n" +
                "\t" + "CustomizationFiles: " + customizationFiles + "\n" +
                "\t" + "ReadWriteFiles: " +  readWriteFiles + "\n" +
                "\t" + "ReadOnlyFiles: " +  readOnlyFiles + "\n" +
                "\t" + "Editable: " +  editable + "\n" +
                "\t" + "PostedNonFinalRuns: " + postedNonFinalRuns + "\n" +
                "\t" + "HistoryDatabases: " + historyDatabases + "\n" +
                "End\n"
                ;
        return signature;
    }


    String getOriginalDescriptionFileName()
    {
        return originalDescfile.getAbsolutePath();
    }

    String getDescriptionFileName()
    {
        return descfile.getAbsolutePath();
    }

    File getDescFile()
    {
        return descfile;
    }

    File getOriginalDescFile()
    {
        return originalDescfile;
    }

    /**
     * Negative values are clamped, so -5 becomes 0.
     */
    void setLingerTime(int t)
    {
        if (t < 0)
        {
            t = 0;
        }
        lingerTime = t;
    }

    boolean getAutoCopyDir()
    {
        return autoCopyDir;
    }

    void setAutoCopyDir(boolean copyDir)
    {
        autoCopyDir = copyDir;
    }


    public boolean getPreserve()
    {
        return this.preserve;
    }

    public void setPreserve( boolean preserveDirSetting )
    {
        this.preserve = preserveDirSetting;
    }

    /**
     * With autoCopyDir set this returns scratchDir as stored, which is "" until setScratchDir is
     * called.
     */
    public String getScratchDir()
    {
        if (autoCopyDir)
        {
            return scratchDir;
        }
        else
        {
            return originalDescfile.getAbsoluteFile().getParentFile().getPath();
        }
    }

    /**
     * Only the last path component is cleaned; descfile then points at the same file name inside
     * the new directory, while originalDescfile stays unchanged.
     */
    public void setScratchDir(String newScratchDirString)
    {
        scratchDir = removeSpaces(newScratchDirString);
        String name = descfile.getName();
        descfile = new File(scratchDir, name);
    }

    /**
     * Replaces each Unicode space separator in the last component with '_', keeping the parent
     * path; "/tmp/my run" becomes "/tmp/my_run". Tabs are not space separators under
     * Character.isSpaceChar and are kept.
     */
    private String removeSpaces(String scratchDir)
    {
        StringBuffer buffer = new StringBuffer();
        File file = new File(scratchDir);
        // A path whose absolute form has no parent, such as a filesystem root, is re-based under
        // "." so the parent lookup below is not null.
        if (file.getAbsoluteFile().getParentFile() == null)
        {
            // turn '.' into current directory
            file = new java.io.File(".", scratchDir);
        }
        buffer.append(file.getAbsoluteFile().getParentFile().getPath());
        buffer.append(File.separator);
        String fileName = file.getName();
        char[] chars = fileName.toCharArray();

        for (int c = 0; c < chars.length; c++)
        {
            if (!Character.isSpaceChar(chars[c]))
            {
                buffer.append(chars[c]);
            }
            else
            {
                buffer.append('_');
            }
        }

        return buffer.toString();
    }

    void setAccessControlFile(File accessFile)
    {
        accessControlFile = accessFile;
    }

    /**
     * Accepts only 0, 1 or 2; anything else throws NetAPIInvalidParameterException and leaves
     * guiMode unchanged.
     */
    void setGuiMode(int mode)
    {
        switch (mode)
        {
            case 0:
            case 1:
            case 2:
                guiMode = mode;
                break;
            default:
                throw new Exceptions.NetAPIInvalidParameterException(this.getClass().getName() +
                ": setGuiMode invalid parameter mode <" + mode + ">");
        }
    }

    /**
     * Accepts only 4 or 5; anything else throws and leaves publicationType unchanged.
     */
    void setPublicationType(int type)
    {
        switch (type)
        {
            case 4:
            case 5:
                publicationType = type;
                break;
            default:
        throw new Exceptions.NetAPIInvalidParameterException(this.getClass().getName() +
                ": setPublicationType invalid parameter type <" + type + ">");
        }
    }

    int getPublicationType()
    {
        return publicationType;
    }


    /**
     * Maps statuses 7 to 12, in order, onto the six labels; any other status keeps index 0 and
     * reads "Not in use".
     */
    String statusMsgToString(int status)
    {
        String[] uiStrings =
        {
            "Not in use",
            "Starting...",
            "Initializing...",
            "Idle",
            "Busy...",
            "Shutting Down..."
        };

        int uiStringID = 0;

        switch (status)
        {
            case 7:
                uiStringID = 0;
                break;
            case 8:
                uiStringID = 1;
                break;
            case 9:
                uiStringID = 2;
                break;
            case 10:
                uiStringID = 3;
                break;
            case 11:
                uiStringID = 4;
                break;
            case 12:
                uiStringID = 5;
                break;
        }

        return uiStrings[uiStringID];
    }

    int getStatus()
    {
        return status;
    }

    String getStatusAsString()
    {
        return statusMsgToString(getStatus());
    }

    void setStatus(int status)
    {
        setStatus(status, null);
    }

    /**
     * Only status 10 ("Idle") counts as not busy; every other status, including 7 ("Not in use"),
     * returns true.
     */
    boolean isBusy()
    {
        boolean busy = true;

        if (getStatus()  == 10)
        {
            busy = false;
        }
        return busy;
    }

    /**
     * Status 7 clears the user list but leaves activeComms in place; listeners are notified on
     * every call, even when the status is unchanged.
     */
    void setStatus(int status, String executionUser)
    {
        this.status = status;
        if (this.status == 7)
        {
            userList.clear();
        }
        this.executionUser = executionUser;
        fireChangeEvent(new ChangeEvent(this));
    }

    int getNumUsers()
    {
        return userList.size();
    }

    /**
     * Builds one entry per userList element from userAddress, keeping duplicates in insertion
     * order.
     */
    String[] getUserList()
    {
        String[] users = null;
        UserInfo userInfo = null;
        users = new String[userList.size()];
        for (int i = 0; i < userList.size(); i ++)
        {
            userInfo = (UserInfo)userList.elementAt(i);
            users[i] = userInfo.userAddress();
        }
        return users;
    }

    /**
     * Runs the description tool on the file and returns its standard output as a stream, or null
     * when nothing was printed.
     */
    private InputStream getInputStream(File file)
    {
        Vector cmdVector = new Vector();
        CommandRunner runner = new CommandRunner();

        ByteArrayInputStream bais = null;
        StringBuffer commandOut = new StringBuffer(10240);
        StringBuffer commandErr = new StringBuffer(1024);

        String esi_exe = IsightProperties.getIsightEnv("ESI_MDOL_EXE");
        if (esi_exe == null)
        {
            throw new RuntimeException("IsightModel.getInputStream() Can't find property for ESI_MDOL_EXE");
        }
        // On Windows the tool is launched through conspawn.exe; elsewhere it is run directly.
        if (IsightProperties.isWindows())
        {
            cmdVector.add("conspawn.exe"); /* explicit since no conspawn on unix */
            cmdVector.add(esi_exe);
        }
        else
        {
            cmdVector.add(esi_exe);
        }
        cmdVector.add("-X");
        // Only the bare file name is passed, which works because the command runs in the file's
        // own directory below.
        cmdVector.add(file.getName());

        try
        {
            String emptyArray = null;
            String[] cmdArray = new String[cmdVector.size()];
            for (int i = 0; i < cmdVector.size(); i ++)
            {
                cmdArray[i] = (String)cmdVector.elementAt(i);
            }
            String runDir = file.getAbsoluteFile().getParent();

            int retCode = CommandRunner.runSystemCommand(cmdArray, emptyArray, commandOut, commandErr,
                    IsightProperties.getIsightEnv(), runDir);
            // Exit 0 with empty stderr passes; exit 77, or stderr containing
            // "Warning-LicenseCheckout", becomes NoLicenseRuntimeException even with exit 0; any
            // other nonzero exit or stderr text, such as exit 3, becomes PublisherRuntimeException
            // carrying exit code, stdout and stderr.
            if ( ((retCode != 0) || (commandErr.toString().length() != 0)) &&
                 ((retCode != 77) && !((new String("")+commandErr).indexOf("Warning-LicenseCheckout") >= 0)) )
            {
                throw new PublisherRuntimeException("Error parsing description file " + file + "\n" +
                        "ExitCode: " + retCode + "\n" +
                        "StdOut: " + commandOut.toString() + "\n" +
                        "StdErr: " + commandErr.toString() + "\n"
                );
            }
            else if ((retCode == 77) || (new String("")+commandErr).indexOf("Warning-LicenseCheckout") >= 0)
            {
                throw new NoLicenseRuntimeException("No isight or isightjava licenses available; Unable to start isight.");
            }
        }
        catch (IOException ie)
        {
            throw new PublisherRuntimeException("Error retrieving publisher information from "
                    + file + "\n" +
                    "StdOut: " + commandOut.toString() + "\n" +
                    "StdErr: " + commandErr.toString() + "\n" +
                    ie
            );
        }
        catch (InterruptedException re)
        {
            throw new PublisherRuntimeException("Error retrieving publisher information from "
                    + file + "\n" +
                    "StdOut: " + commandOut.toString() + "\n" +
                    "StdErr: " + commandErr.toString() + "\n" +
                    re
            );
        }

        if (commandOut.toString().length() > 0)
        {
            // Converted with the platform default charset.
            bais = new ByteArrayInputStream(commandOut.toString().getBytes() );
        }
        return bais;
    }

    /**
     * A null stream (tool printed nothing) is rejected; otherwise every listed field is replaced
     * with the parser's result.
     */
    private void initializePropertiesFromStream( InputStream is )
            throws IOException
    {
        if ( is == null )
        {
            throw new ModelNotPublishedException("Description file stream is empty" );
        }
        XmlParameterParser p = new XmlParameterParser();
        p.parseMdolXml(is);
        name = p.getName();
        version = p.getVersion();
        description = p.getDescription();
        customizationFiles = p.getCustomizationFiles();
        readWriteFiles = p.getReadWriteFiles();
        readOnlyFiles = p.getReadOnlyFiles();
        editable = p.getEditable();
        postedNonFinalRuns = p.getPostedNonFinalRuns();
        historyDatabases  = p.getHistoryDatabases();
        parameters = p.getParameters();
        rawXmlData = p.getRawXmlData();
    }


    /**
     * Ignores a listener already registered, so each listener is notified at most once per event.
     */
    void addChangeListener(ChangeListener changeListener)
    {
        if ( changeListeners.contains(changeListener) == false )
        {
            changeListeners.add(changeListener);
        }
    }

    void removeChangeListener(ChangeListener changeListener)
    {
        if ( changeListeners.contains(changeListener) == true )
        {
            changeListeners.remove(changeListener);
        }
    }

    /**
     * Notifies a copy of the list, so a listener may add or remove listeners while being called;
     * an exception from a listener stops the remaining ones and reaches the caller of setStatus,
     * addClient or removeClient.
     */
    private final void fireChangeEvent(ChangeEvent event)
    {
        Vector v = (Vector)changeListeners.clone();
        for (int i = 0; i < v.size(); i++)
        {
            fireSingleChangeEvent ( (ChangeListener)v.elementAt(i), event);
        }
        v.clear();
        v = null;
    }

    private final void fireSingleChangeEvent(ChangeListener l, ChangeEvent e)
    {
        l.stateChanged(e);
    }




    /**
     * <p>write out the Model settings as a &lt;Model&gt; element</p>
     */


    public String store()
    {
        // Writes the original description path and raw field values; a null accessControlFile
        // appears as "null", and scratchDir is the stored field, not getScratchDir.
        StringBuffer result = new StringBuffer();
        result.append("<Model"
                + " desc=\"" + this.originalDescfile + "\" " );
        result.append("guiMode=\"" + this.guiMode + "\" ");
        result.append("publicationType=\"" + this.publicationType + "\" ");
        result.append("autoCopyDir=\"" + this.autoCopyDir + "\" ");
        result.append("scratchDir=\"" + this.scratchDir + "\" ");
        result.append("accessControlFile=\"" + this.accessControlFile + "\" ");
        result.append("preserve=\"" + this.preserve + "\" ");
        result.append("></Model>\n");
        return result.toString();
    }

}
