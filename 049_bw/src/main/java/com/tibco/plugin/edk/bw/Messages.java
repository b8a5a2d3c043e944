/*
 * Maps each public static String field to the message with the same key in the messages properties
 * bundle, so other classes can read localized wizard, dialog and validation text as plain static
 * fields. When the class is first used, its static initializer hands the bundle name and this
 * class to NLS.initializeMessages, which reads the properties files and writes each value into the
 * matching field by reflection. Callers never create an instance and never call a method here;
 * they read fields such as Messages.CBWizard_WINDOW_TITLE. Every value is set once, during class
 * initialization, before any field can be read.
 */
package com.tibco.plugin.edk.bw;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for the plugin.
 */
public class Messages extends NLS {
	/**
	 * Base name that NLS turns into a resource path, com/tibco/plugin/edk/bw/messages.properties,
	 * found through this class's class loader; locale variants such as messages_de.properties are
	 * checked too, and the most specific match for the default locale wins. The NON-NLS marker
	 * tells Eclipse's string externalization check to skip this literal.
	 */
	private static final String BUNDLE_NAME = "com.tibco.plugin.edk.bw.messages"; //$NON-NLS-1$

	/**
	 * Lookup is by exact field name, so this field takes the line CBWizard_WINDOW_TITLE=... from
	 * the properties file; renaming a field without renaming its key leaves the field holding the
	 * NLS "missing message" text instead of a translation.
	 */
	public static String CBWizard_WINDOW_TITLE;

	/**
	 * Keys in this group keep the CBIsFristTimePage spelling as it stands; the properties file
	 * must use the same spelling, or lookup fails for every key here.
	 */
	public static String CBIsFristTimePage_TITLE;
	public static String CBIsFristTimePage_DESCRIPTION;
	public static String CBIsFristTimePage_PAGEINFO;
	public static String CBIsFristTimePage_FIRSTINFO;
	public static String CBIsFristTimePage_EDITINFO;
	public static String CBIsFristTimePage_ISFIRSTTIME_CHECKBOX_LABEL;
	public static String CBIsFristTimePage_ISFIRSTTIME_YES_LABEL;
	public static String CBIsFristTimePage_ISFIRSTTIME_NO_LABEL;
	public static String CBIsFristTimePage_CREATE_PALETTE_LABEL;
	public static String CBIsFristTimePage_EDIT_PALETTE_LABEL;
	public static String CBIsFristTimePage_SITE_LABEL;
	public static String CBIsFristTimePage_SITEINFO;
	public static String CBIsFristTimePage_ExpandableLabel;
	public static String CBIsFristTimePage_RuntimeTarget;
	public static String CBIsFristTimePage_DesignTarget;
	public static String CBIsFristTimePage_SwitchLabel;

	/**
	 * Field order and blank lines only group keys for the reader; NLS matches by name, so moving a
	 * field within the class changes nothing at runtime.
	 */
	public static String CBIsFristTimePage_targetSyncOpenState;
	public static String CBIsFristTimePage_targetSwitchJob;

	public static String CBPluginInfoPage_TITLE;
	public static String CBPluginInfoPage_DESCRIPTION;
	public static String CBPluginInfoPage_DES_FULL_NAME_LABEL;
	public static String CBPluginInfoPage_DES_ALIAS_LABEL;
	public static String CBPluginInfoPage_DES_BASE_PACKAGE_LABEL;
	public static String CBPluginInfoPage_DES_VERSION_LABEL;
	public static String CBPluginInfoPage_DES_ICON_LABEL;
	public static String CBPluginInfoPage_DES_BROWSE_BUTTON_TITLE;
	public static String CBResourceConfigPage_VALIDATE_NAME_JAVA_KEYWORD;
	public static String CBPluginInfoPage_VALIDATE_PLUNGIN_NAME_ERROR;
	public static String CBPluginInfoPage_VALIDATE_PATH_ERROR;
	public static String CBPluginInfoPage_VALIDATE_ALIAS_ERROR;
	public static String CBPluginInfoPage_VALIDATE_LOCATION_ERROR;
	public static String CBPluginInfoPage_PROJECT_FULLNAME;
	public static String CBPluginInfoPage_PROJECT_ALIAS;
	public static String CBPluginInfoPage_PROJECT_PLUGIN_BASE_PACKAGE_NAME;
	public static String CBPluginInfoPage_PROJECT_PLUGIN_VERSION;

