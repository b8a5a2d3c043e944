// Stand-in for the host engine's API: a content handler that writes XML text.
package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;

public interface XmlContentSerializer extends XmlContentHandler {
    void setIndent(Boolean indent);
}
