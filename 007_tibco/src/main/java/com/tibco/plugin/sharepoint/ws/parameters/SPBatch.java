/*
 * Builds the Batch XML string by joining each method's Method element in the order the methods
 * were added. OnError is always Continue, so one failing method does not stop the methods after
 * it.
 */
package com.tibco.plugin.sharepoint.ws.parameters;

import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Batch element of UpdateListItems: its methods, run on after an error, in a root folder.
 */
public class SPBatch {

	private String rootFolder;
	private List<SPBatMethod> methods = new ArrayList<SPBatMethod>();

	public void setRootFolder(String rootFolder) {
		this.rootFolder = rootFolder;
	}

	public void addMethod(SPBatMethod method) {
		methods.add(method);
	}

	public String getAsXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<Batch OnError=\"Continue\"");
		// The RootFolder attribute is written only when a root folder was set, and its value is
		// escaped.
		if (rootFolder != null) {
			xml.append(" RootFolder=\"").append(SPStringUtils.escapeXMLCharacterInText(rootFolder)).append("\"");
		}
		xml.append(">");
		for (SPBatMethod method : methods) {
			xml.append(method.getAsXmlString());
		}
		xml.append("</Batch>");
		return xml.toString();
	}
}
