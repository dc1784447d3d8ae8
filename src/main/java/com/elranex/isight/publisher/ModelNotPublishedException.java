/*
 * Runtime exception whose message is the model name followed by " model not published".
 */
package com.elranex.isight.publisher;

import com.elranex.isight.interfaces.PublisherRuntimeException;

class ModelNotPublishedException extends PublisherRuntimeException {

	ModelNotPublishedException (String mName) {
		super (mName + " model not published");
	}

}
