/*
 * Matcher whose base class is given the ae.shared.FTPuserChannel type string.
 */
package com.tibco.objectrepo.mapper;

public class FTPConnectionRepoMatcher extends BWBasicRepoMatcher 
{
	public FTPConnectionRepoMatcher() 
	{
		super("ae.shared.FTPuserChannel");
	}
}
