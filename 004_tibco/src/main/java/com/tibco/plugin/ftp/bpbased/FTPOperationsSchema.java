/*
 * Loads the ftpmeta.xsd schema once, when the class initialises, and keeps it in SCHEMA. It then
 * looks up three elements in that schema: FTPInput for input, FTP_GET_OUTPUT_BINARY for binary get
 * output and FTP_GET_OUTPUT_TEXT for text get output. It also holds the ExpandedName keys used to
 * read and write fields of those documents. The schema is found as a resource relative to this
 * class's package.
 */
package com.tibco.plugin.ftp.bpbased;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import org.xml.sax.InputSource;

public class FTPOperationsSchema {
	
	public static final ExpandedName TIMEOUT_NAME = ExpandedName.makeName("Timeout");
	public static final ExpandedName FIREWALL_NAME = ExpandedName.makeName("FireWall");
	public static final ExpandedName IS_BINARY = ExpandedName.makeName("isBinary");
	public static final ExpandedName WRITE_TO_LOCAL_FILE = ExpandedName.makeName("writeToLocalFile");
	public static final ExpandedName SHARED_USER_DATA_NAME = ExpandedName.makeName("SharedUserData");
	
	public static final SmSchema SCHEMA;
	
	public static final SmElement INPUT_ELEMENT;
	public static final SmElement BINARY_OUTPUT_ELEMENT;
	public static final SmElement ASCII_OUTPUT_ELEMENT;
	
	public static final ExpandedName SUCCESS = ExpandedName.makeName("Success");
	public static final ExpandedName ERROR_MSG = ExpandedName.makeName("Errormsg");
	public static final ExpandedName BINARY_DATA = ExpandedName.makeName("BinaryData");
	public static final ExpandedName ASCII_DATA = ExpandedName.makeName("ASCIIData");
	
	static {
		try {			
			SCHEMA = SmParseSupport.parseSchema(new InputSource(FTPOperationsSchema.class.getResourceAsStream("ftpmeta.xsd")));
			INPUT_ELEMENT = SmSupport.getElement(SCHEMA,"FTPInput");
			BINARY_OUTPUT_ELEMENT = SmSupport.getElement(SCHEMA, "FTP_GET_OUTPUT_BINARY");
			ASCII_OUTPUT_ELEMENT = SmSupport.getElement(SCHEMA, "FTP_GET_OUTPUT_TEXT");
		} catch (Exception ex){
			// Any failure while loading or looking up the elements is thrown from the static
			// initializer. The JVM wraps it in ExceptionInInitializerError, so the class is
			// unusable after that.
			throw new RuntimeException();
		}		
	}
}
