// Stand-in for the host engine's API: ComponentBag (genxdm schema model).
package org.genxdm.xs;

public interface ComponentBag {
}
