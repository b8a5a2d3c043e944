/*
 * Builds one XML schema that holds every element the FTP plugin uses for its configuration, input,
 * output and error data, and exposes each element through a getter. The constructor does the work.
 * For each complex type it calls MutableSupport to add required, optional and repeating children,
 * wraps the type in a global element and stores that element in a static field. The schema is
 * locked only after the last element is made. The getters read those static fields, so they return
 * null until some instance has been built, which getSingleton does on its first call. Each further
 * construction builds a fresh schema and reassigns every static field.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 *Holds the schema for the input and output
 *data types of various operations
 *that the plugin processor needs
 */
public class FTPEventData
{
	/**
	 * Each instance owns its own schema. Every type and element the constructor builds is added to
	 * it, and it is locked as the last step of the constructor.
	 */
	MutableSchema schema = SmFactory.newInstance().createMutableSchema();
	
	SmElement rootElement;
	

	/**
	 * Cached instance handed out by getSingleton. It is null until the first call.
	 */
	private static FTPEventData instance;

	/**
	 *  config class for ftp operations
	 */
	protected static SmElement ConfigType;
	/**
	 * Like ConfigType, these config elements are static but are set inside the constructor, so
	 * they stay null until an instance has been built.
	 */
	protected static SmElement ConfigTypePut;
	protected static SmElement ConfigTypeDir;
	protected static SmElement ConfigTypeQuote;
	protected static SmElement ConfigTypeCommand;
	
	/**
	 *  class definition for input of the ps operations
	 */
	protected static SmElement InputTypePutText;
	/**
	 * The binary input carries Data as base64Binary. The Local variants ask for a LocalFileName in
	 * place of inline Data.
	 */
	protected static SmElement InputTypePutBinary;
	protected static SmElement InputTypePutTextLocal;
	protected static SmElement InputTypePutBinaryLocal;

	/**
	 * The plain put output adds Success and Errormsg to the transferred-file list. The 50 output
	 * holds only that list.
	 */
	protected static SmElement OutputTypePut;
	protected static SmElement OutputTypePut50;
	/**
	 * Failure payloads that list the files that went through and, for each failed file, its name
	 * and error text.
	 */
	protected static SmElement PutErrorType;
	protected static SmElement GetErrorType;
	

	/**
	 * Error payloads with required msg and msgCode strings, one element per kind of failure.
	 */
	protected static SmElement ConnectionErrorType;
	protected static SmElement CommandExecutionErrorType;
	protected static SmElement ConnectionTimeoutErrorType;
	
	/**
	 *  class definition for input of the fg operations
	 */
	 
	protected static SmElement InputTypeGet;
	/**
	 * The local get input needs a LocalFileName as well as the remote name. The binary one has no
	 * Encoding element.
	 */
	protected static SmElement InputTypeGetLocal;
	protected static SmElement InputTypeGetBinary;
    
	/**
	 *  class definition for output of the fg operations
	
	 */

	protected static SmElement OutputTypeGetText;	
	/**
	 * Output elements come in pairs. The plain variants carry Success and Errormsg, while the 50
	 * variants hold only the data and the file list.
	 */
	protected static SmElement OutputTypeGetBinary;
	protected static SmElement OutputTypeGetText50;	
	protected static SmElement OutputTypeGetBinary50;
	protected static SmElement OutputTypeGetTextLocal;
	protected static SmElement OutputTypeGetTextLocal50;
    
	/**
	 *  class definition for delete operation
	 */
	 
	protected static SmElement InputTypeDel;     
	protected static SmElement OutputTypeDel;  
     
