// Stand-in for the host designer's API: an identity set of a shared resource, whose group holds its intent map.
package com.tibco.org.oasis.sca;

import com.tibco.identity.IdentityReferenceType;

import org.eclipse.emf.ecore.util.FeatureMap;

public class IdentitySet {

	private final Group group = new Group();

	/** A set naming one identity resource (e.g. an SSL Client) by its name. */
	public IdentitySet(String identityName) {
		IntentMap intentMap = new IntentMap();
		intentMap.getQualifier().add(new Qualifier(new IdentityReferenceType(identityName)));
		group.with("intentMap", intentMap);
	}

	public FeatureMap getGroup() {
		return group;
	}
}
