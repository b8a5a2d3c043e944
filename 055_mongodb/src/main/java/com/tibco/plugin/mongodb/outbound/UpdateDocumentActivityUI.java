/*
 * Designer-side class for the update activity: it registers the message bundle when the class
 * loads and reports the same resource type as UpdateDocumentActivity.
 */
package com.tibco.plugin.mongodb.outbound;

import com.tibco.ae.processapi.DesignerErrorsHelper;

public class UpdateDocumentActivityUI extends BaseMongoDBOutboundActivityUI {

	static {
		
		DesignerErrorsHelper.addPropertiesBundle(
                "ae.activities.MongoDBUpdate",
                "com.tibco.plugin.mongodb.Resources");								
	}
	
	public String getResourceType() {
		return "ae.activities.MongoDBUpdate";
	}
}
