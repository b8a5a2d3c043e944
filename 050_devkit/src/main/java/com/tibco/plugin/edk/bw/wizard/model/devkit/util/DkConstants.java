/*
 * Gathers fixed strings as named constants: folder and file names, file extensions, icon folder
 * names and image types, and single punctuation marks. Being interface fields, each is implicitly
 * public, static and final, so code can refer to them by qualified name or by implementing the
 * interface.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit.util;

public interface DkConstants {

	final String PLATFORM = "platform";
	final String PALETTE = "palette";
	final String ACTIVITY = "activity";

	final String PLUGINS = "plugins";
	final String FEATURES = "features";
	final String PLUGIN = "plugin";
	final String FEATURE = "feature";
	final String RUNTIME = "runtime";
	final String MANIFEST = "MANIFEST.MF";
	final String METAINF = "META-INF";
	final String MODEL = "model";
	final String DESIGN = "design";
	final String PROPERTIES = "properties";
	final String SRC = "src";
	final String SRC_CUSTOM = "src-custom";
	final String SRC_CONFIG = "src-config";

	final String UTILS = "utils";
	final String CONFIG = "config";
	final String UNIT_TEST = "unit-test";

	final String INPUT = "Input";
	final String OUTPUT = "Output";
	final String FAULT = "Fault";

	final String FILE = "file";
	final String SCHEMA = "schema";
	/**
	 * The file names below are full names with their extension, while SCHEMA_SUFFIX and
	 * XSD_EXTENSION hold only "xsd" with no dot.
	 */
	final String SCHEMA_FILE = "Schema.xsd";
	final String SCHEMA_JAVA_FILE = "Schema.java";
	final String SCHEMA_EXCEPTION_JAVA_FILE = "ExceptionsSchema.java";
	final String SCHEMA_SUFFIX = "xsd";
	final String SCHEMA_EXCEPTIONS_FILE = "Exceptions.xsd";
	final String RUNTIME_FAULT_TEMP_FILE = "PluginException.java";
	final String RUTTIME_FAULT_ACTIVITY_FAULT_FILE = "ActivityBaseException.java";
	final String RUNTIME_FAULT_EVENTSOURCE_FAULT_FILE = "EventSourceFaultException.java";
	final String RUNTIME_DEFAULT_FAULT_NAME = "PluginException";
	final String RUNTIME_FAULT = "fault";

	final String SCHEMA_NAMESPACE_URL = "http://www.vendor.example/";
	final String DOC = "doc";
	final String POJO = "pojo";
	final String UTIL = "util";
	final String WSDL_EXTENSION = "wsdl";
	final String XSD_EXTENSION = "xsd";

	final String ECORE = "ecore";
	/**
	 * Unlike ECORE, these two extensions include the leading dot, so they can be appended straight
	 * to a base name.
	 */
	final String MODEL_FILE_EXT = ".ecore";
	final String GEN_MODEL_FILE_EXT = ".genmodel";

	final String ICONS = "icons";
	final String ICONS_OBJ48 = "obj48";
	final String ICONS_48x48 = "48x48";
	final String ICONS_48x48_PNG = "48x48.png";
	final String ICONS_OBJ32 = "obj32";
	final String ICONS_32x32 = "32x32";
	final String ICONS_32x32_PNG = "32x32.png";
	final String ICONS_OBJ16 = "obj16";
	final String ICONS_16x16 = "16x16";
	final String ICONS_16x16_PNG = "16x16.png";
	final String ICON_TYPE_JPG = "jpg";
	final String ICON_TYPE_PNG = "png";
	final String ICON_TYPE_GIF = "gif";
	final String ICON_TYPE_JPEG = "jpeg";
	/**
	 * Groups the four ICON_TYPE_ values in the order jpg, png, gif, jpeg, each without a dot;
	 * final fixes only the array reference, not its elements.
	 */
	final String[] ICON_TYPES = new String[] { ICON_TYPE_JPG, ICON_TYPE_PNG, ICON_TYPE_GIF, ICON_TYPE_JPEG };

	final String COMMA = ",";
	final String DOT = ".";
	final String SLASH = "/";
	final String AMPERSAND = "&";
	final String LESSTHAN = "<";
	final String SEMICOLON = ";";
	final String UNDERSCORE = "_";
	final String EQUAL_SIGN = "=";
	final String COLON = ":";
	final String ASTERISK = "*";
	final String AT = "@";
	final String SINGLEQUOTE = "'";
	/**
	 * This is the only char constant here; the rest are Strings, so comparing it with a String
	 * needs a conversion first.
	 */
	final char DOUBLEQUOTE = '"';
	final String SPACE = " " ;
}
