/*
 * Builds once, on the first getSingleton call, a locked schema with three elements. The
 * configuration element is empty. The input element has a required resourcePath and optional
 * filter, hostname and port strings. The output element has a required resourceData string and
 * optional base64 resourceBytes. Every PARAM constant except PARAM_PREFIX names one of these child
 * elements, and RetrieveResource reads and writes them by those names.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Wraps all information about RetrieveResource into a convenience class.
 * 
 */

public class RetrieveResourceData {
	
	/**
	 * Created lazily in getSingleton; the private constructor leaves that as the only way to get
	 * one.
	 */
	protected static   RetrieveResourceData  singleton;
		
	public final static String RETRIEVE_RESOURCE_ACTIVITY_NS = NoNamespace.URI;
	
    public static final String CFG_CLASS = "configClass";
    public static final String INPUT_CLASS = "inputClass";
    public static final String OUTPUT_CLASS = "outputClass";

    public static final String PARAM_PREFIX = "prefix";
    public static final String PARAM_RESOURCE_PATH = "resourcePath";
    public static final String PARAM_FILTER = "filter";
    
    public static final String PARAM_RESOURCE_BYTES = "resourceBytes";
    public static final String PARAM_RESOURCE_DATA = "resourceData";
    
    public static final String PARAM_HOSTNAME = "hostname";
    public static final String PARAM_PORT = "port";
    
	/**
	 * These are static but assigned in the constructor, so they stay null until getSingleton has
	 * run once.
	 */
	protected static SmElement configClass;
	protected static SmElement inputClass;
	protected static SmElement outputClass;

	protected MutableSchema schema;


    private RetrieveResourceData()
	{   
		schema = SmFactory.newInstance().createMutableSchema();
		// The no-namespace URI, so every element here is unqualified.
		schema.setNamespace(RETRIEVE_RESOURCE_ACTIVITY_NS);
        
		// Configuration
        MutableType configType = MutableSupport.createType(schema, CFG_CLASS);
		configClass = MutableSupport.createElement(schema, CFG_CLASS, configType);
		
        // Input
		MutableType inputType = MutableSupport.createType(schema, INPUT_CLASS);
		inputClass = MutableSupport.createElement(schema, INPUT_CLASS, inputType);
		// Only resourcePath is required on input; filter, hostname and port may be left out.
		MutableSupport.addRequiredLocalElement(inputType, PARAM_RESOURCE_PATH, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, PARAM_FILTER, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, PARAM_HOSTNAME, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, PARAM_PORT, XSDL.STRING);
		
        // Output
		MutableType outputType = MutableSupport.createType(schema, OUTPUT_CLASS);
		outputClass = MutableSupport.createElement(schema, OUTPUT_CLASS, outputType);
		MutableSupport.addRequiredLocalElement(outputType, PARAM_RESOURCE_DATA, XSDL.STRING);
		// Declared base64Binary so the byte array written by RetrieveResource fits this element.
		MutableSupport.addOptionalLocalElement(outputType, PARAM_RESOURCE_BYTES, XSDL.BASE64_BINARY);

		// done populating
		schema.lock();
	}

	
	public SmElement getConfigClass()
	{
		return configClass;
	}


	public SmElement getInputClass()
	{
		return inputClass;
	}

	
	public SmElement getOutputClass()
	{
		return outputClass;
	}

	public static RetrieveResourceData getSingleton()
	{
		if (singleton == null)
			singleton = new RetrieveResourceData();
		return singleton;
	}
}
