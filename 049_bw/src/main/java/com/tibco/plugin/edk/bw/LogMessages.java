/*
 * Loads localized log and status texts from the logmessages properties bundle into the public
 * static String fields. Eclipse NLS matches each field to the properties key of the same name, so
 * renaming a field means renaming its key too; a key missing from the file gives the field a
 * placeholder message instead of a real text.
 */
package com.tibco.plugin.edk.bw;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.tibco.plugin.edk.bw.logmessages"; //$NON-NLS-1$

	/**
	 * Private so the holder is never instantiated; all access goes through the static fields.
	 */
	private LogMessages() {
	}

	/**
	 * Error texts; each is looked up by the exact field name, including spellings such as REFREASH
	 * and POOJO further down.
	 */
	public static String ERROR_IMPORT_PROJECT;
	public static String ERROR_IMPORT_MODEL_PROJECT;
	public static String ERROR_IMPORT_API_PROJECT;
	public static String ERROR_CLOSE_PROJECT;
	public static String ERROR_OPEN_PROJECT;

	public static String ERROR_WORKFLOW_RUNNING;
	public static String ERROR_GENERATE_MODEL_PROJECT;
	public static String ERROR_REMOVE_MODEL_PROJECT;
	public static String ERROR_REFRESH_WORKSPACE;
	public static String ERROR_UNSUPPORT_TYPE;

	public static String ERROR_ACTIVITY_LOAD_IMPORT_EXPORT_PACKAGES;

	public static String ERROR_SET_AUTO_BUILD_EXCEPTION;
	public static String ERROR_GENMODEL_VALIDATE;

	public static String ERROR_GENERATE_FROM_GENMODEL;
	public static String ERROR_CANNOT_LOAD_RESOURCE;
	public static String ERROR_SAVE_RESOURCES;

	// different generate model
	public static String MESSAGE_REFREASH_WORKSPACE_SUCCESSFULL;
	/**
	 * Progress texts for code generation, mostly in START/END pairs around one generation step;
	 * the POOJO group adds a FAILED text for that step.
	 */
	public static String MESSAGE_GENERATE_CODE_SUCCESSFULL;
	public static String MESSAGE_ACTIVITY_GENERATE_DEFAULT_ECORE_START;
	public static String MESSAGE_ACTIVITY_GENERATE_DEFAULT_ECORE_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_STRUCTURE_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_STRUCTURE_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CONTENT_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CONTENT_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_ICON_FILE_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_ICON_FILE_END;
	public static String MESSAGE_ACTIVITY_GENERATE_RESOURCE_ICON_FILE_START;
	public static String MESSAGE_ACTIVITY_GENERATE_RESOURCE_ICON_FILE_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_STRUCTURE_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_STRUCTURE_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_CONTENT_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_CONTENT_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA_SRC_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA_SRC_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA__POOJO_SRC_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA__POOJO_SRC_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA__POOJO_SRC_FAILED;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_FAULT_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_FAULT_END;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CUSTOMER_TAB_MULTIPLE_SRC_START;
	public static String MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CUSTOMER_TAB_MULTIPLE_SRC_END;

	/**
	 * The same START/END pattern, for migration project generation.
	 */
	public static String MESSAGE_MIGRATION_GENERATE_PLUGIN_PROJECT_STRUCTURE_START;
	public static String MESSAGE_MIGRATION_GENERATE_PLUGIN_PROJECT_STRUCTURE_END;
	public static String MESSAGE_MIGRATION_GENERATE_PLUGIN_PROJECT_CONTENT_START;
	public static String MESSAGE_MIGRATION_GENERATE_PLUGIN_PROJECT_CONTENT_END;
	public static String MESSAGE_MIGRATION_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_START;
	public static String MESSAGE_MIGRATION_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_END;

	public static String MESSAGE_GENERATE_MODEL_PROJECT;
	public static String MESSAGE_INIT_GENMODEL;
	public static String MESSAGE_CREATE_GENMODEL;
	public static String MESSAGE_CREATE_MODEL_PROJECT;
	public static String MESSAGE_SAVE_RESOURCE;

    /**
     * The static block comes after every field and no field has an initializer, so the values NLS
     * assigns when the class is first used are not overwritten.
     */
    public static String MESSAGE_GENERATE_GENXDM_CANNOT_SUPPORT_TYPE;
	static {
		// initialize resource bundle
		NLS.initializeMessages( BUNDLE_NAME, LogMessages.class );
	}

}
