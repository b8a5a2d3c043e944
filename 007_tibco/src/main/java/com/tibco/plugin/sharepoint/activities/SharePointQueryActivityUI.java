/*
 * Designer configuration UI for a SharePoint query activity. It builds the form fields: connection
 * reference, query scope, web choice, list choice, CAML source, CAML text, max size and timeout.
 * It keeps the fields' visibility and fetched choices in step as values change, and it runs the
 * fetch and generate commands. buildConfigurationForm adds the fields, initModel sets numeric
 * defaults, and initConfigForm registers this object as field-change and edit-action listener and
 * sets initial visibility. afterClose unregisters both listeners. The methods share no fields of
 * their own; they read and write the form fields, looked up by property name.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.AEResourceUtils;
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
import com.tibco.plugin.sharepoint.constants.QueryActivityProperties;
import com.tibco.plugin.sharepoint.ui.ColoredXmlAreaButtonFormField;
import com.tibco.plugin.sharepoint.ui.QueryCAMLGeneratorJFrame;
import com.tibco.plugin.sharepoint.ui.SPChoiceButtonFormField;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Acts as the ActionListener for the fetch and generate commands and as the FieldChangeListener
 * for the configuration form.
 */
public class SharePointQueryActivityUI extends AbstractSPActivityUI implements ActionListener, FieldChangeListener, QueryActivityProperties {
	private static final long serialVersionUID = 9173619494831305857L;
	/**
	 * Returned by getResourceType and also used as the key for display-name lookups of several
	 * properties.
	 */
	private static final String RESOURCE_TYPE = "sharepoint.activities.SharePointQueryActivity";
	
	/**
	 * Command strings given to the fetch buttons of the web and list choice fields;
	 * actionPerformed compares against them ignoring case.
	 */
	private static final String CMD_FetchWebs = "CMD_FetchWebs";
	private static final String CMD_FetchLists = "CMD_FetchLists";
	
	
	/**
	 * Parallel to scopeChoiceTextArray: index 0 is the default, and only the value at index 1,
	 * "Recursive", makes the web field visible.
	 */
	private static final String[] scopeChoiceArray = new String[] {"SiteCollection", "Recursive" };
	private static final String[] scopeChoiceTextArray = new String[] {"AllWebs", "SubWebs" };
	
	/**
	 * Parallel arrays; the middle entry, "Custom", is offered only when the plugin configuration
	 * switch is on, and it is the only value that shows the CAML text field.
	 */
	public static final String[] queryCAMLSourceTexts = new String[] {"Simple CAML", "Custom CAML",
		"Input CAML" };
	public static final String[] queryCAMLSourceValues = new String[] {"Simple", 
		"Custom" , "Input" };
	
	/**
	 * Get connection reference by Connection property
	 */
	protected ReferenceURIFormField getFormFieldSharedResource() {
		// Callers outside buttonPressed's OK branch check the returned field for null before using
		// it.
		return (ReferenceURIFormField) super.getFormField("Pro_Field_SPConnection");
	}
	/**
	 * Get the sub web choice field
	 */
	private SPChoiceButtonFormField getFormFieldChoiceSubWeb() {
		return (SPChoiceButtonFormField) super.getFormField("PRO_Field_SubWebUrl");
	}
	
	/**
	 * Get the list name choice field
	 */
	private SPChoiceButtonFormField getFormFieldChoiceLists() {
		return (SPChoiceButtonFormField) super.getFormField("PRO_Field_ListName");
	}
	
	private ColoredXmlAreaButtonFormField getFormFieldCAMLText() {
		return (ColoredXmlAreaButtonFormField) super.getFormField("Pro_Field_QueryCAML");
	}
	
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	/**
	 * Build form
	 */
	public void buildConfigurationForm(final ConfigForm configForm, DesignerDocument designerDoc)
	{
		// The base fields are added before this activity's own fields.
		super.buildConfigurationForm(configForm, designerDoc);

		// here build the appropriate fields for the form
		ReferenceURIFormField reference = new ReferenceURIFormField("Pro_Field_SPConnection", getPropertyDisplayName("Pro_Field_SPConnection"));
		// The picker offers only resources of the SharePoint shared-resource type, and pick-only
		// prevents typing a path.
		reference.addFilter(new ResourceTypeTreeFilter("sharepoint.shared.SharepointSharedResource"));
		reference.setRequired(true);
		reference.setPickOnly(true);
		configForm.addField(reference);
		
		String scopeChoiceName = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE, "Pro_Field_QueryScope");
		ChoiceFormField scopeChoice = new ChoiceFormField("Pro_Field_QueryScope", scopeChoiceName, scopeChoiceTextArray, scopeChoiceArray, false);
		// The default is "SiteCollection", so initConfigForm starts with the web field hidden.
		scopeChoice.setValue(scopeChoiceArray[0]);
		scopeChoice.setRequired(true);
		configForm.addField(scopeChoice); 
		
