/*
 * Client-side adapter that carries each EDBWebServiceAdapter operation to a remote SOAP endpoint
 * through a single Apache Axis Call. The constructor builds the endpoint from the EDB URL and
 * attaches credentials. Each operation then converts its SDK arguments into web-service objects,
 * turns them into byte arrays with toByteArray_WS, and sends them through invokeWsCall under a
 * named operation. Replies come back either as byte arrays, which go through fromByteArray_WS and
 * extract to rebuild SDK types, or as plain String, Integer or Boolean values. Because every
 * operation shares the one Call object, invokeWsCall is synchronized, and any failure inside an
 * operation is rethrown as RemoteException with the original cause attached.
 */
package com.elranex.common.edb.system.sdk;

import static com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper.createWebServiceMetaDataCollection;
import static com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper.createWebServiceVFile;
import static com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper.extract;
import static com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper.fromByteArray_WS;
import static com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper.toByteArray_WS;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBCredentials;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.EDBWebServiceAdapter;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.sdk.webservice.WebServiceMatrixMetaData;
import com.elranex.common.edb.sdk.webservice.WebServiceMetaDataCollection;
import com.elranex.common.edb.sdk.webservice.WebServiceVFile;
import com.elranex.common.i18n.IString;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class EDBClientWebServiceAdapterImpl
	implements
		EDBWebServiceAdapter
{
    /**
     * Class handed to IString as the context of the localized connection-failure message built in
     * the constructor.
     */
    private final static transient Class CLASS
        = EDBClientWebServiceAdapterImpl.class;

	/**
	 * EDB instance given to the constructor; it becomes the owner of every VFileImpl this adapter
	 * builds from a reply.
	 */
	private EDB edb;
	private Service service;
	/**
	 * Single Axis Call reused by all operations; its operation name is replaced before each
	 * invocation, so it must only be used inside invokeWsCall.
	 */
	private Call call;

	public EDBClientWebServiceAdapterImpl(EDB edb0, URL edbURL) throws EDBException
	{
		try
		{
			edb = edb0;
			String scheme = "https".equalsIgnoreCase(edbURL.getProtocol()) ? "https" : "http";
			String url = scheme + "://" + edbURL.getAuthority() + edbURL.getPath();
			String urlPath = url + "/axis/services";

			service = new Service();
			call = (Call) service.createCall();

			call.setTargetEndpointAddress(new URL(urlPath));

			// Credentials are taken from the EDB object only when it also implements
			// EDBCredentials; otherwise a notice is printed and blank values are set instead.
			if(edb0 instanceof EDBCredentials)
			{
				EDBCredentials edbCred = (EDBCredentials)edb0;

				String userName = edbCred.getUserName();
				String password = edbCred.getPassword();

				call.setUsername(userName);
				call.setPassword(password);
			}
			else
			{
            	System.out.println("No credentials found in EDB object '"
                                + edb0.getClass().getName() + "'");
                call.setUsername("");
                call.setPassword("");
			}

		}
		catch (MalformedURLException e)
		{
			// A malformed endpoint URL and a failure to create the Axis call are both reported
			// with the same localized message and the original exception as cause.
			throw new EDBException(e, new IString(CLASS, 15639, "Unable to create EDB service connection."));
		}
		catch (ServiceException e)
		{
			throw new EDBException(e, new IString(CLASS, 15639, "Unable to create EDB service connection."));
		}
	}

	/**
	 * Synchronized because the shared Call is mutated here: without the lock, one thread could
	 * replace the operation name between another thread's setOperationName and invoke.
	 * clearOperation drops the previous operation's settings before the QName in namespace "EDB"
	 * is set, and the raw invoke result is returned for the caller to cast.
	 */
	public synchronized Object invokeWsCall(String operation, Object[] params) throws RemoteException
	{
		call.clearOperation();
		call.setOperationName(new QName("EDB", operation));
		return call.invoke(params);
	}

	@Override
	public MetaDataCollection getRootMetaData() throws RemoteException
	{
		try
		{
            // The no-argument root query sends null as the parameter array and casts the
            // byte-array reply straight into a metadata collection; any exception, including a
            // failed cast, surfaces as RemoteException.
            return extract(
                (WebServiceMetaDataCollection) fromByteArray_WS(
                    (byte[])invokeWsCall("getRootMetaData", null)));
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getRootMetaData error.", e);
		}
	}

	@Override
	public MetaDataCollection getMetaData(MetaDataCollection meta) throws RemoteException
	{
		try
		{
			// A null query is replaced by an empty MetaDataCollectionImpl so the serializer always
			// receives a collection.
			if(meta == null)
			{
				meta = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wmeta = createWebServiceMetaDataCollection(meta);

			byte[] req = toByteArray_WS(wmeta);

			Object resp = invokeWsCall("getMetaData", new Object[]{req});
	
			// Starts as an empty collection so that a null reply, or a reply that deserializes to
			// null, yields an empty result rather than null.
			MetaDataCollection retVal = new MetaDataCollectionImpl();

			// The request object is cleared so the later null check only reflects what came back
			// from the server.
			wmeta = null;
			if(resp != null)
			{
				wmeta = (WebServiceMetaDataCollection)fromByteArray_WS((byte[])resp);
			}
	
			//	without a response the empty default collection is returned
			if(wmeta == null)
			{
			}
			else
			{
				retVal = extract(wmeta);
			}
	
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getMetaData error.", e);
		}
	}



	@Override
	public MatrixMetaData getProjectMetaData(MetaDataCollection meta) throws RemoteException
    {
        try
        {
            // Same null-to-empty default as getMetaData, but the reply is cast without a null
            // check and the result is a single matrix metadata object.
            if(meta == null)
            {
                meta = new MetaDataCollectionImpl();
            }

            WebServiceMetaDataCollection wmeta = createWebServiceMetaDataCollection(meta);
            byte[] req = toByteArray_WS(wmeta);
            byte[] resp = (byte[])invokeWsCall("getProjectMetaData", new Object[]{req});
            WebServiceMatrixMetaData wmmd = (WebServiceMatrixMetaData)fromByteArray_WS(resp);    
            return extract(wmmd);
        }
        catch(Exception e)
        {
            throw new RemoteException("EDBClientWebServiceAdapterImpl.getProjectMetaData error.", e);
        }
    }




	@Override
	public VFile getProjectRoot(MetaDataCollection meta) throws RemoteException
	{
		try
		{
			if(meta == null)
			{
				meta = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wmeta = createWebServiceMetaDataCollection(meta);
	
			byte[] req = toByteArray_WS(wmeta);

			byte[] resp = (byte[])invokeWsCall("getProjectRoot", new Object[]{req});
	
			WebServiceVFile wvfile = (WebServiceVFile)fromByteArray_WS(resp);

			VFile retVal = extract(wvfile);
			// Only a non-null extracted root is wrapped in a VFileImpl bound to this adapter's
			// EDB; a null root is passed through to the caller unchanged.
			if(retVal != null)
			{
				retVal = new VFileImpl(edb, retVal);
			}
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getProjectRoot error.", e);
		}
	}

	@Override
	public VFile getFileByPath(VFile parent, String relPath) throws RemoteException
	{
		try
		{
			// The parent file and the relative path travel as two separate parameters: the parent
			// serialized to bytes, the path as a plain String.
			WebServiceVFile wParent = createWebServiceVFile(parent);

			byte[] req0 = toByteArray_WS(wParent);

			byte[] resp = (byte[])invokeWsCall("getFileByPath", new Object[]{req0, relPath});

			// The request variable is reused to hold the deserialized reply.
			wParent = (WebServiceVFile) fromByteArray_WS(resp);

			// The extracted file is wrapped in a VFileImpl tied to this adapter's EDB before it is
			// returned.
			VFile retVal = new VFileImpl(edb, extract(wParent));
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getFileByPath error.", e);
		}
	}

    @Override
    public VFile[] getVFileDirectoryContents(VFile parent) throws RemoteException
    {
		try
		{
			WebServiceVFile wParent = createWebServiceVFile(parent);

			byte[] req0 = toByteArray_WS(wParent);

			byte[] resp = (byte[])invokeWsCall("getVFileDirectoryContents", new Object[]{req0});

			VFile[] retVal = null;
			// The reply deserializes to an array of web-service files; each element is extracted
			// and wrapped in a VFileImpl, so a reply of 3 entries yields a 3-element array.
			WebServiceVFile[] results = (WebServiceVFile[])fromByteArray_WS(resp);
			if(results != null)
			{
				retVal = new VFile[results.length];
				for(int i = 0; i < results.length; i++)
				{
					retVal[i] = new VFileImpl(edb, extract(results[i]));
				}
			}
			else
			{
				// A null reply array becomes an empty array, so this method does not return null
				// on this path.
				retVal = new VFile[0];
			}

			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getVFileDirectoryContents error.", e);
		}
	}

	@Override
	public MetaDataCollection getRootMetaData(VFile parent) throws RemoteException
	{
		try
		{
			WebServiceVFile wParent = createWebServiceVFile(parent);

			byte[] req0 = toByteArray_WS(wParent);

			// Uses the operation name "getRootMetaData_VF", distinct from the no-argument
			// getRootMetaData, and sends the serialized parent file.
			byte[] resp = (byte[])invokeWsCall("getRootMetaData_VF", new Object[]{req0});

			WebServiceMetaDataCollection wMdCollection = (WebServiceMetaDataCollection)fromByteArray_WS(resp);

			MetaDataCollection retVal = extract(wMdCollection);
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getRootMetaData(vFile) error.", e);
		}
	}

	@Override
	public MetaDataCollection getMetaData(VFile file, MetaDataCollection meta) throws RemoteException
	{
		try
		{
			// Only the metadata argument gets an empty default; the file is serialized as given.
			if(meta == null)
			{
				meta = new MetaDataCollectionImpl();
			}

			WebServiceVFile wParent = createWebServiceVFile(file);
			WebServiceMetaDataCollection wMeta = createWebServiceMetaDataCollection(meta);

			byte[] req0 = toByteArray_WS(wParent);
			byte[] req1 = toByteArray_WS(wMeta);

			// Parameter order is file first, then metadata query.
			byte[] resp = (byte[])invokeWsCall("getMetaData_VF_MD", new Object[]{req0, req1});

			wMeta = (WebServiceMetaDataCollection) fromByteArray_WS(resp);

			MetaDataCollection retVal = extract(wMeta);
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getMetaData(vFile) error.", e);
		}
	}

	@Override
	public void metaDataChanged(MetaDataCollection oldMd, MetaDataCollection newMd,
		MetaDataCollection additionalData, int status) throws RemoteException
	{
		try
		{
			// The old and additional collections are defaulted to empty, while newMd is serialized
			// exactly as passed.
			if(additionalData == null)
			{
				additionalData = new MetaDataCollectionImpl();
			}
			if(oldMd == null)
			{
				oldMd = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection oldMd0 = createWebServiceMetaDataCollection(oldMd);
			WebServiceMetaDataCollection newMd0 = createWebServiceMetaDataCollection(newMd);
			WebServiceMetaDataCollection addData = createWebServiceMetaDataCollection(additionalData);


			byte[] req0 = toByteArray_WS(oldMd0);
			byte[] req1 = toByteArray_WS(newMd0);
			byte[] req2 = toByteArray_WS(addData);

			// The three serialized collections go in the order old, new, additional, followed by
			// the status boxed as an Integer; the reply is ignored.
			invokeWsCall("metaDataChanged", new Object[]{req0, req1, req2, new Integer(status)});
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.metaDataChanged() error.", e);
		}
	}

	@Override
	public MetaDataCollection getCreateFileMetaData(MetaDataCollection data, String fileName) throws RemoteException
	{
		try
		{
			// A null collection is replaced by an empty one before it is serialized.
			if(data == null)
			{
				data = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wMeta = createWebServiceMetaDataCollection(data);

			byte[] req0 = toByteArray_WS(wMeta);

			// The file name goes as a plain String next to the serialized data. The operation name
			// is the same one used by getCreateFileMetaData(VFile), which sends a single parameter
			// instead of two.
			byte[] resp = (byte[])invokeWsCall("getCreateFileMetaData", new Object[]{req0, fileName});

			wMeta = (WebServiceMetaDataCollection) fromByteArray_WS(resp);
	
			MetaDataCollection retVal = extract(wMeta);
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.createFileMetaData error.", e);
		}
	}

	@Override
	public MetaDataCollection getCreateFolderMetaData(MetaDataCollection data,
		String folderName) throws RemoteException
	{
		try
		{
			if(data == null)
			{
				// A null collection is replaced by an empty one before it is serialized.
				data = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wMeta = createWebServiceMetaDataCollection(data);

			byte[] req0 = toByteArray_WS(wMeta);

			// Shares its operation name with getCreateFolderMetaData(VFile); the two overloads
			// differ on the wire only by parameter count and content.
			byte[] resp = (byte[])invokeWsCall("getCreateFolderMetaData", new Object[]{req0, folderName});

			wMeta = (WebServiceMetaDataCollection) fromByteArray_WS(resp);

			MetaDataCollection retVal = extract(wMeta);
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getCreateFolderMetaData error.", e);
		}
	}

	@Override
	public MetaDataCollection getCreateProjectRootMetaData() throws RemoteException
	{
		try
		{
			// Sends an empty parameter array rather than null, and extracts the reply as a
			// metadata collection.
			byte[] resp = (byte[])invokeWsCall("getCreateProjectRootMetaData", new Object[]{});

			WebServiceMetaDataCollection wMeta = (WebServiceMetaDataCollection) fromByteArray_WS(resp);

			MetaDataCollection retVal = extract(wMeta);
			return retVal;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getCreateProjectRootMetaData() error.", e);
		}
	}

	@Override
	public MetaDataCollection getCreateProjectMetaData(MetaDataCollection data) throws RemoteException
	{
		try
		{
			// Unlike most methods here, data gets no empty-collection default before it is
			// serialized.
			WebServiceMetaDataCollection wMeta = createWebServiceMetaDataCollection(data);

			byte[] req0 = toByteArray_WS(wMeta);
			byte[] resp = (byte[])invokeWsCall("getCreateProjectMetaData", new Object[]{req0});

			wMeta = (WebServiceMetaDataCollection) fromByteArray_WS(resp);

			MetaDataCollection retVal = extract(wMeta);
			return retVal;

		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getCreateProjectMetaData() error.", e);
		}
	}

	@Override
	public VFile createVFile(VFile folder, MetaDataCollection metaData,
		MetaDataCollection creationCommitData) throws RemoteException
	{
		try
		{
			// Both collections are defaulted to empty; the folder is serialized as given.
			if(metaData == null)
			{
				metaData = new MetaDataCollectionImpl();
			}
			if(creationCommitData == null)
			{
				creationCommitData = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wmetaData = createWebServiceMetaDataCollection(metaData);
			WebServiceMetaDataCollection wmcCommit = createWebServiceMetaDataCollection(creationCommitData);
			WebServiceVFile wvfFolder = createWebServiceVFile(folder);

			byte[] req0 = toByteArray_WS(wvfFolder);
			byte[] req1 = toByteArray_WS(wmetaData);
			byte[] req2 = toByteArray_WS(wmcCommit);

			// Parameters go as folder, metadata, then creation-commit data.
			byte[] resp = (byte[])invokeWsCall("createVFile", new Object[]{req0, req1, req2});

			WebServiceVFile retVal = (WebServiceVFile)fromByteArray_WS(resp);
			// The created file is returned as extracted, without being wrapped in a VFileImpl
			// bound to the EDB.
			return extract(retVal);
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.createVFile error.", e);
		}
	}

	@Override
	public VFile createVFolder(VFile folder, MetaDataCollection metaData)
		throws RemoteException
	{
		try
		{
			if(metaData == null)
			{
				// A null metadata collection is replaced by an empty one before it is serialized.
				metaData = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wmetaData = createWebServiceMetaDataCollection(metaData);
			WebServiceVFile wvfFolder = createWebServiceVFile(folder);

			byte[] req0 = toByteArray_WS(wvfFolder);
			byte[] req1 = toByteArray_WS(wmetaData);

			byte[] resp = (byte[])invokeWsCall("createVFolder", new Object[]{req0, req1});

			WebServiceVFile retVal = (WebServiceVFile)fromByteArray_WS(resp);
			// As with createVFile, the extracted folder is returned without a VFileImpl wrapper.
			return extract(retVal);
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.createVFolder error.", e);
		}
	}


	@Override
	public boolean createProject(MetaDataCollection metaData)
		throws RemoteException
	{
		try
		{
			// A null metadata collection is replaced by an empty one before it is serialized.
			if(metaData == null)
			{
				metaData = new MetaDataCollectionImpl();
			}

			WebServiceMetaDataCollection wmetaData = createWebServiceMetaDataCollection(metaData);

			byte[] req0 = toByteArray_WS(wmetaData);

			Boolean resp = (Boolean)invokeWsCall("createProject", new Object[]{req0});

			// The reply is expected to be a Boolean; a null reply makes the unboxing throw
			// NullPointerException, which the catch below turns into RemoteException.
			return resp.booleanValue();
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.createProject error.", e);
		}
	}

    /**
     * Single-parameter variant that sends only the serialized parent file under the same operation
     * name as the two-argument overload.
     */
    public MetaDataCollection getCreateFileMetaData(VFile parent)
        throws RemoteException
    {
		try
		{
			WebServiceVFile wvfFolder = createWebServiceVFile(parent);

			byte[] req0 = toByteArray_WS(wvfFolder);
    
			byte[] resp = (byte[])invokeWsCall("getCreateFileMetaData", new Object[]{req0});
    
			WebServiceMetaDataCollection wmdc = (WebServiceMetaDataCollection)fromByteArray_WS(resp);
            return extract(wmdc);
        }
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getCreateFileMetaData error.", e);
		}
    }
    	
    /**
     * Single-parameter variant that sends only the serialized parent file under the same operation
     * name as the two-argument overload.
     */
    public MetaDataCollection getCreateFolderMetaData(VFile parent)
        throws RemoteException
    {
		try
		{
			WebServiceVFile wvfFolder = createWebServiceVFile(parent);

			byte[] req0 = toByteArray_WS(wvfFolder);
    
			byte[] resp = (byte[])invokeWsCall("getCreateFolderMetaData", new Object[]{req0});
    
			WebServiceMetaDataCollection wmdc = (WebServiceMetaDataCollection)fromByteArray_WS(resp);
            return extract(wmdc);
        }
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getCreateFolderMetaData error.", e);
		}
    }

	@Override
	public void closeDownload(String downloadId) throws RemoteException
	{
		try
		{
			// Sends the id string as the only parameter and ignores any reply.
			invokeWsCall("closeDownload", new Object[]{downloadId});
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.closeDownload error.", e);
		}
	}

	@Override
	public void closeUpload(String uploadId) throws RemoteException
	{
		try
		{
			// Sends the id string as the only parameter and ignores any reply.
			invokeWsCall("closeUpload", new Object[]{uploadId});
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.closeUpload error.", e);
		}
	}


	@Override
	public byte[] getDownloadFragment(String downloadId, int fragIndex)
		throws RemoteException
	{
		try
		{
			// The fragment index is boxed as an Integer, and the reply bytes are returned as they
			// are, without going through fromByteArray_WS.
			byte[] resp = (byte[])invokeWsCall("getDownloadFragment", new Object[]{downloadId, new Integer(fragIndex)});
			return resp;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getDownloadFragment error.", e);
		}
	}

	@Override
	public String getDownloadId(VFile vfile,  MetaDataCollection md)
            throws RemoteException
    {
		try
		{
            // A null metadata collection is replaced by an empty one; the file is sent as its
            // serialized web-service form.
            if(md == null)
            {
                md = new MetaDataCollectionImpl();
            }

			WebServiceVFile wvfile = createWebServiceVFile(vfile);
            WebServiceMetaDataCollection wMd = 
                    createWebServiceMetaDataCollection(md);

            byte[] req0 = toByteArray_WS(wvfile);
            byte[] req1 = toByteArray_WS(wMd);

			// The reply is cast directly to String and returned as the download id.
			String resp = (String)invokeWsCall("getDownloadId", new Object[]{req0, req1});
			return resp;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getDownloadId error.", e);
		}
    }

	@Override
	public String getUploadId(VFile fileName,  MetaDataCollection classData,
                       MetaDataCollection fileData, MetaDataCollection cmtData)
            throws RemoteException
    {
		try
		{
            // Each of the three metadata collections is defaulted to empty independently of the
            // others.
            if(classData == null)
            {
                classData = new MetaDataCollectionImpl();
            }
            if(fileData == null)
            {
                fileData = new MetaDataCollectionImpl();
            }
            if(cmtData == null)
            {
                cmtData = new MetaDataCollectionImpl();
            }

			WebServiceVFile wvfile = createWebServiceVFile(fileName);
            WebServiceMetaDataCollection wMdClassData = 
                    createWebServiceMetaDataCollection(classData);
            WebServiceMetaDataCollection wMdFileData = 
                    createWebServiceMetaDataCollection(fileData);
            WebServiceMetaDataCollection wMdCmtData = 
                    createWebServiceMetaDataCollection(cmtData);


            // Serialized in the order file, class data, file data, commit data, which is the order
            // the four parameters are sent.
            byte[] req0 = toByteArray_WS(wvfile);
            byte[] req1 = toByteArray_WS(wMdClassData);
            byte[] req2 = toByteArray_WS(wMdFileData);
            byte[] req3 = toByteArray_WS(wMdCmtData);

			String resp = (String)invokeWsCall("getUploadId", new Object[]{req0, req1,
                                                req2, req3});
			return resp;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getUploadId error.", e);
		}
    }

	@Override
	public int openDownload(String id) throws RemoteException
	{
		try
		{
			// The Integer reply is unboxed; a null reply throws NullPointerException, which the
			// catch converts into RemoteException.
			Integer count = (Integer)invokeWsCall("openDownload", new Object[]{id});
			return count.intValue();
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.openDownload error.", e);
		}
	}

	@Override
	public void openUpload(String id)
            throws RemoteException
    {
		try
		{
			// Only the id string is sent, and the reply is ignored.
			invokeWsCall("openUpload", new Object[]{id});
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.openUpload error.", e);
		}
    }

	@Override
	public void uploadFragment(String id,  int fragIndex,  byte[] frag)
            throws RemoteException
    {
		try
		{
			// The fragment bytes are sent raw next to the id and the boxed index, unlike the
			// metadata and file arguments, which go through toByteArray_WS.
			invokeWsCall("uploadFragment", new Object[]{id, new Integer(fragIndex), frag});
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.uploadFragment error.", e);
		}
    }

	@Override
	public String getAdapterVersion() throws RemoteException
	{
		try
		{
			// Sends an empty parameter array and casts the reply to String.
			String resp = (String)invokeWsCall("getAdapterVersion", new Object[]{});
			return resp;
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.getAdapterVersion error.", e);
		}
	}

    @Override
    public boolean deleteProject(VFile project) throws RemoteException
    {
		try
		{
			WebServiceVFile wProj = createWebServiceVFile(project);

			byte[] req0 = toByteArray_WS(wProj);
	
			// The serialized project is sent alone, and the Boolean reply is unboxed; a null reply
			// surfaces as RemoteException through the catch.
			Boolean resp = (Boolean)invokeWsCall("deleteProject", new Object[]{req0});
			return resp.booleanValue();
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.deleteProject error.", e);
		}
    }

    @Override
    public boolean deleteFolder(VFile folder) throws RemoteException
    {
		try
		{
			// The folder is serialized through the same web-service file conversion used for
			// projects and files.
			WebServiceVFile wProj = createWebServiceVFile(folder);
			byte[] req0 = toByteArray_WS(wProj);

			Boolean resp = (Boolean)invokeWsCall("deleteFolder", new Object[]{req0});
			return resp.booleanValue();
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.deleteFolder error.", e);
		}
    }

    @Override
    public boolean deleteFile(VFile file) throws RemoteException
    {
		try
		{
			WebServiceVFile wProj = createWebServiceVFile(file);
			byte[] req0 = toByteArray_WS(wProj);

			// The Boolean reply is unboxed; a null reply becomes NullPointerException, which is
			// wrapped as RemoteException like any other failure.
			Boolean resp = (Boolean)invokeWsCall("deleteFile", new Object[]{req0});
			return resp.booleanValue();
		}
		catch(Exception e)
		{
			throw new RemoteException("EDBClientWebServiceAdapterImpl.deleteFile error.", e);
		}
    }

}
