/*
 * Passes the xref.service.XmlFileService resource type to the base matcher constructor.
 */
package com.tibco.objectrepo.mapper;

public class SmartMapperFileServiceRepoMatcher extends BWBasicRepoMatcher {
	public SmartMapperFileServiceRepoMatcher() {
		super("xref.service.XmlFileService");
	}
}
