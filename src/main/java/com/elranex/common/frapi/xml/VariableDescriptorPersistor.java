/*
 * Writes a variable descriptor as a VariableDescriptor element and reads one back. store appends
 * the element with className, name, metaModelName and mode attributes. It adds id only for a
 * ModelVariableDescriptor and role only for a RequestVariableDescriptor, then optional Indexes and
 * VariableMetaData children through IntArrayPersistor and VariableMetaDataPersistor. restore
 * checks the element name and required attributes, collects those children, and picks the class to
 * build by substring match on className.
 */
package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.ModelVariableDescriptor;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.VariableMetaData;
import com.elranex.sdk.frapi.WireVariable;
import com.elranex.sdk.frapi.exception.ResultException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** VariableDescriptorPersistor - persists VariableDescriptor to/from XML.
  */

public class VariableDescriptorPersistor {
    
    /* STATIC MEMBERS */

    /** Log ID.
      */
    private static final    transient   Class CLASS =
        VariableDescriptorPersistor.class;

    /* MEMBERS */

    /** "<code>VariableDescriptor</code>". */
    public static final String STR_VARIABLE_DESCRIPTOR = "VariableDescriptor";
    
    /* METHODS */
    
    public static void store(Document document, Node node, VariableDescriptor var) throws ResultException {
        Node result = document.createElement(STR_VARIABLE_DESCRIPTOR);
        node.appendChild(result);
        
        if (var instanceof GenericVariableDescriptor) {
			GenericVariableDescriptor genVar = (GenericVariableDescriptor) var;
        }
        
        // The following algorithm stores the implementing class. Code checks
        // to ensure the correct class is created within restore function.
        
        XMLHelper.addAttribute(document, result, "className", var.getClass().getName());
        // name holds the base name and metaModelName the type; restore reads them back under these
        // keys and passes them to the constructors as baseName and type.
        XMLHelper.addAttribute(document, result, "name", var.getBaseName());
        XMLHelper.addAttribute(document, result, "metaModelName", var.getType());
        // The mode is written as a decimal string, so mode 2 becomes "2", which restore turns back
        // into an int with Integer.parseInt.
        XMLHelper.addAttribute(document, result, "mode", String.valueOf(var.getMode()));
        
        // The RequestVariableDescriptor branch of restore requires this id attribute and throws
        // without it.
        if (var instanceof ModelVariableDescriptor) {
			XMLHelper.addAttribute(document, result, "id", 
					((ModelVariableDescriptor) var).getId()
			);
		}

        // The role is written as its int value and parsed back only on the
        // RequestVariableDescriptor path of restore.
        if (var instanceof RequestVariableDescriptor) {
			XMLHelper.addAttribute(document, result, "role", 
					String.valueOf(((RequestVariableDescriptor)var).getRole())
			);
		}
        
        if (var instanceof WireVariable) {
			XMLHelper.addAttribute(document, result, "key", 
					String.valueOf(((WireVariable)var).getVarKey())
			);
			throw new ResultException(new IString(CLASS, 53725,
					"wire variable persistence not yet supported"));
		}
        
        // A null or empty index array writes no Indexes element, and restore then passes null
        // indexes to the constructor.
        int[] is = var.getIndexes();
        if(is != null && is.length > 0)
        {
			// The Indexes wrapper holds the IntArray node, which restore finds by name.
			Element indexes = document.createElement("Indexes");
			result.appendChild(indexes);
        	IntArrayPersistor.store(document, indexes, is);
        }
		
		// Without metadata no VariableMetaData child is written, and restore then sets null
		// metadata.
		VariableMetaData vmd = var.getVariableMetaData();
		if(vmd != null)
		{
			VariableMetaDataPersistor.store(document, result, 
					vmd
				);
		}
	}

	public static VariableDescriptor restore(Document document, Node node)
	throws ResultException {
		VariableDescriptor var = null;

		String nodeName = node.getNodeName();
		if (!nodeName.equals(STR_VARIABLE_DESCRIPTOR)) {
			throw new ResultException(new IString(CLASS, 13688,
					"argument node must be named VariableDescriptor, is: {0}",
					nodeName));
		}

		String className = XMLHelper.getAttribute(node, "className");
		if (className == null) {
			throw new ResultException(new IString(CLASS, 41328,
					"className attribute not found"));
		}
		
		String baseName = XMLHelper.getAttribute(node, "name");
		if (baseName == null) {
			throw new ResultException(new IString(CLASS, 15893,
					"name attribute not found"));
		}

		String type = XMLHelper.getAttribute(node, "metaModelName");
		if (type == null) {
			throw new ResultException(new IString(CLASS, 51567,
					"metaModelName attribute not found"));
		}
		
		
		String mode = XMLHelper.getAttribute(node, "mode");
		if (mode == null) {
			throw new ResultException(new IString(CLASS, 87703,
					"mode attribute not found"));
		}
		// A non-numeric mode throws NumberFormatException rather than ResultException.
		int m = Integer.parseInt(mode);
		
		// Now get the indexes and the variable metadata
		NodeList children = node.getChildNodes();
        int count = children.getLength();
        
        // Every child node counts here, whitespace text included, so only an element with no child
        // nodes at all is rejected.
        if (count == 0) {
            throw new ResultException(new IString(CLASS, 50374, "no content "
                + "found for VariableDescriptor element"));
        }
        
        VariableMetaData meta = null;
        int[] is = null;
        Node child = null;
        
        // Children with other names are skipped, and a repeated Indexes or VariableMetaData child
        // overwrites the value read from an earlier one.
        for (int i = 0; i < count; i++) {
            child = children.item(i);
            nodeName = child.getNodeName();
            
            if (nodeName.equals("Indexes")) {
				// Reassigning child here does not disturb the loop, because each pass reads
				// children.item(i) afresh.
				child = XMLHelper.getFirstChildNodeByName(child, "IntArray");
				if(child != null)
				{
					is = IntArrayPersistor.restore(document, child);
				}
				else
				{
					throw new ResultException(new IString(CLASS, 55209, "no content "
							+ "found for Indexes"));
				}
            }
            else if (nodeName.equals("VariableMetaData")) {
				meta = VariableMetaDataPersistor.restore(document, child);				
            }
        }

		// Matching is by substring and in this order, so a name such as
		// "a.b.MyGenericVariableDescriptor" is built as a GenericVariableDescriptor.
		if (className.indexOf("GenericVariableDescriptor") != -1) {
			var = new GenericVariableDescriptor(baseName, m, type, is);
		}
		else if (className.indexOf("RequestVariableDescriptor") != -1) {
			String id = XMLHelper.getAttribute(node, "id");
			if (id == null) {
				throw new ResultException(new IString(CLASS, 43329,
						"id attribute not found"));
			}
			String role = XMLHelper.getAttribute(node, "role");
			if (role == null) {
				throw new ResultException(new IString(CLASS, 1427,
						"role attribute not found"));
			}
			// As with mode, a non-numeric role throws NumberFormatException.
			int r = Integer.parseInt(role);
			var = new RequestVariableDescriptor(baseName, id, m, r, type, is);
		}
		else if (className.indexOf("WireVariable") != -1) {
			// Wire variables are refused with the same message key that store uses for them.
			throw new ResultException(new IString(CLASS, 53725,
					"wire variable persistence not yet supported"));
		}
		else {
			throw new ResultException(new IString(CLASS, 41329,
					"unsupported className: {0}", className));
		}
		
		// A class name that matches none of the substrings is rejected above, so var is set here.
		var.setVariableMetaData(meta);
		
		return var;
	}

}

// EOF VariableDescriptorPersistor.java
