/*
 * Writes a ComponentDescriptor into a DOM tree and reads it back. store appends a
 * ComponentDescriptor element with componentId and isProcessComponent attributes. It then adds a
 * PathDescriptor child, an optional RunTypeFilter holding an IntArray, and an optional
 * VariableDescriptors list, each written by its own persistor class. restore checks the element
 * name and both attributes, then scans the children by name and rebuilds the descriptor. Failures
 * surface as ResultException with localized messages.
 */
package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.path.PathDescriptor;
import com.elranex.sdk.model.path.PathException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ComponentDescriptorPersistor {
	
	private static final transient Class CLASS = ComponentDescriptorPersistor.class;
	
    /**
     * In template mode the component's own path is replaced by a one-element "Template" path, so
     * the written XML does not carry the real path.
     */
    public static void store (Document document, Node parentNode, ComponentDescriptor descr, boolean template) throws ResultException {
		//----------------------------
		// Create the ComponentDescriptor node
		//----------------------------
    	Node componentDescrNode = document.createElement("ComponentDescriptor");
        parentNode.appendChild(componentDescrNode);
        // restore rejects an element that lacks this attribute.
        XMLHelper.addAttribute(document, componentDescrNode, "componentId", descr.getComponentId());
        XMLHelper.addAttribute(document, componentDescrNode, "isProcessComponent", String.valueOf(descr.isProcessComponent()));
		//----------------------------
        // Create the PathDescriptor extension node
        //----------------------------
        if (template) {
            try {
                // A PathException from building this fixed path is rethrown as a ResultException.
                PathDescriptor pathDescr = new PathDescriptor(new String[] {"Template"});
                PathDescriptorPersistor.store(document, componentDescrNode, pathDescr);  
            } catch (PathException e) {
                throw new ResultException(e, 
                        new IString(CLASS, 98204, "Failed to save ''Template'' ComponentPath"));
            }
        } else {
            // PathDescriptorPersistor writes a Path child only for a non-empty name array. An
            // empty path therefore makes restore throw, unless the caller supplies a path there.
            PathDescriptorPersistor.store(document, componentDescrNode, descr.getPathDescriptor());            
        }
        //----------------------------
        // Create the RunTypeFilter extension node
        //----------------------------
        int [] runTypeFilter = descr.getRunTypeFilter();
        // A null or empty filter writes no RunTypeFilter element, so restore leaves the filter
        // null.
        if (runTypeFilter != null && runTypeFilter.length > 0) {
        	Element runtypeFilterNode = document.createElement("RunTypeFilter");
        	componentDescrNode.appendChild(runtypeFilterNode);
    		IntArrayPersistor.store(document, runtypeFilterNode, runTypeFilter);
        }
        //----------------------------
        // Create the VariableDesciptorList extension node
        //----------------------------
        List varDecsList = descr.getVariableDescriptorList();
        // Null or empty lists write no VariableDescriptors element, so restore yields an empty list.
        if (varDecsList != null && !varDecsList.isEmpty()) {
        	Element variablesNode = document.createElement("VariableDescriptors");
        	componentDescrNode.appendChild(variablesNode);
        	// Store each VariableDescriptor in separate nested Element
        	for (Iterator i = varDecsList.iterator(); i.hasNext();) {
        	      VariableDescriptor varDescr = (VariableDescriptor) i.next();
        	      // Descriptors are written in list order, and restore adds them back in document
        	      // order.
        	      VariableDescriptorPersistor.store(document, variablesNode, varDescr);
        	}
        }
    }
    
    
    public static ComponentDescriptor restore (Document document, Node componentDescrNode, PathDescriptor pathDescr, boolean[] multyRunTypes, boolean required) throws ResultException {
		// The node passed in must be the ComponentDescriptor element itself, not its parent.
		String compIdsNodeStr = componentDescrNode.getNodeName();
		if (!compIdsNodeStr.equals("ComponentDescriptor"))
	        throw new ResultException(new IString(CLASS, 76177, "argument node must be named ComponentDescriptor, is: {0}", compIdsNodeStr));

		//--------------------------------
		// Get the compoentId attribute
		//--------------------------------
    	String componentId = XMLHelper.getAttribute(componentDescrNode, "componentId");
    	if (componentId == null)
       	    throw new ResultException(new IString(CLASS, 29085, "componentId attribute not found"));
    	
		//--------------------------------
		// Get the isProcessComponent attribute
		//--------------------------------
    	String isProcCompStr = XMLHelper.getAttribute(componentDescrNode, "isProcessComponent");
    	if (isProcCompStr == null)
       	    throw new ResultException(new IString(CLASS, 63133, "isProcessComponent attribute not found"));
    	// Boolean.valueOf is true only for "true", ignoring case, so any other stored text
    	// restores as false.
    	boolean isProcessComponent = Boolean.valueOf(isProcCompStr).booleanValue();
    	
		//--------------------------------
		// Get the childNodes
		//--------------------------------
        NodeList childNodes = componentDescrNode.getChildNodes();
        int count = childNodes.getLength();
        
        // Every child node counts, including whitespace text, so this rejects only an element with
        // no children at all.
        if (count == 0)
       	    throw new ResultException(new IString(CLASS, 74900, "no content found for ComponentDescriptor element"));
        
        //--------------------------------
        // Instantiate the ArrayList to store VariableDescriptors
        //--------------------------------
        List variableDescriptorList = new ArrayList();
        // Both stay null when their elements are absent, and the ComponentDescriptor is then built
        // with those nulls.
        int[] runTypeFilter = null;
        PathDescriptor componentPathDescr = null;
        
        //--------------------------------
        // Start parsing through the nested elements
        //--------------------------------
        for(int i = 0; i < count; i ++) {
      	  Node childNode = childNodes.item(i);
      	  
      	  if (childNode != null) {
        	  String childNodeName = childNode.getNodeName();
        	  //--------------------------------
        	  // Handle the RunTypeFilter extension node
        	  //--------------------------------
        	  if (childNodeName.equals("RunTypeFilter")) {
            	  // A RunTypeFilter element with no IntArray child is an error, not an empty
            	  // filter.
            	  Node intArrayNode = XMLHelper.getFirstChildNodeByName(childNode, "IntArray");
            	  if (intArrayNode != null) {
            		  runTypeFilter = IntArrayPersistor.restore(document, intArrayNode);
            	  }else throw new ResultException( new IString(CLASS, 62621, "no content found for evalTypeFilter"));
        	  }
        	  
        	  //--------------------------------
        	  // Handle the PathDescriptor extension node
        	  //--------------------------------
        	  else if (childNodeName.equals("PathDescriptor")) {
        		// A supplied PathDescriptor takes precedence over the stored one
        		if (pathDescr != null) {
        			// The stored path is not parsed in this case. A supplied path is used only
        			// when a PathDescriptor child exists; with none, the path stays null.
        			componentPathDescr = pathDescr;
        		}
        		else{
        			componentPathDescr = PathDescriptorPersistor.restore(document, childNode);
        		}
        	  }
        	  
        	  //--------------------------------
        	  // Handle the VariableDescriptors extension node
        	  //--------------------------------
        	  else if (childNodeName.equals("VariableDescriptors")) {

        		  NodeList variableDescriptorsNodes = childNode.getChildNodes();
        		  
        		  count = variableDescriptorsNodes.getLength();
                  
                  // Whitespace text counts as a child here too, so this fires only for a
                  // completely empty element, which store never writes.
                  if (count == 0)
                 	    throw new ResultException(new IString(CLASS, 91207, "no VariableDescriptor elements found"));

                  for (int j = 0; j < count; j++) {
                    	Node varDescrNode = variableDescriptorsNodes.item(j);
                    	String varDescrNodeName = varDescrNode.getNodeName();
                    	// Only children named VariableDescriptor are restored; other nodes inside
                    	// the list are ignored.
                    	if (varDescrNodeName.equals("VariableDescriptor")) {

                    		VariableDescriptor varDescr = VariableDescriptorPersistor.restore(document, varDescrNode);
                    		
                    		variableDescriptorList.add(varDescr);
                    	}
                  }
        	  }
      	  }
        }
        //--------------------------------
        // Create and return the ComponentDescriptor object
        //--------------------------------
        
        // Fail if variableDescriptorList was required but not found
        if (required && variableDescriptorList.size() == 0)
        	throw new ResultException(new IString(CLASS, 3473, "no VariableDescriptor nodes found for ComponentDescriptor element"));
        
        // multyRunTypes is passed straight through from the caller; it is not part of the stored
        // XML.
        return new ComponentDescriptor(isProcessComponent, componentId, componentPathDescr, variableDescriptorList, runTypeFilter, multyRunTypes);
        
    }

}
