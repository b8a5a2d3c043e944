// Stand-in for the host engine's API: a content handler that passes (changed) events on to another handler.
package com.tibco.xml.channel.infoset;

public interface XmlContentFilter extends XmlContentHandler {
    void setXmlContentHandler(XmlContentHandler next);
}
