/*
 * Configures the base repository matcher with the type string of the shared XML document resource.
 */
package com.tibco.objectrepo.mapper;

public class XmlResourceRepoMatcher extends BWBasicRepoMatcher
{
	public XmlResourceRepoMatcher() {
		super("ae.shared.XMLDocumentSharedResource");
	}
}
