// Stand-in for the host engine's API: binds one attribute (template) of a model object to a module property.
package com.tibco.neo.svar.svarmodel;

import org.eclipse.emf.ecore.EObject;

public interface SubstitutionBinding extends EObject {

	String getTemplate();

	void setTemplate(String value);

	String getPropName();

	void setPropName(String value);
}
