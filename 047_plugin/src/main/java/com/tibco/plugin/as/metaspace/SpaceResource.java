/*
 * Models one space definition as an XML element tree rooted at "space", with defaults, form layout
 * and table columns taken from the AS metadata cache. Field, key, index and affinity definitions
 * are stored as child XML nodes of the model root, while every other setting is a plain resource
 * property. getValue and setValue move those definition nodes in and out as XML strings, and
 * setObject replaces a child by name and fires a property change. initModel seeds the defaults and
 * afterInspect fills gaps left in the Advanced and Affinity forms. The Export button writes the
 * model to an XML file, optionally resolving global variables first.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.BasicXiNodeFolder;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASMetadataUIUtils;
import com.tibco.plugin.as.schema.ASMetadataUtils;
import com.tibco.plugin.as.schema.ASProperty;
import com.tibco.plugin.as.schema.DataType;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.as.schema.DefinitionMetadata;
import com.tibco.plugin.as.schema.TableUtils;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.parse.DefaultXiParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

/**
 * Implements FormButtonListener so that the Export button added in createConfigViews is routed
 * back to buttonPressed on this same instance.
 */
public class SpaceResource extends BasicXiNodeFolder implements FormButtonListener, ASDataConstants {
	/**
	 * Returned by getResourceType and also used by generateSpaceName to look up the default name
	 * for new spaces.
	 */
	public static final String AS_SPACE_DEF_RESOURCE_TYPE = "ae.shared.ASSpaceDefResource";

	public static final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	public static final String ROOT_TAG = "space";
	public static final String DEFAULT_EXPORT_SAPCE_FILE_DESCRIPTION_NAME = "*.xml";
	public static final String DEFAULT_EXPORT_SAPCE_FILE_NAME = "space.xml";
	public static final String DEFAULT_EXPORT_SAPCE_FILE_EXTENTION_NAME = ".xml";

	public static final String EXPORT_BUTTON = "ExportButton";

	public static final String AS_SPACE_DEF_FIELDS = "fields";
	public static final ExpandedName AS_SPACE_DEF_FIELDS_EN = ExpandedName.makeName(AS_SPACE_DEF_FIELDS);
	public static final String FIELD_ROW_NAME = "row";
	public static final ExpandedName FIELD_ROW_NAME_EN = ExpandedName.makeName(FIELD_ROW_NAME);
	public static final String FIELD_DEF_NAME = "name";
	public static final ExpandedName FIELD_DEF_NAME_EN = ExpandedName.makeName(FIELD_DEF_NAME);
	public static final String FIELD_DEF_TYPE = "fieldtype";
	public static final ExpandedName FIELD_DEF_TYPE_EN = ExpandedName.makeName(FIELD_DEF_TYPE);
	public static final String FIELD_DEF_IS_KEY = "iskey";
	public static final ExpandedName FIELD_DEF_IS_KEY_EN = ExpandedName.makeName(FIELD_DEF_IS_KEY);
	public static final String FIELD_DEF_IS_NULL = "isnullable";
	public static final ExpandedName FIELD_DEF_IS_NULL_EN = ExpandedName.makeName(FIELD_DEF_IS_NULL);

	public static final String AS_SPACE_DEF_FIELD_DEF = "fieldDef";

	public static final String AS_SPACE_DEF_INDEXS = "indexs";
	public static final ExpandedName AS_SPACE_DEF_INDEXS_EN = ExpandedName.makeName(AS_SPACE_DEF_INDEXS);
	public static final String INDEX_ROW_NAME = "row";
	public static final ExpandedName INDEX_ROW_NAME_EN = ExpandedName.makeName(INDEX_ROW_NAME);
	public static final String INDEX_NAME = "indexName";
	public static final ExpandedName INDEX_NAME_EN = ExpandedName.makeName(INDEX_NAME);
	public static final String INDEX_FIELD_NAMES = "indexFieldNames";
	public static final ExpandedName INDEX_FIELD_NAMES_EN = ExpandedName.makeName(INDEX_FIELD_NAMES);
	public static final String INDEX_TYPE = "indexType";
	public static final ExpandedName INDEX_TYPE_EN = ExpandedName.makeName(INDEX_TYPE);

	public static final String INDEX_DEF = "indexDef";

	public SpaceResource() {

	}

	public SpaceResource(boolean createModelNow) {
		super(createModelNow);
	}

