package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This is the designer time filter that accepts only public methods
 * without parameters.
 */
public class JavaPluginJavaMethodCleanupClassMethodAccept
	extends JavaClassMethodAccept {

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept#acceptMethod(java.lang.reflect.Method)
	 */
	public boolean acceptMethod(Method method) {
		// Accepts only public no-argument methods; a null parameter array is treated the same as
		// an empty one.
		if (Modifier.isPublic(method.getModifiers())) {
			Class [] parameters = method.getParameterTypes();
			if (parameters == null || parameters.length <= 0) {
				//if no parameters
				return true;
			}
		}
		return false;
	}

}
