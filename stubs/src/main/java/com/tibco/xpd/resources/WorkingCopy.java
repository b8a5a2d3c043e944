// Stand-in for the host designer's API: a resource file opened for editing (its root object and editing domain).
package com.tibco.xpd.resources;

import org.eclipse.emf.ecore.EObject;

public interface WorkingCopy {

	EObject getRootElement();

	/** The file's editing domain (callers cast it to the transactional one). */
	Object getEditingDomain();
}
