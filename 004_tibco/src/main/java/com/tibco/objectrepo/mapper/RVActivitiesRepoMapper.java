/*
 * Converts repository associations for RV publish, subscribe (signal-in), reply, request/reply and
 * event source activities into "config" XiNode elements, and then adjusts those activities after
 * conversion. Each convert method builds a new config element and copies named string and
 * reference values from the Assoc. It then appends one or two schema type references through
 * appendNamedPortTypeReference and adds boolean flags derived from the encoding and input/output
 * type values. The postprocess methods later read back the element names written here
 * ("xsdString", "inputXsdString", "outputXsdString"), so both sides must use the same names. The
 * binding methods wrap or rename the input root as "ActivityInput", and every member is static, so
 * no state is shared.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.repository.Assoc;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;
import com.tibco.xml.xdata.xpath.type.XTypeSupport;

/**
 * Object Repository Mapper for the RV publish, subscribe (signal-in), request/reply,
 * reply and event source activities
 *
 */
public class RVActivitiesRepoMapper {

    /**
     * Default element name that appendCompliantFieldFlag writes when no other name is passed in.
     */
    public static final String WANTS_XML_COMPLIANT_FIELD_NAMES = "wantsXMLCompliantFieldNames";

    public static final ExpandedName WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME = ExpandedName.makeName(WANTS_XML_COMPLIANT_FIELD_NAMES);

    /**
     * Separate flag name used only by the request/reply output, so it does not clash with the
     * input flag on the same config node.
     */
    public static final String WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT = "wantsXMLCompliantFieldNamesOutput";

    public static final ExpandedName WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT_EXPANDED_NAME = ExpandedName.makeName(WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT);

    /**
     * Assoc key whose value ("custom" or "shared") decides the compliant-field flag for the input
     * side.
     */
    public static final String INPUT_TYPE = "inputType";

    public static final String OUTPUT_TYPE = "outputType";

    /**
     * Assoc value that appendCompliantFieldFlag maps to a flag value of "true".
     */
    public static final String TYPE_CUSTOM = "custom";

    /**
     * Assoc value that appendCompliantFieldFlag maps to "false"; appendNamedPortTypeReference also
     * tests this literal to pick its shared-schema branch.
     */
    public static final String TYPE_SHARED = "shared";

