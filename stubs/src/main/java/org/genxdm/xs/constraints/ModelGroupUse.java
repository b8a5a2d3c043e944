// Stand-in for the host engine's API: ModelGroupUse (genxdm schema model).
package org.genxdm.xs.constraints;

public interface ModelGroupUse {
}
