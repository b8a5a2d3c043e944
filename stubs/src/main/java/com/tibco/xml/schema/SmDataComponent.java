// Stand-in for the host engine's API: a schema component that carries data (an element or an attribute).
package com.tibco.xml.schema;

public interface SmDataComponent extends SmComponent {
}
