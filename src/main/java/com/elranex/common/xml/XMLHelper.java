package com.elranex.common.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.exception.XMLHelperException;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XMLHelper provides utility methods for using XML DOMs and node data
 */

public class XMLHelper
{
    /** used for message lookup */

    private final static transient Class CLASS = XMLHelper.class;


    /** name attribute */

    public final static String XML_ATTR_NAME = "name";


    /** value attribute (String) */

    public final static String XML_ATTR_VALUE = "value";


    /** dataType attribute */

    public final static String XML_ATTR_DATA_TYPE = "dataType";


    /** encoding for XML file */

    public final static String XML_ENCODING = "UTF-8";


    /**
      * Do not allow instantiation
      */

    private XMLHelper() {
    }


    /**
     * Add an attribute with the given name and value to the specified node
     * @param doc Document
     * @param node Node
     * @param attrName String
     * @param attrValue String
     */

    public static void addAttribute( Document doc, Node node, String attrName, String attrValue )
    {
        Attr attr = doc.createAttribute( attrName );
        attr.setValue( attrValue );
        node.getAttributes().setNamedItem( attr );
    }


    /**
     * Add a sub node with the given name and value to the specified node
     * @param doc Document
     * @param node Node
     * @param attrName String
     * @param attrValue String
     */

    public static void addNode( Document doc, Node node, String attrName, String attrValue )
    {
        Node tmp = doc.createElement( attrName );
        tmp.appendChild( doc.createTextNode( attrValue ) );
        node.appendChild(tmp);
    }

    /**
     * Get a List of Nodes matching the given name
     * @param parent Node
     * @param name String
     * @return List<Node>
     */

    public static List getNodeListByName( Node parent, String name )
    {
        List list = new ArrayList();

        if ( parent != null )
        {
            NodeList childNodes = parent.getChildNodes();

            if ( childNodes != null )
            {
                for ( int i=0; i < childNodes.getLength(); i++ )
                {
                    Node child = childNodes.item(i);

                    // Compares the full node name, prefix included, and only direct children; text
                    // and comment children never match an element name.
                    if ( child != null && child.getNodeName().equals( name ) )
                    {
                        list.add( child );
                    }
                }
            }
        }

        return list;
    }


    /**
     * Get the first child element by tag name
     * @param node Element
     * @param name String
     * @return Element
     */

    public static Element getFirstChildElementByName( Element node, String name )
    {
        if ( node != null )
        {
            // Only direct children are searched, in document order, matched on their tag name.
            NodeList nlist = node.getChildNodes();

            for ( int i = 0; nlist != null && i < nlist.getLength(); i++ )
            {
                Node tmp = nlist.item( i );

                if ( tmp instanceof Element && ( "*".equals( name ) || ((Element) tmp).getTagName().equals( name ) ) )
                {
                    return (Element) tmp;
                }
            }
        }

        return null;
    }


    /**
     * Returns the first node with a given name.
     * @param pParent parent
     * @param pName name
     * @return Node if found, otherwise null.
     */

    public static Node getFirstChildNodeByName(Node pParent, String pName) {
        Node retval = null;
        // pParent must not be null; unlike getNodeListByName this has no null check.
        NodeList nl = pParent.getChildNodes();
        int nNodes = nl.getLength();
        for (int i = 0; i < nNodes; ++i) {
            Node n = nl.item(i);
            if (n.getNodeName().equals(pName)) {
                retval = n;
                break;
            }
        }

        return retval;
    }


    /**
      *  Gets the first Text Node among the children of the specified
      *  parent node.
      *  <p/>
      *  Note that in the presence of newline and entity, etc. there may be
      *  more than one text node, and this method will not be able to tell us
      *  which is the right node.
      *
      *  @param pParent parent
      *  @return Text node if found, otherwise null.
      */

