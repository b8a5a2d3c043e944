// Stand-in for the host engine's API: the part of a namespace's schema that one document holds.
package com.tibco.xml.schema;

public interface SmSchemaFragment extends SmSchema {
}
