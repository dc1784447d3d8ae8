package com.elranex.common.edb.system.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class EDBGlobalChangePasswordTest {

	/** Plays the EDB data handler plug-in: it only keeps the login it is given. */
	public static class EdbHandler extends DataHandler {
		String user;
		String password;

		public EdbHandler() {
			super("com.elranex.plugin.DataHandlerEDB");
		}

		public void setUserName(String user) {
			this.user = user;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public InputStream getInputStream() throws VariableException {
			throw new UnsupportedOperationException();
		}

		public OutputStream getOutputStream() throws VariableException {
			throw new UnsupportedOperationException();
		}
	}

	private static FileValueType fileParameter(DtComponent c, String name, int role) throws Exception {
		DtScalarVariable v = DtModelManager.createScalarVariable(name, Value.FILE, role, 1, null, null);
		c.addParameter(v);
		v.setRole(role);
		return (FileValueType) v.getValueObj();
	}

	@Test
	public void everyEdbFileParameterGetsTheNewLogin() throws Exception {
		DtComponent root = DtModelManager.createEmptyModel().getRootComponent();
		DtComponent task = DtModelManager.createBareComponent("com.elranex.system.component.Task", "Inner");
		root.addComponent(task);
		EdbHandler drawing = new EdbHandler();
		fileParameter(root, "drawing", 1).setHandler(drawing);
		EdbHandler mesh = new EdbHandler();
		fileParameter(task, "mesh", 1).setHandler(mesh);
		EdbHandler hidden = new EdbHandler();
		fileParameter(task, "hidden", 4).setHandler(hidden);
		DtArrayVariable sheets = DtModelManager.createArrayVariable("sheets", Value.FILE, 1, 1, new int[] {2});
		task.addParameter(sheets);
		EdbHandler sheet = new EdbHandler();
		((FileValueType) sheets.getValueObj(1)).setHandler(sheet);
		((FileValueType) sheets.getValueObj(0)).setHandlerType("com.elranex.plugin.DataHandlerFile");

		EDBGlobalChangePassword.changeUserIdPassword(root, "analyst", "secret");

		for (EdbHandler h : new EdbHandler[] {drawing, mesh, sheet}) {
			assertEquals("analyst", h.user);
			assertEquals("secret", h.password);
		}
		assertNull("hidden parameters are left alone", hidden.user);
	}
}
