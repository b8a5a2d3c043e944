/*
 * Serializes an XSD schema to UTF-8 text and logs it at debug level, doing nothing when debug is
 * off.
 */
package com.tibco.bw.palette.pdf.design.util;

import com.tibco.bw.palette.pdf.model.logs.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Writes a built schema's XSD text to the debug log.
 */
public class SchemaPrintService {

	public static void printSchema(XSDSchema schema) throws UnsupportedEncodingException
	{
		if (LogUtil.getLogger().isDebugEnabled())
		{
			// Rebuilds the schema's DOM element from the model so the serialized text reflects its
			// current components.
			schema.updateElement();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			XSDResourceImpl.serialize(text, schema.getElement());
			LogUtil.getLogger().debug(text.toString("UTF-8"));
		}
	}
}
