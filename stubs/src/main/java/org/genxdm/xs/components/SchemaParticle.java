// Stand-in for the host engine's API: a term with its occurrence bounds (genxdm).
package org.genxdm.xs.components;

public interface SchemaParticle {

	ParticleTerm getTerm();

	int getMinOccurs();

	int getMaxOccurs();

	boolean isMaxOccursUnbounded();
}
