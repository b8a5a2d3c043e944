/*
 * Turns a repository association into an XML document that carries a schema reference and an
 * inline hidden schema. The config section is detached from its parent while a namespace importer
 * and an XML Schema import registry are bound to it. A non-blank parentSchemaRef is copied as a
 * reference, and the hiddenSchema string is converted into a type-reference node and appended. The
 * section is then reattached and the document is serialized as UTF-8 into an in-memory stream.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.nsutils.XiNodeImportRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ICSharedResourceRepoMapper extends BWBasicRepoMapper {

	public final static String SUFFIX = "sharedworkschema";
	
	public ICSharedResourceRepoMapper() {
		super(SUFFIX);
	}
	@Override
	public InputStream mapAssoc (Assoc a, MapperContext ctx) {
		Assoc configuration = BWMigrationAssocUtils.getAssocAssoc(a, "configuration");
		XiNode doc = buildBogusSharedResourceBoilerplateXiNode(a);
		
		XiNode to = buildConfigSection(doc);

		// The parent is kept so the section can be put back after it is built; appendChild at the
		// end makes it the parent's last child.
		final XiNode docNode = to.getParentNode();
		docNode.removeChild(to);
		
		// Build up namespace utils.
		NamespaceImporter n = NamespaceManipulationUtils.createNamespaceImporter(to);
		// Imports are tracked as xs:import elements in the XML Schema namespace, scoped to the
		// detached config section.
		XiNodeImportRegistry registry = new XiNodeImportRegistry(to,ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import"));

		String value = BWMigrationAssocUtils.getAssocString(configuration, "parentSchemaRef");
		// A null, empty or whitespace-only value such as "  " trims to length zero and is skipped.
		if (null!= value && value.trim().length() > 0 ) {
			// The reference is copied with this mapper's SUFFIX.
			BWMigrationAssocUtils.copyAssocReference(configuration, to, "parentSchemaRef", SUFFIX);            
		}
		
		// Migrate the hiddenSchema
		String hiddenSchemaValue = BWMigrationAssocUtils.getAssocString(configuration, "hiddenSchema");
		ExpandedName hiddenSchemaField = ExpandedName.makeName("hiddenSchema");
	
        // hiddenSchemaValue is passed as read, even when the association has no hiddenSchema
        // entry.
        final TypeReference typeReference = SchemaRefMigrationUtils.convertTypeReference(
                XiFactoryFactory.newInstance(),
                ctx,
                n,
                registry,
                hiddenSchemaValue,
                hiddenSchemaField);
        final XiNode xiNode = typeReference.getNode();
        
        // Add the node built from the typeReference.
        if (null != xiNode) {
        	to.appendChild(xiNode);
        }

        // Put the node back in the parent node.
        docNode.appendChild(to);
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
			XiSerializer.serialize(doc, baos, "UTF-8", true);
		} catch (IOException e) {
		}
		// Returns a fresh stream over a copy of the buffer, including when serialization threw.
		return new ByteArrayInputStream(baos.toByteArray());

	}
}
