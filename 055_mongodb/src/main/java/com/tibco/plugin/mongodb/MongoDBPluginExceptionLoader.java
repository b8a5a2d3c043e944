/*
 * Loads the MongoDB exception schema and holds the schema element for each of six exception kinds,
 * which the plugin's exception classes report as their type. getInstance builds one loader lazily.
 * Its constructor runs loadPluginExceptionSchema, which first lets the base loader load, then
 * reads the plugin schema file and looks up each element by name. The getters return the fields
 * filled in by that load.
 */
package com.tibco.plugin.mongodb;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class MongoDBPluginExceptionLoader extends PluginExceptionLoader {

	/** The shared loader instance. */
    private static MongoDBPluginExceptionLoader INSTANCE;
    
    /**
     * The XML schema name for our exceptions.
     */
    private static String PLUGIN_EXCEPTION_NAME = "mongodbExceptions";
    
    /**
     * The schema definition file.
     */
    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/mongodb/mongodbExceptions.xsd";
    
    private SmSchema schema;
    
    private SmElement mongoException;
    
    private static String MONGO_EXCEPTION = "MongoException";

	private SmElement networkException;

	private static String NETWORK_EXCEPTION = "NetworkException";
    
	private SmElement jsonParseException;

	private static String JSON_PARSE_EXCEPTION = "JSONParseException";
	
	private SmElement duplicateKeyException;
	
	private static String DUPLICATE_KEY_EXCEPTION = "DuplicateKeyException";
	
	private SmElement cursorNotFoundException;
	
	private static String CURSOR_NOT_FOUND_EXCEPTION = "CursorNotFoundException";
	
	private SmElement mongodbPluginException;
	
	private static String MONGODB_PLUGIN_EXCEPTION = "MongoDBPluginException";
	
	/**
	 * Private, so loaders come only from getInstance; the schema is read here, on first use.
	 */
	private MongoDBPluginExceptionLoader() {
		loadPluginExceptionSchema();
	}
	
	public static MongoDBPluginExceptionLoader getInstance() {
		// Only the first call creates the loader; later calls return the same instance and the
		// elements it already looked up.
		if (INSTANCE == null) {
			INSTANCE = new MongoDBPluginExceptionLoader();
		}
		return INSTANCE;
	}
	
	@Override
	protected void loadPluginExceptionSchema() {
        // The base class's schema loading completes before the plugin schema file is read.
        super.loadPluginExceptionSchema();
        this.schema = 
            loadSchema(PLUGIN_EXCEPTION_SCHEMA, PLUGIN_EXCEPTION_NAME);
        // Each lookup uses the name constant declared beside its field; for example,
        // MONGO_EXCEPTION is "MongoException". The cast assumes the component found is an
        // SmElement.
        this.mongoException = 
            (SmElement) schema.getComponent(1, MONGO_EXCEPTION);
        
        this.networkException = 
            (SmElement) schema.getComponent(1, NETWORK_EXCEPTION);
        
        this.jsonParseException = 
            (SmElement) schema.getComponent(1, JSON_PARSE_EXCEPTION);
        
        this.duplicateKeyException = 
            (SmElement) schema.getComponent(1, DUPLICATE_KEY_EXCEPTION);
        
        this.cursorNotFoundException = 
            (SmElement) schema.getComponent(1, CURSOR_NOT_FOUND_EXCEPTION);
        
        this.mongodbPluginException = 
            (SmElement) schema.getComponent(1, MONGODB_PLUGIN_EXCEPTION);
    }
	
    public SmElement getMongoException() {
        return mongoException;
    }

    public SmElement getNetworkException() {
        return networkException;
    }

    public SmElement getJsonParseException() {
        return jsonParseException;
    }

    public SmElement getDuplicateKeyException() {
        return duplicateKeyException;
    }

    public SmElement getCursorNotFoundException() {
        return cursorNotFoundException;
    }

    public SmElement getMongoDBPluginException() {
        return mongodbPluginException;
    }

	/**
	 * Calling a getter through getInstance forces the schema to load, so running this class only
	 * exercises that load.
	 */
	public static void main(String[] args) {
		MongoDBPluginExceptionLoader.getInstance().getMongoException();
	}
}
