// Stand-in for the host engine's API: the XML Schema built-in types.
package com.tibco.xml.schema.flavor;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;

public class XSDL {
    public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    private static final MutableSchema BUILT_INS = new MutableSchema();

    static {
        BUILT_INS.setNamespace(NAMESPACE);
    }

    public static final SmType STRING = builtIn("string");
    public static final SmType INT = builtIn("int");
    public static final SmType LONG = builtIn("long");
    public static final SmType DATE = builtIn("date");
    public static final SmType BOOLEAN = builtIn("boolean");
    public static final SmType BASE64_BINARY = builtIn("base64Binary");
    public static final SmType SHORT = builtIn("short");
    public static final SmType FLOAT = builtIn("float");
    public static final SmType INTEGER = builtIn("integer");
    public static final SmType POSITIVE_INTEGER = builtIn("positiveInteger");
    public static final SmType DOUBLE = builtIn("double");
    public static final SmType BYTE = builtIn("byte");
    public static final SmType DATETIME = builtIn("dateTime");
    public static final SmType ANY_TYPE = builtIn("anyType");
    public static final SmType HEX_BINARY = builtIn("hexBinary");
    public static final SmType ENTITIES = builtIn("ENTITIES");
    public static final SmType ANY_SIMPLE_TYPE = builtIn("anySimpleType");
    public static final SmType UNTYPED_ATOMIC = builtIn("untypedAtomic");
    public static final SmType DECIMAL = builtIn("decimal");
    public static final SmType UNSIGNED_LONG = builtIn("unsignedLong");
    public static final SmType UNSIGNED_INT = builtIn("unsignedInt");
    public static final SmType UNSIGNED_SHORT = builtIn("unsignedShort");
    public static final SmType UNSIGNED_BYTE = builtIn("unsignedByte");
    public static final SmType TIME = builtIn("time");
    public static final SmType IDREF = builtIn("IDREF");
    public static final SmType NMTOKENS = builtIn("NMTOKENS");

    /** The xsi:type and xsi:nil attribute names. */
    public static final com.tibco.xml.data.primitive.ExpandedName ENAME_ATTR_TYPE =
            com.tibco.xml.data.primitive.ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "type");
    public static final com.tibco.xml.data.primitive.ExpandedName ENAME_ATTR_NIL =
            com.tibco.xml.data.primitive.ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "nil");

    /** The XML Schema flavor of a schema. */
    public static final Object FLAVOR = NAMESPACE;

    /** The built-in type of that local name. */
    public static synchronized SmType builtIn(String localName) {
        SmType t = (SmType) BUILT_INS.getComponent(MutableSchema.TYPE, localName);
        return t != null ? t : MutableSupport.createType(BUILT_INS, localName);
    }
}
