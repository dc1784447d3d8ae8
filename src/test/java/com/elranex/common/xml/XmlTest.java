/*
 * Checks XMLHelper, XmlOut and XmlIn together. The first test builds a DOM document with an
 * attribute, a text child, repeated nodes and a key/value block. It saves the document both plain
 * and zipped, then reads each copy back and runs the same checks on both. The second test copies a
 * STAX element whose child has the same name, and the third feeds XmlIn.getModelBytes bytes that
 * are too short or are not XML.
 */
package com.elranex.common.xml;

import static org.junit.Assert.*;

import com.elranex.sdk.model.exceptions.DtModelParseException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlTest {
    @Test
    public void buildWriteAndReadPlainAndZipped() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("model");
        doc.appendChild(root);
        XMLHelper.addAttribute(doc, root, "name", "beam");
        XMLHelper.addNode(doc, root, "author", "ann");
        XMLHelper.createNodesFromCollection(doc, root, "var", Arrays.asList("x", "y"));
        Map<String, String> props = new HashMap<>();
        props.put("unit", "mm");
        XMLHelper.createPairsFromMap(doc, root, props, "props");

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        XmlOut.saveXml(plain, doc);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        XmlOut.saveZippedXml(zipped, doc, "model.xml");

        // The same reading code handles both byte arrays, so readXml is expected to tell zipped
        // input from plain XML by itself.
        for (byte[] bytes : new byte[][] {plain.toByteArray(), zipped.toByteArray()}) {
            Element back = XmlIn.readXml(new ByteArrayInputStream(bytes)).getDocumentElement();
            assertEquals("beam", XMLHelper.getAttribute(back, "name"));
            assertEquals("ann", XMLHelper.getFirstChildElementByName(back, "author").getTextContent());
            assertEquals(Arrays.asList("x", "y"), XMLHelper.createCollectionFromNodes(back, "var"));
            assertEquals(props, XMLHelper.createMapFromElement(back, "props"));
        }
    }

    @Test
    public void copyKeepsAllOfAnElementHoldingOneOfTheSameName() throws Exception {
        XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(
                new StringReader("<g><g>in</g><v>out</v></g>"));
        // Moves the reader onto the outer g start tag, where the copy begins.
        r.nextTag();
        String copy = XMLHelper.copySTAXToString(r);
        // Whitespace is stripped and only the end is compared, so indentation or a leading
        // declaration do not matter. The inner g must not end the copy early, or v would be lost.
        assertTrue(copy, copy.replaceAll("\\s", "").endsWith("<g><g>in</g><v>out</v></g>"));
    }

    @Test
    public void shortOrForeignInputIsAParseError() {
        for (String text : new String[] {"<?xm", "<?xm!", "hello world"}) {
            try {
                XmlIn.getModelBytes(text.getBytes());
                fail(text);
            } catch (DtModelParseException expected) {
            }
        }
    }
}
