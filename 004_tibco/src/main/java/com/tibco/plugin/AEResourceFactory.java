package com.tibco.plugin;

import com.tibco.pe.core.Engine;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.plugin.ResourceFactory;
import com.tibco.pe.util.EngineProperties;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This factory creates no resource manager (create always returns null), and release does nothing.
 */
public class AEResourceFactory implements ResourceFactory {
    static Hashtable instances = new Hashtable();

    public AEResourceFactory() {

    }


    /**
     * This method is called to create a resource. A resource
     * is an instance of a resource type.
     * @return always null
     */
    public Object createResourceManagerInstance(XiNode webServiceElement, Properties props)
    		throws Exception
    {
        EngineProperties properties = Engine.props;

        return null;
    }

    /**
     * This method is called to release a resource.
     * A resource is an instance of a resource type
     */
    public void releaseResourceManagerInstance(Object resourceManager)
            throws Exception{
    }

    /**
     * Builds "endpoint-subject", with each part defaulting to "" when absent. For example,
     * endpoint "e1" and subject "s1" give "e1-s1", and both absent give "-".
     */
    private String getEndpointSubjectKey(XiNode config){
		String subject = XiChild.getString(config,
				ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), "subject"),
				"");

		String endpoint = XiChild.getString(config,
				ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), "endpoint"),
				"");
		return endpoint+"-"+subject;
     }



}
