/*
 * Tests the EDB API end to end on the offline backend, whose files the test locates under the temp
 * directory. connect runs once per class, selects the first project of type Structural Analysis
 * and opens its root. The tests then create, upload, list, download and delete under a folder
 * unique to the run, check the failure cases, and check the web-service helper's encoding and
 * class filter. cleanUp removes that folder from the temp directory afterwards.
 */
package com.elranex.common.edb.system.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper;
import com.elranex.common.edb.sdk.webservice.EdbValueObject;
import com.elranex.common.edb.sdk.webservice.WebServiceVFile;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The EDB API on the offline backend (edb.debug), files under the temp directory. */
public class EDBOfflineTest {

	/**
	 * The nanoTime suffix keeps the folders of separate runs apart, and cleanUp deletes this
	 * folder from the temp directory.
	 */
	private static final String TOP = "edbtest-" + System.nanoTime();
	private static EDB edb;
	private static MetaDataCollection project;
	private static VFile projectRoot;

	@BeforeClass
	public static void connect() throws Exception {
		System.setProperty("edb.debug", "true");
		edb = EDBFactory.connect(new URL("http://localhost:8080"), "analyst", "secret");
		MetaDataCollection root = edb.getRootMetaData();
		((ScalarMetaData) root.get("Project Type")).setValue("Structural Analysis");
		root.addAll(edb.getMetaData(root));
		MatrixMetaData projects = edb.getProjectMetaData(root);
		assertTrue(projects.getNumRows() > 0);
		// The first row of the result becomes the project metadata that later calls and the
		// web-service check compare against.
		project = projects.getRowList(0);
		projectRoot = edb.getProjectRoot(project);
	}

	@AfterClass
	public static void cleanUp() {
		delete(new File(System.getProperty("java.io.tmpdir"), TOP));
	}

	private static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, so the recursion stops there.
		// Children are deleted first because File.delete cannot remove a directory that is not
		// empty.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	@Test
	public void createUploadListDownloadDelete() throws Exception {
		VFile folder = edb.createVFolder(projectRoot.getFileByPath(TOP + "/data"),
				edb.getCreateFolderMetaData(project, "data"));
		assertTrue(folder.exists() && folder.isDirectory());
		assertEquals("an existing folder by path", TOP + "/data", projectRoot.getFileByPath(TOP + "/data").getPath());
		VFile file = edb.createVFile(projectRoot.getFileByPath(TOP + "/data/model.bin"),
				edb.getCreateFileMetaData(project, "model.bin"), null);
		assertEquals(TOP + "/data/model.bin", file.getPath());

		// 150 × 1024 + 7 = 153607 bytes, filled by Random seeded with 7, so every run sends the
		// same content.
		byte[] data = new byte[150 * 1024 + 7];
		new Random(7).nextBytes(data);
		// Closing the stream in the try-with-resources finishes the upload before the directory is
		// listed.
		try (OutputStream os = edb.getOutputStream(file, null, null, null)) {
			os.write(data);
		}
		VFile[] listed = edb.getVFileDirectoryContents(folder);
		assertEquals(1, listed.length);
		assertEquals("model.bin", listed[0].getName());
		try (InputStream in = edb.getInputStream(listed[0], null)) {
			assertArrayEquals("the download is the upload, byte for byte", data, in.readAllBytes());
		}
		assertTrue(edb.deleteFile(file));
		// The && chain short-circuits: first the uploaded file must be gone from the temp
		// directory, then deleting the top folder must succeed, then that folder with its data
		// folder must be gone from disk too.
		assertTrue("the file went, then its folder with the folder in it",
				!new File(System.getProperty("java.io.tmpdir"), file.getPath()).exists()
						&& edb.deleteFolder(projectRoot.getFileByPath(TOP)) && !new File(System.getProperty("java.io.tmpdir"), TOP).exists());
		// Creating a project is expected to report false on this backend.
		assertFalse(edb.createProject(edb.getCreateProjectMetaData(edb.getCreateProjectRootMetaData())));
	}

	@Test
	public void missingFileAndRefusedUpload() throws Exception {
		try {
			edb.getInputStream(projectRoot.getFileByPath(TOP + "/none.bin"), null);
			throw new AssertionError("a missing file has no content");
		} catch (EDBException expected) {
		}
		// The path TOP + "/../.." points above the project root. Opening and writing are accepted,
		// and the refusal is expected only when close throws IOException.
		VFile outside = new VFileImpl(project, "escape.bin", TOP + "/../..", false, true, true, true, true, true, null);
		OutputStream os = edb.getOutputStream(outside, null, null, null);
		os.write(1);
		try {
			os.close();
			throw new AssertionError("an upload outside the project root is refused");
		} catch (IOException expected) {
		}
	}

	@Test
	public void webServiceRepliesDecodeAndRefuseOtherClasses() throws Exception {
		// projectRoot is wrapped in a WebServiceVFile, and that wrapper is serialized in turn.
		// fromByteArray_WS returns the wrapper, and extract decodes the VFile held in its text, so
		// both layers go through the class filter.
		byte[] reply = EDBWebServiceHelper.toByteArray_WS(EDBWebServiceHelper.createWebServiceVFile(projectRoot));
		VFile copy = EDBWebServiceHelper.extract((WebServiceVFile) EDBWebServiceHelper.fromByteArray_WS(reply));
		assertEquals(projectRoot.getPath(), copy.getPath());
		// The project metadata must travel inside the VFile; the comparison uses the toString of
		// both collections.
		assertEquals(project.toString(), copy.getProjectMetaDataCollection().toString());
		reply = EDBWebServiceHelper.toByteArray_WS(new EdbValueObject("hello".getBytes()));
		// An EdbValueObject passes the filter and keeps its bytes.
		assertEquals("hello", ((EdbValueObject) EDBWebServiceHelper.fromByteArray_WS(reply)).getDataString());
		try {
			// java.io.File is outside the packages REPLY_CLASSES admits, so readObject must throw
			// InvalidClassException.
			EDBWebServiceHelper.fromByteArray_WS(EDBWebServiceHelper.toByteArray_WS(new File("model.bin")));
			throw new AssertionError("a reply holding a class that no EDB reply holds is refused");
		} catch (InvalidClassException expected) {
		}
	}
}
