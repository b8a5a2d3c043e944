package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept;

import java.lang.reflect.Method;

/**
 * This is the designer time filter used to choose the constructor of a
 * Java Global Instance: it offers the class's constructors and no methods.
 */
public class JavaPluginJavaGlobalClassConstructorAccept
	extends JavaClassMethodAccept {

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept#acceptMethod(java.lang.reflect.Method)
	 */
	public boolean acceptMethod(Method method) {
		// Rejecting every method leaves only the class's constructors to choose from.
		return false;
	}

}
