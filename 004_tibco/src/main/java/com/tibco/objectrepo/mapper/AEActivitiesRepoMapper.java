/*
 * Builds the 5.x "config" XML elements for adapter publish, subscribe, signal-in, RPC client, RPC
 * server and reply activities from repository Assoc data, and reshapes publish-activity template
 * bindings. Every convert method creates an unqualified "config" element and passes it to
 * copyCommonActivityProperties. That helper writes the subject, the adapter service URI, the
 * output schema references and the session transport settings, resolving the endpoint and session
 * through the MapperContext. The RPC variants then append the converted rpcClass and ops
 * references. Private helpers rewrite repository folder paths into AESchemas references, adapter
 * service URIs and "bw"-prefixed ledger file names.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.pe.model.ActivityReport;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.util.NameMangler;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.ChooseBinding;
import com.tibco.xml.xdata.bind.CopyOfBinding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.ForEachBinding;
import com.tibco.xml.xdata.bind.IfBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.WhenBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share nothing but the Assoc, XiNode and
 * MapperContext objects passed in.
 */
public class AEActivitiesRepoMapper {

    /**
     * Passes true for makeOutputMetaMandatory, so an rvcmq session is written out as plain rv.
     */
    public static XiNode convertPubActivity(XiFactory factory,
                                            MapperContext context,
                                            NamespaceImporter importer,
                                            ImportRegistry registry,
                                            Assoc assoc) {

        XiNode config = factory.createElement(ExpandedName.makeName(null,
                "config"));

        copyCommonActivityProperties(assoc, config, context, true);

        return config;
    }

    public static void migratePubActivityBindingAfter(TemplateBinding b,
                                                      ActivityReport ar) {
//      make the template bindings selectable
        wrapBodyChildrenInChoose(b);
    }

    /**
     * Changes the binding only when it has exactly one root child, that root has exactly one
     * ElementBinding whose local name is "body", and the body has at least two children. In every
     * other case the method returns and nothing changes. The body's children each go under their
     * own WhenBinding, in order, inside one new ChooseBinding that becomes the body's only child.
     */
    private static void wrapBodyChildrenInChoose(TemplateBinding b) {
        List<Binding> l = new ArrayList<Binding>();
        // A template with no root or with several roots is left untouched.
        if (b.getChildCount() != 1) return;
        Binding root = b.getChild(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            Binding child = root.getChild(i);
            // Only element bindings are matched, and the namespace of the name is ignored.
            if (child instanceof ElementBinding && child.getName().getLocalName().equals("body"))
                l.add(child);
        }

        // If no body is found, or more than one, there is no single target to wrap, so nothing
        // changes.
        if (l.size() != 1) return;
        Binding body = l.get(0);
        // A body with zero or one child is left alone; a choose is built only when there are
        // several branches to select from.
        if (body.getChildCount() <= 1) return;

        // The children are copied into a list first, so that detaching them one by one cannot
        // shift what is being iterated.
        l = new ArrayList<Binding>();
        l.addAll(Arrays.asList(body.getChildren()));
        for (int i = 0; i < l.size(); i++)
            BindingManipulationUtils.removeFromParent(l.get(i));
        ChooseBinding choose = new ChooseBinding(BindingElementInfo.EMPTY_INFO);

        for (int i = 0; i < l.size(); i++) {
            Binding child = l.get(i);
            // Each when's test comes from the first for-each, if or copy-of formula found in that
            // child's subtree.
            String path = extractFormulaPath(child);
            // A child with no such formula still gets a when, using an empty test string.
            if (path == null)
                path = "";
            WhenBinding when = new WhenBinding(BindingElementInfo.EMPTY_INFO
                    , path);
            when.addChild(child);
            choose.addChild(when);
        }

        // Clears the body so that the choose ends up as its only child.
        body.removeAllChildren();
        body.addChild(choose);
    }

