/*
 * Connects to an EDB service as a test harness and checks web-service wrapping, while also serving
 * as an EDBWebServiceAdapter that forwards every adapter call except getAdapterVersion to one
 * server-side adapter instance. The adapter methods add no logic of their own: arguments and
 * results pass through unchanged, and any exception the wrapped adapter throws reaches the caller
 * as is. The main method fetches real metadata and a project root through EDBFactory. It then
 * round-trips each value through EDBWebServiceHelper's create and extract calls so the original
 * and the copy can be compared on the console.
 */
package com.elranex.common.edb.system.sdk.test;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBAdapter;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.EDBWebServiceAdapter;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper;
import com.elranex.common.edb.sdk.webservice.WebServiceFileContent;
import com.elranex.common.edb.sdk.webservice.WebServiceMatrixMetaData;
import com.elranex.common.edb.sdk.webservice.WebServiceMetaDataCollection;
import com.elranex.common.edb.sdk.webservice.WebServiceVFile;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

public class EDBSimulateWebServiceAdapterImpl implements EDBWebServiceAdapter{
	
	/**
	 * Created once per instance and never replaced, so ids returned by getUploadId or
	 * getDownloadId are handed back to the same instance that issued them in the later open,
	 * fragment and close calls.
	 */
	private EDBAdapter adapter= new EDBServerSideAdapterImpl();

	
	
	@Override
	public void closeDownload(String downloadID) throws RemoteException {
		adapter.closeDownload(downloadID);
		
	}

	@Override
	public void closeUpload(String uploadId) throws RemoteException {
		adapter.closeUpload(uploadId);
		
	}

	@Override
	public boolean createProject(MetaDataCollection properties)
			throws RemoteException{
		return adapter.createProject(properties);
	}

	@Override
	public VFile createVFile(VFile parent, MetaDataCollection accessToken,
			MetaDataCollection properties) throws RemoteException {
	
		return adapter.createVFile(parent, accessToken, properties);
	}

	@Override
	public VFile createVFolder(VFile parent, MetaDataCollection accessToken)
			throws RemoteException {
		return adapter.createVFolder(parent, accessToken);
	}

	@Override
	public MetaDataCollection getCreateFileMetaData(
			MetaDataCollection accessToken, String fileName)
			throws RemoteException {
		return adapter.getCreateFileMetaData(accessToken, fileName);
	}

	@Override
	public MetaDataCollection getCreateFolderMetaData(
			MetaDataCollection accessToken, String fileName)
			throws RemoteException {
		return adapter.getCreateFolderMetaData(accessToken, fileName);
	}

	@Override
	public MetaDataCollection getCreateProjectRootMetaData()
			throws RemoteException {
		return adapter.getCreateProjectRootMetaData();
	}

	@Override
	public MetaDataCollection getCreateProjectMetaData(
			MetaDataCollection inProperties) throws RemoteException {
		return adapter.getCreateProjectMetaData(inProperties);
	}

	@Override
	public byte[] getDownloadFragment(String downloadId, int length)
			throws RemoteException {
		return adapter.getDownloadFragment(downloadId, length);
	}

	/**
	 * The download calls (getDownloadId, openDownload, getDownloadFragment, closeDownload) forward
	 * the id string untouched; no check is made here, so a null or unknown id reaches the wrapped
	 * adapter as given.
	 */
	@Override
	public String getDownloadId(VFile vFile, MetaDataCollection accessToken)
			throws RemoteException {
		return  adapter.getDownloadId(vFile, accessToken);
	}

	@Override
	public VFile getFileByPath(VFile root, String path)
			throws RemoteException {
		return adapter.getFileByPath(root, path);
	}

	@Override
	public MetaDataCollection getMetaData(MetaDataCollection primary)
			throws RemoteException {
		return adapter.getMetaData(primary);
	}

	@Override
	public MetaDataCollection getMetaData(VFile vFile,
			MetaDataCollection secondary) throws RemoteException {
		return adapter.getMetaData(vFile, secondary);
	}

	@Override
	public MatrixMetaData getProjectMetaData(MetaDataCollection primary)
			throws RemoteException {
		return adapter.getProjectMetaData(primary);
	}

	@Override
	public VFile getProjectRoot(MetaDataCollection properties)
			throws RemoteException {
		return adapter.getProjectRoot(properties);
	}

	@Override
	public MetaDataCollection getRootMetaData() throws RemoteException {
		return adapter.getRootMetaData();
	}

	@Override
	public MetaDataCollection getRootMetaData(VFile directory)
			throws RemoteException {
		return adapter.getRootMetaData(directory);
	}

	/**
	 * Both the file metadata and the folder metadata are forwarded together with the access token;
	 * nothing is merged or filtered on the way.
	 */
	@Override
	public String getUploadId(VFile vFile, MetaDataCollection accessToken, 
			MetaDataCollection vMeta, MetaDataCollection vFolderMeta) throws RemoteException {
		return adapter.getUploadId(vFile, accessToken, vMeta, vFolderMeta);
	}

