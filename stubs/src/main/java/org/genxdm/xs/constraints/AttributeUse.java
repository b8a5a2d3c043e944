// Stand-in for the host engine's API: AttributeUse (genxdm schema model).
package org.genxdm.xs.constraints;

public interface AttributeUse {
}
