// Stand-in for the host engine's API: passes XML content events on, indented (the serializers here indent themselves when asked).
package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xdata.XmlContentFilter;

public class DefaultXmlContentIndenter extends XmlContentFilter {
    public DefaultXmlContentIndenter(XmlContentHandler next) {
        super(next);
        if (next instanceof DefaultXmlContentSerializer) {
            ((DefaultXmlContentSerializer) next).setIndent(true);
        }
    }
}
