// Stand-in for the host engine's API: AttributeDefinition (genxdm schema model).
package org.genxdm.xs.components;

public interface AttributeDefinition {
}
