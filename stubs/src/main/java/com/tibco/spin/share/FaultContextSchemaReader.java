// Stand-in for the host engine's API: the schema of the context a received fault is handed on with (faultcode, faultstring, faultactor, detail).
package com.tibco.spin.share;

import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.flavor.XSDL;

public class FaultContextSchemaReader {
    public static final String NAMESPACE = "http://www.tibco.com/namespaces/bw/soap/faultContext";
    private static final FaultContextSchemaReader INSTANCE = new FaultContextSchemaReader();
    private final SmElement context;

    private FaultContextSchemaReader() {
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(NAMESPACE);
        MutableType type = MutableSupport.createType(schema, "Context");
        for (String name : new String[] {"faultcode", "faultstring", "faultactor", "detail"}) {
            MutableSupport.addOptionalLocalElement(type, name, XSDL.STRING);
        }
        context = MutableSupport.createElement(schema, "Context", type);
    }

    public static FaultContextSchemaReader getInstance() {
        return INSTANCE;
    }

    public SmElement getCanonicalContextElement() {
        return context;
    }
}
