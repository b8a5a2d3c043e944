// Stand-in for the host engine's API: a schema component an instance can be generated from.
package com.tibco.xml.schema;

public interface SmVisitorHost {
}
