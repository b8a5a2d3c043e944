/*
 * Keeps the design-time settings of a shared parse resource: format type (delimited or
 * fixed-width), column separator and its rule, line separator, fill character and a DataFormat
 * schema tree. initModel seeds defaults and the configuration XML node, and createConfigViews
 * builds the tabs: the configuration form, an inline tree editor for DataFormat and a fixed-field
 * layout panel. createConfigViews must run before afterInspect and fieldChanged, because those
 * dereference the tree view and the fixed panel it stores. fieldChanged keeps two fill-character
 * fields in sync and switches fields on or off by format type, and the isAdjusting flag stops it
 * recursing. afterClose copies the current values into the repository's config node so they are
 * saved.
 */
package com.tibco.plugin.parse.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWResourceModel;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.ActivityGroupableView;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.parse.ParsePluginException;
import com.tibco.plugin.parse.ParsePluginImplementation;
import com.tibco.ui.data.param.ParameterEditor;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.xdata.NamespaceMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ParseSharedResource
 */

public class ParseSharedResource 
extends BWSharedResource
implements FieldChangeListener
{

	/**
	 * Static and shared by all instances; it only gates the console tracing in each method and the
	 * XML dump in initModel.
	 */
	private static boolean debugEnabled = false;

	/**
	 * Returned by getResourceType and used by buildConfigurationForm to look up the choice-field
	 * definitions; RenderActivityResource filters its reference picker by the same string.
	 */
	public static final String TYPE = "ae.shared.ParseSharedResource";

	/**
	 * Assigned only in createConfigViews; afterInspect reads its parameter editor without a null
	 * check.
	 */
	private InlineTreeEditorNamedView mInlineTree;
	private ActivityGroupableView mPanel;
	/**
	 * Assigned only in createConfigViews; fieldChanged calls setOffset on it without a null check.
	 */
	private FixedFieldLayoutPanel mFixed;
	
	/**
	 * Set while fieldChanged runs, so the setValue calls it makes, which can fire further change
	 * events, return at once instead of bouncing between fillCharacter and FillCharacter.
	 */
	protected boolean isAdjusting = false;

	/**
	 * Runs once when the class loads, before any instance exists, and registers the parse plugin's
	 * message bundle with the error helper.
	 */
	static
	{ 
		ConfigErrorsHelperBW.addResourceBundle(
				ParsePluginException.PARSE_PLUGIN_MSG, 
				ParsePluginException.PARSE_PACKAGE);
	}
	
	
	/**
	 * Default 'other' label.
	 */
	static final String othersLabel =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.Others");

	/**
	 * FormatType label.
	 */
	static final String formatTypeLabel =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.FormatType");

	/**
	 * ColSeparator label.
	 */
	static final String colSeparatorLabel =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.COL_SEPARATOR");
	
	/**
	 * ColSeparatorRule label.
	 */
	static final String colSeparatorRuleLabel =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.ColSeparatorRule");

	/**
	 * LineSeparator label.
	 */
	static final String lineSeparatorLabel =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.LINE_SEPARATOR");

	/**
	 * FillCharacter label.
	 */
	static final String fillCharacterLabel =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.fillCharacter");
	
	/**
	 * Other Fillcharacter label.
	 */
	static final String fillCharacter2Label =
		AEResourceUtils.getDisplayNameForProperty(
				"ae.shared.ParseSharedResource.FILL_CHARACTER2");

	/**
	 * LF label.
	 */
	static final String lfLabel =
		AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.LF");

	/**
	 * CR label.
	 */
	static final String crLabel =
		AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.CR");

	/**
	 * LF CR label.
	 */
	static final String lfcrLabel =
		AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.LFCR");

	/**
	 * Obtained in createConfigViews and handed to the fixed-field panel.
	 */
	private RepoAgent mRepoAgent;
	/**
	 * Assigned only in initModel, so it is null when createConfigViews runs on an instance whose
	 * initModel has not run.
	 */
	private XiNode mResourceNode;

	public ParseSharedResource()
	{
		// Passes true, which the other constructor forwards as createNewModel.
		super(true);
	}
	
	public ParseSharedResource(boolean createNewModel){
		super(createNewModel);
	}
	
	public String getResourceType()
	{
		return TYPE;
	}

	/** 
	 * Add specific properties to standard fields
	 */
	protected void addProperties(ArrayList list)
	{
		// The parent's properties go in first, and the two extra names are appended after them.
		super.addProperties(list);
		if(debugEnabled)
			System.out.println("ParseSharedResource.addProperties");
		// Append our properties to those added by the parent classes
		list.add("ColumnSeparator");
		list.add("fillCharacter2");

	}

	
	/**
	 * Seeds a new model: delimited format, comma column separator, the first separator rule, LF
	 * line separator and the first fill-character label.
	 */
	protected void initModel() throws Exception {
		super.initModel();	
		if(debugEnabled)
			System.out.println("ParseSharedResource.initModel");

		((BWResourceModel)getModel()).setValue("FormatType", "Delimiter separated");
		((BWResourceModel)getModel()).setValue("ColumnSeparator", ",");
		((BWResourceModel)getModel()).setValue("ColSeparatorRule", ParsePluginImplementation.colSeparatorRuleList[0]);
		((BWResourceModel)getModel()).setValue("LineSeparator", "\n");
		((BWResourceModel)getModel()).setValue("FillCharacter", ParsePluginImplementation.fillCharLabels[0]);
    	
    	// Initialize the config XML node.
		mResourceNode = ((BWResourceModel)getModel()).getConfigurationXML();
		// Declares the xsd prefix on the configuration node, so schema-typed content written under
		// it can use that prefix.
		mResourceNode.setNamespace(mResourceNode.getNodeFactory().
				createNamespace("xsd", "http://www.w3.org/2001/XMLSchema"));
		if(debugEnabled){
	    	System.out.println("ParseSharedResource:  configurationXMLNode = ");
			XiSerializer.serialize(mResourceNode, System.out, "utf-8", true);
		}

	}
    
    /**
     * @param writePoint the writePoint to copy the namespaces to
     * @param mapper the mapper to read the namespaces from
     */
    private static void copyNamespaces(XiNode writePoint,
            com.tibco.xml.xdata.NamespaceMapper mapper) {
        if (debugEnabled) {
            System.out.println("ParseSharedResource.writeNamespaces");
        }
        // Declares each prefix the mapper knows on writePoint with its resolved URI; a prefix that
        // cannot be resolved is printed to stderr and skipped, and the loop goes on.
        for (Iterator i = mapper.getPrefixes(); i.hasNext();) {
            String prefix = (String) i.next();
            try {
                String uri = mapper.getNamespaceURIForPrefix(prefix);
                XiNode namespace = writePoint.getNodeFactory()
                .createNamespace(prefix, uri);
                writePoint.setNamespace(namespace);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
                pnfe.printStackTrace(System.err);
            }
        }
    }

	/**
	 * Returns the configuration form, then the DataFormat tree view if one was found, then the
	 * fixed-field panel, in that order.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc)
	{

		if(debugEnabled)
			System.out.println("ParseSharedResource.createConfigViews");

		// Get the standard config views from the parent class
		NamedView[] baseViews = super.createConfigViews(doc); 

		// Add our views to the list of standard ones.
		ArrayList viewList = new ArrayList();
		// Only the first base view is kept; it is also the one cast to ConfigForm to register the
		// listener below.
		viewList.add(baseViews[0]);
		
		final String DATA_FORMAT_TREE_PROPERTY = "DataFormat";

		if (DATA_FORMAT_TREE_PROPERTY != null){  // this should never be null, but just in case
	            // The editor view can come back null; then the tree tab is left out, but the fixed
	            // panel is still built with a null tree.
	            mInlineTree = InlineTreeEditorNamedView.getEditorViewFor(
	            		ResourceManager.manager.getString("ae.shared.ParseSharedResource.data.format.tab.title"),
	            		DATA_FORMAT_TREE_PROPERTY, doc, this);
		}	            
		if (mInlineTree != null){
			viewList.add(mInlineTree);
		}
		
		// Create the new parsing panel and add it to our views
		mRepoAgent = BWUtilities.getRepoAgent(getDesignerDocument());
		mFixed = new FixedFieldLayoutPanel(mInlineTree, this, mRepoAgent, mResourceNode);
		viewList.add(mFixed);
		
		// Enable or disable the fields according to the current FormatType
		ConfigForm configForm = (ConfigForm)doc.getReusableView(BWUtilities.getConfigurationViewName(this));
		if (configForm != null){
			ConfigFormField ffield = configForm.getFieldForProperty("FormatType");
			if (ffield != null){
				ChoiceFormField formatField = 
					(ffield instanceof ChoiceFormField) ? 
							(ChoiceFormField) ffield : null;
			if (formatField!= null){
				String value = (String) formatField.getValue();
				enableOrDisableFormatFields(value);
			}
			}
		}

		// Register as field change listener
		ConfigForm form = (ConfigForm)baseViews[0];
		// Without this registration fieldChanged would not see edits on the form.
		form.addFieldChangeListener(this);
		
		// Create an array of the right type then return it
		NamedView[] views = (NamedView[])viewList.toArray(new NamedView[viewList.size()]);
		return views;
	}


	/**
	 * Must follow createConfigViews, since it uses mInlineTree and mFixed: it applies
	 * fill-character visibility, listens to the Configuration form and gives the tree's parameter
	 * editor to the fixed panel.
	 */
	public void afterInspect(DesignerDocument doc) {
		if(debugEnabled)
			System.out.println("ParseSharedResource.afterInspect");
		
		setFieldVisibility();
		
		ConfigForm configForm = (ConfigForm)PaletteHelper.getForm(
				"Configuration", this);
		configForm.addFieldChangeListener(this);
		
		ParameterEditor dataparamEditor = mInlineTree.getParameterEditor();
        mFixed.setParameterEditor(dataparamEditor);

        super.afterInspect(doc);                
	}


	/**
	 * Stops listening, then pushes the current field values into the repository copy of this
	 * resource's config element.
	 */
	public void afterClose(DesignerDocument doc) {
		if(debugEnabled)
			System.out.println("ParseSharedResource.afterClose");

		ConfigForm configForm =
			(ConfigForm)doc.getReusableView(BWUtilities.getConfigurationViewName(this));
		if (configForm != null)
			configForm.removeFieldChangeListener(this);

		// Force the XML configuration to be written when this resource is saved.
		ObjectProvider provider = 
			doc.getApplication().getObjectProvider();
		XiNode node = null;
		try {
			try {
				// Registered under the name sharedparse; NotAllowedException is swallowed, so
				// repeated closes don't fail on a factory that already exists.
				provider.registerFactory("sharedparse",
			        	XiNode.class.getName(),
			        	new SharedResourceObjectFactory(), 
						false);			
			} catch (NotAllowedException nae) {
				// ignore if previously registered
			}
			// Loads this resource's XiNode from the repository by its URI and takes its config
			// child, which the setString calls below update.
			node = XiChild.getChild((XiNode)provider.getObject(
				BWUtilities.getRepoAgent(doc).getRepoURI(getURI()), 
				XiNode.class,
				false), ExpandedName.makeName("config"));
			XiChild.setString(node, 
					ExpandedName.makeName("FormatType"), 
					this.getValue("FormatType"));
			XiChild.setString(node, 
					ExpandedName.makeName("ColumnSeparator"), 
					this.getValue("ColumnSeparator"));
			XiChild.setString(node, 
					ExpandedName.makeName("ColSeparatorRule"), 
					this.getValue("ColSeparatorRule"));
			XiChild.setString(node, 
					ExpandedName.makeName("LineSeparator"), 
					this.getValue("LineSeparator"));
			XiChild.setString(node, 
					ExpandedName.makeName("FillCharacter"), 
					this.getValue("FillCharacter"));

			// Replace the DataFormat child with a copy of the current value.
			XiNode dataformat = 
				XiChild.getChild(node, 
						ExpandedName.makeName("DataFormat"));
			// An existing DataFormat child is removed and a copy of the current value is appended,
			// so it ends up as the last child; with no existing child, a copy is appended only
			// when a value exists.
			if (dataformat != null) {
				node.removeChild(dataformat);
				node.appendChild(((XiNode)getObject("DataFormat")).copy());
			} else {
				XiNode dataformat2 = (XiNode)getObject("DataFormat");
				if (dataformat2 != null) {
					node.appendChild(dataformat2.copy());
				}	
			}	
		} catch (ObjectRepoException ore) {
			// ignore
		}

		super.afterClose(doc);
	}

	/**
	 * Builds the form in this order: standard fields, FormatType, ColumnSeparator,
	 * ColSeparatorRule, LineSeparator, the two fill-character choices and the free-text fill
	 * character.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc)
	{

		if(debugEnabled)
			System.out.println("ParseSharedResource.buildConfigurationForm");

		// Make sure the standard properties are added to the form.
		addStandardConfigurationFields(form, doc);
		
		////////////////////////////////////////////////////////////////////////////////
		//FormatType
		ChoiceFormField formatTypeField =
			PaletteHelper.buildChoiceFieldFor(TYPE, "FormatType", false);
		formatTypeField.setRequired(true);
		// Set the default
		formatTypeField.setSelectedIndex(0);
		form.addField(formatTypeField);

		//ColumnSeparator
		TextFormField colSeparatorField = 
			new TextFormField("ColumnSeparator", colSeparatorLabel);
		colSeparatorField.setRequired(true);
		form.addField(colSeparatorField);
		
		//ColSeparatorRule
		ChoiceFormField colSeparatorRuleField =
			PaletteHelper.buildChoiceFieldFor(TYPE, "ColSeparatorRule", false);
		colSeparatorRuleField.setRequired(true);
		// Set the default
		colSeparatorRuleField.setSelectedIndex(0);
		form.addField(colSeparatorRuleField);

		//LineSeparator
		String[] lineSeparatorLabels = {lfLabel, crLabel, lfcrLabel};
		// Parallel to the labels: index 0 is LF, 1 is CR, 2 is CR LF. fieldChanged relies on this
		// order, taking index below 2 as a one-character separator.
		String[] seperators = {"\n","\r","\r\n"};
		ChoiceFormField lineSeparatorField = 
			new ChoiceFormField("LineSeparator", lineSeparatorLabel, 
					lineSeparatorLabels, seperators, true);
		lineSeparatorField.setRequired(true);
		form.addField(lineSeparatorField);

		//FillCharacter
		ChoiceFormField fillCharacterField =
			PaletteHelper.buildChoiceFieldFor(TYPE, "FillCharacter", false);
		
		// Two fill-character choices exist: FillCharacter from the resource-type definition and
		// fillCharacter from the plugin's label and value lists. setFieldVisibility shows one of
		// them, and fieldChanged copies each into the other.
		ChoiceFormField fillCharacter =
			new ChoiceFormField("fillCharacter", fillCharacterLabel,
					ParsePluginImplementation.fillCharLabels,
					ParsePluginImplementation.fillCharValues);
		// Hidden fill fields still apply their value, so switching to delimited format keeps the
		// stored fill character.
		fillCharacterField.setIgnoreWhenHidden(true);
		fillCharacterField.setApplyWhenHidden(true);
		fillCharacter.setIgnoreWhenHidden(true);
		fillCharacter.setApplyWhenHidden(true);
		
		form.addField(fillCharacterField);
		form.addField(fillCharacter);
		TextFormField fillCharacter2Field = 
			new TextFormField("fillCharacter2", fillCharacter2Label);
		form.addField(fillCharacter2Field);
		
		// Register as button listener to handle reset
		form.addFormButtonListener(this);
	}
	
   /**
    * After the parent handles the button, a reset with no form reapplies the enabled state from
    * the restored FormatType.
    */
   public void buttonPressed(ConfigForm form, String button) {
       if(debugEnabled)
          System.out.println("ParseSharedResource.buttonPress");
       
       super.buttonPressed(form, button);
        
	    if ((form == null) && ("reset".equals(button))) {
	       enableOrDisableFormatFields(getValue("FormatType"));
	    }    
    }


	public void fieldChanged(FieldChangeEvent event)
	{
		
		if (debugEnabled){
			System.out.println("ParseSharedResource.fieldChanged");
		}
		
		// Guard against re-entrant calls.
		if (isAdjusting)
			return;    
		
		isAdjusting = true;
		
		// A name change recomputes the fixed panel offset the same way as a LineSeparator change,
		// then clears the flag and returns.
		if (event.getPropertyName().equals("name")) {		
			if(((ChoiceFormField)BWUtilities.getConfigurationField
					(this, "LineSeparator")).getSelectedIndex() < 2)
				mFixed.setOffset(1);
			else
				mFixed.setOffset(2);
			
			isAdjusting = false;
			return;
		}

		if (event.getPropertyName().equals("FormatType")) {
			
			// Only a ChoiceFormField source is used; any other source leaves the fields as they
			// are.
			Object source = event.getSource();
		
			ChoiceFormField changedItem = 
				(source instanceof ChoiceFormField) ? 
						(ChoiceFormField) source : null;
			
			String value = null;

			if (changedItem != null){
				value = (String) changedItem.getValue(); 
				enableOrDisableFormatFields(value);
			}
		}	

		// Copies the lower-case choice into FillCharacter, turning a space into Space and a dash
		// into Dash; e.g. choosing a space stores Space. Others, localized or literal, shows the
		// free-text field instead.
		if (event.getPropertyName().equals("fillCharacter")) {
			ConfigFormField fillCharacter2Field = BWUtilities.getConfigurationField
				(this, "fillCharacter2");
			String value = getValue("fillCharacter");
			if (value.equals(othersLabel) || value.equals("Others")) {
						fillCharacter2Field.setVisible(true);
			}
			else { 
				if(value.equals(" "))
					value = "Space";
				if(value.equals("-"))
					value = "Dash";
				fillCharacter2Field.setVisible(false);
			}
				
			// A ContentException is swallowed, leaving FillCharacter unchanged.
			try {
				setValue("FillCharacter", value);
				
			} catch (ContentException ce) {}
		}
		
		// Reverse mapping: Space becomes a space and Dash becomes a dash before being copied to
		// fillCharacter, which is written only when it already holds a value.
		if (event.getPropertyName().equals("FillCharacter")) {
			ConfigFormField fillCharacter2Field = BWUtilities.getConfigurationField
				(this, "fillCharacter2");
			String value = getValue("FillCharacter");
			if (value.equals(othersLabel) || value.equals("Others")) {
						fillCharacter2Field.setVisible(true);
			}
			else { 
				if(value.equals("Space"))
					value = " ";
				if(value.equals("Dash"))
					value = "-";
				fillCharacter2Field.setVisible(false);
			}
			
			try {
				if (getValue("fillCharacter")!= null)
					setValue("fillCharacter", value);
				
			} catch (ContentException ce) {}
		}

		// The offset follows the separator length: LF or CR (index 0 or 1) gives 1, CR LF (index
		// 2) gives 2.
		if (event.getPropertyName().equals("LineSeparator")) {		
			if(((ChoiceFormField)BWUtilities.getConfigurationField
					(this, "LineSeparator")).getSelectedIndex() < 2)
				mFixed.setOffset(1);
			else
				mFixed.setOffset(2);
		}
		
	    isAdjusting = false;

	}
	
	/**
	 * Enables the fields that belong to the given format type and disables the others.
	 * 
	 * @param value the format type
	 */
	private void enableOrDisableFormatFields(String value){
		if(debugEnabled)
		       System.out.println("ParseSharedResource.enableOrDisableDelimitedorFixedFormat");
		
		// A null format type, e.g. a form with no selection, changes nothing.
		if (value == null) {
			return;
		}
		
		ConfigFormField columnSepField = BWUtilities.getConfigurationField
    		 (this, "ColumnSeparator");
		ConfigFormField colSeparatorRuleField = BWUtilities.getConfigurationField
    		(this, "ColSeparatorRule");
		ConfigFormField fillCharacterField = PaletteHelper.getFormField
			("Configuration", "FillCharacter", this);
		
		// The first format type (delimited) enables the column fields and disables the fill
		// character, hides the free-text fill field and disables the fixed panel.
		if (value.equals(ParsePluginImplementation.formatTypeList[0])) {
			
			if (columnSepField != null){
				columnSepField.setEnabled(true);
				colSeparatorRuleField.setEnabled(true);
			}
			if (fillCharacterField != null) {
				fillCharacterField.setEnabled(false);
				ConfigFormField fillCharacter2Field = BWUtilities.getConfigurationField
					(this, "fillCharacter2");
				fillCharacter2Field.setVisible(false);
			}
			
			if (mFixed != null)
				mFixed.disableAll();
		} else if (value.equals(ParsePluginImplementation.formatTypeList[1])){
			if (columnSepField != null){
				columnSepField.setEnabled(false);
				colSeparatorRuleField.setEnabled(false);
			}
			if (fillCharacterField != null) {
				fillCharacterField.setEnabled(true);
				setFieldVisibility();
			}

			if (mFixed != null)
				mFixed.enableAll();
		}		
	}
	
	/**
	 * When FillCharacter has no value, the lower-case field is shown and its value used; otherwise
	 * the upper-case field is shown. The free-text field appears only for Others; with both values
	 * null the empty string hides it.
	 */
	protected void setFieldVisibility(){
		if(debugEnabled)
			System.out.println("ParseSharedResource.setFieldVisibility");
		
		ConfigFormField fillCharacter2Field = 
			BWUtilities.getConfigurationField(this, "fillCharacter2");
		ConfigFormField fillCharacterField = 
			BWUtilities.getConfigurationField(this, "fillCharacter");
		ConfigFormField fillCharacterField2 = 
			BWUtilities.getConfigurationField(this, "FillCharacter");
		
		String fillCharacterVal =  getValue("fillCharacter");
		String fillCharacterVal2 = getValue("FillCharacter");
		
		// Handle visibility of fill character dialog
		if (fillCharacterVal2 == null){
			fillCharacterField.setVisible(true);
			fillCharacterField2.setVisible(false);
			if (fillCharacterVal != null){
				fillCharacterVal2 = fillCharacterVal;
			} else {
				fillCharacterVal2 = "";
			}		
		} else {
			fillCharacterField.setVisible(false);
			fillCharacterField2.setVisible(true);
		}


		// Handle visibility of the 'other' fill character field
		if (fillCharacterVal2.equals(othersLabel) || 
				fillCharacterVal2.equals("Others")) {
			fillCharacter2Field.setVisible(true);
		}
		else {
			fillCharacter2Field.setVisible(false);
		}		

	}

	/**
	 * Helper method for determining if a value is null or empty.
	 * 
	 * @param propertyName the property name 
	 * @return true if the property is empty or null.
	 */
	private boolean isValueEmpty(String propertyName){
		if (debugEnabled)
			System.out.println("ParseSharedResource.isEmpty");
		
		// True for null or zero length; a single space counts as non-empty.
		if ((getValue(propertyName) != null) && 
				(getValue(propertyName).length() > 0))
			return false;
		else 
			return true;
	}	
	
	/**
	 * Reports at most one error: a missing FormatType, or else a delimited format with an empty
	 * ColumnSeparator. Returns an empty array when both checks pass.
	 */
	public DesignerError[] validateForDeployment() {
		if(debugEnabled)
		       System.out.println("ParseSharedResource.validateForDeployment");
	
	   ArrayList designerErrors = new ArrayList();
	   
	   DesignerError designerError = null;
	   
	   if(isValueEmpty("FormatType")){
		   designerError = DesignerErrorsHelperBW.createDesignerError(this, "BW-PARSE-100011", formatTypeLabel);
		   designerErrors.add(designerError);    	   
	   }
	   // Make sure the column separator is not empty for delimitted format.
	   else if( getValue("FormatType").equals(ParsePluginImplementation.formatTypeList[0]) && (isValueEmpty("ColumnSeparator"))){
		   designerError = DesignerErrorsHelperBW.createDesignerError(this, "BW-PARSE-100010", "ColumnSeparator", ParsePluginImplementation.formatTypeList[0]);
		   designerErrors.add(designerError);
		   
	   }

	   return (DesignerError[])designerErrors.toArray(new DesignerError[0]);
   	}

 
	public List getHiddenReferences() 
	{ 
	   List errors = super.getHiddenReferences();

	   NamespaceMapper mapper = getNamespaceMapper();
	   
	   // If the import registry has any imports, the parent's references are returned unchanged
	   // and the config is not scanned.
	   if (getImportRegistry().getImports().length > 0) {
		   return errors;
	   }   
	   
	   XiNode config = getConfiguration();

	   if (config != null){
		   if (config != null && config.hasChildNodes()){
				 
				 ArrayList importArray = null;

			    // Collects only the direct children of the configuration whose local name is
			    // import, whatever their namespace.
			    for (Iterator it = XiChild.getIterator(config); 
					it.hasNext();){

			    	XiNode child = (XiNode) it.next();
					if ("import".equals(
							child.getName().getLocalName())){
						if (importArray == null){  
							importArray = new ArrayList();
						}
						importArray.add(child);
					}  
			    }
				if ((importArray != null) && (!importArray.isEmpty())) {
					for (Iterator it = importArray.iterator(); it.hasNext(); ) {
						XiNode importEntry = (XiNode) it.next();
						// An import with a location attribute adds that URI as a reference, e.g.
						// location="/schemas/a.xsd" adds /schemas/a.xsd; one without the attribute
						// is skipped.
						XiNode locAttr = importEntry.getAttribute(ExpandedName.makeName("location"));
						if (locAttr != null) {
							String uri = locAttr.getStringValue();
							errors.add(new DesignerResourceReference(uri));				
						}
					}
				}
		   }	
	   }	
       
	   return errors;
	}

   }
