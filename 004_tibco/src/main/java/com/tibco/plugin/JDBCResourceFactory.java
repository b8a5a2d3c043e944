/*
 * Implements the resource factory contract with no behaviour: creating a resource manager always
 * returns null, and releasing one does nothing with the given object.
 */
package com.tibco.plugin;

import com.tibco.pe.plugin.ResourceFactory;
import com.tibco.xml.datamodel.XiNode;

import java.util.Properties;

public class JDBCResourceFactory implements ResourceFactory {


	public Object createResourceManagerInstance(XiNode sharedResourceConfigParms, Properties deploymentProperties) throws Exception {
		return null;
	}

	public void releaseResourceManagerInstance(Object resource) throws Exception {

	}

}
