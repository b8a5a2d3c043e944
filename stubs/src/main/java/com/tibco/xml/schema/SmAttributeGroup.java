// Stand-in for the host engine's API: the attribute declarations of a complex type, as particles.
package com.tibco.xml.schema;

public interface SmAttributeGroup extends SmModelGroup {
}
