// Stand-in for the host designer's API: an intent map of an identity set, with its qualifiers.
package com.tibco.org.oasis.sca;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class IntentMap {

	private final EList<Qualifier> qualifiers = new BasicEList<Qualifier>();

	public EList<Qualifier> getQualifier() {
		return qualifiers;
	}
}
