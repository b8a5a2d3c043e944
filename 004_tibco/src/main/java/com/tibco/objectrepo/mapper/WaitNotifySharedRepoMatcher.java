package com.tibco.objectrepo.mapper;

/**
 * Passes the type name ae.shared.notifySharedConfig to the base matcher.
 */
public class WaitNotifySharedRepoMatcher extends BWBasicRepoMatcher {

	public WaitNotifySharedRepoMatcher()
	{
		super("ae.shared.notifySharedConfig");
	}	
}
