// Stand-in for the host engine's API: a schema element declaration (genxdm).
package org.genxdm.xs.components;

public interface ElementDefinition {

	String getTargetNamespace();
}
