// Stand-in for the host engine's API: the schemas loaded into a typed context (genxdm).
package org.genxdm.xs;

public interface Schema {

	ComponentProvider getComponentProvider();
}
