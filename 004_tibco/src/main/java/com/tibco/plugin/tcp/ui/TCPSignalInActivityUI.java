/*
 * Supplies the design-time model of a TCP signal-in activity, which may only be used as a
 * signal-in and never as a process starter. Loading the class registers the message bundles, and
 * each constructor attaches a new TCPEventSource. The "sharedConnection" property links three
 * methods: the configuration form's required reference field writes it, getHiddenReferences
 * reports it, and referenceChanged rewrites it when the referenced resource is renamed. A
 * "keepAlive" checkbox is the only property this class adds to the list.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.tcp.TCPEventSource;
import com.tibco.plugin.tcp.TCPPluginConstants;

import java.util.ArrayList;
import java.util.List;

public class TCPSignalInActivityUI extends BasicEventSourceResource implements TCPPluginConstants {
	
	static {
		// Static initializer will not be invoked until this class is referenced
		// (loaded).
		DesignerErrorsHelperBW.addResourceBundle("TCPPLUGIN", "com.tibco.plugin.tcp.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
	}
	private static final String TYPE = "ae.activities.TCPSignalIn";

	public TCPSignalInActivityUI() {
		this(true);
	}

	public TCPSignalInActivityUI(boolean setup) {
		super(setup);
		try {
			// If creating the event source throws, the stack trace is printed and construction
			// still completes, so a failure here does not stop the designer from building the
			// object.
			setEventSource(new TCPEventSource());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String[] getSchemas() {
		return new String[] {};
	}

	public boolean canBeProcessStarter() {
		// Cannot be used as a process starter
		return false;
	}

	public boolean canBeSignalIn() {
		// Can be used as a Signal-In activity
		return true;
	}

	// Adds the shared TCP connection as a hidden reference.
	@Override
	public List getHiddenReferences() {
		List list = super.getHiddenReferences();
		// A null list from the base class is replaced so that the connection can still be added.
		if (list == null) {
			list = new ArrayList();
		}
		String tcpconnection = (String) getValue("sharedConnection"); 
		// An unset connection adds nothing, so an unconfigured activity reports only the base
		// class references.
		if (tcpconnection != null) {
			list.add(new DesignerResourceReference(tcpconnection));
		}
		return list;
	}

	@Override
	public boolean referenceChanged(String oldReference, String newReference) {
		String tcpconnection = (String) getValue("sharedConnection");
		try {
			// Only a rename of the stored connection path rewrites the value and marks the
			// resource dirty. Any other rename leaves it untouched but still returns true.
			if (oldReference.equals(tcpconnection)) {
				setValue("sharedConnection", newReference);
				setDirty(true);
			}
			return true;
		} catch (ContentException ex) {
			// If setting the value throws ContentException, the base class decides the result
			// instead.
			return super.referenceChanged(oldReference, newReference);
		}
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		ReferenceURIFormField ref;
		super.buildConfigurationForm(form, doc);
		ref = new ReferenceURIFormField("sharedConnection", getPropertyDisplayName("sharedConnection"));
		// The picker offers only resources of the shared TCP connection type, which keeps the
		// stored path pointing at a connection.
		ref.addFilter(new ResourceTypeTreeFilter("ae.shared.TCPSharedconnection"));
		form.addField(ref);
		ref.setRequired(true);

		CheckBoxFormField checkBox = new CheckBoxFormField("keepAlive",
				getPropertyDisplayName("keepAlive"));
		checkBox.setWantsGVarMode(true);
		form.addField(checkBox);

	}

	@Override
	protected void addProperties(ArrayList props) {
		super.addProperties(props);

		props.add("keepAlive");
	}
	
	public boolean wantsInputView() {
		return true;
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}
}
