// Stand-in for the host engine's API: hands out an XML parser.
package com.tibco.xml.datamodel;

import com.tibco.xml.datamodel.parse.DefaultXiParser;

public class XiParserFactory extends DefaultXiParser {
    public static XiParserFactory newInstance() {
        return new XiParserFactory();
    }
}
