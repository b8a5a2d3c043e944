/*
 * Collects the per-file results of a put operation as XML exception data, with the same structure
 * as the get variant but a root element type taken from getPutFilesException. Construction passes
 * the message to the superclass, creates the root element, wraps it in a document and stores it
 * through setData. The add methods append to that root afterwards.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class PutFilesException extends FTPException {

    static final ExpandedName putFilesExceptionName = ExpandedName.makeName("PutFilesException");
    static final ExpandedName successfulFilesName = ExpandedName.makeName("SuccessfulFiles");
    static final ExpandedName failedFilesName = ExpandedName.makeName("FailedFiles");
    static final ExpandedName errorName = ExpandedName.makeName("Error");
    static final ExpandedName filenameName = ExpandedName.makeName("Filename");
    static final ExpandedName getFilesExceptionName = ExpandedName.makeName("GetFilesException");
    
    private XiNode exceptionData = null;
    private XiNode failFiles = null;

    public SmElement getExceptionType() {
        return FTPPluginExceptionsLoader.getInstance().getPutFilesException();
    }

    private XiNode createExceptionData() {
    	exceptionData = XiFactoryFactory.newInstance().createElement(getExceptionType().getExpandedName());
        return exceptionData;
    }

    private XiNode createExceptionDocument() {
    	// createExceptionData already stores the new element in exceptionData, so this assignment
    	// writes the same reference again before it is wrapped.
    	exceptionData = createExceptionData();
        return wrappInADocument(exceptionData);
    }
    
    /**
     * Returns a detached FailedFiles element with Filename and Error children. Callers attach it
     * with addFailedFile, and failFiles holds only the most recent one built.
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
    
    public void addSuccessFile(String fileName)
    {
    	XiChild.appendString(exceptionData, successfulFilesName, fileName);
    }
    
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }
    
    public PutFilesException(String xNode) {
        super(xNode);
        setData(createExceptionDocument());
    }

}
