// Stand-in for the host engine's API: a module property asked for is not registered first.
package com.tibco.bw.runtime;

public class ModulePropertyNotRegisteredException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModulePropertyNotRegisteredException(String name) {
		super(name);
	}
}
