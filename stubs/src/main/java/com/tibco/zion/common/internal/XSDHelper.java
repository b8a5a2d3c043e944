// Stand-in for the host engine's API: the designer's schema helpers.
package com.tibco.zion.common.internal;

import org.eclipse.xsd.XSDSchema;

public class XSDHelper {
	public static final XSDHelper INSTANCE = new XSDHelper();

	/** Gives the schema the namespace, keeping its "tns" prefix pointing at it. */
	public void updateTargetNamespace(XSDSchema schema, String namespace) {
		schema.setTargetNamespace(namespace);
		if (schema.getQNamePrefixToNamespaceMap().containsKey("tns")) {
			schema.getQNamePrefixToNamespaceMap().put("tns", namespace);
		}
	}
}
