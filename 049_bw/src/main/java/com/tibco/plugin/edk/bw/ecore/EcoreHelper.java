package com.tibco.plugin.edk.bw.ecore;

import java.util.Locale;

import org.eclipse.emf.codegen.util.CodeGenUtil;

/**
 * Names EMF code generation gives to the generated model's parts.
 */
public class EcoreHelper {
	/**
	 * The feature's ID constant in the generated package (its Literals field), as EMF names it:
	 * the class's and the feature's names upper-cased with '_' between the words, joined by "__";
	 * "SendMail", "hostName" give "SEND_MAIL__HOST_NAME". The prefix, when given, is dropped from
	 * the class name first.
	 */
	public static String getFeatureID(String prefix, String className, String featureName) {
		// Locale.ENGLISH keeps the upper-casing the same whatever the default locale; under a
		// Turkish locale 'i' would not become 'I'.
		return CodeGenUtil.format(className, '_', prefix, true, true).toUpperCase(Locale.ENGLISH) + "__"
				+ CodeGenUtil.format(featureName, '_', null, false, false).toUpperCase(Locale.ENGLISH);
	}
}
