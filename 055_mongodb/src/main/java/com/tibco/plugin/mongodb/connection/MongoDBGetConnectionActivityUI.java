/*
 * Designer-side counterpart of the get-connection activity: it registers the plugin's resource
 * bundle for designer errors under the same resource type string the runtime activity returns.
 */
package com.tibco.plugin.mongodb.connection;

import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.plugin.mongodb.common.BaseMongoDBActivityUI;

public class MongoDBGetConnectionActivityUI extends BaseMongoDBActivityUI {
    static {
        DesignerErrorsHelper.addPropertiesBundle("ae.activities.MongoDBGetConnection",
                "com.tibco.plugin.mongodb.Resources");
    }

    public String getResourceType() {
        return "ae.activities.MongoDBGetConnection";
    }
}
