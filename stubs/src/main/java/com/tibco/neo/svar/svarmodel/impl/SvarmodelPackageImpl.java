// Stand-in for the host engine's API: builds the svarmodel EMF package (SubstitutableObject, SubstitutionBinding).
package com.tibco.neo.svar.svarmodel.impl;

import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class SvarmodelPackageImpl extends EPackageImpl implements SvarmodelPackage {

	private EClass substitutableObjectEClass;

	private EClass substitutionBindingEClass;

	private SvarmodelPackageImpl() {
		super(eNS_URI, new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				if (eClass.getClassifierID() == SUBSTITUTION_BINDING) {
					return new SubstitutionBindingImpl();
				}
				return super.create(eClass);
			}
		});
	}

	/**
	 * The registered package, built and registered on first use.
	 */
	public static SvarmodelPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof SvarmodelPackage) {
			return (SvarmodelPackage) registered;
		}
		SvarmodelPackageImpl thePackage = new SvarmodelPackageImpl();
		thePackage.setName(eNAME);
		thePackage.setNsPrefix(eNS_PREFIX);
		thePackage.setNsURI(eNS_URI);
		thePackage.substitutableObjectEClass = thePackage.createEClass(SUBSTITUTABLE_OBJECT);
		thePackage.createEReference(thePackage.substitutableObjectEClass, SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS);
		thePackage.substitutionBindingEClass = thePackage.createEClass(SUBSTITUTION_BINDING);
		thePackage.createEAttribute(thePackage.substitutionBindingEClass, SUBSTITUTION_BINDING__TEMPLATE);
		thePackage.createEAttribute(thePackage.substitutionBindingEClass, SUBSTITUTION_BINDING__PROP_NAME);

		thePackage.initEClass(thePackage.substitutableObjectEClass, com.tibco.neo.svar.svarmodel.SubstitutableObject.class,
				"SubstitutableObject", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		thePackage.initEReference((org.eclipse.emf.ecore.EReference) thePackage.substitutableObjectEClass.getEStructuralFeatures().get(0),
				thePackage.substitutionBindingEClass, null, "substitutionBindings", null, 0, -1, null,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		thePackage.initEClass(thePackage.substitutionBindingEClass, com.tibco.neo.svar.svarmodel.SubstitutionBinding.class,
				"SubstitutionBinding", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		thePackage.initEAttribute((org.eclipse.emf.ecore.EAttribute) thePackage.substitutionBindingEClass.getEStructuralFeatures().get(0),
				thePackage.ecorePackage.getEString(), "template", null, 0, 1, null, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		thePackage.initEAttribute((org.eclipse.emf.ecore.EAttribute) thePackage.substitutionBindingEClass.getEStructuralFeatures().get(1),
				thePackage.ecorePackage.getEString(), "propName", null, 0, 1, null, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		thePackage.createResource(eNS_URI);
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	@Override
	public EClass getSubstitutableObject() {
		return substitutableObjectEClass;
	}

	@Override
	public EClass getSubstitutionBinding() {
		return substitutionBindingEClass;
	}
}
