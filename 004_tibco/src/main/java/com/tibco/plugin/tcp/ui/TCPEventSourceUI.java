/*
 * Design-time descriptor for the TCP event source, which can start a process but cannot act as a
 * signal-in. It adds a keepAlive property and builds a form with a required sharedConnection
 * reference, which may only point at TCP shared connection resources, and a keepAlive checkbox.
 * The selected shared connection is also reported as a hidden reference. referenceChanged keeps
 * the stored name current when that resource is renamed.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.tools.palettes.processpalette.activities.SharedConfigurationUser;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.tcp.TCPPluginConstants;

import java.util.ArrayList;
import java.util.List;

public class TCPEventSourceUI extends BasicEventSourceResource implements
		SharedConfigurationUser, TCPPluginConstants {

	private static final String TYPE = "ae.activities.TCPEventSource";

	static {
		DesignerErrorsHelperBW.addResourceBundle("TCPPLUGIN",
				"com.tibco.plugin.tcp.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public TCPEventSourceUI() {
		// The no-argument constructor always builds in designer mode by passing true.
		this(true);
	}

	public TCPEventSourceUI(boolean b) {
		super(b);
	}

	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		// keepAlive is added after the base properties so the inherited list stays intact.
		list.add("keepAlive");
	}

	public void initModel() throws Exception {
		super.initModel();
	}

	/**
	 * Starts from the base list, or from an empty list when the base returns null, and adds the
	 * shared connection if one is set.
	 */
	public List getHiddenReferences() {
		List hiddenRefs = super.getHiddenReferences();
		if (hiddenRefs == null) {
			hiddenRefs = new ArrayList();
		}

		String sharedConfig = getValue("sharedConnection");
		if (sharedConfig != null) {
			hiddenRefs.add(new DesignerResourceReference(sharedConfig));
		}
		return hiddenRefs;
	}

	/**
	 * Rewrites the stored reference and marks the resource dirty only when oldRef matches it. It
	 * returns true whenever no ContentException occurs, including when nothing matched; only that
	 * exception falls through to the base handling.
	 */
	public boolean referenceChanged(String oldRef, String newRef) {
		String sharedConfig = getValue("sharedConnection");
		try {
			if (oldRef.equals(sharedConfig)) {
				setValue("sharedConnection", newRef);
				setDirty(true);
			}
			return true;
		} catch (ContentException e) {
		}
		return super.referenceChanged(oldRef, newRef);
	}

	public String getResourceType() {
		return TYPE;
	}

	public NamedView[] createConfigViews(DesignerDocument d) {
		return super.createConfigViews(d);
	}

	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument d) {
		super.buildConfigurationForm(configForm, d);
		ReferenceURIFormField referenceURIField = new ReferenceURIFormField(
				"sharedConnection", getPropertyDisplayName("sharedConnection"));
		referenceURIField.addFilter(new ResourceTypeTreeFilter(
				"ae.shared.TCPSharedconnection"));
		configForm.addField(referenceURIField);
		referenceURIField.setRequired(true);
		CheckBoxFormField checkBoxField = new CheckBoxFormField("keepAlive",
				getPropertyDisplayName("keepAlive"));
		// The keepAlive box can be switched to GVar mode instead of holding only a fixed true or
		// false.
		checkBoxField.setWantsGVarMode(true);
		configForm.addField(checkBoxField);
	}

	/**
	 * Returns an empty string instead of null when no shared connection is chosen.
	 */
	public String getSharedConfigName() {
		String configName = getValue("sharedConnection");
		return (configName != null) ? configName : "";
	}

	public boolean wantsOutputView() {
		return true;
	}

	public BWActivityResource getAssociatedResponse() {
		return null;
	}

	public boolean canBeProcessStarter() {
		return true;
	}

	public boolean canBeSignalIn() {
		return false;
	}
}
