/*
 * Builds an XML schema element describing a wrapped Java exception, and the matching instance
 * documents. Each schema method creates a complex type named "MTYPE" plus the element name with
 * three required local children in fixed order: a native object reference to the exception, its
 * class name string and its message string; it then declares and returns a global element of that
 * type. The XiNode methods build a document whose root, in the given namespace, holds the
 * exception checked into the ProcessContext, then the class name and message in the same order.
 * The Std variants name the reference child java.lang.Exception instead of the caller's element
 * name.
 */
package com.tibco.plugin.share.java;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

public class JavaExceptionSchema {
	/**
	 * Local name of the reference child in the Std variants; it matches Exception.class.getName(),
	 * which names the class in that child's annotation.
	 */
	static final String javaExceptionTypeName = "java.lang.Exception";
	static final String classNameElementName = "exceptionClassName";
	static final String messageElementName = "exceptionMessage";
	/**
	 * Start of the documentation text; setClassNameAnnotation appends a space and the class name,
	 * giving for example "is a java class java.lang.Exception".
	 */
	static final String classAnnotationPrefix = "is a java class";
	/**
	 * One context shared by every annotation that setClassNameAnnotation builds.
	 */
	private static final NamespaceContext namespaceContext = new DefaultNamespaceContext();
	
	/**
	 * Child order (reference, class name, message) matches what createJavaExceptionXiNode appends.
	 * For elementName "fault" the type is "MTYPEfault", its children are fault, exceptionClassName
	 * and exceptionMessage, and a global element fault of that type is returned.
	 */
	public static SmElement createJavaExceptionSmElement(MutableSchema schema, String elementName){
		MutableType exceptionWrapperType = MutableSupport.createType(schema, "MTYPE" + elementName);
		MutableElement element = MutableSupport.addRequiredLocalElement(exceptionWrapperType, elementName, UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
		setClassNameAnnotation(schema, element, elementName);
		// The variable is reassigned at each step, so only the global element from createElement
		// is returned.
		element = MutableSupport.addRequiredLocalElement(exceptionWrapperType, JavaExceptionSchema.classNameElementName, XSDL.STRING);
		element = MutableSupport.addRequiredLocalElement(exceptionWrapperType, JavaExceptionSchema.messageElementName, XSDL.STRING);
		element = MutableSupport.createElement(schema, elementName , exceptionWrapperType);
		return element;
	}	

	/**
	 * Same shape as createJavaExceptionSmElement, but the reference child is always named
	 * java.lang.Exception and annotated with Exception's class name, matching
	 * createStdJavaExceptionXiNode.
	 */
	public static SmElement createStdJavaExceptionSmElement(MutableSchema schema, String elementName){
		MutableType exceptionWrapperType = MutableSupport.createType(schema, "MTYPE" + elementName);
		//Add java java.lang.Exception
		MutableElement element = MutableSupport.addRequiredLocalElement(exceptionWrapperType, JavaExceptionSchema.javaExceptionTypeName, UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
		setClassNameAnnotation(schema, element, Exception.class.getName());
		
		element = MutableSupport.addRequiredLocalElement(exceptionWrapperType, JavaExceptionSchema.classNameElementName, XSDL.STRING);
		element = MutableSupport.addRequiredLocalElement(exceptionWrapperType, JavaExceptionSchema.messageElementName, XSDL.STRING);
		element = MutableSupport.createElement(schema, elementName , exceptionWrapperType);
		return element;
	}

	/**
	 * Instance data for the createJavaExceptionSmElement schema; name must equal that elementName
	 * so the root and reference child line up. Only the root is qualified with uri, and the
	 * children are unqualified.
	 */
	public static XiNode createJavaExceptionXiNode(ProcessContext context, Throwable th, String name, String uri){
		XiFactory factory = XiFactoryFactory.newInstance();
		//Create throwable element
		XiNode throwable = factory.createElement(ExpandedName.makeName(uri, name));
		
		//add the checked-in exception object
		XiNode jle = factory.createElement(ExpandedName.makeName(name));
		// The throwable is not serialized; the context keeps it, and the child holds only the
		// string reference it returns.
		jle.setStringValue( context.checkinObject(th));
		throwable.appendChild(jle);
		
		// exceptionClassName
		String theClassName = th.getClass().getName();
		if( theClassName == null || theClassName.length() < 0){
			//use a blank placeholder instead of a missing value
			theClassName = " ";
		}
		
		// Appended after the reference child so that document order follows the schema's sequence.
		XiNode exceptionClassName = factory.createElement(ExpandedName.makeName(classNameElementName));
		exceptionClassName.setStringValue(theClassName);
		throwable.appendChild(exceptionClassName);
		
		// exceptionMessage
		String theExceptionMessage = th.getLocalizedMessage();
		// A null or empty message becomes a single space. For example, new RuntimeException() has
		// a null message and yields " ", so the required element always has content.
		if( theExceptionMessage  == null || theExceptionMessage.length() <= 0){
			//use a blank placeholder instead of a missing or empty value
			theExceptionMessage = " ";
		}
		XiNode exceptionMessage = factory.createElement(ExpandedName.makeName(JavaExceptionSchema.messageElementName));
		exceptionMessage.setStringValue(theExceptionMessage);
		throwable.appendChild(exceptionMessage);

		// make it a document
		XiNode document = factory.createDocument();

		//set the document root to the element
		document.appendChild(throwable);

		return document;
	}
	
	/**
	 * Counterpart of createJavaExceptionXiNode for the createStdJavaExceptionSmElement schema;
	 * here elementName names only the root.
	 */
	public static XiNode createStdJavaExceptionXiNode(ProcessContext context, Throwable th, String elementName, String uri){
		XiFactory factory = XiFactoryFactory.newInstance();
		
		//create exception root
		XiNode throwable = factory.createElement(ExpandedName.makeName(uri, elementName));
		
		// add java java.lang.Exception
		XiNode jle = factory.createElement(ExpandedName.makeName(javaExceptionTypeName));
		// Child named java.lang.Exception with no namespace; its value is the ProcessContext's
		// reference for th.
		jle.setStringValue(context.checkinObject(th));
		throwable.appendChild(jle);

		// Add exceptionClassName
		String theClassName  = th.getClass().getName();
		if( theClassName == null || theClassName.length() <0 ){
			//use a blank placeholder instead of a missing value
			theClassName = " ";
		}
		XiNode exceptionClassName = factory.createElement(ExpandedName.makeName(classNameElementName));
		exceptionClassName.setStringValue(theClassName);
		throwable.appendChild(exceptionClassName);


		// Add exceptionMessage
		String theExceptionMessage = th.getLocalizedMessage();
		if( theExceptionMessage  == null || theExceptionMessage.length() <= 0){
			//use a blank placeholder instead of a missing or empty value
			theExceptionMessage = " ";
		}
		XiNode exceptionMessage = factory.createElement(ExpandedName.makeName(JavaExceptionSchema.messageElementName));
		exceptionMessage.setStringValue(theExceptionMessage);
		throwable.appendChild(exceptionMessage);

		// Create a document for it
		XiNode document = (XiNode) factory.createDocument();

		//set the document root to the element
		document.appendChild(throwable);

		return document;
	}
	
	public static void setClassNameAnnotation(MutableSchema schema, MutableElement element, String className){
		XiFactory factory = XiFactoryFactory.newInstance();
		// Built in the XML Schema namespace, so the node is an xs:documentation element.
		XiNode documentation = factory.createElement(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "documentation"));
		documentation.setStringValue(classAnnotationPrefix+ " "+ className);
		// The annotation comes from the schema's own component factory and is then attached to
		// element.
		MutableAnnotation annotation = schema.getComponentFactory().createAnnotation();
		annotation.addDocumentation(documentation);
		annotation.setNamespaceContext(namespaceContext);
		element.setAnnotation(annotation);
	}
}