    private static String extractFormulaPath(Binding b) {
        String MYSTERY_NAME_SPACE_POSTFIX = "/@*";
        String NAME_SPACE_AXIS_CONST = "/ancestor-or-self::*/namespace::node()";
        String result = null;

        // A matching binding ends the search even if its formula is null, so its children are
        // never examined.
        if (b instanceof ForEachBinding || b instanceof IfBinding || b instanceof CopyOfBinding) {
            String formula = b.getFormula();
            // The "/@*" suffix is checked first; only if it is absent is the namespace-axis suffix
            // tried.
            if (formula != null && formula.endsWith(MYSTERY_NAME_SPACE_POSTFIX))
                result = formula.substring(0, formula.length() - MYSTERY_NAME_SPACE_POSTFIX.length());
            else {
                if (formula != null && formula.endsWith(NAME_SPACE_AXIS_CONST))
                    result = formula.substring(0, formula.length() - NAME_SPACE_AXIS_CONST.length());
                else
                    result = b.getFormula();
            }
            return result;
        }

        // Children are tried in order, and the first non-null result wins, so earlier siblings
        // take precedence.
        for (int i = 0; i < b.getChildCount(); i++) {
            Binding child = (Binding) b.getChild(i);
            result = extractFormulaPath(child);
            if (result != null)
                return result;
        }

        return result;
    }

    /**
     * Drops the last path segment of the AE-format folder name and appends what remains to a fixed
     * namespace prefix. It returns null when the converted path has no '/'.
     */
    public static String getNameSpaceForRPC(String folderName) {

        String absolutePath = AEUtils.convertToAEFormat(folderName);
        int index = absolutePath.lastIndexOf('/');
        if (index < 0) return null;
        String path = absolutePath.substring(0, index);
        return "http://www.tibco.com/xmlns/ae2xsd/2002/05/" + path;
    }

    //  builds the mangled 5.x request or reply node name for a 2.x RPC configuration
    public static String convert2xRPCNodeTo5xRpcNode(String configOf2xRPC,
                                                     String origNodeName,
                                                     boolean isOperationType) {
        // Combines the last segment of the converted configuration path with the original node
        // name. For example, a last segment "Calc", node "x" and isOperationType true produce
        // mangle("^request^Calc^x"); with false the text passed is "^reply^Calc^x".
        String mangledName = null;
        String absolutePath = AEUtils.convertToAEFormat(configOf2xRPC);
        int index = absolutePath.lastIndexOf('/');
        // A path with no '/' yields null instead of a name.
        if (index < 0) return null;
//      last path segment of the RPC configuration
        String path = absolutePath.substring(index + 1);
        if (isOperationType)
            mangledName = NameMangler.mangle("^request^" + path + "^" + origNodeName);
        else
            mangledName = NameMangler.mangle("^reply^" + path + "^" + origNodeName);

        return mangledName;
    }

    /**
     * Same as the publish conversion, but with makeOutputMetaMandatory false, so an rvcmq session
     * keeps rvcmq settings.
     */
    public static XiNode convertEventSource(XiFactory factory,
                                            Assoc assoc,
                                            MapperContext context,
                                            NamespaceImporter importer,
                                            ImportRegistry registry) {

        XiNode config = factory.createElement(ExpandedName.makeName(null,
                "config"));

        copyCommonActivityProperties(assoc, config, context, false);
        return config;
    }

