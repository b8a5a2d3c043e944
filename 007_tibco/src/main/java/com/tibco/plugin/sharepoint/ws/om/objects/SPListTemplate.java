/*
 * Copies a ListTemplate element's Name, DisplayName and Type attributes as strings. Any absent
 * attribute stays null, and Type is not parsed as a number.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import org.apache.axiom.om.OMElement;

/**
<ListTemplate Name="doclib" DisplayName="Document Library" Type="101"/>
 */
public class SPListTemplate {

	private String name;
	private String displayName;
	private String type;

	public SPListTemplate(OMElement xmlElement) {
		name = SPField.attr(xmlElement, "Name");
		displayName = SPField.attr(xmlElement, "DisplayName");
		type = SPField.attr(xmlElement, "Type");
	}

	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public String getType() { return type; }
}
