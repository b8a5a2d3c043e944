/*
 * Collects the per-file results of a get operation as XML exception data. The constructor passes
 * the message to the superclass, then builds an element named after the schema element from
 * FTPPluginExceptionsLoader, wraps it in a document and stores it with setData. The add methods
 * then append children to that same element, so they rely on construction having already set
 * exceptionData.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class GetFilesException extends FTPException {

    static final ExpandedName putFilesExceptionName = ExpandedName.makeName("PutFilesException");
    static final ExpandedName successfulFilesName = ExpandedName.makeName("SuccessfulFiles");
    static final ExpandedName failedFilesName = ExpandedName.makeName("FailedFiles");
    static final ExpandedName errorName = ExpandedName.makeName("Error");
    static final ExpandedName filenameName = ExpandedName.makeName("Filename");
    static final ExpandedName getFilesExceptionName = ExpandedName.makeName("GetFilesException");
    
    private XiNode exceptionData = null;
    private XiNode failFiles = null;

    public SmElement getExceptionType() {
        return FTPPluginExceptionsLoader.getInstance().getGetFilesException();
    }

    private XiNode createExceptionData() {
    	exceptionData = XiFactoryFactory.newInstance().createElement(getExceptionType().getExpandedName());
        return exceptionData;
    }
    
  	/**
  	 * Builds a standalone FailedFiles element holding Filename and Error children. It is attached
  	 * to the exception data only when passed to addFailedFile, and each call replaces the node
  	 * kept in failFiles.
  	 */
  	public XiNode getFailedFile(String fileName, String errMsg){
		        
      failFiles = XiFactoryFactory.newInstance().createElement(failedFilesName);
      XiChild.appendString(failFiles, filenameName, fileName);
      XiChild.appendString(failFiles, errorName, errMsg);
      return failFiles;
    
    }
    
    public void addFailedFile(XiNode failedFile){
    	exceptionData.appendChild(failedFile);    	
    }

    /**
     * Each call appends one more SuccessfulFiles child, so adding the same name twice yields two
     * entries.
     */
    public void addSuccessFile(String fileName)
    {
    	XiChild.appendString(exceptionData, successfulFilesName, fileName);
    }
    
    private XiNode createExceptionDocument() {
     	createExceptionData();
        return wrappInADocument(exceptionData);
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public GetFilesException(String xNode) {
        super(xNode);
        setData(createExceptionDocument());
    }

}
