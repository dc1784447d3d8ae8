/*
 * Stores a PathDescriptor's name array as a PathDescriptor element containing a Path and a
 * StringArray, and rebuilds the descriptor from that structure. StringArrayPersistor writes and
 * reads the array itself. store wraps any failure, and restore requires both nested elements to be
 * present.
 */
package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.path.PathDescriptor;
import com.elranex.sdk.model.path.PathException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class PathDescriptorPersistor {
	
	private static final transient Class CLASS = PathDescriptorPersistor.class;
	
    public static void store (Document document, Node parentNode, PathDescriptor descr) throws ResultException {
        try {
		//----------------------------
		// Create the PathDescriptor node
		//----------------------------
        Node pathDescrNode = document.createElement("PathDescriptor");
        parentNode.appendChild(pathDescrNode);
		//----------------------------
		// Create the Path extension node
		//----------------------------
        String[] pathNameArr = descr.getNameArray();
        // A null or empty name array leaves the PathDescriptor element empty, and restore rejects
        // that because it has no Path node.
        if (pathNameArr != null && pathNameArr.length > 0) {
    	  Element pathNode = document.createElement("Path");
    	  pathDescrNode.appendChild(pathNode);
    	  //----------------------------
    	  // Create the StringArray extension node
    	  //----------------------------
    	  StringArrayPersistor.store(document, pathNode, pathNameArr);
        }
        } catch (Throwable e) {
            // Any Throwable is rethrown as ResultException, such as one from StringArrayPersistor
            // or the NullPointerException from a null descriptor.
            throw new ResultException(e);
        }
     }
    
    public static PathDescriptor restore (Document document, Node pathDescrNode) throws ResultException {
		String pathDescrNodeStr = pathDescrNode.getNodeName();
		if (!pathDescrNodeStr.equals("PathDescriptor"))
	        throw new ResultException(new IString(CLASS, 13951, "argument node must be named PathDescriptor, is: {0}", pathDescrNodeStr));
		
		Node pathNode;
		Node strArrNode;
		PathDescriptor pathDescr;
        // Both nested lookups use XMLHelper.getFirstChildNodeByName, and a null result at either
        // level is an error.
        pathNode = XMLHelper.getFirstChildNodeByName(pathDescrNode, "Path");
        if (pathNode == null)
	        throw new ResultException(new IString(CLASS, 42245, "PathDescriptor node must have a Path node"));
        strArrNode = XMLHelper.getFirstChildNodeByName(pathNode, "StringArray");
        if (strArrNode == null)
	        throw new ResultException(new IString(CLASS, 64146, "Path node must have a StringArray node"));
        String[] pathNameArr = StringArrayPersistor.restore(document, strArrNode);
		try {
			// A PathException from the constructor is wrapped, so callers see only
			// ResultException.
			pathDescr = new PathDescriptor(pathNameArr);
		} catch (PathException e) {
			throw new ResultException(e);
		}
		return pathDescr;
	}
   
}
