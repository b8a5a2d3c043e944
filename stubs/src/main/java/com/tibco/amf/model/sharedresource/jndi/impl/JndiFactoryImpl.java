// Stand-in for the host engine's API: makes the shared-resource file model's objects (dynamic EMF objects behind the model's interfaces).
package com.tibco.amf.model.sharedresource.jndi.impl;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.JndiPackage;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceDocument;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class JndiFactoryImpl extends EFactoryImpl implements JndiFactory {

	public static JndiFactory init() {
		return (JndiFactory) JndiPackage.eINSTANCE.getEFactoryInstance();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 0:
				return createNamedResourceDocument();
			case 1:
				return createNamedResource();
			case 2:
				return createNamedResourceReference();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public NamedResourceDocument createNamedResourceDocument() {
		return new Document();
	}

	public NamedResource createNamedResource() {
		return new Resource();
	}

	public NamedResourceReference createNamedResourceReference() {
		return new Reference();
	}

	private static class Document extends DynamicEObjectImpl implements NamedResourceDocument {
		Document() {
			super(JndiPackage.eINSTANCE.getNamedResourceDocument());
		}

		public NamedResource getNamedResource() {
			return (NamedResource) eGet(JndiPackage.eINSTANCE.getNamedResourceDocument_NamedResource());
		}

		public void setNamedResource(NamedResource value) {
			eSet(JndiPackage.eINSTANCE.getNamedResourceDocument_NamedResource(), value);
		}
	}

	private static class Resource extends DynamicEObjectImpl implements NamedResource {
		Resource() {
			super(JndiPackage.eINSTANCE.getNamedResource());
		}

		public String getName() {
			return (String) eGet(JndiPackage.eINSTANCE.getNamedResource_Name());
		}

		public void setName(String value) {
			eSet(JndiPackage.eINSTANCE.getNamedResource_Name(), value);
		}

		public QName getType() {
			return (QName) eGet(JndiPackage.eINSTANCE.getNamedResource_Type());
		}

		public void setType(QName value) {
			eSet(JndiPackage.eINSTANCE.getNamedResource_Type(), value);
		}

		public EObject getConfiguration() {
			return (EObject) eGet(JndiPackage.eINSTANCE.getNamedResource_Configuration());
		}

		public void setConfiguration(EObject value) {
			eSet(JndiPackage.eINSTANCE.getNamedResource_Configuration(), value);
		}

		@SuppressWarnings("unchecked")
		public EList<NamedResourceReference> getReferences() {
			return (EList<NamedResourceReference>) eGet(JndiPackage.eINSTANCE.getNamedResource_References());
		}
	}

	private static class Reference extends DynamicEObjectImpl implements NamedResourceReference {
		Reference() {
			super(JndiPackage.eINSTANCE.getNamedResourceReference());
		}

		public String getKey() {
			return (String) eGet(JndiPackage.eINSTANCE.getNamedResourceReference_Key());
		}

		public void setKey(String value) {
			eSet(JndiPackage.eINSTANCE.getNamedResourceReference_Key(), value);
		}

		public QName getType() {
			return (QName) eGet(JndiPackage.eINSTANCE.getNamedResourceReference_Type());
		}

		public void setType(QName value) {
			eSet(JndiPackage.eINSTANCE.getNamedResourceReference_Type(), value);
		}

		public String getValue() {
			return (String) eGet(JndiPackage.eINSTANCE.getNamedResourceReference_Value());
		}

		public void setValue(String value) {
			eSet(JndiPackage.eINSTANCE.getNamedResourceReference_Value(), value);
		}
	}
}
