/*
 * Defines a designer resource that stores a metaspace connection's settings as an XML model and
 * acts as the folder that holds its space resources. Two forms, Configuration and Authentication,
 * combine fixed fields with member-definition properties taken from metadata loaded once in a
 * static block, and every field value is resolved through global variables before use. Five
 * buttons route through buttonPressed to actions that add, import or introspect spaces, test the
 * connection, or disconnect. Connecting runs in a busy-wait worker that stores the resulting
 * Metaspace in an instance field, and introspection and the connection test read that field only
 * after the worker reports no errors. Listeners registered in afterInspect and removed in
 * afterClose keep the secure-mode fields and views in step with the chosen values.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.IllegalChildResourceException;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.NamedViewGroup;
import com.tibco.ae.designerapi.xml.BasicXiNodeFolder;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.processapi.ui.DescriptionTextForm;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.plugin.as.schema.ASMetadata;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASMetadataUIUtils;
import com.tibco.plugin.as.schema.ASMetadataUtils;
import com.tibco.plugin.as.schema.ASProperty;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.as.schema.DefinitionMetadata;
import com.tibco.plugin.as.security.ASAuthenticationInfo;
import com.tibco.plugin.as.security.CredentialsFieldChangeListener;
import com.tibco.plugin.as.service.ASMetaspaceConfiguration;
import com.tibco.plugin.as.service.ASSpaceConfiguration;
import com.tibco.plugin.as.service.ConfigurationErrorHandler;
import com.tibco.plugin.helper.MigrationUtils;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.plugin.ui.BusyWaitRunner;
import com.tibco.plugin.ui.BusyWaitRunner2;
import com.tibco.plugin.ui.BusyWaitWorker;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.parse.DefaultXiParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Acts as both the form-button listener for its own config view group and the field-change
 * listener for the secure-mode fields, so one instance handles its own UI events.
 */
