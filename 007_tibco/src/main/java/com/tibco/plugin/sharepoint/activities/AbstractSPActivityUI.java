/*
 * Gives the SharePoint activity design panels shared access to their "Configuration" form, the
 * shared connection resource the form names and the project's saved metadata. createConfigViews
 * calls the initConfigForm hook only once the form exists. Subclasses then call
 * bindSubWebsToChoiceField or getSPConnection, and both go through getSPSharedConnection, which
 * shows an error dialog and returns null when the reference is unset or fails to load. The
 * metadata repository is built on first use and kept in the instance.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.plugin.sharepoint.ConnectionUtils;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;

import javax.swing.JOptionPane;

/**
 * Base for the SharePoint activities' designer panels: reads the "Configuration" form, builds the
 * connection of the shared resource the form names, lists the saved webs of its site.
 */
public abstract class AbstractSPActivityUI extends BWActivityResource implements MessageCode {

	private static final long serialVersionUID = 1L;
	/**
	 * Built lazily from the document's repo agent and never reset, so it reads the project folder
	 * found at first use.
	 */
	private SharePointMetaDataRepo metaDataRepo;

	protected ConfigFormField getFormField(String fieldProperty) {
		return PaletteHelper.getFormField("Configuration", fieldProperty, this);
	}

	/** A hidden field's value counts as unset. */
	protected Object getFormFieldValue(String fieldProperty) {
		ConfigFormField field = getFormField(fieldProperty);
		// A missing or hidden field gives null, the same as an unset value.
		return (field != null && field.isVisible()) ? field.getValue() : null;
	}

	protected String getFormFieldValueAsString(String fieldProperty) {
		// Only properties of text-valued fields may be passed, as the value is cast to String.
		return (String) getFormFieldValue(fieldProperty);
	}

	@Override
	protected NamedView[] createConfigViews(DesignerDocument document) {
		// The superclass builds the views first, so the form can be looked up afterwards; when no
		// form exists, the hook is skipped.
		NamedView[] views = super.createConfigViews(document);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		if (form != null) {
			initConfigForm(form);
		}
		return views;
	}

	/** Called once the configuration form is built. */
	protected void initConfigForm(ConfigForm form) {
	}

	protected SharePointMetaDataRepo getMetaDataRepo() {
		if (metaDataRepo == null) {
			// Uses the same static helper as the runtime activities, so design time reads the same
			// saved files.
			metaDataRepo = AbstractSPActivity.metaDataRepo(CommonsBWUtilities.getRepoAgent(getDesignerDocument()));
		}
		return metaDataRepo;
	}

	/** Fills the choice field with the saved webs of the site the reference field names. */
	protected void bindSubWebsToChoiceField(String choiceFieldProperty, String referenceFieldProperty) {
		SPConnection connection = getSPSharedConnection(referenceFieldProperty);
		// The failure has already been shown in a dialog, so this returns quietly.
		if (connection == null) {
			return;
		}
		try {
			String[] subWebs = getMetaDataRepo().getWebsCollection(connection);
			// An empty or null list leaves the field's current choices as they are.
			if (subWebs != null && subWebs.length > 0) {
				ChoiceFormField field = (ChoiceFormField) getFormField(choiceFieldProperty);
				if (field != null) {
					// The same strings serve as labels and values, so the stored value is the
					// displayed web string.
					field.setChoicesAndValues(subWebs, subWebs);
				}
			}
		} catch (Exception e) {
			String error = e.getMessage();
			// Falls back to toString when the message is null or empty, so the dialog never shows
			// a blank error.
			if (error == null || error.length() == 0) {
				error = e.toString();
			}
			LogUtil.errorTrace("BW-SharePoint-140000", error);
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), error, "Fetch Web Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** The connection of the referenced shared resource, on the web the second field names. */
	protected SPConnection getSPConnection(String referenceFieldProperty, String subWebFieldProperty) {
		SPConnection connection = getSPSharedConnection(referenceFieldProperty);
		if (connection != null) {
			// Keeps the shared resource's base URL and adds the sub-web from the form; a hidden
			// sub-web field passes null.
			connection.setURL(connection.getURL(), getFormFieldValueAsString(subWebFieldProperty));
		}
		return connection;
	}

	private SPConnection getSPSharedConnection(String referenceFieldProperty) {
		try {
			String referencePath = getFormFieldValueAsString(referenceFieldProperty);
			if (referencePath == null || referencePath.length() == 0) {
				// Thrown only to reach the catch below, so an unset reference and a failed lookup
				// show the same dialog.
				throw new RuntimeException("SPConnection is null");
			}
			return ConnectionUtils.getSPConnectionFromSharedResUI(referencePath, this);
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(),
					"Please configure SharePoint connection first!", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
}
