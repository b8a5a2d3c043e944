// Stand-in for the host engine's API: what a shared-resource designer check reads and where it reports.
package com.tibco.bw.validation.sharedresource;

import org.eclipse.emf.ecore.EStructuralFeature;

public interface SharedResourceValidationContext {

	/** The shared resource's model object (e.g. its connection). */
	Object getSharedResourceModel();

	/**
	 * The module property the attribute is bound to (its substitution binding), or null when it
	 * holds a literal value.
	 */
	String getSubstitutionBindingPropertyName(String attributeName);

	void createError(String message, Object location, String errorCode, EStructuralFeature feature);
}
