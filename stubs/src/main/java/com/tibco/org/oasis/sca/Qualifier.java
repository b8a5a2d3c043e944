// Stand-in for the host designer's API: a qualifier of an intent map, whose group holds the identity it names.
package com.tibco.org.oasis.sca;

import com.tibco.identity.IdentityReferenceType;

import org.eclipse.emf.ecore.util.FeatureMap;

public class Qualifier {

	private final Group group = new Group();

	public Qualifier(IdentityReferenceType identityReference) {
		group.with("identityReference", identityReference);
	}

	public FeatureMap getGroup() {
		return group;
	}
}
