// Stand-in for the host engine's API: the types a process property bound to a field may have.
package com.tibco.bw.design.util;

import javax.xml.namespace.QName;

public class PropertyTypeQnameConstants {
    public static final QName STRING_PRIMITIVE = new QName("http://www.w3.org/2001/XMLSchema", "string");
    public static final QName INTEGER_PRIMITIVE = new QName("http://www.w3.org/2001/XMLSchema", "int");
    public static final QName BOOLEAN_PRIMITIVE = new QName("http://www.w3.org/2001/XMLSchema", "boolean");
    public static final QName PASSWORD_PRIMITIVE = new QName("http://www.w3.org/2001/XMLSchema", "password");
}
