/*
 * Writes a JobRetrievalDescriptor's job id list into a JobDescriptor DOM element and reads it
 * back. store always writes a JobIds child with at least one JobId: either the real ids, or the
 * single placeholder "Template" when saving a template or an empty list. restore looks for JobIds
 * and rebuilds the list from the stored ids, dropping the placeholder. When a filter id is given,
 * it ignores the stored ids and builds a one-element list from the filter instead.
 */
package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class JobDescriptorPersistor {
	
    private static final transient Class CLASS = JobDescriptorPersistor.class;
	
    /**
     * This placeholder id is written for templates and empty lists, and restore treats it as no
     * id.
     */
    private static final String TEMPLATE = "Template";
    
    public static void store (Document document, Node componentsNode, JobRetrievalDescriptor jobDescr, boolean template) throws ResultException {
		//----------------------------
		// Create the JobDescriptor node
		//----------------------------
        Node jobDescrNode = document.createElement("JobDescriptor");
        componentsNode.appendChild(jobDescrNode);
		//----------------------------
		// Create the JobId extension node
		//----------------------------
        Node jobIdsNode = document.createElement("JobIds");
	    jobDescrNode.appendChild(jobIdsNode);
        
        // If no Job Filter then just put in the Template
	    List jobIdList = jobDescr.getJobIdList();
	    
		// The template flag overrides the real ids: a template store writes only the placeholder,
		// even when the descriptor has ids.
		if (!template && jobIdList.size() != 0) {
	        // Iterate over IDs
	        for (Iterator i = jobIdList.iterator(); i.hasNext();) {
	            String jobId = (String) i.next();

		        Node jobIdNode = document.createElement("JobId");
		        jobIdsNode.appendChild(jobIdNode);
		        // Each id becomes the text content of its own JobId element, in list order.
		        Node contentNode = document.createTextNode(jobId);
		        jobIdNode.appendChild(contentNode);
	        }
		} 
		// persisting a template
		else {
	        Node jobIdNode = document.createElement("JobId");
	        jobIdsNode.appendChild(jobIdNode);
	        Node contentNode = document.createTextNode(TEMPLATE);
	        jobIdNode.appendChild(contentNode); 
		}
     }
    
    public static JobRetrievalDescriptor restore (Document document, Node jobDescrNode,
            String jobIdFilter) throws ResultException {
        
        // jobRetDescr stays null, and null is returned, when the element has no JobIds child.
        ArrayList jobIdList = null;
        JobRetrievalDescriptor jobRetDescr = null;
        
        // Check that the node has the correct name
        String jobDescrNodeStr = jobDescrNode.getNodeName();
        if (!jobDescrNodeStr.equals("JobDescriptor")) {
            throw new ResultException(new IString(CLASS, 85816, "argument node must be named JobDescriptor, is: {0}", jobDescrNodeStr));
        }

        NodeList jobDescrNodes = jobDescrNode.getChildNodes();
        int count = jobDescrNodes.getLength();

        // There must be at least 1 child node: a JobId
        if (count == 0) {
            throw new ResultException(new IString(CLASS, 11416, "no content found for JobDescriptor element"));
        }

      	// Iterate over children
        for (int i = 0; i < count; i++) {
            Node childNode = jobDescrNodes.item(i);
            String childName = childNode.getNodeName();

            // Attempt to restore JobIds
            if (childName.equals("JobIds")) {
            
            	// IF there is no job Id Filter just restore everything
            	if ( jobIdFilter == null){
                    jobDescrNodes = childNode.getChildNodes();
                    count = jobDescrNodes.getLength();

                    // There must be at least 1 child node: a JobId
                    if (count == 0) {
                        throw new ResultException(
                                new IString(CLASS, 96934, "no content found for JobIds node"));
                    }
                    // The initial capacity is the child count, which includes whitespace text
                    // nodes as well as JobId elements.
                    jobIdList = new ArrayList(count);

                    // Iterate over children
                    for (int j = 0; j < count; j++) {
                        String jobId;
                        Node jobDescrNode_ = jobDescrNodes.item(j);
                        String jobIdStr = jobDescrNode_.getNodeName();

                        // Only JobId elements are read; other children, such as whitespace text,
                        // are skipped.
                        if (jobIdStr.equals("JobId")) {
                            Node jobIdNode = jobDescrNode_.getFirstChild();
                            if (jobIdNode == null) {
                                throw new ResultException(
                                        new IString(CLASS, 63636, "no content found for JobId node"));
                            }
                            // The first child's node value is taken as the id; for a text child,
                            // that is its text.
                            jobId = jobIdNode.getNodeValue();
                            
                            // The placeholder is dropped, so a stored template restores to an
                            // empty list: JobIds holding only "Template" yields [].
                            if (!jobId.equals(TEMPLATE)) {
                                jobIdList.add(jobId);
                            }
                        }
                    }

                    jobRetDescr = new JobRetrievalDescriptor(jobIdList);
            	}
            	// If  there is a filter, only restore that id
            	else {
            		// With a filter the stored ids are neither read nor checked. Filter "J1" gives
            		// [J1] whatever is stored, as long as a JobIds element exists.
            		jobIdList = new ArrayList( );
            		jobIdList.add(jobIdFilter);
            		jobRetDescr = new JobRetrievalDescriptor(jobIdList);
            	}
            }
        }

        return jobRetDescr;
    }
    
}
