/*
 * Resolves fault element declarations from the exception schema packaged at
 * /schema/OozieExceptions.xsd. getOozieFaultTypes returns the Oozie fault alone, and
 * getWaitForCompleteFaultTypes returns the Oozie fault followed by the activity timeout fault. The
 * Configuration argument is not read. Each helper calls loadSchema itself, skips any name the
 * schema does not declare, and returns an empty list rather than null when loading fails.
 */
package com.tibco.bw.palette.oozie.design.schema;

import com.tibco.bw.design.api.BWExtensionActivitySchema;
import com.tibco.bw.model.activityconfig.Configuration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class OozieExceptionSchema extends BWExtensionActivitySchema {
	String[] FAULT_TYPE_OOZIE_ELEMENT_NAMES = { "OozieException" };
	
	String[] FAULT_TYPE_ACTIVITY_TIME_OUT_ELEMENT_NAMES = { "ActivityTimeoutException" };

	public List<XSDElementDeclaration> getOozieFaultTypes(Configuration config) {
		return getOozieFaultElements();
	}
	
	/**
	 * If both names resolve, the result is [OozieException, ActivityTimeoutException]; if only the
	 * first resolves, it is [OozieException].
	 */
	public List<XSDElementDeclaration> getWaitForCompleteFaultTypes(Configuration config) {
		List<XSDElementDeclaration> waitforFaultTypes = new ArrayList<XSDElementDeclaration>();
		// Oozie fault elements
		waitforFaultTypes.addAll(getOozieFaultElements());
		// Activity timeout fault elements
		waitforFaultTypes.addAll(getActivityTimeoutFaultElements());
		return waitforFaultTypes;
	}

	private List<XSDElementDeclaration> getOozieFaultElements() {
		List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
		XSDSchema pluginSchema = loadSchema();
		// An empty list is returned on a null schema so callers can pass it straight to addAll.
		if (pluginSchema != null) {
			for (String faultElementName : FAULT_TYPE_OOZIE_ELEMENT_NAMES) {
				XSDElementDeclaration faultTypesElement = pluginSchema.resolveElementDeclaration(faultElementName);
				if (faultTypesElement != null) {
					faultTypeElements.add(faultTypesElement);
				}
			}
			return faultTypeElements;
		} else {
			return faultTypeElements;
		}
	}

	private List<XSDElementDeclaration> getActivityTimeoutFaultElements() {
		List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
		XSDSchema pluginSchema = loadSchema();
		if (pluginSchema != null) {
			for (String faultElementName : FAULT_TYPE_ACTIVITY_TIME_OUT_ELEMENT_NAMES) {
				XSDElementDeclaration faultTypesElement = pluginSchema.resolveElementDeclaration(faultElementName);
				if (faultTypesElement != null) {
					faultTypeElements.add(faultTypesElement);
				}
			}
			return faultTypeElements;
		} else {
			return faultTypeElements;
		}
	}
	
	

	@Override
	protected InputStream getSchemaAsInputStream() {
		// Read by the inherited loadSchema each time one of the fault helpers runs.
		return getClass().getResourceAsStream("/schema/OozieExceptions.xsd");
	}
}
