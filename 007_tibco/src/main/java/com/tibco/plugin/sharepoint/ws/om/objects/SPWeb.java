/*
 * Holds a Web element's Title and Url attribute values. Each one is null when its attribute is
 * absent.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import org.apache.axiom.om.OMElement;

/**
<Web Title="Sales" Url="http://server/sites/site/sales"/>
 */
public class SPWeb {

	private String title;
	private String url;

	public SPWeb(OMElement xmlElement) {
		title = SPField.attr(xmlElement, "Title");
		url = SPField.attr(xmlElement, "Url");
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
