/*
 * Holds schema constants shared by the XML activities. A schema is parsed once, when the class
 * loads, from the XMLActivities.xsd resource next to this class. The class also holds two elements
 * looked up in that schema, plus element names and values used in activity configurations, and it
 * cannot be instantiated.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import org.xml.sax.InputSource;

public class XMLActivitiesSchema {
  	
	public final static SmSchema SCHEMA;
	
	static {
		// If the resource is missing or fails to parse, the stack trace goes to standard error and
		// a RuntimeException aborts class initialization, so the class is then unusable.
		try {
			SCHEMA = SmParseSupport.parseSchema(new InputSource(
					XMLActivitiesSchema.class.getResourceAsStream("resources/XMLActivities.xsd")));
		} catch (Exception e) {
			e.printStackTrace(System.err);
			throw new RuntimeException(e.getMessage());
		}
	}
	/**
	 * Static initializers run in textual order, so these lookups must stay below the block that
	 * assigns SCHEMA.
	 */
	public final static SmElement XML_TEXT_ELEMENT =
		SmSupport.getElement(SCHEMA, "xmlString");
	public final static SmElement XML_BYTES_ELEMENT =
		SmSupport.getElement(SCHEMA, "xmlBytes");

    // XMLRender activity terms
    public static final ExpandedName RENDER_AS_TEXT = ExpandedName.makeName("renderAsText");
    public static final ExpandedName CDATA_SECTIONS = ExpandedName.makeName("cdataSections");

    // XMLParse activity terms
    public static final ExpandedName PARSE_AS_TEXT = ExpandedName.makeName("inputStyle");
    public static final String  DATA_VALUE_TEXT = "text";
    public static final String DATA_VALUE_BINARY = "binary";

    public static final ExpandedName XML_STYLE = ExpandedName.makeName("xml-style");
 
    public static final ExpandedName TERM = ExpandedName.makeName( "term");
    public static final ExpandedName ATTR_WRITE_XSI_TYPES = ExpandedName.makeName("writeXsiTypes");

   	private XMLActivitiesSchema() {
   		
   	}
}
