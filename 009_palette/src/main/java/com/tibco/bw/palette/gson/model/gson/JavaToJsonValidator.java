package com.tibco.bw.palette.gson.model.gson;

import com.tibco.bw.palette.gson.model.utils.Messages;
import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;

import org.eclipse.osgi.util.NLS;

/**
 * Validates the configuration of the Java To Json activity: a Java Class Resource
 * must be set, either directly or through a property binding.
 */
public class JavaToJsonValidator implements ActivityConfigurationValidator {

	
	/**
	 * A bound property satisfies the requirement on its own, so the literal value is checked only
	 * when no binding name is set.
	 */
	public void validateBWActivityConfiguration(ActivityValidationContext context) {
		JavaToJson model = (JavaToJson) context.getActivityConfigurationModel();
		String binding = context.getAttributeBindingPropertyName("JavaClassResource");
		if (binding == null || "".equals(binding)) {
			
			String javaClassResource = model.getJavaClassResource();
			// Null and empty string both count as missing and raise BW-GSON-100001 on the Java
			// Class Resource attribute.
			if (javaClassResource == null || "".equals(javaClassResource)) {
				String msg = "";    
				msg = NLS.bind(Messages.PALETTE_PARAMETER_VALUE_INVALID, new String[]{"Java Class Resource"});
				context.createError(msg, null, "BW-GSON-100001", GsonPackage.Literals.JAVA_TO_JSON__JAVA_CLASS_RESOURCE);
			}
		}
	}
}