	/**
	 * Error texts for base package, version and display name checks; each is a separate key, so
	 * adding a new message means adding both a field here and a line in the properties file.
	 */
	public static String CBPluginInfoPage_VALIDATE_BASE_PACKAGE_ERROR;
	public static String CBPluginInfoPage_VALIDATE_NO_VERSION_ERROR;
	public static String CBPluginInfoPage_VALIDATE_VERSION_FORMAT_ERROR;
	public static String CBPluginInfoPage_VALIDATE_PROJECT_PLUGIN_BASE_PACKAGE_NAME_ERROR;
	public static String CBPluginConfigPage_SELECTION_SCHEMA_ERROR;
	public static String CBPluginInfoPage_VALIDATE_BASE_PACKAGE_NOT_UPDATE_ERROR;

	/**
	 * Labels and tool tips come in pairs, one key for each list label and one for its tool tip, so
	 * each can be translated on its own.
	 */
	public static String CBPluginConfigPage_TITLE;
	public static String CBPluginConfigPage_DESCRIPTION;
	public static String CBPluginConfigPage_SYNC_ACTIVITIES_LIST_LABEL;
	public static String CBPluginConfigPage_SYNC_ACTIVITIES_LIST_LABEL_TOOL_TIP;
	public static String CBPluginConfigPage_ASYNC_ACTIVITIES_LIST_LABEL;
	public static String CBPluginConfigPage_ASYNC_ACTIVITIES_LIST_LABEL_TOOL_TIP;
	public static String CBPluginConfigPage_EVENT_SOURCE_LIST_LABEL;
	public static String CBPluginConfigPage_EVENT_SOURCE_LIST_LABEL_TOOL_TIP;
	public static String CBPluginConfigPage_SHARED_RESOURCE_LIST_LABEL;
	public static String CBPluginConfigPage_SHARED_RESOURCE_LIST_LABEL_TOOL_TIP;
	public static String CBPluginConfigPage_VALIDATE_ACTIVITIES_LIST_NULL_ERROR;

	/**
	 * Every error or warning reported by name, section name, value or icon checks needs its own
	 * key here; a key present in the properties file with no field is only reported as unused and
	 * its value is dropped.
	 */
	public static String CBPluginConfigPage_VALIDATE_NAME_ERROR;
	public static String CBPluginConfigPage_DUPLICATE_NAME_WARNING;
	public static String CBPluginConfigPage_VALIDATE_SECTION_NAME_ERROR;
	public static String CBPluginConfigPage_VALIDATE_NAME_SPACE_ERROR;
	public static String CBPluginConfigPage_VALIDATE_NAME_CHARACTER_ERROR;
	public static String CBPluginConfigPage_VALIDATE_SECTION_NAME_CHARACTER_ERROR;
	public static String CBPluginConfigPage_VALIDATE_NAME_START_ERROR;
	public static String CBPluginConfigPage_VALIDATE_SECTION_NAME_START_ERROR;
	public static String CBPluginConfigPage_VALIDATE_VALUES_ERROR;
	public static String CBPluginConfigPage_VALIDATE_CHARACTER_ERROR;
	public static String CBPluginConfigPage_VALIDATE_VALUES_CHARACTER_ERROR;
	public static String CBPluginConfigPage_VALIDATE_VALUES_SEPARATOR_ERROR;
	public static String CBPluginConfigPage_VALIDATE_ATTRIBUTE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_FIELD_MIGRATE_ANNNOTATION_CONFIG_ERROR;
	public static String CBPluginConfigPage_VALIDATE_ICON_PATH_ERROR;
	public static String CBPluginConfigPage_VALIDATE_ICON_EXTENSION_ERROR;
	public static String CBPluginInfoPage_VALIDATE_PROJECT_PLUGIN_BASE_DISPLAY_NAME_ERROR;

	/**
	 * Lone CBSecondTimePage key kept beside the config page keys; its placement has no effect on
	 * loading.
	 */
	public static String CBSecondTimePage_VALIDATE_SAME_NAME_ERROR;

