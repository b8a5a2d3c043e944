/*
 * Presents a designer project as a Swing TreeModel whose branches are folders, processes that
 * contain SOAP activities, service definitions and partner configuration resources, leading down
 * to individual operations. getChild, getChildCount and getIndexOfChild each branch on the runtime
 * type of the parent with a parallel instanceof chain, so the filters in one must match the others
 * for positions to line up. Service definitions and partner configuration resources are turned
 * into child objects on every call by running the configuration builder or factory, and nothing is
 * cached between calls. The only state is the root resource given to the constructor, which also
 * supplies the designer document for the RepoAgent and resolves partner configuration paths. The
 * listener and edit methods do nothing, so the model never reports changes to a view.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEFolder;
import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerFolder;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.factory.ServiceConfigurationBuilder;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.factory.PartnerConfigurationsFactory;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfigurations;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.soap.ui.SOAPEventSourceUI;
import com.tibco.plugin.soap.ui.SOAPSendFaultUI;
import com.tibco.plugin.soap.ui.SOAPSendReceiveUI;
import com.tibco.plugin.soap.ui.SOAPSendReplyUI;
import com.tibco.score.configuration.impl.DefaultPartner;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.impl.OperationRef;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SecuritySubjectTreeModel implements TreeModel {
	/**
	 * Root of the tree, returned by getRoot; its designer document gives the RepoAgent for service
	 * definitions, and findResource on it resolves partner configuration locations.
	 */
	AEResource rootResource = null;

	/**
	 * The cast means any project object that is not an AEResource throws ClassCastException here
	 * rather than later.
	 */
	public SecuritySubjectTreeModel(Object project) {
		rootResource = (AEResource) project;
	}

	public Object getRoot() {
		return rootResource;
	}

	/**
	 * The specific types are tested first, so they get a fixed answer: containers are never leaves
	 * and operations always are. Only a node matching none of them falls through to the
	 * hasChildren() checks, and an unknown type is treated as expandable.
	 */
	public boolean isLeaf(Object node) {
		if (node instanceof ProcessDefinition)
			return false;
		if (node instanceof ServiceDefinition)
			return false;
		if (node instanceof WsBinding)
			return false;
		if (node instanceof EndpointBindingConfiguration)
			return false;
		if (node instanceof OperationRef)
			return true;
		if (node instanceof OperationDefinition)
			return true;
		if (node instanceof PartnerConfigurationResource)
			return false;
		if (node instanceof PartnerConfiguration)
			return false;
		if (node instanceof AEResource)
			return !((AEResource) node).hasChildren();
		if (node instanceof AEFolder)
			return !((AEFolder) node).hasChildren();
		return false;
	}

	/**
	 * Listeners are not kept, so no TreeModelEvent is ever delivered; a view must be refreshed by
	 * other means after the project changes.
	 */
	public void addTreeModelListener(TreeModelListener l) {

	}

	/**
	 * Returns the index-th visible child by walking the parent's real contents with the same
	 * filter getChildCount uses. A parent type with no branch, or an index past the last match in
	 * the non-folder branches, ends with null.
	 */
	public Object getChild(Object parent, int index) {
		int newIndex = 0;
		int count = 0;
		int childCount = 0;
		if (parent instanceof RootFolder) {
			RootFolder root = (RootFolder) parent;
			AEResource[] children = root.getChildren();
			count = 0;
			childCount = root.getChildCount();
			for (int j = 0; j < childCount; j++) {
				// Only processes, service definitions, partner configuration resources and folders
				// are shown, and a process is skipped when hasSOAPActivities is false. Example:
				// children [process without SOAP, service, folder] with index 1: the process is
				// skipped, the service takes count 0, the folder takes count 1, so newIndex
				// becomes 2.
				if (children[j] instanceof ProcessDefinition || children[j] instanceof ServiceDefinition || children[j] instanceof PartnerConfigurationResource || children[j] instanceof DesignerFolder) {
					if (children[j] instanceof ProcessDefinition && !SecurityPolicyUIUtils.hasSOAPActivities((ProcessDefinition) children[j])) {
						continue;
					}
					// Post-increment compares the count before bumping it, so the first shown
					// child matches index 0.
					if (count++ == index) {
						newIndex = j;
						break;
					}
				}
			}
			// newIndex is a position in the unfiltered child array, which is why getChildAt is
			// given j rather than the filtered count.
			return root.getChildAt(newIndex);
		} else if (parent instanceof DesignerFolder) {
			DesignerFolder folder = (DesignerFolder) parent;
			AEResource[] children = folder.getChildren();

			count = 0;
			childCount = folder.getChildCount();
			for (int j = 0; j < childCount; j++) {
				if (children[j] instanceof ProcessDefinition || children[j] instanceof ServiceDefinition || children[j] instanceof PartnerConfigurationResource || children[j] instanceof DesignerFolder) {
					if (children[j] instanceof ProcessDefinition && !SecurityPolicyUIUtils.hasSOAPActivities((ProcessDefinition) children[j])) {
						continue;
					}
					if (count++ == index) {
						newIndex = j;
						break;
					}
				}
			}
			return folder.getChildAt(newIndex);

		} else if (parent instanceof ProcessDefinition) {
			ProcessDefinition pd = (ProcessDefinition) parent;
			newIndex = 0;
			count = 0;
			childCount = pd.getChildCount();
			for (int k = 0; k < childCount; k++) {
				AEResource res = pd.getChildAt(k);
				// Only the four SOAP activity kinds count as children of a process; every other
				// activity is hidden and does not use up an index.
				if (res instanceof SOAPEventSourceUI || res instanceof SOAPSendReplyUI || res instanceof SOAPSendFaultUI || res instanceof SOAPSendReceiveUI) {
					if (count++ == index) {
						return pd.getChildAt(k);
					}
				}
			}
		} else if (parent instanceof ServiceDefinition) {

			ServiceDefinition sd = (ServiceDefinition) parent;
			XiNode serviceConfiguration = sd.getConfiguration();

			// The RepoAgent comes from the root resource's document, not from the service
			// definition itself.
			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(rootResource.getDesignerDocument());
			ServiceConfiguration sCon = null;
			try {
				// The configuration is built afresh from the stored XML each time, so the returned
				// endpoint binding is whatever this build produces.
				sCon = ServiceConfigurationBuilder.createServiceConfiguration(sd.getURI(), sd.getName(), serviceConfiguration, sd.getWSDLImportRegistry(), rAgent);
			} catch (ServiceConfigException e) {
				e.printStackTrace();
				return null;
			}
			// If building the configuration throws, no child is returned above.
			Collection epbc = sCon.getEndpointBindings();
			count = 0;
			// Children are taken in the iteration order of the endpoint binding collection, the
			// same order getChildCount sizes and getIndexOfChild walks.
			for (Object o : epbc) {
				if (count == index) {
					return o;
				}
				count++;
			}
		} else if (parent instanceof DefaultPartner) {
			count = 0;
			String configLoc = ((DefaultPartner) parent).getConfigurationLocation();
			String partnerName = "";
			String prtnrCnfg = "";
			// After each token, countTokens() tells how many remain. For "res#partner", "res"
			// leaves 1 remaining and becomes prtnrCnfg, then "partner" leaves 0 and becomes
			// partnerName. With more tokens, the next-to-last one is the resource path and the
			// last one is the partner name.
			StringTokenizer strTok = new StringTokenizer(configLoc, "#");
			while (strTok.hasMoreTokens()) {
				String st = strTok.nextToken();
				if (strTok.countTokens() == 1) {
					prtnrCnfg = st;
				} else {
					partnerName = st;
				}
			}
			// The resolved resource is cast straight to PartnerConfigurationResource and used at
			// once, so the location must name such a resource.
			PartnerConfigurationResource pcFile = (PartnerConfigurationResource) rootResource.findResource(prtnrCnfg);

			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(pcFile.getDesignerDocument());
			DefaultPartnerConfigurations pcs;
			try {
				pcs = (DefaultPartnerConfigurations) (new PartnerConfigurationsFactory().createPartnerConfigurations(pcFile.getConfiguration(), pcFile.getName(), rAgent));
				Iterator cit = pcs.getPartnerConfigurations();
				while (cit.hasNext()) {
					PartnerConfiguration pc = (PartnerConfiguration) cit.next();
					String bindingType = pc.getBindingType();
					// Only configurations with a non-null binding type other than "local" whose
					// local name equals partnerName are children, and count advances only for
					// those. Example: entries [A/local, A/soap, B/soap] with partnerName "A" give
					// one child, A/soap, at index 0.
					if (bindingType != null && !bindingType.equals("local")) {
						String name = pc.getName().getLocalName();
						if (name.equals(partnerName)) {
							if (count == index) {
								return pc;
							}
							count++;
						}
					}
				}
			} catch (ServiceConfigException e) {
				// ignored: no child is returned
			}
		} else if (parent instanceof PartnerConfigurationResource) {
			count = 0;
			// Unlike the DefaultPartner branch, every partner configuration in the resource is a
			// child, with no binding-type or name filter.
			PartnerConfigurationResource pcFile = (PartnerConfigurationResource) parent;

			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(pcFile.getDesignerDocument());
			DefaultPartnerConfigurations pcs;
			try {
				pcs = (DefaultPartnerConfigurations) (new PartnerConfigurationsFactory().createPartnerConfigurations(pcFile.getConfiguration(), pcFile.getName(), rAgent));
				Iterator cit = pcs.getPartnerConfigurations();
				while (cit.hasNext()) {
					PartnerConfiguration pc = (PartnerConfiguration) cit.next();
					if (count == index) {
						return pc;
					}
					count++;
				}
			} catch (ServiceConfigException e) {
				e.printStackTrace();
			}

		} else if (parent instanceof PartnerConfiguration) {

			// The parent is cast to DefaultPartnerConfiguration; only a WSDL endpoint reference
			// yields children (the service's ports), and anything else gives null.
			EndpointReference eRef = ((DefaultPartnerConfiguration) parent).getEndpointReference();

			if (eRef instanceof DefaultWsdlEndpointReference) {
				WsService service = ((DefaultWsdlEndpointReference) eRef).getService();
				count = 0;
				Iterator portIt = service.getPorts();
				while (portIt.hasNext()) {
					WsPort port = (WsPort) portIt.next();
					if (count == index) {
						return port;
					}
					count++;
				}
			}
			return null;
		} else if (parent instanceof EndpointBindingConfiguration) {
			count = 0;
			EndpointBindingConfiguration ebc = (EndpointBindingConfiguration) parent;
			// Children are the operations of the binding's service interface, which isLeaf treats
			// as leaves.
			ServiceInterface intf = ebc.getIntf();
			Iterator opIt = intf.getOperations();
			while (opIt.hasNext()) {
				OperationDefinition opDef = (OperationDefinition) opIt.next();
				if (count == index) {
					return opDef;
				}
				count++;
			}
		} else if (parent instanceof WsPort) {
			count = 0;
			WsPort port = (WsPort) parent;
			// A port's children are the operations of its WSDL binding, returned as OperationRef
			// leaves.
			WsBinding binding = port.getBinding();
			Iterator opRefIt = binding.getOperations();
			while (opRefIt.hasNext()) {
				OperationRef opRef = (OperationRef) opRefIt.next();
				if (count == index) {
					return opRef;
				}
				count++;
			}
		}
		return null;

	}

	/**
	 * Must agree with getChild for each parent type; the tree asks for this count first and then
	 * requests indices 0 to count minus 1.
	 */
	public int getChildCount(Object parent) {
		int childCount = 0;

		if (parent instanceof RootFolder) {
			RootFolder root = (RootFolder) parent;
			AEResource[] children = root.getChildren();
			childCount = 0;
			for (int j = 0; j < children.length; j++) {
				if (children[j] instanceof ProcessDefinition || children[j] instanceof ServiceDefinition || children[j] instanceof PartnerConfigurationResource || children[j] instanceof PartnerConfiguration || children[j] instanceof DesignerFolder) {
					if (children[j] instanceof ProcessDefinition && !SecurityPolicyUIUtils.hasSOAPActivities((ProcessDefinition) children[j])) {
						continue;
					}

					childCount++;
				}
			}
		} else if (parent instanceof DesignerFolder) {
			DesignerFolder folder = (DesignerFolder) parent;

			AEResource[] children = folder.getChildren();
			childCount = 0;
			for (int j = 0; j < children.length; j++) {
				if (children[j] instanceof ProcessDefinition || children[j] instanceof ServiceDefinition || children[j] instanceof PartnerConfigurationResource || children[j] instanceof DesignerFolder) {
					if (children[j] instanceof ProcessDefinition && !SecurityPolicyUIUtils.hasSOAPActivities((ProcessDefinition) children[j])) {
						continue;
					}

					childCount++;
				}
			}

		} else if (parent instanceof ProcessDefinition

		) {
			childCount = 0;
			ProcessDefinition pd = (ProcessDefinition) parent;
			// Counts only the four SOAP activity types, the same set getChild indexes.
			for (int k = 0; k < pd.getChildCount(); k++) {
				AEResource res = pd.getChildAt(k);
				if (res instanceof SOAPEventSourceUI || res instanceof SOAPSendReplyUI || res instanceof SOAPSendFaultUI || res instanceof SOAPSendReceiveUI) {
					childCount++;
				}
			}
		} else if (parent instanceof ServiceDefinition) {
			ServiceDefinition sd = (ServiceDefinition) parent;
			XiNode serviceConfiguration = sd.getConfiguration();

			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(rootResource.getDesignerDocument());
			ServiceConfiguration sCon = null;
			try {
				// Rebuilt on each call, as in getChild; a failed build reports no children.
				sCon = ServiceConfigurationBuilder.createServiceConfiguration(sd.getURI(), sd.getName(), serviceConfiguration, sd.getWSDLImportRegistry(), rAgent);
			} catch (ServiceConfigException e) {
				e.printStackTrace();
				return 0;
			}
			// When the builder throws, zero children are reported above.
			Collection epbc = sCon.getEndpointBindings();

			childCount = epbc.size();
		} else if (parent instanceof DefaultPartner) {
			childCount = 0;
			String configLoc = ((DefaultPartner) parent).getConfigurationLocation();
			String partnerName = "";
			String prtnrCnfg = "";
			StringTokenizer strTok = new StringTokenizer(configLoc, "#");
			while (strTok.hasMoreTokens()) {
				String st = strTok.nextToken();
				// Same "#" split as in getChild: the next-to-last token is the resource path, the
				// last is the partner name.
				if (strTok.countTokens() == 1) {
					prtnrCnfg = st;
				} else {
					partnerName = st;
				}
			}
			PartnerConfigurationResource pcFile = (PartnerConfigurationResource) rootResource.findResource(prtnrCnfg);

			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(pcFile.getDesignerDocument());
			DefaultPartnerConfigurations pcs;
			try {
				pcs = (DefaultPartnerConfigurations) (new PartnerConfigurationsFactory().createPartnerConfigurations(pcFile.getConfiguration(), pcFile.getName(), rAgent));
				Iterator cit = pcs.getPartnerConfigurations();
				while (cit.hasNext()) {
					PartnerConfiguration pc = (PartnerConfiguration) cit.next();
					String bindingType = pc.getBindingType();
					// Same non-local, name-matching filter as getChild, so the count equals the
					// number of indices getChild can serve.
					if (bindingType != null && !bindingType.equals("local")) {
						String name = pc.getName().getLocalName();
						if (name.equals(partnerName)) {
							childCount++;
						}
					}
				}
			} catch (ServiceConfigException e) {
				// ignored: the count gathered so far is returned
			}
		} else if (parent instanceof PartnerConfigurationResource) {
			childCount = 0;
			PartnerConfigurationResource pcFile = (PartnerConfigurationResource) parent;

			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(pcFile.getDesignerDocument());
			DefaultPartnerConfigurations pcs;
			try {
				pcs = (DefaultPartnerConfigurations) (new PartnerConfigurationsFactory().createPartnerConfigurations(pcFile.getConfiguration(), pcFile.getName(), rAgent));
				Iterator cit = pcs.getPartnerConfigurations();
				while (cit.hasNext()) {
					PartnerConfiguration pc = (PartnerConfiguration) cit.next();
					// Every entry is counted, matching the unfiltered indexing in getChild for
					// this parent type.
					childCount++;
				}
			} catch (ServiceConfigException e) {
				e.printStackTrace();
			}

		} else if (parent instanceof PartnerConfiguration) {
			childCount = 0;
			EndpointReference eRef = ((DefaultPartnerConfiguration) parent).getEndpointReference();
			if (eRef instanceof DefaultWsdlEndpointReference) {
				WsService service = ((DefaultWsdlEndpointReference) eRef).getService();
				Iterator portIt = service.getPorts();
				// One child per port of the WSDL service; a non-WSDL endpoint reference leaves the
				// count at 0.
				while (portIt.hasNext()) {
					WsPort port = (WsPort) portIt.next();
					WsBinding binding = port.getBinding();
					childCount++;
				}
			}
		} else if (parent instanceof EndpointBindingConfiguration) {
			childCount = 0;
			EndpointBindingConfiguration ebc = (EndpointBindingConfiguration) parent;
			ServiceInterface intf = ebc.getIntf();
			Iterator opIt = intf.getOperations();
			while (opIt.hasNext()) {
				OperationDefinition opDef = (OperationDefinition) opIt.next();
				childCount++;
			}
		} else if (parent instanceof WsPort) {
			childCount = 0;
			WsPort port = (WsPort) parent;
			WsBinding binding = port.getBinding();
			Iterator opRefIt = binding.getOperations();
			while (opRefIt.hasNext()) {
				OperationRef opRef = (OperationRef) opRefIt.next();
				childCount++;
			}
		}

		return childCount;
	}

	/**
	 * Folders and processes are located by equals() on the same filtered walk getChild uses,
	 * whereas nodes derived from configurations are matched by comparing child.toString() with a
	 * name, since they are rebuilt on every call.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		int j = 0;

		if (parent instanceof RootFolder) {
			RootFolder root = (RootFolder) parent;
			// Uses the same filtered position as getChild.
			return indexOfFilteredChild(root.getChildren(), child);

		} else if (parent instanceof DesignerFolder) {
			return indexOfFilteredChild(((DesignerFolder) parent).getChildren(), child);

		} else if (parent instanceof ProcessDefinition) {
			ProcessDefinition pd = (ProcessDefinition) parent;
			// Position among the SOAP activities only, as getChild counts them.
			for (int k = 0; k < pd.getChildCount(); k++) {
				AEResource res = pd.getChildAt(k);
				if (res instanceof SOAPEventSourceUI || res instanceof SOAPSendReplyUI || res instanceof SOAPSendFaultUI || res instanceof SOAPSendReceiveUI) {
					if (res.equals(child)) {
						return j;
					}
					j++;
				}
			}
			// A process child that is not one of its SOAP activities gives -1, unlike the
			// name-matched branches below.
			return -1;

		} else if (parent instanceof ServiceDefinition) {
			j = 0;
			ServiceDefinition sd = (ServiceDefinition) parent;
			XiNode serviceConfiguration = sd.getConfiguration();

			RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(rootResource.getDesignerDocument());
			ServiceConfiguration sCon = null;
			try {
				// Built again here so the name comparison runs over the same binding order
				// getChild produced.
				sCon = ServiceConfigurationBuilder.createServiceConfiguration(sd.getURI(), sd.getName(), serviceConfiguration, sd.getWSDLImportRegistry(), rAgent);
			} catch (ServiceConfigException e) {
				e.printStackTrace();
				return -1;
			}
			Collection epbc = sCon.getEndpointBindings();

			for (Object o : epbc) {
				String name = ((EndpointBindingConfiguration) o).getName();
				// Matching is by text: the child's toString() must equal the endpoint binding's
				// name.
				if (child.toString().equals(name)) {
					return j;
				}
				j++;
			}

		}

		else if (parent instanceof PartnerConfigurationResource) {
			PartnerConfigurationResource pcFile = (PartnerConfigurationResource) parent;
			j = 0;
			try {
				RepoAgent rAgent = CommonsBWUtilities.getRepoAgent(pcFile.getDesignerDocument());
				// Here the RepoAgent lookup sits inside the try along with the factory call.
				DefaultPartnerConfigurations pcs = (DefaultPartnerConfigurations) (new PartnerConfigurationsFactory().createPartnerConfigurations(pcFile.getConfiguration(), pcFile.getName(), rAgent));
				Iterator cit = pcs.getPartnerConfigurations();
				while (cit.hasNext()) {
					PartnerConfiguration pc = (PartnerConfiguration) cit.next();
					// The child's toString() is compared with each configuration's local name, and
					// the position counts every entry, as in getChild.
					String name = pc.getName().getLocalName();
					if (child.toString().equals(name)) {
						return j;
					}
					j++;
				}
			} catch (ServiceConfigException e) {
				// ignored: falls back to index 0
			}

		} else if (parent instanceof PartnerConfiguration) {
			EndpointReference eRef = ((DefaultPartnerConfiguration) parent).getEndpointReference();
			if (eRef instanceof DefaultWsdlEndpointReference) {
				WsService service = ((DefaultWsdlEndpointReference) eRef).getService();
				Iterator portIt = service.getPorts();
				j = 0;
				while (portIt.hasNext()) {
					WsPort port = (WsPort) portIt.next();
					WsBinding binding = port.getBinding();
					// The position counts ports, but the text compared is the local name of each
					// port's binding.
					String name = binding.getName().getLocalName();
					if (child.toString().equals(name)) {
						return j;
					}
					j++;
				}
			}
		} else if (parent instanceof EndpointBindingConfiguration) {
			EndpointBindingConfiguration ebc = (EndpointBindingConfiguration) parent;
			ServiceInterface intf = ebc.getIntf();
			Iterator opIt = intf.getOperations();
			j = 0;
			while (opIt.hasNext()) {
				OperationDefinition opDef = (OperationDefinition) opIt.next();
				// The child's toString() is compared with the operation name.
				String name = opDef.getName();
				if (child.toString().equals(name)) {
					return j;
				}
				j++;
			}
		} else if (parent instanceof WsPort) {
			WsPort port = (WsPort) parent;
			WsBinding binding = port.getBinding();
			Iterator opRefIt = binding.getOperations();
			j = 0;
			while (opRefIt.hasNext()) {
				OperationRef opRef = (OperationRef) opRefIt.next();
				// The child's toString() is compared with the local name of the operation
				// reference.
				String name = opRef.getName().getLocalName();
				if (child.toString().equals(name)) {
					return j;
				}
				j++;
			}
		}
		// Used as the result for unmatched children and for parents not handled above. A valid
		// first child is reported the same way.
		return 0;
	}

	/**
	 * Applies the same show and hide rules as getChild's folder loops, so hidden children do not
	 * use up a position. Example: [process without SOAP, folder F, service S] with child S gives
	 * 1. Returns -1 when the child is not among the shown entries.
	 */
	private static int indexOfFilteredChild(AEResource[] children, Object child) {
		int index = 0;
		for (int k = 0; k < children.length; k++) {
			if (children[k] instanceof ProcessDefinition || children[k] instanceof ServiceDefinition || children[k] instanceof PartnerConfigurationResource || children[k] instanceof DesignerFolder) {
				if (children[k] instanceof ProcessDefinition && !SecurityPolicyUIUtils.hasSOAPActivities((ProcessDefinition) children[k])) {
					continue;
				}
				if (children[k].equals(child)) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	/**
	 * Matches addTreeModelListener: there is no listener list to remove from.
	 */
	public void removeTreeModelListener(TreeModelListener l) {

	}

	/**
	 * Edits from the view are ignored; the tree is read-only and newValue is discarded.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {

	}

}
