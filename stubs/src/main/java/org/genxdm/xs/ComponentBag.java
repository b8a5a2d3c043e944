// Stand-in for the host engine's API: the global components of a schema (genxdm).
package org.genxdm.xs;

import org.genxdm.xs.components.ElementDefinition;

public interface ComponentBag {

	Iterable<ElementDefinition> getElements();
}