	/**
	 * Resource config page texts, including default schema values for input, output, fault and
	 * extends, which reach the UI as strings from the bundle like the labels.
	 */
	public static String DevkitResourceConfigPage_UPLOAD_CONFIG_FILE;
	public static String CBResourceConfigPage_TITLE;
	public static String CBResourceConfigPage_DESCRIPTION;
	public static String CBResourceConfigPage_ACTIVITY_CONFIGURATION_LABEL;
	public static String CBResourceConfigPage_ACTIVITY__EDIT_LABEL;
	public static String CBResourceConfigPage_ACTIVITY__DELETED_LABEL;
	public static String CBResourceConfigPage_CONFIG_ATTRIBUTE_LABEL;
	public static String CBResourceConfigPage_CONFIG_ATRIBUTES_HELP_LABEL;
	public static String CBResourceConfigPage_CONFIG_ATTRIBUTE_ADD_FIELD_TEXT;
	public static String CBResourceConfigPage_CONFIG_ATTRIBUTE_DELETED_FIELD_TEXT;
	public static String CBResourceConfigPage_CONFIG_ATTRIBUTE_MOVE_DOWM_FIELD_TEXT;
	public static String CBResourceConfigPage_CONFIG_ATTRIBUTE_MOVE_UP_FIELD_TEXT;
	public static String CBResourceConfigPage_ACTIVITY_LABEL;
	public static String CBResourceConfigPage_ACTIVITY_NAME_LABEL;
	public static String CBResourceConfigPage_ACTIVITY_TYPE_LABEL;
	public static String CBResourceConfigPage_ACTIVITY_FLOW_ICON_LABEL;
	public static String CBResourceConfigPage_CREATE_BUTTON_LABEL;
	public static String CBResourceConfigPage_NEW_SCHEMA_LABEL;
	public static String CBResourceConfigPage_RESOURCE_SCHEMA_TYPE_LABEL;
	public static String CBResourceConfigPage_SCHEMA_TYPE_FILE;
	public static String CBResourceConfigPage_SCHEMA_TYPE_CODE;
	public static String CBResourceConfigPage_SCHEMA_TYPE_EDITOR;
	public static String CBResourceConfigPage_SCHEMA_TYPE_NONE;
	public static String CBResourceConfigPage_CONFIG_SCHEMA_HELP_LABEL;
	public static String CBResourceConfigPage_XSD_FILE_BROWSER_LABEL;
	public static String CBResourceConfigPage_XSD_FILE_LABEL;
	public static String CBResourceConfigPage_INPUT_LABEL;
	public static String CBResourceConfigPage_OUTPUT_LABEL;
	public static String CBResourceConfigPage_DEFAULT_INPUT;
	public static String CBResourceConfigPage_DEFAULT_OUTPUT;
	public static String CBResourceConfigPage_FAULT_LABEL;
	public static String CBResourceConfigPage_DEFAULT_FAULT;
	public static String CBResourceConfigPage_DEFAULT_EXTENDS;
	public static String CBResourceConfigPage_CONFIG_SCHEMA_DELETE_INPUT_LABEL;
	public static String CBResourceConfigPage_CONFIG_SCHEMA_DELETE_OUTPUT_LABEL;
	public static String CBResourceConfigPage_CONFIG_SCHEMA_DELETE_FAULT_LABEL;
	public static String CBResourceConfigPage_ADD_MORE_ACTIVITY_LABEL;
	public static String CBResourceConfigPage_EDIT_FINISHED_LABEL;
	public static String CBResourceConfigPage_VALIDATE_SECTION_NAME_ERROR;
	public static String CBResourceConfigPage_VALIDATE_NAME_ERROR;
	public static String CBPluginConfigPage_VALIDATE_SCHEMA_ERROR;
	public static String CBPluginConfigPage_VALIDATE_DUPLICATE_SCHEMA_ERROR;
	public static String CBPluginConfigPage_VALIDATE_SCHEMA_PATH;
	public static String CBPluginConfigPage_SIGNAL_IN_LIST_LABEL;
	public static String CBPluginConfigPage_ABSTRACT_LIST_LABEL;
	public static String CBPluginConfigPage_DELETED_LIST_LABEL;
	public static String CBResourceConfigPage_DEVKIT_CONFIG_FILE_LABEL;
	public static String CBPluginConfigPage_VALIDATE_ATTRIBUTE_VALUES_ERROR;
	public static String CBPluginConfigPage_VALIDATE_MULTIPLE_FAULT;

	/**
	 * Second page texts and its many structure and annotation error messages; a missing entry for
	 * any of these shows the missing message marker where the error text would go.
	 */
	public static String CBSecondTimePage_TITLE;
	public static String CBSecondTimePage_DESCRIPTION;
	public static String CBSecondTimePage_CONFIGURATION_FILE_EXIST_INFO;
	public static String CBSecondTimePage_SUCCESS_DESCRIPTION;
	public static String CBSecondTimePage_CONFIGURATION_FILE_LABEL;
	public static String CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECORE_FILE_NULL;
	public static String CBSecondTimePage_VALIDATE_CONIF_FILE_DIR_ERROR;
	public static String CBSecondTimePage_VALIDATE_CONFIGURATION_PROPERTY_FILE_NAME_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_IS_CUSTOMIO_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_ACTIVITY_TYPE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_SCHEMA_LOCATION_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_INPUT_ELEMENT_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_OUTPUT_ELEMENT_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_FAULT_ELEMENT_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_HELP_DOC_UUID_ERROR;
	public static String CBSecondTimePage_VALIDATE_EANNOTATION_STRUCTURE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_BW5_RESOURCE_TYPE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_SECTION_NAME_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_IS_REQUIRED_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_IS_REQUIRED_ERROR_UNSUPPORTTYPE;
	public static String CBSecondTimePage_VALIDATE_ESF_IS_MODEL_PROPERTY_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_IS_MODEL_PROPERTY_ERROR_UNSUPPORTTYPE;
	public static String CBSecondTimePage_VALIDATE_ESF_LABEL_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_DEFAULT_VALUE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_UI_TYPE_ERROR;
	public static String CBSecondTimePage_VALIDATE_EANNOTATION_COMBOVIEWER_STRUCTURE_ERROR;
	public static String CBSecondTimePage_VALIDATE_EANNOTATION_ATTRIBUTEBING_STRUCTURE_ERROR;
	public static String CBSecondTimePage_VALIDATE_EANNOTATION_ATTRIBUTEBING_TYPE_ERROR;
	public static String CBSecondTimePage_VALIDATE_PASSWORD_FIELD_ANNOTATION_CONFIGURATION_ERROR;