    /**
     * Reads every value from the top-level assoc and takes its type reference from the "input"
     * prefix, so the keys "inputType" and "inputData" drive the schema lookup. The sharedChannel
     * reference gets the RV transport suffix.
     */
    public static XiNode convertPubActivity(XiFactory docFactory, MapperContext context, NamespaceImporter namespaceImporter, ImportRegistry importRegistry, Assoc repositoryAssoc) {
        XiNode configNode = docFactory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "subject" );
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "xmlEncoding" );
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "preRegisterListener" );


        appendPortTypeReference(repositoryAssoc, docFactory, namespaceImporter,
                importRegistry, configNode, context, "input");
        BWMigrationAssocUtils.copyAssocReference(repositoryAssoc, configNode, "sharedChannel", RVTransportRepoMapper.SUFFIX );
        // Example: an inputType of "custom" gives wantsXMLCompliantFieldNames=true, "shared" gives
        // false, and a missing value adds nothing.
        appendCompliantFieldFlag(repositoryAssoc, configNode, INPUT_TYPE, null);
        return configNode;
    }

    /**
     * Must run after convertPubActivity, because it post-processes the "xsdString" element that
     * appendPortTypeReference wrote into the activity properties.
     */
    public static void postprocessPubActivity(ActivityDefinition activityDef, RepoAgent repository, NamespaceImporter namespaceImporter, AEMetadataSchemaMigrator migrator) {
        XiNode config = activityDef.getProperties();
        SchemaRefMigrationUtils.postprocessTypeReference(config, repository, namespaceImporter, migrator, ExpandedName.makeName("xsdString"));
    }

    /**
     * Appends the type reference for the given port prefix, read from and written to "xsdString".
     */
    private static void appendPortTypeReference(Assoc repositoryAssoc, XiFactory docFactory,
            NamespaceImporter namespaceImporter, ImportRegistry registry,
            XiNode configNode, MapperContext context, String prefix) {

        appendNamedPortTypeReference(repositoryAssoc, docFactory, namespaceImporter,
                registry, configNode, context, prefix, "xsdString", "xsdString");
    }

    /**
     * Reads the schema path under xsdStringName, and reads the kind and data under prefix+"Type"
     * and prefix+"Data". It writes the resulting reference under xsdStringElemName, so one assoc
     * can supply separate input and output references.
     */
    private static void appendNamedPortTypeReference(Assoc repositoryAssoc, XiFactory docFactory,
            NamespaceImporter namespaceImporter, ImportRegistry registry,
            XiNode configNode, MapperContext context, String prefix, String xsdStringName, String xsdStringElemName) {
        String xsdStringPathName = BWMigrationAssocUtils.getAssocString(repositoryAssoc, xsdStringName);
        String xsdStringType = BWMigrationAssocUtils.getAssocString(repositoryAssoc, prefix+"Type");
        String xsdStringData = BWMigrationAssocUtils.getAssocString(repositoryAssoc, prefix+"Data");

        if ("shared".equals(xsdStringType)) {
            // Example: "/Schemas/Classes/a/b/Order" is trimmed to "/a/b/Order", and the last slash
            // then splits it into filepath "/a/b" and name "Order".
            final String DISK_PREFIX = "/Schemas/Classes";
            if (xsdStringData.startsWith(DISK_PREFIX)) {
                xsdStringData = xsdStringData.substring(DISK_PREFIX.length());
            }
            String name = null, filepath = null;
            int slash = xsdStringData.lastIndexOf('/');
            if (slash >= 0) {
                name = xsdStringData.substring(slash+1, xsdStringData.length());
                filepath = xsdStringData.substring(0, slash);
            } else {
                filepath = "";
                name = xsdStringData;
            }
            // Only an empty data string (for example exactly "/Schemas/Classes") reaches this
            // return, and then no type reference is appended at all.
            if (filepath.length() == 0 && xsdStringData.length() == 0) {
                return; // punt
            }
            // The namespace is the base URI plus the folder path, e.g. NAMESPACE_BASE + "/a/b".
            // The schema location is then derived from that namespace rather than read from the
            // assoc.
            String namespaceUri = AEMetadataMigrationUtils.NAMESPACE_BASE + filepath;
            String location = SchemaRefMigrationUtils.getAE50LocationFrom50Namespace(namespaceUri);
            TypeReference xmlDataTypeRef = SchemaRefMigrationUtils.convertElementTypeReference(docFactory,
                    namespaceImporter, registry, location, namespaceUri, name, ExpandedName.makeName(xsdStringElemName));
            configNode.appendChild(xmlDataTypeRef.getNode());
        } else {
            // For any kind other than "shared", the reference is built from the plain schema path
            // under xsdStringName, and the data value is ignored.
            TypeReference xmlDataTypeRef = SchemaRefMigrationUtils.convertTypeReference(docFactory,
                context,
                namespaceImporter,
                registry,
                xsdStringPathName,
                ExpandedName.makeName(xsdStringElemName),
                true);
            configNode.appendChild(xmlDataTypeRef.getNode());
        }
    }

    /**
     * Does nothing unless the template has exactly one child. That child's contents move under a
     * new ActivityInput element, which replaces it.
     */
    public static void migratePubActivityBinding(TemplateBinding binding, ActivityReport report) {

        if(binding.getChildCount() != 1){
            return;
        }

        // Selects the "body" children (any namespace) of the activity's input type. An empty set
        // means the input schema has no body.
        XType xInputSchema = XTypeFactory.create(report.getActivityInputType()).childAxis().
                                           nameTest(ExpandedName.makeName("*", "body"));
        // The child is read before removeAllChildren, because clearing the template first would
        // lose the binding that is copied below.
        Binding rootBinding = binding.getChild(0);
        binding.removeAllChildren();
        ElementBinding rootElement = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName("ActivityInput"));
        BindingManipulationUtils.copyBindingContents(rootBinding, rootElement);
        if(XTypeSupport.isEmptySet(xInputSchema)){
            //remove the empty "body" element in the ActivityInput
            removeEmptyBodyElement(rootElement);
        }

        binding.addChild(rootElement);
    }

    /**
     * Looks only at direct children and stops at the first ElementBinding named "body". It removes
     * that element only when it has no children, so a body with mappings is kept and later body
     * elements are never checked. Returning right after the removal keeps the loop index from
     * going stale.
     */
    private static void removeEmptyBodyElement(Binding configBinding) {
        for ( int i=0; i < configBinding.getChildCount(); i++) {
            Binding body = configBinding.getChild(i);
            if ((body instanceof ElementBinding) && body.getName().getLocalName().equals("body")) {
                //remove if the body element is empty
                if (body.getChildCount() == 0 ) {
                    BindingManipulationUtils.removeFromParent(body);
                }
                return;
            }
        }
    }

    /**
     * Reply and request activities only need their input root renamed; unlike the publish case, no
     * body pruning is done.
     */
    public static void migrateReplyActivityBinding(TemplateBinding binding) {
        BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("ActivityInput"));
    }

    public static void migrateRequestActivityBinding(TemplateBinding binding) {
        BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("ActivityInput"));
    }

    /**
     * Signal-in values come from two levels. copySignalIn reads the top-level assoc, while
     * subject, encoding, the schema reference and the channel come from the nested "rvConfig"
     * assoc.
     */
    public static XiNode convertSignalInActivity(XiFactory docFactory, MapperContext context, NamespaceImporter namespaceImporter, ImportRegistry importRegistry, Assoc repositoryAssoc) {
        XiNode configNode = docFactory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copySignalIn(repositoryAssoc, configNode);

        Assoc rvConfig = BWMigrationAssocUtils.getAssocAssoc(repositoryAssoc, "rvConfig");
        BWMigrationAssocUtils.copyAssocString(rvConfig, configNode, "subject" );
        BWMigrationAssocUtils.copyAssocString(rvConfig, configNode, "xmlEncoding" );

        appendPortTypeReference(rvConfig, docFactory, namespaceImporter, importRegistry, configNode, context, "output");
        BWMigrationAssocUtils.copyAssocReference(rvConfig, configNode, "sharedChannel", RVTransportRepoMapper.SUFFIX );

        // Output validation is always switched on, whatever the assoc contains.
        configNode.appendElement(ExpandedName.makeName("wantsValidationForOutput"), "true");
        appendFiltrationFlag(rvConfig, configNode);
        appendCompliantFieldFlag(rvConfig, configNode, OUTPUT_TYPE, null);
        return configNode;
    }

    public static void postprocessSignalInActivity(ActivityDefinition activityDef, RepoAgent repository, NamespaceImporter namespaceImporter, AEMetadataSchemaMigrator migrator) {
        XiNode config = activityDef.getProperties();
        SchemaRefMigrationUtils.postprocessTypeReference(config, repository, namespaceImporter, migrator, ExpandedName.makeName("xsdString"));
    }

    public static void postprocessReplyActivity(ActivityDefinition activityDef, RepoAgent repository, NamespaceImporter namespaceImporter, AEMetadataSchemaMigrator migrator) {
        XiNode config = activityDef.getProperties();
        SchemaRefMigrationUtils.postprocessTypeReference(config, repository, namespaceImporter, migrator, ExpandedName.makeName("xsdString"));
    }


    /**
     * Post-processes both element names written by convertRequestReplyActivity, input first and
     * then output.
     */
    public static void postprocessRequestActivity(ActivityDefinition activityDef, RepoAgent repository, NamespaceImporter namespaceImporter, AEMetadataSchemaMigrator migrator) {
        XiNode config = activityDef.getProperties();
        SchemaRefMigrationUtils.postprocessTypeReference(config, repository, namespaceImporter, migrator, ExpandedName.makeName("inputXsdString"));
        SchemaRefMigrationUtils.postprocessTypeReference(config, repository, namespaceImporter, migrator, ExpandedName.makeName("outputXsdString"));
    }

    public static void postprocessRVEventSource(ActivityDefinition activityDef, RepoAgent repository, NamespaceImporter namespaceImporter, AEMetadataSchemaMigrator migrator) {
        XiNode config = activityDef.getProperties();
        SchemaRefMigrationUtils.postprocessTypeReference(config, repository, namespaceImporter, migrator, ExpandedName.makeName("xsdString"));
    }

    public static XiNode convertReplyActivity(XiFactory docFactory, MapperContext context, NamespaceImporter namespaceImporter, ImportRegistry importRegistry, Assoc repositoryAssoc) {
        XiNode configNode = docFactory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "eventSource");
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "replySubject");

        appendPortTypeReference(repositoryAssoc, docFactory, namespaceImporter, importRegistry, configNode, context, "input");
        appendCompliantFieldFlag(repositoryAssoc, configNode, INPUT_TYPE, null);
        return configNode;
    }

    /**
     * The input schema path is read from "xsdString" and written as "inputXsdString". The output
     * path is read from "outxsdString" and written as "outputXsdString", and these must match
     * postprocessRequestActivity.
     */
    public static XiNode convertRequestReplyActivity(XiFactory docFactory, MapperContext context, NamespaceImporter namespaceImporter, ImportRegistry importRegistry, Assoc repositoryAssoc) {
        XiNode configNode = docFactory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "xmlEncoding");
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "subject");
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "operationTimeout");
        BWMigrationAssocUtils.copyAssocReference(repositoryAssoc, configNode, "sharedChannel", RVTransportRepoMapper.SUFFIX );
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "preRegisterListener" );

        appendNamedPortTypeReference(repositoryAssoc, docFactory, namespaceImporter, importRegistry, configNode, context, "input", "xsdString", "inputXsdString");
        appendNamedPortTypeReference(repositoryAssoc, docFactory, namespaceImporter, importRegistry, configNode, context, "output", "outxsdString", "outputXsdString");

        configNode.appendElement(ExpandedName.makeName("wantsValidationForOutput"), "true");
        appendFiltrationFlag(repositoryAssoc, configNode);
        // The input flag goes under the default element name and the output flag under its own
        // name, so both can exist on one config node.
        appendCompliantFieldFlag(repositoryAssoc, configNode, INPUT_TYPE, null);
        appendCompliantFieldFlag(repositoryAssoc, configNode, OUTPUT_TYPE, WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT_EXPANDED_NAME);
        return configNode;
    }

    /**
     * Its parameter order differs from the other convert methods, with the assoc second, so
     * callers must pass arguments in this order.
     */
    public static XiNode convertRVEventSource(XiFactory docFactory,
                                              Assoc repositoryAssoc,
                                              MapperContext context,
                                              GroupDefinition processDef,
                                              NamespaceImporter namespaceImporter,
                                              ImportRegistry importRegistry) {
        XiNode configNode = docFactory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "xmlEncoding");
        BWMigrationAssocUtils.copyAssocString(repositoryAssoc, configNode, "subject");
        BWMigrationAssocUtils.copyAssocReference(repositoryAssoc, configNode, "sharedChannel", RVTransportRepoMapper.SUFFIX );

        appendPortTypeReference(repositoryAssoc, docFactory, namespaceImporter, importRegistry, configNode, context, "output");
        configNode.appendElement(ExpandedName.makeName("wantsValidationForOutput"), "true");
        appendFiltrationFlag(repositoryAssoc, configNode);
        appendCompliantFieldFlag(repositoryAssoc, configNode, OUTPUT_TYPE, null);
        return configNode;
    }

    /**
     * Filtration is the inverse of XML encoding: a null, blank or "false" encoding gives
     * wantsFiltrationForOutput=true, and "true" gives false. The two tests cannot both match, and
     * any other value such as "yes" adds no element.
     */
    private static void appendFiltrationFlag(Assoc repositoryAssoc, XiNode configNode) {
        String encodingAssocStr = BWMigrationAssocUtils.getAssocString(repositoryAssoc, "xmlEncoding");
        if (encodingAssocStr == null || encodingAssocStr.trim().equals("") || encodingAssocStr.equals("false")) { 
            configNode.appendElement(ExpandedName.makeName("wantsFiltrationForOutput"), "true");
        }

        if ("true".equals(encodingAssocStr)) { 
            configNode.appendElement(ExpandedName.makeName("wantsFiltrationForOutput"), "false");
        }
    }

    /**
     * A null element name falls back to wantsXMLCompliantFieldNames. A missing assoc value, or a
     * value other than "custom" or "shared", leaves the config node unchanged.
     */
    private static void appendCompliantFieldFlag(Assoc repositoryAssoc, XiNode configNode, String assocName, ExpandedName nameEName) {
    	if(nameEName == null) {
    		nameEName = WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME;
    	}
        String assocValue = BWMigrationAssocUtils.getAssocString(repositoryAssoc, assocName);
        if (assocValue == null) {
        	return;
        }
        
        if(assocValue.equals(TYPE_CUSTOM)) {
            configNode.appendElement(nameEName, "true");
        } else if(assocValue.equals(TYPE_SHARED)) {
            configNode.appendElement(nameEName, "false");
        }
    }

}
