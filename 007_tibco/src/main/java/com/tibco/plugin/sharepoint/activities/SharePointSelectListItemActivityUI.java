/*
 * Designer editor for the select-list-item activity. buildConfigurationForm creates the fields:
 * connection, web and list choices, CAML source, CAML text, page size and timeout. initConfigForm
 * registers this object as the form's field-change listener and as the CAML field's edit action
 * listener, and afterClose removes both registrations. fieldChanged clears dependent choices when
 * an upstream field changes and shows the CAML text only for a Custom source. actionPerformed
 * dispatches the Fetch Webs and Fetch Lists buttons and the CAML generator command. The web and
 * list choices begin empty and are filled only by those fetch actions, which read from the server.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceButtonFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.PluginConfiguration;
import com.tibco.plugin.sharepoint.constants.SelectListItemActivityProperties;
import com.tibco.plugin.sharepoint.ui.ColoredXmlAreaButtonFormField;
import com.tibco.plugin.sharepoint.ui.SPChoiceButtonFormField;
import com.tibco.plugin.sharepoint.ui.SelectCAMLGeneratorJFrame;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class provides the GUI editor interface for SharePoint Select list item
 * plugin.
 */

public class SharePointSelectListItemActivityUI extends
		AbstractSPActivityUI implements ActionListener, FieldChangeListener,
		SelectListItemActivityProperties {

	private static final long serialVersionUID = 4747324156020465544L;
	private static final String RESOURCE_TYPE = "sharepoint.activities.SharePointSelectListItemActivity";

	/**
	 * Display texts and stored values are parallel arrays matched by index. The stored values are
	 * what the runtime compares against "Custom" and "Simple", and anything else is treated as
	 * Input CAML.
	 */
	public static final String[] CAMLSourceTexts = new String[] {
			"Simple CAML", "Custom CAML", "Input CAML" };
	public static final String[] CAMLSourceValues = new String[] { "Simple",
			"Custom", "Input" };

	/**
	 * @see com.tibco.plugin.sharepoint.activities.AbstractSPActivityUI#
	 *      getResourceType()
	 */
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	/**
	 * The form-field getters look fields up by the same names used in buildConfigurationForm and
	 * cast them to the types created there. They return null when the form has no such field.
	 */
	protected ReferenceURIFormField getFormFieldSharedResource() {
		return (ReferenceURIFormField) super.getFormField("Pro_Field_SPConnection");
	}

	protected SPChoiceButtonFormField getFormFieldSubWeb() {
		return (SPChoiceButtonFormField) super
				.getFormField("PRO_Field_SubWebUrl");
	}

	protected SPChoiceButtonFormField getFormFieldListName() {
		return (SPChoiceButtonFormField) super
				.getFormField("PRO_Field_ListName");
	}

	private ColoredXmlAreaButtonFormField getFormFieldCAMLText() {
		return (ColoredXmlAreaButtonFormField) super
				.getFormField("PRO_Field_QueryCAML");
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument designerDoc) {
		super.buildConfigurationForm(form, designerDoc);

		String labelName = "SharePoint Connection";
		ReferenceURIFormField formFieldSharedResource = new ReferenceURIFormField(
				"Pro_Field_SPConnection", labelName);
		// Only SharePoint shared resources can be picked, and only by choosing an existing
		// resource.
		formFieldSharedResource
				.addFilter(new ResourceTypeTreeFilter(
						"sharepoint.shared.SharepointSharedResource"));
		formFieldSharedResource.setRequired(true);
		formFieldSharedResource.setPickOnly(true);
		// Register the form field to the form.
		form.addField(formFieldSharedResource);

		// SubWeb
		String[] choices = new String[0];
		Object[] values = new Object[0];
		boolean allowCustomValues = false;
		SPChoiceButtonFormField formFieldSubWeb = new SPChoiceButtonFormField(
				"PRO_Field_SubWebUrl", "Web Name", choices, values,
				allowCustomValues, "Fetch Webs", "WebNameButtonActionCommand",
				null);
		formFieldSubWeb.setRequired(true);
		form.addField(formFieldSubWeb);

		// List Name
		SPChoiceButtonFormField formFieldListName = new SPChoiceButtonFormField(
				"PRO_Field_ListName", "List Name", choices, values,
				allowCustomValues, "Fetch Lists", "ListNameButtonActionCommand",
				null);
		formFieldListName.setRequired(true);
		form.addField(formFieldListName);

		// Check weather expose "Custom CAML" to user or not based on "com.tibco.plugin.SharePoint.select.useCustomCAML"
		String useCustomCAML = PluginConfiguration.getObject().getProperty("com.tibco.plugin.SharePoint.select.useCustomCAML");
		// Only a property value of "true", in any case, exposes Custom CAML. A missing or
		// different value hides it.
		boolean bUseCustomCAML = "true".equalsIgnoreCase(useCustomCAML);
		
		// Without Custom, indexes 0 and 2 are kept, so the choice offers Simple and Input with
		// their texts and values still aligned.
		String[] __CAMLSourceTexts = bUseCustomCAML ? CAMLSourceTexts : new String[]{CAMLSourceTexts[0], CAMLSourceTexts[2]};
		String[] __CAMLSourceValues = bUseCustomCAML ? CAMLSourceValues : new String[]{CAMLSourceValues[0], CAMLSourceValues[2]};
		
		// Query Behavior
		String queryCAMLSourceName = "CAML Source";
		ChoiceFormField formFieldBehaviourChoice = new ChoiceFormField(
        		"PRO_Field_CAMLSource", queryCAMLSourceName,
				__CAMLSourceTexts, __CAMLSourceValues, allowCustomValues);
		// New configurations default to the Simple source.
		formFieldBehaviourChoice.setValue(CAMLSourceValues[0]);
		formFieldBehaviourChoice.setRequired(true);
		form.addField(formFieldBehaviourChoice);

		// Query CAML
		String camlName = "Query CAML";
		ColoredXmlAreaButtonFormField formFieldCAMLText = new ColoredXmlAreaButtonFormField(
				"PRO_Field_QueryCAML", camlName);
		formFieldCAMLText.setRequired(true);
		form.addField(formFieldCAMLText);

		// Page Size
		String queryPageSizeName = "Page Size";
		// The page-size field allows 1 to 1000 and shows 100, and its value can be switched to a
		// global variable.
		NumberFormField formFieldPageSize = new NumberFormField(
                "PRO_Field_PageSize", queryPageSizeName, 1,
                1000, 4, false);
		formFieldPageSize.setValue(100);
		formFieldPageSize.setRequired(true);
		formFieldPageSize.setGVarModeToggleButtonVisible(true);
		form.addField(formFieldPageSize);

		// Timeout
		String timeoutName = "Timeout(sec)";
		// The timeout field allows 60 to 3600 seconds with 120 as the default. At run time it is
		// multiplied by 1000, and a value of zero or less is rejected.
		NumberFormField formFieldTimeout = new NumberFormField("PRO_Field_Timeout",
				timeoutName, 60,
				60 * 60, 4, false);
		formFieldTimeout.setValue(120);
		formFieldTimeout.setRequired(true);
		formFieldTimeout.setGVarModeToggleButtonVisible(true);
		form.addField(formFieldTimeout);
	}
	
	@Override
	public void initModel() throws Exception {
		super.initModel();
		
		// Default page size and timeout.
		setValue("PRO_Field_PageSize", "0");
		setValue("PRO_Field_Timeout", "120");
	}

	@Override
	protected void initConfigForm(ConfigForm form) {
		super.initConfigForm(form);

		// This registration is removed in afterClose, so each open and close of the dialog adds
		// and removes one listener.
		form.addFieldChangeListener(this);

		// Set the visibility of the CAML field based on the query CAML_source
		// value.
		ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
		if (formFieldCAMLText != null) {
			// The initial visibility of the CAML field follows the stored source, and it is shown
			// only when the source is exactly "Custom".
			String queryType = getValue("PRO_Field_CAMLSource");
			boolean showCamlText = "Custom".equals(queryType);
			formFieldCAMLText.setVisible(showCamlText);
			formFieldCAMLText.addEditActionListener(this);
		}
	}

	/**
	 * Override the <code>afterClose</code> of the new plugin to perform
	 * additional activity after closing the configuration dialog. This method
	 * removes the field change listener from the configuration form and the
	 * edit action listener from the CAML field.
	 */
	@Override
	public void afterClose(DesignerDocument designerDoc) {
		super.afterClose(designerDoc);
		ConfigForm configForm = PaletteHelper.getForm(
				"Configuration", this);
		if (configForm != null) {
			configForm.removeFieldChangeListener(this);
		}

		ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
		if (formFieldCAMLText != null) {
			formFieldCAMLText.removeEditActionListener(this);
		}

	}

	/**
	 * When a renamed shared resource is the one this activity uses, the connection value is
	 * rewritten, the document is marked dirty and true is returned. A ContentException while
	 * reading the value is ignored and falls through to the base handling.
	 */
	@Override
	public boolean referenceChanged(String oldReference, String newReference) {
		try {
			String currentValue = getValue("Pro_Field_SPConnection");
			if (oldReference.equals(currentValue)) {
				setValue("Pro_Field_SPConnection", newReference);
				setDirty(true);
				return true;
			}
		} catch (ContentException e) {
			// Ignore
		}

		return super.referenceChanged(oldReference, newReference);
	}

	/**
	 * Nothing happens without a resource store. A connection change clears the web choices and a
	 * web change clears the list choices, so a list picked under another site is not kept.
	 */
	public void fieldChanged(FieldChangeEvent event) {
		DesignerResourceStore store = getResourceStore();
		if (store == null) {			
			return;
		}
		String propName = event.getPropertyName();
		if ("Pro_Field_SPConnection".equalsIgnoreCase(propName)) {
			ChoiceButtonFormField FormFieldSubWeb = getFormFieldSubWeb();
			if (FormFieldSubWeb != null) {
				FormFieldSubWeb.clear();
			}
		}
		if ("PRO_Field_SubWebUrl".equalsIgnoreCase(propName)) {
			ChoiceButtonFormField formFieldListName = getFormFieldListName();
			if (formFieldListName != null) {
				formFieldListName.clear();
			}
		}
		// The CAML source is read back from the form field, not the model, so the visibility
		// tracks the value just selected.
		if ("PRO_Field_CAMLSource".equalsIgnoreCase(propName)) {
			// Set the visibility of the CAML field based on the query type
			String queryType = super
					.getFormFieldValueAsString("PRO_Field_CAMLSource");
			boolean showCamlText = "Custom".equals(queryType);
			ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
			if (formFieldCAMLText != null) {
				formFieldCAMLText.setVisible(showCamlText);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String actionName = event.getActionCommand();
		if ("WebNameButtonActionCommand".equalsIgnoreCase(actionName)) {
			fetchWebs();
		} else if ("ListNameButtonActionCommand".equalsIgnoreCase(actionName)) {
			fetchLists();
		} else if ("CMD_Generate".equalsIgnoreCase(actionName)) {
			generateCAML();
		}
	}

	/**
	 * On OK, the list field's text is saved to the resource. On reset, the web and list fields are
	 * reset only when a connection is set.
	 */
	@Override
	public void buttonPressed(ConfigForm configForm, String buttonName) {
		super.buttonPressed(configForm, buttonName);
		// The user clicked OK.
		if ("OK".equalsIgnoreCase(buttonName)) {
			SPChoiceButtonFormField formFieldListName = getFormFieldListName();
			formFieldListName.saveTextToRes();
		}

		if ("reset".equalsIgnoreCase(buttonName)) {
			if (configForm == null) {
				return;
			}
			ReferenceURIFormField formFieldConn = getFormFieldSharedResource();
			SPChoiceButtonFormField formFieldSubWeb = getFormFieldSubWeb();
			SPChoiceButtonFormField formFieldList = getFormFieldListName();
			if (formFieldConn == null
					|| SPStringUtils.IsNullOrEmpty((String) formFieldConn
							.getValue())) {
				return;
			}
			if (formFieldSubWeb != null) {
				formFieldSubWeb.myReset();
			}
			if (formFieldList != null) {
				formFieldList.myReset();
			}
		}
	}

	private void fetchWebs() {
		super.bindSubWebsToChoiceField("PRO_Field_SubWebUrl", "Pro_Field_SPConnection");
	}

	/**
	 * A web must be chosen first. A fetch error is logged and shown in a dialog, and the list
	 * choices are left unchanged. Only catalog lists are offered, each storing its title and
	 * showing "catalog---title". For example, catalog Lists with title Tasks is shown as
	 * "Lists---Tasks" and stored as "Tasks", which the runtime uses as the list title.
	 */
	private void fetchLists() {
		ChoiceButtonFormField formFieldSubWeb = getFormFieldSubWeb();
		if (formFieldSubWeb != null
				&& SPStringUtils.IsNullOrEmpty((String) formFieldSubWeb
						.getValue())) {
			JOptionPane.showMessageDialog(
							getDesignerDocument().getFrame(),
							"Please select web first!", "Error",
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		SPListCollection lists = null;
		try {
			SPConnection connection = getSPConnection();
			if (connection == null) {
				return;
			}
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo();
			lists = metaDataRepo.getListCollection(connection);
		} catch (Exception e) {
			LogUtil.errorTrace("BW-SharePoint-140004", e.getMessage());
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(),
					e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		if (lists == null) {
			return;
		}

		lists = lists.getCatalogLists();
		// Convert list collection to String array
		String[] values = new String[lists.size()];
		String[] texts = new String[lists.size()];
		for (int n = 0; n < values.length; n++) {
			SPList list = lists.get(n);
			String listName = list.getTitle();
			String displayText = list.getCatalog() + "---" + list.getTitle();

			values[n] = listName;
			texts[n] = displayText;
		}
		// Update list collection data
		ChoiceButtonFormField formFieldListName = getFormFieldListName();
		formFieldListName.setChoicesAndValues(texts, values);
	}

	/**
	 * A list must be chosen before the generator window opens. The window receives the current
	 * CAML text, and its OK action writes the generated CAML back into the CAML field.
	 */
	private void generateCAML() {
		String listName = getFormFieldValueAsString("PRO_Field_ListName");
		if (listName == null || listName.length() == 0) {
			JOptionPane.showMessageDialog(
					getDesignerDocument().getFrame(),
					"Please select list first!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		SPConnection conn = getSPConnection();
		if (conn == null) {
			return;
		}
		final ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
		String camlText = String.valueOf(formFieldCAMLText.getValue());
		final SelectCAMLGeneratorJFrame win = new SelectCAMLGeneratorJFrame(
				getMetaDataRepo(), listName, conn, camlText);
		win.addOKActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				formFieldCAMLText.setValue(win.getCAMLText());
			}
		});
		win.setVisible(true);
	}
	
	/**
	 * Builds the connection from the shared-resource field and the selected web URL, and returns
	 * null when none can be built.
	 */
	protected SPConnection getSPConnection() {
		return super.getSPConnection("Pro_Field_SPConnection", "PRO_Field_SubWebUrl");
	}
	
	/**
	 * Adds the chosen connection resource to the base hidden references, so the designer records
	 * this activity's dependency on it.
	 */
	@Override
	public List getHiddenReferences() {
		List references = super.getHiddenReferences();
		references.add(new DesignerResourceReference(getValue("Pro_Field_SPConnection")));
		return references;
	}
}
