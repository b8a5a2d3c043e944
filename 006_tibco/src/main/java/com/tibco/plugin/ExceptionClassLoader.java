package com.tibco.plugin;

import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * Holds the schema element for each plugin exception type in static fields shared by every
 * instance, including subclass instances.
 */
public class ExceptionClassLoader extends ActivityExceptionsLoader {
	
	/**
	 * Resource path of the schema, resolved through this class's class loader.
	 */
	public static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/pluginException.xsd";

	private static String BASE_PLUGIN_EXCEPTION = "BasePluginException";

	private static String BASE_PLUGIN_RUNTIME_EXCEPTION = "BasePluginRuntimeException";

	private static String INPUT_VALIDATION_EXCEPTION = "InputValidationException";
	
	private static String SERIALIZATION_EXCEPTION = "SerializationException";

	private static String DESERIALIZATION_EXCEPTION = "DeserializationException";

	private static String ILLEGAL_RANGE_EXCEPTION = "IllegalRangeException";

	private static String ILLEGAL_VALUE_EXCEPTION = "IllegalValueException";

	private static String INIT_EXCEPTION = "InitException";
	
	private static String TIBCRYPT_INIT_EXCEPTION = "TibcryptInitException";


	/** The instance. */
	private static ExceptionClassLoader instance;

	/** The schema. */
	private static SmSchema schema;

	/** The plugin exception. */
	private static SmElement pluginException;

	/** The plugin runtime exception. */
	private static SmElement pluginRuntimeException;

	/** The serialization exception. */
	private static SmElement serializationException;

	/** The deserialization exception. */
	private static SmElement deserializationException;

	/** The Input Validation Exception */
	private static SmElement inputValidationException;
	
	/** The Illegal Range Exception */
	private static SmElement illegalRangeException;
	
	/** The Illegal Value Exception */
	private static SmElement illegalValueException;
	
	/** The Activity Start up Error*/
	private static SmElement initException;
	
	/** The Tibcrypt Start up Error*/
	private static SmElement tibcryptInitException;
	
	/**
	 * Gets the shared loader instance, loading the schema on first use.
	 * 
	 * @return instance
	 */
	public static synchronized ExceptionClassLoader getExceptionLoaderInstance() {
		// Lazy creation under the class lock: only one caller builds the instance and loads the
		// schema, and others wait until it is loaded.
		if (instance == null) {
			instance = new ExceptionClassLoader();
			// Loads the schema before the instance is returned, so getters are filled when a
			// caller sees it.
			instance.loadPluginExceptionSchema();
		}
		return instance;
	}

	/**
	 * Gets the schema.
	 * 
	 * @return schema
	 */
	public SmSchema getSchema() {
		return ExceptionClassLoader.schema;
	}


	/**
	 * Gets the plugin exception type
	 * 
	 * @return pluginException
	 */
	public SmElement getPluginException() {
		return pluginException;
	}

	/**
	 * Gets the plugin runtime exception type
	 * 
	 * @return pluginRuntimeException
	 */
	public SmElement getPluginRuntimeException() {
		return pluginRuntimeException;
	}

	/**
	 * Gets the serialization exception type
	 * 
	 * @return serializationException
	 */
	public SmElement getSerializationException() {
		return serializationException;
	}

	/**
	 * Gets the deserialization exception type
	 * 
	 * @return deserializationException
	 */	
	public SmElement getDeserializationException() {
		return deserializationException;
	}

	/**
	 * Gets the InputValidationException type
	 * 
	 * @return inputValidationException
	 */	
	public SmElement getInputValidationException() {
		return inputValidationException;
	}

	/**
	 * Gets the Exception type for invalid range input provided
	 * 
	 * @return illegalRangeException
	 */	
	public SmElement getIllegalRangeException() {
		return illegalRangeException;
	}

	/**
	 * Gets the Exception type for invalid value input provided
	 * 
	 * @return illegalValueException
	 */	
	public SmElement getIllegalValueException() {
		return illegalValueException;
	}

	public SmElement getInitException() {
		return initException;
	}
	
	public SmElement getTibcryptInitException() {
		return tibcryptInitException;
	}
	
	
	/**
	 * Gets the class loader.
	 * 
	 * @return loader
	 */
	protected ClassLoader getClassLoader() {
		// Uses this class's own loader so the schema is found inside the plugin's jar.
		return this.getClass().getClassLoader();
	}

	/**
	 * Instantiates a new exception class loader.
	 */
	protected ExceptionClassLoader() {
		super();
	}

	/**
	 * Every element field is static, so a later call, such as one from a subclass loader, replaces
	 * the values seen through every instance.
	 */
	protected void loadPluginExceptionSchema() {
		// The second argument names the BasePluginException element along with the schema path.
		ExceptionClassLoader.schema = this.loadSchema(PLUGIN_EXCEPTION_SCHEMA,BASE_PLUGIN_EXCEPTION);
		// component kind 1 looks up element declarations
		ExceptionClassLoader.pluginException = (SmElement) ExceptionClassLoader.schema.getComponent(1,BASE_PLUGIN_EXCEPTION);
		// A name absent from the schema leaves its field null rather than failing here.
		ExceptionClassLoader.pluginRuntimeException = (SmElement) ExceptionClassLoader.schema.getComponent(1,BASE_PLUGIN_RUNTIME_EXCEPTION);			
		ExceptionClassLoader.inputValidationException = (SmElement) ExceptionClassLoader.schema.getComponent(1,INPUT_VALIDATION_EXCEPTION);
		ExceptionClassLoader.serializationException = (SmElement) ExceptionClassLoader.schema.getComponent(1,SERIALIZATION_EXCEPTION);
		ExceptionClassLoader.deserializationException = (SmElement) ExceptionClassLoader.schema.getComponent(1,DESERIALIZATION_EXCEPTION);
		ExceptionClassLoader.illegalRangeException = (SmElement) ExceptionClassLoader.schema.getComponent(1,ILLEGAL_RANGE_EXCEPTION);
		ExceptionClassLoader.illegalValueException = (SmElement) ExceptionClassLoader.schema.getComponent(1,ILLEGAL_VALUE_EXCEPTION);
		ExceptionClassLoader.initException = (SmElement) ExceptionClassLoader.schema.getComponent(1, INIT_EXCEPTION);
		ExceptionClassLoader.tibcryptInitException = (SmElement) ExceptionClassLoader.schema.getComponent(1, TIBCRYPT_INIT_EXCEPTION);
	}
}
