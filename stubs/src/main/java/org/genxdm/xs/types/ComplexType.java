// Stand-in for the host engine's API: ComplexType (genxdm schema model).
package org.genxdm.xs.types;

public interface ComplexType {
}
