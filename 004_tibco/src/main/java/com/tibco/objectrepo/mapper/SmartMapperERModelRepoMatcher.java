/*
 * Passes the xref.schemafolder resource type to the base matcher constructor.
 */
package com.tibco.objectrepo.mapper;

public class SmartMapperERModelRepoMatcher extends BWBasicRepoMatcher {
	public SmartMapperERModelRepoMatcher() {
		super("xref.schemafolder");
	}
}
