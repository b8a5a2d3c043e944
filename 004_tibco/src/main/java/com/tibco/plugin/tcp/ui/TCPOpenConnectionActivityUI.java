/*
 * Design-time descriptor for the open-connection activity. It resolves the local host's addresses
 * once per class load into a static array and offers them as choices for the "localhost" property,
 * with the first address as the default in initModel. The form also has a required
 * sharedConnection reference limited to TCP shared connection resources; that reference is
 * reported as hidden and is rewritten when it is renamed. No schemas are exposed, and both the
 * input and output views are requested.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.tools.palettes.processpalette.activities.SharedConfigurationUser;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.tcp.TCPPluginConstants;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class TCPOpenConnectionActivityUI extends BWActivityResource implements
		SharedConfigurationUser, TCPPluginConstants {
	
	static final String TYPE = "ae.activities.TCPOpenConnection";

	static {
		DesignerErrorsHelperBW.addResourceBundle(
				"TCPPLUGIN",
				"com.tibco.plugin.tcp.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}
	/**
	 * Static cache shared by every instance; the first constructor call fills it.
	 */
	static String [] localHostAddresses=null;
	public TCPOpenConnectionActivityUI() {
		this(true);
	}
	public TCPOpenConnectionActivityUI(boolean b) {
		super(b);	
		initializeHostNameList();
	}
	public static void initializeHostNameList() {
		
		if (localHostAddresses == null) {			
			InetAddress [] iaddresses = null;	
			
			try {
				iaddresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());	
				if (iaddresses != null)
				{
					if (iaddresses.length >0) {
						localHostAddresses = new String[iaddresses.length];
						for (int i = 0; i < iaddresses.length; i++) {
							localHostAddresses[i]=iaddresses[i].getHostAddress();
							}
						
					}
				}
				
			} catch (Exception e) {
				if (localHostAddresses == null)
				{
					localHostAddresses = new String[1];
					localHostAddresses[0]= "127.0.0.1";
				}
				
			}
		}
	}
	
	/**
	 * An empty array means this resource contributes no schema.
	 */
	public String[] getSchemas() {
		// suppress schema for this resource
		return new String[0];
	}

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
	 * Uses the first cached address as the default; if the cache is null or empty, the base value
	 * is kept.
	 */
	public void initModel() throws Exception {
		super.initModel();
		if (localHostAddresses !=null && localHostAddresses.length>0) {
			setValue("localhost",localHostAddresses[0]);	
			}
	}

	public boolean wantsInputBindingsInitialized() {
		return true;
	}

	/**
	 * Same matching rule as the event source: true whenever no ContentException occurs, and the
	 * value is changed only when oldRef equals the stored reference.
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
		referenceURIField.setRequired(true);
		configForm.addField(referenceURIField);
		// The choices come straight from the static cache, so every form shows the addresses
		// resolved at first construction.
		configForm.addField(new ChoiceFormField("localhost",getPropertyDisplayName("localhost"),localHostAddresses,true));
	}
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		list.add("localhost");
		}
	public String getSharedConfigName() {
		String configName = getValue("sharedConnection");
		return (configName != null) ? configName : "";
	}
	public boolean wantsInputView() {
		return true;
	}
	public boolean wantsOutputView() {
		return true;
	}
}
