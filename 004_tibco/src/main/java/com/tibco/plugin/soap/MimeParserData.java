package com.tibco.plugin.soap;

import com.tibco.plugin.share.soap.MimeParserConstants;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Holds the input and output schema elements for the MIME parser activity as static fields. These
 * are shared by every instance and set up once by the singleton created at class load.
 */
public class MimeParserData implements MimeParserConstants {

	protected MimeParserData() {
		initSchema();
	}

	public static MimeParserData getInstance() {
		return instance;
	}

	/**
	 * Builds the default schemas: input MimeBinaryData with a required base64 binaryInput, and
	 * output SoapOutput with a required string soapMessage.
	 */
	void initSchema() {
		SmFactory smFactory = SmFactory.newInstance();
		MutableSchema schema = smFactory.createMutableSchema();
		MutableType type = null;

		/* XOPParserInput */
		type = MutableSupport.createType(schema, "MimeBinaryData");

		/* Now we create the top level element */
		xopParserInput = MutableSupport.createElement(schema, "MimeBinaryData",
				type);

		/* and then finally we add the required elements */
		MutableSupport.addRequiredLocalElement(type, "binaryInput",
				XSDL.BASE64_BINARY);


		/* SoapMessageOutput */
		type = MutableSupport.createType(schema, "SoapOutput");

		/* Now we create the top level element */
		soapMessageOutput = MutableSupport.createElement(schema,
				"SoapOutput", type);

		/* and then finally we add the required elements */
		MutableSupport.addRequiredLocalElement(type, "soapMessage",
				XSDL.STRING);
		
	}

	/**
	 * Builds the output element for the given output style, adding the
	 * validation error list when strict parsing is on.
	 * 
	 * @param outputStyle
	 * @param strictParsing
	 * @return the output element, or null for an unknown style
	 */
	public static SmElement modifyOutputStyle(String outputStyle, Boolean strictParsing) {
		// Each call uses a fresh schema and returns its own element, so the static soapMessageOutput
		// keeps the default and each activity keeps the element built for it.
		SmFactory smFactory = SmFactory.newInstance();
		MutableSchema schema = smFactory.createMutableSchema();
		MutableType type = null;
		SmElement output = null;
		
		if ("BINARY".equals(outputStyle)) {
			/* SoapMessageOutput */
			type = MutableSupport.createType(schema, "SoapOutput");
			/* Now we create the top level element */
			output = MutableSupport.createElement(schema,"SoapOutput", type);
			/* and then finally we add the required elements */
			MutableSupport.addRequiredLocalElement(type, "soapMessage",XSDL.BASE64_BINARY);
			if (strictParsing) {
				// Add the strict parsing elements as well if necessary
				addStrictValidationErrors(schema, type);
			}
		} else if ("TEXT".equals(outputStyle)) {
			// Do the same as above, for the TEXT scenario
			type = MutableSupport.createType(schema, "SoapOutput");
			/* Now we create the top level element */
			output = MutableSupport.createElement(schema,"SoapOutput", type);

			MutableSupport.addRequiredLocalElement(type, "soapMessage", XSDL.STRING);
			
			if (strictParsing) {
				// Add the strict parsing elements as well if necessary
				addStrictValidationErrors(schema, type);
			}
		}
		return output;
	}
	
	private static void addStrictValidationErrors(MutableSchema schema, MutableType type) {
		// Create a new type for the error list
		MutableType errorList = MutableSupport.createType(schema, "StrictValidationErrors");
		// ErrorString repeats, so any number of parser errors, including none, fits in the list.
		MutableSupport.addRepeatingLocalElement(errorList, "ErrorString", XSDL.STRING);
		
		// Replaces the static mErrorRows with the optional StrictValidationErrors element of the
		// newly built type. The activity names its error node after this element.
		mErrorRows = MutableSupport.addOptionalLocalElement(type, "StrictValidationErrors", errorList);
	}

	public static SmElement getMErrorRows() {
		return mErrorRows;
	}

	public static SmElement getXOPParserInput() {
		return xopParserInput;
	}

	public static SmElement getSoapMessageOutput() {
		return soapMessageOutput;
	}

	protected static SmElement xopParserInput;
	protected static SmElement soapMessageOutput;
	protected static SmElement mErrorRows;
	/**
	 * Declared after the three element fields, so static initialisation runs the constructor only
	 * once those fields exist. That keeps initSchema's assignments from being reset to null.
	 */
	private static MimeParserData instance = new MimeParserData();
}
