// Stand-in for the host engine's API: the engine's own utility types.
package com.tibco.xml.xdata;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;

public class UtilitySchema {
    private static final MutableSchema SCHEMA = new MutableSchema();

    static {
        SCHEMA.setNamespace("urn:stand-in:utility");
    }

    /** The type of an element that carries a reference to a Java object the process holds. */
    public static final SmType JAVA_NATIVE_OBJECT_REFERENCE_TYPE = MutableSupport.createType(SCHEMA, "javaObjectReference");

    /** An error-marker element whose type's name is the message. */
    public static com.tibco.xml.schema.SmElement createErrorMarkerElement(String message) {
        return createErrorMarkerElement(com.tibco.xml.data.primitive.ExpandedName.makeName("urn:stand-in:utility", "error"), message);
    }

    /** An element of that name standing for a configuration that can't give its schema; the message is its type's name. */
    public static com.tibco.xml.schema.SmElement createErrorMarkerElement(com.tibco.xml.data.primitive.ExpandedName name, String message) {
        MutableSchema schema = new MutableSchema();
        schema.setNamespace(name.getNamespaceURI());
        return MutableSupport.createElement(schema, name.getLocalName(), MutableSupport.createType(schema, message));
    }

    /** An element of no content: the tree term of a message with nothing to show. */
    public static final com.tibco.xml.schema.SmElement EMPTY_ELEMENT = MutableSupport.createElement(SCHEMA, "empty",
            MutableSupport.createType(SCHEMA, "emptyType"));
}
