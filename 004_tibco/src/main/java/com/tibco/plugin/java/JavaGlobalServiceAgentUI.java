/*
 * Design-time shared resource whose class property points at the runtime agent above. It builds a
 * Configuration form with a constructor chooser and a parameter table, and an Advanced form with a
 * cleanup checkbox and a cleanup method chooser. Choosing a constructor rebuilds the parameter
 * table from that constructor's parameter types and resets the cleanup method's class to match.
 * Ticking or clearing the checkbox enables or clears the cleanup field. Field listeners are
 * attached in afterInspect and removed in afterClose, which also copies the constructor node into
 * the stored configuration. The classpath reference held in the constructor node is reported as a
 * hidden reference and rewritten when it is renamed. Deployment checks confirm that the class,
 * constructor and arguments can be resolved.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormValidator;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ServiceAgentResource;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessDeploymentData;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.SubstitutionVariable;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * UI for JavaGlobalServiceAgent
 */

public class JavaGlobalServiceAgentUI extends BWSharedResource implements FormValidator, FieldChangeListener, ServiceAgentResource, ProcessDeploymentData, JavaPluginConstants {

	/**
	 * Name of the second form appended in createConfigViews; it is also used to look up the
	 * cleanup fields.
	 */
	final static String advancedFormName = "Advanced";

	/**
	 * The same key the runtime agent uses for its properties bundle.
	 */
	final static String RESOURCE_TYPE = "ae.shared.JavaGlobalServiceAgent";
	static final String configFormName = "config";

	/**
	 * Child of the stored repository object that saveConstructorInfo edits.
	 */
	static final ExpandedName configElementName = ExpandedName.makeName(configFormName);
	static final String classPropertyName = "class";

	static {
		DesignerErrorsHelperBW.addResourceBundle("JAVAPLUGIN", "com.tibco.plugin.java.MessageCode");
		DesignerErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		DesignerErrorsHelperBW.addPropertiesBundle(RESOURCE_TYPE, "com.tibco.plugin.java.Resources");
	}

	public JavaGlobalServiceAgentUI() {
		super();
	}

	public JavaGlobalServiceAgentUI(boolean newInstance) {
		super(newInstance);
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// initialize some stuff to their defaults that would normally be
		// loaded/inited by the designer. These are not set in the normal way.
		setValue("InvokeCleanupMethod", "false");
		// Points the resource at the runtime agent class. Together with the "false" above, this
		// means the cleanup field starts disabled and the runtime sees cleanup switched off.
		setValue(classPropertyName, JavaGlobalServiceAgent.class.getName());
	}

	private void saveConstructorInfo(DesignerDocument doc) {
		// The repository copy of this resource is fetched as an XiNode after registering a factory
		// for it. A refused registration or a repository error is ignored, which leaves
		// titledSection null so that nothing is saved.
		ObjectProvider op = doc.getApplication().getObjectProvider();
		XiNode titledSection = null;
		try {
			try {
				op.registerFactory("serviceagent", XiNode.class.getName(),
						new SharedResourceObjectFactory(), false);
			} catch (NotAllowedException e) {
				// ignored
			}	
			titledSection = (XiNode) op.getObject(BWUtilities.getRepoAgent(doc).getRepoURI(getURI()), XiNode.class,
					false);
		} catch (ObjectRepoException e) {
			// ignored
		}
		// Get config node of resource in repo
		if (titledSection != null)
			titledSection = XiChild.getChild(titledSection, configElementName);
		XiNode targetNode = null;
		if (titledSection != null)
			targetNode = XiChild.getChild(titledSection, FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME);

		// If there was already one, replace
		if (targetNode != null) {
			// An existing stored constructor node is replaced only when the form model has one;
			// otherwise the stored node is kept.
			XiNode constructorNode = (XiNode) getObject(FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME.getLocalName());
			if (constructorNode != null) {
				titledSection.removeChild(targetNode);
				titledSection.appendChild(constructorNode.copy());
			}
		} else {
			// No existing one - just add to config
			XiNode constructorNode = (XiNode) getObject(FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME.getLocalName());
			// Without a config section in the stored object nothing is written.
			if (constructorNode != null && titledSection != null)
				titledSection.appendChild(constructorNode.copy());
		}
	}

