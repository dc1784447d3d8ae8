/*
 * Converts an int array to and from an IntArray DOM element. store writes a length attribute and
 * one IntArrayElement per entry, with its index as an attribute and the value as text. restore
 * sizes the array from length and puts each value at its recorded index, so the order of elements
 * in the document does not matter.
 */
package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.exception.ResultException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class IntArrayPersistor {

	private static final transient Class CLASS = IntArrayPersistor.class;
	
    public static void store (Document document, Node parentNode, int [] intArr) throws ResultException {
        try {
		//----------------------------
		// Create the IntArray node
		//----------------------------
    	Node intArrNode = document.createElement("IntArray");
        parentNode.appendChild(intArrNode);
        // length lets restore allocate the array before reading the elements. For {4,7} this
        // writes length="2", then index 0 with text 4 and index 1 with text 7.
        XMLHelper.addAttribute(document, intArrNode, "length", String.valueOf(intArr.length));
        
  	  	for (int i = 0; i < intArr.length; i++) {
          Node intArrElementNode = document.createElement("IntArrayElement");
          intArrNode.appendChild(intArrElementNode);
          XMLHelper.addAttribute(document, intArrElementNode, "index", String.valueOf(i));
          // Get the content here.
          Node contentNode = document.createTextNode(String.valueOf(intArr[i]));
          intArrElementNode.appendChild(contentNode); 
      	  }
        } catch (Throwable e) {
            // Any Throwable is rethrown as ResultException, including the NullPointerException
            // raised by a null array.
            throw new ResultException(e);
        }
    }
    
    public static int[] restore (Document document, Node intArrNode) throws ResultException {
		String intArrNodeStr = intArrNode.getNodeName();
		if (!intArrNodeStr.equals("IntArray"))
	        throw new ResultException(new IString(CLASS, 3345, "argument node must be named IntArray, is: {0}", intArrNodeStr));
		
		String intArrayLengthStr = XMLHelper.getAttribute(intArrNode, "length");
    	if (intArrayLengthStr == null)
       	    throw new ResultException(new IString(CLASS, 81397, "length attribute not found"));
    	
		// A non-numeric length throws NumberFormatException, which is not wrapped in
		// ResultException.
		int[] intArr = new int[Integer.parseInt(intArrayLengthStr)];
		
		Node childNode ;
        NodeList intArrayElementNodes = intArrNode.getChildNodes();
        int count = intArrayElementNodes.getLength();
        
        for(int i = 0; i < count; i ++) {
      	  childNode = intArrayElementNodes.item(i);
      	  // Text and other nodes are skipped, and positions with no element keep the default value
      	  // 0.
      	  if (childNode.getNodeName().equals("IntArrayElement")) {
      		 // Get the index attribute
     		String indexAttr = XMLHelper.getAttribute(childNode, "index");
        	if (indexAttr == null)
       	      	throw new ResultException(new IString(CLASS, 3064, "index attribute not found on IntArrayElement"));

     		 // Get the value of the contained text node
        	String value = childNode.getFirstChild().getNodeValue();
        	if (value == null) {
                throw new ResultException(new IString(CLASS, 94228, "value not found on IntArrayElement[{0}]", indexAttr));
        	}
        	// An index outside 0..length-1 throws ArrayIndexOutOfBoundsException, and a repeated
        	// index overwrites the earlier value.
        	intArr[Integer.parseInt(indexAttr)] = Integer.parseInt(value);
      	  }
        }
		return intArr;
	}
}
