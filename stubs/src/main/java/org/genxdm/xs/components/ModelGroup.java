// Stand-in for the host engine's API: ModelGroup (genxdm schema model).
package org.genxdm.xs.components;

public interface ModelGroup {
}
