package com.elranex.common.frapi.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XMLHelper;
import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.model.path.PathDescriptor;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysPSE;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** ResultRequestPersistor - persists ResultRequest to/from XML.
  */

public class ResultRequestPersistor {
    /* STATIC MEMBERS */

    /** Log ID.
      */
    private static final    transient   Class CLASS =
        ResultRequestPersistor.class;

    /* METHODS */

    /** Stores a <code>ResultRequest</code> object into an XML document,
      * together with its job descriptor and component descriptor.
      * <p>
      * An example is:
      * <p>
      * <pre>
      * <code>
      * &lt;ResultRequest modelId="1"
      *                 modelName="foo">
      * </code>
      * </pre>
      *
      * @param   document    document owning resultNode
      * @param   resultNode  node of this component result
      * @param   request     ResultRequest instance
      * @param   posix       if <code>true</code> POSIX specific functionality
      *                      is enabled
      *
      * @return  the newly created &lt;ResultRequest&gt; node.
      *
      * @throws  ResultException if error occurs
      *
      */

    public static Node store(Document document, Node resultNode,
        ResultRequest request, boolean posix)
        throws ResultException {

        // The following statements creates the <ResultRequest> element.
        
        Element resultRequestNode =
                document.createElement("ResultRequest");
        // The new element is attached before its attributes and children are added, so a failure
        // in any later step leaves a partly filled ResultRequest element inside resultNode.
        resultNode.appendChild(resultRequestNode);

        // Add the model id as an attribute.
        
        XMLHelper.addAttribute(document, resultRequestNode, "modelId",
            request.getModelId());

        // Add the model name as an attribute.
        
        XMLHelper.addAttribute(document, resultRequestNode, "modelName",
            request.getModelName());

        // Add the isSubflow flag
        
        XMLHelper.addAttribute(document, resultRequestNode, "isSubflow",
            String.valueOf(request.isSubflow()));


        // Child elements: job descriptor first, then component descriptor.

        JobDescriptorPersistor.store(document, resultRequestNode,
            request.getJobDescriptor(), posix);
        
        // Restore looks up children by name, not position, so this order is a convention of the
        // output rather than something restore depends on.
        ComponentDescriptorPersistor.store(document, resultRequestNode, 
            request.getComponentDescriptor(), posix);
        
        // The returned node is already attached to resultNode; callers should not append it a
        // second time.
        return resultRequestNode;
    }

    /** Restores a ResultRequest from XML.
      *
      * @param   document    document owning resultNode
      * @param   node	     node of this component result
      * @param   jobId	     job identifier to use in checking
      *                      subflow iterations
      * @param   basePath    a PathDescriptor if ComponentDescriptor restore is
      *                      to be constrained to the basePath variable block
      *                      (for ex. SubflowResult restore) then this provides
      *                      the base path
      * @param   modelNameIn a new model name to be used for this component.
      *                      if <code>null</code>, restores the component
      *                      with the name from XML
      * @param   modelIdIn   a new model id to be used for this component.
      *                      if <code>null</code>, restores the component
      *                      with the id from XML
      * @param   colsRows    array of 2 flags for 'to be exported'
      *                      columns and rows - used if processing large
      *                      subflow results
      * @param   posix       if <code>true</code> POSIX specific functionality
      *                      is enabled
      *
      * @throws  ResultException if error occurs
      *
      */