	@Override
	public void afterClose(DesignerDocument doc) {
		// Save ConstructorInfo to config in repo
		saveConstructorInfo(doc);
		// Saved before the base close runs. The listeners attached in afterInspect are then
		// removed so a closed document no longer reacts to field changes.
		super.afterClose(doc);
		ConfigForm configForm = (ConfigForm) PaletteHelper.getForm("Configuration", this);
		configForm.removeFieldChangeListener(this);
		ConfigForm form = (ConfigForm) PaletteHelper.getForm(advancedFormName, this);
		form.removeFieldChangeListener(this);

	}

	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// With false, only the enabled state is synced to the checkbox; the stored class and
		// method are not touched.
		updateCleanupMethodField(false);
		ConfigForm configForm = (ConfigForm) PaletteHelper.getForm("Configuration", this);
		configForm.addFieldChangeListener(this);
		ConfigForm form = (ConfigForm) PaletteHelper.getForm(advancedFormName, this);
		form.addFieldChangeListener(this);
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

		JavaClassMethodFormField consConfigField = new JavaClassMethodFormField("ConstructorInfo", getPropertyDisplayName("ConstructorInfo"),
				2, getPropertyDisplayName("ConstructorClass"), getPropertyDisplayName("ConstructorName"));
		// The required constructor chooser; its class acceptor limits which classes it offers.
		consConfigField.setClassAcceptor(new JavaPluginJavaGlobalClassConstructorAccept());
		consConfigField.setRequired(true);
		form.addField(consConfigField);

		// These columns match the rows updateConstructorParameterTable adds: a generated name, a
		// type name and an initially empty value.
		TableFormColumn[] cols = new TableFormColumn[3];
		cols[0] = new TableFormColumn("ParameterName", getPropertyDisplayName("ParameterName"), 1, "",
				false);
		cols[1] = new TableFormColumn("ParameterType", getPropertyDisplayName("ParameterType"), 1, "",
				false);
		cols[2] = new TableFormColumn("ParameterValue", getPropertyDisplayName("ParameterValue"), 1, "",
				true);
		cols[0].defaultWidth = 45;
		cols[1].defaultWidth = 45;
		cols[2].defaultWidth = 150;

		TableFormField classFormField = new TableFormField("ConstructorParameters", getPropertyDisplayName("ConstructorParameters"),
				cols, 0, 125);

