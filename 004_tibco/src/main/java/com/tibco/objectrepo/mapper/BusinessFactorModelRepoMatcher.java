/*
 * Sets up the base matcher with the old model shared-resource type name.
 */
package com.tibco.objectrepo.mapper;

public class BusinessFactorModelRepoMatcher extends BWBasicRepoMatcher
{
	public BusinessFactorModelRepoMatcher()
	{
		super( "ae.shared.BFModelSharedResource" );
	}
}