	public static String CBSecondTimePage_VALIDATE_ECLASS_SR_ISGENERATE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_QNAME_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_INJECT_RESOURCE_ERROR;
	public static String CBSecondTimePage_VALIDATE_ECLASS_MIGRATE_ANNNOTATION_CONFIG_ERROR;
	public static String CBSecondTimePage_VALIDATE_SELECT_OPERATION;
	public static String CBSecondTimePage_VALIDATE_ACTIVITY_ICONS_DIR_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_VALUE_NOT_NULL_ERROR;

	public static String CBSecondTimePage_VALIDATE_ESF_BUTTON_UNSUPPORT_MODEL_PROPERTY_ERROR;
	public static String CBSecondTimePage_VALIDATE_ESF_UNSUPPORT_TYPE_ERROR;

	/**
	 * Summary table headings and output location label, one key each.
	 */
	public static String CBSummaryPage_TITLE;
	public static String CBSummaryPage_DESCRIPTION;
	public static String CBSummaryPage_TABLE_COLUMN1_NAME;
	public static String CBSummaryPage_TABLE_COLUMN2_NAME;
	public static String CBSummaryPage_TABLE_OUTPUT_LOCATION;

	/**
	 * Error dialog title and message text.
	 */
	public static String CBErrorDialog_TITLE;
	public static String CBErrorDialog_ErrorMessage;

	/**
	 * Confirm dialog title and the two delete confirmation messages, read separately so each
	 * action can show its own text.
	 */
	public static String CBConfirmDialog_TITLE;
	public static String CBConfirmDialog_MESSAGE;
	public static String CBConfirmDialog_DELETE_NEW_RESOURCE_MESSAGE;
	public static String CBConfirmDialog_DELETE_ECORE_RESOURCE_MESSAGE;

	/**
	 * Progress bar messages, loaded the same way as the page labels.
	 */
	public static String CBPrograssBar_Message_Generate;
	public static String CBPrograssBar_Message_P2;

	/**
	 * Final fields are skipped by NLS.initializeMessages, so this one is never filled from the
	 * bundle and stays null; readers get null, not a string.
	 */
	public static final String CBActivityConfigPage_ACTIVITY_CONFIGURATION_LABEL = null;

	/**
	 * Options page title and description, filled from the bundle as usual.
	 */
	public static String CBPluginOptionsPage_TITLE;
	public static String CBPluginOptionsPage_DESCRIPTION;
	public static final String CBActivityConfigPage_VALIDATE_NAME_ERROR = null;

	/**
	 * NGPIWizardPage
	 */
	public static String NGPIWizardPage_TITLE;
	/**
	 * Labels, path errors and version text for the NGPI page, each read from its own key.
	 */
	public static String NGPIWizardPage_DESCRIPTION;
	public static String NGPIWizardPage_PROPERTIES_FILE;
	public static String NGPIWizardPage_MODEL_FILE;
	public static String NGPIWizardPage_DESIGN_FILE;
	public static String NGPIWizardPage_RUNTIME_FILE;
	public static String NGPIWizardPage_OUTPUT_FILE;
	public static String NGPIWizardPage_INCOMPLETE_DATA;
	public static String NGPIWizardPage_INVALID_PROP_FILE;
	public static String NGPIWizardPage_MODEL_INVALID_PATH;
	public static String NGPIWizardPage_DESIGN_INVALID_PATH;
	public static String NGPIWizardPage_RUNTIME_INVALID_PATH;
	public static String NGPIWizardPage_OUTPUT_INVALID_PATH;
	public static String NGPIWizardPage_PLUGIN_VERSION;

	/**
	 * The help address comes from the bundle like any other message, so it can change per locale
	 * without touching code.
	 */
	public static String CBPluginHelp_URL;
	/**
	 * Last field before the static initializer; fields are filled when the class is first used,
	 * and until then any value a caller expects is not yet in place.
	 */
	public static String JetEmittersSyncJob_NAME;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor blocks instantiation, since every message is a static field and an
	 * instance would hold nothing of its own.
	 */
	private Messages() {
	}
}
