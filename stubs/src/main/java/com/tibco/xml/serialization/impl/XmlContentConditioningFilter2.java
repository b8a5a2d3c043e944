// Stand-in for the host engine's API: a filter between a content source and a serializer; it passes every event on.
package com.tibco.xml.serialization.impl;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xdata.XmlContentFilter;

public class XmlContentConditioningFilter2 extends XmlContentFilter {
    public XmlContentConditioningFilter2() {
        super(null);
    }

    public XmlContentConditioningFilter2(XmlContentHandler next) {
        super(next);
    }
}
