/*
 * Base exception for the file plugin, passing a message code with its arguments, an input document
 * or a cause to PluginException. The static block registers the plugin's message bundle when the
 * class loads. FileEventSource.getConfigErrors also reads the three package-private fields. The
 * constructors take zero to seven positional arguments or an Object array, each handed straight to
 * the matching super constructor. Subclasses such as FileIOException and FileNotFoundException
 * build on these constructors.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

public class FileException extends PluginException
{
	/**
	 * Package-private so FileEventSource can register the same bundle when it checks its
	 * configuration.
	 */
	static String productId = "FILEPLUGIN";	
	static String messageCodeClass = "com.tibco.plugin.file.MessageCode";
	static String messageCodeMapPath = "/com/tibco/plugin/file/MessageCodeMap.xml";

	static {
		addResourceBundle(productId,
				messageCodeClass,
				messageCodeMapPath);
	}
	

    public FileException(String message) {
        super(message);
    }

    /**
     * Constructor for exception with input data document.
     * @param data
     * @param message
     */
    public FileException(XiNode data, String message) {
        super(data,message);
    }
    
    public FileException(XiNode inputData, String message, Object arg1){
    	super(inputData, message, arg1);
    }
    
    public FileException(XiNode inputData, 
    					 String message, 
    					 Object arg1, 
    					 Object arg2){
    	super(inputData, message, arg1, arg2);
    }    

    public FileException(Throwable e, String message, Object arg){
        super(e,message,arg);
    }
    
    public FileException(String message, Object arg1){
        super(message,arg1);
    }
    
    public FileException(String message, Object arg1, Object arg2){
        super(message,arg1,arg2);
    }
    
    public FileException(String message,
    					 Object arg1,
						 Object arg2,
						 Object arg3){
    	super(message,arg1,arg2,arg3);
    }
    
    public FileException(String message, 
    					 Object arg1,
						 Object arg2,
						 Object arg3,
						 Object arg4){
    	super(message,arg1,arg2,arg3,arg4);
    }   


    public FileException(String message, 
    					 Object arg1,
						 Object arg2,
						 Object arg3,
						 Object arg4,
						 Object arg5){
    	super(message,arg1,arg2,arg3,arg4,arg5);
    }

    public FileException(String message,
    					 Object arg1,
						 Object arg2,
						 Object arg3,
						 Object arg4,
						 Object arg5,
						 Object arg6){
		super(message,arg1,arg2,arg3,arg4,arg5,arg6);    					
    }
    
    public FileException(String message,
    					 Object arg1,
						 Object arg2,
						 Object arg3,
						 Object arg4,
						 Object arg5,
						 Object arg6,
						 Object arg7){
		super(message,arg1,arg2,arg3,arg4,arg5,arg6,arg7);
    }
    
    /**
     * Takes the arguments as an array, for any count beyond the fixed overloads.
     */
    public FileException(String messageCode,Object[] args){
        super(messageCode,args);
    	
    }
}
