/*
 * Describes the input and output XML Schema of the HDFS operation activity, whose shape depends on
 * the selected operation type. constructInputType and constructOutputType read the operation name
 * from the configuration that the base class sets. If it is missing, they use a module property
 * bound to that attribute, convert the name with HDFSOperationType.valueOf and dispatch through a
 * switch to one builder method. Each builder adds an anonymous complex element named HDFS that
 * repeats from one to unbounded times, so one activity call can carry several file requests.
 */
package com.tibco.bw.palette.webhdfs.design.hdfsoperation;

import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue;
import com.tibco.bw.palette.webhdfs.design.Messages;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.model.webhdfs.constant.HDFSOperationType;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

public class HDFSOperationSignature extends HDFSSingnatrue{
	
	/**
	 * Returned by getTargetNamespace; the base class uses it to build the namespace of both the
	 * input and the output schema.
	 */
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/hdfsoperation";
	
	public XSDModelGroup constructPutLocalToHDFSInputSchema(XSDModelGroup inputnodeType) {
		
		XSDModelGroup type = XSDUtility.addAnonymousComplexTypeElement(
				inputnodeType, "HDFS", 1, Integer.MAX_VALUE,
				XSDCompositor.SEQUENCE_LITERAL);
		addSrcAndDest(type);

		// The upload options occur zero or one time each, so only the two paths are mandatory in
		// each HDFS entry.
		XSDUtility.addSimpleTypeElement(type, "overwrite", "boolean", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "blockSize", "long", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "replication", "short", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "permission", "int", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "bufferSize", "int", 0, 1);
		return type;
	}

	public XSDModelGroup getRenameHDFSInputRepeatTypel(XSDModelGroup inputnodeType) {
		XSDModelGroup type = XSDUtility.addAnonymousComplexTypeElement(
				inputnodeType, "HDFS", 1, Integer.MAX_VALUE,
				XSDCompositor.SEQUENCE_LITERAL);
		addSrcAndDest(type);
		return type;
	}

	public XSDModelGroup getHDFS2LocalInputRepeatType(XSDModelGroup inputnodeType) {
		XSDModelGroup type = XSDUtility.addAnonymousComplexTypeElement(
				inputnodeType, "HDFS", 1, Integer.MAX_VALUE,
				XSDCompositor.SEQUENCE_LITERAL);
		addSrcAndDest(type);
		// For example, a GET_HDFS_TO_LOCAL input becomes ActivityInput holding HDFS entries of
		// sourceFilePath, destinationFilePath, offset, length and bufferSize, followed by the
		// timeout element that the base class adds.
		XSDUtility.addSimpleTypeElement(type, "offset", "long", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "length", "long", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "bufferSize", "int", 0, 1);
		return type;
	}

	public XSDModelGroup getDelteHDFSFileInputRepeatType(XSDModelGroup inputnodeType) {
		XSDModelGroup type = XSDUtility.addAnonymousComplexTypeElement(
				inputnodeType, "HDFS", 1, Integer.MAX_VALUE,
				XSDCompositor.SEQUENCE_LITERAL);
		// Deletion needs only a source path, so addSrcAndDest is not used here.
		XSDUtility.addSimpleTypeElement(type, "sourceFilePath", "string", 1, 1);
		XSDUtility.addSimpleTypeElement(type, "recursive", "boolean", 0, 1);
		return type;
	}
	
	/**
	 * Both paths are required strings, with minOccurs and maxOccurs of 1.
	 */
	public void addSrcAndDest(XSDModelGroup type) {
		XSDUtility.addSimpleTypeElement(type, "sourceFilePath", "string", 1, 1);
		XSDUtility.addSimpleTypeElement(type, "destinationFilePath", "string", 1, 1);
	}
	
