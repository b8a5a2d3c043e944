// Stand-in for the host engine's API: a shared resource's reference to another (its key, the other's type, the other's name).
package com.tibco.amf.model.sharedresource.jndi;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public interface NamedResourceReference extends EObject {
	String getKey();

	void setKey(String value);

	QName getType();

	void setType(QName value);

	String getValue();

	void setValue(String value);
}
