// Stand-in for the host engine's API: joins node trees to the JAXP transform API.
package com.tibco.xml;

import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.nodes.Document;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;
import java.io.StringReader;

public class XMLSDK {
    public Source createSource(Document document) {
        return new StreamSource(new StringReader(XiSerializer.serialize(document.getNode())));
    }

    /** The transform's output is built into the builder's document. */
    public Result createResult(XiBuilder builder, Object options) {
        return new SAXResult(builder.getContentHandler());
    }
}
