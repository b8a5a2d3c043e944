// Stand-in for the host engine's API: SchemaWildcard (genxdm schema model).
package org.genxdm.xs.components;

public interface SchemaWildcard extends ParticleTerm {
}
