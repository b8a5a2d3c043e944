// Stand-in for the host engine's API: SimpleType (genxdm schema model).
package org.genxdm.xs.types;

public interface SimpleType extends Type {
}
