/*
 * Builds a small XML document describing an exception. Its root element, named by the caller in
 * the bwpdf namespace, holds a "type" child with the exception's class name and a "message" child
 * with its message. The method returns the document and throws nothing itself.
 */
package com.tibco.plugin.pdf.utils;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

public class ErrorNodesCreator {

   public static XiNode createErrorNodeAndThrowException(String rootElement, Exception e){
      ExpandedName rootElementName = ExpandedName.makeName("http://www.tibco.com/bwpdf/100/", rootElement);
      XiFactory xiFactory = XiFactoryFactory.newInstance();
      XiNode rootDocument = xiFactory.createDocument();
      XiNode elementChild = xiFactory.createElement(rootElementName);
      rootDocument.appendChild(elementChild);
      
      // The type and message children are created with no namespace, unlike the root.
      XiNode typeElement = xiFactory.createElement(ExpandedName.makeName("type"));
      elementChild.appendChild(typeElement);
      XiNode typeText =  xiFactory.createTextNode(e.getClass().getName());
      typeElement.appendChild(typeText);
      
      XiNode messageElement = xiFactory.createElement(ExpandedName.makeName("message"));
      elementChild.appendChild(messageElement);
      XiNode messageText = null;
      // A null message becomes empty text, so the message element always has a text child.
      if( e.getMessage() != null){
          messageText = xiFactory.createTextNode(e.getMessage());
      }else{
    	  messageText = xiFactory.createTextNode("");
      }
      messageElement.appendChild(messageText);
      return rootDocument;
   }
   
   
}
