/*
 * Matcher whose base class is given the deployment.instance type string.
 */
package com.tibco.objectrepo.mapper;

public class DeploymentRepoMatcher extends BWBasicRepoMatcher {
	public DeploymentRepoMatcher() {
		super("deployment.instance");
	}
}
