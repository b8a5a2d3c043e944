// Stand-in for the host engine's API: makes schema validators for a typed context (genxdm).
package org.genxdm.processor.w3c.xs.validation;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.ValidationHandler;

public class ValidatorFactory<N, A> {

	public ValidatorFactory(TypedContext<N, A> context) {
	}

	/**
	 * This validator checks nothing, unlike genxdm's.
	 */
	public ValidationHandler<A> newXdmContentValidator() {
		return new ValidationHandler<A>() {
		};
	}
}
