package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This is the designer time filter used to filter out the methods and 
 * constructors that are designated not visible to the BW Java activity.
 */
public class JavaPluginJavaMethodClassMethodAccept
	extends JavaClassMethodAccept {

	/**
	 * Public and mutable, so callers can switch constructor acceptance either directly or through
	 * allowConstructor.
	 */
	public boolean permitConstructor = true;

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept#acceptMethod(java.lang.reflect.Method)
	 */
	public boolean acceptMethod(Method method) {
		// Any public method is accepted, whatever its parameters or static modifier.
		if (Modifier.isPublic(method.getModifiers())) {
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	* @see com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept#acceptConstructor(java.lang.reflect.Constructor)
	*/
	@Override
	public boolean acceptConstructor(Constructor constructor) {
		// When permitted, the decision falls to the base filter, so this can only narrow what the
		// superclass accepts.
		if (permitConstructor) {
			return super.acceptConstructor(constructor);
		}
		return false;
	}

	/** Enables or disables the acceptance of constructors.
	 * Call this method with 'false' to reject all constructors.
	 * @param permit
	 */
	public void allowConstructor(boolean permit) {
		permitConstructor = permit;
	}

}