    public static ResultRequest restore(Document document, Node node,
        String jobId, PathDescriptor basePath,
        String modelNameIn, String modelIdIn,
        boolean[] colsRows, boolean posix)
        throws ResultException {

        // The request is built only after every required attribute and both descriptors have been
        // read, so no partly restored request is ever returned.
        ResultRequest request = null;
        
        // The following verifies that we have a <ResultRequest> element.
        
        String nodeName = node.getNodeName();
        // Only the node's own name is checked, so restore must be handed the ResultRequest element
        // itself, not its parent.
        if (!nodeName.equals("ResultRequest")) {
            throw new ResultException(new IString(CLASS, 38938,
                "argument node must be named ResultRequest, is: {0}", nodeName));
        }

        // Restore the model id.
        
        String modelId = XMLHelper.getAttribute(node, "modelId");
        // A missing modelId is an error even when modelIdIn would replace it, so a stored document
        // must always carry the attribute.
        if (modelId == null) {
            throw new ResultException(new IString(CLASS, 92460, "modelId "
                + "attribute not found"));
        }
                
        // Restore the model name.
        
        String modelName = XMLHelper.getAttribute(node, "modelName");
        // As with modelId, a missing modelName fails here even if modelNameIn would override it.
        if (modelName == null) {
            throw new ResultException(new IString(CLASS, 61899, "modelName "
                + "attribute not found"));
        }
        
        // If a model name has been supplied, use it instead, made legal
        // if necessary.
        
        if (modelNameIn != null && modelNameIn.length() > 0) {
            // An empty modelNameIn is treated like null and keeps the stored name; a non-empty
            // name that is not legal is passed through makeLegalModelName rather than rejected.
            if (DtModelManager.isLegalModelName(modelNameIn)) {
                modelName = modelNameIn;
            }
            else {
                modelName = DtModelManager.makeLegalModelName(modelNameIn);
            }
        }

        // Set the model id using the value passed in, or use the
        // value read from the result request.
        
        if (modelIdIn != null) {
            // Unlike modelNameIn, an empty modelIdIn is still used as the id, and it is not
            // validated.
            modelId = modelIdIn;
        }
     
        // Restore the user id.
        
        String userId = "standalone";
        // The user id comes from the current PSE session, not from the XML, so a restored request
        // belongs to whoever restores it.
        try {
            userId =
                SysPSE.getPSE().getUserId();
        }
        catch (PSEException isePse) {
            // A PSE failure is only logged, and the request goes on with the default user id
            // "standalone".
            SysLog.log(3, isePse, new IString(CLASS, 36456,
                "Unable to restore current userId for Visual template, " +
                "using ''{0}''.", userId));
        }
        
        
        // Restore the <isSubflow> flag.
        
        boolean isSubflow = false;
        // The isSubflow attribute is read after the user id, so a missing attribute fails only
        // after any PSE lookup has been done.
        String isSubflowStr = XMLHelper.getAttribute(node, "isSubflow");
        if (isSubflowStr == null) {
            throw new ResultException(new IString(CLASS, 6882, "isSubflow "
                + "attribute not found"));
        }
        
        // Boolean.valueOf yields true only for "true", ignoring case; any other text gives false
        // without raising an error.
        isSubflow = Boolean.valueOf(isSubflowStr).booleanValue();
        
        // Restore the child elements.

        NodeList children = node.getChildNodes();
        int count = children.getLength();
        
        // Whitespace text nodes count as children, so this catches only a fully empty element; a
        // missing descriptor is caught by the null checks below.
        if (count == 0) {
            throw new ResultException(new IString(CLASS, 39821, "no content "
                + "found for ResultRequest element"));
        }
        
        Node child = null;
        
        // Copy a component path descriptor into a plain PathDescriptor.

        PathDescriptor componentPath = null;
        
        // A DtComponentPathDescriptor is copied into a plain PathDescriptor from its name array;
        // if that copy throws, the original base path is used unchanged.
        if (basePath != null && basePath instanceof DtComponentPathDescriptor) {
            try {
                componentPath = new PathDescriptor(
                    basePath.getNameArray());
            }
            catch (Exception e) {
                // Set the component path equal to the base path.
                
                componentPath = basePath;
                
            }
        }
        else {
            
            // Set the component path equal to the base path.
            
            componentPath = basePath;
            
        }
        
        // Restore the component and job descriptors.

        ComponentDescriptor compDescriptor = null;
        JobRetrievalDescriptor jobDescriptor = null;
        
        // Children are matched by name in any order; if a descriptor element repeats, the last one
        // read wins, and unknown elements are skipped.
        for (int i = 0; i < count; i++) {
            child = children.item(i);
            nodeName = child.getNodeName();
            
            if (nodeName.equals("ComponentDescriptor")) {
                compDescriptor = ComponentDescriptorPersistor.restore(document, child,
                    componentPath, colsRows, posix);
            }
            else if (nodeName.equals("JobDescriptor")) {
                // The caller's jobId goes to the job descriptor restore; the comment on the
                // parameter says it is used for checking subflow iterations.
                jobDescriptor = JobDescriptorPersistor.restore(document, child, jobId);                
            }
        }
        
        // Both descriptors are required; either one missing fails the whole restore.
        if (compDescriptor == null) {
            throw new ResultException(new IString(CLASS, 37057, "no "
                + "ComponentDescriptor element found in ResultRequest node"));
        }
        
        if (jobDescriptor == null) {
            throw new ResultException(new IString(CLASS, 45294, "no "
                + "JobDescriptor element found in ResultRequest node"));
        }
        
        // Create a new request.
        
        request =
            new ResultRequest(jobDescriptor, compDescriptor, modelId,
                modelName, userId, isSubflow);
        
        // The returned request combines the possibly overridden model id and name with the current
        // session's user id.
        return request;
        
    }


}

// EOF ResultRequestPersistor.java
