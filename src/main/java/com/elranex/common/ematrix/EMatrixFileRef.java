package com.elranex.common.ematrix;

import matrix.db.BusinessObject;
import matrix.db.File;

/**
 * A business object and, when one is chosen, one of its files.
 */
public class EMatrixFileRef {

	private BusinessObject businessObject;

	/** null when the business object itself was chosen */
	private File file;

	/**
	 * Pass null as file when the business object itself was chosen.
	 */
	public EMatrixFileRef(BusinessObject businessObject, File file) {
		this.businessObject = businessObject;
		this.file = file;
	}

	public BusinessObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * Test for null before using the result as a file.
	 */
	public File getFile() {
		return file;
	}
}