	public XSDModelGroup constructPutLocalToHDFSOutputSchema(XSDModelGroup inputnodeType) {
		XSDModelGroup type = XSDUtility.addAnonymousComplexTypeElement(
				inputnodeType, "HDFS", 1, Integer.MAX_VALUE,
				XSDCompositor.SEQUENCE_LITERAL);

		// Each result entry holds an optional int status and an optional string message; all four
		// operation types share this output shape.
		XSDUtility.addSimpleTypeElement(type, "status", "int", 0, 1);
		XSDUtility.addSimpleTypeElement(type, "msg", "string", 0, 1);
		return type;
	}

	private void constructInputSchema(HDFSOperationType opertionType,
			XSDModelGroup inputType) {
		HDFSOperationType hdfsOperationType = opertionType;
		switch (hdfsOperationType) {
		case PUT_LOCAL_TO_HDFS:
			constructPutLocalToHDFSInputSchema(inputType);
			break;
		case GET_HDFS_TO_LOCAL:
			getHDFS2LocalInputRepeatType(inputType);
			break;
		case RENAME_HDFS:
			getRenameHDFSInputRepeatTypel(inputType);
			break;
		case DELETE_FROM_HDFS:
			getDelteHDFSFileInputRepeatType(inputType);
			break;
		// Any other operation type adds nothing, so ActivityInput ends up holding only the timeout
		// element.
		default:
			break;
		}
	}

	// 添加输出schema
	private void constructOutputSchema(HDFSOperationType opertionType,
			XSDModelGroup outputType,XSDSchema schema) {
		HDFSOperationType hdfsOperationType = opertionType;
		switch (hdfsOperationType) {
		case PUT_LOCAL_TO_HDFS:
			constructPutLocalToHDFSOutputSchema(outputType);
			break;
		case GET_HDFS_TO_LOCAL:
			constructPutLocalToHDFSOutputSchema(outputType);
			break;
		case RENAME_HDFS:
			constructPutLocalToHDFSOutputSchema(outputType);
			break;
		case DELETE_FROM_HDFS:
			constructPutLocalToHDFSOutputSchema(outputType);
			break;
		// Any other type leaves ActivityOutput empty; the schema argument is not used.
		default:
			break;
		}
	}

	@Override
	public void constructInputType(XSDModelGroup activityInput,XSDSchema schema) {
		HDFSOperation config = (HDFSOperation) getDefaultEMFConfigObject(this.config);
		String hdfsoperationType = config.getHDFSOperation();
		// A null attribute means the value may be bound to a module property, so the name of the
		// bound property is looked up and its value is used instead.
		if(hdfsoperationType == null){
			//get property value
			String modelPropertyName =   ModelHelper.INSTANCE.getAttributeBindingPropertyName(
						config, Messages.HDFSOPERATION_HDFSOPERATION);

				if(modelPropertyName != null){
					hdfsoperationType = ModelHelper.INSTANCE.getModulePropertyValue(
							config, modelPropertyName);
			 
				}
		}
		
		// If no value is found, hdfsoperationType stays null and valueOf throws
		// NullPointerException; a name that matches no constant throws IllegalArgumentException.
		HDFSOperationType opertionType = HDFSOperationType.valueOf(hdfsoperationType);
		constructInputSchema(opertionType,activityInput);
	}

	// 添加输出schema
	@Override
	public void constructOutputType(XSDModelGroup activityOutput,XSDSchema schema) {
		HDFSOperation config = (HDFSOperation) getDefaultEMFConfigObject(this.config);
		String hdfsoperationType = config.getHDFSOperation();
		// Same resolution as constructInputType: the attribute first, then the bound module
		// property.
		if(hdfsoperationType == null){
			//get property value
			String modelPropertyName =   ModelHelper.INSTANCE.getAttributeBindingPropertyName(
						config, Messages.HDFSOPERATION_HDFSOPERATION);

				if(modelPropertyName != null){
					hdfsoperationType = ModelHelper.INSTANCE.getModulePropertyValue(
							config, modelPropertyName);
			 
				}
		}
		
		HDFSOperationType opertionType = HDFSOperationType.valueOf(hdfsoperationType);
		constructOutputSchema(opertionType,activityOutput,schema);
	}

	@Override
	public String getTargetNamespace() {
		return TARGET_NS;
	}
    
}
