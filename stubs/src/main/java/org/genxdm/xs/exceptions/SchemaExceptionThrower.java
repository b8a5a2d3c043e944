// Stand-in for the host engine's API: the schema error handler that stops at the first error (genxdm).
package org.genxdm.xs.exceptions;

public class SchemaExceptionThrower {
	public static final SchemaExceptionThrower SINGLETON = new SchemaExceptionThrower();

	private SchemaExceptionThrower() {
	}
}
