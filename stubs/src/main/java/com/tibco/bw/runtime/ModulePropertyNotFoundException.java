// Stand-in for the host engine's API: a module property asked for is not defined.
package com.tibco.bw.runtime;

public class ModulePropertyNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModulePropertyNotFoundException(String name) {
		super(name);
	}
}
