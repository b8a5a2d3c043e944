// Stand-in for the host engine's API: the root of a shared-resource file.
package com.tibco.amf.model.sharedresource.jndi;

import org.eclipse.emf.ecore.EObject;

public interface NamedResourceDocument extends EObject {
	NamedResource getNamedResource();

	void setNamedResource(NamedResource value);
}
