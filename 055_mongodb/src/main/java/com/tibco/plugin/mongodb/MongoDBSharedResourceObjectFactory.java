/*
 * Turns a stored MongoDB connection resource into a BWSharedResource. readFromStream lets the base
 * factory parse the stream into an XML document, takes its configuration child, and attaches it to
 * a new resource of type ae.shared.MongoDBConnection.
 */
package com.tibco.plugin.mongodb;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BasicSharedResourceObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.InputStream;

public class MongoDBSharedResourceObjectFactory extends BasicSharedResourceObjectFactory {

	private static final String name = "MongoDBSharedResource"; 
	
	private static final ExpandedName expName = ExpandedName.makeName(name);
	
	public MongoDBSharedResourceObjectFactory() {
		super(expName);
	}
	
	public String getResourceType() {
		return "ae.shared.MongoDBConnection";
	}
	
	public Object readFromStream(InputStream stream)
			 throws IOException {
		XiNode document = (XiNode) super.readFromStream(stream);
		// Only this configuration child, not the whole parsed document, becomes the resource's
		// configuration.
		XiNode data = XiChild.getChild(document, Constants.CONFIG_EXP_NAME);
		BWSharedResource res =
			(BWSharedResource) AEResourceUtils.createResourceOfType(getResourceType());
		res.setConfiguration(data);
		return res;
	}
}
