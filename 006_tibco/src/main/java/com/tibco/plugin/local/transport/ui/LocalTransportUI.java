/*
 * Supplies the "local" transport to the service palette's transport UI contract. A static block
 * registers this package's resource bundle once, at class load, so the display name and icon keys
 * can be found through the shared ResourceManager. Every other hook does nothing or returns null
 * or false, so this transport adds no form, tree term, operation config or resource references.
 */
package com.tibco.plugin.local.transport.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.ae.processapi.ui.tab.TabTableFormField;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUI;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUICallback;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class LocalTransportUI implements ServiceTransportUI {

	static {
		// Runs once, before any instance method can look up a key, so getDisplayName and
		// getTransportIcon find their entries.
		ResourceBundle bundle = ResourceBundle.getBundle("com.tibco.plugin.local.transport.ui.Resources");
		ResourceManager.manager.addResource(bundle);
	}

	/**
	 * Fixed identifier of the transport; the user-facing label comes from getDisplayName instead.
	 */
	public String getName() {
		return "local";
	}

	public String getDisplayName() {
		return ResourceManager.manager.getString("service.transport.local.binding.label");
	}

	/**
	 * The binding argument is ignored, so every local binding shows the same icon.
	 */
	public Icon getTransportIcon(XiNode binding) {
		return ResourceManager.manager.getIcon("service.transport.local.binding.icon");
	}

	public void setCallback(ServiceTransportUICallback uiCallback) {
	}

	/**
	 * Null means the transport adds no term to the operation's data tree.
	 */
	public SmParticleTerm getTransportTreeTerm(WsOperation operation, WsMessageKind kind) {
		return null;
	}

	public ConfigForm buildExtendedForm(TabTableFormField callback, String[] bindingNames) {
		return null;
	}

	public void afterUpdate(ConfigForm originalForm, String[] bindingNames) {

	}

	public void adornTree(Object impl, TreeNode node) {
	}

	/**
	 * Returns null for every config, partner link and role, so no updated node is produced.
	 */
	public XiNode updateOperation(XiNode localTransportConfig, String partnerLinkID, boolean isProvider) {
		return null;
	}

	/**
	 * Adds nothing to refs and reports false.
	 */
	public boolean walkResourceReferences(XiNode localTransportConfig, List refs, String bindingName, String bwCoreVersion) {
		return false;
	}

	public ConfigForm buildExtendedForm(FormBuilder parentFormBuilder, String operationName, String[] bindingNames) {
		return null;
	}

	public void afterUpdate(ConfigForm originalForm, String operationName, String[] bindingNames) {

	}

	public void afterTableUpdate(ConfigForm originalForm, String operationName, String[] bindingNames) {
	}

	public void setImplementationType(String str) {
	}

	public boolean isSingleton() {
		return false;
	}

    public boolean isDescribableForExternal() {
        return false;
    }

}
