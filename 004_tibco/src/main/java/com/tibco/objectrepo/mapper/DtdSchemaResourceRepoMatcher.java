/*
 * Matches ae.shared.FileSharedResource objects, and the extended check accepts only those that
 * XsdSchemaResourceRepoMatcher.isXSD rejects.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;

public class DtdSchemaResourceRepoMatcher extends BWBasicRepoMatcher {
	public DtdSchemaResourceRepoMatcher() {
		super("ae.shared.FileSharedResource");
	}

	@Override
	public boolean extendedMatch(Assoc assoc) {

		return !XsdSchemaResourceRepoMatcher.isXSD(assoc);
	}
}
