/*
 * Converts a repository tree of name/value entries that describes one process into a process model
 * and returns that model serialized as UTF-8 XML bytes. mapAssoc fills the process-level data
 * first: namespaces, then either a plain start or an event-source starter, the end activity, icon,
 * output type, return bindings, return coercions and error schemas. It then hands the tree to
 * populateDefinition, which converts activities, groups, transitions and labels, and calls itself
 * again through migrateGroup for each nested group. Each activity's old class and resource type
 * are renamed through fixed tables, and the resulting class name picks a converter for its
 * configuration. Every conversion step shares the process's namespace mapper and its schema and
 * WSDL import registries, so the prefixes and imports they add all end up in the same output
 * document.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.net.mime.Base64Codec;
import com.tibco.pe.core.InspectorActivity;
import com.tibco.pe.core.LoopGroup;
import com.tibco.pe.core.TransactionGroup;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.load.ProcessModelSchema;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.LabelDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessStarterDefinition;
import com.tibco.pe.model.TransitionDefinition;
import com.tibco.pe.model.TypeReference;
import com.tibco.plugin.ae.AEPublisherActivity;
import com.tibco.plugin.ae.AERPCRequestReplyActivity;
import com.tibco.plugin.ae.AERPCServerActivity;
import com.tibco.plugin.ae.AERPCServerReplyActivity;
import com.tibco.plugin.ae.AERPCServerSignalInActivity;
import com.tibco.plugin.ae.AESubscriberActivity;
import com.tibco.plugin.ae.AESubscriberSignalInActivity;
import com.tibco.plugin.cmdexec.CmdExecActivity;
import com.tibco.plugin.http.client.HttpRequestActivity;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xdata.bind.AttributeBinding;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.BindingNamespaceManipulationUtils;
import com.tibco.xml.xdata.bind.CommentBinding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.ReadFromXSLT;
import com.tibco.xml.xdata.bind.StylesheetBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.xpath.Coercion;
import com.tibco.xml.xdata.xpath.CoercionSet;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

/**
 * Converter for Process components.
 */

public class ProcessDefinitionRepoMapper extends BWBasicRepoMapper {

    public ProcessDefinitionRepoMapper() {
        super("process");
    }