	/**
	 * Registers the field, key and index definition names, then the name of each space-level
	 * metadata property; if reading the metadata throws, the stack trace is printed and only the
	 * first three names are kept.
	 */
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);

		properties.add(Definition.FIELD_DEF.getName());
		properties.add(Definition.KEY_DEF.getName());
		properties.add(Definition.INDEX_DEF.getName());

		try {

			List<ASProperty> spaceDefs = ASMetadataCache.getASMetaData().getProperties(Definition.SPACE_DEF);
			for (ASProperty pro : spaceDefs) {
				properties.add(pro.getName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts a text field for the space name first, then a table field whose columns come from the
	 * field-definition metadata; a metadata failure leaves only the name field.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {

		// name
		TextFormField nameField = new TextFormField("name");

		form.addField(nameField);

		try {
			ASMetadataUIUtils.buildTableFormFieldFromMetaData(ASMetadataCache.getASMetaData(), form,
					Definition.FIELD_DEF);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the Advanced form from every space property except "Name", because the name is
	 * already edited through the Configuration form's name field.
	 */
	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {

		try {

			List<ASProperty> spaceDefs = ASMetadataCache.getASMetaData().getProperties(Definition.SPACE_DEF);
			List<ASProperty> backUpSpaceDefs= new ArrayList<ASProperty>();
			for(ASProperty pro:spaceDefs)
			{
				if(! "Name".equals(pro.getName())){
					backUpSpaceDefs.add(pro);
				}
			}
			
			ASMetadataUIUtils.buildFormFieldByProperties(backUpSpaceDefs,form);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void buildAffinityForm(ConfigForm form, DesignerDocument doc) {

		try {

			// The affinity table comes from TableUtils with a fixed id, not from metadata like the
			// other tables.
			TableFormField affinityTable = TableUtils.createAffinityTable("AffinityDef","Affinity definition");
			form.addField(affinityTable);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void buildKeyForm(ConfigForm form, DesignerDocument doc) {

		try {
			ASMetadataUIUtils.buildTableFormFieldFromMetaData(ASMetadataCache.getASMetaData(), form, Definition.KEY_DEF,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Runs after the forms are shown and fills in defaults the stored model may lack; any
	 * exception here is printed and the remaining steps are skipped.
	 */
	public void afterInspect(DesignerDocument doc)
	{
		super.afterInspect(doc);
		
     try {
			
			DefinitionMetadata spaceDefMedata=ASMetadataCache.getASMetaData().getDefinitionMetadataWithName(Definition.SPACE_DEF);
			
			List<ASProperty> spaceDefPros = spaceDefMedata.getProperties();
			
			for(ASProperty pro: spaceDefPros){
				
				// Label and hidden properties carry no editable value, so only the remaining
				// properties are considered for a default.
				if(DataType.LABEL==pro.getDataType()){
					
				}else{
					
				  if(pro.isHidden())
					{
					   //no need set
					}else{
					
						ConfigFormField adcf=PaletteHelper.getFormField("Advanced", pro.getName(), this);
						   
						if(null !=adcf)
						{
							            Object value = adcf.getValue();
										// A field whose value has a non-empty string form is kept
										// as the user left it; only a null or empty value is
										// replaced, and only when the metadata default is not
										// empty.
										if (value != null && (value.toString()).length() > 0) {

										} else {
											
										    if(! ASMetadataUtils.isEmpty(pro.getDefaultValue()))
										    {
										    	adcf.setValue(pro.getDefaultValue());
										    }
										    
							             }
							   
						}
				      
					}
				
				}
				
			 }
			   
			// If the Affinity field is missing, the cast or the getRowCount call throws, and the
			// catch below swallows it.
			TableFormField tableFiled=(TableFormField) PaletteHelper.getFormField("Affinity", Definition.AFFINITY_DEF.getName(), this);
			
			// With zero rows the model node and the table are reset together: the model gets an
			// affinity node with an empty "FiledNames" entry and the table gets one blank row, so
			// both show a single empty affinity entry.
			if(tableFiled.getRowCount()<=0)
			{
				Map<String, String> AffinityDefaultValue = new HashMap<String, String>();
				   
				AffinityDefaultValue.put("FiledNames", "");
				setObject(Definition.AFFINITY_DEF.getName(), ASMetadataUIUtils
							.convertToAffinityNode(AffinityDefaultValue));
				
				DefaultTableModel tbm=(DefaultTableModel) tableFiled.getTableModel();
				tbm.addRow(new String[]{""});
			}
		  
		} catch (Exception e) {
			e.printStackTrace();
		}
     	
	}

	public void buildIndexForm(ConfigForm form, DesignerDocument doc) {

		try {
			ASMetadataUIUtils.buildTableFormFieldFromMetaData(ASMetadataCache.getASMetaData(), form,
					Definition.INDEX_DEF);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the five forms, each with its own validator, and collects them into a group that has
	 * OK and Reset buttons plus an Export button whose listener is this resource.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		// create actual ui form which will be used to collect resource
		// properties...
		ArrayList<GroupableView> views = new ArrayList<GroupableView>();
		ConfigForm mainConfigForm = PaletteHelper.buildForm(doc, this, "Configuration");
		mainConfigForm.setConfigFormValidator(new SpaceConfigurationFormValidator());
		views.add(mainConfigForm);

		ConfigForm keyForm = PaletteHelper.buildForm(doc, this, "Key");

		keyForm.setConfigFormValidator(new SpaceKeyFormValidator());

		views.add(keyForm);

		ConfigForm affinityForm = PaletteHelper.buildForm(doc, this, "Affinity");

		affinityForm.setConfigFormValidator(new SpaceAffinityFormValidator());

		views.add(affinityForm);

		ConfigForm advanceForm = PaletteHelper.buildForm(doc, this, "Advanced");

		advanceForm.setConfigFormValidator(new SpaceAdvancedFormValidator());

		views.add(advanceForm);

		ConfigForm indexForm = PaletteHelper.buildForm(doc, this, "Index");
		indexForm.setConfigFormValidator(new SpaceIndexFormValidator());
		views.add(indexForm);

		// add a button and listener for exporting the space...
		ConfigFormGroup formGroup = new ConfigFormGroup();
		formGroup.setShowOKButton(true);
		formGroup.setShowResetButton(true);

		for (GroupableView child : views) {
			formGroup.addForm(child);
		}

		// The label is looked up through getPropertyDisplayName, while the action name
		// EXPORT_BUTTON is what buttonPressed compares against.
		formGroup.addLeftButton(getPropertyDisplayName(EXPORT_BUTTON), EXPORT_BUTTON);
		formGroup.addFormButtonListener(this);

		return views.toArray(new GroupableView[] {});
	}

	public String getNamespaceURL() {
		return NAMESPACE;
	}

	/**
	 * New spaces get a name not yet used under the parent, so creating several in a row does not
	 * raise a name conflict.
	 */
	public static AEResource createResource(AEResource parent) throws NameConflictException {

		SpaceResource spaceRes = new SpaceResource();

		String spaceName = generateSpaceName(parent);

		spaceRes.setName(spaceName);

		return spaceRes;
	}

	/**
	 * Tries the default name D first, then D_1, D_2 and so on until Utils.spaceExists reports
	 * false; if D and D_1 exist, the result is D_2. The parent must be a MetaspaceResource or the
	 * cast throws.
	 */
	private static String generateSpaceName(AEResource parent) {
		String defaultSpaceName = AEResourceUtils.getDefaultNameForType(AS_SPACE_DEF_RESOURCE_TYPE);
		String spaceName = defaultSpaceName;

		MetaspaceResource spaceParent = (MetaspaceResource) parent;
		int tempDesign = 1;

		while (Utils.spaceExists(spaceParent, spaceName)) {
			spaceName = defaultSpaceName + "_" + tempDesign;
			tempDesign++;
		}

		return spaceName;

	}

	public String getResourceType() {
		return AS_SPACE_DEF_RESOURCE_TYPE;
	}

	protected String getRootTag() {
		return ROOT_TAG;
	}

	/**
	 * Creates an empty root element and installs it before anything else, because setProperty and
	 * setObject below write into that model.
	 */
	protected void initModel() throws Exception {
		super.initModel();

		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode model = factory.createElement(ExpandedName.makeName(NAMESPACE, getRootTag()));

		XiSerializer.serialize(model);
		setModel(model);
		
		List<ASProperty> spaceDefs = ASMetadataCache.getASMetaData().getProperties(Definition.SPACE_DEF);
		
		// Every space property starts at its metadata default, which may be null.
		for(ASProperty pro:spaceDefs){
			setProperty(pro.getName(),pro.getDefaultValue() );
		}
		

        Map<String, String> keyDefDefaultValue = new HashMap<String, String>();
		List<ASProperty> keyDefs = ASMetadataCache.getASMetaData().getDefinitionMetadataWithName(Definition.KEY_DEF)
				.getProperties();

		// Null key defaults become empty strings before convertToKeyNode builds the key node from
		// the map.
		for (ASProperty pro : keyDefs) {
			keyDefDefaultValue.put(pro.getName(), 
					pro.getDefaultValue()==null?"":pro.getDefaultValue());
		}
	
		setObject(Definition.KEY_DEF.getName(),ASMetadataUIUtils.convertToKeyNode(keyDefDefaultValue));
     
		// The affinity node starts with a single empty "FiledNames" entry, the same shape
		// afterInspect restores when the table is empty.
		Map<String, String> AffinityDefaultValue = new HashMap<String, String>();
		AffinityDefaultValue.put("FiledNames", "");
		setObject(Definition.AFFINITY_DEF.getName(),ASMetadataUIUtils.convertToAffinityNode(AffinityDefaultValue));
		
	}

	public boolean isNamePropertyModelAttribute() {
		return true;
	}

	public void buttonPressed(ConfigForm form, String buttonName) {
		if (EXPORT_BUTTON.equals(buttonName)) {
			exportSpace();
		}
	}

	public boolean storesNameInModel() {
		return true;
	}
	
	public boolean supportsCopyAndPaste()
	{
	   return true;	
				
	}

	/**
	 * Exports the current model to a user-chosen XML file. All I/O errors are gathered into one
	 * list and shown together in a single error dialog.
	 */
	private void exportSpace() {

		XiNode root = (XiNode) getModel();
		
		// The text content of the whole model is checked for "%%", which marks global variable
		// references; without it no question is asked and the variables are written unresolved.
		String config = root.getStringValue();

		// has global variable need user confirm
		int globalVariableOption = JOptionPane.NO_OPTION;

		if (config.contains("%%")) {
			globalVariableOption = JOptionPane.showConfirmDialog(null, "Do you want to transfer global variables?",
					"Confirm", JOptionPane.YES_NO_CANCEL_OPTION);

			// Cancel or closing the dialog aborts the export; answering No continues without
			// resolving.
			if (JOptionPane.CANCEL_OPTION == globalVariableOption || JOptionPane.CLOSED_OPTION == globalVariableOption) {
				return;
			}

		}

		final JFileChooser fc = new SpaceExportFileChooser();

		fc.setFileFilter(new FileFilter() {

			public String getDescription() {
				return DEFAULT_EXPORT_SAPCE_FILE_DESCRIPTION_NAME;
			}

			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				} else {
					return f.getName().endsWith(DEFAULT_EXPORT_SAPCE_FILE_EXTENTION_NAME);
				}
			}
		});

		fc.setSelectedFile(new File(DEFAULT_EXPORT_SAPCE_FILE_NAME));

		int returnVal = fc.showSaveDialog(getDesignerDocument().getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) {

			java.util.List<DesignerError> errList = new ArrayList<DesignerError>();

			try {
				FileOutputStream fos = null;

				// ".xml" is appended only when the *.xml filter is active and the name has no dot
				// after its first character: "myspace" becomes "myspace.xml", ".cfg" has its dot
				// at index 0 and becomes ".cfg.xml", and "a.txt" is kept as it is.
				if (DEFAULT_EXPORT_SAPCE_FILE_DESCRIPTION_NAME.equals(fc.getFileFilter().getDescription())
						&& fc.getSelectedFile().getName().indexOf(".") <= 0) {

					fos = new FileOutputStream(fc.getSelectedFile() + DEFAULT_EXPORT_SAPCE_FILE_EXTENTION_NAME);

				} else {

					fos = new FileOutputStream(fc.getSelectedFile());
				}
				try {

					// Resolution happens only on an explicit Yes, and the resolved tree is what
					// gets serialized.
					if (JOptionPane.YES_OPTION == globalVariableOption) {
						root = resolveGVs(root);
					}

					XiSerializer.serialize(root, fos, "utf-8", false);
				} catch (IOException e) {
					errList.add(new DesignerError(e));
				} finally {
					// The stream is closed in finally, so a failed serialize still releases the
					// file, and a close failure is also recorded.
					try {
						fos.close();
					} catch (IOException e) {
						errList.add(new DesignerError(e));
					}
				}
			} catch (FileNotFoundException e) {
				errList.add(new DesignerError(e));
			}

			if (errList.size() > 0) {
				AEErrorDialog e = new AEErrorDialog(getDesignerDocument().getFrame(), "error", true,
						errList.toArray(new DesignerError[] {}));
				e.show();
			}
		}
	}

	/**
	 * Builds a repository agent over the document's VFile factory so GlobalVariablesUtils receives
	 * an object provider and the project id to resolve the "%%" references against.
	 */
	private XiNode resolveGVs(XiNode root) {
		VFileFactory vff = this.getDesignerDocument().getResourceStore().getVFileFactory();
		RepoAgent agent = new RepoAgentImpl(new ObjectProvider(vff), vff, false);
		root = GlobalVariablesUtils.resolveGlobalVariables(root, agent.getObjectProvider(), agent.getObjectProvider()
				.getProjectId(agent.getVFileFactory()));
		return root;
	}

	/**
	 * Replaces the first child whose name matches, so repeated calls with one name leave one such
	 * node; the change event carries the old node, which is null on first set. The value must be
	 * an XiNode or the append cast throws.
	 */
	public void setObject(String name, Object value) throws ContentException {
		XiNode root = (XiNode) getModel();
		XiNode oldValue = XiChild.getChild(root, ExpandedName.makeName(name));

		if (oldValue != null) {
			root.removeChild(oldValue);
		}

		root.appendChild((XiNode) value);
		firePropertyChange(name, oldValue, value);
	}

	public Object getObject(String key) {

		XiNode root = (XiNode) getModel();
		XiNode result = XiChild.getChild(root, ExpandedName.makeName(key));
		return result;
	}

	/**
	 * Entry point for text values: keys starting with "#" are ignored, a leading "@" is stripped,
	 * "name" renames the resource, definition keys are parsed as XML, and anything else becomes a
	 * plain property.
	 */
	public void setValue(String key, String value) throws ContentException {

		// static property...
		if (key.startsWith("#")) {
			return;
		}

		// from value?
		if (key.startsWith("@")) {
			key = key.substring(1);
		}

		if ("name".equals(key)) {
			try {
				setName(value);
			} catch (Exception e) {
				throw new ContentException(e);
			}
		} else if (Definition.FIELD_DEF.getName().equals(key) || Definition.KEY_DEF.getName().equals(key)
				|| Definition.INDEX_DEF.getName().equals(key) || Definition.AFFINITY_DEF.getName().equals(key)) {

			StringReader reader = new StringReader(value);

			try {
				DefaultXiParser parser = new DefaultXiParser();

				// The parser returns a document node, so its first child, the definition element
				// itself, is what gets stored; if parsing fails the exception is dropped and the
				// old node stays.
				XiNode result = parser.parse(new InputSource(reader));

				if (result != null) {
					setObject(key, result.getFirstChild());
				}
			} catch (Exception e) {

			}
		}

		else {
			setProperty(key, value);
		}
	}

	/**
	 * A pasted copy would share the original's name, so it is renamed to the next free name under
	 * its parent; a conflict is only printed.
	 */
	public void didPasteFromClipboard() {
		try {
			String spaceName = generateSpaceName(this.getParent());
			setName(spaceName);
		} catch (NameConflictException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors setValue for reads: definition keys are serialized from their child node, falling
	 * back to a plain property of that name when no node exists. Unlike setValue, there is no
	 * handling for "#" or "@" prefixes.
	 */
	public String getValue(String key) {

		String retVal = null;

		if ("name".equals(key)) {
			retVal = getName();

		} else if (Definition.FIELD_DEF.getName().equals(key) || Definition.KEY_DEF.getName().equals(key)
				|| Definition.INDEX_DEF.getName().equals(key) || Definition.AFFINITY_DEF.getName().equals(key)) {

			Object obj = getObject(key);

			if (obj != null) {
				retVal = XiSerializer.serialize((XiNode) obj);

			} else {
				retVal = this.getProperty(key);
			}
		} else {
			retVal = this.getProperty(key);
		}

		return retVal;
	}	
	
}
