/*
 * Tests two things: that a result request survives a round trip through XML, and that both
 * persistors refuse an element with the wrong tag. The round trip stores the request into one DOM
 * document and turns the stored element into a string. It then parses that string into a second
 * document and restores from there, so only what reaches the text can come back. The refusal test
 * hands each persistor an element tagged "Other" and expects a ResultException that names the tag.
 */
package com.elranex.common.frapi.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.VariableMetaData;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.path.PathDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FrapiXmlTest {

	/**
	 * Builds an empty DOM document with the default factory settings; the round trip uses two of
	 * these so the restored request shares no nodes with the stored one.
	 */
	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	@Test
	public void resultRequestComesBackFromXml() throws Exception {
		VariableDescriptor x = new GenericVariableDescriptor("x", 1, "com.elranex.datatype.Real", null);
		VariableMetaData xMeta = new VariableMetaData();
		xMeta.setDisplayName("X");
		xMeta.setVariablePath(new String[] {"Wing", "x"});
		x.setVariableMetaData(xMeta);
		// y carries the index array {2, 3}; the restored name checked at the end is "y[2,3]", so
		// the indices reappear in the name after restore.
		RequestVariableDescriptor y = new RequestVariableDescriptor("y", "id-y", 2, 0, "com.elranex.datatype.Real", new int[] {2, 3});
		VariableMetaData meta = new VariableMetaData();
		meta.setDisplayName("Y");
		meta.setVariablePath(new String[] {"Wing", "y"});
		y.setVariableMetaData(meta);
		List<VariableDescriptor> vars = new ArrayList<>(Arrays.asList(x, y));
		ResultRequest request = new ResultRequest(new JobRetrievalDescriptor(new ArrayList<>(Arrays.asList("job-1", "job-2"))),
				new ComponentDescriptor(false, "comp-7", new PathDescriptor(new String[] {"Wing", "Task1"}), vars,
						new int[] {1, 2}, null),
				"model-9", "Wing", "analyst", false);

		Document doc = newDocument();
		Element root = doc.createElement("Results");
		doc.appendChild(root);
		// The returned node, not root, is what gets serialized, so the text holds only the stored
		// request.
		Node stored = ResultRequestPersistor.store(doc, root, request, false);
		String xml = XMLHelper.elementToString((Element) stored);
		Document read = newDocument();
		Element node = XMLHelper.stringToElement(xml, read);
		// The parsed element becomes the document element of the second document before restore
		// reads it.
		read.appendChild(node);
		// The job id and the other optional arguments are passed as null, so every value checked
		// below has to come from the XML text.
		ResultRequest back = ResultRequestPersistor.restore(read, node, null, null, null, null, null, false);

		assertEquals("model-9", back.getModelId());
		assertEquals("Wing", back.getModelName());
		assertEquals(Arrays.asList("job-1", "job-2"), back.getJobDescriptor().getJobIdList());
		ComponentDescriptor cd = back.getComponentDescriptor();
		assertEquals("comp-7", cd.getComponentId());
		assertArrayEquals(new String[] {"Wing", "Task1"}, cd.getPathDescriptor().getNameArray());
		assertArrayEquals(new int[] {1, 2}, cd.getRunTypeFilter());
		// List equality compares both descriptors in order, so the restored list must match the
		// originals position by position.
		assertEquals(vars, cd.getVariableDescriptorList());
		// Index 1 is y, the RequestVariableDescriptor, because list order survives the round trip.
		RequestVariableDescriptor yBack = (RequestVariableDescriptor) cd.getVariableDescriptorList().get(1);
		assertEquals("y[2,3]", yBack.getName());
		assertEquals("Y", yBack.getVariableMetaData().getDisplayName());
		assertArrayEquals(new String[] {"Wing", "y"}, yBack.getVariableMetaData().getVariablePath());
	}

	@Test
	public void foreignNodesAreRefused() throws Exception {
		Document doc = newDocument();
		Element other = doc.createElement("Other");
		doc.appendChild(other);
		try {
			// The element tag "Other" is not a ResultRequest tag; the catch below requires a
			// ResultException whose message names it.
			ResultRequestPersistor.restore(doc, other, "job-1", null, null, null, null, false);
			// This AssertionError is not a ResultException, so it escapes the catch and fails the
			// test when restore returns normally.
			throw new AssertionError("only a ResultRequest node is read");
		} catch (ResultException expected) {
			assertTrue(expected.getMessage().contains("Other"));
		}
		try {
			VariableDescriptorPersistor.restore(doc, other);
			throw new AssertionError("only a VariableDescriptor node is read");
		} catch (ResultException expected) {
			assertTrue(expected.getMessage().contains("Other"));
		}
	}
}
