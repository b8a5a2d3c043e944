// Stand-in for the host engine's API: a model object whose attributes may be bound to module properties.
package com.tibco.neo.svar.svarmodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface SubstitutableObject extends EObject {

	EList<SubstitutionBinding> getSubstitutionBindings();
}
