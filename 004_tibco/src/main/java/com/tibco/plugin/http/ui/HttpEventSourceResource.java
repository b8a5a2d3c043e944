/*
 * Defines an HTTP event source resource for the designer. initModel seeds the header schema and
 * default property values, buildConfigurationForm and buildAdvancedForm lay out the Configuration
 * and Advanced forms, and afterInspect syncs those forms with the stored values. While the
 * resource is inspected it listens for outputMode changes and hides or shows the parsePostData
 * checkbox to match; afterClose removes those listeners. At deployment it checks the custom
 * parameter table for names with quotes or spaces, and it reports its shared channel as a
 * reference so renames reach it.
 */
package com.tibco.plugin.http.ui;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceConstants;
import com.tibco.plugin.share.http.InlineParametersConstants;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.plugin.share.ui.AdvancedFormForFilePolicy;
import com.tibco.plugin.share.util.JavaEncoding;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HttpEventSourceResource extends BasicEventSourceResource implements HttpEventSourceConstants, InlineParametersConstants, FieldChangeListener
{
	/**
	 * Returning true here together with false from canBeSignalIn makes this type a process
	 * starter; HttpSignalInResource flips both.
	 */
	public boolean canBeProcessStarter() {
		return true;
	}

	public boolean canBeSignalIn() {
		return false;
	}
	
	@Override
	public String getResourceType() {
		return "httppalette.httpEventSource";
	}
	
	@Override
	public void initModel() throws Exception 
	{
		super.initModel();
		
		// Seeds Headers with an inline schema of optional string elements for common request
		// headers, wrapped in a Headers element by createInlineSchemaEditorData;
		// beforeCreatingInputForm later opens an editor on this property.
		setObject("Headers", InlineSchemaEditorUtils.createInlineSchemaEditorData("Headers", "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"Accept\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Accept-Charset\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Accept-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Connection\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Cookie\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType></xsd:element>"));
		
		setValue("outputMode", "String");
		setValue("defaultEncoding", "ISO8859_1");
		// afterInspect hides the newMimeSupport checkbox when inputOutputVersion equals "5.3.0",
		// so resources created through this method never show it, while ones with another or no
		// version do.
		setValue("inputOutputVersion", "5.3.0");
		
		setValue("newMimeSupport", "true");
	}

	@Override
	protected NamedView[] createConfigViews( DesignerDocument doc) {
		// Copies the base views into an array one slot longer so the Advanced form is always last;
		// with two base views it lands at index 2.
		NamedView[] configViews = super.createConfigViews(doc);
		NamedView[] allConfigViews = new NamedView[configViews.length+1];
		for (int i=0; i<configViews.length; i++)
			allConfigViews[i] = configViews[i];
		allConfigViews[configViews.length] = PaletteHelper.buildForm(doc, this, "Advanced"); 
		return allConfigViews;
	}

	@Override
	public void buildConfigurationForm( ConfigForm form, DesignerDocument doc)
	{
		super.buildConfigurationForm(form, doc);
		ReferenceURIFormField shared = new ReferenceURIFormField("sharedChannel", getPropertyDisplayName("sharedChannel"));
		// Limits the reference picker to resources of type httppalette.shared.
		shared.addFilter(new ResourceTypeTreeFilter("httppalette.shared"));
		shared.setRequired(true);
		form.addField(shared);
		form.addField(PaletteHelper.buildChoiceFieldFor("httppalette.httpEventSource", "outputMode", false));
		form.addField(new CheckBoxFormField("parsePostData", getPropertyDisplayName("parsePostData")));
		form.addField(ParametersTableUtils.createParametersTable("customField", getPropertyDisplayName("customField"), this));		
		form.addField(new CheckBoxFormField("useHTTPAuthentication", getPropertyDisplayName("useHTTPAuthentication")));						
		form.addField(new CheckBoxFormField("exposeSecurityContext", getPropertyDisplayName("exposeSecurityContext")));		
		// The same array serves as both labels and values, including the trailing empty entry from
		// getEncodingChoices.
		String[] strings = getEncodingChoices();
		ChoiceFormField encField = PaletteHelper.buildChoiceFieldFor(this, "defaultEncoding");
		encField.setChoicesAndValues(strings,strings);
		encField.setWantsGVarMode(true);
		form.addField(encField);		
		CheckBoxFormField newMimemField = new CheckBoxFormField("newMimeSupport", getPropertyDisplayName("newMimeSupport"));
		// The checkbox is not ignored while hidden, which matters because afterInspect hides it
		// for version 5.3.0 resources whose initModel value is "true".
		newMimemField.setIgnoreWhenHidden(false);
		form.addField(newMimemField);		
		doc.registerReusableView(BWUtilities.getConfigurationViewName(this), form);
	}

	public void buildAdvancedForm(ConfigForm advancedForm, DesignerDocument document) {
		// Delegates the whole Advanced form to AdvancedFormForFilePolicy, passing null for two
		// arguments and only the fileSinkLimitHelp display text.
		AdvancedFormForFilePolicy.create(advancedForm, null, null, getPropertyDisplayName("fileSinkLimitHelp"));
	}
	
	
	/**
	 * Order fixes the indexes findChoiceIndex yields for the outputMode field: "String" is 0 and
	 * "Binary" is 1.
	 */
	private String[] getOutputModeChoices()
	{
		return new String[] { "String", "Binary" };
	}

	/**
	 * With three encodings the result has four entries and "" sits at index 3; afterInspect
	 * rebuilds this list so its indexes line up with the form's choices.
	 */
	private String[] getEncodingChoices() {
		String[] enc_values = JavaEncoding.getEncodings();
		String[] tmp_strings = new String[enc_values.length+1];  // last entry is empty string
		for (int i=0; i<enc_values.length; i++)
			tmp_strings[i] = enc_values[i];
		tmp_strings[enc_values.length]="";
		return tmp_strings;
	}

	/**
	 * Linear search with equals; when nothing matches it returns choices.length, so looking up
	 * "Text" in the two output modes gives 2. Callers replace a null value with a default first.
	 */
	private int findChoiceIndex(String[] choices, String value) 
	{
		for (int i=0; i<choices.length; i++)
			if (choices[i].equals(value))
				return i;
		return choices.length;
	}
	
	@Override
	public NamedView[] beforeCreatingInputForm(DesignerDocument document)
	{
		NamedView[] superInputViews = super.beforeCreatingInputForm(document);
		
		/*
		 * Turn these into a List so they are modifiable and will accept other views 
		 */
		List inputViews = new LinkedList(Arrays.asList(superInputViews));

		// Each descriptor is a String pair of property name and display label, the format
		// createInlineSchemaEditorViews reads; the header editor views end up after the base input
		// views.
		List inlineEditors = new ArrayList();
		inlineEditors.add(new String[] {"Headers", getPropertyDisplayName("Headers")});
		inputViews.addAll(Arrays.asList(InlineSchemaEditorUtils.createInlineSchemaEditorViews(document, inlineEditors, this)));
		
		/*
		 * Return the list as an array
		 */
		return (NamedView[]) inputViews.toArray(new NamedView[inputViews.size()]);
	}

	@Override
	public void afterInspect(DesignerDocument doc)
	{
		// Registration here is paired with removal in afterClose; both look up the same
		// Configuration form, so a missing form skips both sides.
		super.afterInspect(doc);
		AdvancedFormForFilePolicy.registerListener(this);
		ConfigForm form = (ConfigForm) PaletteHelper.getForm("Configuration", this);
		if (null != form)
			form.addFieldChangeListener("outputMode", this);
		ChoiceFormField field = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "outputMode", this);
		if (field != null) 
		{
			// A null stored outputMode falls back to "String", the value initModel also sets, so
			// the choice shows index 0.
			String outputModeValue = (String) getValue("outputMode");
			if (null == outputModeValue)
				outputModeValue = "String";
			field.setSelectedIndex(findChoiceIndex(getOutputModeChoices(), outputModeValue));	
		}
		field = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "defaultEncoding", this);
		if (field != null) {
			// Same fallback for the encoding: null becomes "ISO8859_1", and its index comes from
			// an encoding list built in the same order as the form's choices.
			String defEncValue = (String) getValue("defaultEncoding");
			if (null == defEncValue)
				defEncValue = "ISO8859_1";
			field.setSelectedIndex(findChoiceIndex(getEncodingChoices(), defEncValue));	

		}
		
		CheckBoxFormField boxField = (CheckBoxFormField) PaletteHelper.getFormField("Configuration", "newMimeSupport", this);
		// Only the exact string "5.3.0" hides the checkbox; a null or any other version leaves it
		// visible.
		String version = (String) getValue("inputOutputVersion");
		if (boxField == null)
		{
		}
		else if ((version != null) && (version.equals("5.3.0")))
		{
			boxField.setVisible(false);
		}
		else
		{
			boxField.setVisible(true);			
		}
		// Runs after the choices are set, so parsePostData visibility follows the outputMode
		// selection just applied.
		AdvancedFormForFilePolicy.updateState(this);
		updateParsePostDataVisibility();
	}

	@Override
	public void afterClose(DesignerDocument doc)
	{
		super.afterClose(doc);
		
		AdvancedFormForFilePolicy.removeListener(this);
		ConfigForm form = (ConfigForm) PaletteHelper.getForm("Configuration", this);		
		if (null != form)
		form.removeFieldChangeListener("outputMode", this);		
	}

	@Override
	protected void addProperties( ArrayList properties) {
		super.addProperties( properties);
		properties.add("sharedChannel");
		
		properties.add("defaultEncoding");

		properties.add("policies/incomingAttachmentPolicy/writeToFileDir");
		properties.add("policies/incomingAttachmentPolicy/writeToFileLimit");
	}
	
	@Override
	public List getHiddenReferences() {
		ArrayList refs = new ArrayList();
		// An unset or empty sharedChannel yields an empty list; otherwise its one reference is
		// reported.
		String sharedChannelName = (String) getValue("sharedChannel");
		if (sharedChannelName != null && !sharedChannelName.equals("")) {
			refs.add(new DesignerResourceReference(sharedChannelName));
		}
		return refs;
	}

	
	@Override
	public boolean referenceChanged( String oldReference, String newReference) {

		try {
			// Only a sharedChannel equal to the old reference is rewritten; a ContentException is
			// printed, and the base handling still runs and supplies the return value.
			String value = (String) getValue("sharedChannel");
			if (oldReference.equals(value))
				setValue("sharedChannel", newReference);
		} catch( ContentException ce) {
			ce.printStackTrace();
		}

		return super.referenceChanged( oldReference, newReference);
	}

	
	public boolean wantsInputView() {
		return false;
	}	

	@Override
	public void fieldChanged(FieldChangeEvent event)
	{
		if (event.getPropertyName().equals("outputMode"))
		{
			updateParsePostDataVisibility();
		}
		// Every event, outputMode or not, is also passed to the file policy helper for the
		// Advanced form.
		if( AdvancedFormForFilePolicy.processEvent(this, event)) {
			return;
		}
	}
	
	private void updateParsePostDataVisibility()
	{
		// Reads the live form value rather than the stored property, so the checkbox follows the
		// user's choice before it is saved; a value other than "Binary" or "String" leaves the
		// checkbox unchanged.
		ConfigFormField field = PaletteHelper.getFormField("Configuration", "outputMode", this);
		if (field != null)
		{
			String fart = (String) field.getValue();
			if (fart != null)
			{
				ConfigFormField field2 = PaletteHelper.getFormField("Configuration", "parsePostData", this);
				if (field2 != null)
				{
					// special case - user has switched from string to binary and we have hidden  checkbox
					// set underlying value to "false" to prevent inadvertent persist of "true"
					if (fart.equals("Binary"))
					{
						field2.setValue("false");
						field2.setVisible(false);
					}
					else if (fart.equals("String"))
					{
						field2.setVisible(true);
					}
				}
			}
		}
	}
	
	
	
	@Override
	public DesignerError[] validateForDeployment()
	{
		// The HTTP message bundle is registered before any error is created so the
		// BW-COMMON-100005 code can be resolved.
		DesignerErrorsHelperBW.addResourceBundle(HTTPException.HTTP_PLUGIN_MSG, HTTPException.HTTP_PACKAGE,HTTPException.HTTP_MAPPING_RESOURCE);
		List<DesignerError> designerErrors = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());
		Iterator<XiNode> customFieldsInEvsConfiguration = InlineParametersUtilities.getCustomFieldsInEvsConfiguration(getConfiguration());
		while(customFieldsInEvsConfiguration.hasNext())
		{
			XiNode next = customFieldsInEvsConfiguration.next();
			String parameterName = InlineParametersUtilities.getParameterName(next);
			if (parameterName!=null)
			{
				// A name fails when a double quote or space appears after its first character: "my
				// field" has a space at index 2 and is reported, with the parameter display name
				// as the second message argument.
				if (parameterName.indexOf("\"")>0 ||parameterName.indexOf(" ")>0)
					designerErrors.add(DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100005", parameterName,getPropertyDisplayName("parameter")));
			}
			
		}
		return designerErrors.toArray(new DesignerError[designerErrors.size()]);
	}
	
	
}
