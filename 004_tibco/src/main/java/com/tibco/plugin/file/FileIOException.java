/*
 * File I/O fault. Each constructor first calls the FileException constructor with the message code
 * and arguments, then attaches an error document wrapped around the base error element.
 * getExceptionElement reports the FileIOException element from FilePluginExceptionsLoader, so the
 * fault matches that schema.
 */
package com.tibco.plugin.file;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class FileIOException extends FileException{
	public SmElement getExceptionType()
     {
         return FilePluginExceptionsLoader.getInstance().getFileIOException();
     }
	
    private XiNode newErrorElement(){
         return super.createErrorMessageElement();
    }
    
    private XiNode newErrorDocument(){
         return wrappInADocument(newErrorElement());
    }
	
    protected SmElement getExceptionElement(){
    	return getExceptionType();
    }
    
    public FileIOException(String message)  {
    	super(message);
    	setData(newErrorDocument());
    }

    public FileIOException(String message, Object arg1){
    	super(message, arg1);
    	setData(newErrorDocument());
    }
    
	public FileIOException(String message, Object arg1, Object arg2){
		super(message, arg1,arg2);
    	setData(newErrorDocument());
	}
	
	public FileIOException(Throwable e, String message, Object arg1){
		super(e,message,arg1);
    	setData(newErrorDocument());
	}

}
