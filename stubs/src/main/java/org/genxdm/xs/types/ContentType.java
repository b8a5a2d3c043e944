// Stand-in for the host engine's API: the content of a complex type (genxdm).
package org.genxdm.xs.types;

import org.genxdm.xs.constraints.ModelGroupUse;

public interface ContentType {

	/** Element-only or mixed content. */
	boolean isComplex();

	boolean isMixed();

	ModelGroupUse getContentModel();
}
