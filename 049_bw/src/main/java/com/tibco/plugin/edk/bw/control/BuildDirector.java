package com.tibco.plugin.edk.bw.control;

import com.tibco.plugin.edk.bw.control.properties.ControlConfigHelper;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;

import java.lang.reflect.Constructor;

/**
 * @Description: function director, control the function call of control builds
 * 
 **/

public class BuildDirector {

	/**
	 * 
	 * @param builder
	 * @return the BWControl built by the builder
	 */
	public BWControl construct(IControlBuilder builder) {

		// builds import package
		builder.buildImportPackage();
		// builds definitions
		builder.buildDefinition();
		// builds bindings
		builder.buildBinding();
		// builds control creates
		builder.buildControl();
		// end controls's build method
		endControlCreates(builder);

		// The steps run in a fixed order: imports, definitions, bindings, then control creates.
		return builder.getResult();
	}
	
	
	/**
	 * The builder class must have a (String, String, DkAttribute, String) constructor, and params
	 * must hold four values in that order. Returns null when no builder is configured for the
	 * type.
	 */
	public BWControl construct(String controlType,Object[] params) throws Exception {
		String className = ControlConfigHelper.getControlBuilderName(controlType);
		if (className != null) {
			Class<?> controlBuilderClass = Class.forName(className);
			Constructor<?> constructMethod = controlBuilderClass.getDeclaredConstructor(String.class,String.class,DkAttribute.class,String.class);
			Object controlBuilderObject = constructMethod.newInstance(params);
			
			return construct((IControlBuilder) controlBuilderObject);
		} else {
			return null;
		}
	}
	
	/**
	 * Must run after buildControl, so the newline lands on the last line that was created.
	 */
	public void endControlCreates(IControlBuilder builder) {
		builder.getResult().endControlCreates();
	}

}
