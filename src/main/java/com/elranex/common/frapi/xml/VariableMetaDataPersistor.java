package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.VariableMetaData;
import com.elranex.sdk.frapi.exception.ResultException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** VariableMetaDataPersistor - persists VariableMetaData to/from XML.
  */

class VariableMetaDataPersistor {
	/* STATIC MEMBERS */

	/** Log ID. */
	private static final transient Class CLASS = VariableMetaDataPersistor.class;
    
	/* METHODS */

	/**
	 * Stores a VariableMetaData instance into a DOM node.
	 * 
	 * An example is:
	 * 
	 * <VariableMetaData displayName="tmpFoo">
	 *     <VariablePath>
	 *         <StringArray length="1">
	 *             <StringArrayElement index="0">tmpFoo</StringArrayElement>
	 *         </StringArray>
	 *     </VariablePath>
	 * </VariableMetaData>
	 * 
	 * @param document document owning resultNode
	 * @param node parent node of the new VariableMetaData node
	 * @param vmd VariableMetaData instance to store
	 * 
	 * @throws ResultException
	 *             if error occurs
	 */

	public static void store(Document document, Node node,
			VariableMetaData vmd) throws ResultException {
		// Create an XML node that holds the VariableMetaData.
		Node result = document.createElement("VariableMetaData");
		// The element is attached to the parent before it is filled.
		node.appendChild(result);
        
        // Store the display name of the variable
		XMLHelper.addAttribute(document, result, "displayName", vmd
                .getDisplayName());
        
        // Store the variable path components
        String[] path = vmd.getVariablePath();
        // A null or empty path writes no VariablePath element, so it comes back from restore as
        // null, not as an empty array.
        if (path != null && path.length > 0) {
			Element pathElement = document.createElement("VariablePath");
			result.appendChild(pathElement);
            
			// The StringArray goes inside a VariablePath wrapper, which restore looks up by name.
			StringArrayPersistor.store(document, pathElement, path);
        }
        
    }

	public static VariableMetaData restore(Document document, Node node)
	throws ResultException {
		VariableMetaData meta = null;

		String nodeName = node.getNodeName();
		if (!nodeName.equals("VariableMetaData")) {
			throw new ResultException(new IString(CLASS, 80222,
					"argument node must be named VariableMetaData, is: {0}",
					nodeName));
		}

		// displayName is optional here; if it is missing the name stays null, with no error.
		String name = XMLHelper.getAttribute(node, "displayName");
        
		String[] path = null;
		// Only the first VariablePath child is read; any others are ignored.
		Node child = XMLHelper.getFirstChildNodeByName(node, "VariablePath");
		if (child != null) {
			child = XMLHelper.getFirstChildNodeByName(child, "StringArray");
			if (child != null) {
				path = StringArrayPersistor.restore(document, child);
			}
			else {
				// An empty VariablePath wrapper is treated as corrupt rather than as an empty
				// path.
				throw new ResultException(new IString(CLASS, 46460, 
						"VariablePath must contain a StringArray node, "
						+ "display name = {0}", name));
			}
		}

		// The returned metadata always has both fields set, either of which may be null.
		meta = new VariableMetaData();
		meta.setDisplayName(name);
		meta.setVariablePath(path);

		return meta;
	}

}

// EOF VariableMetaDataPersistor.java