    public static Node getTextNode(Node pParent) {
        Node retval = null;
        NodeList nl = pParent.getChildNodes();
        int nNodes = nl.getLength();
        for (int i = 0; i < nNodes; ++i) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                retval = n;
                break;
            }
        }

        return retval;
    }


    /**
      *  Gets the first CDATA Node among the children of the specified
      *  parent node.
      *
      *  @param pParent parent
      *  @return CDATA node if found, otherwise null.
      */

    public static Node getCDATANode(Node pParent) {
        Node retval = null;
        NodeList nl = pParent.getChildNodes();
        int nNodes = nl.getLength();
        for (int i = 0; i < nNodes; ++i) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
                retval = n;
                break;
            }
        }

        return retval;
    }


    /**
     * Get the value of an attribute
     *
     * @param node Node
     * @param attribute String
     * @return String
     */

    public static String getAttribute( Node node, String attribute )
    {
        String value = null;

        if ( node != null )
        {
            NamedNodeMap attrs = node.getAttributes();

            if ( attrs != null )
            {
                Node attrNode = attrs.getNamedItem( attribute );

                if ( attrNode != null )
                {
                    value = attrNode.getNodeValue();
                }
            }
        }

        return value;
    }


    /**
     * Create a set of XML nodes from a list of values
     * @param doc Document
     * @param parent Node
     * @param name String
     * @param values Collection
     */

    public static void createNodesFromCollection( Document doc, Node parent, String name, Collection values )
    {
        if ( values == null ) return;

        Iterator i = values.iterator();

        while ( i.hasNext() )
        {
            String value = i.next().toString();

            // create node

            Element node = doc.createElement( name );
            parent.appendChild( node );

            // create value attribute

            addAttribute( doc, node, XML_ATTR_VALUE, value );
        }
    }


    /**
     * Create a Collection from a set of XML nodes
     * @param parent Node
     * @param name String
     * @return Collection
     */

    public static Collection createCollectionFromNodes( Node parent, String name )
    {
        return createCollectionFromNodes( parent, name, XML_ATTR_VALUE );
    }


    /**
     * Create a Collection from a set of XML nodes with the given name and attribute
     * @param parent Node
     * @param name String
     * @param attr String
     * @return Collection
     */

    public static Collection createCollectionFromNodes( Node parent, String name, String attr )
    {
        Collection c = new ArrayList();

        List nodes = getNodeListByName( parent, name );

        Iterator i = nodes.iterator();

        while ( i.hasNext() )
        {
            // Every direct child named name must be an Element; getAttribute returns an empty
            // string, not null, when attr is missing.
            Element node = (Element) i.next();

            String value = node.getAttribute( attr );

            c.add( value );
        }

        return c;
    }


    /**
     * Create a set of XML pair nodes from a map
     * @param doc Document
     * @param parent Node
     * @param map Map
     * @param nodeName String
     */

    public static void createPairsFromMap( Document doc, Node parent, Map map, String nodeName )

    {
        if ( map == null ) return;

        Set keys = map.keySet();

        if ( keys == null ) return;

        Iterator i = keys.iterator();

        while ( i.hasNext() )
        {
            Object key = i.next();
            Object value = map.get( key );

            String name = key.toString();
            // A null map value throws here; values of other types still get name and dataType but
            // no value attribute.
            String strValue = value.toString();

            // create node

            Element node = doc.createElement( nodeName );
            parent.appendChild( node );

            // create name attribute

            addAttribute( doc, node, XML_ATTR_NAME, name );

            // create data type attribute

            addAttribute( doc, node, XML_ATTR_DATA_TYPE, value.getClass().getName() );

            if ( value instanceof String )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue  );
            }
            else if ( value instanceof Boolean )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue );
            }
            else if ( value instanceof Short )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue );
            }
            else if ( value instanceof Integer )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue );
            }
            else if ( value instanceof Long )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue );
            }
            else if ( value instanceof Float )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue );
            }
            else if ( value instanceof Double )
            {
                addAttribute( doc, node, XML_ATTR_VALUE, strValue );
            }
            else if ( value instanceof String[] )
            {
                String[] strarray = (String[]) value;

                for ( int x = 0; x < strarray.length; x++ )
                {
                    Element entry = doc.createElement( "ValueElement" );
                    node.appendChild( entry );
                    addAttribute( doc, entry, XML_ATTR_VALUE, strarray[ x ] );
                }
            }
        }
    }


    /**
      * Create a map from the specified XML node with nodeName. Used to convert XML nodes to maps in a consistent way.
      *
      * @param parent Node
      * @param nodeName String
      * @return HashMap
      */

    public static HashMap createMapFromElement( Node parent, String nodeName )
    {
        HashMap map = new HashMap();

        List nodes = getNodeListByName( parent, nodeName );

        Iterator i = nodes.iterator();

        while ( i.hasNext() )
        {
            Node node = (Node) i.next();

            String name = getAttribute( node, XML_ATTR_NAME );

            // check to see if this node has a value list

            List children = getNodeListByName( node, "ValueElement" );

            // A node with ValueElement children is always read back as String[], whatever its
            // dataType says.
            if ( children != null && children.size() != 0 )
            {
                // create array from value elements

                int size = children.size();

                String[] array = new String[ size ];

                for ( int x = 0; x < size; x++ )
                {
                    Node valueNode = (Node) children.get( x );
                    String valueS = getAttribute( valueNode, XML_ATTR_VALUE );
                    array[ x ] = valueS;
                }

                map.put( name, array );
            }
            else
            {
                // create entry from attributes

                String valueS = getAttribute( node, XML_ATTR_VALUE );
                String type = getAttribute( node, XML_ATTR_DATA_TYPE );

                // A node without a dataType attribute throws here; a type not listed below is
                // skipped and gets no map entry.
                if ( type.equals( Boolean.class.getName() ) )
                {
                    // Number constructors throw NumberFormatException for a missing or malformed
                    // value; Boolean yields false for anything but "true", case ignored.
                    map.put( name, new Boolean( valueS ) );
                }
                else if ( type.equals( Short.class.getName() ) )
                {
                    map.put( name, new Short( valueS ) );
                }
                else if ( type.equals( Integer.class.getName() ) )
                {
                    map.put( name, new Integer( valueS ) );
                }
                else if ( type.equals( Long.class.getName() ) )
                {
                    map.put( name, new Long( valueS ) );
                }
                else if ( type.equals( Double.class.getName() ) )
                {
                    map.put( name, new Double( valueS ) );
                }
                else if ( type.equals( Float.class.getName() ) )
                {
                    map.put( name, new Float( valueS ) );
                }
                else if ( type.equals( String.class.getName() ) )
                {
                    map.put( name, valueS );
                }
            }
        }

        return map;
    }


    /**
      * Create the specified array from the specified XML node.
      *
      * @param parent Node
      * @param nodeName String
      * @return String[]
      */

    public static String[] createArrayFromElement( Node parent, String nodeName )
    {
        ArrayList array = new ArrayList();

        List nodes = getNodeListByName( parent, nodeName );

        Iterator i = nodes.iterator();

        while ( i.hasNext() )
        {
            Node node = (Node) i.next();
            // Each matched node's first child is normally its text, as written by
            // createNodesFromArray; an empty element reads back as an empty string.
            Node first = node.getFirstChild();
            String valueS = first != null ? first.getNodeValue() : "";
            array.add( valueS );
        }

        return (String[]) array.toArray( new String[ array.size() ] );
    }


    /**
      * Get a List of the child Nodes of a node
     * @param node Node
     * @return List
     */

    public static List getNodeList( Node node )
    {
        List list = new ArrayList();

        if ( node != null )
        {
            NodeList childNodes = node.getChildNodes();

            if ( childNodes != null )
            {
                for ( int i=0; i < childNodes.getLength(); i++ )
                {
                    Node child = childNodes.item(i);

                    if ( child != null )
                    {
                        list.add( child );
                    }
                }
            }
        }

        return list;
    }


    /**
     * Create a set of XML nodes from an array
     * @param doc Document
     * @param parent Node
     * @param name String
     * @param values Object[]
     */

    public static void createNodesFromArray( Document doc, Node parent, String name, Object[] values )
    {
        if ( values == null ) return;

        for ( int i = 0; i < values.length; i++ )
        {
            Object value = values[ i ];

            // create node

            Element node = doc.createElement( name );
            parent.appendChild( node );

            // create value text

            node.appendChild( doc.createTextNode( value.toString() ) );
        }
    }


    /**
      *  Convert the specified Element to a String.  The String represents the
    *  element as XML, so if element.getNodeName() returns "Boolean", then the XML
    *  that this method returns will start with <Boolean> and end with </Boolean>.
    *  So, this method can be used to convert Elements to the actual XML,
    *  but it can also be used as a way to convert from Node (the super-interface
    *  of Element) to a String.
      *
      *  @param pElement element
      *  @return XML
      *  @exception XMLHelperException
      */


    public static String elementToString(Element pElement)
            throws XMLHelperException {
        StringWriter sw = new StringWriter(1000);

        OutputFormat format = new OutputFormat("xml",
                                    XMLHelper.XML_ENCODING,
                                    true);

        try {

            // This document is created but never used by the serialization below.
            DocumentImpl document = new DocumentImpl();

            StringWriter sw2 = new StringWriter(1000);

            XMLSerializer serializer = new XMLSerializer (sw2, format);
            serializer.asDOMSerializer();
            serializer.serialize( pElement );

            // Ignore the <?xml ... ?> header line
            String sResult = sw2.toString();
            // Drops everything up to and including the first "?>", which is the declaration the
            // serializer writes; a processing instruction inside the element would also end at its
            // own "?>", so the first match is the header only if the declaration is written.
            String retval = sResult.substring(sResult.indexOf("?>")+2,
                    sResult.length());
            return retval;
        }
        catch (Exception e) {
            throw new XMLHelperException(e, new IString( XMLHelper.CLASS, 40569, "XMLHelper: elementToString error" ));
        }
    }


    /**
     *  Converts and element as a string (format is comparable to the results of
     *  Element.toString(), to an Element object.
     *
     * @param pXML         XML
     * @param pDocument    document
     * @return Element
     * @exception XMLHelperException Invalid XML
     */


    public static Element stringToElement( String pXML, Document pDocument)
            throws XMLHelperException
    {

        try {

            // Parse the string into its own document, then import its root into pDocument

            Reader reader = new StringReader( pXML);

            // The string is parsed into its own document; importNode with deep=true copies the
            // whole tree into pDocument so the result can be appended there.
            return (Element)
                    pDocument.importNode(
                    XmlIn.readXml( reader ).
                    getDocumentElement(), true);
        }
        catch ( Exception e )
        {
            throw new XMLHelperException( e, new IString( XMLHelper.CLASS, 3489, "XMLHelper: stringToElement error" ));
        }
    }


    /**
     * Find a node with the given id
     * @param doc Document
     * @param tag String
     * @param id String
     * @return Node
     */

    public static Node getNodeByID( Document doc, String tag, String id )
    {
        Node result = null;

        if ( doc != null )
        {
            NodeList list = doc.getElementsByTagName( tag );

            if ( list != null )
            {
                int size = list.getLength();

                for ( int i = 0; i < size; i++ )
                {
                    Node node = list.item( i );

                    if ( node != null )
                    {
                        String idValue = getAttribute( node, "id" );

                        // Returns the first match in document order; a null id never matches.
                        if ( idValue != null && idValue.equals( id ) ) return node;
                    }
                }
            }
        }

        return result;
    }

    public static org.w3c.dom.Document getDocument( File file )
        throws Exception
    {
        Document document = null;

        // The stream is not closed by this method.
        FileInputStream is = new FileInputStream( file );
        InputSource is1 = new InputSource( is );

        DOMParser parser = new DOMParser();

        // Do not resolve external entities
        parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        // Do not load an external DTD, and limit entity expansion
        parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        parser.setProperty( "http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager() );

        parser.parse( is1 );
        document = parser.getDocument();

        return document;
    }


    /**
      * Copy the next "model element" from the specified STAX reader to the specified STAX writer.
      * The specified reader must be positioned at a <b>start</b> element.  When this method is
      * called, the full model element--the specified start element and everything up to and including
      * its matching end element--are copied.  When the method returns, the reader is positioned at the
      * matching end element.<p/>
      *
      * Attributes, CDATA sections and text are copied through; text that is only whitespace is dropped.
      * Comments, processing instructions and other token types are not supported.
      *
      * @param pSTAXReader Reader--must be positioned at a "start element"
      * @param pSTAXWriter Writer
      * @exception XMLHelperException XMLHelperException
      */


    public static void copySTAXToSTAX(XMLStreamReader pSTAXReader,
            XMLStreamWriter pSTAXWriter)
            throws XMLHelperException {
        try {

            if (!pSTAXReader.isStartElement()) {
                throw new XMLHelperException(new IString( XMLHelper.CLASS, 70924, "Cannot copy from STAX Reader to STAX Writer - STAX Reader is not positioned at a start-tag." ));
            }
            String sStartStartElement = pSTAXReader.getLocalName();
            // Only local names are copied, so namespace prefixes and declarations of the source
            // are not carried over.
            pSTAXWriter.writeStartElement(sStartStartElement);
            int nAttributes = pSTAXReader.getAttributeCount();
            for (int i = 0; i < nAttributes; ++i) {
                pSTAXWriter.writeAttribute(pSTAXReader.getAttributeLocalName(i),
                        pSTAXReader.getAttributeValue(i));
            }

            int nOpenTags = 1;
            int evt;
            // If the stream ends before the matching end tag, the method returns with the element
            // still open on the writer.
            while (pSTAXReader.hasNext()) {

                evt = pSTAXReader.next();

                switch(evt) {
                    case XMLStreamConstants.CHARACTERS:
                      if (pSTAXReader.hasText()) {
                        String value = pSTAXReader.getText();
                        // Ignore whitespace only
                        String noWhitespace = value.replace('\n', ' ');
                        noWhitespace = noWhitespace.trim();
                        if (noWhitespace.length() > 0) {
                            pSTAXWriter.writeCharacters(value);
                        }
                      }
                        break;

                    case XMLStreamConstants.CDATA:
                      if (pSTAXReader.hasText()) {
                        String value = pSTAXReader.getText();
                        pSTAXWriter.writeCData(value);
                      }
                      break;

                    case XMLStreamConstants.START_ELEMENT:
                        String sStartElement = pSTAXReader.getLocalName();
                        pSTAXWriter.writeStartElement(sStartElement);

                        // Write the attributes.

                        nAttributes = pSTAXReader.getAttributeCount();
                        for (int i = 0; i < nAttributes; ++i) {
                            pSTAXWriter.writeAttribute(pSTAXReader.getAttributeLocalName(i),
                                    pSTAXReader.getAttributeValue(i));
                        }

                        ++nOpenTags;
                        break;

                    case XMLStreamConstants.END_ELEMENT:
                        pSTAXWriter.writeEndElement();
                        --nOpenTags;
                        String sEndElement = pSTAXReader.getLocalName();
                        // Stops on the end tag that closes the starting element; the reader is
                        // left on that end tag.
                        if (nOpenTags == 0 && sEndElement.equals(sStartStartElement)) {
                            return; // Done.
                        }

                        // Reaching zero open tags without a name match means the reader closed
                        // more than it opened inside this copy.
                        if (nOpenTags < 1) {
                            throw new XMLHelperException(new IString( XMLHelper.CLASS, 48511, "End-tag \"{0}\" encountered before closing end-tag \"{1}\" while copying from STAX Reader to STAX Writer.", sStartStartElement, sEndElement ));
                        }

                        break;


                    case XMLStreamConstants.SPACE:  // Ignore what looks like space since it can just be formatting.
                      if (pSTAXReader.hasText()) {
                        String value = pSTAXReader.getText();
                      }

                        break;


                    // Comments, processing instructions, entity references and any other event
                    // type stop the copy with an error.
                    default:
                        throw new XMLHelperException(new IString( XMLHelper.CLASS, 83978, "Unexpected XML token type \"{0}\" encountered copying from STAX Reader to STAX Writer.", new Integer(evt) ));

                }
            }

        }
        catch (XMLStreamException e) {
            throw new XMLHelperException(e, new IString( XMLHelper.CLASS, 44738, "Unexpected XML Stream Exception copying from STAX Reader to STAX Writer." ));
        }

    }


    /**
      *  Parses the specified XML and copies its root element to the specified writer.
      *
      *  Attributes, CDATA sections and text are copied through; text that is only whitespace is dropped.
      *  Comments, processing instructions and other token types inside the root element are not supported.
      *
      *  @param pSTAX stax
      *  @param pSTAXWriter writer
      *  @exception XMLHelperException XMLHelperException
      */


    public static void copyStringToSTAX(String pSTAX, XMLStreamWriter pSTAXWriter)
            throws XMLHelperException {
        try {
            StringReader sr = new StringReader(pSTAX);

            XMLInputFactory xmlif = XMLInputFactory.newInstance();

            // Combine running sequences of text into one Characters event
            xmlif.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);

            // Do not resolve external entities
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

            XMLStreamReader xmlsr = xmlif.createXMLStreamReader(sr);

            // Skips the prolog and whitespace to the root start tag, which copySTAXToSTAX
            // requires.
            xmlsr.nextTag();

            XMLHelper.copySTAXToSTAX(xmlsr, pSTAXWriter);

            xmlsr.close();


        }
        catch (XMLStreamException e) {
            throw new XMLHelperException(e, new IString( XMLHelper.CLASS, 27839, "Unexpected XML Stream Exception copying from string to STAX Writer." ));
        }
    }


    /**
      *  Converts the next "model element" from the specified STAX reader to an XML string.
      *  The specified reader must be positioned at a <b>start</b> element.  When this method is
    *  called, the full model element--the specified start element and everything up to and including
    *  its matching end element--are copied.  When the method returns, the reader is positioned at the
    *  matching end element.<p/>
      *
    *  Attributes, CDATA sections and text are copied through; text that is only whitespace is dropped.
    *  Comments, processing instructions and other token types are not supported.
      *
      *  @param pSTAXReader Reader--must be positioned at a "start element"
      *  @return the "model element" in the form of XML
      *  @exception XMLHelperException XMLHelper
      */


    public static String copySTAXToString(XMLStreamReader pSTAXReader)
            throws XMLHelperException {
        try {
            StringWriter sw = new StringWriter(1000);
            // The writer adds line breaks and indentation, so the string holds formatting
            // whitespace not in the source.
            XMLStreamWriter xmlw = XMLHelper.getSTAXWriter(sw);

            // The output starts with an XML declaration, so the returned string is a complete
            // document, not a bare fragment.
            xmlw.writeStartDocument("utf-8", "1.0");

            XMLHelper.copySTAXToSTAX(pSTAXReader, xmlw);
            xmlw.writeEndDocument();
            xmlw.flush();

            xmlw.close();

            return sw.toString();

        }
        catch (XMLStreamException e) {
            throw new XMLHelperException(e, new IString( XMLHelper.CLASS, 46809, "Unexpected XML Stream Exception copying from STAX Writer to string." ));
        }

    }


    /**
      * Wraps a STAX writer so that elements are written on their own indented lines.
      */

    private static class XMLHelperStreamWriter
            implements XMLStreamWriter {

        /**
          * The writer that we are wrapping.
          */

        private XMLStreamWriter staxWriter;

        /**
            * Max indent for any element
         */

        private static final int INDENT_MAX = 4*64;

        /**
          * Number of spaces to indent element for each level
          */

        private static final int INDENT_STEP = 4;

        /**
          * The cache of indent spaces
          */

        private char[] cIndent;

        /**
          * Then current indent amount
          */

        private int nIndent;

        /**
         * Write indent on next end element command
         */

        private boolean writeIndent;

        /**
          * Writes the current indent value out
          * @exception XMLStreamException
          */

        private void writeIndent() throws XMLStreamException {
            // Caps the run at INDENT_MAX-1 chars: with INDENT_STEP 4 and INDENT_MAX 256, nesting
            // deeper than 63 levels stops adding spaces instead of reading past the array.
            if (nIndent >= INDENT_MAX) {
                staxWriter.writeCharacters(cIndent, 0, INDENT_MAX-1);
            }
            else {
                staxWriter.writeCharacters(cIndent, 0, nIndent);
            }
        }

        /**
          * Creates a new wrapper around the specified writer
          * @param pStaxWriter Stax Writer
          */

        public XMLHelperStreamWriter(XMLStreamWriter pStaxWriter) {
            staxWriter = pStaxWriter;

            // build the list of indents out: a line-break followed by spaces.
            cIndent = new char[INDENT_MAX];
            nIndent = INDENT_MAX;
            // Fills slots 1..INDENT_MAX-1 with spaces, counting down from INDENT_MAX-1; slot 0 is
            // set to the line break after the loop, so each indent run starts on a new line.
            while (--nIndent > 0) {
                cIndent[nIndent] = ' ';
            }
            cIndent[0] = '\n';

            // set indent to first
            nIndent = 1;

            writeIndent = true;
        }

        public void close() throws XMLStreamException {
            staxWriter.close();
        }


        public void flush() throws XMLStreamException {
            staxWriter.flush();
        }

        public void writeEndDocument() throws XMLStreamException {
            staxWriter.writeEndDocument();
        }

        public void writeEndElement() throws XMLStreamException {
            // Start and end calls must pair up: nIndent rises by INDENT_STEP on each start and
            // falls here, so one extra end drives it below zero and fails.
            nIndent -= INDENT_STEP;
            if (nIndent < 0) {
                throw new XMLStreamException("Method writeEndElement() called with no prior matching call to writeStartElement().");
            }

            // After text or CDATA the end tag stays on the same line, as in <a>text</a>; the flag
            // is then reset so the next end tag is indented again.
            if (writeIndent) {
                writeIndent();
            }
             else {
                // Text was just written, so this end tag gets no indent; later end tags at outer
                // levels do.
                writeIndent = true;
            }

            staxWriter.writeEndElement();
        }

        public void writeStartDocument() throws XMLStreamException {
            staxWriter.writeStartDocument();
        }

        public void writeCharacters(char[] text, int start, int len) throws
                XMLStreamException {
            // Any character content clears the flag so the closing tag of this element follows the
            // text directly.
            writeIndent = false;
            staxWriter.writeCharacters(text, start, len);
        }

         public void setDefaultNamespace(String uri) throws
                                             XMLStreamException {
             staxWriter.setDefaultNamespace(uri);
         }

         public void writeCData(String data) throws XMLStreamException {
             writeIndent = false;
             staxWriter.writeCData(data);
         }

         public void writeCharacters(String text) throws XMLStreamException {
             writeIndent = false;
             staxWriter.writeCharacters(text);
         }

         public void writeComment(String data) throws XMLStreamException {
             writeIndent();
             staxWriter.writeComment(data);
         }

         public void writeDTD(String dtd) throws XMLStreamException {
             staxWriter.writeDTD(dtd);
         }

         public void writeDefaultNamespace(String namespaceURI) throws
                 XMLStreamException {
             staxWriter.writeDefaultNamespace(namespaceURI);
         }

         public void writeEmptyElement(String localName) throws
                 XMLStreamException {
             // Empty elements get their own line but do not change the depth, since they need no
             // matching end call.
             writeIndent();
             staxWriter.writeEmptyElement(localName);
         }

         public void writeEntityRef(String name) throws XMLStreamException {
             staxWriter.writeEntityRef(name);
         }

         public void writeProcessingInstruction(String target) throws
                  XMLStreamException {
             writeIndent();
             staxWriter.writeProcessingInstruction(target);
         }

         public void writeStartDocument(String version) throws
                                             XMLStreamException {
             staxWriter.writeStartDocument(version);
         }


         public void writeStartElement(String localName) throws
                                             XMLStreamException {
             writeIndent();
             // Indent is written at the parent's depth before the level is raised, so children sit
             // one INDENT_STEP deeper than this tag.
             nIndent += INDENT_STEP;
             staxWriter.writeStartElement(localName);
         }


         public NamespaceContext getNamespaceContext()
        {
            return staxWriter.getNamespaceContext();
        }

        public void setNamespaceContext(NamespaceContext namespacecontext) throws XMLStreamException
        {
            staxWriter.setNamespaceContext(namespacecontext);
        }

        public Object getProperty(String s)
        {
            return staxWriter.getProperty(s);
        }

        public String getPrefix(String s) throws XMLStreamException
        {
            return staxWriter.getPrefix(s);
        }

        public void setPrefix(String s, String s1) throws XMLStreamException
        {
            staxWriter.setPrefix(s, s1);
        }

        public void writeAttribute(String s, String s1) throws XMLStreamException
        {
            staxWriter.writeAttribute(s, s1);
        }

        public void writeEmptyElement(String s, String s1) throws XMLStreamException
        {
            writeIndent();
            staxWriter.writeEmptyElement(s, s1);
        }

        public void writeNamespace(String s, String s1) throws XMLStreamException
        {
            staxWriter.writeNamespace(s, s1);
        }

        public void writeProcessingInstruction(String s, String s1) throws XMLStreamException
        {
            staxWriter.writeProcessingInstruction(s, s1);
        }

        public void writeStartDocument(String s, String s1)
            throws XMLStreamException
        {
            staxWriter.writeStartDocument(s, s1);
        }

        public void writeStartElement(String s, String s1) throws XMLStreamException
        {
            writeIndent();
            nIndent += INDENT_STEP;
            staxWriter.writeStartElement(s, s1);
        }

        public void writeAttribute(String s, String s1, String s2)
            throws XMLStreamException
        {
            staxWriter.writeAttribute(s, s1, s2);
        }

        public void writeEmptyElement(String s, String s1, String s2) throws XMLStreamException
        {
            writeIndent();
            staxWriter.writeEmptyElement(s, s1, s2);
        }

        public void writeStartElement(String s, String s1, String s2) throws XMLStreamException
        {
            writeIndent();
            nIndent += INDENT_STEP;
            staxWriter.writeStartElement(s, s1, s2);
        }

        public void writeAttribute(String s, String s1, String s2, String s3) throws XMLStreamException
        {
          staxWriter.writeAttribute(s, s1, s2, s3);
        }

    }

    /**
     * Get an XML stream writer on the specified stream.
     *
     * @param pOut OutputStream
     * @return XMLStreamWriter
     * @throws XMLStreamException Error
     */

    public static XMLStreamWriter getSTAXWriter(OutputStream pOut) throws XMLStreamException {
      XMLOutputFactory xof = XMLOutputFactory.newInstance();
      XMLStreamWriter rawWriter = xof.createXMLStreamWriter(pOut, XMLHelper.XML_ENCODING);
      XMLHelperStreamWriter retval = new XMLHelperStreamWriter(rawWriter);
      return retval;
    }

    /**
     * Get and XML stream writer on the specified Writer.
     *
     * @param pWriter Writer
     * @return XMLStreamWriter
     * @throws XMLStreamException error
     */

    public static XMLStreamWriter getSTAXWriter(Writer pWriter) throws
        XMLStreamException {
      XMLOutputFactory xof = XMLOutputFactory.newInstance();
      XMLStreamWriter rawWriter = xof.createXMLStreamWriter(pWriter);

      XMLHelperStreamWriter retval = new XMLHelperStreamWriter(rawWriter);
      return retval;
    }
}
