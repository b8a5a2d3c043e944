package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.plugin.share.http.InlineParametersConstants;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;

public class HttpConfigClass implements InlineParametersConstants{

	static {
		
		//create the http schema
		createHttpSchema();

	}
	
	/**
	 * Declared without an initializer, so the value the earlier static block assigns survives;
	 * adding "= null" here would wipe it, because static initializers run in source order.
	 */
	protected static MutableSchema httpSchema;
  
	public static SmSchema getHttpSchema() {
		
		return httpSchema;
		
	}
		
	private static void createHttpSchema() {
		
		SmFactory factory = SmFactory.newInstance();
		httpSchema = factory.createMutableSchema();
		httpSchema.setNamespace("www.tibco.com/plugin/http");
		
		InlineParametersUtilities.createInlineParametersSchema(httpSchema);
		
		
	    HttpEventSourceXiNodeUtilities.addEventSourceConfigType(httpSchema);
	}


}