	 /**
	  * Child element names shared by every get and put input type. PROT is the name used for the
	  * port element.
	  */
	 public final static String USER = "UserName";
	 public final static String HOST = "Host";
	 public final static String PROT = "Port";
	 public final static String PASSWORD = "Password";
	/**
	 * Constructor for FTPEventData
	 */
	public FTPEventData()
	{
				//Model the ConfigClass global type
		MutableType cfgType = MutableSupport.createType(schema, "FTPConfigClass");
		// SharedUserData, Timeout, isBinary, Overwrite and FireWall must appear in every config
		// document, while the five elements added after them may be absent.
		MutableSupport.addRequiredLocalElement(cfgType, "SharedUserData", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(cfgType, "Timeout", XSDL.INT);
		MutableSupport.addRequiredLocalElement(cfgType, "isBinary", XSDL.BOOLEAN);
		MutableSupport.addRequiredLocalElement(cfgType, "Overwrite", XSDL.BOOLEAN);
		MutableSupport.addRequiredLocalElement(cfgType, "FireWall", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(cfgType, "writeToLocalFile", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(cfgType, "useProcessData", XSDL.BOOLEAN);
		// ProxyHost and ProxyPort are both declared as strings, so the proxy port is not typed as
		// an integer here.
		MutableSupport.addOptionalLocalElement(cfgType, "ProxyHost", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(cfgType, "ProxyPort", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(cfgType, "compat20", XSDL.BOOLEAN);
		// The global element takes the same name as its type, FTPConfigClass.
		ConfigType = MutableSupport.createElement(schema,"FTPConfigClass",cfgType);
		

		// Put failure type: a repeating SuccessfulFiles string list, plus a repeating FailedFiles
		// list whose items each pair a Filename with an Error message, both required.
		MutableType put_fail = MutableSupport.createType(schema, "PutFilesException");
	    MutableSupport.addRepeatingLocalElement(put_fail, "SuccessfulFiles", XSDL.STRING);
	    MutableType put_fail_errors = MutableSupport.createType(schema, "FAIL_TYPE");
	    MutableSupport.addRequiredLocalElement(put_fail_errors, "Filename", XSDL.STRING);
	    MutableSupport.addRequiredLocalElement(put_fail_errors, "Error", XSDL.STRING);
	    MutableSupport.addRepeatingLocalElement(put_fail, "FailedFiles", put_fail_errors);
	    PutErrorType = MutableSupport.createElement(schema,"PutFilesException",put_fail);

		// The get failure type mirrors the put failure type field for field under its own name. It
		// builds its own FAIL_TYPE item type rather than reusing the one above.
		MutableType get_fail = MutableSupport.createType(schema, "GetFilesException");
	    MutableSupport.addRepeatingLocalElement(get_fail, "SuccessfulFiles", XSDL.STRING);
	    MutableType get_fail_errors = MutableSupport.createType(schema, "FAIL_TYPE");
	    MutableSupport.addRequiredLocalElement(get_fail_errors, "Filename", XSDL.STRING);
	    MutableSupport.addRequiredLocalElement(get_fail_errors, "Error", XSDL.STRING);
	    MutableSupport.addRepeatingLocalElement(get_fail, "FailedFiles", get_fail_errors);
	    GetErrorType = MutableSupport.createElement(schema,"GetFilesException",get_fail);
	    
	    
	    // Add schema for error messages
	    MutableType get_connection_error = MutableSupport.createType(schema, "ConnectionErrorException");
	    // Both msg and msgCode are required, so a fault document for this element must carry both
	    // strings.
	    MutableSupport.addRequiredLocalElement(get_connection_error, "msg", XSDL.STRING);
	    MutableSupport.addRequiredLocalElement(get_connection_error, "msgCode", XSDL.STRING);
	    ConnectionErrorType = MutableSupport.createElement(schema,"ConnectionErrorException",get_connection_error);
	    
	    // Same msg and msgCode layout as the connection error; only the type and element names
	    // differ.
	    MutableType get_execution_error = MutableSupport.createType(schema, "CommandExecutionException");
	    MutableSupport.addRequiredLocalElement(get_execution_error, "msg", XSDL.STRING);
	    MutableSupport.addRequiredLocalElement(get_execution_error, "msgCode", XSDL.STRING);
	    CommandExecutionErrorType = MutableSupport.createElement(schema,"CommandExecutionException",get_execution_error);
	    
	    // Timeout error, again with the required msg and msgCode pair.
	    MutableType get_timeout_error = MutableSupport.createType(schema, "ConnectionTimeoutException");
	    MutableSupport.addRequiredLocalElement(get_timeout_error, "msg", XSDL.STRING);
	    MutableSupport.addRequiredLocalElement(get_timeout_error, "msgCode", XSDL.STRING);
	    ConnectionTimeoutErrorType = MutableSupport.createElement(schema,"ConnectionTimeoutException",get_timeout_error);

	    
		//FG input data type
		
		MutableType typeGet = MutableSupport.createType(schema,"FTPInputType");
		// RemoteFileName is the only required get input. The connection fields, Encoding and
		// Timeout may all be omitted.
		MutableSupport.addRequiredLocalElement(typeGet,"RemoteFileName",XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGet,HOST, XSDL.STRING);
		// On the get inputs the port is declared as a string, while every put input declares it as
		// int.
		MutableSupport.addOptionalLocalElement(typeGet,PROT, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGet,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGet,PASSWORD, XSDL.STRING);
		// Encoding appears only on the text get input, not on the binary or local ones.
		MutableSupport.addOptionalLocalElement(typeGet,"Encoding", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGet, "Timeout", XSDL.INT);
		InputTypeGet = MutableSupport.createElement(schema,"FTPGetInputData", typeGet);

		// The binary get input is the text one without Encoding. It reuses both the type name
		// FTPInputType and the element name FTPGetInputData.
		MutableType typeGetBinary = MutableSupport.createType(schema,"FTPInputType");
		MutableSupport.addRequiredLocalElement(typeGetBinary,"RemoteFileName",XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetBinary,HOST, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetBinary,PROT, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetBinary,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetBinary,PASSWORD, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetBinary, "Timeout", XSDL.INT);
		InputTypeGetBinary = MutableSupport.createElement(schema,"FTPGetInputData", typeGetBinary);
		
		// The local get input additionally requires LocalFileName and is exposed under its own
		// element name, FTPGetInputDataFile.
		MutableType typeGetLocal = MutableSupport.createType(schema,"FTPInputType");
		MutableSupport.addRequiredLocalElement(typeGetLocal,"RemoteFileName",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(typeGetLocal,"LocalFileName",XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetLocal,HOST, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetLocal,PROT, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetLocal,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetLocal,PASSWORD, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(typeGetLocal, "Timeout", XSDL.INT);
		InputTypeGetLocal = MutableSupport.createElement(schema,"FTPGetInputDataFile", typeGetLocal);
		
		
		// Item type shared by every get and put output. Name and NumOfBytes are both optional, and
		// NumOfBytes is an int.
		MutableType transferredFiles = MutableSupport.createType(schema, "FTPTransferFile");
		MutableSupport.addOptionalLocalElement(transferredFiles, "Name", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(transferredFiles, "NumOfBytes", XSDL.INT);
		
		//FG output data type
		 MutableType typeGetOutText = MutableSupport.createType(schema,"FTPGetOutputClass");
		 // The text data is a required string, so a text get output always carries ASCIIData.
		 MutableSupport.addRequiredLocalElement(typeGetOutText,"ASCIIData",XSDL.STRING);
		 // FileTransferred repeats, one FTPTransferFile item per transferred file.
		 MutableSupport.addRepeatingLocalElement(typeGetOutText, "FileTransferred", transferredFiles);
			// Success is required and Errormsg is optional, which is what separates this element,
			// named FTPGetOutputASCII20, from the 50 variant.
			MutableSupport.addRequiredLocalElement(typeGetOutText, "Success", XSDL.BOOLEAN);
		 MutableSupport.addOptionalLocalElement(typeGetOutText,"Errormsg",XSDL.STRING);
		 OutputTypeGetText = MutableSupport.createElement(schema,"FTPGetOutputASCII20", typeGetOutText);

		 MutableType typeGetOutBinary = MutableSupport.createType(schema,"FTPGetOutputClassB");
		 // The binary variant replaces ASCIIData with required base64Binary BinaryData and keeps
		 // the same file list, Success and Errormsg.
		 MutableSupport.addRequiredLocalElement(typeGetOutBinary,"BinaryData",XSDL.BASE64_BINARY);
		 MutableSupport.addRepeatingLocalElement(typeGetOutBinary, "FileTransferred", transferredFiles);
			MutableSupport.addRequiredLocalElement(typeGetOutBinary, "Success", XSDL.BOOLEAN);
		 MutableSupport.addOptionalLocalElement(typeGetOutBinary,"Errormsg",XSDL.STRING);
		 OutputTypeGetBinary= MutableSupport.createElement(schema,"FTPGetOutputBinary20", typeGetOutBinary);
		 
		 
		 // The 50 variants drop Success and Errormsg. Their element names carry no suffix, while
		 // the variants that keep Success end in 20.
		 MutableType typeGetOutText50 = MutableSupport.createType(schema,"FTPGetOutputClass50");
		 MutableSupport.addRequiredLocalElement(typeGetOutText50,"ASCIIData",XSDL.STRING);
		 MutableSupport.addRepeatingLocalElement(typeGetOutText50, "FileTransferred", transferredFiles);
		 OutputTypeGetText50 = MutableSupport.createElement(schema,"FTPGetOutputASCII", typeGetOutText50);

		 MutableType typeGetOutBinary50 = MutableSupport.createType(schema,"FTPGetOutputClassB50");
		 MutableSupport.addRequiredLocalElement(typeGetOutBinary50,"BinaryData",XSDL.BASE64_BINARY);
		 MutableSupport.addRepeatingLocalElement(typeGetOutBinary50, "FileTransferred", transferredFiles);
		 OutputTypeGetBinary50= MutableSupport.createElement(schema,"FTPGetOutputBinary", typeGetOutBinary50);
		 
		 
		 // The local get output has no data element at all. It holds only the file list plus
		 // Success and Errormsg, since the content goes to a local file named in the input.
		 MutableType typeGetOutTextLocal = MutableSupport.createType(schema,"FTPGetOutputClassLocal");
		 MutableSupport.addRepeatingLocalElement(typeGetOutTextLocal, "FileTransferred", transferredFiles);
			MutableSupport.addRequiredLocalElement(typeGetOutTextLocal, "Success", XSDL.BOOLEAN);
		 MutableSupport.addOptionalLocalElement(typeGetOutTextLocal,"Errormsg",XSDL.STRING);
		 OutputTypeGetTextLocal = MutableSupport.createElement(schema,"FTPGetOutputFile20", typeGetOutTextLocal);
		 
		 // The 50 local output keeps nothing but the repeating file list.
		 MutableType typeGetOutTextLocal50 = MutableSupport.createType(schema,"FTPGetOutputClassLocal50");
		 MutableSupport.addRepeatingLocalElement(typeGetOutTextLocal50, "FileTransferred", transferredFiles);
		 OutputTypeGetTextLocal50 = MutableSupport.createElement(schema,"FTPGetOutputFile", typeGetOutTextLocal50);
		 
		 
		//Model the PS operation input data types
		
		MutableType InputDataClassText = MutableSupport.createType(schema,"FTPPutInputClassText");
		// The text put input requires both RemoteFileName and the string Data to upload.
		MutableSupport.addRequiredLocalElement(InputDataClassText,"RemoteFileName",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(InputDataClassText,"Data", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassText,HOST, XSDL.STRING);
		// The port is an int in the put inputs, unlike the string port of the get inputs.
		MutableSupport.addOptionalLocalElement(InputDataClassText,PROT, XSDL.INT);
		MutableSupport.addOptionalLocalElement(InputDataClassText,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassText,PASSWORD, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassText,"Encoding", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassText, "Timeout", XSDL.INT);
		InputTypePutText = MutableSupport.createElement(schema,"FTPPutInputDataASCII", InputDataClassText);
		
		// The binary put input carries base64Binary Data and has no Encoding element.
		MutableType InputDataClassBinary = MutableSupport.createType(schema,"FTPPutInputClassBinary");
		MutableSupport.addRequiredLocalElement(InputDataClassBinary,"RemoteFileName",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(InputDataClassBinary,"Data", XSDL.BASE64_BINARY);
		MutableSupport.addOptionalLocalElement(InputDataClassBinary,HOST, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinary,PROT, XSDL.INT);
		MutableSupport.addOptionalLocalElement(InputDataClassBinary,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinary,PASSWORD, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinary, "Timeout", XSDL.INT);
		InputTypePutBinary = MutableSupport.createElement(schema,"FTPPutInputDataBinary", InputDataClassBinary);

		
		// The local put inputs require LocalFileName in place of inline Data.
		MutableType InputDataClassTextLocal = MutableSupport.createType(schema,"FTPPutInputClassTextLocal");
		MutableSupport.addRequiredLocalElement(InputDataClassTextLocal,"RemoteFileName",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(InputDataClassTextLocal,"LocalFileName", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassTextLocal,HOST, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassTextLocal,PROT, XSDL.INT);
		MutableSupport.addOptionalLocalElement(InputDataClassTextLocal,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassTextLocal,PASSWORD, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassTextLocal, "Timeout", XSDL.INT);
		InputTypePutTextLocal = MutableSupport.createElement(schema,"FTPPutInputDataFile", InputDataClassTextLocal);
		
		// The binary local put input has the same children as the text one and also names its
		// element FTPPutInputDataFile.
		MutableType InputDataClassBinaryLocal = MutableSupport.createType(schema,"FTPPutInputClassBinaryLocal");
		MutableSupport.addRequiredLocalElement(InputDataClassBinaryLocal,"RemoteFileName",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(InputDataClassBinaryLocal,"LocalFileName", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinaryLocal,HOST, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinaryLocal,PROT, XSDL.INT);
		MutableSupport.addOptionalLocalElement(InputDataClassBinaryLocal,USER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinaryLocal,PASSWORD, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(InputDataClassBinaryLocal, "Timeout", XSDL.INT);
		InputTypePutBinaryLocal = MutableSupport.createElement(schema,"FTPPutInputDataFile", InputDataClassBinaryLocal);
		
		
		//model the ps operation output datatypes
		MutableType putOutputClass = MutableSupport.createType(schema, "FTPPutOutputFile20");
		// The 20 put output holds the file list plus a required Success and an optional Errormsg.
		MutableSupport.addRepeatingLocalElement(putOutputClass, "FileTransferred", transferredFiles);
		MutableSupport.addRequiredLocalElement(putOutputClass, "Success", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(putOutputClass,"Errormsg",XSDL.STRING);
		OutputTypePut = MutableSupport.createElement(schema,"FTPPutOutputFile20",putOutputClass);
		
		// The 50 put output holds only the repeating file list.
		MutableType putOutputClass50 = MutableSupport.createType(schema, "FTPPutOutputFile");
		MutableSupport.addRepeatingLocalElement(putOutputClass50, "FileTransferred", transferredFiles);
		OutputTypePut50 = MutableSupport.createElement(schema,"FTPPutOutputFile",putOutputClass50);
		
		
		//Model the delete operation input data type
		
		MutableType DelClass = MutableSupport.createType(schema,"FTPDelInputClass");
		// Delete input has a single required Filename.
		MutableSupport.addRequiredLocalElement(DelClass,"Filename",XSDL.STRING);
		// The element is built from DelClass, so its content is the delete input type.
		InputTypeDel = MutableSupport.createElement(schema,"FTPDelInputClass",DelClass);

	

	//Model the PutConfigClass global type
		MutableType putCfgType = MutableSupport.createType(schema, "FTPPutConfig");
	
		// Every child of the put config is required except compat20. getFromDisk and
		// useProcessData are strings here, whereas FTPConfigClass declares useProcessData as
		// boolean.
		MutableSupport.addRequiredLocalElement(putCfgType, "SharedUserData",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(putCfgType, "Timeout",XSDL.INT);
		MutableSupport.addRequiredLocalElement(putCfgType, "isBinary",XSDL.BOOLEAN);
		MutableSupport.addRequiredLocalElement(putCfgType, "Overwrite",XSDL.BOOLEAN);
		MutableSupport.addRequiredLocalElement(putCfgType, "getFromDisk",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(putCfgType, "useProcessData",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(putCfgType, "Append",XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(putCfgType, "compat20", XSDL.BOOLEAN);
		ConfigTypePut = MutableSupport.createElement(schema, "FTPPutConfigClass", putCfgType);
	
		// The directory listing config takes SharedUserData and a required boolean NLST.
		MutableType dirCfgType = MutableSupport.createType(schema, "FTPConfigClassDir");
		MutableSupport.addRequiredLocalElement(dirCfgType, "SharedUserData",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(dirCfgType, "NLST",XSDL.BOOLEAN);
		ConfigTypeDir = MutableSupport.createElement(schema, "FTPConfigClassDIR", dirCfgType);
	
		// The quote config takes SharedUserData and a required boolean HasSocketData.
		MutableType quoteCfgType = MutableSupport.createType(schema, "FTPConfigClassQuote");
		MutableSupport.addRequiredLocalElement(quoteCfgType, "SharedUserData",XSDL.STRING);
		MutableSupport.addRequiredLocalElement(quoteCfgType, "HasSocketData",XSDL.BOOLEAN);
		ConfigTypeQuote = MutableSupport.createElement(schema, "FTPConfigClassQuote", quoteCfgType);		
	
		// The command config carries nothing but SharedUserData.
		MutableType cmdCfgType = MutableSupport.createType(schema, "FTPConfigClassCommand");
		MutableSupport.addRequiredLocalElement(cmdCfgType, "SharedUserData",XSDL.STRING);
		ConfigTypeCommand = MutableSupport.createElement(schema, "FTPConfigClassCommand", cmdCfgType);		
	
		
		
		// Locks the schema once everything is in it. Any new type or element must be built before
		// this call.
		schema.lock();
	}

	//Get methods for the config data
	public SmElement getCfgClass() { return ConfigType; }
	/**
	 * These getters return the static fields directly, so they yield null until the constructor
	 * has run.
	 */
	public SmElement getDirCfgClass() { return ConfigTypeDir; }
	public SmElement getQuoteCfgClass() { return ConfigTypeQuote; }
	public SmElement getCommandCfgClass() { return ConfigTypeCommand; }
	
	
	//Get methods for the ps op
	public SmElement getPutCfgClass() { return ConfigTypePut; }

	/**
	 * Failure payloads for multi-file put and get.
	 */
	public SmElement getPutErrorClass() { return PutErrorType; }
	public SmElement getGetErrorClass() { return GetErrorType; }
	
	public SmElement getConnectionErrorType() {
		return ConnectionErrorType;
	}
	
	public SmElement getCommandExecutionErrorType() {
		return CommandExecutionErrorType;
	}
	
	public SmElement getConnectionTimeoutErrorType() {
		return ConnectionTimeoutErrorType;
	}

	
	//Get methods for the FG op
	public SmElement getInputDataTypeGet() { return InputTypeGet; }
	/**
	 * Get-operation elements. The 50 getters return the variants without Success and Errormsg.
	 */
	public SmElement getInputDataTypeGetBinary() { return InputTypeGetBinary; }
	public SmElement getInputDataTypeGetLocal() { return InputTypeGetLocal; }
	public SmElement getOutputDataTypeGetText() { return OutputTypeGetText; }
	public SmElement getOutputDataTypeGetText50() { return OutputTypeGetText50; }
	public SmElement getOutputDataTypeGetLocal() { return OutputTypeGetTextLocal; }
	public SmElement getOutputDataTypeGetLocal50() { return OutputTypeGetTextLocal50; }
	public SmElement getOutputDataTypeGetBinary() { return OutputTypeGetBinary; }
	public SmElement getOutputDataTypeGetBinary50() { return OutputTypeGetBinary50; }
	
	/**
	 * Put-operation elements. Both local getters return elements named FTPPutInputDataFile.
	 */
	public SmElement getInputDataTypePutText() { return InputTypePutText; }	
	public SmElement getInputDataTypePutTextLocal() { return InputTypePutTextLocal; }
	public SmElement getInputDataTypePutBinary() { return InputTypePutBinary; }
	public SmElement getInputDataTypePutBinaryLocal() { return InputTypePutBinaryLocal; }
	public SmElement getOutputDataTypePut() { return OutputTypePut; }
	public SmElement getOutputDataTypePut50() { return OutputTypePut50; }


	//Singleton
	public static FTPEventData getSingleton()
	{
		// Builds the instance on the first call and returns the cached one afterwards. Building it
		// also fills every static element field that the getters read.
		if (instance == null) instance = new FTPEventData();
		return instance;
	}
	
	

}
