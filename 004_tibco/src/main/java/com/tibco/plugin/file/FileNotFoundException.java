/*
 * Fault raised when a file is missing. It uses message code BW-FILE-100001 with the file name as
 * its argument. It attaches an error document whose element has an extra fileName child holding
 * that name. The schema element comes from FilePluginExceptionsLoader.
 */
package com.tibco.plugin.file;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class FileNotFoundException extends FileException{

 public SmElement getExceptionType()
 {
     return FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
 }

 private XiNode createErrorElement (String filename)
 {
     XiNode element = super.createErrorMessageElement();
     appendFileName(element,filename);
     return element;
 }

 private XiNode createErrorDocument(String filename)
 {
     return wrappInADocument(createErrorElement(filename));
 }


 private static ExpandedName fileNameQName = ExpandedName.makeName("fileName");

 /**
  * The child element is appended before its value is set, so setChildValue has an element to write
  * into.
  */
 private static void appendFileName(XiNode parent, String file){
	     parent.appendElement(fileNameQName);
	     XiChild.setChildValue(parent, fileNameQName, file);
 }

 protected SmElement getExceptionElement() {
     return getExceptionType();
 }

 public FileNotFoundException(String fileName)  {
     super("BW-FILE-100001",fileName);
     setData(createErrorDocument(fileName));
 }
}
