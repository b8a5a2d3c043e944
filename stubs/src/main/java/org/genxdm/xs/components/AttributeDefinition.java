// Stand-in for the host engine's API: an attribute declaration (genxdm).
package org.genxdm.xs.components;

import org.genxdm.xs.types.Type;

public interface AttributeDefinition extends SchemaComponent {

	Type getType();
}
