/*
 * Model object holding one name string and one value string; SubmitJob keeps a list of these as
 * its properties.
 */
package com.tibco.bw.palette.oozie.model.oozie;

import org.eclipse.emf.ecore.EObject;

public interface KeyValueProperty extends EObject {
	String getPropertyName();

	void setPropertyName(String value);

	String getPropertyValue();

	void setPropertyValue(String value);
}
