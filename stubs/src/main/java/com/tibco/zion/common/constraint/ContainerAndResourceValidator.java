// Stand-in for the host designer's API: checks the folder and resource names a dialog gives.
package com.tibco.zion.common.constraint;

import org.eclipse.swt.widgets.Listener;

/**
 * Valid: a folder is given and the resource name is a plain file name (no path separator, none of
 * the characters file systems refuse).
 */
public class ContainerAndResourceValidator {

	private final ContainerAndResourceProvider provider;
	private final String kind;
	private String problem;

	public ContainerAndResourceValidator(ContainerAndResourceProvider provider, Listener listener, String kind) {
		this.provider = provider;
		this.kind = kind;
	}

	public boolean areAllValuesValid() {
		String container = provider.getContainerText();
		String resource = provider.getResourceText();
		if (container == null || container.trim().isEmpty()) {
			problem = "The folder must be given";
		} else if (resource == null || resource.trim().isEmpty()) {
			problem = "The " + kind + " name must be given";
		} else if (resource.matches(".*[/\\\\:*?\"<>|].*")) {
			problem = "The " + kind + " name \"" + resource + "\" is not a valid name";
		} else {
			problem = null;
		}
		return problem == null;
	}

	public String getProblemMessage() {
		return problem;
	}
}