	@Override
	public VFile[] getVFileDirectoryContents(VFile directory)
			throws RemoteException {
		return adapter.getVFileDirectoryContents(directory);
	}

	@Override
	public void metaDataChanged(MetaDataCollection accessToken, MetaDataCollection addOns,
			MetaDataCollection modifies, int commitType) throws RemoteException {
		adapter.metaDataChanged(accessToken, addOns, modifies, commitType);
		
	}

	@Override
	public int openDownload(String uploadId) throws RemoteException {
		return adapter.openDownload(uploadId);
	}

	@Override
	public void openUpload(String uploadId) throws RemoteException {
		adapter.openUpload(uploadId);
	}

	@Override
	public void uploadFragment(String uploadId, int length, byte[] fragment)
			throws RemoteException {
		adapter.uploadFragment(uploadId, length, fragment);
	}

	@Override
	public String getAdapterVersion() throws RemoteException {
		return "1.0";
	}

	
	/**
	 * Runs a connect-query-wrap-unwrap sequence: root metadata is narrowed to one project type,
	 * the first matching project's root is looked up, and four values (raw bytes, metadata, VFile,
	 * project matrix) are each packed into a web-service object and extracted back.
	 */
	public static void main(String[] args) {

        try {
            String username = "test-username";
            String password = "test-password";
            // Only exactly two arguments replace the default credentials; one argument or three
            // leave both defaults in place.
            if (args.length == 2){
                username = args[0];
                password = args[1];
            }

            URL serviceUrl = new URL("http://localhost:8080");
            EDB edb = EDBFactory.connect(serviceUrl, username, password);

            String v  = "Hello World";
        	byte[] inbuffer = v.getBytes();
            // The cast assumes the root metadata holds a "Project Type" entry and that it is
            // scalar; its value must be set before the secondary lookup and the project query
            // below.
            MetaDataCollection rootmeta = edb.getRootMetaData();
            ((ScalarMetaData)rootmeta.get("Project Type")).
                setValue("Structural Analysis");
            // Secondary metadata is merged into rootmeta itself, so the project query and the
            // metadata printed later both include primary and secondary entries.
            rootmeta.addAll(edb.getMetaData(rootmeta));  // secondary root data
            MatrixMetaData projects = edb.getProjectMetaData(rootmeta);
            
            VFile projectRoot=null;
            // With no project matrix, projectRoot stays null and is still passed to the helper;
            // otherwise only the first row is used to pick the project root.
            if (projects != null) {
                projectRoot = edb.getProjectRoot(projects.getRowList(0));
            }

            // Each value is wrapped first and extracted only below, so every COPY line shows what
            // survived one trip through the web-service form.
            WebServiceFileContent inwfile = EDBWebServiceHelper.createWebServiceFileContent(inbuffer);
            WebServiceMetaDataCollection inrootmeta=EDBWebServiceHelper.createWebServiceMetaDataCollection(rootmeta);
            WebServiceVFile inVFileRoot= EDBWebServiceHelper.createWebServiceVFile(projectRoot);
            WebServiceMatrixMetaData inproject= EDBWebServiceHelper.createWebServiceMatrixMetaData(projects);
            
            // For the byte content the copy is rebuilt as a String with the platform default
            // charset, the same one getBytes used, so "Hello World" should print identically on
            // both lines.
            byte[] outfile=EDBWebServiceHelper.extract(inwfile);
            String strout= new String(outfile);
            
            System.out.println("\nORIG FileContent "+v);
            System.out.println("COPY FileContent "+strout);
            System.out.println("\nORIG MetaDataCollection "+rootmeta);
            MetaDataCollection outrootmeta=EDBWebServiceHelper.extract(inrootmeta);
            System.out.println("COPY MetaDataCollection "+outrootmeta);
            System.out.println("\nORIG VFile "+projectRoot);
            VFile outVFileRoot = EDBWebServiceHelper.extract(inVFileRoot);
            System.out.println("COPY VFile "+outVFileRoot);
            System.out.println("\nORIG MatrixMetaData "+projects);
            MatrixMetaData outproject =EDBWebServiceHelper.extract(inproject);
            System.out.println("COPY MatrixMetaData "+outproject);

        } catch (ClassNotFoundException e) {
            // Only these four checked exceptions are caught; a runtime exception, such as a failed
            // cast, ends main with the default stack trace instead.
            e.printStackTrace();
        } catch (EDBException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
		}
    }

	

	/**
	 * Each delete method returns the wrapped adapter's boolean unchanged.
	 */
	@Override
	public boolean deleteProject(VFile project)
			throws RemoteException {
		return adapter.deleteProject(project);
	}
	
	  @Override
	  public boolean deleteFolder(VFile folder) 
			  throws RemoteException{
		  return adapter.deleteFolder(folder);
	}

	  @Override
	  public boolean deleteFile(VFile file)throws RemoteException{
		  return adapter.deleteFile(file);
	}

}