    /**
     * After the common properties, the rpcClass is added as another outputMeta element. This is
     * appended even if copyCommonActivityProperties has already added one, so the config can then
     * contain two outputMeta elements.
     */
    public static XiNode convertRPCEventSource(XiFactory factory,
                                               Assoc assoc,
                                               MapperContext context,
                                               NamespaceImporter importer,
                                               ImportRegistry registry) {
        XiNode config = factory.createElement(ExpandedName.makeName(null,
                "config"));

        copyCommonActivityProperties(assoc, config, context, false);

        String rpcClass = BWMigrationAssocUtils.getAssocString(assoc, "rpcClass");
        if (rpcClass != null && !rpcClass.equals("")) {
            rpcClass = convertClassReference(rpcClass);
            XiNode output1 = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
            XiChild.appendString(output1, ExpandedName.makeName("aeMeta"),
                    rpcClass);
        }
        // The ops reference goes through the same class-path conversion as rpcClass, and empty or
        // missing values are skipped.
        String ops = BWMigrationAssocUtils.getAssocString(assoc, "ops");
        if (ops != null && !ops.equals("")) {
            ops = convertClassReference(ops);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.ops"),
                    ops);
        }

        return config;
    }

    /**
     * Signal data is copied from the outer assoc, while the adapter properties come from its
     * nested "aeConfig" assoc.
     */
    public static XiNode convertSignalInActivity(XiFactory factory,
                                                 MapperContext context,
                                                 NamespaceImporter importer,
                                                 ImportRegistry registry,
                                                 Assoc assoc) {

        XiNode config = factory.createElement(ExpandedName.makeName(null,
                "config"));

        BWMigrationAssocUtils.copySignalIn(assoc, config);

        Assoc aeConfig = BWMigrationAssocUtils.getAssocAssoc(assoc, "aeConfig");
        copyCommonActivityProperties(aeConfig, config, context, false);

        return config;
    }

    /**
     * Unlike convertRPCEventSource, rpcClass and ops are read from the nested "aeConfig" assoc,
     * not from the outer one.
     */
    public static XiNode convertRPCSignalInActivity(XiFactory factory,
                                                    MapperContext context,
                                                    NamespaceImporter importer,
                                                    ImportRegistry registry,
                                                    Assoc assoc) {
        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copySignalIn(assoc, config);

        Assoc aeConfig = BWMigrationAssocUtils.getAssocAssoc(assoc, "aeConfig");
        copyCommonActivityProperties(aeConfig, config, context, false);

        String rpcClass = BWMigrationAssocUtils.getAssocString(aeConfig, "rpcClass");
        if (rpcClass != null && !rpcClass.equals("")) {
            rpcClass = convertClassReference(rpcClass);
            XiNode output1 = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
            XiChild.appendString(output1, ExpandedName.makeName("aeMeta"),
                    rpcClass);
        }
        String ops = BWMigrationAssocUtils.getAssocString(aeConfig, "ops");
        if (ops != null && !ops.equals("")) {
            ops = convertClassReference(ops);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.ops"),
                    ops);
        }

        return config;
    }

    /**
     * Adds the reply endpoint on top of the RPC class and ops handling used by the other RPC
     * converters.
     */
    public static XiNode convertRPCServerReplyActivity(XiFactory factory,
                                                       MapperContext context,
                                                       NamespaceImporter importer,
                                                       ImportRegistry registry,
                                                       Assoc assoc) {
        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

        copyCommonActivityProperties(assoc, config, context, false);

        String rpcClass = BWMigrationAssocUtils.getAssocString(assoc, "rpcClass");
        if (rpcClass != null && !rpcClass.equals("")) {
            rpcClass = convertClassReference(rpcClass);
            XiNode output1 = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
            XiChild.appendString(output1, ExpandedName.makeName("aeMeta"),
                    rpcClass);
        }
        String ops = BWMigrationAssocUtils.getAssocString(assoc, "ops");
        if (ops != null && !ops.equals("")) {
            ops = convertClassReference(ops);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.ops"), ops);
        }

        String endpoint = BWMigrationAssocUtils.getAssocString(assoc, "endpoint");
        if (endpoint != null && !endpoint.equals(""))
//          the endpoint is copied unchanged
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"), endpoint);

        return config;
    }

    /**
     * Uses makeOutputMetaMandatory true, so rvcmq sessions are rewritten to rv before the session
     * details are copied.
     */
    public static XiNode convertRPCInvokeActivity(XiFactory factory,
                                                  MapperContext context,
                                                  NamespaceImporter importer,
                                                  ImportRegistry registry,
                                                  Assoc assoc) {
        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

        copyCommonActivityProperties(assoc, config, context, true);

        String rpcClass = BWMigrationAssocUtils.getAssocString(assoc, "rpcClass");
        if (rpcClass != null && !rpcClass.equals("")) {
            rpcClass = convertClassReference(rpcClass);
            XiNode output1 = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
            XiChild.appendString(output1, ExpandedName.makeName("aeMeta"),
                    rpcClass);
        }
        String ops = BWMigrationAssocUtils.getAssocString(assoc, "ops");
        if (ops != null && !ops.equals("")) {
            ops = convertClassReference(ops);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.ops"), ops);
        }

        return config;
    }

    /**
     * Writes the shared properties in a fixed order: subject, adapter service, output metadata,
     * then transport type, message format, transport choice and session details. Despite its name,
     * the boolean only controls the rewrite of rvcmq to rv further down. The final servicesRef
     * value (null, empty or converted) decides the transportChoice.
     */
    private static void copyCommonActivityProperties(Assoc assoc,
                                                     XiNode config, MapperContext context, boolean makeOutputMetaMandatory) {
        BWMigrationAssocUtils.copyAssocString(assoc, config, "subject",
                "ae.aepalette.sharedProperties.rvSubject");

        String servicesRef = BWMigrationAssocUtils.getAssocString(assoc, "servicesRef");

        if (servicesRef != null && !servicesRef.equals("")) {
            servicesRef = BWMigrationAssocUtils.getAssocString(assoc, "servicesRef");
            // The converted URI can be "" when the project reference cannot be resolved, and that
            // empty value is appended and later treated as "no adapter service".
            servicesRef = convertTo5xAdapterServiceURI(servicesRef, context);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.adapterService"),
                    servicesRef);
        }

