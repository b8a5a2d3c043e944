// Stand-in for the host engine's API: the schema element of a WSDL message: named as the message, its parts as children.
package com.tibco.xml;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;

import java.util.Iterator;

public class WsdlToSchemaUtil {
    public static SmElement createElement(WsMessage message) {
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(message.getName().getNamespaceURI());
        return createElement(message, schema);
    }

    /** The message's element, in that schema. */
    public static SmElement createElement(WsMessage message, MutableSchema schema) {
        String name = message.getName().getLocalName();
        MutableType type = MutableSupport.createType(schema, name);
        for (Iterator it = message.getMessageParts(); it.hasNext();) {
            WsMessagePart part = (WsMessagePart) it.next();
            if (part.getElement() != null) {
                MutableSupport.addRequiredElement(type, part.getElement());
            } else {
                MutableSupport.addRequiredLocalElement(type, part.getLocalName(), part.getType() != null ? part.getType() : XSDL.ANY_TYPE);
            }
        }
        return MutableSupport.createElement(schema, name, type);
    }
}
