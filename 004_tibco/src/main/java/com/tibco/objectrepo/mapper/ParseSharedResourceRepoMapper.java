/*
 * Converts a shared parse resource association into a serialized shared resource document and, in
 * a later pass, rewrites the DataFormat type reference of the written file. mapAssoc copies the
 * format settings from the nested configuration association. It converts DataFormat through
 * SchemaRefMigrationUtils, using a namespace importer and an import registry bound to the detached
 * config element. postprocessAfterProcesses works on a file of the shape mapAssoc produces,
 * expecting a config element under the document's first child, and uses the migrator to resolve
 * the reference.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.nsutils.XiNodeImportRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class ParseSharedResourceRepoMapper extends BWBasicRepoMapper {

    public static final String SUFFIX = "sharedparse";

    public ParseSharedResourceRepoMapper() {
        super(SUFFIX);
    }

    // builds the shared resource document, converting the DataFormat type reference separately
    @Override
    public InputStream mapAssoc(Assoc oldAssoc, MapperContext context) {
        Assoc oldConfigAssoc = BWMigrationAssocUtils.getAssocAssoc(oldAssoc, "configuration");
        // config must already have a parent node, because that parent is used below to detach and
        // reattach it.
        XiNode parent = buildBogusSharedResourceBoilerplateXiNode(oldAssoc);
        XiNode config = buildConfigSection(parent);

        // detach the config section while its content is built
        XiNode configParent = config.getParentNode();
        configParent.removeChild(config);

        NamespaceImporter nsImporter = NamespaceManipulationUtils.createNamespaceImporter(config);
        // The registry is bound to config and to the XML Schema import element name.
        XiNodeImportRegistry importRegistry = new XiNodeImportRegistry(config, ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import"));

        BWMigrationAssocUtils.copyAssocString(oldConfigAssoc, config, "fillCharacter");
        BWMigrationAssocUtils.copyAssocString(oldConfigAssoc, config, "ColumnSeparator");
        BWMigrationAssocUtils.copyAssocString(oldConfigAssoc, config, "LineSeparator");
        BWMigrationAssocUtils.copyAssocString(oldConfigAssoc, config, "FormatType");
        BWMigrationAssocUtils.copyAssocString(oldConfigAssoc, config, "LineLength");
        BWMigrationAssocUtils.copyAssocString(oldConfigAssoc, config, "OffsetString");

        // oldReference may be null; it is passed to the converter unchanged.
        String oldReference = BWMigrationAssocUtils.getAssocString(oldConfigAssoc, "DataFormat");

        ExpandedName elementName = ExpandedName.makeName("DataFormat");
        TypeReference typeRef = SchemaRefMigrationUtils.convertTypeReference(XiFactoryFactory.newInstance(), context, nsImporter, importRegistry, oldReference, elementName);
        // When the converter yields no node, config is reattached without a DataFormat element.
        if (typeRef.getNode() != null) {
            config.appendChild(typeRef.getNode());
        }
        // Reattaching places config after any siblings it had before, because appendChild adds at
        // the end.
        configParent.appendChild(config);

        // move the namespace declarations of the config section up to its parent
        NamespaceManipulationUtils.addAllNamespaceDeclarations(NamespaceManipulationUtils.createNamespaceImporter(configParent), config);
        // Declarations are copied to the parent before they are removed locally, so prefixes used
        // inside config stay bound.
        NamespaceManipulationUtils.removeAllLocalNamespaceDeclarations(config);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XiSerializer.serialize(parent, baos, "UTF-8", true);

        } catch (IOException ioe) {
            // writing to BAOS shouldn't throw IOException
        }
        // The returned stream holds whatever bytes the serializer wrote.
        return new ByteArrayInputStream(baos.toByteArray());
    }

    // resolves the DataFormat type reference of an already written shared resource
    public static void postprocessAfterProcesses(VFileStream vFile, RepoAgent agent, AEMetadataSchemaMigrator migrator) throws Exception {
        InputStream vIn = vFile.getInputStream();
        InputSource source = new InputSource(vIn);
        XiNode parsedNewXml = XiParserFactory.newInstance().parse(source);
        // The document's first child is treated as the resource root, and its namespace
        // declarations feed the importer.
        XiNode parent = XiChild.getFirstChild(parsedNewXml);
        XiNode config = XiChild.getChild(parent, ExpandedName.makeName("config"));
        // Without a config element, the file is neither changed nor rewritten.
        if ((config != null)) {
            ExpandedName elementName = ExpandedName.makeName("DataFormat");
            SchemaRefMigrationUtils.postprocessTypeReference(config, agent, NamespaceManipulationUtils.createNamespaceImporter(parent), migrator, elementName);
            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
            XiSerializer.serialize(parsedNewXml, baos3, "UTF-8", true);
            // The whole re-serialized document replaces the file's previous content.
            vFile.update(new ByteArrayInputStream(baos3.toByteArray()));
        }
    }
}
