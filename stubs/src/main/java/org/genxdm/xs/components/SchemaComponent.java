// Stand-in for the host engine's API: SchemaComponent (genxdm schema model).
package org.genxdm.xs.components;

public interface SchemaComponent {
}
