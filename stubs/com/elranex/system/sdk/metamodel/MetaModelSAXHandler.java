// Stand-in for the host's metamodel descriptor reader (com.elranex.system.sdk.metamodel); the host is not to be had.
// Collects the <reference> elements of a descriptor (attributes libraryType, pubName, version, libName,
// fileName) into mRefs.
package com.elranex.system.sdk.metamodel;

import com.elranex.sdk.metamodel.MMReference;
import java.util.ArrayList;
import java.util.List;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MetaModelSAXHandler extends DefaultHandler {
    public List<MMReference> mRefs = new ArrayList<MMReference>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) {
        if ("reference".equalsIgnoreCase(qName)) {
            String t = a.getValue("libraryType");
            mRefs.add(new MMReference(t == null ? 0 : Integer.parseInt(t.trim()), a.getValue("pubName"),
                    a.getValue("version"), a.getValue("libName"), a.getValue("fileName")));
        }
    }
}
