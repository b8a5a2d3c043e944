// Stand-in for the host engine's API: the shared-resource file model's package, built in code.
package com.tibco.amf.model.sharedresource.jndi.impl;

import com.tibco.amf.model.sharedresource.jndi.JndiPackage;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceDocument;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

public class JndiPackageImpl extends EPackageImpl implements JndiPackage {

	private EClass namedResourceDocument;
	private EClass namedResource;
	private EClass namedResourceReference;

	private JndiPackageImpl() {
		super(eNS_URI, new JndiFactoryImpl());
	}

	public static JndiPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof JndiPackage) {
			return (JndiPackage) registered;
		}
		JndiPackageImpl p = new JndiPackageImpl();
		p.setName(eNAME);
		p.setNsURI(eNS_URI);
		p.setNsPrefix(eNS_PREFIX);
		p.namedResourceDocument = p.createEClass(0);
		p.createEReference(p.namedResourceDocument, 0);
		p.namedResource = p.createEClass(1);
		p.createEAttribute(p.namedResource, 0);
		p.createEAttribute(p.namedResource, 1);
		p.createEReference(p.namedResource, 2);
		p.createEReference(p.namedResource, 3);
		p.namedResourceReference = p.createEClass(2);
		p.createEAttribute(p.namedResourceReference, 0);
		p.createEAttribute(p.namedResourceReference, 1);
		p.createEAttribute(p.namedResourceReference, 2);

		p.initEClass(p.namedResourceDocument, NamedResourceDocument.class, "NamedResourceDocument", false, false, true);
		p.initEReference(p.getNamedResourceDocument_NamedResource(), p.namedResource, null, "namedResource", null, 0, 1,
				NamedResourceDocument.class, false, false, true, true, false, false, true, false, true);
		p.initEClass(p.namedResource, NamedResource.class, "NamedResource", false, false, true);
		p.initEAttribute(p.getNamedResource_Name(), EcorePackage.Literals.ESTRING, "name", null, 0, 1, NamedResource.class,
				false, false, true, false, false, true, false, true);
		p.initEAttribute(p.getNamedResource_Type(), XMLTypePackage.Literals.QNAME, "type", null, 0, 1, NamedResource.class,
				false, false, true, false, false, true, false, true);
		p.initEReference(p.getNamedResource_Configuration(), EcorePackage.Literals.EOBJECT, null, "configuration", null, 0, 1,
				NamedResource.class, false, false, true, true, false, false, true, false, true);
		p.initEReference(p.getNamedResource_References(), p.namedResourceReference, null, "references", null, 0, -1,
				NamedResource.class, false, false, true, true, false, false, true, false, true);
		p.initEClass(p.namedResourceReference, NamedResourceReference.class, "NamedResourceReference", false, false, true);
		p.initEAttribute(p.getNamedResourceReference_Key(), EcorePackage.Literals.ESTRING, "key", null, 0, 1,
				NamedResourceReference.class, false, false, true, false, false, true, false, true);
		p.initEAttribute(p.getNamedResourceReference_Type(), XMLTypePackage.Literals.QNAME, "type", null, 0, 1,
				NamedResourceReference.class, false, false, true, false, false, true, false, true);
		p.initEAttribute(p.getNamedResourceReference_Value(), EcorePackage.Literals.ESTRING, "value", null, 0, 1,
				NamedResourceReference.class, false, false, true, false, false, true, false, true);
		p.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
		return p;
	}

	public EClass getNamedResourceDocument() {
		return namedResourceDocument;
	}

	public EReference getNamedResourceDocument_NamedResource() {
		return (EReference) namedResourceDocument.getEStructuralFeatures().get(0);
	}

	public EClass getNamedResource() {
		return namedResource;
	}

	public EAttribute getNamedResource_Name() {
		return (EAttribute) namedResource.getEStructuralFeatures().get(0);
	}

	public EAttribute getNamedResource_Type() {
		return (EAttribute) namedResource.getEStructuralFeatures().get(1);
	}

	public EReference getNamedResource_Configuration() {
		return (EReference) namedResource.getEStructuralFeatures().get(2);
	}

	public EReference getNamedResource_References() {
		return (EReference) namedResource.getEStructuralFeatures().get(3);
	}

	public EClass getNamedResourceReference() {
		return namedResourceReference;
	}

	public EAttribute getNamedResourceReference_Key() {
		return (EAttribute) namedResourceReference.getEStructuralFeatures().get(0);
	}

	public EAttribute getNamedResourceReference_Type() {
		return (EAttribute) namedResourceReference.getEStructuralFeatures().get(1);
	}

	public EAttribute getNamedResourceReference_Value() {
		return (EAttribute) namedResourceReference.getEStructuralFeatures().get(2);
	}
}
