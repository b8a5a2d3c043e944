// Stand-in for the host engine's API: a shared resource in its file: its name, type (a QName), configuration model and references to other resources.
package com.tibco.amf.model.sharedresource.jndi;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface NamedResource extends EObject {
	String getName();

	void setName(String value);

	QName getType();

	void setType(QName value);

	EObject getConfiguration();

	void setConfiguration(EObject value);

	EList<NamedResourceReference> getReferences();
}
