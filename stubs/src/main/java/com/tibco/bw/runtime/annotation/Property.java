// Stand-in for the host engine's API: marks the field that receives the activity's configuration.
package com.tibco.bw.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {

	/** The name of the shared resource the field receives; empty for the configuration. */
	String name() default "";
}
