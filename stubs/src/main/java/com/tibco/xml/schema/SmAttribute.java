// Stand-in for the host engine's API: an attribute declaration (handed along with content events).
package com.tibco.xml.schema;

public interface SmAttribute {
}
