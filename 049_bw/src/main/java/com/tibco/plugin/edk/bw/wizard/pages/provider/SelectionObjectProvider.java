/*
 * Keeps, in one shared INSTANCE, the resource and attribute the wizard is working on. The
 * attribute-table actions and the Add Resource section read and replace them, and each init method
 * resets its value to null.
 */
package com.tibco.plugin.edk.bw.wizard.pages.provider;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;

public class SelectionObjectProvider {
	private SelectionObjectProvider() {

	}

	public static SelectionObjectProvider INSTANCE = new SelectionObjectProvider();
	private DkAttribute attribute;
	private DkResource dkResource;

	public void updateAttributeObject(DkAttribute attribute) {
		this.attribute = attribute;
	}

	public DkAttribute getAttributeObject() {
		return attribute;
	}

	public void initAttribute() {
		this.attribute = null;
	}

	public void updateResourceObject(DkResource dkResource) {
		this.dkResource = dkResource;
	}

	public DkResource getResourceObject() {
		return this.dkResource;
	}

	public void initDKResource() {
		this.dkResource = null;
	}

}
