// Stand-in for the host engine's API: Type (genxdm schema model).
package org.genxdm.xs.types;

public interface Type {
}
