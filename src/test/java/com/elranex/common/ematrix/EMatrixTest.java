/*
 * Checks the matrix helpers against a database filled by populate: business-object queries, the
 * object browser's tree of objects and their files, and parameters stored on an object. Each test
 * passes its own host name to getMatrixContext, so the two tests work on separate databases and
 * their counts do not mix.
 */
package com.elranex.common.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.junit.Test;

public class EMatrixTest {

	/** A database on its own host name with two models (one with a file) and a part. */
	private static Context populate(String host) throws Exception {
		Context c = EMatrixUtil.getMatrixContext(host, "creator", null);
		File dir = Files.createTempDirectory("ematrix").toFile();
		// Two bytes are enough, because the tests look only at the checked-in file's name.
		Files.write(new File(dir, "wing.zmf").toPath(), new byte[] {1, 2});
		BusinessObject wing = new BusinessObject("Model", "Wing", "A", "");
		wing.create(c, "policy");
		// Checks the file in from dir under the generic format, so Wing has one file and Tail has
		// none.
		wing.checkinFile(c, true, true, "", EMatrixUtil.FORMAT_GENERIC, "wing.zmf", dir.getPath());
		new BusinessObject("Model", "Tail", "", "").create(c, "policy");
		new BusinessObject("Part", "Bolt", "1", "").create(c, "policy");
		return c;
	}

	@Test
	public void browseQueryAndStoreParameters() throws Exception {
		Context c = populate("plm-job");
		// Both Model objects match the wildcard name and revision; Bolt has another type and is
		// left out.
		List models = EMatrixUtil.queryBusinessObjectList(c, "Model", "*", "*");
		assertEquals(2, models.size());

		EMatrixObjectBrowser browser = new EMatrixObjectBrowser();
		browser.setBusinessObjectType("Model", c);
		// Called twice on purpose; afterwards the root must still hold just the two model nodes.
		browser.setBusinessObjectType("Model", c);
		// The test depends on this layout: the browser's first child is a scroll pane, and its
		// view is the tree.
		JTree tree = (JTree) ((JScrollPane) browser.getComponent(0)).getViewport().getView();
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		assertEquals("a second query replaces the first", 2, root.getChildCount());
		// Wing is expected first, with one child for its checked-in file; selecting that leaf lets
		// getSelectedFileRef return both the object and the file.
		TreeNode wing = root.getChildAt(0);
		assertEquals(1, wing.getChildCount());
		tree.setSelectionPath(new TreePath(new Object[] {root, wing, wing.getChildAt(0)}));
		EMatrixFileRef ref = browser.getSelectedFileRef();
		assertEquals("Wing", ref.getBusinessObject().getName());
		assertEquals("wing.zmf", ref.getFile().getName());

		BusinessObject bo = (BusinessObject) models.get(1);
		ParameterUtils.setParameter(c, bo, "Magnitude", "3.0", ParameterUtils.PARAM_TYPE_REAL);
		ParameterUtils.setParameter(c, bo, "Direction", "180", ParameterUtils.PARAM_TYPE_REAL);
		// Values are set as strings with the REAL type and read back as the very same strings, so
		// 3.0 does not become 3.
		assertEquals("3.0", ParameterUtils.getParameterValue(c, bo, "Magnitude"));
		assertEquals("180", ParameterUtils.getParameterValue(c, bo, "Direction"));
		assertEquals(2, ParameterUtils.query(c, "Model", "*", "*").size());
	}

	@Test
	public void emptyQueryAndRefusedParameter() throws Exception {
		Context c = populate("plm-errors");
		// A type with no objects gives empty lists from both query helpers rather than an error.
		assertTrue(ParameterUtils.query(c, "Engine", "*", "*").isEmpty());
		assertTrue(EMatrixUtil.queryBusinessObjectList(c, "Engine", "*", "*").isEmpty());
		BusinessObject bo = new BusinessObject("Part", "Bolt", "1", "");
		try {
			// Only the INTEGER type is tried. The call must throw MatrixException with a message,
			// and Bolt must be left with no parameters.
			ParameterUtils.setParameter(c, bo, "Count", "3", ParameterUtils.PARAM_TYPE_INTEGER);
			throw new AssertionError("integer parameters are refused");
		} catch (MatrixException expected) {
			assertNotNull(expected.getMessage());
		}
		assertTrue(ParameterUtils.getParameterNameValues(c, bo).isEmpty());
	}
}
