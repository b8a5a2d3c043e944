/*
 * Holds shared string constants: path-like keys under /bwext/plugininfo/ that name pieces of
 * plugin and activity information, plus fixed labels for activity kinds and schema reference
 * modes. As interface fields they are implicitly public, static and final, so implementing classes
 * can use them without qualification.
 */
package com.tibco.plugin.edk.bw;

/**
 * 
 * class mainly to store constants
 * 
 */
public interface BwExtensionConstants {

    // plugin information
    public static final String PLUGIN_NAME = "/bwext/plugininfo/plugin_name";
    /**
     * Each key is a distinct string under the same prefix; two constants with one value would
     * address the same entry, so a new key needs a path not used above or below.
     */
    public static final String PLUGIN_FULL_NAME = "/bwext/plugininfo/plugin_full_name";
    public static final String PLUGIN_VERSION = "/bwext/plugininfo/plugin_version";
    public static final String PLUGIN_ICON_INFO = "/bwext/plugininfo/plugin_icon_info";
    public static final String PLUGIN_PACKAGE_NAME = "/bwext/plugininfo/plugin_package_name";
    public static final String PLUGIN_LOCATION_NAME = "/bwext/plugininfo/plugin_location_name";
    public static final String PLUGIN_PDK_VERSION = "/bwext/plugininfo/pdk_version";
    public static final String PALETTE_ICON_EXTENSION = "/bwext/plugininfo/palette_icon_extension";
    public static final String ACTIVITY_GENERATE = "/bwext/plugininfo/activity_generate";
    public static final String ACTIVITY_ECORE_ACTIVITY_LIST = "/bwext/plugininfo/ecore_activity_list";
    public final static String UNITTEST_FLAG = "/bwext/plugininfo/unit_test_flag";
    public static final String ACTIVITY_ECORE_ATT = "/bwext/plugininfo/ecore_attribute";
    public static final String ACTIVITY_ECORE_PACKAGE = "/bwext/plugininfo/ecore_package";
    public static final String ACTIVITY_ICONS_INFO = "/bwext/plugininfo/activity_icons_info";
    public static final String ACTIVITY_ECORE_PACKAGE_NSURI = "/bwext/plugininfo/ecore_package_nsuri";
    public static final String ACTIVITY_ECORE_IMPORTANDEXPORT_PACKAGES = "/bwext/plugininfo/ecore_importandexport_packages";
    public static final String ACTIVITY_SHARED_RESOURCE_IMPORT_PACKAGES = "/bwext/plugininfo/sharedresource_import_packages";
    public static final String ACTIVITY_ECORE_CURRENT_OBJECT = "/bwext/plugininfo/ecore_current_object";
    public static final String ACTIVITY_ECORE_SELECTED_OBJECTS = "/bwext/plugininfo/ecore_selected_objects";

    /**
     * Keys for custom tab data and schema details of an activity; the customer_tab_flag key sits
     * beside the per-tab and all-tabs entries.
     */
    public static final String ACTIVITY_CUSTOMER_TAB_INFO = "/bwext/plugininfo/customer_tab_info";
    public static final String ACTIVITY_SCHEMA_TYPE = "/bwext/plugininfo/schema_type";
    public static final String ACTIVITY_CUSTOMER_TAB_NAME = "/bwext/plugininfo/customer_tab_name";
    public static final String ACTIVITY_ALL_ACTIVITY_TABS_INFO = "/bwext/plugininfo/activities_tabs_info";
    public static final String ACTIVITY_ALL_ACTIVITY_CUSTOMER_TAB_FLAG = "/bwext/plugininfo/customer_tab_flag";

    /**
     * Unlike its neighbours, this key has no /bwext/plugininfo/ prefix; its value is the bare
     * name.
     */
    public static final String ACTIVITY_ECORE_ATTRIBUTE_INFORMATION_ACTIVITY_VALIDATOR = "ecore_attribute_information_activity_validator";
    public static final String ACTIVITY_SCHEMA_ELEMENTS = "/bwext/plugininfo/schemaElements";
    public static final String ACTIVITY_SCHEMA_PROPERTIES = "/bwext/plugininfo/schema_properties";
    public static final String ACTIVITY_SCHEMA_REFERENCED = "/bwext/plugininfo/schema_referenced";

