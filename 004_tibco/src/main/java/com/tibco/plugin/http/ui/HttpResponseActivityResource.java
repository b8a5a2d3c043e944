/*
 * Defines the HTTP response activity resource. initModel seeds a response header schema and turns
 * closeConnection on, buildConfigurationForm adds a required event source choice and three
 * checkboxes, and afterInspect refreshes that choice and the compatibility20 checkbox. The chosen
 * eventSource is handled as a partner reference, so getHiddenReferences reports it and
 * referenceChanged follows its renames.
 */
package com.tibco.plugin.http.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HttpResponseActivityResource extends BWActivityResource implements HttpResponseActivityConstants
{
	
	@Override
	public String getResourceType() {
		return "httppalette.httpWebResponse";
	}


	public BWActivityResource getAssociatedResponse() {
		// Always null; this activity names no associated response resource.
		return null;
	}

	
	@Override
	public void initModel() throws Exception
	{
		super.initModel();
		setObject("Headers", InlineSchemaEditorUtils.createInlineSchemaEditorData("Headers", "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"StatusLine\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Set-Cookie\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Location\" type=\"xsd:string\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType></xsd:element>"));
		setValue("closeConnection", "true");
	}

	@Override
	public NamedView[] beforeCreatingInputForm(DesignerDocument document)
	{
		// Same pattern as the event source: base views copied into a modifiable list, then one
		// inline editor for Headers appended.
		NamedView[] superInputViews = super.beforeCreatingInputForm(document);

		/*
		 * Turn these into a List so they are modifiable and will accept other views 
		 */
		List inputViews = new LinkedList(Arrays.asList(superInputViews));

		List inlineEditors = new ArrayList();
		inlineEditors.add(new String[] {"Headers", getPropertyDisplayName("Headers")});
		inputViews.addAll(Arrays.asList(InlineSchemaEditorUtils.createInlineSchemaEditorViews(document, inlineEditors, this)));

		/*
		 * Return the list as an array
		 */
		return (NamedView[]) inputViews.toArray(new NamedView[inputViews.size()]);
	}

	@Override
	public void buildConfigurationForm( ConfigForm form, DesignerDocument doc)
	{
		super.buildConfigurationForm( form, doc);

		// build the event source chooser and add to form
		form.addField(buildEventSourceField());	
		form.addField(new CheckBoxFormField("flushResponse", getPropertyDisplayName("flushResponse")));
		form.addField(new CheckBoxFormField("closeConnection", getPropertyDisplayName("closeConnection")));
		form.addField(new CheckBoxFormField("compatibility20", getPropertyDisplayName("compatibility20")));
	}

	
	@Override
	public void afterInspect(DesignerDocument doc)
	{
		super.afterInspect(doc);
		enableDisableCompatibilityFlag();		
		ChoiceFormField field = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "eventSource", this);
		// Choices are rebuilt on every inspect, not only when the form is built, so the list
		// reflects the event sources that exist at that moment.
		populateEventSourceChoices(field);
	}

	private ChoiceFormField buildEventSourceField() {
		final ChoiceFormField field = (ChoiceFormField)PaletteHelper.buildChoiceFieldFor(this, "eventSource", false);
		field.setRequired( true);
		populateEventSourceChoices(field);
		return field;
	}

	private void populateEventSourceChoices(ChoiceFormField field) {
		// Lists event sources for "http" through BWUtilities and copies the names into an Object
		// array used for both labels and stored values.
		String types[] = BWUtilities.getAllEventSources(this, "http");
		Object nameObjects[] = new Object[types.length];
		for(int x = 0; x < nameObjects.length; x++)
			nameObjects[x] = types[x];

		field.setChoicesAndValues(nameObjects, nameObjects);
	}

	public boolean wantsOutputView() {
		return false;
	}

	public boolean wantsInputBindingsInitialized() {
		return true;
	}	
	
	protected void enableDisableCompatibilityFlag()
	{
		// The checkbox is shown only when compatibility20 already holds a value; initModel sets
		// none, so on a new resource it stays hidden unless a value is set elsewhere.
		String compatibilityValue = getValue("compatibility20");
		CheckBoxFormField field = (CheckBoxFormField) BWUtilities.getConfigurationField(this, "compatibility20");
		if (field != null)
		{
			if (compatibilityValue == null)
			{
				field.setVisible(false);
			}
			else
			{
				field.setVisible(true);
			}
		}
	}
	
	@Override
	public List getHiddenReferences() {
		List refs = new LinkedList();
		partnerHiddenReference(refs, "eventSource");
		return refs;
	}

	@Override
	public boolean referenceChanged(String oldReference, String newReference) {
		boolean changed = false;
		try {
			// Exceptions from the partner lookup are swallowed and count as no change; only then
			// does the base handling decide the result.
			changed = partnerReferenceChanged( oldReference, newReference, "eventSource");
		} catch( Exception e) {
		}
		
		if (changed)
			return true;
		else
			return super.referenceChanged( oldReference, newReference);
	}
}
