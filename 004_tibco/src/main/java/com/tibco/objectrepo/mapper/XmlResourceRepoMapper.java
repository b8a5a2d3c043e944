/*
 * Writes a shared XML resource's SharedSchemaText as bytes in the encoding the text declares, and
 * uses the platform default charset when that encoding name is unsupported.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XmlResourceRepoMapper extends SchemaRepoMapper
{
	public static final String SUFFIX = "xml";

	public XmlResourceRepoMapper()
	{
		// The literal "xml" is the same value as SUFFIX.
		super("xml");
	}

	@Override
	public InputStream mapAssoc(Assoc asObj, MapperContext ctx)
	{
		Assoc assoc = BWMigrationAssocUtils.getAssocAssoc(asObj, "configuration");
		String schemaText = BWMigrationAssocUtils.getAssocString(assoc, "SharedSchemaText");

		String schemaEncoding = SchemaRepoMapper.peekEncoding(schemaText);
		try
		{
			return new ByteArrayInputStream(schemaText.getBytes(schemaEncoding));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return new ByteArrayInputStream(schemaText.getBytes());
		}
	}
}
