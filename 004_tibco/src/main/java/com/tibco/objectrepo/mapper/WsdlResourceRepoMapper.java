/*
 * Converts a WSDL shared resource into file bytes for the new project. mapAssoc takes the WSDL
 * text from the configuration and rewrites absolute wsdl:import locations into paths relative to
 * this resource. It then encodes the result in the encoding the text declares.
 * getConvertedNamespace parses the same text only to read the targetNamespace of the definitions
 * element. Parse errors are swallowed in both paths: the rewrite returns the source unchanged, and
 * the namespace lookup returns null.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.tool.ObjAssoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xml.sax.InputSource;

public class WsdlResourceRepoMapper extends BWBasicRepoMapper
{
	public WsdlResourceRepoMapper()
	{
		super("wsdl");
	}

	@Override
	public InputStream mapAssoc(Assoc asObj, MapperContext ctx)
	{
		Assoc assoc = BWMigrationAssocUtils.getAssocAssoc(asObj, "configuration");
		// The cast goes through Object to reach ObjAssoc; the path of its global name becomes the
		// base against which import locations are made relative.
		GlobalName gname = ((ObjAssoc) (Object) asObj).getName();

		String wsdlSource = BWMigrationAssocUtils.getAssocString(assoc, "wsdlSource");
		wsdlSource = rewriteWsdlImports(ctx, BWMigrationAssocUtils.gnToDesignerLocalName(gname.getPath()), wsdlSource);

		// The encoding is peeked from the rewritten text, not the original.
		String schemaEncoding = SchemaRepoMapper.peekEncoding(wsdlSource);
		try
		{
			return new ByteArrayInputStream(wsdlSource.getBytes(schemaEncoding));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			// An unknown encoding name falls back to the platform default charset.
			return new ByteArrayInputStream(wsdlSource.getBytes());
		}
	}

	/**
	 * Returns null for a null assoc and also for any parse or attribute failure, since every
	 * exception is caught.
	 */
	public static String getConvertedNamespace(Assoc actAssoc)
	{
		if (actAssoc == null)
			return null;

		Assoc assoc = (Assoc) actAssoc.get("configuration");
		String wsdlSource = BWMigrationAssocUtils.getAssocString(assoc, "wsdlSource");

		String targetNs = null;
		try
		{
			XiParserFactory parserFactory = XiParserFactory.newInstance();
			XiNode wsdlDoc = parserFactory.parse(new InputSource(new StringReader(wsdlSource)));

			XiNode definitionsElement = XiChild.getFirstChild(wsdlDoc);
			targetNs = XiAttribute.getStringValue(definitionsElement, "targetNamespace");
		}
		catch (Exception e)
		{
		}

		return targetNs;
	}

	private String rewriteWsdlImports(MapperContext ctx, String uri, String wsdlSource)
	{
		try
		{
			XiParserFactory parserFactory = XiParserFactory.newInstance();
			XiNode wsdlDoc = parserFactory.parse(new InputSource(new StringReader(wsdlSource)));

			XiNode definitionsElement = XiChild.getFirstChild(wsdlDoc);
			// The do-while reads the first child before any null test, so this check keeps an
			// element with no children out of the loop.
			if (definitionsElement.hasChildNodes())
			{
				XiNode child = XiChild.getFirstChild(definitionsElement);
				do
				{
					if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName() != null
							&& child.getName().equals(ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/", "import")))
					{
						// <xs:import location="bw://Project/Schemas/Types.xsd" />
						String importedSchemaPath = XiAttribute.getStringValue(child, "location");
						if (importedSchemaPath != null)
						{
							if (importedSchemaPath.startsWith("bw://"))
							{
								importedSchemaPath = importedSchemaPath.substring(5);
							}

							// Assume references that start with a / are xsd files.
							if (importedSchemaPath.startsWith("/"))
							{
								BWMigrationAssocUtils.logWarning("Assuming the WSDL importing resource at [ " + importedSchemaPath + "] is a XSD file");

								String relPath = QNamePanel.getResourceRelativePath(importedSchemaPath, uri);
								if (!relPath.endsWith(".xsd"))
								{
									relPath += ".xsd";
								}
								// Set the imported schema location to the new relative name.
								XiAttribute.setStringValue(child, "location", relPath);
							}
						}
					}

					child = child.getNextSibling();
				}
				while (child != null);
			}

			// When parsing succeeds, the re-serialized document is returned even if no import
			// changed.
			wsdlSource = XiSerializer.serialize(wsdlDoc);
		}
		catch (Exception e)
		{
			BWMigrationAssocUtils.logError("Error parsing WSDL at [" + uri + "] " + e.toString());
		}

		return wsdlSource;
	}

}
