package com.elranex.common.xml;

import com.elranex.common.xml.exception.XMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The interface to store to XML
 */

public interface XMLStore
{
    /**
     * Call to serialize this object into an XML Node.
     * @param doc Document
     * @param parent Node
     * @return Node
     * @throws XMLException exception
     */

    Node store(Document doc, org.w3c.dom.Node parent) throws XMLException;


    /**
     * Get the xml identifier for this xml suface
     * @return java.lang.String
     * @throws XMLException exception
     */

    String getStanzaName() throws XMLException;
}