    /**
     * Builds the whole model in memory and serializes it only at the end. Only exceptions thrown
     * while creating or writing the XML are caught here; they print a stack trace and the method
     * returns null. Exceptions thrown by the earlier conversion calls are not caught in this
     * method and reach the caller.
     */
    @Override
    public InputStream mapAssoc(Assoc root, MapperContext context) {
        // Only the last path part of the repository "name" becomes the process name, and
        // makeValidName then adjusts it.
        String processName = BWMigrationAssocUtils.getLastPathPart((String)root.get("name"));
        ProcessModel process = new ProcessModel(makeValidName(processName));
        process.setVersion(-1);
        // Runs before any type, binding or coercion conversion, so the declared prefix and
        // namespace pairs are already in the mapper when those later steps ask it for prefixes.
        addNamespaces(root, process.getNamespaceMapper());
        // This one factory is passed to the start or starter conversion, the output type
        // conversion and populateDefinition, so all of their nodes come from the same factory.
        XiFactory factory = XiFactoryFactory.newInstance();
        process.setDescription((String)root.get("description"));
        // Input type
        if (root.get("startName") != null ) {
            // A "startName" entry selects the plain start form, which has a name, a position and
            // an input type. Without that entry the process is built with an event-source starter
            // read from the "starter" sub-entry instead.
            migrateStart(factory, context, process, root);
        } else {
            // The starter is built with the process as its owning definition and with the
            // process's own mapper and registries, so any imports its configuration needs go into
            // this process.
            process.setProcessStarter(
                    migrateStarter(
                            factory,
                            root,
                            context,
                            process,
                            process.getNamespaceMapper(),
                            process.getSchemaImportRegistry(),
                            process.getWsdlImportRegistry()));
        }
        // The end name goes through sanitizeName because transition endpoints are sanitized the
        // same way in migrateTransition. If the two were sanitized differently, a transition would
        // no longer point at the end activity.
        process.setEndActivityName(sanitizeName((String) root.get("endName")));
        // When "endX" or "endY" is missing, the end node is placed at 100, 20.
        process.setEndX(BWMigrationAssocUtils.getAssocInt(root, "endX", 100));
        process.setEndY(BWMigrationAssocUtils.getAssocInt(root, "endY", 20));
        process.setEndActivityDescription((String)root.get("endDescription"));
        // The icon is optional. If decoding fails, the error is printed and the process is still
        // produced, just without image data.
        Assoc iconImage = BWMigrationAssocUtils.getAssocAssoc(root, "iconImage");
        if (iconImage != null) {
            try {
                String image = BWMigrationAssocUtils.getAssocString(iconImage, "image");
                if (image != null)
                    process.setImageData(Base64Codec.decodeBase64(image));
            }
            catch (Exception e) {
                System.err.println("Error converting icon: " + e);
            }
        }
        // Output type
        String outputTypeString = (String) root.get("endType");
        // The "endType" string is converted against END_TYPE as the type name, and any schema
        // imports this needs are added to the process's schema registry.
        process.setOutputType(
            SchemaRefMigrationUtils.convertTypeReference(
                factory,
                context,
                process.getNamespaceMapper(),
                process.getSchemaImportRegistry(),
                outputTypeString,
                ProcessModelSchema.END_TYPE));
        // Return bindings
        Assoc returnBindings = BWMigrationAssocUtils.getAssocAssoc(root, "returnBindings");
        // "<end>" is passed in place of an activity class. It never matches the EnvOperation check
        // in migrateBindings, so the return bindings are just the plain converted template.
        String inputDataModel = "<end>";
        // If "returnBindings" is absent, buildInputTemplate reads no "xslt" and falls back to a
        // field template, which may then have no children.
        process.setStopInputBindings(
            migrateBindings(
                inputDataModel,
                process.getNamespaceMapper(),
                returnBindings
        ));
        // Return coercions
        Assoc returnCoercions = BWMigrationAssocUtils.getAssocAssoc(root, "returnCoercions");
        // A missing "returnCoercions" entry yields an empty CoercionSet rather than null.
        process.setStopInputCoercions(
            migrateCoercions(
                process.getNamespaceMapper(),
                process.getSchemaImportRegistry(),
                returnCoercions
        ));
        // Error schemas
        process.setErrorSchemas(
            convertErrorSchemas(root, context, process.getNamespaceMapper(), process.getSchemaImportRegistry()));
        // Runs after all the process-level settings. It adds activities, groups, transitions and
        // labels to the same ProcessModel, and the model must be complete before createXMLModel
        // reads it below.
        populateDefinition(
            factory,
            root,
            context,
            process,
            process.getNamespaceMapper(),
            process.getSchemaImportRegistry(),
            process.getWsdlImportRegistry());
        // The object factory turns the finished ProcessModel into an XML node tree, which is then
        // written out.
        ProcessModelObjectFactory processFactory = new ProcessModelObjectFactory();
        try {
            XiNode model = processFactory.createXMLModel(process);
            ByteArrayOutputStream processXMLStream = new ByteArrayOutputStream();
            // The writer and the serializer both use UTF-8, so the declared encoding matches the
            // bytes that are produced.
            Writer out = new OutputStreamWriter(processXMLStream, "UTF-8");
            DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(out, "UTF-8");
            // The serializer is wrapped in IllegalCharacterXmlContentFilter, which is given "\n"
            // as its second argument, so all content passes through that filter on the way to the
            // writer.
            model.serialize(new IllegalCharacterXmlContentFilter(serializer, "\n"));
            // OutputStreamWriter buffers characters internally. Without this flush, toByteArray
            // could miss the end of the document.
            out.flush();
            return new ByteArrayInputStream(processXMLStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // This is reached only after a caught exception, so callers must be ready for a null
        // stream.
        return null;
    }

    /**
     * Reads the optional "namespaces" sub-entry. Each value that is itself an entry and has both a
     * non-empty "prefix" and a non-empty "namespace" is registered with the importer. Values of
     * any other type, and pairs with a missing or empty part, are skipped without a warning.
     */
    private void addNamespaces(Assoc processDef, NamespaceImporter importer) {
        Assoc ns = (Assoc) processDef.get("namespaces");
        if (ns == null) {
            return;
        }
        for (int i = 0; i < ns.getCount(); i++) {
            AssocPair pair = ns.getNth(i);
            Object value = pair.getValue();
            if (value instanceof Assoc) {
                Assoc namespaceAssoc = (Assoc)value;
                String prefix = BWMigrationAssocUtils.getAssocString(namespaceAssoc, "prefix");
                String namespace = BWMigrationAssocUtils.getAssocString(namespaceAssoc, "namespace");
                if (prefix != null && namespace != null && prefix.length() > 0 && namespace.length() > 0) {
                    importer.getOrAddPrefixForNamespaceURI(namespace, prefix);
                }
            }
        }
    }

    /**
     * Builds a map from each "schemaName" to the converted schema node. The same "schemaName"
     * string is also used, with no namespace, as the type name passed to the converter. When two
     * entries share a name, the later put replaces the earlier one.
     */
    private HashMap convertErrorSchemas(
            Assoc process,
            MapperContext mapperContext,
            NamespaceImporter namespaceImporter,
            ImportRegistry schemaRegistry) {
        XiFactory factory = XiFactoryFactory.newInstance();
        HashMap errorSchemas = new HashMap();
        // getCount and getNth with a name count and index only the entries called "errorSchema",
        // so other entries do not shift the index.
        int count = process.getCount("errorSchema");
        for (int index = 0; index < count; index++) {
            AssocPair errorSchemaPair = process.getNth("errorSchema", index);
            Assoc errorSchemaAssoc = (Assoc)errorSchemaPair.getValue();
            String errorType = (String)errorSchemaAssoc.get("schemaName");
            TypeReference typeReference = SchemaRefMigrationUtils.convertTypeReference(
                factory,
                mapperContext,
                namespaceImporter,
                schemaRegistry,
                (String)errorSchemaAssoc.get("xsdString"),
                ExpandedName.makeName(errorType));
            // Entries whose converted reference has no node are left out of the map entirely,
            // instead of being stored with a null value.
            if (typeReference.getNode() != null) {
                errorSchemas.put(errorType, typeReference.getNode());
            }
        }
        return errorSchemas;
    }

    /**
     * Serves both the top-level process and every group; migrateGroup calls it with the group's
     * own entry, so nested groups are built depth first. It makes separate passes over the same
     * children in a fixed order: activities and groups, then transitions, then labels, then the
     * placement of empty groups. Because of this order, every activity already exists before any
     * transition or empty-group check looks it up.
     */
    private void populateDefinition(
            XiFactory factory,
            Assoc root,
            MapperContext mapperContext,
            GroupDefinition definition,
            NamespaceImporter namespaceImporter,
            ImportRegistry xsdRegistry,
            ImportRegistry wsdlRegistry) {
        // First scan the activities so we can check the transitions' connections
        for (int index = 0; index < root.getCount(); index++) {
            AssocPair pair = root.getNth(index);
            if (pair.getName().equals("activity")) {
                Assoc activityDef = (Assoc)pair.getValue();
                ActivityDefinition activity = migrateActivity(
                    factory,
                    activityDef,
                    mapperContext,
                    namespaceImporter,
                    xsdRegistry,
                    wsdlRegistry);
                // When two activities have the same (sanitized) name, the first one is kept and
                // each later one is dropped with a warning.
                if (definition.getActivity(activity.getName()) == null) {
                    definition.addActivity(activity);
                } else {
                    BWMigrationAssocUtils.logWarning(
                        "In process '" + definition.getName() + "'" +
                        " found >1 instance of activity '" +
                        activity.getName() + "', keeping only the first one");
                }
            }
            // Groups are converted recursively and added without the duplicate-name check that
            // plain activities get.
            if (pair.getName().equals("group")) {
                Assoc groupDef = (Assoc) pair.getValue();
                ActivityDefinition activity = migrateGroup(
                    factory,
                    groupDef,
                    mapperContext,
                    namespaceImporter,
                    xsdRegistry, wsdlRegistry);
                definition.addActivity(activity);
            }
        }
        // Scan transitions
        for (int index = 0; index < root.getCount(); index++) {
            AssocPair pair = root.getNth(index);
            if (pair.getName().equals("transition")) {
                Assoc transitionDef = (Assoc)pair.getValue();
                // Transitions are added as they are found, without checking that their endpoints
                // exist. Their endpoint names are sanitized inside migrateTransition.
                TransitionDefinition transition = migrateTransition(transitionDef);
                definition.addTransition(transition);
            }
        }
        // Scan labels
        for (int index = 0; index < root.getCount(); index++) {
            AssocPair pair = root.getNth(index);
            if (pair.getName().equals("label")) {
                Assoc labelDef = (Assoc)pair.getValue();
                LabelDefinition label = migrateLabel(labelDef);
                // Labels are kept only when the definition is the ProcessModel itself. A label
                // found inside a group is converted and then thrown away.
                if (definition instanceof ProcessModel) {
                    ((ProcessModel)definition).addLabel(label);
                }
            }
        }
        // Tweak empty groups
        ActivityDefinition[] activities = definition.getActivities();
        for (int index = 0; index < activities.length; index++) {
            ActivityDefinition activity = activities[index];
            if (activity instanceof GroupDefinition) {
                GroupDefinition group = (GroupDefinition)activity;
                // A group is left untouched if it has any incoming transition, any outgoing
                // transition or any child activity. Only fully isolated, empty groups reach the
                // code below.
                if (definition.getTransitionsFrom(activity.getName()).length != 0
                    || definition.getTransitionsTo(activity.getName()).length != 0
                    || group.getActivities().length != 0) {
                    continue;
                }
                BWMigrationAssocUtils.logWarning(
                    "Found empty, unconnected group '" + group.getName() +
                    "' in process " + definition.getName());
                // The isolated group gets a fixed box of 75 by 50 at 40, 30. This applies only to
                // groups directly inside this definition; deeper groups are handled by their own
                // recursive call.
                group.setX(40);
                group.setY(30);
                group.setWidth(75);
                group.setHeight(50);
            }
        }
    }

    /**
     * Fills in the plain start node. The name is sanitized to match transition endpoints, the
     * position defaults to 0, 0, and the "startType" string is converted against START_TYPE, with
     * any imports it needs added to the process's schema registry.
     */
    private void migrateStart(
            XiFactory factory,
            MapperContext mapperContext,
            ProcessModel process,
            Assoc def) {
        process.setStartActivityName(sanitizeName((String) def.get("startName")));
        process.setStartX(BWMigrationAssocUtils.getAssocInt(def, "startX", 0));
        process.setStartY(BWMigrationAssocUtils.getAssocInt(def, "startY", 0));
        process.setStartActivityDescription((String)def.get("startDescription"));
        // Input type
        String inputTypeString = (String)def.get("startType");
        process.setInputType(
            SchemaRefMigrationUtils.convertTypeReference(
                factory,
                mapperContext,
                process.getNamespaceMapper(),
                process.getSchemaImportRegistry(),
                inputTypeString,
                ProcessModelSchema.START_TYPE));
    }

    /**
     * Builds the process starter from the "starter" sub-entry. The resource type is renamed before
     * the class, because resolveActivityClass may replace the class based on that renamed resource
     * type. The final class name is used both as the data model class name and as the class name.
     * If converting the configuration throws, the failure is printed and the starter is returned
     * with null properties instead of stopping the migration.
     */
    private ProcessStarterDefinition migrateStarter(
            XiFactory factory,
            Assoc def,
            MapperContext mapperContext,
            GroupDefinition definition,
            NamespaceImporter namespaceImporter,
            ImportRegistry xsdRegistry,
            ImportRegistry wsdlRegistry) {
        Assoc starter = BWMigrationAssocUtils.getAssocAssoc(def, "starter");
        ProcessStarterDefinition newStarter = new ProcessStarterDefinition();
        // The starter name is sanitized like every other activity name, so transitions leaving the
        // starter still match it.
        newStarter.setName(sanitizeName(BWMigrationAssocUtils.getAssocString(starter, "name")));
        newStarter.setX(BWMigrationAssocUtils.getAssocInt(starter, "x", 0));
        newStarter.setY(BWMigrationAssocUtils.getAssocInt(starter, "y", 0));
        newStarter.setDescription(BWMigrationAssocUtils.getAssocString(starter, "description"));
        newStarter.setResourceType(migrateResourceType(BWMigrationAssocUtils.getAssocString(starter, "resourceType")));
        String newClass = migrateActivityType(BWMigrationAssocUtils.getAssocString(starter, "type"));
        // For the two server resource types, this swaps the class from the type table for a fixed
        // server class. The swapped class then chooses the branch in convertEventSource.
        newClass = resolveActivityClass(newClass, newStarter.getResourceType());
        newStarter.setDataModelClassName(newClass);
        newStarter.setClassName(newClass);
        Assoc activity = BWMigrationAssocUtils.getAssocAssoc(starter, "configuration");
        XiNode configuration = null;
        try {
            // The process definition is passed in as the owning group, which only the RV event
            // source converter uses.
            configuration = convertEventSource(
                factory,
                newClass,
                activity,
                mapperContext,
                definition,
                namespaceImporter,
                xsdRegistry,
                wsdlRegistry);
        } catch (Exception e) {
            System.err.println("Migration failure in starter for process: " + definition.getName());
            e.printStackTrace(System.err);
        }
        newStarter.setProperites(configuration);
        return newStarter;
    }

    /**
     * Converts one activity entry. The class name goes through three steps: the old type table,
     * the override by resource type, and the Business Factor and SmartMapper renames. The first
     * two steps happen before the configuration is converted, and the last step after it. So
     * convertActivity chooses its branch by the earlier name, while the stored class, the JDBC
     * checks and the binding special case use the final name.
     */
    private ActivityDefinition migrateActivity(
            XiFactory factory,
            Assoc def,
            MapperContext mapperContext,
            NamespaceImporter namespaceImporter,
            ImportRegistry xsdRegistry,
            ImportRegistry wsdlRegistry) {
        // Renaming the type calls equals on the "type" string, so an activity entry without a type
        // throws here. Nothing in this method catches that exception.
        String newClass = migrateActivityType(BWMigrationAssocUtils.getAssocString(def, "type"));
        String resourceType = migrateResourceType(BWMigrationAssocUtils.getAssocString(def, "resourceType"));
        migrateResourceType(resourceType);
        newClass = resolveActivityClass(newClass, resourceType);
        String activityDescription = BWMigrationAssocUtils.getAssocString(def, "description");
        Assoc activityAssoc = BWMigrationAssocUtils.getAssocAssoc(def, "configuration");
        // This stays null if convertActivity throws. The activity is still created, just without a
        // configuration node.
        XiNode activityModel = null;
        // The unsanitized name is used for error messages and for the JDBC converters. The
        // activity itself is stored under the sanitized name further down.
        String activityName = BWMigrationAssocUtils.getAssocString(def, "name");
        try {
            activityModel = convertActivity(
                factory,
                newClass,
                activityAssoc,
                mapperContext,
                namespaceImporter,
                xsdRegistry, wsdlRegistry, activityName);
        } catch (Exception e) {
            System.err.println("Error migrating activity: " + activityName + ", of type: " + newClass);
            e.printStackTrace(System.err);
        }

        // Check Business Factor types
        String bfClass = BusinessFactorActivitiesRepoMapper.migrateBFTypes(newClass);
        if (bfClass != null) {
            newClass = bfClass;
        }
        // Check SmartMapper types
        String smClass = SmartMapperActivitiesRepoMapper.migrateSMTypes(newClass);
        if (smClass != null) {
            newClass = smClass;
        }
        // Validate JDBC activities 
        if (newClass.equals("com.tibco.plugin.jdbc.JDBCQueryActivity")
            && !JDBCActivitiesRepoMapper.isValidQueryActivity(activityAssoc)) {
            BWMigrationAssocUtils.logWarning(
                "Invalid SQL Statement in JDBCQueryActivity: \"" + activityName + "\". " +
                "It must be a SELECT statement. Please convert it to " +
                "JDBCSQLDirectActivity instead.");
        }
        if (newClass.equals("com.tibco.plugin.jdbc.JDBCUpdateActivity")
            && !JDBCActivitiesRepoMapper.isValidUpdateActivity(activityAssoc)) {
            BWMigrationAssocUtils.logWarning(
                "Invalid SQL Statement in JDBCUpdateActivity: \"" + activityName + "\". " +
                "It must be an UPDATE/INSERT/DELETE statement. Please convert " +
                "it to JDBCSQLDirectActivity instead.");
        }

        // The name is sanitized here so it matches the sanitized from and to names of transitions.
        ActivityDefinition activity = new ActivityDefinition(
            sanitizeName(BWMigrationAssocUtils.getAssocString(def, "name")),
            newClass,
            activityModel,
            activityDescription);
        activity.setResourceType(resourceType);
        // A missing position defaults to 0, 0.
        activity.setX(BWMigrationAssocUtils.getAssocInt(def, "x", 0));
        activity.setY(BWMigrationAssocUtils.getAssocInt(def, "y", 0));
        Assoc inputBindings = BWMigrationAssocUtils.getAssocAssoc(def, "inputBindings");
        // The final class is passed so that migrateBindings can apply its EnvOperation special
        // case.
        activity.setInputBinds(
            migrateBindings(
                newClass,
                namespaceImporter,
                inputBindings));
        Assoc coercions = BWMigrationAssocUtils.getAssocAssoc(def, "coercions");
        // Coercion targets may add new namespace prefixes to the shared importer, so the process
        // XML declares them.
        activity.setInputCoercions(
            migrateCoercions(
                namespaceImporter,
                xsdRegistry,
                coercions));
        return activity;
    }

    /**
     * Returns the text between the first "<pfx2:jdbcUpdateActivityInput>" and the first matching
     * closing tag, wrapped in an unprefixed element and followed by a newline. Anything before the
     * opening tag or after the closing tag is dropped. For example,
     * "a<pfx2:jdbcUpdateActivityInput>B</pfx2:jdbcUpdateActivityInput>c" becomes
     * "<jdbcUpdateActivityInput>B</jdbcUpdateActivityInput>\n". If either tag is missing, the
     * input is returned unchanged. The closing tag must come after the opening one for the
     * substring to be valid.
     */
    private String fixJdbcUpdateInput(String original) {
        String startString = "<pfx2:jdbcUpdateActivityInput>";
        String endString = "</pfx2:jdbcUpdateActivityInput>";
        int start = original.indexOf(startString);
        int end = original.indexOf(endString);
        if (start != -1 && end != -1) {
            StringBuilder result = new StringBuilder();
            // realStart skips past the opening tag, so only its contents are copied.
            int realStart = start + startString.length();
            result.append("<jdbcUpdateActivityInput>");
            result.append(original.substring(realStart, end));
            result.append("</jdbcUpdateActivityInput>\n");
            return result.toString();
        }
        return original;
    }

    /**
     * Works the same way as the update helper but for the "pfx" query element. For example,
     * "<pfx:jdbcQueryActivityInput>Q</pfx:jdbcQueryActivityInput>" becomes
     * "<jdbcQueryActivityInput>Q</jdbcQueryActivityInput>\n". If either tag is missing, the input
     * is returned as it is.
     */
    private String fixJdbcQueryInput(String original) {
        String startString = "<pfx:jdbcQueryActivityInput>";
        String endString = "</pfx:jdbcQueryActivityInput>";
        int start = original.indexOf(startString);
        int end = original.indexOf(endString);
        if (start != -1 && end != -1) {
            StringBuilder result = new StringBuilder();
            int realStart = start + startString.length();
            result.append("<jdbcQueryActivityInput>");
            result.append(original.substring(realStart, end));
            result.append("</jdbcQueryActivityInput>\n");
            return result.toString();
        }
        return original;
    }

    /**
     * Returns a new entry whose only value, under "xslt", is a version-3 stylesheet. That
     * stylesheet builds a jdbcGeneralActivityInput element with the given SQL as its statement.
     * When the input has a stylesheet with a recognizable template, that template's body is kept
     * after the new element. When the input has no "xslt" at all, only the statement is produced.
     */
    private Assoc buildGeneralStatementAssoc(Assoc input, String sql) {
        String startString = "<xsl:template match=\"/*\">";
        String endString = "</xsl:template>";
        String xslt = BWMigrationAssocUtils.getAssocString(input, "xslt");
        // If "xslt" exists but its template markers are not found, this original text is returned
        // unchanged, without the "v3" prefix.
        String finalInput = xslt;
        if (xslt != null) {
            // We need to extract the body of the xslt and put it in
            // our new xslt
            int start = xslt.indexOf(startString);
            int end = xslt.indexOf(endString);
            String templateBody = null;
            if (start != -1 && end != -1) {
                templateBody = xslt.substring(start + startString.length(), end);
            }
            if (templateBody != null) {
                // Fix jdbc-specific input
                int pfx2 = templateBody.indexOf("<pfx2:");
                // "<pfx2:" is checked before "<pfx:", so a body that contains both is treated as
                // update input.
                if (pfx2 != -1) {
                    templateBody = fixJdbcUpdateInput(templateBody);
                } else {
                    int pfx = templateBody.indexOf("<pfx:");
                    if (pfx != -1) {
                        templateBody = fixJdbcQueryInput(templateBody);
                    }
                }

                // The "v3" prefix makes buildInputTemplate read this as a version 3 stylesheet.
                // The SQL text is placed inside &quot; quotes, so it reaches the statement element
                // as an XPath string literal. The original template body follows the new
                // jdbcGeneralActivityInput element.
                finalInput = new StringBuilder()
                    .append("v3")
                    .append("<?xml version=\"1.0\"?>\n")
                    .append("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"\n")
                    .append("  >\n")
                    .append("<xsl:template match=\"/*\">\n")
                    .append("  <jdbcGeneralActivityInput>\n")
                    .append("    <statement><xsl:value-of select=\"&quot;")
                    .append(sql)
                    .append("&quot;\"/></statement>\n")
                    .append("  </jdbcGeneralActivityInput>")
                    .append(templateBody)
                    .append("</xsl:template>\n")
                    .append("</xsl:stylesheet>")
                    .toString();
            }
        }
        else {
            // With no stylesheet in the input there is no body to keep, so the template ends right
            // after the new element.
            finalInput = new StringBuilder()
                .append("v3")
                .append("<?xml version=\"1.0\"?>\n")
                .append("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"\n")
                .append("  >\n")
                .append("<xsl:template match=\"/*\">\n")
                .append("  <jdbcGeneralActivityInput>\n")
                .append("    <statement><xsl:value-of select=\"&quot;")
                .append(sql)
                .append("&quot;\"/></statement>\n")
                .append("  </jdbcGeneralActivityInput>\n")
                .append("</xsl:template>\n")
                .append("</xsl:stylesheet>")
                .toString();
        }
        // The result is a new entry and does not change the input entry.
        Assoc result = new Assoc();
        result.append("xslt", finalInput);
        return result;
    }
    
    /**
     * Builds a group activity. The loop kind comes from the first key found, checked in the order
     * "repeat", "while", "errorLoop", "inputLoop". Only that key's sub-entry is read, and its kind
     * name is written as the group type. Without a loop key, a "transactionGroup" sub-entry
     * switches the class to TransactionGroup. Otherwise the group keeps the LoopGroup class with
     * an empty "config" element.
     */
    private ActivityDefinition migrateGroup(
            XiFactory factory,
            Assoc def,
            MapperContext mapperContext,
            NamespaceImporter namespaceImporter,
            ImportRegistry xsdRegistry,
            ImportRegistry wsdlRegistry) {
        String name = BWMigrationAssocUtils.getAssocString(def, "name");
        String description = BWMigrationAssocUtils.getAssocString(def, "description");
        XiFactory factory2 = XiFactoryFactory.newInstance();
        XiNode groupProperties = factory2.createElement(ExpandedName.makeName("config"));
        // LoopGroup is the default class even when no loop key is present and no loop settings are
        // written.
        String groupClass = LoopGroup.class.getName();
        Assoc loopAssoc = null;
        if (def.get("repeat") != null) {
            loopAssoc = BWMigrationAssocUtils.getAssocAssoc(def, "repeat");
            XiChild.appendString(
                groupProperties,
                ProcessModelSchema.GROUP_TYPE,
                "repeat");
        } else if (def.get("while") != null) {
            loopAssoc = BWMigrationAssocUtils.getAssocAssoc(def, "while");
            XiChild.appendString(
                groupProperties,
                ProcessModelSchema.GROUP_TYPE,
                "while");
        } else if (def.get("errorLoop") != null) {
            loopAssoc = BWMigrationAssocUtils.getAssocAssoc(def, "errorLoop");
            XiChild.appendString(
                groupProperties,
                ProcessModelSchema.GROUP_TYPE,
                "errorLoop");
        } else if (def.get("inputLoop") != null) {
            loopAssoc = BWMigrationAssocUtils.getAssocAssoc(def, "inputLoop");
            XiChild.appendString(
                groupProperties,
                ProcessModelSchema.GROUP_TYPE,
                "inputLoop");
        }
        // Each loop setting is copied as text only when it is present, so a missing setting leaves
        // no element rather than an empty one.
        if (loopAssoc != null) {
            String over = BWMigrationAssocUtils.getAssocString(loopAssoc, "over");
            String indexSlot = BWMigrationAssocUtils.getAssocString(loopAssoc, "indexSlot");
            String outSlot = BWMigrationAssocUtils.getAssocString(loopAssoc, "outSlot");
            String activityOutputName = BWMigrationAssocUtils.getAssocString(loopAssoc, "activityOutputName");
            String accumulateOutput = BWMigrationAssocUtils.getAssocString(loopAssoc, "accumulateOutput");
            String errorCondition = BWMigrationAssocUtils.getAssocString(loopAssoc, "errorCondition");
            String suspendAfterErrorRetry = BWMigrationAssocUtils.getAssocString(loopAssoc, "suspendAfterErrorRetry");
            String repeatCondition = BWMigrationAssocUtils.getAssocString(loopAssoc, "repeatCondition");

            if (over != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_OVER, over);
            if (indexSlot != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_INDEX_SLOT, indexSlot);
            if (outSlot != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_OUT_SLOT, outSlot);
            if (activityOutputName != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_ACTIVITY_OUTPUT_NAME, activityOutputName);
            if (accumulateOutput != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_ACCUMULATE_OUTPUT, accumulateOutput);
            if (errorCondition != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_ERROR_CONDITION, errorCondition);
            if (suspendAfterErrorRetry != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_SUSPEND_AFTER_ERROR_RETRY, suspendAfterErrorRetry);
            if (repeatCondition != null)
                XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_REPEAT_CONDITION, repeatCondition);
            // Both compatibility flags are written as "true" for every loop kind, whichever loop
            // settings were present.
            XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_BW2_COMPATIBILITY_MODE, "true");
            XiChild.appendString(groupProperties, ProcessModelSchema.GROUP_SHOW_BW2_COMPATIBILITY_MODE, "true");
        } else if (BWMigrationAssocUtils.getAssocAssoc(def, "transactionGroup") != null) {
            groupClass = TransactionGroup.class.getName();
        }
        GroupDefinition group = new GroupDefinition(name, groupClass, groupProperties, description);
        // Every group gets the same resource type and starts expanded, whatever its class.
        group.setResourceType("ae.process.group");
        group.setExpanded(true);
        // The group object exists before its children are converted, so populateDefinition can add
        // them to it and check duplicate names against it. The same shared importer and registries
        // are passed down.
        populateDefinition(
            factory,
            def,
            mapperContext,
            group,
            namespaceImporter,
            xsdRegistry, wsdlRegistry);
        return group;
    }

    private void computeGroupBounds(GroupDefinition group) {
        int maxW = 5000;
        int maxH = 5000;
        int minX = 0;
        int minY = 0;
        for (int index = 0; index < group.getActivities().length; index++) {
            ActivityDefinition child = group.getActivities()[index];
            int cX = child.getX();
            int cY = child.getY();
            minX = Math.min(minX, cX - 10);
            minY = Math.min(minY, cY - 10);
            maxW = Math.max(Math.max(maxW, cX + 10), cY + 10);
        }
        minX = Math.min(minX, 0);
        minY = Math.min(minY, 0);
        maxW -= minX;
        maxH -= minY;
        group.setX(minX);
        group.setY(minY);
        group.setWidth(maxW);
        group.setHeight(maxH);
        group.setCollpasedWidth(group.getWidth());
        group.setCollpasedHeight(group.getHeight());
    }

    /**
     * Turns the condition kind into a condition string. A missing kind or "always" gives ALWAYS,
     * "error" gives "##ERROR", "xpath" gives the entry's own "xpath" text, and "otherwise" gives
     * "##OTHERWISE". Any other kind is printed and treated as ALWAYS. The endpoints are sanitized
     * the same way activity names are, so "Step#1" becomes "Step_1" on both sides of the link.
     */
    private TransitionDefinition migrateTransition(Assoc def) {
        String name = BWMigrationAssocUtils.getAssocString(def, "name");
        String from = BWMigrationAssocUtils.getAssocString(def, "from");
        String to = BWMigrationAssocUtils.getAssocString(def, "to");
        String conditionCategory = BWMigrationAssocUtils.getAssocString(def, "conditionType");
        String description = BWMigrationAssocUtils.getAssocString(def, "description");
        String xpathDescription = BWMigrationAssocUtils.getAssocString(def, "xpathDescription");
        String condition = null;
        if (conditionCategory == null || conditionCategory.equals("always")) {
            condition = TransitionDefinition.ALWAYS;
        } else if (conditionCategory.equals("error")) {
            condition = "##ERROR";
        } else if (conditionCategory.equals("xpath")) {
            // If the "xpath" entry is missing, the condition passed on is null.
            condition = BWMigrationAssocUtils.getAssocString(def, "xpath");
        } else if (conditionCategory.equals("otherwise")) {
            condition = "##OTHERWISE";
        } else {
            System.err.println("Converter: unknown condition type: " + conditionCategory);
            condition = TransitionDefinition.ALWAYS;
        }
        return new TransitionDefinition(
                name,
                sanitizeName(from),
                sanitizeName(to),
                condition,
                description,
                xpathDescription);
    }

    /**
     * Label defaults are position 10, 10 and size 50 by 50. "fontColor" and "fontName" are passed
     * on as text, as they are. The remaining arguments are fixed: an empty string, "1", two empty
     * strings, and white's RGB value as a decimal string. Color.white is opaque 255, 255, 255, so
     * getRGB returns 0xFFFFFFFF, which as an int is -1, and the last argument is "-1".
     */
    private LabelDefinition migrateLabel(Assoc def) {
        String name = BWMigrationAssocUtils.getAssocString(def, "name");
        String description = BWMigrationAssocUtils.getAssocString(def, "description");
        int x = BWMigrationAssocUtils.getAssocInt(def, "x", 10);
        int y = BWMigrationAssocUtils.getAssocInt(def, "y", 10);
        int width = BWMigrationAssocUtils.getAssocInt(def, "width", 50);
        int height = BWMigrationAssocUtils.getAssocInt(def, "height", 50);
        String color = BWMigrationAssocUtils.getAssocString(def, "fontColor");
        String fontName = BWMigrationAssocUtils.getAssocString(def, "fontName");
        return new LabelDefinition(
            name, description, x, y, width, height, color, fontName, "", "1", "", "" + Color.white.getRGB());
    }

    /**
     * Checks three fixed renames, then the Business Factor table, then the SmartMapper table, and
     * the first match wins. Any other type is returned unchanged. The argument must not be null,
     * because equals is called on it first.
     */
    private String migrateResourceType(String oldType) {
        String newClass = null;
        if (oldType.equals("ae.activities.InspectActivity")) {
            newClass = "ae.activities.inspectorActivity";
        } else if (oldType.equals("ae.activities.ShellActivity")) {
            newClass = "ae.activities.CmdExecActivity";
        } else if (oldType.equals("ae.activities.JMSQueueReplyActivity")) {
            newClass = "ae.activities.JMSReplyActivity";
        } else if ((newClass = BusinessFactorActivitiesRepoMapper.migrateResourceType(oldType)) != null) {
            return newClass;
        } else if ((newClass = SmartMapperActivitiesRepoMapper.migrateSMResourceType(oldType)) != null) {
            return newClass;
        } else {
            newClass = oldType;
        }
        return newClass;
    }

    /**
     * Maps nine old activity class names to their new classes. Every other name passes through
     * unchanged. A null argument throws at the first equals.
     */
    private String migrateActivityType(String oldType) {
        String newClass = null;
        if (oldType.equals("com.tibco.matchbox.SysInfoActivity")) {
            newClass = "com.tibco.matchbox.EnvOperation";
        } else if (oldType.equals("com.tibco.matchbox.InspectActivity")) {
            newClass = InspectorActivity.class.getName();
        } else if (oldType.equals("com.tibco.matchbox.ShellActivity")) {
            newClass = CmdExecActivity.class.getName();
        } else if (oldType.equals("com.tibco.plugin.ae.AEEventSource")) {
            newClass = AESubscriberActivity.class.getName();
        } else if (oldType.equals("com.tibco.plugin.ae.AEPubActivity")) {
            newClass = AEPublisherActivity.class.getName();
        } else if (oldType.equals("com.tibco.plugin.ae.AERPCReplyActivity")) {
            newClass = AERPCServerReplyActivity.class.getName();
        } else if (oldType.equals("com.tibco.plugin.ae.AERPCRequestActivity")) {
            newClass = AERPCRequestReplyActivity.class.getName();
        } else if (oldType.equals("com.tibco.plugin.ae.AESubSignalInActivity")) {
            newClass = AESubscriberSignalInActivity.class.getName();
        } else if (oldType.equals("com.tibco.plugin.http.HTTPRequestActivity")) {
            newClass = HttpRequestActivity.class.getName();
        } else {
            newClass = oldType;
        }
        return newClass;
    }
    /**
     * For these two resource types, the resource type decides the class regardless of the class
     * name passed in. Any other resource type keeps the given class. resourceType must not be
     * null.
     */
    private String resolveActivityClass(String className, String resourceType) {
        if (resourceType.equals("ae.aepalette.aeRRServer")) {
            return AERPCServerActivity.class.getName();
        }
        if (resourceType.equals("ae.aepalette.aeServerSignalInActivity")) {
            return AERPCServerSignalInActivity.class.getName();
        }
        return className;
    }

    /**
     * Chooses a converter for the configuration by exact class name, and the first match wins.
     * Each converter gets only the context it uses: SOAP converters receive the WSDL registry,
     * while most others receive the schema registry. A checkpoint gets a null configuration on
     * purpose. The SmartMapper and Business Factor mappers are tried last, and a non-null result
     * from either one ends the chain. An unknown class is logged, and a "missing" element holding
     * the class name as its text is returned, so the activity still has a placeholder
     * configuration.
     */
    private XiNode convertActivity(
            XiFactory factory,
            String newClass,
            Assoc oldDef,
            MapperContext mapperContext,
            NamespaceImporter namespaceImporter,
            ImportRegistry xsdRegistry,
            ImportRegistry wsdlRegistry,
            String name) {
        XiNode activity = null;
        if (newClass.equals("com.tibco.plugin.cmdexec.CmdExecActivity"))
            activity = BasicActivitiesRepoMapper.convertCmdExecActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.mapper.MapperActivity"))
            activity = BasicActivitiesRepoMapper.convertMapperActivity(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals("com.tibco.plugin.file.FileCreateActivity"))
            activity = BasicActivitiesRepoMapper.convertFileCreateActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.file.FileWriteActivity"))
            activity = BasicActivitiesRepoMapper.convertFileWriteActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.file.FileReadActivity"))
            activity = BasicActivitiesRepoMapper.convertFileReadActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.file.FileRemoveActivity"))
            activity = BasicActivitiesRepoMapper.convertFileRemoveActivity(factory);
        else if (newClass.equals("com.tibco.plugin.file.FileSignalIn"))
            activity = BasicActivitiesRepoMapper.convertFileSignalInActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.matchbox.EnvOperation"))
            activity = BasicActivitiesRepoMapper.convertEnvironmentActivity(factory);
        else if (newClass.equals("com.tibco.pe.core.CallProcessActivity"))
            activity = BasicActivitiesRepoMapper.convertCallProcessActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.timer.NullActivity"))
            activity = BasicActivitiesRepoMapper.convertNullActivity(factory);
        else if (newClass.equals("com.tibco.pe.core.ConfirmActivity"))
            activity = BasicActivitiesRepoMapper.convertConfirmActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.pe.core.WriteToLogActivity"))
            activity = BasicActivitiesRepoMapper.convertWriteToLogActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.timer.SleepActivity"))
            activity = BasicActivitiesRepoMapper.convertSleepActivity(factory);
        else if (newClass.equals(HttpRequestActivity.class.getName()))
            activity = HTTPActivitiesRepoMapper.convertHTTPRequestActivity(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals("com.tibco.plugin.http.HTTPResponseActivity"))
            activity = HTTPActivitiesRepoMapper.convertHTTPResponseActivity(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals("com.tibco.plugin.http.HTTPSignalInActivity"))
            activity = HTTPActivitiesRepoMapper.convertSignalIn(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals("com.tibco.plugin.ftp.FTPGetActivity"))
            activity = BasicActivitiesRepoMapper.convertFTPGetActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.ftp.FTPPutActivity"))
            activity = BasicActivitiesRepoMapper.convertFTPPutActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.mail.MailPubActivity"))
            activity = BasicActivitiesRepoMapper.convertMailPubActivity(factory, oldDef);

        else if (newClass.equals("com.tibco.plugin.parse.ParseActivity"))
            activity = ParseActivitiesRepoMapper.convertParseActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.parse.RenderActivity"))
            activity = ParseActivitiesRepoMapper.convertRenderActivity(factory, oldDef);

        //Java Code
        else if (newClass.equals("com.tibco.plugin.java.JavaActivity"))
            activity = JavaCodeActivityRepoMapper.convert(factory, oldDef);

        // XML
        else if (newClass.equals("com.tibco.plugin.xml.XMLParseActivity"))
            activity = XMLActivitiesRepoMapper.convertParseActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.xml.XMLRendererActivity"))
            activity = XMLActivitiesRepoMapper.convertRenderActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.xml.XMLTransformActivity"))
            activity = XMLActivitiesRepoMapper.convertTransformActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);

        // RV
        else if (newClass.equals("com.tibco.plugin.tibrv.RVPubActivity"))
            activity = RVActivitiesRepoMapper.convertPubActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.tibrv.RVSignalInActivity"))
            activity = RVActivitiesRepoMapper.convertSignalInActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.tibrv.RVReplyActivity"))
            activity = RVActivitiesRepoMapper.convertReplyActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.tibrv.RVRequestActivity"))
            activity = RVActivitiesRepoMapper.convertRequestReplyActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);

        // JMS
        else if (newClass.equals("com.tibco.plugin.jms.JMSQueueSendActivity")
                || newClass.equals("com.tibco.plugin.jms.JMSTopicPublishActivity"))
            activity = JMSActivitiesRepoMapper.convertQueueSendActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.jms.JMSQueueSignalInActivity"))
            activity = JMSActivitiesRepoMapper.convertQueueSignalInActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.jms.JMSTopicSignalInActivity"))
            activity = JMSActivitiesRepoMapper.convertTopicSignalInActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.jms.JMSQueueRequestReplyActivity")
                || newClass.equals("com.tibco.plugin.jms.JMSTopicRequestReplyActivity"))
            activity = JMSActivitiesRepoMapper.convertQueueRequestReplyActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.jms.JMSReplyActivity"))
            activity = JMSActivitiesRepoMapper.convertReplyActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);

        // Matchbox
        else if (newClass.equals("com.tibco.pe.core.InspectorActivity"))
            activity = MatchboxActivitiesRepoMapper.convertInspectorActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.matchbox.ShellActivity"))
            activity = MatchboxActivitiesRepoMapper.convertInspectorActivity(factory, oldDef);

        // AE		
        else if (newClass.equals("com.tibco.plugin.ae.AEPublisherActivity"))
            activity = AEActivitiesRepoMapper.convertPubActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.ae.AESubscriberSignalInActivity"))
            activity = AEActivitiesRepoMapper.convertSignalInActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.ae.AERPCRequestReplyActivity"))
            activity = AEActivitiesRepoMapper.convertRPCInvokeActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.ae.AERPCServerReplyActivity"))
            activity = AEActivitiesRepoMapper.convertRPCServerReplyActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.ae.AERPCServerSignalInActivity"))
            activity = AEActivitiesRepoMapper.convertRPCSignalInActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);

        // JDBC
        else if (newClass.equals("com.tibco.plugin.jdbc.JDBCQueryActivity"))
            activity = JDBCActivitiesRepoMapper.convertQueryActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef, name);
        else if (newClass.equals("com.tibco.plugin.jdbc.JDBCGeneralActivity"))
            activity = JDBCActivitiesRepoMapper.convertSQLDirectActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.jdbc.JDBCCallActivity"))
            activity = JDBCActivitiesRepoMapper.convertCallProcedureActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef, name);
        else if (newClass.equals("com.tibco.plugin.jdbc.JDBCUpdateActivity"))
            activity = JDBCActivitiesRepoMapper.convertUpdateActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);

        // WaitNotify
        else if (newClass.equals("com.tibco.plugin.waitnotify.WaitActivity"))
            activity = WaitNotifyActivitiesRepoMapper.convertWaitActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.waitnotify.NotifyActivity"))
            activity = WaitNotifyActivitiesRepoMapper.convertNotifyActivity(factory, mapperContext, namespaceImporter, xsdRegistry, oldDef);

        //	SOAP
        else if (newClass.equals("com.tibco.plugin.soap.SOAPSendReceiveActivity"))
            activity = SOAPActivitiesRepoMapper.convertSendReceiveActivity(factory, mapperContext, namespaceImporter, wsdlRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.soap.SOAPSendReplyActivity"))
            activity = SOAPActivitiesRepoMapper.convertSendReply(factory, mapperContext, namespaceImporter, wsdlRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.soap.SOAPSendFaultActivity"))
            activity = SOAPActivitiesRepoMapper.convertSendFault(factory, mapperContext, namespaceImporter, wsdlRegistry, oldDef);
        else if (newClass.equals("com.tibco.plugin.soap.urlaccess.RetrieveResource"))
            activity = SOAPActivitiesRepoMapper.convertRetrieveResources(factory, mapperContext, namespaceImporter, wsdlRegistry, oldDef);

        // Generate Error
        else if (newClass.equals("com.tibco.pe.core.GenerateErrorActivity"))
            activity = BasicActivitiesRepoMapper.convertGenerateErrorActivity(factory, oldDef);

        // Inconcert
        else if (newClass.equals("com.tibco.plugin.inconcert.InconcertWorkStatusActivity"))
            activity = BasicActivitiesRepoMapper.convertICWorkStatusActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.inconcert.InconcertWorkActionActivity"))
            activity = BasicActivitiesRepoMapper.convertICWorkActionActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.inconcert.InconcertAssignWorkActivity"))
            activity = BasicActivitiesRepoMapper.convertICAssignWorkActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.inconcert.InconcertQueryDocumentActivity"))
            activity = BasicActivitiesRepoMapper.convertICQueryDocumentActivity(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.inconcert.InconcertWaitWorkActivity"))
            activity = BasicActivitiesRepoMapper.convertICWaitWorkActivity(factory, oldDef);
        // Checkpoints carry no configuration
        else if (newClass.equals("com.tibco.pe.core.CheckpointActivity"))
            activity = null;
        // B2B
        else if (newClass.equals("com.tibco.plugin.ax.bc.B2BSendRequestActivity"))
            activity = BCActivitiesRepoMapper.convertSendRequestActivity(factory, oldDef, mapperContext);
        else if (newClass.equals("com.tibco.plugin.ax.bc.B2BSendResponseActivity"))
            activity = BCActivitiesRepoMapper.convertSendResponseActivity(factory, oldDef, mapperContext);
        else if (newClass.equals("com.tibco.plugin.ax.bc.B2BSendMiscMsgActivity"))
            activity = BCActivitiesRepoMapper.convertSendMiscMsgActivity(factory, oldDef, mapperContext);

        // SmartMapper
        else if ((activity = SmartMapperActivitiesRepoMapper.migrateActivityModel(newClass, factory, oldDef, mapperContext, namespaceImporter, xsdRegistry)) != null)
            ;
        else if ((activity = BusinessFactorActivitiesRepoMapper.migrateActivityModel(newClass, factory, oldDef)) != null)
            ;
        else {
            // This is reported with logError, while the starter path below only prints to standard
            // error.
            BWMigrationAssocUtils.logError(">>>>>> Don't know how to migrate activity type:" + newClass);
            activity = factory.createElement(ExpandedName.makeName("missing"));
            activity.setStringValue(newClass);
        }
        return activity;
    }

    /**
     * Works like convertActivity, but for process starters. The RV converter also receives the
     * owning definition, and the SOAP converter receives both the WSDL and schema registries. An
     * unknown class is printed to standard error and replaced by a "missing" element whose text is
     * the class name.
     */
    private XiNode convertEventSource(
            XiFactory factory,
            String newClass,
            Assoc oldDef,
            MapperContext mapperContext,
            GroupDefinition group,
            NamespaceImporter namespaceImporter,
            ImportRegistry xsdRegistry,
            ImportRegistry wsdlRegistry) {
        XiNode activity = null;
        if (newClass.equals("com.tibco.plugin.timer.TimerEventSource"))
            activity = BasicActivitiesRepoMapper.convertTimerEventSource(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.file.FileEventSource"))
            activity = BasicActivitiesRepoMapper.convertFileEventSource(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.mail.MailEventSource"))
            activity = BasicActivitiesRepoMapper.convertMailEventSource(factory, oldDef);
        else if (newClass.equals("com.tibco.plugin.tibrv.RVEventSource"))
            activity = RVActivitiesRepoMapper.convertRVEventSource(factory, oldDef, mapperContext, group, namespaceImporter, xsdRegistry);
        else if (newClass.equals(AERPCServerActivity.class.getName()))
            activity = AEActivitiesRepoMapper.convertRPCEventSource(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals(AESubscriberActivity.class.getName()))
            activity = AEActivitiesRepoMapper.convertEventSource(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals("com.tibco.plugin.http.HTTPEventSource"))
            activity = HTTPActivitiesRepoMapper.convertEventSource(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        else if (newClass.equals("com.tibco.plugin.jms.JMSQueueEventSource")
                || newClass.equals("com.tibco.plugin.jms.JMSTopicEventSource"))
            activity = JMSActivitiesRepoMapper.convertJMSEventSource(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);
        // WaitNotify
        else if (newClass.equals("com.tibco.plugin.waitnotify.WaitEventSource"))
            activity = WaitNotifyActivitiesRepoMapper.convertWaitEventSource(factory, oldDef, mapperContext, namespaceImporter, xsdRegistry);

        else if (newClass.equals("com.tibco.plugin.soap.SOAPEventSource"))
            activity = SOAPActivitiesRepoMapper.convertEventSource(factory, mapperContext, namespaceImporter, wsdlRegistry, xsdRegistry, oldDef);
        // B2B
        else if (newClass.equals("com.tibco.plugin.ax.bc.B2BResponderRequestEventSource"))
            activity = BCActivitiesRepoMapper.convertReceiveRequestES(factory, oldDef, mapperContext);
        else if (newClass.equals("com.tibco.plugin.ax.bc.B2BReceiveResponseEventSource"))
            activity = BCActivitiesRepoMapper.convertReceiveResponseES(factory, oldDef, mapperContext);
        else if (newClass.equals("com.tibco.plugin.ax.bc.B2BReceiveMiscMsgEventSource"))
            activity = BCActivitiesRepoMapper.convertReceiveMiscMsgES(factory, oldDef, mapperContext);
        else {
            System.err.println("Don't know how to convert: " + newClass);
            activity = factory.createElement(ExpandedName.makeName("missing"));
            activity.setStringValue(newClass);
        }
        return activity;
    }

    /**
     * Converts the old input bindings into a template through buildInputTemplate. The class only
     * matters for EnvOperation, and every other class gets the template exactly as it was built.
     */
    private TemplateBinding migrateBindings(
            String newClass,
            NamespaceImporter namespaceImporter,
            Assoc oldBindings) {
        TemplateBinding inputBindings = buildInputTemplate(
            namespaceImporter,
            oldBindings);
        // Further special-case of systeminfo
        // Replace empty input with data model class
        if (newClass.equals("com.tibco.matchbox.EnvOperation")) {
            // For EnvOperation, a lone "empty" element in the input is replaced with the
            // SysInfo input class element. Any other input is left unchanged.
            if (inputBindings.getChildCount() == 1
                && inputBindings.getChild(0) instanceof ElementBinding) {
                // The replacement keeps the same position in the parent, so the template still has
                // exactly one child.
                ElementBinding binding = (ElementBinding) inputBindings.getChild(0);
                if (binding.getName().equals(ExpandedName.makeName("empty"))) {
                    ExpandedName dataModelClassName = ExpandedName.makeName(
                        "www.tibco.com/TNT/SysInfoPlugin",
                        "SysInfoActivityInputClass");
                    BindingManipulationUtils.replaceInParent(
                        binding,
                        new ElementBinding(BindingElementInfo.EMPTY_INFO, dataModelClassName));
                }
            }
        }
        return inputBindings;
    }

    /**
     * Without an "xslt" entry, the bindings come from a single "fieldname". Otherwise, a leading
     * "v" marks a version number that ends at the first '<'. For example, "v3<?xml ..." gives
     * indexEnd 2 and version 3, and parsing starts at "<?xml". Text after "v" that is not a number
     * throws NumberFormatException, which is not caught here. Unversioned text is read as version
     * 0.
     */
    private TemplateBinding buildInputTemplate(
            NamespaceImporter importer,
            Assoc oldDef) {
        String xslt = BWMigrationAssocUtils.getAssocString(oldDef, "xslt");
        if (xslt == null) {
            return buildFieldTemplate(importer, oldDef);
        }
        TemplateBinding binding = null;
        int maxV = 0;
        StylesheetBinding oldStylesheet = null;
        if (xslt.startsWith("v")) {
            int indexEnd = xslt.indexOf('<');
            int version = Integer.parseInt(xslt.substring(1, indexEnd));
            maxV = version;
            xslt = xslt.substring(indexEnd);
            oldStylesheet = ReadFromXSLT.read(xslt);
        } else {
            oldStylesheet = ReadFromXSLT.read(xslt);
        }
        // Uniformize the namespaces
        BindingNamespaceManipulationUtils.migrateNamespaceDeclarations(oldStylesheet, importer);
        // A deep clone of the first template is taken, so changes below do not touch the parsed
        // stylesheet.
        binding = (TemplateBinding) findTemplate(oldStylesheet).cloneDeep();
        // The version is stored as a comment in the template's first child slot, for example "3",
        // or "0" when there was no prefix.
        CommentBinding version = new CommentBinding("" + maxV);
        binding.addChild(0, version);
        // The cloned template is attached to a new stylesheet built on the shared importer. Only
        // the template is returned, while still attached to that stylesheet.
        StylesheetBinding stylesheet = new StylesheetBinding(new BindingElementInfo(importer));
        stylesheet.addChild(binding);
        return binding;
    }

    /**
     * Each "coerce" entry becomes one Coercion, and entries with any other name are ignored. A
     * null input gives an empty set. The target namespace is migrated and then given a prefix in
     * the shared importer, which may add a new declaration to the process. The target is written
     * as "prefix:componentName".
     */
    private CoercionSet migrateCoercions(
            NamespaceImporter importer,
            ImportRegistry xsdRegistry,
            Assoc oldCoercions) {
        CoercionSet coercions = new CoercionSet();
        if (oldCoercions == null) {
            return coercions;
        }
        for (int index = 0; index < oldCoercions.getCount(); index++) {
            AssocPair pair = oldCoercions.getNth(index);
            if (pair.getName().equals("coerce")) {
                Assoc coerce = (Assoc)pair.getValue();
                String xpath = BWMigrationAssocUtils.getAssocString(coerce, "xpath");
                String substitute = BWMigrationAssocUtils.getAssocString(coerce, "substitute");
                // A missing "substitute" counts as a type coercion. Any value other than "type"
                // selects mode 1.
                if (substitute == null) {
                    substitute = "type";
                }
                String oldNamespace = BWMigrationAssocUtils.getAssocString(coerce, "namespace");
                String newNamespace = SchemaRefMigrationUtils.migrateAENamespace(oldNamespace, xsdRegistry);
                String componentName = BWMigrationAssocUtils.getAssocString(coerce, "componentName");
                String prefix = importer.getOrAddPrefixForNamespaceURI(newNamespace);
                QName qName = new QName(prefix, componentName);
                // 0 = type coercion, 1 = substitution
                Coercion coercion = new Coercion(
                    xpath,
                    qName.toString(),
                    substitute.equals("type") ? 0 : 1);
                coercions.add(coercion);
            }
        }
        return coercions;
    }

    /**
     * Builds a template with no match pattern that holds at most one binding, taken from
     * "fieldname". Like buildInputTemplate, it attaches the template to a stylesheet built on the
     * importer and returns only the template.
     */
    private TemplateBinding buildFieldTemplate(
            NamespaceImporter namespaceImporter,
            Assoc oldDef) {
        TemplateBinding template = new TemplateBinding(BindingElementInfo.EMPTY_INFO, null, null);
        StylesheetBinding stylesheet = new StylesheetBinding(new BindingElementInfo(namespaceImporter));
        Binding element = createFieldBinding(oldDef);
        if (element != null) {
            template.addChild(element);
        }
        stylesheet.addChild(template);
        return template;
    }

    /**
     * Returns null when there is no "fieldname", which leaves the template empty. A leading "@"
     * makes an attribute binding, otherwise an element binding. The "@" is kept in the name passed
     * to makeName.
     */
    private Binding createFieldBinding(Assoc oldDef) {
        String name = (String)oldDef.get("fieldname");
        if (name == null) {
            return null;
        }
        if (name.startsWith("@")) {
            return new AttributeBinding(
                BindingElementInfo.EMPTY_INFO,
                ExpandedName.makeName(name));
        } else {
            return new ElementBinding(
                BindingElementInfo.EMPTY_INFO,
                ExpandedName.makeName(name));
        }
    }

    /**
     * Only direct children of the stylesheet are checked, and the first template found is
     * returned. Null means the stylesheet has no template at that level.
     */
    private TemplateBinding findTemplate(StylesheetBinding stylesheet) {
        for (int index = 0; index < stylesheet.getChildCount(); index++) {
            Binding child = stylesheet.getChild(index);
            if (child instanceof TemplateBinding) {
                return (TemplateBinding)child;
            }
        }
        // None found
        return null;
    }

    /**
     * Replaces every '#' with '_' and passes null through. Activity, start, end and starter names
     * and transition endpoints all go through this method, so they stay consistent with each
     * other. For example, "Call#2" becomes "Call_2" wherever it appears.
     */
    private String sanitizeName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('#', '_');
    }
}
