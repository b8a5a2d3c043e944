/*
 * Looks up fault element declarations for the PDF palette in an XSD bundled on the classpath. The
 * static getPDFPluginFaultTypes passes a fixed name list to getFaultElements. That method loads
 * the schema through a shared singleton instance and resolves each name in it.
 */
package com.tibco.bw.palette.pdf.design;

import com.tibco.bw.design.api.BWExtensionActivitySchema;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class PDFExceptionsSchema extends BWExtensionActivitySchema
{
	/**
	 * The leading slash makes getResourceAsStream resolve the path from the classpath root rather
	 * than from this class's package.
	 */
	private static String SCHEMA_FILE_PATH = "/schema/PDFExceptions.xsd";

	@Override
	protected InputStream getSchemaAsInputStream()
	{
		return this.getClass().getResourceAsStream(SCHEMA_FILE_PATH);
	}

	private static final String[] PDF_PLUGIN_FAULT_TYPE_ELEMENT_NAMES = new String[]
	{ "PdfActivityException" };

	private static PDFExceptionsSchema INSTANCE = new PDFExceptionsSchema();

	public static List<XSDElementDeclaration> getPDFPluginFaultTypes()
	{
		return getFaultElements(PDF_PLUGIN_FAULT_TYPE_ELEMENT_NAMES);
	}

	private static List<XSDElementDeclaration> getFaultElements(String[] faultNames)
	{
		List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
		// When loadSchema returns null, the method skips the lookup and returns an empty list.
		XSDSchema fileExceptionsSchema = INSTANCE.loadSchema();
		if (fileExceptionsSchema != null)
		{
			for (String faultElementName : faultNames)
			{
				XSDElementDeclaration faultTypesElement = fileExceptionsSchema.resolveElementDeclaration(faultElementName);
				// Only non-null declarations are added, in the order of the name array.
				if (faultTypesElement != null)
				{
					faultTypeElements.add(faultTypesElement);
				}
			}
			return faultTypeElements;
		}
		return faultTypeElements;
	}
}