    public static final String ACTIVITY_DATE_TYPE_IMPORT = "/bwext/plugininfo/activity_date_type_import";
    public static final String ACTIVITY_OUTPUT_TYPE = "/bwext/plugininfo/activity_output_type";
    public static final String ACTIVITY_OUTPUT_SPECIAL_DATA_TYPE_IMPORT = "/bwext/plugininfo/activity_special_data_type_import";
    public static final String ACTIVITY_OUTPUT_HAS_ATOM_BRIDGE_IMPORT = "/bwext/plugininfo/activity_output_has_atom_bridge_import";
    public static final String ACTIVITY_ECORE_CURRENT_OBJECT_ATTRIBUTES_MAP = "/bwext/plugininfo/activity_ecore_current_object_attributes_map";

    /**
     * Keys for runtime-side information: the runtime activity, its output and output map, imported
     * and defined shared resources, and the activity's name, UUID and documentation.
     */
    public static final String ACTIVITY_RUNTIME_ACTIVITY = "/bwext/plugininfo/runtime_activity";
    public static final String ACTIVITY_RUNTIME_OUTPUT_MAP = "/bwext/plugininfo/activity_runtime_output_map";
    public static final String ACTIVITY_RUNTIME_OUTPUT = "/bwext/plugininfo/runtime_output";
    public static final String ACTIVITY_RUNTIME_SHAREDRESOURCE_IMPORT = "/bwext/plugininfo/sharedresource_import";
    public static final String ACTIVITY_RUNTIME_SHAREDRESOURCE_DEFINITION = "/bwext/plugininfo/sharedresource_definition";
    public static final String ACTIVITY_NAME = "/bwext/plugininfo/activity_name";
    public static final String ACTIVITY_UUID = "/bwext/plugininfo/activity_UUID";
    public static final String PALLET_ACTIVITY_NAME = "/bwext/plugininfo/pallet_activity_NAME";
    public static final String ACTIVITY_DOC_INFO = "/bwext/plugininfo/activity_doc_info";
    public static final String ACTIVITY_DOC_URL = "/bwext/plugininfo/activity_doc_url";


    public static final String ACTIVITY_CONTROL_SECTION = "/bwext/plugininfo/control_section";
    public static final String ACTIVITY_IS_GENERATE_DOC = "/bwext/plugininfo/activity_is_generate_doc";
    public static final String ACTIVITY_IS_EVENTSOURCE = "/bwext/plugininfo/activity_is_eventsource";
    public static final String ACTIVITY_ATTRIBUTE_CONTAINS_SR = "/bwext/plugininfo/attribute_contain_sr";

    /**
     * Fault keys: this one ends in /fault, and the next one names the fault output.
     */
    public static final String ACTIVITY_RUNTTIME_FAULT = "/bwext/plugininfo/fault";

    public static final String ACTIVITY_RUNTIME_FAULT_OUTPUT = "/bwext/plugininfo/fault_output";

    public static final String ACTIVITY_PROPERTY_INFO_LIST = "/bwext/plugininfo/activity_property_field_info";
    public static final String ACTIVITY_MESSAGE_RESOURCE = "/bwext/plugininfo/message_resource";

    public static final String PLUGIN_INSTALL_SAMPLES_FLAG = "/bwext/plugininfo/samples_info";
    public static final String PLUGIN_INSTALL_MIGRATOR_FLAG = "/bwext/plugininfo/migrator_generate";

    // activity type
    public static final String SYNCHRONOUS = "Synchronous";
    /**
     * Unlike the keys above, these are plain labels without a path; the space in "Process Starter"
     * and the hyphen in "Signal-In" are part of the value, so any equals() check against them must
     * match exactly.
     */
    public static final String ASYNCHRONOUS = "Asynchronous";
    public static final String PROCESSSTARTER = "Process Starter";
    public static final String SIGNALIN = "Signal-In";
    public static final String ABSTRACT = "Abstract";

    public static final String ACTIVITY = "Activity";
    public static final String EVENTSOURCE = "EventSource";

    /**
     * Upper-case tokens for how a schema is referenced: none, a local import or an online import.
     */
    public static final String SCHEMA_REFERENCED_NONE = "NONE";
    public static final String SCHEMA_REFERENCED_IMPORT_LOCAL = "IMPORT_LOCAL";
    public static final String SCHEMA_REFERENCED_IMPORT_ONLINE = "IMPORT_ONLINE";

    /**
     * Taken from the Messages class instead of a literal, so its value is whatever Messages holds
     * when this interface is initialized; it is the only constant here that is not a literal.
     */
    public static final String SCHEMA_TYPE_CODE = Messages.CBResourceConfigPage_SCHEMA_TYPE_CODE;

    /**
     * A literal version string fixed in code; it does not follow the bundle version that
     * JetEmittersSyncJob reads.
     */
    public static final String PDK_VERSION = "6.2.1";

}