//      schema references (outputData, inputData or schemas) are only taken when the endpoint resolves

        String endpointRef = BWMigrationAssocUtils.getAssocString(assoc, "endpoint");
        // A null endpoint name or an endpoint not found in the context leaves endpointAssoc null,
        // which skips all outputMeta handling.
        Assoc endpointAssoc = (endpointRef == null) ? null : (Assoc) context.get(new GlobalName(endpointRef));

        if (endpointAssoc != null) {
            // Only one source is used, in priority order: outputData, then inputData, then the
            // "schemas" list.
            String outputData = BWMigrationAssocUtils.getAssocString(assoc, "outputData");

            if (outputData != null && !outputData.equals("")) {
                outputData = convertSchemaReference(outputData);
                XiNode output1 = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
                XiChild.appendString(output1, ExpandedName.makeName("aeMeta"),
                        outputData);
            } else {
                String inputData = BWMigrationAssocUtils.getAssocString(assoc, "inputData");
                if (inputData != null && !inputData.equals("")) {
                    inputData = convertSchemaReference(inputData);
                    XiNode output1 = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
                    XiChild.appendString(output1, ExpandedName.makeName("aeMeta"),
                            inputData);
                } else {

                    // When the list has entries, a single outputMeta is created up front with one
                    // aeMeta per schemaRef. Entries that are not AssocPairs, whose value is not an
                    // Assoc, or that have no schemaRef are skipped, so the outputMeta can end up
                    // empty.
                    int findEntries = assoc.getCount("schemas");
                    XiNode output = null;
                    if (findEntries > 0) {
                        output = config.appendElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));
                        for (int i = 0; i < findEntries; i++) {
                            AssocPair pair = assoc.getNth("schemas", i);
                            if (pair == null || !(pair instanceof AssocPair))
                                continue;
                            Object subAssoc = pair.getValue();
                            if (!(subAssoc instanceof Assoc))
                                continue;
                            String schemaRef = (String) ((Assoc) subAssoc).get("schemaRef");
                            if (schemaRef != null) {
                                schemaRef = convertSchemaReference(schemaRef);
                                XiChild.appendString(output, ExpandedName.makeName("aeMeta"),
                                        schemaRef);
                            }
                        }

                    }


                }
            }
        }

        String sessionRef = BWMigrationAssocUtils.getAssocString(assoc, "sessionRef");
        // Transport settings are written only when the session reference resolves in the context.
        Assoc sessionAssoc = (sessionRef == null) ? null : (Assoc) context.get(new GlobalName(sessionRef));

        if (sessionAssoc != null) {
            String objectType = BWMigrationAssocUtils.getAssocString(sessionAssoc, "objectType");
            String transportName = "rv";
            // The transport name is the lowercased text after "session.", for example
            // "session.RVCM" gives "rvcm". Any other objectType, or a null one, keeps the "rv"
            // default.
            if (objectType != null && objectType.startsWith("session."))
                transportName = objectType.substring("session.".length()).toLowerCase();

            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.transportType"),
                    transportName);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.msgFormat"), "aeRvMsg");
            // with an adapter service the choice is "default" (except rvcmq), otherwise the transport itself
            if (servicesRef != null) {
                if (servicesRef.equals("")) {
                    XiChild.appendString(config,
                            ExpandedName.makeName("ae.aepalette.sharedProperties.transportChoice"), transportName);
                } else {
                    if (transportName.equals("rvcmq")) XiChild.appendString(config,
                            ExpandedName.makeName("ae.aepalette.sharedProperties.transportChoice"), transportName);
                    else {
                        XiChild.appendString(config,
                                ExpandedName.makeName("ae.aepalette.sharedProperties.transportChoice"), "default");
                    }
                }
            } else {
                XiChild.appendString(config,
                        ExpandedName.makeName("ae.aepalette.sharedProperties.transportChoice"), transportName);
            }

            // setString replaces the type and choice values appended above, so each key still
            // appears once, now holding "rv".
            if (makeOutputMetaMandatory) {
                if (transportName != null && transportName.equals("rvcmq")) {
//                  rvcmq is replaced by plain rv here
                    transportName = "rv";
                    XiChild.setString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.transportType"),
                            transportName);
                    XiChild.setString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.transportChoice"),
                            "rv");
                }
            }

            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "service",
                    "ae.aepalette.sharedProperties.rvSessionService");
            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "network",
                    "ae.aepalette.sharedProperties.rvSessionNetwork");
            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "daemon",
                    "ae.aepalette.sharedProperties.rvSessionDaemon");

            // Because of the rewrite above, when the flag is true an rvcmq session ends up here as
            // rv and gets neither CM nor CMQ settings.
            if (transportName.equals("rvcm"))
                copyRvCmSettings(sessionAssoc, assoc, config, context);

            if (transportName.equals("rvcmq"))
                copyRvCmqSettings(sessionAssoc, assoc, config, context);
        }
    }

    /**
     * Returns the input unchanged when the context is not a RepoClientMapperContext or the path
     * has no "/Adapter Services". For "/A/Proj/Adapter Services/Svc", the project "Proj" is looked
     * up under the key "/tibco/public/designer/_A". For a top-level "/Proj/Adapter Services/Svc",
     * it is looked up under "/tibco/public/designer/_project". The result is the project URI, cut
     * at any "#", followed by "#adapterService.Svc".
     */
    public static String convertTo5xAdapterServiceURI(String servicesRef, MapperContext context) {
        if (!(context instanceof RepoClientMapperContext)) return servicesRef;
        RepoClientMapperContext rContext = (RepoClientMapperContext) context;

        int index = servicesRef.lastIndexOf("/Adapter Services");

        if (index < 0) return servicesRef;
        String result = "/tibco/public/designer" + servicesRef.substring(0, index);
        String projectName =
                result.substring(result.lastIndexOf("/") + 1, result.length());
        String folderPath = result.substring(0, result.lastIndexOf("/"));
        Object objs = null;

        // A project directly under the designer root has no parent folder, so the fixed "_project"
        // entry is used as the lookup key.
        if (folderPath.equals("/tibco/public/designer")) {
            objs = rContext.get(new GlobalName("/tibco/public/designer/_project")
                    , projectName);
        } else {
            String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1, folderPath.length());
            String parentPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
            objs = rContext.get(new GlobalName(parentPath + "/_" + folderName), projectName);
        }
        String projectName5x = null;
        // The context entry can hold either a GlobalName or a String; both are reduced to the same
        // name string.
        if (objs instanceof GlobalName)
            projectName5x = ((GlobalName) objs).toString();
        else if (objs instanceof String)
            projectName5x = (String) objs;

        String projectReference = rContext.getMapperRegistry().globalNameToUri(new GlobalName(projectName5x), context);
        // An unresolvable project gives "", which the caller treats as having no adapter service
        // when it picks the transportChoice.
        if (projectReference == null) return "";
        if (projectReference.indexOf("#") > -1) {
            return projectReference.substring(0, projectReference.indexOf("#")) + "#adapterService." +
                    servicesRef.substring(servicesRef.lastIndexOf("/") + 1, servicesRef.length());
        } else
            return projectReference + "#adapterService." +
                    servicesRef.substring(servicesRef.lastIndexOf("/") + 1, servicesRef.length());

    }

    /**
     * The CM session name and ledger file get a "bw" prefix; the other CM settings are copied as
     * they are from the session. The pre-register listener setting is read from the activity assoc
     * and is written even when the session is null.
     */
    private static void copyRvCmSettings(Assoc sessionAssoc, Assoc aeConfig, XiNode config, MapperContext context) {
        if (sessionAssoc != null) {
            String cmName = BWMigrationAssocUtils.getAssocString(sessionAssoc, "cmName");
            String ledgerFile = BWMigrationAssocUtils.getAssocString(sessionAssoc, "ledgerFile");
//          we need to prefix bw in front of the session name and ledger file name
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.rvCmSessionName"),
                    "bw" + cmName);
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.rvCmSessionLedgerFile"),
                    prefixLedgerFileName(ledgerFile));

            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "defaultTimeLimit",
                    "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit");
            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "requireOldMessages",
                    "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages");
            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "relayAgent",
                    "ae.aepalette.sharedProperties.rvCmSessionRelayAgent");
            BWMigrationAssocUtils.copyAssocString(sessionAssoc, config, "syncLedger",
                    "ae.aepalette.sharedProperties.rvCmSessionSyncLedger");
        }

        BWMigrationAssocUtils.copyAssocString(aeConfig, config,
                "preRegisterListener", "ae.aepalette.sharedProperties.rvCmpreregister");
    }


    /**
     * Puts "bw" in front of the file-name part and keeps the directory. For example,
     * "/var/led/x.ledger" becomes "/var/led/bwx.ledger", "C:\led\x.ldg" becomes "C:\led\bwx.ldg",
     * "x.ldg" becomes "bwx.ldg", and a null or empty name gives null.
     */
    private static String prefixLedgerFileName(String thence) {

        if (thence == null || thence.equals("")) return null;
        String targetFile = "bw";

        // A '/' is searched for first, and '\' only when there is none, so in a path that mixes
        // both separators, the last '/' decides where the file name starts.
        int index = thence.lastIndexOf("/");
//      for the Unix OS
        if (index == -1)
            index = thence.lastIndexOf("\\");
//      for the Win OS

        if (index > -1) {
            String justFile = thence.substring(index + 1, thence.length());
            String restPath = thence.substring(0, index + 1);
            targetFile = restPath + targetFile + justFile;
        } else {
            targetFile = targetFile + thence;
        }
        return targetFile;
    }

    /**
     * Only the CMQ session name comes from the session. The completion time, scheduler and worker
     * values come from the activity assoc, with the listener keys written as worker properties.
     */
    private static void copyRvCmqSettings(Assoc sessionAssoc, Assoc aeConfig, XiNode config, MapperContext context) {
        if (sessionAssoc != null) {
            String cmqName = BWMigrationAssocUtils.getAssocString(sessionAssoc, "cmqName");
//          we need to prefix bw in front of the session name
            XiChild.appendString(config, ExpandedName.makeName("ae.aepalette.sharedProperties.rvCmqSessionName"),
                    "bw" + cmqName);
//          for scheduler and worker group settings, the property resides at assoc config

            BWMigrationAssocUtils.copyAssocString(aeConfig, config, "completeTime",
                    "ae.aepalette.sharedProperties.rvCmqSessionCompleteTime");
            BWMigrationAssocUtils.copyAssocString(aeConfig, config, "schedulerActivation",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation");
            BWMigrationAssocUtils.copyAssocString(aeConfig, config, "schedulerHeartbeat",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat");
            BWMigrationAssocUtils.copyAssocString(aeConfig, config, "schedulerWeight",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight");
            BWMigrationAssocUtils.copyAssocString(aeConfig, config, "listenerWeight",
                    "ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight");
            BWMigrationAssocUtils.copyAssocString(aeConfig, config, "listenerTasks",
                    "ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks");
        }
    }


    /**
     * Turns a "/tibco/public/class" folder path into an AESchemas class reference. For example,
     * "/tibco/public/class/ae/Foo/Bar" becomes "/AESchemas/ae/Foo.aeschema#class.Bar". Paths
     * without a '/' or outside that root are returned unchanged.
     */
    private static String convertClassReference(String schemaRef) {
        int index = schemaRef.lastIndexOf('/');
        if (index < 0) return schemaRef;
        String folderPath = schemaRef.substring(0, index);
        String schemaName = schemaRef.substring(index + 1, schemaRef.length());
        String backSlash = "/tibco/public/class";
        if (!folderPath.startsWith(backSlash)) return schemaRef;
        String aeSpaceName = folderPath.substring(backSlash.length());
        aeSpaceName = "/AESchemas" + aeSpaceName + ".aeschema#class." + schemaName;
        return aeSpaceName;
    }

    /**
     * Handles "/Schemas/Classes" and "/Schemas/Sequences" folders and returns any other path
     * unchanged. For example, "/Schemas/Classes/ae/Foo/Bar" gives
     * "/AESchemas/ae/Foo.aeschema#class.Bar". For a sequence,
     * "/Schemas/Sequences/class/ae/Foo/Seq" first becomes
     * "/AESchemas/class/ae/Foo.aeschema#sequence.Seq", and then the text "class/ae/" is replaced
     * with an empty string.
     */
    private static String convertSchemaReference(String schemaRef) {
        int index = schemaRef.lastIndexOf('/');
        if (index < 0) return schemaRef;
        String folderPath = schemaRef.substring(0, index);
        String schemaName = schemaRef.substring(index + 1, schemaRef.length());
        if (folderPath.startsWith("/Schemas/Classes")) {
            String aeSpaceName = folderPath.substring("/Schemas/Classes".length());
            aeSpaceName = "/AESchemas" + aeSpaceName + ".aeschema#class." + schemaName;
            return aeSpaceName;
        } else if (folderPath.startsWith("/Schemas/Sequences")) {
            String aeSpaceName = folderPath.substring("/Schemas/Sequences".length());
            aeSpaceName = "/AESchemas" + aeSpaceName + ".aeschema#sequence." + schemaName;
            // The "class/ae/" removal applies only to sequence references; class references keep
            // their full folder path.
            aeSpaceName = AEUtils.ReplaceString(aeSpaceName, "class/ae/", "");
            return aeSpaceName;
        }
        return schemaRef;
    }

}
