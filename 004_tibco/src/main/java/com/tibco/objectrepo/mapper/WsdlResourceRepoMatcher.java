package com.tibco.objectrepo.mapper;

/**
 * Passes the type name ae.shared.WSDLResource to the base matcher.
 */
public class WsdlResourceRepoMatcher extends BWBasicRepoMatcher
{
	public WsdlResourceRepoMatcher()
	{
		super("ae.shared.WSDLResource");
	}
}
