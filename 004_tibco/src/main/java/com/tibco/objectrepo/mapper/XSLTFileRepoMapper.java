/*
 * Writes a shared XSLT stylesheet resource as raw file bytes under the "xslt" suffix.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class XSLTFileRepoMapper extends BWBasicRepoMapper
{
	public static final String SUFFIX = "xslt";

	public XSLTFileRepoMapper()
	{
		super(XSLTFileRepoMapper.SUFFIX);
	}

	@Override
	public InputStream mapAssoc(Assoc assoc, MapperContext ctx)
	{
		Assoc cfg = BWMigrationAssocUtils.getAssocAssoc(assoc, "configuration");
		String xslt = BWMigrationAssocUtils.getAssocString(cfg, "xslt");

		// A missing stylesheet yields an empty file; getBytes uses the platform default charset.
		if (xslt == null)
			xslt = "";

		return new ByteArrayInputStream(xslt.getBytes());
	}
}
