/*
 * Checks EDBXmlUtil round trips: a metadata collection holding scalar, range, list and matrix
 * entries is written to XML and read back entry by entry. Two VFile kinds built on that collection
 * survive the same trip with their path and flags. A second test feeds XML describing an unrelated
 * java.awt class and expects both readers to refuse it with EDBException.
 */
package com.elranex.common.edb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.ScalarRangeMetaData;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.ListMetaDataImpl;
import com.elranex.common.edb.system.sdk.MatrixMetaDataImpl;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.edb.system.sdk.ScalarMetaDataImpl;
import com.elranex.common.edb.system.sdk.ScalarRangeMetaDataImpl;
import com.elranex.common.edb.system.sdk.VFileImpl;
import com.elranex.common.edb.system.sdk.adapter.VFileAdapterImpl;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class EDBXmlUtilTest {

	@Test
	public void metaDataAndVFilesComeBackEqual() throws Exception {
		MetaDataCollection mdc = new MetaDataCollectionImpl();
		mdc.add(new ScalarMetaDataImpl("Owner", 1, "Anna"));
		mdc.add(new ScalarRangeMetaDataImpl("Load", 3, "0.5", "12.5"));
		// The list entry carries the group "Project", and the read-back checks that group.
		ListMetaData list = new ListMetaDataImpl("Attributes", "Project");
		list.add(new ScalarMetaDataImpl("Status", 1, "Approved"));
		mdc.add(list);
		// The matrix has two columns with one int per column, and one row "first", "3";
		// getRowColumnValue(0, 1) reads row 0, column 1, so the expected value is "3".
		MatrixMetaData matrix = new MatrixMetaDataImpl("Runs", new String[] {"Name", "Count"}, new int[] {1, 2});
		matrix.add(new String[] {"first", "3"});
		mdc.add(matrix);

		// Four top-level entries come back; the list's inner Status entry lives inside the list
		// and is not counted by back.size().
		MetaDataCollection back = EDBXmlUtil.getMetaDataCollectionFromXml(EDBXmlUtil.getMetaDataAsXml(mdc));
		assertEquals(4, back.size());
		assertEquals("Anna", ((ScalarMetaData) back.get("Owner")).getValue());
		ScalarRangeMetaData range = (ScalarRangeMetaData) back.get("Load");
		assertEquals("0.5", range.getMinValue());
		assertEquals("12.5", range.getMaxValue());
		assertEquals("Approved", ((ListMetaData) back.get("Attributes")).getElementValue(0));
		assertEquals("Project", back.get("Attributes").getGroup());
		assertEquals(2, ((MatrixMetaData) back.get("Runs")).getNumColumns());
		assertEquals("3", ((MatrixMetaData) back.get("Runs")).getRowColumnValue(0, 1));

		// The two VFile kinds take their boolean flags in different orders, so each restored copy
		// is compared with its own source. exists must be true after the trip for both.
		VFile file = new VFileImpl(mdc, "model.bin", "projects/wing", true, true, true, false, true, true, null);
		VFile adapterFile = new VFileAdapterImpl(mdc, "data", "projects/wing", true, false, true, true, false, false, null);
		for (VFile f : new VFile[] {file, adapterFile}) {
			// This reads back through getVFileFromXml with a null first argument, as the refusal
			// test below does too.
			VFile restored = EDBXmlUtil.getVFileFromXml(null, EDBXmlUtil.getVFileAsXml(f));
			assertEquals(f.getPath(), restored.getPath());
			assertEquals(f.isFile(), restored.isFile());
			assertEquals(f.canCreate(), restored.canCreate());
			assertEquals(f.canDelete(), restored.canDelete());
			assertTrue(restored.exists());
		}
	}

	@Test
	public void xmlNamingAnotherClassIsRefused() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the encoder in the try-with-resources completes the XML document before out is
		// turned into text.
		try (XMLEncoder encoder = new XMLEncoder(out)) {
			encoder.writeObject(new java.awt.Point(1, 2));
		}
		String xml = out.toString();
		// Both the metadata reader and the VFile reader must turn the foreign class into
		// EDBException rather than build a Point.
		assertThrows(EDBException.class, () -> EDBXmlUtil.getMetaDataFromXml(xml));
		assertThrows(EDBException.class, () -> EDBXmlUtil.getVFileFromXml(null, xml));
	}
}
