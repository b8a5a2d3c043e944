/*
 * Loads the plugin's fault schema from a classpath resource and holds its top-level fault
 * elements. The lone instance is created on the first getInstance call. Its private constructor
 * loads the schema and looks up each element by its public name constant, storing the results in
 * static fields. The getters just return those fields, which is how the exception classes get
 * their element types.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * This class provides accessor methods for the Schema and top-level element
 * definitions for Plugin faults outlined by this plugin.
 * 
 */
public class FilePluginExceptionsLoader extends PluginExceptionLoader {
    private static String schemaName = "FileExceptions";

    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/file/fileExceptions.xsd";
    
    /**
     * Set on the first getInstance call; later calls return the same object.
     */
    private static FilePluginExceptionsLoader instance;
    		
    /**
     * Static, so the schema and elements are set when the instance is built and shared by every
     * caller.
     */
    private static SmSchema schema;

    /**
     * Names used to look up top-level elements in the loaded schema; each must match an element
     * declared there.
     */
    public static String FILE_NOT_FOUND_EXCEPTION  = "FileNotFoundException";
    private static SmElement fileNotFoundElement;
    
    public static String UNSUPPORTED_ENCODING_EXCEPTION = "UnsupportedEncodingException";
    
    private static SmElement unsupportedEncodingElement;
    
    public static String FILE_IO_EXCEPTION = "FileIOException";
    
    private static SmElement fileIOElement;
    
    public static String ILLEGAL_RENAME_EXCEPTION = "IllegalRenameException";
    
    private static SmElement illegalRenameElement;
    
    public static String FILE_ALREADY_EXISTS_EXCEPTION="FileAlreadyExistsException";
    private static SmElement fileAlreadyExistsElement;

    public static String ILLEGAL_COPY_EXCEPTION = "IllegalCopyException";
    private static SmElement illegalCopyElement;

    
    
    public SmSchema getSchema(){
        return schema;
    }
    
    public SmElement getFileNotFoundException(){
        return fileNotFoundElement;
    }

    public SmElement getUnsupportedEncodingException(){
    	return unsupportedEncodingElement;
    }
    
    public SmElement getFileIOException(){
    	return fileIOElement;
    }
    
    public SmElement getIllegalRenameException(){
    	return illegalRenameElement;
    }

    public SmElement getIllegalCopyException(){
        return illegalCopyElement;
    }
    
    
    public SmElement getFileAlreadyExistsException(){
    	return fileAlreadyExistsElement;
    }

    
    
    /**
     * Builds the loader on first use, which also loads the schema and elements.
     */
    public static FilePluginExceptionsLoader getInstance(){
        if (instance == null){
            instance = new FilePluginExceptionsLoader();
        }
        return instance;
    }
    
    protected ClassLoader getClassLoader()
	{
	    return getClass().getClassLoader();
	}
    
    /**
     * Loads the schema, then looks up each fault element by name. Every getter depends on this
     * lookup for its result.
     */
    private FilePluginExceptionsLoader(){
        schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA,schemaName);
        fileNotFoundElement = (SmElement)schema.getComponent(1,FILE_NOT_FOUND_EXCEPTION);
    	unsupportedEncodingElement = (SmElement)schema.getComponent(1,UNSUPPORTED_ENCODING_EXCEPTION);
    	fileIOElement = (SmElement)schema.getComponent(1,FILE_IO_EXCEPTION);
    	illegalRenameElement = (SmElement)schema.getComponent(1,ILLEGAL_RENAME_EXCEPTION);
    	fileAlreadyExistsElement = (SmElement)schema.getComponent(1,FILE_ALREADY_EXISTS_EXCEPTION);    
        illegalCopyElement = (SmElement)schema.getComponent(1,ILLEGAL_COPY_EXCEPTION);
    }

}
