/*
 * Checks that EDBGlobalChangePassword.changeUserIdPassword walks a whole model. The model holds
 * File parameters on the root and inside a nested task, one with no handler, several with EDB
 * handlers, an array whose two elements get different handlers, and one parameter of role 4. Every
 * EDB handler of a role-1 parameter, including the array element, must receive the new user and
 * password, while the role-4 parameter's handler keeps a null user name.
 */
package com.elranex.common.edb.system.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elranex.plugin.datahandler.EDBDataHandler;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.Value;

import org.junit.Test;

public class EDBGlobalChangePasswordTest {

	/** The project's EDB data handler of a File value, as the registry gives it. */
	private static EDBDataHandler edb(FileValueType value) throws Exception {
		// The handler type is set by name, and getHandler then supplies the instance; the cast
		// fails the test if that instance is not an EDBDataHandler.
		value.setHandlerType("com.elranex.plugin.DataHandlerEDB");
		return (EDBDataHandler) value.getHandler();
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
		// A File parameter with no handler chosen is present, so the walk meets one without an EDB
		// handler.
		fileParameter(root, "noHandlerChosen", 1);
		EDBDataHandler drawing = edb(fileParameter(root, "drawing", 1));
		EDBDataHandler mesh = edb(fileParameter(task, "mesh", 1));
		EDBDataHandler hidden = edb(fileParameter(task, "hidden", 4));
		DtArrayVariable sheets = DtModelManager.createArrayVariable("sheets", Value.FILE, 1, 1, new int[] {2});
		task.addParameter(sheets);
		// Element 1 gets the EDB handler and element 0 a different handler, so the walk must reach
		// array elements and pass over handlers of other kinds.
		EDBDataHandler sheet = edb((FileValueType) sheets.getValueObj(1));
		((FileValueType) sheets.getValueObj(0)).setHandlerType("com.elranex.plugin.DataHandlerFile");

		EDBGlobalChangePassword.changeUserIdPassword(root, "analyst", "secret");

		for (EDBDataHandler h : new EDBDataHandler[] {drawing, mesh, sheet}) {
			assertEquals("analyst", h.getUserName());
			assertEquals("secret", h.getPassword());
		}
		// Only the role-4 parameter's handler is checked to stay untouched.
		assertNull("hidden parameters are left alone", hidden.getUserName());
	}
}
