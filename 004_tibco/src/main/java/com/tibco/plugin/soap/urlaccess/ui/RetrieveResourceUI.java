/*
 * Declares a BW activity resource whose resource type is the constant TYPE.
 */
package com.tibco.plugin.soap.urlaccess.ui;

import com.tibco.ae.processapi.BWActivityResource;

public class RetrieveResourceUI extends BWActivityResource {

    public static final String TYPE = "ae.activities.RetrieveResource";

    @Override
    public String getResourceType() {
        return TYPE;
    }
}
