/*
 * Builds, once at class load, a locked XML schema in the plug-in's namespace. It holds a Connect
 * element whose type requires three string children: DatabaseURL, APPSUser and APPSPassword.
 * getConfigClass hands that element to the shared-configuration framework as the shape of this
 * resource's configuration. The schema object itself is kept only in a private field.
 */
package com.tibco.plugin.oracleebs.sharedresource.model;

import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class OracleEBSSharedConfiguration extends SharedConfiguration {
	private static final long serialVersionUID = 1L;

	private static final SmSchema SCHEMA;

	public static final SmElement SHARED;
	static {
		MutableSchema ms = SmFactory.newInstance().createMutableSchema();
		ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/oracleebs");

		MutableType mt = MutableSupport.createType(ms, "Connect");
		SHARED = MutableSupport.createElement(ms, "Connect", mt);
		MutableSupport.addRequiredLocalElement(mt, "DatabaseURL",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(mt, "APPSUser",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(mt, "APPSPassword",
				XSDL.STRING);
		ms.lock();
		SCHEMA = ms;
	}

	public SmElement getConfigClass() {
		return SHARED;
	}
}
