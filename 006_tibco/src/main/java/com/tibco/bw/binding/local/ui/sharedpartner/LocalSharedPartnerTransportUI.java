package com.tibco.bw.binding.local.ui.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.ae.processapi.ui.tab.TabTableFormField;
import com.tibco.ae.processapi.ui.tab.TabTableRow;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServicePortDetailTabFormField;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUI;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUICallback;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Shared local partner transport UI.
 */
public class LocalSharedPartnerTransportUI implements
		SharedPartnerTransportUI {

	/**
	 * Resource type of the local partner transport.
	 */
	protected static final String RESOURCE_TYPE = "shared.partner.local.transport"; //$NON-NLS-1$

	/**
	 * Key prefix of the plugin resources
	 */
	protected static final String PLUGIN_RESOURCE = "shared.partner.local.transport.ui"; //$NON-NLS-1$

	/**
	 * This is the transportType name for local partner.
	 */
	protected static final String PLUGIN_NAME = "local"; //$NON-NLS-1$

	/**
	 * Partner transport display name
	 */
	protected static final String DISPLAY_NAME = "Local"; //$NON-NLS-1$

	protected static final ExpandedName TAB_EN = ExpandedName.makeName("tab"); //$NON-NLS-1$
	protected static final ExpandedName CONFIG_EN = ExpandedName
			.makeName("config"); //$NON-NLS-1$
	protected static final ExpandedName DETAIL_EN = ExpandedName
			.makeName("detail"); //$NON-NLS-1$
	protected static final ExpandedName TAB_TYPE_EN = ExpandedName
			.makeName("tabType"); //$NON-NLS-1$
	protected static final ExpandedName BINDING_EN = ExpandedName
			.makeName("epBindings"); //$NON-NLS-1$
	protected static final ExpandedName EP_TYPE_EN = ExpandedName
			.makeName("epType"); //$NON-NLS-1$
	protected static final ExpandedName EP_NAME_EN = ExpandedName
			.makeName("epName"); //$NON-NLS-1$

	/**
	 * Type of local endpoint
	 */
	protected static final String LOCAL_ENPOINT_TYPE = "local"; //$NON-NLS-1$

	/**
	 * Name of the partners table form field
	 */
	protected static final String PARTNERS_PROPERTY = "partners"; //$NON-NLS-1$

	/**
	 * Set by the designer through setCallback. Methods that reach the designer document or the BW
	 * resource fail until then.
	 */
	private SharedPartnerTransportUICallback callback;

	static {
		ResourceBundle bundle = ResourceBundle
				.getBundle("com.tibco.bw.binding.local.ui.sharedpartner.Resources"); //$NON-NLS-1$

		ResourceManager.manager.addResource(bundle);

	}

	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	public String getName() {
		return PLUGIN_NAME;
	}

	public Icon getPluginIcon() {
		return ResourceManager.manager.getIcon(getPluginResource()
				+ ".icon"); //$NON-NLS-1$
	}

	public void setCallback(SharedPartnerTransportUICallback callback) {
		this.callback = callback;
	}

	/**
	 * @see com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUI#getDisplayTextFor(java.lang.String)
	 */
	@Override
	public String getDisplayTextFor(String referencePath) {
		// Turns "dir/Svc.serviceAgent#ep1" into "dir/Svc   ep1". Paths without "#" come back as
		// they are.
		String result = referencePath;
		String partnerName=""; //$NON-NLS-1$
		String serviceName="";  //$NON-NLS-1$

		int index = result.indexOf("#");//$NON-NLS-1$
		
		if (index != -1) {
			String servicePath = result.substring(0, index);
			String endpointName = result.substring(index + 1);
			// strip the resource extension from the service path
			int extIndex = servicePath.lastIndexOf(".");//$NON-NLS-1$
			if (extIndex != -1) {
				servicePath = servicePath.substring(0, extIndex);
			}
			result = servicePath+"   "+endpointName; //$NON-NLS-1$
		}
		
		return result;
	}

	/**
	 * This default implementation always returns true.
	 * 
	 * @see com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUI#isApplicableToProcess()
	 */
	public boolean isApplicableToProcess() {
		return true;
	}

	/**
	 * This implementation filters for the service definition resource type.
	 * 
	 * @see com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUI#getEndpointAEResourceTypes()
	 */
	public TreeFilter[] getEndpointAEResourceTypes() {
		return new TreeFilter[] { new ResourceTypeTreeFilter(
				"service.definition") }; //$NON-NLS-1$
	}

	@Override
	public String[] getEndpoints(AEResource res) {

		// The endpoint picker hides endpoints that could lead to a cyclic call.
		return getEndpoints(res, true);

	}

	public AEResource getResourceReference(String uri) {

		int i = uri.indexOf("#");//$NON-NLS-1$
		// Uses the whole URI as the resource path when there is no "#".
		String svcResource = (i != -1) ? uri.substring(0, i) : uri;
		return callback.getDesignerDocument().getRootFolder()
				.findResource(svcResource);
	}

	public boolean acceptsEndpointURI(String uri) {
		if (uri.indexOf("#") > 0 //$NON-NLS-1$
				&& uri.substring(0, uri.indexOf("#"))//$NON-NLS-1$
						.toLowerCase().endsWith(".serviceagent")) { //$NON-NLS-1$

			String serviceURI = getServiceURI(uri);
			String endpointName = getEndpointName(uri);

			// Validation does not filter for cycles, so an endpoint that exists is always
			// accepted. A resource that is not a service definition gives null, which is rejected.
			String[] ees = getEndpoints(callback.getDesignerDocument()
					.getRootFolder().findResource(serviceURI), false);

			if (ees != null) {
				for (int i = 0; i < ees.length; i++) {
					if (ees[i].equals(endpointName)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public String generateEndpointURI(String chosenResourcePath, String ee) {
		// This is the inverse of getServiceURI and getEndpointName. "s.serviceagent" and "ep" give
		// "s.serviceagent#ep".
		return chosenResourcePath + "#" + ee; //$NON-NLS-1$
	}

	public void afterTableUpdate(ConfigForm form, String tableName,
			String[] rowValues) {
		// do nothing
	}

	public ConfigForm buildExtendedForm(FormBuilder form, String tableName,
			String[] row) {

		// no extension form
		return null;
	}

	public void gatherReferences(XiNode partnerNode, List result) {
		updateReferences(partnerNode, result, null, null);
	}

	public boolean referenceChanged(XiNode partnerNode, String oldPath,
			String newPath) {
		return updateReferences(partnerNode, null, oldPath, newPath);
	}

	/**
	 * @param partnerNode
	 * @param result
	 *            <code>null</code> to handle {@link #referenceChanged}, or not
	 *            <code>null</code> to handle {@link #gatherReferences}
	 * @param oldPath
	 *            <code>null</code> to handle {@link #gatherReferences}, or not
	 *            <code>null</code> to handle {@link #referenceChanged}
	 * @param newPath
	 *            <code>null</code> or empty to handle deletion, or not
	 *            <code>null</code> to handle {@link #referenceChanged}
	 * @return <code>true</code> if the reference has been updated by the method,
	 *         else <code>false</code> if the reference is unchanged
	 * 
	 */
	private boolean updateReferences(XiNode partnerNode, List result,
			String oldPath, String newPath) {
		return updateEndpointReference(partnerNode, result, oldPath, newPath);
	}

	private boolean updateEndpointReference(XiNode partnerNode, List result,
			String oldPath, String newPath) {

		// getServiceURI fails on a null attribute, so partner nodes must carry an endpoint value.
		String endpointAttr = getEndpointAttribute(partnerNode);

		String serviceURI = getServiceURI(endpointAttr);

		boolean changed = false;

		// A non-null result means gather mode. Rename mode needs oldPath to equal the service part
		// of the endpoint.
		if (result != null) {// gather references
			addReference(result, serviceURI);

		} else if (oldPath != null && oldPath.equals(serviceURI)) {// update the
																	// reference

			if (newPath != null && newPath.length() > 0) {
				String endpointName = getEndpointName(endpointAttr);
				// The endpoint name is appended after newPath, separated by "#". A null
				// or empty newPath clears the attribute to "".
				newPath = newPath + "#" + endpointName; //$NON-NLS-1$
			}

			partnerNode.setAttributeStringValue(
					PartnerConfigurationResource.ENDPOINT_QN,
					(newPath != null) ? newPath : ""); //$NON-NLS-1$
			changed = true;
		}

		return changed;
	}

	private String getEndpointAttribute(XiNode partnerNode) {
		return partnerNode
				.getAttributeStringValue(PartnerConfigurationResource.ENDPOINT_QN);
	}

	/**
	 * An endpoint without "#" has a null service URI and adds no reference.
	 */
	private void addReference(List result, String jmsConfigPath) {
		if (jmsConfigPath != null) {
			result.add(new DesignerResourceReference(jmsConfigPath));
		}
	}

	protected String getServiceURI(String endpointURI) {
		int index = endpointURI.indexOf("#");//$NON-NLS-1$
		if (index != -1)
			return endpointURI.substring(0, index);
		else {
			return null;
		}
	}

	protected String getEndpointName(String endpointURI) {
		int index = endpointURI.indexOf("#");//$NON-NLS-1$
		if (index != -1)
			return endpointURI.substring(index + 1);
		else {
			return null;
		}
	}

	/**
	 * Method to get all the exposed local endpoints of a service. This function
	 * can be called both when attempting to get a list of exposed endpoints
	 * within a service definition, as well as retrieving the overall list of
	 * configured partners.
	 * 
	 * @param res
	 *            the service definition resource
	 * @param filterSelf
	 *            if true, skip endpoints that could lead to a cyclic call
	 * @return the endpoint names, or <code>null</code> if the resource is not
	 *         a service definition
	 */
	protected String[] getEndpoints(AEResource res, boolean filterSelf) {

		// Returns null, not an empty array, for any other resource type. Callers check for null.
		if (!(res instanceof ServiceDefinition)) {
			return null;
		}

		ArrayList endpoints = getEndpointNodes((ServiceDefinition) res,
				filterSelf);
		ArrayList eps = new ArrayList(endpoints.size());
		Iterator it = endpoints.iterator();
		while (it.hasNext()) {
			XiNode ep = (XiNode) it.next();
			eps.add(ep.getAttributeStringValue(EP_NAME_EN));
		}
		return (String[]) eps.toArray(new String[eps.size()]);

	}

	/**
	 * Returns the local endpoint binding nodes of the given service definition
	 * 
	 * @param sd
	 *            the service definition
	 * @param filterSelf
	 *            if true, skip endpoints that could lead to a cyclic call
	 * @return the local endpoint binding nodes
	 */
	protected ArrayList getEndpointNodes(ServiceDefinition sd, boolean filterSelf) {

		ArrayList epNodes = new ArrayList();

		XiNode interfaceImpl = (XiNode) sd
				.getObject("interfaceImpl"); //$NON-NLS-1$

		if (interfaceImpl != null) {
			Iterator iter = XiChild.getIterator(interfaceImpl, TAB_EN);
			while (iter.hasNext()) {
				XiNode tabNode = (XiNode) iter.next();
				XiNode configNode = XiChild.getChild(tabNode, CONFIG_EN);
				XiNode detailNode = XiChild.getChild(configNode, DETAIL_EN);

				if (detailNode != null) {

					Iterator tabIt = XiChild.getIterator(detailNode, TAB_EN);

					XiNode implTab = null;
					XiNode epTab = null;
					while (tabIt.hasNext()) {
						XiNode implOrEp = (XiNode) tabIt.next();
						XiNode tabTypeNode = XiChild.getChild(implOrEp,
								TAB_TYPE_EN);

						// The last tab of each type wins when a type repeats.
						if (tabTypeNode.getStringValue().equals("ep")) { //$NON-NLS-1$
							epTab = implOrEp;
						} else if (tabTypeNode.getStringValue().equals(
								"impl")) { //$NON-NLS-1$
							implTab = implOrEp;
						}
					}
					// if user wants to avoid endpoints that would create a circular
					// dependency
					// test for a cycle
					if (filterSelf == true) {
						// implTab may be null when no "impl" tab exists. getOperationImpls then
						// looks up config on a null node.
						boolean isCyclic = isCyclic(sd, getOperationImpls(implTab));
						if (!isCyclic) {
							retrieveEndpoint(epTab, epNodes);
						}
					} else {
						retrieveEndpoint(epTab, epNodes);
					}

				}
			}
		}

		return epNodes;
	}

	protected void retrieveEndpoint(XiNode epTab, List eps) {
		XiNode epTabConfigNode = XiChild.getChild(epTab, CONFIG_EN);
		XiNode epBindings = XiChild.getChild(epTabConfigNode, BINDING_EN);

		Iterator it = XiChild.getIterator(epBindings);
		while (it.hasNext()) {
			XiNode ep = (XiNode) it.next();
			if (!ep.getAttributeStringValue(EP_TYPE_EN).equals(
					LOCAL_ENPOINT_TYPE)) {
				continue;
			}
			eps.add(ep);
		}
	}

	/**
	 * Returns the resource paths of the operation implementations configured
	 * in the given impl tab
	 * 
	 * @param implNode
	 *            the impl tab node
	 * @return a list of resource paths
	 */
	protected List getOperationImpls(XiNode implNode) {

		XiNode configNode = XiChild.getChild(implNode, CONFIG_EN);

		// Each operation impl is reduced to the part before "#". "p.process#op" gives "p.process".
		// Duplicates are kept.
		Iterator it = ServicePortDetailTabFormField.getOperations(configNode);
		ArrayList result = new ArrayList();
		String pickResourceURI = null;
		String previousPickResourceURI = null;
		int count = -1;
		while (it.hasNext()) {
			XiNode operationNode = (XiNode) it.next();
			// Gets the operation Impl
			String operationImpl = ServicePortDetailTabFormField
					.getOperationImpl(operationNode);
			// Gets pick resource URI
			int index = operationImpl.indexOf("#");//$NON-NLS-1$
			if (index != -1)
				pickResourceURI = operationImpl.substring(0, index);
			else {
				pickResourceURI = operationImpl;
			}
			result.add(pickResourceURI);
			
		}
		return result;
	}

	/**
	 * Returns <code>true</code> if the current endpoint can lead to a cyclic
	 * call, would return <code>false</code> otherwise.
	 * 
	 * @param sd
	 *            the service definition
	 * @param svcImpl
	 *            a list of operation implementation resource paths
	 * @return whether a cyclic call is possible
	 */
	protected boolean isCyclic(ServiceDefinition sd, List svcImpl) {
		// gets partners on the given service definition
		Iterator it = sd.getPartners();
		boolean isCyclic = false;

		while (it.hasNext()) {
			XiNode partnerNode = (XiNode) it.next();
			String uri = sd.getPartnerNamespace(partnerNode);
			if (uri == null) {
				continue;
			}
			// if at least one partner can lead to the same service
			// impl in its endpoint, there is a cycle...
			if (svcImpl.contains(uri)) {
				// From here uri holds the partner's configured endpoint, not its namespace.
				uri = sd.getPartnerConfiguration(partnerNode);

				// The currently selected row of the Configuration/partners table is used for every
				// partner. Without a selection, cycles cannot be detected.
				TabTableRow row = getPartnerTable().getSelectedRow();

				if (row == null) {
					// no configuration yet
					continue;
				}

				String serviceName = row.getValueAt(0);
				// A cycle means the partner's endpoint equals this resource's path plus "#" plus
				// the selected row's first column.
				String svcNameSpace = callback.getBWResource().getPath() + '#'
						+ serviceName;
				if (uri != null && svcNameSpace.equals(uri)) {
					isCyclic = true;
					break;
				}
			}

		}
		return isCyclic;

	}

	/**
	 * 
	 * @return Configuration/partners form field
	 */
	protected TabTableFormField getPartnerTable() {
		return (TabTableFormField) (Object) PaletteHelper.getFormField(
				"Configuration", // tab name //$NON-NLS-1$
				PARTNERS_PROPERTY, // form field name
				callback.getBWResource());
	}


	protected static String getPluginResource() {
		return PLUGIN_RESOURCE;
	}


}
