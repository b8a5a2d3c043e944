package com.tibco.plugin.java;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Helper class to generate java schema element definition
 */

public class JavaConfigClass {

	/**
	 * The shared schema is filled once, in the static block, and every instance reads the same
	 * element.
	 */
	static MutableSchema schema = SmFactory.newInstance().createMutableSchema();
	int counter;
	private static SmElement schemaElement;

	static {
		// Namespace is set before any type is created in this schema.
		schema.setNamespace("www.tibco.com/plugin/java"); //NON-NLS
		MutableType jcType = MutableSupport.createType(schema, "javaConfig"); //NON-NLS
		{
            MutableType byteCodeType;
            {
                // schema type for custom attributes
                MutableType customType = MutableSupport.createType(schema, "customType"); //NON-NLS
                // child elements are attribute, attributeType, required and optional element

                String k;
                k = "attribute";
                MutableSupport.addRequiredLocalElement ( customType, k, XSDL.STRING );
                k = "attributeType";
                MutableSupport.addRequiredLocalElement ( customType, k, XSDL.STRING );
                k = "required";
                MutableSupport.addRequiredLocalElement ( customType, k, XSDL.STRING );
                k = "element";
                MutableSupport.addOptionalLocalElement ( customType, k, XSDL.STRING );
            }

            {
                // Add byte code type
                byteCodeType =
                        MutableSupport.createType(schema, "byteCodeType"); //NON-NLS
                String m;
                m = "byteCode";
                MutableSupport.addRequiredLocalElement(byteCodeType, m, XSDL.HEX_BINARY);
                m = "name";
                MutableSupport.addRequiredLocalElement ( byteCodeType, m, XSDL.STRING);
            }

            {
                // Add java config type
                String p;
                p = "packageName"; //NON-NLS
                MutableSupport.addOptionalLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "inputData"; //NON-NLS
                // inputData and outputData may repeat, and each holds a string value.
                MutableSupport.addRepeatingLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "outputData"; //NON-NLS
                MutableSupport.addRepeatingLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "fileName"; //NON-NLS
                MutableSupport.addRequiredLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "javaCode"; //NON-NLS
                MutableSupport.addRequiredLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "fullsource"; //NON-NLS
                MutableSupport.addOptionalLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "editor"; //NON-NLS
                MutableSupport.addOptionalLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "errorLog"; //NON-NLS
                MutableSupport.addOptionalLocalElement(jcType, p, XSDL.STRING); //NON-NLS
                p = "classpath";
                MutableSupport.addOptionalLocalElement(jcType, p, XSDL.STRING);
                p = "byteCode"; //NON-NLS
                // Each byteCode entry pairs hex-encoded bytes with a name. Entries may repeat.
                MutableSupport.addRepeatingLocalElement(jcType, p, byteCodeType); //NON-NLS
            }
        }
		schemaElement = MutableSupport.createElement(schema, "javaConfig", jcType); //NON-NLS
	}

	/**
	 * Returns a new, empty schema with only the namespace set. It is not a copy of the static
	 * schema.
	 */
	public MutableSchema getSchema(String namespace) {
		MutableSchema newSchema = SmFactory.newInstance().createMutableSchema();
		// set namespace on Schema to user defined value
		newSchema.setNamespace(namespace);
		return newSchema;
	}

	public SmElement getTransportCfgClass() {
		return schemaElement;
	}
}
