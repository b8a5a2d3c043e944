// Stand-in for the host engine's API: finds the schema text of an imported namespace.
package com.tibco.xml.schema;

public interface NamespaceEntityResolver {
}
