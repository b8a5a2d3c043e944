// Stand-in for the host engine's API: what a designer check reads and where it reports.
package com.tibco.bw.validation.process;

import org.eclipse.emf.ecore.EStructuralFeature;

public interface ActivityValidationContext {

	Object getActivityConfigurationModel();

	String getAttributeBindingPropertyName(String attributeName);

	String getProcessPropertyValue(String propertyName);

	void createError(String message, Object location, String errorCode, EStructuralFeature feature);

	void createWarning(String message, Object location, String errorCode, EStructuralFeature feature);
}
