package com.tibco.objectrepo.mapper;

/**
 * Passes the type name ae.shared.XsltStylesheetSharedResource to the base matcher.
 */
public class XSLTFileRepoMatcher extends BWBasicRepoMatcher
{
	public XSLTFileRepoMatcher()
	{
		super("ae.shared.XsltStylesheetSharedResource");
	}
}