public class MetaspaceResource extends BasicXiNodeFolder implements
		FormButtonListener, FieldChangeListener {
	/**
	 * Shared by every instance and read by buildConfigurationForm and initModel without a null
	 * check. It stays null if the static block fails to load it.
	 */
	private static ASMetadata asMetaData = null;
	/**
	 * Each instance keeps its own credentials listener bound to itself. The same object must be
	 * passed to both addFieldChangeListener and removeFieldChangeListener so that afterClose
	 * detaches exactly what afterInspect attached.
	 */
	private FieldChangeListener credentialsFieldChangeListener = new CredentialsFieldChangeListener(
			this);
	static {
		// A failure to load metadata, or a null result, is shown in an error dialog instead of
		// being thrown. Class loading therefore still completes.
		try {
			asMetaData = ASMetadataCache.getASMetaData();
			if (asMetaData == null) {
				throw new ASPluginException("BW-AS-100024", "");
			}
		} catch (Exception exception) {
			DesignerError designerError = new DesignerError(exception);
			AEErrorDialog dlg = new AEErrorDialog(true,
					new DesignerError[] { designerError });
			dlg.show();
		}

		// Runs after the try/catch, so the message bundle is registered whether or not the
		// metadata loaded.
		DesignerErrorsHelper
				.addResourceBundle("ASPLUGIN",
						"com.tibco.plugin.share.as.MessageCode");
	}

	/**
	 * Builds authentication settings from the Authentication form. Each field value is passed
	 * through Utils.getGlobalVariable before it is stored. Only the fields for the chosen
	 * credentials type are copied. For example, "USERPWD" copies domain, user name and password,
	 * "X509V3" copies the key file location and the private-key password, and "NONE" leaves only
	 * the credentials value set.
	 */
	public ASAuthenticationInfo getASAuthenticationInfo()
			throws ASPluginException {
		ASAuthenticationInfo asAuthenticationInfo = new ASAuthenticationInfo();
		String credentials = Utils
				.getGlobalVariable(
						this,
						((String) ((ConfigFormField) PaletteHelper.getFormField(
								"Authentication", "credentials", this))
								.getValue()));
		asAuthenticationInfo.setCredentials(credentials);
		// The literals compared here must match the choice values offered in
		// buildAuthenticationForm.
		if (credentials.equals("USERPWD")) {
			asAuthenticationInfo
					.setDomain(Utils
							.getGlobalVariable(
									this,
									((String) ((ConfigFormField) PaletteHelper
											.getFormField("Authentication",
													"domain", this)).getValue())));
			asAuthenticationInfo
					.setUserName(Utils
							.getGlobalVariable(
									this,
									((String) ((ConfigFormField) PaletteHelper
											.getFormField("Authentication",
													"userName", this))
											.getValue())));
			asAuthenticationInfo
					.setPasswrod(Utils.getGlobalVariable(this,
							((String) ((ConfigFormField) PaletteHelper
									.getFormField("Authentication", "password",
											this)).getValue())));
		} else if (credentials.equals("X509V3")) {
			asAuthenticationInfo
					.setKeyFileLocation(Utils
							.getGlobalVariable(
									this,
									((String) ((ConfigFormField) PaletteHelper
											.getFormField("Authentication",
													"keyFileLocation", this))
											.getValue())));
			asAuthenticationInfo
					.setPasswrodForPrivateKey(Utils
							.getGlobalVariable(
									this,
									((String) ((ConfigFormField) PaletteHelper
											.getFormField(
													"Authentication",
													"passwordForPrivateKey",
													this)).getValue())));
		}
		return asAuthenticationInfo;
	}

	/**
	 * The no-argument constructor and the boolean one both defer to the folder base class; whether
	 * a model is created follows the base class's handling of createModel.
	 */
	public MetaspaceResource() {
	}

	public MetaspaceResource(boolean createModel) {
		super(createModel);
	}

	// Xml namespace related constants
	public static final XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
	public static final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	public static final String ROOT_TAG = "metaspace";
	public static final String CONFIG = "config";

	public static final String AS_METASPACE_RESOURCE_TYPE = "ae.shared.ASMetaspaceResource";

	/**
	 * These keys are the action names given to addLeftButton in createConfigViews. buttonPressed
	 * compares against them, so the two places must stay in sync.
	 */
	private static final String ADD_SPACE_BUTTON = "AddSpaceButton";
	private static final String INTROSPECT_BUTTON = "IntrospectButton";
	private static final String IMPORT_BUTTON = "ImportButton";
	private static final String DISCONNECTION_BUTTON = "DisConnectionButton";
	private static final String TEST_CONNECTION_BUTTON = "TestConnectionButton";
	/**
	 * Looked up once when the class loads, and used as the title of the connection-test success
	 * dialog.
	 */
	private static final String CXN_TEST_SUCCESS_MSG = ResourceManager.manager
			.getString("ae.shared.ASMetaspaceResource.TestConnectionButton.Success.text");

	public static final String AS_METASPACE_NAME = "metaspaceName";
	public static final ExpandedName AS_METASPACE_NAME_EN = ExpandedName
			.makeName(AS_METASPACE_NAME);
	public static final String AS_CREDENTIALS = "credentials";
	public static final ExpandedName AS_CREDENTIALS_EN = ExpandedName
			.makeName(AS_CREDENTIALS);
	public static final String AS_USER_NAME = "userName";
	public static final ExpandedName AS_USER_NAME_EN = ExpandedName
			.makeName(AS_USER_NAME);
	public static final String AS_PASSWORD = "password";
	public static final ExpandedName AS_PASSWORD_EN = ExpandedName
			.makeName(AS_PASSWORD);
	public static final String AS_PASSWORD_FOR_PRIVATE_KEY = "passwordForPrivateKey";
	public static final ExpandedName AS_PASSWORD_FOR_PRIVATE_KEY_EN = ExpandedName
			.makeName(AS_PASSWORD_FOR_PRIVATE_KEY);
	public static final String AS_DOMAIN = "domain";
	public static final ExpandedName AS_DOMAIN_EN = ExpandedName
			.makeName(AS_DOMAIN);
	public static final String AS_KEY_FILE_LOCATION = "keyFileLocation";
	public static final ExpandedName AS_KEY_FILE_LOCATION_EN = ExpandedName
			.makeName(AS_KEY_FILE_LOCATION);
	public static final String AS_DEFAULTS_METASPACE_NAME = "ms";
	public static final String AS_DEFAULTS_LISTEN_URL = "";

	/**
	 * Set as a side effect by ConnectingMetaspace.doWork, and null until a connection succeeds.
	 * introspect and testConnection read it right after the busy-wait action returns, and only
	 * when no errors were reported.
	 */
	private Metaspace metaspace;

	/**
	 * A busy-wait worker that opens a metaspace from the current Configuration and Authentication
	 * form values. It stores the result in the outer metaspace field. It returns its collected
	 * errors as a list, which is empty on success.
	 */
	class ConnectingMetaspace implements BusyWaitWorker {
		public List<ConfigError> doWork(BusyWaitRunner runner) {
			// A local handler that gathers errors, so that a connection failure comes back as a
			// ConfigError entry instead of an exception.
			ConfigurationErrorHandler actErrHlr = new ConfigurationErrorHandler() {
				List<ConfigError> errs = new ArrayList<ConfigError>();

				public void error(ConfigError configError) {
					errs.add(configError);
				}

				public ConfigError[] getConfigErrors() {
					return errs.toArray(new ConfigError[0]);
				}

			};

			try {
				DefinitionMetadata memberDefMetadata = ASMetadataCache
						.getASMetaData().getDefinitionMetadataWithName(
								Definition.MEMBER_DEF);
				List<ASProperty> properties = memberDefMetadata.getProperties();
				Map<String, String> memberDefValues = new HashMap<String, String>();
				// Member-definition property names double as Configuration field keys, so each
				// field buildFormFieldByProperties created is read back by the same name.
				for (ASProperty property : properties) {
					memberDefValues
							.put(property.getName(),
									Utils
											.getGlobalVariable(
													MetaspaceResource.this,
													((String) ((ConfigFormField) PaletteHelper
															.getFormField(
																	"Configuration",
																	property.getName(),
																	MetaspaceResource.this))
															.getValue())));
				}

				String metaspaceName = Utils
						.getGlobalVariable(
								MetaspaceResource.this,
								((String) ((ConfigFormField) PaletteHelper
										.getFormField("Configuration",
												"metaspaceName",
												MetaspaceResource.this))
										.getValue()));
				String secureMetaspace = Utils
						.getGlobalVariable(
								MetaspaceResource.this,
								((String) ((ConfigFormField) PaletteHelper
										.getFormField("Configuration",
												"securemetaspace",
												MetaspaceResource.this))
										.getValue()));

				String domainRole = "";
				// The domain role is read only for a secure metaspace and stays "" otherwise.
				// Boolean.valueOf accepts "true" in any letter case, so "TRUE" counts as secure
				// and anything else, such as "yes", does not.
				if (!Utils.isEmpty(secureMetaspace)
						&& Boolean.valueOf(secureMetaspace).booleanValue()) {
					domainRole = Utils
							.getGlobalVariable(
									MetaspaceResource.this,
									((String) ((ConfigFormField) PaletteHelper
											.getFormField("Configuration",
													"domainRole",
													MetaspaceResource.this))
											.getValue()));
				}
				// Declared inside the try, so a failure to read the Authentication form is
				// reported through the same connection error as any other failure.
				final ASAuthenticationInfo asAuthentication = getASAuthenticationInfo();
				metaspace = ASMetaspaceConfiguration.getMetaspace(
						ASMetadataCache.getASMetaData(), metaspaceName,
						memberDefValues, asAuthentication, domainRole, Boolean
								.valueOf(secureMetaspace).booleanValue());
			} catch (Throwable ex) {
				actErrHlr
						.error(ConfigErrorsHelper
								.createConfigError(
										ASPluginError.AS_CONNECTION_CREATE_ERROR
												.getMessageCode(), ex
												.toString()));
				ex.printStackTrace();
			}
			return Arrays.asList(actErrHlr.getConfigErrors());
		}
	}

	/**
	 * Lays out the Configuration form: name, description, and a required metaspace name, followed
	 * by one field for each member-definition property from the shared metadata. A failure while
	 * generating the property fields is printed, and the form keeps the fields added up to that
	 * point.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		TextFormField nameField = new TextFormField("name");
		form.addField(nameField);
		DescriptionTextForm descField = new DescriptionTextForm("description",
				getPropertyDisplayName("description"));
		form.addField(descField);

		TextFormField metaspaceField = new TextFormField("metaspaceName",
				getPropertyDisplayName("metaspaceName"));
		metaspaceField.setRequired(true);
		form.addField(metaspaceField);

		DefinitionMetadata definitionMetadata = asMetaData
				.getDefinitionMetadataWithName(Definition.MEMBER_DEF);
		try {
			ASMetadataUIUtils.buildFormFieldByProperties(
					definitionMetadata.getProperties(), form);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void buildAuthenticationForm(ConfigForm form, DesignerDocument doc) {
		// The same array supplies both the stored values and the labels of the choice field. Its
		// row count equals the number of choices, so all three show without scrolling.
		final String CREDENTIALS[] = { "USERPWD", "X509V3", "NONE" };

		ConfigFormField credentialsFormField = new ChoiceFormField(
				AS_CREDENTIALS, getPropertyDisplayName(AS_CREDENTIALS),
				CREDENTIALS, CREDENTIALS);
		((ChoiceFormField) credentialsFormField)
				.setMaximumRowCount(CREDENTIALS.length);
		form.addField(credentialsFormField);

		ConfigFormField domainField = new TextFormField("domain",
				getPropertyDisplayName(AS_DOMAIN));
		form.addField(domainField);
		ConfigFormField userNameField = new TextFormField("userName",
				getPropertyDisplayName(AS_USER_NAME));
		form.addField(userNameField);
		PasswordFormField passwordField = new PasswordFormField("password",
				getPropertyDisplayName(AS_PASSWORD));
		passwordField.setGVarModeToggleButtonVisible(true);
		form.addField(passwordField);
		// The key-file and private-key password fields start hidden. afterInspect fires the
		// credentials listener once after registering it, so their visibility can follow the
		// stored credentials choice.
		ConfigFormField keyFileLocationFormField = new FileFormField(
				AS_KEY_FILE_LOCATION, getPropertyDisplayName("keyFileLocation"),
				null);
		form.addField(keyFileLocationFormField);
		keyFileLocationFormField.setVisible(false);
		PasswordFormField passwordForPrivateKeyField = new PasswordFormField(
				"passwordForPrivateKey",
				getPropertyDisplayName(AS_PASSWORD_FOR_PRIVATE_KEY));
		passwordForPrivateKeyField.setGVarModeToggleButtonVisible(true);
		form.addField(passwordForPrivateKeyField);
		passwordForPrivateKeyField.setVisible(false);
	}

	/**
	 * Lets the base class handle the press first, then dispatches on the action key. A key that
	 * matches none of the five constants does nothing further here.
	 */
	public void buttonPressed(ConfigForm form, String property) {
		super.buttonPressed(form, property);
		if (ADD_SPACE_BUTTON.equals(property)) {
			addSpace();
		} else if (INTROSPECT_BUTTON.equals(property)) {
			introspect();
		} else if (IMPORT_BUTTON.equals(property)) {
			importSpace();
		} else if (TEST_CONNECTION_BUTTON.equals(property)) {
			testConnection();
		} else if (DISCONNECTION_BUTTON.equals(property)) {
			disConnection();
		}
	}

	/**
	 * Builds the Configuration and Authentication forms and attaches a validator to the
	 * Configuration form. It puts both forms in a group with OK and Reset buttons plus the five
	 * action buttons, and registers this resource as the button listener. The Authentication form
	 * sits at index 1 of the returned array.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		ConfigForm configForm = (ConfigForm) PaletteHelper.buildForm(doc, this,
				"Configuration");
		configForm
				.setConfigFormValidator(new MetaspaceConfigurationFormValidator());
		ConfigForm authenticationForm = (ConfigForm) PaletteHelper.buildForm(
				doc, this, "Authentication");

		GroupableView[] forms = new GroupableView[] { configForm,
				authenticationForm };

		ConfigFormGroup formGroup = new ConfigFormGroup();

		formGroup.setShowOKButton(true);
		formGroup.setShowResetButton(true);

		for (GroupableView form : forms) {
			formGroup.addForm(form);
		}
		formGroup.addLeftButton(getPropertyDisplayName(DISCONNECTION_BUTTON),
				DISCONNECTION_BUTTON);
		formGroup.addLeftButton(getPropertyDisplayName(ADD_SPACE_BUTTON),
				ADD_SPACE_BUTTON);
		formGroup.addLeftButton(getPropertyDisplayName(IMPORT_BUTTON),
				IMPORT_BUTTON);
		formGroup.addLeftButton(getPropertyDisplayName(INTROSPECT_BUTTON),
				INTROSPECT_BUTTON);
		formGroup.addLeftButton(
				getPropertyDisplayName(TEST_CONNECTION_BUTTON),
				TEST_CONNECTION_BUTTON);
		formGroup.addFormButtonListener(this);
		return (NamedView[]) (Object) forms;
	}

	/**
	 * Creates a new child space resource and checks it for a name conflict before adding it and
	 * opening it for inspection. A name conflict or an illegal-child error is collected and shown
	 * in one error dialog, and in that case the resource is not added.
	 */
	private void addSpace() {
		ArrayList<DesignerError> errors = new ArrayList<DesignerError>();
		try {
			SpaceResource newResource = (SpaceResource) AEResourceUtils
					.createResourceOfType("ae.shared.ASSpaceDefResource",
							this);
			XiSerializer.serialize((XiNode) newResource.getModel());
			AEResourceUtils
					.checkForNameConflicts(this, newResource, true);
			addResource(newResource);

			getDesignerDocument().inspectResource(newResource);
		} catch (NameConflictException exception) {
			errors
					.add(new DesignerError((Throwable) exception));
		} catch (IllegalChildResourceException illegalChildResourceException) {
			errors
					.add(new DesignerError(
							illegalChildResourceException));
		}
		if (errors.size() > 0) {
			AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
					.getFrame(), "error", true, errors
					.toArray(new DesignerError[0]));

			dialog.show();
		}
	}

	public String getNamespaceURL() {
		return NAMESPACE;
	}

	public String getResourceType() {
		return AS_METASPACE_RESOURCE_TYPE;
	}

	public boolean hasChildrenForTree() {
		return true;
	}

	/**
	 * Imports one or more space definitions from XML files the user picks. All files are opened
	 * first; if any cannot be opened, the errors are shown and nothing is imported. Each file is
	 * then parsed, migrated and added on its own, so a bad file is reported without stopping the
	 * others.
	 */
	private void importSpace() {
		final JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		int state = fc.showOpenDialog(getDesignerDocument().getFrame());
		// Handle open button action.
		if (state == JFileChooser.APPROVE_OPTION) {
			File[] files = fc.getSelectedFiles();
			InputSource[] fileSource = new InputSource[files.length];
			ArrayList<DesignerError> errors = new ArrayList<DesignerError>();
			for (int index = 0; index < files.length; index++) {
				try {
					System.out.println(files[index].getPath());
					fileSource[index] = new InputSource(new FileInputStream(
							files[index]));
				} catch (FileNotFoundException fileNotFoundException) {
					errors
							.add(new DesignerError(
									(Throwable) fileNotFoundException));
				}
			}
			if (errors.size() > 0) {
				AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
						.getFrame(), "error", true, errors
						.toArray(new DesignerError[0]));

				dialog.show();
				return;
			}
			// Clears the list so the second pass reports only parse and add errors.
			errors.clear();

			DefaultXiParser parser = new DefaultXiParser();
			for (InputSource inputSource : fileSource) {
				SpaceResource spaceResource = new SpaceResource(false);
				try {
					// The first child of the parsed document is taken as the space element. That
					// raw node, not the migrated model, is also passed to addSpaceConnections.
					XiNode spaceNode = parser.parse(inputSource)
							.getFirstChild();
					spaceResource.setModel(MigrationUtils.migrationSpaceNode(
							XI_FACTORY, spaceNode));

					Utils.addSpaceConnections(spaceResource, spaceNode);

					addResource(spaceResource);
					getDesignerDocument().inspectResource(spaceResource);
				} catch (SAXException saxException) {
					errors
							.add(new DesignerError(
									(Throwable) saxException));
				} catch (IOException iOException) {
					errors.add(new DesignerError((Throwable) iOException));
				} catch (NameConflictException nameConflictException) {
					errors
							.add(new DesignerError(
									"Duplicate Space exists", "Space ["
											+ spaceResource.getName()
											+ "] already exists in Metaspace ["
											+ getName() + "]"));
				} catch (IllegalChildResourceException illegalChildResourceException) {
					errors
							.add(new DesignerError(
									illegalChildResourceException));
				} catch (Exception exception) {
					errors.add(new DesignerError(exception));
				}
			}
			if (errors.size() > 0) {
				AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
						.getFrame(), "error", true, errors
						.toArray(new DesignerError[0]));

				dialog.show();
				return;
			}
		}
	}

	/**
	 * Creates an empty root element named by ROOT_TAG with no namespace, and sets it as the model
	 * before any property is written. It then seeds each member-definition property with its
	 * metadata default, and finally sets the metaspace name, credentials, domain role and secure
	 * flag defaults. Because those four are written last, they win over any same-named metadata
	 * default.
	 */
	protected void initModel() throws Exception {
		super.initModel();
		XiNode root = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE,
				ROOT_TAG));
		setModel(root);

		DefinitionMetadata definitionMetadata = asMetaData
				.getDefinitionMetadataWithName(Definition.MEMBER_DEF);
		List<ASProperty> properties = definitionMetadata.getProperties();
		for (ASProperty property : properties) {
			setProperty(property.getName(), property.getDefaultValue());

		}

		setValue("metaspaceName", AS_DEFAULTS_METASPACE_NAME);
		setValue("credentials", "USERPWD");
		setValue("domainRole", "CONTROLLER");
		setValue("securemetaspace", "false");

	}

	/**
	 * Connects with ConnectingMetaspace, lists the user spaces, and lets the user pick one. If the
	 * pick is not already a child, it copies that space's definition into a new
	 * IntrospectSpaceResource. Cancelling the dialog leaves the selection null, and then nothing
	 * is added and no error is raised.
	 */
	private void introspect() {
		ArrayList<DesignerError> errors = new ArrayList<DesignerError>();
		Space space = null;
		try {
			DesignerError[] errArr = BusyWaitRunner2.processAction(
					new ConnectingMetaspace(), null,
					"Connecting metaspace...");
			errors.addAll(Arrays.asList(errArr));

			if (errors.size() <= 0) {
				Collection uspacesCollection = metaspace
						.getUserSpaceNames();
				if (uspacesCollection != null && uspacesCollection.size() > 0) {
					String[] spaceNames = (String[]) uspacesCollection
							.toArray(new String[0]);
					SpaceListDialog dlg = new SpaceListDialog(
							getDesignerDocument().getFrame(),
							"Introspect space", spaceNames,
							ListSelectionModel.SINGLE_SELECTION);
					dlg.setVisible(true);
					String selectedSpaceName = (String) dlg.getSelectedValue();
					if (selectedSpaceName != null) {
						space = metaspace.getSpace(selectedSpaceName);
						// now introspect the space and create the resource
						SpaceDef spaceDef = space.getSpaceDef();
						String spaceName = spaceDef.getName();
						// An existing child with the same space name is reported as an error
						// instead of being overwritten.
						if (!Utils.spaceExists(this, spaceName)) {
							IntrospectSpaceResource spaceResource = new IntrospectSpaceResource();

							spaceResource.setName(spaceName);

							Map<String, String> spaceDefValues = ASMetadataUtils
									.getSpaceDefValues(ASMetadataCache
											.getASMetaData(), spaceDef);
							Iterator<String> iter = spaceDefValues.keySet()
									.iterator();
							// Copies each space-definition value into the new resource under the
							// key the metadata utilities produced.
							while (iter.hasNext()) {
								String key = iter.next();
								String value = spaceDefValues.get(key);
								spaceResource.setValue(key, value);
							}
							List<Map<String, String>> fieldDefValuesList = ASMetadataUtils
									.getFieldDefListValues(ASMetadataCache
											.getASMetaData(), spaceDef
											.getFieldDefs());

							// Field, index and key definitions are each stored as an XML node
							// object under the name of their Definition constant.
							spaceResource.setObject(Definition.FIELD_DEF
									.getName(), ASMetadataUIUtils
									.convertToFieldsNode(fieldDefValuesList));

							List<Map<String, String>> indexDefValuesList = ASMetadataUtils
									.getIndexDefListValues(ASMetadataCache
											.getASMetaData(), spaceDef
											.getIndexDefList());
							spaceResource.setObject(Definition.INDEX_DEF
									.getName(), ASMetadataUIUtils
									.convertToIndexsNode(indexDefValuesList));

							Map<String, String> keyDefValues = ASMetadataUtils
									.getKeyDefValues(ASMetadataCache
											.getASMetaData(), spaceDef
											.getKeyDef());

							spaceResource.setObject(
									Definition.KEY_DEF.getName(),
									ASMetadataUIUtils
											.convertToKeyNode(keyDefValues));

							// add Affinity
							StringBuffer sb = new StringBuffer();
							Collection<String> affinityDefValues = spaceDef
									.getDistributionFields();
							String strAffinityDefValue = "";
							// Joins the distribution fields with ":" and then drops the leading
							// separator. For example, fields a and b give ":a:b", which becomes
							// "a:b". No fields leave the value as "".
							if (null != affinityDefValues
									&& 0 != affinityDefValues.size()) {
								Iterator<String> affinityValue = affinityDefValues
										.iterator();
								while (affinityValue.hasNext()) {
									String affinityFieldValue = affinityValue
											.next();
									sb.append(":");
									sb.append(affinityFieldValue);
								}
								strAffinityDefValue = sb.toString().substring(1);
							}
							Map<String, String> affinityDefValueMap = new HashMap<String, String>();
							// The map key is used exactly as convertToAffinityNode expects it,
							// spelling included.
							affinityDefValueMap.put("FiledNames",
									strAffinityDefValue);
							spaceResource
									.setObject(
											Definition.AFFINITY_DEF.getName(),
											ASMetadataUIUtils
													.convertToAffinityNode(affinityDefValueMap));

							// The name-conflict check runs again after the spaceExists test, just
							// before the resource is added.
							AEResourceUtils.checkForNameConflicts(this,
									spaceResource, true);
							addResource(spaceResource);
							getDesignerDocument()
									.inspectResource(spaceResource);
						} else {
							errors.add(new DesignerError("Space ["
									+ selectedSpaceName + "] already exists",
									"If you want to modify space settings, remove and re-create it please."));
						}
					}
				} else {
					errors
							.add(new DesignerError("No space found",
									"The metaspace [" + metaspace.getName()
											+ "] has no space defined."));
				}
			}
		} catch (Exception exception) {
			errors.add(new DesignerError(exception));
		} catch (Throwable throwable) {
			throw throwable;
		}

		if (errors.size() > 0) {
			AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
					.getFrame(), "error", true, errors
					.toArray(new DesignerError[0]));

			dialog.show();
		}
	}

	public boolean mapsToVFile() {
		return true;
	}

	public boolean supportsCopyAndPaste() {
		return true;
	}

	/**
	 * Connects with ConnectingMetaspace and, on success, shows a message listing the metaspace
	 * name, its member-definition values, its members and any remote members. Errors from
	 * connecting or from building the message appear in an error dialog with a null title.
	 */
	private void testConnection() {
		ArrayList<DesignerError> errors = new ArrayList<DesignerError>();
		String title = null;
		DesignerError[] errArr = BusyWaitRunner2.processAction(
				new ConnectingMetaspace(), null, "Connecting metaspace...");
		errors.addAll(Arrays.asList(errArr));
		if (errors.size() <= 0)
			try {
				Collection<Member> members = metaspace.getMetaspaceMembers();
				Collection<Member> remoteMembers = metaspace
						.getMetaspaceRemoteMembers();

				// The message begins like Connected to metaspace name=[ms], and each
				// member-definition entry is appended as ,key=[value].
				String message = "Connected to metaspace name=["
						+ metaspace.getName() + "]";
				Map<String, String> memberDefValues = ASMetadataUtils
						.getMemberDefValues(ASMetadataCache.getASMetaData(),
								metaspace.getMemberDef());
				Iterator<String> iter = memberDefValues.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = memberDefValues.get(key);
					message += "," + key + "=[" + value + "]";
				}
				message += "\n" + "\n" + "Members:\n";
				Member selfMember = metaspace.getSelfMember();
				// Each member line shows the name and management role. The member whose name
				// equals the self member's name gets a "(self member)" marker.
				for (Member member : members) {
					message = message + "    " + member.getName() + "    "
							+ member.getManagementRole().name();
					if (selfMember.getName().equals(member.getName())) {
						message = message + "    (self member)";
					}
					message = message + "\n";
				}
				if ((null != remoteMembers) && (0 < remoteMembers.size())) {
					message = message + "\n" + "\n" + "Remote Members:\n";
					// Remote members are compared against the same self member returned by
					// getSelfMember, not against a separate remote identity.
					Member remoteSelf = metaspace.getSelfMember();

					for (Member member2 : remoteMembers) {
						message = message + "    " + member2.getName()
								+ "    " + member2.getManagementRole().name();
						if (remoteSelf.getName().equals(member2.getName())) {
							message = message + "    (self member)";
						}
						message = message + "\n";
					}

				}
				// The message type 1 is JOptionPane.INFORMATION_MESSAGE.
				JOptionPane.showMessageDialog(
						getDesignerDocument().getFrame(), message,
						CXN_TEST_SUCCESS_MSG, 1);

			} catch (Exception exception) {
				errors.add(new DesignerError(exception));
				exception.printStackTrace();
			} catch (Throwable throwable) {
				throw throwable;
			}
		if (errors.size() > 0) {
			AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
					.getFrame(), title, true, errors
					.toArray(new DesignerError[0]));

			dialog.show();
		}
	}

	/**
	 * Any change to a field this resource listens on (securemetaspace or domainRole) reapplies the
	 * full visibility logic in update.
	 */
	public void fieldChanged(FieldChangeEvent event) {
		update();
	}

	/**
	 * Shows or hides the security fields and the view at index 1 of the config view group, which
	 * is the slot createConfigViews gives the Authentication form. An empty secure value counts as
	 * not secure. For a secure metaspace, CONTROLLER shows the policy file and hides the token
	 * file and that view, while any other role reverses all three. For a non-secure metaspace, the
	 * view and both file fields are hidden.
	 */
	private void update() {
		try {
			ConfigFormField secureField = PaletteHelper.getFormField(
					"Configuration", "securemetaspace", this);
			String secureValue = Utils.getGlobalVariable(this,
					secureField.getValue().toString());
			boolean secure = false;
			if (!Utils.isEmpty(secureValue)) {
				secure = Boolean.valueOf(secureValue).booleanValue();
			}

			ConfigFormField domainRoleField = PaletteHelper.getFormField(
					"Configuration", "domainRole", this);
			domainRoleField.setVisible(secure);

			DesignerDocument doc = getDesignerDocument();
			NamedViewGroup viewGroup = doc.getWindowManager()
					.getConfigViewGroup();
			ConfigFormField tokenField = PaletteHelper.getFormField(
					"Configuration", "SecurityTokenFile", this);
			ConfigFormField policyField = PaletteHelper.getFormField(
					"Configuration", "SecurityPolicyFile", this);
			ConfigFormField identityPasswordField = PaletteHelper
					.getFormField("Configuration", "IdentityPassword", this);

			if (secure) {
				String domainRole = Utils
						.getGlobalVariable(
								this,
								((String) ((ConfigFormField) PaletteHelper
										.getFormField("Configuration",
												"domainRole", this)).getValue()));
				if (domainRole.equals("CONTROLLER")) {
					viewGroup.hideViewAt(1, true);

					policyField.setVisible(true);
					policyField.setEnabled(true);

					tokenField.setVisible(false);
					tokenField.setEnabled(false);
				} else {
					viewGroup.hideViewAt(1, false);
					policyField.setVisible(false);
					policyField.setEnabled(false);
					tokenField.setVisible(true);
					tokenField.setEnabled(true);
				}
				// The identity password field may be absent, so it is checked for null before its
				// visibility changes.
				if (identityPasswordField != null) {
					identityPasswordField.setVisible(true);
				}
			} else {
				viewGroup.hideViewAt(1, true);
				tokenField.setVisible(false);
				policyField.setVisible(false);
				// In the non-secure branch the policy field is left enabled even though it is
				// hidden; only its visibility changes here.
				policyField.setEnabled(true);
				if (identityPasswordField != null) {
					identityPasswordField.setVisible(false);
				}
			}
		} catch (ASPluginException asPluginException) {
			asPluginException.printStackTrace();
		}
	}

	public void setValue(String key, String value) throws ContentException {

		if (key.startsWith("#")) {
			return;
		}
		if (key.startsWith("@")) {
			key = key.substring(1);
		}

		if ("name".equals(key)) {
			try {
				setName(value);
			} catch (Exception exception) {
				throw new ContentException(exception);
			}
		} else {
			setProperty(key, value);
		}
	}

	/**
	 * Mirrors setValue for reads. "name" returns the resource name, and every other key returns
	 * the stored property, or null if none is set. No "@" prefix is stripped on this side.
	 */
	public String getValue(String key) {
		String retVal = null;
		if ("name".equals(key)) {
			retVal = getName();
		} else {
			retVal = getProperty(key);
		}
		return retVal;
	}

	/**
	 * After the base inspection, update first syncs visibility with the stored values. The
	 * listeners are attached next, and the credentials listener is fired once with a null event so
	 * the Authentication fields match the saved choice before the user edits anything.
	 */
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		update();
		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		configForm.addFieldChangeListener("securemetaspace", this);
		configForm.addFieldChangeListener("domainRole", this);

		ConfigForm form = PaletteHelper.getForm("Authentication", this);

		form.addFieldChangeListener("credentials",
				this.credentialsFieldChangeListener);
		this.credentialsFieldChangeListener.fieldChanged(null);
	}

	/**
	 * Removes exactly the listeners afterInspect added, in matching field and listener pairs,
	 * before handing off to the base class.
	 */
	public void afterClose(DesignerDocument doc) {
		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		configForm.removeFieldChangeListener("securemetaspace", this);
		configForm.removeFieldChangeListener("domainRole", this);

		ConfigForm form = PaletteHelper.getForm("Authentication", this);
		form.removeFieldChangeListener("credentials",
				this.credentialsFieldChangeListener);
		super.afterClose(doc);
	}

	/**
	 * Closes the metaspace this resource's current settings point to, closing its pooled user
	 * spaces first. The pool key is rebuilt from the current form values in the same way
	 * ConnectingMetaspace reads them. The lookup therefore finds the pooled metaspace only if
	 * those values give the same key as when it was stored; otherwise it reports "No Metaspace
	 * Connected".
	 */
	private void disConnection() {
		ArrayList<DesignerError> errors = new ArrayList<DesignerError>();
		DesignerError[] errArr = BusyWaitRunner2.processAction(
				new DisConnectionMetaspace(), null,
				"Disconnecting metaspace...");
		errors.addAll(Arrays.asList(errArr));

		try {
			// get Metaspace name
			String metaspaceName = Utils.getGlobalVariable(this,
					((String) ((ConfigFormField) PaletteHelper.getFormField(
							"Configuration", "metaspaceName", this)).getValue()));
			String secureMetaspace = Utils
					.getGlobalVariable(
							this,
							((String) ((ConfigFormField) PaletteHelper
									.getFormField("Configuration",
											"securemetaspace", this))
									.getValue()));

			String domainRole = "";
			if (!Utils.isEmpty(secureMetaspace)
					&& Boolean.valueOf(secureMetaspace).booleanValue()) {
				domainRole = Utils
						.getGlobalVariable(
								this,
								((String) ((ConfigFormField) PaletteHelper
										.getFormField("Configuration",
												"domainRole", this)).getValue()));
			}

			DefinitionMetadata memberDefMetadata = ASMetadataCache
					.getASMetaData().getDefinitionMetadataWithName(
							Definition.MEMBER_DEF);

			List<ASProperty> properties = memberDefMetadata.getProperties();
			Map<String, String> memberDefValues = new HashMap<String, String>();
			for (ASProperty property : properties) {
				String propertyValue = Utils
						.getGlobalVariable(
								this,
								((String) ((ConfigFormField) PaletteHelper
										.getFormField("Configuration",
												property.getName(), this))
										.getValue()));

				memberDefValues.put(property.getName(), propertyValue);
			}

			// Look up the connected metaspace in the metaspace pool
			String metaspaceCacheKey = ASMetaspaceConfiguration
					.getMetaspaceCacheKey(metaspaceName, memberDefValues,
							domainRole);
			Metaspace ms = ASMetaspaceConfiguration.metaSpacePool
					.get(metaspaceCacheKey);

			if (ms != null) {
				// Each space key is the metaspace's own cache key, built from its live name and
				// member definition, followed by the space name. Every matching pooled space is
				// removed from the pool and closed.
				Collection<String> spaceNames = ms.getUserSpaceNames();
				if (null != spaceNames && spaceNames.size() > 0) {
					Iterator<String> iterator = spaceNames.iterator();
					while (iterator.hasNext()) {
						String spaceKey = ASMetaspaceConfiguration
								.getMetaspaceCacheKey(
										ms.getName(),
										ASMetadataUtils.getMemberDefValues(
												ASMetadataCache
														.getASMetaData(), ms
														.getMemberDef()),
										domainRole)
								+ iterator.next();
						Space space = ASSpaceConfiguration.spacePool
								.get(spaceKey);
						// Close connected space before closing the metaspace
						if (space != null) {
							ASSpaceConfiguration.spacePool.remove(spaceKey);
							space.close();
						}
					}
				}

				// The pool entry is removed before close, so a later lookup with the same key does
				// not return the closed metaspace.
				ASMetaspaceConfiguration.metaSpacePool.remove(metaspaceCacheKey);
				ms.close();
				JOptionPane
						.showMessageDialog(getDesignerDocument().getFrame(),
								"Metaspace [" + ms.getName()
										+ "] has been disconnected!",
								"Disconnect Successfully",
								JOptionPane.INFORMATION_MESSAGE);
			} else {
				errors.add(new DesignerError("No Metaspace Connected",
						"The Metaspace has not been connected"));
			}
		} catch (ASException exception) {
			errors.add(new DesignerError(exception));
			exception.printStackTrace();
		} catch (Exception exception) {
			errors.add(new DesignerError(exception));
			exception.printStackTrace();
		}
		// Worker errors and errors from the teardown itself are shown together in one dialog.
		if (errors.size() > 0) {
			AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
					.getFrame(), "error", true, errors
					.toArray(new DesignerError[0]));

			dialog.show();
		}
	}

	/**
	 * Runs inside the busy-wait dialog that disConnection opens before it looks up and closes the
	 * pooled metaspace itself. Its result is the list of errors gathered by its local handler.
	 */
	class DisConnectionMetaspace implements BusyWaitWorker {
		public Object doWork(BusyWaitRunner runner) {
			ConfigurationErrorHandler actErrHlr = new ConfigurationErrorHandler() {
				List<ConfigError> errs = new ArrayList<ConfigError>();

				public void error(ConfigError configError) {
					errs.add(configError);
				}

				public ConfigError[] getConfigErrors() {
					return errs.toArray(new ConfigError[0]);
				}

			};

			return Arrays.asList(actErrHlr.getConfigErrors());
		}
	}
}
