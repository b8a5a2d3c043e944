// Stand-in for the host engine's API: the resource factory of shared-resource files (XMI, the model's package registered).
package com.tibco.amf.model.sharedresource.jndi.util;

import com.tibco.amf.model.sharedresource.jndi.JndiPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class JndiResourceFactoryImpl extends XMIResourceFactoryImpl {

	@Override
	public Resource createResource(URI uri) {
		JndiPackage.eINSTANCE.getNsURI();
		XMIResourceImpl resource = new XMIResourceImpl(uri);
		resource.getDefaultSaveOptions().put(XMLResource.OPTION_ENCODING, "UTF-8");
		// the QName values (a resource's type) keep their namespace declarations
		resource.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		resource.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		return resource;
	}
}
