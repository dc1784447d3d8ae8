package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** StringArrayPersistor - persists String arrays to/from XML.
  */

class StringArrayPersistor {
    
    /* STATIC MEMBERS */

    /** Log ID.
      */
    private static final    transient   Class CLASS =
        StringArrayPersistor.class;
    
    /* METHODS */
    
    /** Stores an string array into a DOM node.
      *
      * An example is:
      *
      * <StringArray length="5">
      *    <StringArrayElement index="0">foo</StringArrayElement>
      *    <StringArrayElement index="1">foo</StringArrayElement>
      *    <StringArrayElement index="2">foo</StringArrayElement>
      *    <StringArrayElement index="3">foo</StringArrayElement>
      *    <StringArrayElement index="4">foo</StringArrayElement>
      * </StringArray>
      *
      * @param   document    document owning resultNode
      * @param   node        parent node of the new StringArray node
      * @param   stringArray array to store
      *
      * @throws  ResultException if error occurs
      *
      */
    
    public static void store(Document document, Node node, 
        String[] stringArray)
        throws ResultException {
        
        // Any Throwable, including a NullPointerException from a null array or document, is
        // wrapped in ResultException, so callers see a single exception type.
        try {
            
            // Create an XML node that holds the string array.
            
            Node result = document.createElement("StringArray");
            // The StringArray element is attached before it is filled, so a failure part way
            // through leaves a partial array in the parent.
            node.appendChild(result);
            
            // The length attribute is written separately from the elements so restore can size the
            // array before it reads any element.
            int nElements = stringArray.length;
            
            // Write the size of the array.
            
           XMLHelper.addAttribute(document, result, "length", 
                String.valueOf(nElements));
            
            // Put the strings into the nodeXML.
            
            for (int i = 0; i < nElements; i++) {
                // Each element records its own index, so restore does not rely on document order
                // or whitespace between elements.
                Node sElement = document.createElement(
                    "StringArrayElement");
                result.appendChild(sElement);
                XMLHelper.addAttribute(document, sElement, "index",
                    String.valueOf(i));
            
                // String.valueOf turns a null entry into the text "null", so on restore a null
                // entry comes back as the string "null".
                Text elementValue = 
                    document.createTextNode(String.valueOf(stringArray[i]));
    			
                sElement.appendChild(elementValue);
            }
            
        }
        catch (Throwable e) {
            throw new ResultException(e);
        }
        
    }
    
    /** Restores a string array from a DOM node.
      * 
      * @param   document    document owning resultNode
      * @param   node        the StringArray node
      * 
      * @return  the newly restored string array
      * 
      * @throws  ResultException if error occurs
      *
      */
    
    public static String[] restore(Document document, Node node) 
        throws ResultException {
        
        // Entries whose StringArrayElement is absent stay null in the restored array.
        String[] stringArray = null;
        
        // The following verifies that we have a <StringArray> element.
        
        String nodeName = node.getNodeName();
        // The StringArray element itself must be passed in, not its parent.
        if (!nodeName.equals("StringArray")) {
            throw new ResultException(new IString(CLASS, 68373, "argument "
                + "node must be named StringArray, is: {0}", nodeName));
        }

        // Restore the length of the array.
        
        String attr = XMLHelper.getAttribute(node, "length");
        // The length attribute alone sizes the array; an index outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
        if (attr == null) {
            throw new ResultException(new IString(CLASS, 81397, "length "
                + "attribute not found"));
        }

        // Use the length of the array to size it, so that the settings
        // below do not generate an ArrayIndexOutOfBoundsException.
        
        stringArray = new String[Integer.parseInt(attr)];
        
        // Child order does not matter, since each element names its target slot, and a repeated
        // index overwrites the earlier value.
        NodeList children = node.getChildNodes();
        int count = children.getLength();
        
        Node child = null;
        String value;
        
        // Restore the array by looking for <StringArrayElement> nodes.
        
        for (int i = 0; i < count; i++) {
            // Non-element children such as whitespace text are skipped by the name check below.
            child = children.item(i);
            if (child.getNodeName().equals("StringArrayElement")) {
                
                // Every StringArrayElement must carry an index attribute.
                attr = XMLHelper.getAttribute(child, "index");
                if (attr == null) {
                    throw new ResultException(new IString(CLASS, 69708, 
                        "index attribute not found on StringArrayElement"));
                    
                }

                // An empty element has no first child, so it restores as the empty string.
                Node firstChild = child.getFirstChild();
                value = (firstChild == null) ? "" : firstChild.getNodeValue();
                
                if (value == null) {
                    throw new ResultException(new IString(CLASS, 35650, 
                        "value not found on StringArrayElement[{0}]", attr));
                    
                }

                // Values with no newline are stored exactly as read.
                if(value.contains("\n"))
                {
                	//A variable path of a graph may have been written to the
                	//model xml with line breaks inside it, e.g.
                	//<StringArrayElement index="1">xyzProp.graph['*']["  Dval Problem
                	//with "]
                	//</StringArrayElement>
                	
                	//Newlines are dropped and every run of spaces is reduced to
                	//its last space. Paths that truly contain such white space
                	//are changed as well.
                	StringBuilder correctedValue = new StringBuilder();
                	
                	// Each character is kept or dropped by looking at the character after it, so
                	// the loop stops one before the end and the final character is appended after
                	// the loop.
                	char[] chars = value.toCharArray();
                	// Example: "a  b\n" has length 5, so this gives 4 and the loop checks "a  b".
                	// It keeps 'a', drops the first space, keeps the second space and 'b', then
                	// appends the final '\n', giving "a b\n". A newline in the final position is
                	// always kept.
                	int length = chars.length - 1;
                	for(int j =0; j< length; ++j)
                	{
                		//drop newlines and a space followed by another space.
                		if(chars[j] != '\n' && !(chars[j] == ' ' && chars[j+1] == ' '))
                		{
                			correctedValue.append(chars[j]);
                		}
                	}
                	// The final character has no following character to compare with, so it is
                	// always kept, even if it is a newline or a space.
                	correctedValue.append(chars[length]);
                	
                	//Assign the corrected value and warn the user.
                	stringArray[Integer.parseInt(attr)] = correctedValue.toString();
                	
                	// Repair is logged as a warning and loading goes on with the corrected value.
                	SysLog.logWarn(new IString(CLASS, 21969, "The model contained an error. Attempting to remove newline characters and extra spaces from the variable path of a graph resulting in \"{0}\". If a graph does not display correctly you will have to recreate it.", correctedValue.toString() ));
                }
                else
                    stringArray[Integer.parseInt(attr)] = value;
            }
        }
        
        // The array length comes from the length attribute, not from how many elements were found.
        return stringArray;
        
    }
    
}

// EOF StringArrayPersistor.java
