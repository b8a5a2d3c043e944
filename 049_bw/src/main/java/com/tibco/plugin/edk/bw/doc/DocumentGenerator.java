/*
 * Builds three strings for the plugin documentation from the model's resources, skipping any whose
 * type is "Abstract". The first string maps qualified activity keys to page names, the second
 * lists GUID ids, and the third holds HTML table-of-contents items with escaped angle brackets and
 * quotes. For example, alias "Foo" and resource "Bar" give page name "foo_bar", the context entry
 * "bw.foo_bw.foo.Bar" : "foo_bar.html" and the id "GUID-foo_bar".
 */
package com.tibco.plugin.edk.bw.doc;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;

public class DocumentGenerator {

	public String[] generateActivityDocInfo(DkDataModel dataModel) {
		String activityContextStr = new String();
		String activityUUIDStr = new String();
		String activityHTMLStr = new String();
		for(DkResource dkResource : dataModel.getResources()) {
			if("Abstract".equals(dkResource.getResourceType())) {
				continue;
			}
			String activityNameWithPalatteName = (dataModel.getProjectAlias() + "_" + dkResource.getResourceName()).toLowerCase();
			activityContextStr += "\"bw." + dataModel.getProjectAlias().toLowerCase() + "_bw." + dataModel.getProjectAlias().toLowerCase() + "." + dkResource.getResourceName() + "\" : " + 
			"\"" + activityNameWithPalatteName + ".html\"" + ",";
			
			activityUUIDStr += "\"" + "GUID-" + activityNameWithPalatteName + "\"" + ",";
			
			activityHTMLStr += "\\u003cli class=\\\"leaf\\\" id=\\\"toc-GUID-" + activityNameWithPalatteName + "\\\"\\u003e" + 
			"\\u003ca href=\\\"%APPROOT%" + activityNameWithPalatteName + ".html\\\"\\u003e" + dkResource.getResourceName() + "\\u003c/a\\u003e";
		}
		// Only the first two strings are comma-separated; the HTML items are simply concatenated.
		String[] acitivityDocInfo = {removeInvalidComma(activityContextStr), removeInvalidComma(activityUUIDStr), activityHTMLStr};
		return acitivityDocInfo;
	}
	/**
	 * Cuts everything from the last comma onward; an empty string, as produced when no resource
	 * qualifies, is returned unchanged.
	 */
	private String removeInvalidComma(String commaSeparated) {
		if (!commaSeparated.isEmpty()) {
			commaSeparated = commaSeparated.substring(0,commaSeparated.lastIndexOf(","));
		}
		return commaSeparated;
	}

}
