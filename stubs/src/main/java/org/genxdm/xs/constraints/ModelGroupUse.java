// Stand-in for the host engine's API: the use of a model group as a type's content (genxdm).
package org.genxdm.xs.constraints;

import org.genxdm.xs.components.ModelGroup;

public interface ModelGroupUse {

	ModelGroup getTerm();
}
