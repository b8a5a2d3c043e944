// Stand-in for the host engine's API: the use of an attribute by a complex type (genxdm).
package org.genxdm.xs.constraints;

import org.genxdm.xs.components.AttributeDefinition;

public interface AttributeUse {

	AttributeDefinition getAttribute();

	boolean isRequired();
}
