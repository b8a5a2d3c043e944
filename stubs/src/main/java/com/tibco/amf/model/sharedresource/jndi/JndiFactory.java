// Stand-in for the host engine's API: makes the objects of the shared-resource file model.
package com.tibco.amf.model.sharedresource.jndi;

import org.eclipse.emf.ecore.EFactory;

public interface JndiFactory extends EFactory {
	JndiFactory eINSTANCE = com.tibco.amf.model.sharedresource.jndi.impl.JndiFactoryImpl.init();

	NamedResourceDocument createNamedResourceDocument();

	NamedResource createNamedResource();

	NamedResourceReference createNamedResourceReference();
}
