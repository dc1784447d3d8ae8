/*
 * Drives a file copy between two files of one project through the EDB client API. Root metadata is
 * narrowed by project type, secondary metadata is fetched, and both are combined into a project
 * query. The first matching project's root is used to look up an input and an output file by
 * relative path. An input stream read with job, work-item and workflow ids is then copied into an
 * output stream opened with the file and folder creation metadata.
 */
package com.elranex.common.edb.system.sdk.test;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.edb.system.sdk.ScalarMetaDataImpl;
import com.elranex.common.edb.system.sdk.VFileImpl;
import com.elranex.common.io.IOUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class EDBTestAdapter {

	public static void main(String[] args) {
		String username = "test-username";
        String password = "test-password";
        if (args.length == 2){
            username = args[0];
            password = args[1];
        }
		String analysistype = "Structural Analysis";
		String toChange="Some Field";
		String newVal="Some Value";
		String inFile="AA/InFile.txt";
		String outFile="AA/OutFile.txt";

		try{
			URL url = new URL("http://localhost:8080");
			// Any argument at all, not only the two-argument credential form, turns on the
			// edb.debug system property; it is set before connecting.
			if (args.length > 0){
	             System.setProperty("edb.debug", "true");
			}
			EDB edb = EDBFactory.connect(url, username, password);
			System.out.println("EDB " + edb);
			String version = edb.getAdapterVersion();
			System.out.println("Version " + version);
			MetaDataCollection primary  = edb.getRootMetaData();
			System.out.println("Primary " + primary);
			MetaData md = primary.get("Project Type");
			if(md !=null){
				//sets up the metadata collection for retrieval
				((ScalarMetaData)md).setValue(analysistype);
				// Secondary metadata is fetched while only the project type is set, so the later
				// change to the other field affects the project query but not this lookup.
				MetaDataCollection secondary = edb.getMetaData(primary);
				System.out.println("Secondary = " + secondary);
	            md = primary.get(toChange);
	            if(md!=null){
		            ((ScalarMetaData)md).setValue(newVal);
	            }
				// A new collection is filled so that primary and secondary are merged for the
				// query without adding the secondary entries to primary itself.
				MetaDataCollection query = new MetaDataCollectionImpl();
				query.addAll(primary);
				query.addAll(secondary);
				MatrixMetaData projects = edb.getProjectMetaData(query);
				System.out.println("MatrixMetaData = " + projects);
				if (projects != null ){
					// Only the first row of the project matrix is used; other matching projects
					// are ignored.
					MetaDataCollection row = projects.getRowList(0);
					//ERROR prone since it assumes you are getting back the implementation class!!!
					VFileImpl projectRoot=(VFileImpl)edb.getProjectRoot(row);
					System.out.println("ProjectRoot = " + projectRoot);
					if(projectRoot!=null){
						//ERROR prone since it assumes you are getting back the implementation class!!!
						VFileImpl vIn=(VFileImpl)edb.getFileByPath(projectRoot, inFile);
						VFileImpl vOut=(VFileImpl)edb.getFileByPath(projectRoot, outFile);
						System.out.println("TestFile In = " + vIn);
						System.out.println("TestFile Out = " + vOut);
						if (vIn != null && vOut != null) {
		                    // These three scalar entries form the access token used both to read
		                    // the input file and to write the output file.
		                    MetaDataCollection accessor = new MetaDataCollectionImpl();
		                    accessor.add(new ScalarMetaDataImpl("JobId", 1, "Job1234"));
		                    accessor.add(new ScalarMetaDataImpl("WorkItemId", 1, "WI5678"));
		                    accessor.add(new ScalarMetaDataImpl("WorkFlowId", 1, "WF7890"));
		                    // Both creation lookups use the output file's path and the chosen
		                    // project row, and their results are handed to the output stream along
		                    // with the accessor.
		                    MetaDataCollection vFileMeta =edb.getCreateFileMetaData(row, vOut.getPath());
		                    MetaDataCollection vFolderMeta =edb.getCreateFolderMetaData(row, vOut.getPath());
							System.out.println("Accessor = " + accessor);
		                    System.out.println("FileCreate = " + vFileMeta);
		                    System.out.println("FolderCreate = " + vFolderMeta);
		                    InputStream isIn = vIn.getInputStream(accessor);
		                    OutputStream osOut = vOut.getOutputStream(accessor, vFileMeta, vFolderMeta);
		                    // When no output stream is returned, nothing is copied, yet the
		                    // success line below still prints, because it only means no exception
		                    // was thrown.
		                    if (osOut != null) {
		                        IOUtil.copyStream(isIn, osOut);
		                    }
		                    System.out.println("Copy sucessful! ie no exceptions");
		                }
					}
				}
			}

			System.out.println("Exiting... ");
		}catch (Exception e) {
			// A single catch covers every failure, including casts and null lookups, so any error
			// just prints its trace before main returns.
			e.printStackTrace();
		}
	}
}
