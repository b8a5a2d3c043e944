// Stand-in for the host engine's API: the designer check of a shared resource's configuration.
package com.tibco.bw.validation.sharedresource;

import com.tibco.bw.validation.exception.ValidationException;

public interface SharedResourceConfigurationValidator {

	void validateSharedResourceConfiguration(SharedResourceValidationContext context) throws ValidationException;
}
