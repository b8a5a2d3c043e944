// Stand-in for the host engine's API: ParticleTerm (genxdm schema model).
package org.genxdm.xs.components;

public interface ParticleTerm extends SchemaComponent {
}
