/*
 * Renders an XML string as JSON, guided by one element of a project schema. setActivityContext,
 * marked with @BWActivityContext, must run before render, because SchemaParser receives the stored
 * context. render rejects an empty XML string or schema path, loads the schema, finds the named
 * element and passes the caller's flags on to JSONRender.
 */
package com.tibco.bw.util.json.render;

import com.tibco.bw.palette.shared.java.BWActivityContext;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.plugin.json.runtime.render.JSONRender;
import com.tibco.schema.util.SchemaParser;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;

public class RenderJSON {

	private ActivityContext<?> activityContext;

	@BWActivityContext
	public void setActivityContext(ActivityContext<?> activityContext)
	{
		this.activityContext = activityContext;
	}

	public String render(String xmlString, String projectRelativeSchemaLocation, String schemaElementName,
			boolean removeRoot, boolean isBadgerfish, boolean strictBadgerfish, boolean isFormat) throws Exception {

		if (xmlString == null || xmlString.equals(""))
			throw new Exception("XML string is null; it has be a valid XML");

		if (projectRelativeSchemaLocation == null || projectRelativeSchemaLocation.equals(""))
			throw new Exception(
					"XML Schema location is null; it has to be project relative path like \"/Service Descriptors/MySchema.xsd\"");
		SmSchema smSchema = SchemaParser.parse(activityContext, projectRelativeSchemaLocation);
		if(smSchema != null)
		{
			// An element name that is not found throws the same invalid-location message as a
			// schema that did not load.
			SmElement smElement = SmSupport.getElement(smSchema, schemaElementName);
			if (smElement != null) {
				return JSONRender.newInstance().render(xmlString, smElement, removeRoot, isBadgerfish, strictBadgerfish,
						false, false, true, false, isFormat);
			} else
				throw new Exception(
						"XML Schema location is invalid; it has to be project relative path like \"/Service Descriptors/MySchema.xsd\"");
		}else{
			throw new Exception(
					"XML Schema location is invalid; it has to be project relative path like \"/Service Descriptors/MySchema.xsd\"");
		}
		
	}

}