		// Sub web field
		String[] choices = new String[0];
		// Both choice fields start empty; their choices are filled only by fetchWebs and
		// fetchLists.
		Object[] values = new Object[0];
		SPChoiceButtonFormField formFieldSubWeb = new SPChoiceButtonFormField("PRO_Field_SubWebUrl", "Web Name", choices , values, false, "Fetch Webs", CMD_FetchWebs, null);
		formFieldSubWeb.setRequired(true);
		configForm.addField(formFieldSubWeb);
		
		// List field
		String listChoiceName = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE, "PRO_Field_ListName");
		SPChoiceButtonFormField formFieldChoiceList = new SPChoiceButtonFormField("PRO_Field_ListName", listChoiceName, choices , values, false, "Fetch Lists", CMD_FetchLists, null);
		formFieldChoiceList.setRequired(true);
		configForm.addField(formFieldChoiceList);
		
		// check the switch from plugin configuration
		String useCustomCAML = PluginConfiguration.getObject().getProperty("com.tibco.plugin.SharePoint.query.useCustomCAML");
		boolean bUseCustomCAML = "true".equalsIgnoreCase(useCustomCAML);
		
		String[] camlSourceTexts = bUseCustomCAML ? queryCAMLSourceTexts : new String[] { queryCAMLSourceTexts[0], queryCAMLSourceTexts[2]};
		String[] camlSourceValues = bUseCustomCAML ? queryCAMLSourceValues : new String[] { queryCAMLSourceValues[0], queryCAMLSourceValues[2]};
		
		// Field CAML behaviour
		String queryBehaviourName = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE, "Pro_Field_QueryCAMLBehavior");
		ChoiceFormField formFieldBehaviourChoice = new ChoiceFormField("Pro_Field_QueryCAMLBehavior", queryBehaviourName, 
				camlSourceTexts, camlSourceValues, false);
		// "Simple" is present in both option sets, so this default is valid whether or not Custom
		// is offered.
		formFieldBehaviourChoice.setValue(queryCAMLSourceValues[0]);
		formFieldBehaviourChoice.setRequired(true);
		configForm.addField(formFieldBehaviourChoice);
		
		// Field CAML
		String camlName = "Query CAML";
		ColoredXmlAreaButtonFormField formFieldCAMLText = new ColoredXmlAreaButtonFormField("Pro_Field_QueryCAML", camlName);
		formFieldCAMLText.setRequired(true);
		configForm.addField(formFieldCAMLText);
		
		// Max items size field
		String queryMaxSizeName = "Max Size";
		// Accepts 1 to 10000; initModel sets the starting value of 2000.
		NumberFormField formFieldPageSize = new NumberFormField("PRO_Field_MaxResultSize", queryMaxSizeName, 1, 10000, 4, false);
		formFieldPageSize.setRequired(true);
		formFieldPageSize.setGVarModeToggleButtonVisible(true);
		configForm.addField(formFieldPageSize);
		
		// SharePoint timeout field
		String timeoutName = "Timeout(sec)";
		// Accepts 60 to 3600 seconds; initModel sets the starting value of 120.
		NumberFormField formFieldTimeout = new NumberFormField("PRO_Field_Timeout", timeoutName, 60, 3600, 4, false);
		formFieldTimeout.setRequired(true);
		formFieldTimeout.setGVarModeToggleButtonVisible(true);
		configForm.addField(formFieldTimeout);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.plugin.sharepoint.activities.AbstractSPActivityUI#initModel()
	 */
	public void initModel() throws Exception
	{
		super.initModel();
		setValue("PRO_Field_MaxResultSize", "2000");
		setValue("PRO_Field_Timeout", "120");
	}

	protected void initConfigForm(ConfigForm form) {
		super.initConfigForm(form);
		// Registration makes fieldChanged run on edits; afterClose removes it again.
		form.addFieldChangeListener(this);
		
		// show fetch sub webs button if selected scope value is 'SubWebs'
		SPChoiceButtonFormField choiceSubWeb = getFormFieldChoiceSubWeb(); 
		if (choiceSubWeb != null) {
			String scope = (String)this.getValue("Pro_Field_QueryScope");
			boolean showSubWebs = scopeChoiceArray[1].equals(scope);
			choiceSubWeb.setVisible(showSubWebs);
		}
		
		// show the CAML text only for the custom source of CAML
		ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
		if (formFieldCAMLText != null) {
			String queryType = (String) this.getValue("Pro_Field_QueryCAMLBehavior");
			// Visibility is derived from the stored behaviour value, so a saved "Custom" reopens
			// with the CAML text shown.
			boolean showCamlText = "Custom".equals(queryType);
			formFieldCAMLText.setVisible(showCamlText);
			
			// Edit actions from the CAML field reach actionPerformed, where the CMD_Generate
			// branch opens the generator.
			formFieldCAMLText.addEditActionListener(this);
		}
	}
	
	public void afterClose(DesignerDocument designerDoc) {
		super.afterClose(designerDoc);
		// Looks up the same "Configuration" form so that the listeners added in initConfigForm are
		// removed.
		final ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		
		if (configForm != null)
			configForm.removeFieldChangeListener(this);
		
		ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
		if (formFieldCAMLText != null)
			formFieldCAMLText.removeEditActionListener(this);
		
	}
	
	/**
	 * When a referenced resource moves, the connection property is rewritten only if it held the
	 * old reference; the document is marked dirty and true is returned. A ContentException is
	 * ignored and handling falls through to the base class.
	 */
	public boolean referenceChanged(String oldReference, String newReference) {
		try {
			String connectionRef = (String) getValue("Pro_Field_SPConnection");
			if (oldReference.equals(connectionRef)) {
				setValue("Pro_Field_SPConnection", newReference);
				setDirty(true);
				return true;
			}
			
		} catch (ContentException e) {
		}
		
		return super.referenceChanged(oldReference, newReference);
	}
	
	public void actionPerformed(ActionEvent event) {
		String actionName = event.getActionCommand();

		// Commands that match none of the three names are ignored.
		if (CMD_FetchWebs.equalsIgnoreCase(actionName)) {
 			fetchWebs();
		} else if (CMD_FetchLists.equalsIgnoreCase(actionName)) {
			fetchLists();
		} else if ("CMD_Generate".equalsIgnoreCase(actionName)) {
			generateCAML();
		}
	}
	
	public void buttonPressed(final ConfigForm configForm, final String buttonName) {
		super.buttonPressed(configForm, buttonName);

		// persist the list choice text on OK
		if ("OK".equalsIgnoreCase(buttonName)) {
			SPChoiceButtonFormField formFieldChoiceLists = getFormFieldChoiceLists(); 
			// The list choice's text is persisted only on OK, after the base handling has run.
			formFieldChoiceLists.saveTextToRes();
		} 
		if ("reset".equalsIgnoreCase(buttonName) && configForm != null) {
			ReferenceURIFormField formFieldConn = getFormFieldSharedResource();
			SPChoiceButtonFormField formFieldSubWeb = getFormFieldChoiceSubWeb(); 
			SPChoiceButtonFormField formFieldList = getFormFieldChoiceLists(); 

			// Reset clears the web and list choices only when a connection is already set.
			if (formFieldConn != null && !SPStringUtils.IsNullOrEmpty((String) formFieldConn.getValue())) {
				if (formFieldSubWeb != null)
					formFieldSubWeb.myReset();
				if (formFieldList != null)
					formFieldList.myReset();
			}
		}
	}

	public void fieldChanged(FieldChangeEvent event) {
		DesignerResourceStore store = getResourceStore();
		// Without a resource store, change events are dropped.
		if (store == null) {
			return;
		}

		String propName = event.getPropertyName();
		if ("Pro_Field_SPConnection".equalsIgnoreCase(propName)) {
			// clear fetched webs
			SPChoiceButtonFormField choiceSubWeb = getFormFieldChoiceSubWeb(); 
			// A new connection makes the fetched webs stale; they are cleared only if the web
			// field is shown.
			if (choiceSubWeb != null && choiceSubWeb.isVisible()) {
				choiceSubWeb.clear();
			}
		} 

		if ("Pro_Field_QueryScope".equalsIgnoreCase(propName)) {
			String scope = (String)super.getFormFieldValueAsString("Pro_Field_QueryScope");
			boolean showSubWebs = scopeChoiceArray[1].equals(scope);
			
			SPChoiceButtonFormField choiceSubWeb = getFormFieldChoiceSubWeb();
			// Example: switching to "SiteCollection" sets the web to "/" and hides it. Any scope
			// change clears the lists, because they depend on the web.
			if (!showSubWebs)
				choiceSubWeb.setValue("/");
			choiceSubWeb.setVisible(showSubWebs);

			SPChoiceButtonFormField choiceList = getFormFieldChoiceLists();
			if (choiceList != null) {
				choiceList.clear();
			}
		} 

		if ("PRO_Field_SubWebUrl".equalsIgnoreCase(propName)) {
			// clear fetched lists
			SPChoiceButtonFormField choiceList = getFormFieldChoiceLists();
			// A different web makes the fetched list names stale.
			if (choiceList != null) {
				choiceList.clear();
			}
		}
		
		if ("Pro_Field_QueryCAMLBehavior".equalsIgnoreCase(propName)) {
			String queryType = (String) super.getFormFieldValueAsString("Pro_Field_QueryCAMLBehavior");
			// This mirrors the visibility rule in initConfigForm so that the CAML text appears
			// only for "Custom".
			boolean showCamlText = "Custom".equals(queryType);
			ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
			if (formFieldCAMLText != null)
				formFieldCAMLText.setVisible(showCamlText);
		} 
	}
	
	/** 
	 * Fetch web names from webService
	 */
	private void fetchWebs() {
		// The base class fills the web choice field using the connection field's value.
		super.bindSubWebsToChoiceField("PRO_Field_SubWebUrl", "Pro_Field_SPConnection");
	}
	
	/** 
	 * Fetch list names from SharePoint meta data
	 */
	private void fetchLists() {
		// check web url field
		ChoiceButtonFormField formFieldSubWeb = getFormFieldChoiceSubWeb();
		// The check applies only while the web field is visible; under the site-collection scope
		// the hidden web holds "/" and passes.
		if ((formFieldSubWeb != null) 
				&& formFieldSubWeb.isVisible() 
				&& SPStringUtils.IsNullOrEmpty((String) formFieldSubWeb.getValue())) {
			
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), 
					"Please select web first!", 
					"Error", JOptionPane.ERROR_MESSAGE);
			return ;
		}
			
		// get list collection
		SPListCollection lists = null;
		try {
			SPConnection connection = this.getSPConnection();
			// A null connection ends the fetch without a message.
			if (connection == null)	// just return
				return;

			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo();
			// On failure, the error is logged and shown, lists stays null, and the null check
			// below ends the method.
			lists = metaDataRepo.getListCollection(connection);
		} catch (Exception e) {
			LogUtil.errorTrace("BW-SharePoint-140004", e.getMessage());
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), 
					e.getMessage(), 
					"Error", JOptionPane.ERROR_MESSAGE);
		}

		if (lists == null)
			return;

		// keep only the catalog lists
		SPListCollection _tmpLists = lists.getCatalogLists();
		// Only the collection returned by getCatalogLists is shown.
		lists = _tmpLists;
		
		String[] values = new String[lists.size()];
		String[] texts = new String[lists.size()];
		/*
		 * values[] hold the list titles,
		 *  texts[] hold "catalog---title" for display
		 */
		for (int n=0; n<values.length; n++) {
			SPList list = (SPList)lists.get(n);
			String listName = list.getTitle();
			String displayText = list.getCatalog() + "---" + list.getTitle();
			values[n] = listName;
			texts[n] = displayText;
		}
		
		// bind to field
		ChoiceButtonFormField formFieldListName = getFormFieldChoiceLists();
		
		// Replaces any earlier choices. An empty catalog collection leaves the field with no
		// choices.
		formFieldListName.setChoicesAndValues(texts, values);
	}
	
	/** 
	 * Generate custom CAML from user selecting
	 */
	private void generateCAML() {
		// check listName field
		String listName = getFormFieldValueAsString("PRO_Field_ListName");
		// Generation needs a selected list because the generator window is built for that list
		// name.
		if ((listName == null) || (listName.length() == 0)) {
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), 
					"Please select content type first!", 
					"Error", JOptionPane.ERROR_MESSAGE);
			return ;
		}
		
		// get connection
		SPConnection conn = this.getSPConnection();
		if (conn == null)	// just return
			return;
		
		ColoredXmlAreaButtonFormField formFieldCAMLText = getFormFieldCAMLText();
		// String.valueOf turns a null field value into the text "null", which is what the window
		// then receives.
		String camlText = String.valueOf((Object) formFieldCAMLText.getValue());
		QueryCAMLGeneratorJFrame win = new QueryCAMLGeneratorJFrame(getMetaDataRepo(), listName, conn, camlText);
		// The generated text is written back only when OK is pressed in the window; the captured
		// locals are effectively final.
		win.addOKActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// set the caml text to field
				formFieldCAMLText.setValue(win.getCAMLText());
			}
			
		});
		
		// Showing the window does not block, so the field is updated later from the OK listener.
		win.setVisible(true);
	}
	
	/** 
	 * Make a connection
	 */
	private SPConnection getSPConnection() {
		// The connection is built from both the connection and the web fields, so the selected web
		// decides which lists are fetched.
		return super.getSPConnection("Pro_Field_SPConnection", "PRO_Field_SubWebUrl");
	}
	
	public List getHiddenReferences() {
		List hiddenReferences = super.getHiddenReferences();
		
		// The connection property's value is added as a reference after the references returned by
		// the base class.
		hiddenReferences.add(new DesignerResourceReference(getValue("Pro_Field_SPConnection")));
		
		return hiddenReferences;
	}
}
