/*
 * Shows or hides groups of Authentication form fields whenever a watched field changes. Each time
 * it rereads the credentials value from the resource's form rather than from the event. The
 * USERPWD group is shown only for "USERPWD" and the X509V3 group only for "X509V3", so NONE or any
 * other value hides both groups.
 */
package com.tibco.plugin.as.security;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;

/**
 * Shows the Authentication form's fields the chosen credentials need: domain, user name and
 * password for USERPWD; key file and its password for X509V3; none for NONE.
 */
public class CredentialsFieldChangeListener implements FieldChangeListener {
	private static final String[] USERPWD_FIELDS = {"domain", "userName", "password"};
	private static final String[] X509V3_FIELDS = {"keyFileLocation", "passwordForPrivateKey"};

	private final AEResource resource;

	public CredentialsFieldChangeListener(AEResource resource) {
		this.resource = resource;
	}

	public void fieldChanged(FieldChangeEvent event) {
		ConfigFormField credentials = (ConfigFormField) PaletteHelper.getFormField("Authentication", "credentials", resource);
		// When the credentials field is missing, the value is null, which matches neither name, so
		// both groups are hidden.
		String value = credentials == null ? null : String.valueOf(credentials.getValue());
		show(USERPWD_FIELDS, "USERPWD".equals(value));
		show(X509V3_FIELDS, "X509V3".equals(value));
	}

	private void show(String[] names, boolean visible) {
		for (String name : names) {
			Object field = PaletteHelper.getFormField("Authentication", name, resource);
			// A name that does not resolve to a ConfigFormField is skipped silently.
			if (field instanceof ConfigFormField) {
				((ConfigFormField) field).setVisible(visible);
			}
		}
	}
}
