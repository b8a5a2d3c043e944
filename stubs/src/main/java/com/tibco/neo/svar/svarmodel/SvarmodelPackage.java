// Stand-in for the host engine's API: the EMF package of substitutable model objects and their bindings.
package com.tibco.neo.svar.svarmodel;

import com.tibco.neo.svar.svarmodel.impl.SvarmodelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface SvarmodelPackage extends EPackage {

	String eNAME = "svarmodel";

	String eNS_URI = "http://xsd.tns.tibco.com/neo/svar/svarmodel";

	String eNS_PREFIX = "svarmodel";

	SvarmodelPackage eINSTANCE = SvarmodelPackageImpl.init();

	int SUBSTITUTABLE_OBJECT = 0;

	int SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS = 0;

	int SUBSTITUTABLE_OBJECT_FEATURE_COUNT = 1;

	int SUBSTITUTION_BINDING = 1;

	int SUBSTITUTION_BINDING__TEMPLATE = 0;

	int SUBSTITUTION_BINDING__PROP_NAME = 1;

	EClass getSubstitutableObject();

	EClass getSubstitutionBinding();
}
