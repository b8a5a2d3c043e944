/*
 * Converts a shared notify configuration into serialized XML for the new project, under the
 * "sharednotify" suffix that the activity mappers also use in their references. mapAssoc builds
 * the resource boilerplate and a config section, then copies waitNotifyGroup into it. When an
 * xsdString schema name is present, it also adds the converted type reference, and finally it
 * serializes the outer element as UTF-8.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.nsutils.XiNodeImportRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WaitNotifySharedRepoMapper extends BWBasicRepoMapper
{
	public static final String SUFFIX = "sharednotify";

	public WaitNotifySharedRepoMapper()
	{
		super(WaitNotifySharedRepoMapper.SUFFIX);
	}

	@Override
	public InputStream mapAssoc(Assoc repoAssoc, MapperContext ctx)
	{
		// The "configuration" sub-assoc holds every value copied below.
		Assoc configAssoc = BWMigrationAssocUtils.getAssocAssoc(repoAssoc, "configuration");

		XiNode configElem = buildBogusSharedResourceBoilerplateXiNode(repoAssoc);
		XiNode cfg = buildConfigSection(configElem);
		// The importer and the xsd:import registry are both bound to cfg, so type conversion can
		// add namespace declarations and schema imports to this document.
		NamespaceImporter nsi = NamespaceManipulationUtils.createNamespaceImporter(cfg);
		XiNodeImportRegistry iSchemaReg = new XiNodeImportRegistry(cfg, ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import"));

		BWMigrationAssocUtils.copyAssocString(configAssoc, cfg, "waitNotifyGroup");

		// transfer the shared notify configuration
		String schemaName = BWMigrationAssocUtils.getAssocString(configAssoc, "xsdString");
		if (schemaName != null)
		{
			TypeReference type = SchemaRefMigrationUtils.convertTypeReference(cfg.getNodeFactory(), ctx, nsi, iSchemaReg, schemaName, ExpandedName
					.makeName("xsdString"));
			// Conversion can return no type, or a type without a node; in either case nothing is
			// appended.
			if (type != null && type.getNode() != null)
				cfg.appendChild(type.getNode());
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			// configElem, the outer element, is serialized rather than cfg alone, with the final
			// argument set to true.
			XiSerializer.serialize(configElem, baos, "UTF-8", true);
		}
		catch (IOException e)
		{
			// whoops the output stream isn't even doing IO
		}

		return new ByteArrayInputStream(baos.toByteArray());
	}
}
