/*
 * Static helpers for a MatrixOne database: one opens a connected Context for a host, user and
 * password, and the other runs an MQL temp query and turns each result line into a BusinessObject
 * built from its id. The string constants name vault, store, format and type values used by
 * callers.
 */
package com.elranex.common.ematrix;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class EMatrixUtil {

	public static final String VAULT_DEFAULT = "";

	public static final String STORE_DEFAULT = "STORE";

	public static final String FORMAT_GENERIC = "generic";

	public static final String FORMAT_FIPERMODEL = "FIPER Model";

	public static final String FORMAT_FIPEREXPORT = "FIPER Export";

	public static final String MATRIX_LIBRARY_FILE_NAME = "fiperlibdata";

	public static final String PROD_ROOT_TYPE = "Model";

	public static Context getMatrixContext(String host, String appName,
			String appPassword) throws MatrixException {
		// A null password is sent as an empty string, and the user and password are set before
		// connect is called.
		if (appPassword == null)
			appPassword = "";
		Context c = new Context(host);
		c.setUser(appName);
		c.setPassword(appPassword);
		c.connect();
		return c;
	}

	/**
	 * Queries business objects by type, name and revision and returns them
	 * built from their ids.
	 */
	public static List queryBusinessObjectList(Context c, String type,
			String name, String rev) throws MatrixException {
		// Each of type, name and revision is wrapped in double quotes, and "*" matches all values.
		String queryStr = "TEMP QUERY BUS \"" + type + "\" \"" + name
				+ "\" \"" + rev + "\"" + "\n SELECT id" + "\n DUMP ~";
		MQLCommand mql = new MQLCommand();
		mql.executeCommand(c, queryStr);
		String[] result = mql.getResult().trim().split("\n");
		ArrayList boList = new ArrayList(result.length);
		for (int i = 0; i < result.length; i++) {
			String[] val = result[i].split("~");
			// Each dumped line is split on "~", and the fourth field is taken as the id; lines
			// with fewer than four fields are skipped.
			if (val.length > 3) {
				BusinessObject bo = new BusinessObject(val[3]);
				boList.add(bo);
			}
		}
		return boList;
	}
}
