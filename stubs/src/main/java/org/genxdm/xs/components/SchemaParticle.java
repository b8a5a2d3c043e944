// Stand-in for the host engine's API: SchemaParticle (genxdm schema model).
package org.genxdm.xs.components;

public interface SchemaParticle {
}
