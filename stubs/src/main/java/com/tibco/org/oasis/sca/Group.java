// Stand-in for the host designer's API: the feature map of an identity element's children, of any kind.
package com.tibco.org.oasis.sca;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.FeatureMapUtil;

/** Holds its entries in order; each entry is named after its kind and holds any value. */
class Group extends BasicFeatureMap {

	private static final long serialVersionUID = 1L;

	Group() {
		super((InternalEObject) EcoreFactory.eINSTANCE.createEObject(), -1);
	}

	/** Adds the value as an entry of that kind. */
	Group with(String kind, Object value) {
		EAttribute feature = EcoreFactory.eINSTANCE.createEAttribute();
		feature.setName(kind);
		feature.setEType(EcorePackage.Literals.EJAVA_OBJECT);
		add(FeatureMapUtil.createEntry(feature, value));
		return this;
	}

	/**
	 * Accepts any entry; BasicFeatureMap rejects features its owner lacks.
	 */
	@Override
	public Entry validate(int index, Entry entry) {
		return entry;
	}
}
