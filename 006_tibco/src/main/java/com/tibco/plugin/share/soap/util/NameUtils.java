package com.tibco.plugin.share.soap.util;

import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

public class NameUtils extends com.tibco.spin.utils.NameUtils {

	public static final String DEFAULT_HOST = "localhost";

	public static final String DATA = "data";

	/**
	 * Resolves the global variables used in the given node, in the scope of the
	 * current project.
	 * 
	 * @param agent provides repository context
	 * @param root is the node whose global variables are resolved
	 */
	public static XiNode substituteGVars(RepoAgent agent, XiNode root) {
		ObjectProvider provider = agent.getObjectProvider();
		String projectName = provider.getProjectId(agent.getVFileFactory());
		root = GlobalVariablesUtils.resolveGlobalVariables(root, provider, projectName);
		return root;
	}
	
	public static String expandGV(RepoAgent agent, String value) {
		ObjectProvider provider = agent.getObjectProvider();
		String projectName = provider.getProjectId(agent.getVFileFactory());
		// The value is wrapped in a fresh "data" element because the resolver works on nodes, then
		// read back as the element's string value.
		XiNode root = newNode(DATA);
		root.setStringValue(value);
		root = GlobalVariablesUtils.resolveGlobalVariables(root, provider, projectName);
		String result = root.getStringValue();
		return result;
	}
	
	/**
	 * Creates a new XiNode
	 * 
	 * @param name to be used for element name
	 */
	public static XiNode newNode(String name) {
		XiFactory factory = XiFactoryFactory.newInstance();
		// The element is attached to a new document so it has a document owner, and the element,
		// not the document, is returned.
		XiNode node = factory.createDocument();
		XiNode rnode = factory.createElement(ExpandedName.makeName(name));
		node.appendChild(rnode);
		return rnode;
	}

    public static String getActorName(RepoAgent agent) {
    	String name = "http://" + getHostName() + //$NON-NLS-1$
		"/" + agent.getVFileFactory().getInstanceInfo()
		.getName(); //$NON-NLS-1$
    	return name;
    }
    
    public static String getProjectLoc(RepoAgent agent, String location){
    	String projUrl = agent.getVFileFactory().getRootDirectory().getFullURI();
    	String projectBase = (new URI(projUrl)).getFullName();
    	// Returns null, not an exception, when the location lies outside the project base.
    	String fullLoc = (new URI(location)).getFullName();
    	
    	String result = null;
        if(fullLoc.startsWith(projectBase)){
        	result = fullLoc.substring(projectBase.length());
        }
        return result;
    }

}
