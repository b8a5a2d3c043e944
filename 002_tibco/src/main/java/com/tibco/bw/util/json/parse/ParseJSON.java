/*
 * Converts a JSON string into serialized XML shaped by one element of a project schema.
 * setActivityContext, marked with @BWActivityContext, must run before parse, because parse hands
 * the stored context to SchemaParser to load the schema. parse rejects empty input, loads the
 * schema, finds the named element, parses the JSON against that element and serializes the result
 * as a string.
 */
package com.tibco.bw.util.json.parse;

import com.tibco.bw.palette.shared.java.BWActivityContext;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.plugin.json.runtime.parser.JSONParser;
import com.tibco.plugin.json.runtime.xsd.XiSchemaModelProvider;
import com.tibco.schema.util.SchemaParser;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;

public class ParseJSON {
	/**
	 * Set only through setActivityContext. It stays null until then, and parse passes it to
	 * SchemaParser as it is.
	 */
	private ActivityContext<?> activityContext;

	@BWActivityContext
	public void setActivityContext(ActivityContext<?> activityContext)
	{
		this.activityContext = activityContext;
	}

	public String parse(String jsonString, String projectRelativeSchemaLocation, String schemaElementName,
			boolean isBadgerfish, boolean strictBadgerfish, boolean isFormat) throws Exception {

		XiSchemaModelProvider modelProvider = new XiSchemaModelProvider();
		if (jsonString == null || jsonString.equals(""))
			throw new Exception("JSON string is null or empty; it has be a valid JSON");

		if (projectRelativeSchemaLocation == null || projectRelativeSchemaLocation.equals(""))
			throw new Exception(
					"XML Schema location is null or empty; it has to be project relative path like \"/Service Descriptors/MySchema.xsd\"");
		SmSchema smSchema = SchemaParser.parse(activityContext, projectRelativeSchemaLocation);
		if(smSchema != null)
		{
			// A schema that fails to load and an element name that is not found both end in the
			// same invalid-location exception, so the message does not tell which lookup failed.
			SmElement smElement = SmSupport.getElement(smSchema, schemaElementName);
			if (smElement != null) {
				return XiSerializer.serialize(JSONParser.newInstance().parse(jsonString,
						modelProvider.getNamespaceProvider(), smElement, isBadgerfish, strictBadgerfish, true, true,
						false));
			} else
				throw new Exception(
						"XML Schema location is invalid; it has to be project relative path like \"/Service Descriptors/MySchema.xsd\"");
		}else {
			throw new Exception(
					"XML Schema location is invalid; it has to be project relative path like \"/Service Descriptors/MySchema.xsd\"");
		}

		
	}


}
