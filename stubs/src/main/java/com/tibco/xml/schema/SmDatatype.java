// Stand-in for the host engine's API: a simple type (the types built in code here all answer to it).
package com.tibco.xml.schema;

public interface SmDatatype extends SmType {
}
