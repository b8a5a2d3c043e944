// Stand-in for the host engine's API: a designer check of an activity's configuration.
package com.tibco.bw.validation.process;

public interface ActivityConfigurationValidator {

	void validateBWActivityConfiguration(ActivityValidationContext context);
}