		classFormField.setRequired(true);
		form.addField(classFormField);
	}

	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
		
		// The field names here must match the ones fieldChanged and updateCleanupMethodField look
		// up.
		CheckBoxFormField cleanupField = new CheckBoxFormField("InvokeCleanupMethod", this
				.getPropertyDisplayName("InvokeCleanupMethod"), true);
		form.addField(cleanupField);

		JavaClassMethodFormField methodFormField = new JavaClassMethodFormField("CleanupMethod", this
				.getPropertyDisplayName("CleanupMethod"));
		methodFormField.setClassAcceptor(new JavaPluginJavaMethodCleanupClassMethodAccept());
		// The cleanup method's class is hidden and not editable because updateCleanupMethodField
		// copies it from the constructor chooser. The field starts disabled until the checkbox is
		// ticked.
		methodFormField.setClassEditable(false);
		methodFormField.setClassVisible(false);
		methodFormField.setEnabled(false);
		form.addField(methodFormField);
		
	}

	@Override
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		NamedView[] formFields = super.createConfigViews(doc);
		ArrayList fieldList = new ArrayList();
		for (int i = 0; i < formFields.length; i++) {
			fieldList.add(formFields[i]);
		}
		// The Advanced form is appended after whatever views the base class returns.
		fieldList.add(PaletteHelper.buildForm(doc, this, advancedFormName));
		return (NamedView[]) fieldList.toArray(new NamedView[fieldList.size()]);
	}

	@Override
	public void fieldChanged(FieldChangeEvent changeEvent) {
		String fieldName = changeEvent.getPropertyName();
		// A constructor change rebuilds the parameter table and resyncs the cleanup class; a
		// checkbox change only resyncs the cleanup field; other fields are ignored.
		if (fieldName.equals("ConstructorInfo")) {
			updateConstructorParameterTable();
			updateCleanupMethodField(true);
		} else if (fieldName.equals("InvokeCleanupMethod")) {
			updateCleanupMethodField(true);
		}
	}

	/*
	 * enables the cleanup method field when cleanup is selected and, if asked,
	 * keeps its class in step with the constructor class
	 */
	void updateCleanupMethodField(boolean updateValue) {
		// Example: with the box ticked, a constructor class of p.A and a cleanup class of p.B, the
		// cleanup class is reset to p.A. With the box cleared and updateValue true, the field is
		// cleared and then disabled.
		CheckBoxFormField cleanupCheckboxField = (CheckBoxFormField) PaletteHelper
				.getFormField(advancedFormName, "InvokeCleanupMethod", this);
		JavaClassMethodFormField formField = (JavaClassMethodFormField) PaletteHelper.getFormField(advancedFormName, "CleanupMethod", this);
		// Parsed as at runtime: only "true" in any letter case counts as ticked.
		Boolean confVal = new Boolean((String) cleanupCheckboxField.getValue());
		if (confVal.booleanValue()) {
			formField.setEnabled(true);
			if (updateValue) {
				JavaClassMethodFormField parentFormField = (JavaClassMethodFormField) PaletteHelper
					.getFormField("Configuration", "ConstructorInfo", this);
				String parentFullClassName = parentFormField.getCurrentClassName();
				if (parentFullClassName != null && parentFullClassName.length() > 0) {
					String childFullClassName = formField.getCurrentClassName();
					// A blank or different class is replaced; the same class leaves the chosen
					// method intact.
					if (childFullClassName == null || childFullClassName.length() <= 0) {
						// CleanupMethod field has no class name - set class
						// name from ConstructorInfo
						formField.setCurrentClassName(parentFullClassName, true);						
					} else {
						if (!parentFullClassName.equals(childFullClassName)) {							
							// CleanupMethod class name is different from
							// ConstructorInfo class name - set class name from
							// ConstructorInfo
							formField.setCurrentClassName(parentFullClassName, true);
						}
					}

				} else {
					// no ConstructorInfo class name - clear cleanupMethod field
					formField.clear();
				}
			}
		} else {
			if (updateValue)
				formField.clear();
			formField.setEnabled(false);
		}
	}

	public void updateConstructorParameterTable() {
		// The table is always cleared first and stays empty when no constructor is chosen.
		// Example: a constructor (String, int) produces rows Parameter1/string and Parameter2/int,
		// each with an empty value.
		TableFormField paramsField = (TableFormField) PaletteHelper.getFormField("Configuration", "ConstructorParameters", this);
		Constructor curConstr = ((JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "ConstructorInfo", this))
			.getCurrentConstructor();
		// first clear the table
		paramsField.clearTable();
		// then rebuild it
		if (curConstr != null) {
			Class[] paramTypes = curConstr.getParameterTypes();
			String[] tmpRow = new String[3];
			String paramDisplayName = null;
			for (int i = 0; i < paramTypes.length; i++) {
				String local_paramDisplayName = getTypeName(paramTypes[i]);
				paramDisplayName = local_paramDisplayName;
				tmpRow[0] = "Parameter" + (i + 1);
				tmpRow[1] = paramDisplayName;
				tmpRow[2] = "";
				paramsField.addRow(tmpRow, null);
			}
		}
	}

	protected String getAliasRef() {
		// Returns "" when there is no constructor node; otherwise it returns the classpath name
		// stored in that node.
		String aliasRefGuid = "";

		// Determine aliasRefGuid
		XiNode constructorNode = (XiNode) super.getObject("ConstructorInfo");
		if (constructorNode != null) {
			aliasRefGuid = JavaClassMethodUtility.getClasspathName(constructorNode);	
		}
		
		return aliasRefGuid;
	}

	@Override
	public List getHiddenReferences() {
		List hiddenReferences = super.getHiddenReferences();

		// Add all cp refs to the list, so designer handles them correctly.
		String classpathReference = getAliasRef();
		// Only a non-empty classpath name becomes a hidden reference.
		if (!classpathReference.equals("")) {
			DesignerResourceReference resourceReference = new DesignerResourceReference(classpathReference);
			hiddenReferences.add(resourceReference);
		}

		return hiddenReferences;
	}

	@Override
	public boolean referenceChanged(String oldURI, String newURI) {
		boolean handled = false;

		String classpathReference = getAliasRef();
		// If the renamed resource is this node's classpath, the node is rewritten with newURI and
		// stored back. Any other rename is left to the base class. A ContentException is printed
		// and handled stays false.
		if (oldURI.equals(classpathReference)) {
			try {
				XiNode constructorNode = (XiNode) super.getObject("ConstructorInfo");
				constructorNode = JavaClassMethodUtility.setClasspathName(constructorNode, newURI);	
				super.setObject("ConstructorInfo", constructorNode);
				handled = true;
			} catch (ContentException e) {
				// ContentException
				e.printStackTrace();
			}
		} else {
			handled = super.referenceChanged(oldURI, newURI);
		}

		return handled;
	}

	/**
	 * Compares class names. String maps to "string" and each primitive maps to its own name, so
	 * int.class gives "int". Anything else, including boxed types such as Integer and arrays,
	 * gives "UNKOWN".
	 */
	String getTypeName(Class c) {
		if (String.class.getName().equals(c.getName())) {
			return "string";
		} else if ("byte".equals(c.getName())) {
			return "byte";
		} else if ("boolean".equals(c.getName())) {
			return "boolean";
		} else if ("short".equals(c.getName())) {
			return "short";
		} else if ("char".equals(c.getName())) {
			return "char";
		} else if ("int".equals(c.getName())) {
			return "int";
		} else if ("long".equals(c.getName())) {
			return "long";
		} else if ("float".equals(c.getName())) {
			return "float";
		} else if ("double".equals(c.getName())) {
			return "double";
		}
		return "UNKOWN";
	}

	Object[] collectConstructorParameterValues(List errors) {
		// Each failure adds a DesignerError and returns null. A no-argument constructor also
		// returns null, but without an error.
		Object[] params = null;
		Constructor currConstructor = null;
		XiNode node = (XiNode) super.getObject("ConstructorInfo");
		// construct the constructor
		try {
			// A missing node leaves currConstructor null, which is reported below as a missing
			// ConstructorName.
			if (node != null)
				currConstructor = JavaClassMethodUtility.getConstructor(node);
		} catch (ClassNotFoundException ex) {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100017", 
					JavaClassMethodUtility.getClassName(node),
					ex.toString()));
			return null;
		} catch (Throwable ex) {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100016", 
				JavaClassMethodUtility.getClassName(node), ex, ex.toString()));
			return null;
		}

		if (currConstructor == null) {
			// no entry for methodName - add error
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004",
					getPropertyDisplayName("ConstructorName")));
			return null;
		} else {
			// decide what parameter values to supply
			if (currConstructor.getParameterTypes().length <= 0) {
				params = null;
			} else {
				// user defined params
				// collect parameter names, types, and values
				// obtain table node from settings			
				XiNode paramTableNode = XiChild.getChild(this.getConfiguration().copy(), FLD_CONSTRUCTOR_PARAM_TABLE_EXP_NAME);
				if (paramTableNode == null) {

					errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-101005",
							getClass().getName(), "getParameterValues", "paramTableNode == null"));
					return null;
				} else {
					try {

						// Passing this and the error list lets the table parser record its own
						// errors. Any throwable is swallowed and the result becomes null.
						params = JavaPluginUtil.getParamValuesFromTableNode(paramTableNode, this, errors);
					} catch (Throwable t) {
						params = null;
					}

				}
			}

		}
		return params;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.ae.processapi.BWSharedResource#getResourceType()
	 */
	@Override
	public String getResourceType() {

		return RESOURCE_TYPE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.ae.designerapi.forms.FormValidator#validateField(com.tibco.ae.designerapi.forms.ConfigFormField)
	 */
	public List validateField(ConfigFormField field) {
		// Returns null; the real checks run in validateForDeployment.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.ae.designerapi.forms.FormValidator#validateForm(com.tibco.ae.designerapi.forms.ConfigForm)
	 */
	@Override
	public List validateForm(ConfigForm form) {
		return new ArrayList();
	}

	@Override
	public DesignerError[] validateForDeployment() {

		// Errors from the base class come first, and the constructor checks append to the same
		// list.
		List errors = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());
		
		validateConstructor(errors);

		return DesignerErrorsHelperBW.toDesignerErrorArray(errors);
	}

	void validateConstructor(List errors) {
		// add error for name (class) not being set
		String className = null;
		XiNode titledSection = null;
		titledSection = (XiNode) super.getObject("ConstructorInfo");
		if (titledSection != null) {
			className = JavaClassMethodUtility.getClassName(titledSection);
		}

		// A missing node and a blank class name both produce the missing ConstructorClass error.
		if (className == null || className.length() <= 0) {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004",
					getPropertyDisplayName("ConstructorClass")));
		} else {
			boolean ret = false;

			try {
				ret = JavaPluginUtil.validateJavaClass(className, this, errors);
				// When the class check fails, the argument check is skipped.
				if (ret == false)
					return;
			} catch (JavaPluginException ex) {				
				// An exception from the class check becomes an internal error entry, and the
				// argument check is skipped.
				errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-101005",
						this.getClass().getName(), "validateConfigFormFields", "exp != null"));
				return;
			}

			// Only the errors this call adds matter here; its returned values are not used.
			collectConstructorParameterValues(errors);
		}
	}

	@Override
	protected void addProperties(ArrayList al) {
		super.addProperties(al);

	}

	public File[] getExtraParData() {
		// No extra files are added to the archive.
		return new File[0];
	}

	public AEResource getProcessStarter() {
		// The resource returns itself as its own process starter.
		return this;
	}

	public SubstitutionVariable[] getReferencedServiceLevelVariables() {
		// No service-level variables are referenced.
		return new SubstitutionVariable[0];
	}

}
