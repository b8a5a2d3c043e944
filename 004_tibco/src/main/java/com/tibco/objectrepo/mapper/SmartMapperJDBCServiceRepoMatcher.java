/*
 * Passes the xref.service.InProcService resource type to the base matcher constructor.
 */
package com.tibco.objectrepo.mapper;

public class SmartMapperJDBCServiceRepoMatcher extends BWBasicRepoMatcher {
	public SmartMapperJDBCServiceRepoMatcher() {
		super("xref.service.InProcService");
	}
}
