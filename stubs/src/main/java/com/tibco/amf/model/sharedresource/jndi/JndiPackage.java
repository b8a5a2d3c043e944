// Stand-in for the host engine's API: the shared-resource file model: a named resource holding its configuration and references.
package com.tibco.amf.model.sharedresource.jndi;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * NamedResourceDocument holds one NamedResource (name, type, configuration, references); a
 * NamedResourceReference names another resource (key, type, value). Saved as XMI.
 */
public interface JndiPackage extends EPackage {
	String eNAME = "jndi";
	String eNS_URI = "http://ns.tibco.com/amf/sharedresource/jndi";
	String eNS_PREFIX = "jndi";

	JndiPackage eINSTANCE = com.tibco.amf.model.sharedresource.jndi.impl.JndiPackageImpl.init();

	EClass getNamedResourceDocument();

	EReference getNamedResourceDocument_NamedResource();

	EClass getNamedResource();

	EAttribute getNamedResource_Name();

	EAttribute getNamedResource_Type();

	EReference getNamedResource_Configuration();

	EReference getNamedResource_References();

	EClass getNamedResourceReference();

	EAttribute getNamedResourceReference_Key();

	EAttribute getNamedResourceReference_Type();

	EAttribute getNamedResourceReference_Value();
}
