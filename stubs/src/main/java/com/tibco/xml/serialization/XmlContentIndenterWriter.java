// Stand-in for the host engine's API: the serializer that indents element content.
package com.tibco.xml.serialization;

import java.io.Writer;

public class XmlContentIndenterWriter extends DefaultXmlContentSerializer {
    public XmlContentIndenterWriter(Writer out, String encoding) {
        super(out, encoding);
    }
}
