/*
 * Converts the SOAP activities' settings, read from nested associations, into XML "config" nodes
 * for send/receive, event-source, reply, fault and retrieve-resources activities, and later
 * patches those activities' properties in place. For event sources, preReportFixupEventSource
 * swaps the service for a resolved port type and adds fixed WSDL details. When headers are set, it
 * builds a headers WSDL through createHeadersWsdl, writes it to a virtual file, registers its
 * namespace and replaces the raw header settings with message-binding nodes. For send/receive,
 * preReportFixupSendReceiveActivity picks a service port and stores header parts as
 * space-separated "part,element,namespace" entries, which migrateBindings reads back through
 * extractHeaderMap to rename header bindings. The methods share no static state; data passes
 * between them through the activity's properties node and a parts map.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.TypeReference;
import com.tibco.plugin.share.http.client.HttpClientConstants;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.util.TNSCacheUtils;
import com.tibco.plugin.soap.SOAPEventData;
import com.tibco.share.util.Path;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.util.Pair;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.ImportRegistryEntry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.soap.helpers.CursorHelper;
import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.IfBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static methods; implementing PluginConstants lets the SSL code use the QN_PARAM
 * constants unqualified.
 */
public class SOAPActivitiesRepoMapper implements PluginConstants {

    /**
     * Used as the element name of the input header type reference in the config, as a key in the
     * parts map, and as the name of the input message in the generated headers WSDL.
     */
    static public final String INPUT_HEADER = "InputHeader";

    /**
     * Output counterpart of INPUT_HEADER, used for the same config element, parts-map key and WSDL
     * message roles.
     */
    static public final String OUTPUT_HEADER = "OutputHeader";

    /**
     * Convert send/receive activity in designer
     */
    static public XiNode convertSendReceiveActivity(XiFactory factory, MapperContext context, NamespaceImporter importer,
    		ImportRegistry regitstry, Assoc association)
    {
        // Every converter returns an unqualified "config" element, to which the settings are
        // appended as children.
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));

        // first get service namespace
        String wsdlDesignerName = BWMigrationAssocUtils.getAssocString(association, "wsdl");
        // The empty default means that when there is no "wsdl" entry, the service QName is built
        // in no namespace and no import is registered.
        String serviceNamespaceURI = "";
        if (wsdlDesignerName != null)
        {
            // The designer-style local name is turned into a global name so that the converted
            // WSDL resource can be looked up in the mapper context and its new namespace read.
            String serviceWsdlGN = BWMigrationAssocUtils.designerLocalNameToGN(wsdlDesignerName);

            // get converted namespace
            serviceNamespaceURI = WsdlResourceRepoMapper.getConvertedNamespace(context.get(new GlobalName(serviceWsdlGN)));
        }

        // now create service expanded name
        String serviceName = BWMigrationAssocUtils.getAssocString(association, "service");

        // A missing service becomes an empty local name, so a QName can still be built and
        // written.
        if (serviceName == null)
            serviceName = "";

        // now create Qname from expanded name
        QName serviceQName = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(ExpandedName.makeName(serviceNamespaceURI,
                                                                                                            serviceName),
                                                                                      importer);

        // wsdlDesignerName may be null when the association holds no "wsdl" entry.
        String localWsdlName = wsdlDesignerName;
        // The registry entry must name a file. For example, "Services/Order" becomes
        // "Services/Order.wsdl", while a name that already ends in ".wsdl" is left as it is.
        if ((localWsdlName != null) && !localWsdlName.endsWith(".wsdl"))
        {
            localWsdlName += ".wsdl";
        }

        // The service is stored as a prefixed QName string, and the importer supplies a prefix for
        // the namespace when it has none yet.
        XiChild.appendString(node, ExpandedName.makeName("service"), serviceQName.toString());

        // update import registry with wsdl
        if ((serviceNamespaceURI != null) && (serviceNamespaceURI.length() > 0))
        {
            // The namespace is registered against the WSDL file only when it is known, so an empty
            // namespace never enters the registry.
            ImportRegistryEntry entry = new ImportRegistryEntry(serviceNamespaceURI, localWsdlName);
            NamespaceUtils.addImport(regitstry, entry);
        }

        // The operation name is copied unchanged; preReportFixupSendReceiveActivity reads it later
        // to find the matching port.
        BWMigrationAssocUtils.copyAssocString(association, node, "operation");

        BWMigrationAssocUtils.getAssocString(association, "endpointURL");
        BWMigrationAssocUtils.copyAssocString(association, node, "endpointURL");
        BWMigrationAssocUtils.copyAssocString(association, node, "timeout");

        String soapAction = BWMigrationAssocUtils.getAssocString(association, "soapAction");

        // A missing or empty soapAction is written as a pair of double-quote characters, meaning a
        // quoted empty action, rather than being left out.
        if ((soapAction == null) || (soapAction.length() == 0))
        {
            soapAction = "\"\"";
        }

        XiChild.appendString(node, ExpandedName.makeName("soapAction"), soapAction);

        // The transport settings are appended after the plain copies, so their elements follow
        // them in the config.
        configureTransport(association, node);

        return node;
    }

    /**
     * Work out transport settings for onSendReceive
     *
     * @param association
     * @param node
     */
    static private void configureTransport(Assoc association, XiNode node)
    {
        // The lookup goes down from transport to http. If either level is missing, the node is
        // left unchanged and no proxy, auth or SSL settings are written.
        Assoc assoc = BWMigrationAssocUtils.getAssocAssoc(association, "transport");

        if (assoc != null)
        {
            assoc = BWMigrationAssocUtils.getAssocAssoc(assoc, "http");

            if (assoc != null)
            {
                // The proxy reference is renamed from proxyName to httpProxy in the output, while
                // useProxy keeps its name.
                BWMigrationAssocUtils.copyAssocString(assoc, node, "useProxy", "useProxy");
                BWMigrationAssocUtils.copyAssocReference(assoc, node, "proxyName", "httpProxy");

                // Basic auth is handled before HTTPS, so its elements come before the SSL root
                // element.
                configureBasicAuth(assoc, node);
                configureHttps(assoc, node);
            }
        }
    }

    /**
     * Convert basic auth settings
     *
     * @param assoc
     * @param node
     */
    static private void configureBasicAuth(Assoc assoc, XiNode node)
    {
        // The requireBasicAuth flag controls the credentials: without it, username and password
        // are not copied even when they are present.
        String hasBasicAuth = BWMigrationAssocUtils.getAssocString(assoc, "requireBasicAuth");

        if (hasBasicAuth != null)
        {
            XiChild.appendOptional(node, HttpClientConstants.QN_PARAM_USE_HTTP_AUTH, hasBasicAuth);

            String userName = BWMigrationAssocUtils.getAssocString(assoc, "username");
            XiChild.appendOptional(node, IdentityMigrationUtils.httpUserName, userName);

            String password = BWMigrationAssocUtils.getAssocString(assoc, "password");
            XiChild.appendOptional(node, IdentityMigrationUtils.httpPasswordName, password);
        }
    }

    /**
     * Work out security settings for soap activities
     *
     * @param association
     * @param node
     */
    static private void configureHttps(Assoc association, XiNode node) {
        // Without an "https" sub-association, no SSL root element is created at all.
        Assoc assoc = BWMigrationAssocUtils.getAssocAssoc(association, "https");

        if (assoc != null) {
            XiNode sslNode = node.appendElement(QN_PARAM_SSL_ROOT);

            String serverCertFile = BWMigrationAssocUtils.getAssocString(assoc, "serverCertFile");

            // Only a non-empty certificate value is converted from a global name to a designer
            // local name; a null or empty value is passed on unchanged.
            if (serverCertFile != null && !serverCertFile.equals("")) {
                serverCertFile = BWMigrationAssocUtils.gnToDesignerLocalName(serverCertFile);
            }

            XiChild.appendOptional(sslNode, QN_PARAM_TRUSTED_CA_STORE, serverCertFile);

            String useHostNameVerification = BWMigrationAssocUtils.getAssocString(assoc, "useHostNameVerification");
            XiChild.appendOptional(sslNode, QN_PARAM_USE_HOST_NAME_VERIFICATION, useHostNameVerification);

            // Strong cipher suites are always set to "true", whatever the source settings held.
            XiChild.appendOptional(sslNode, QN_PARAM_STRONG_CIPHER_SUITES_ONLY, "true");
            // The three client certificate settings are renamed to key file, key password and key
            // file type under the SSL element.
            BWMigrationAssocUtils.copyAssocString(assoc, sslNode, "clientCertFile", "keyFile");
            BWMigrationAssocUtils.copyAssocString(assoc, sslNode, "clientCertPassword", "keyPassword");
            BWMigrationAssocUtils.copyAssocString(assoc, sslNode, "clientCertFileType", "keyFileType");
        }
    }

    /**
     * Convert event source activity in designer
     */
    static public XiNode convertEventSource(XiFactory factory, MapperContext context, NamespaceImporter importer,
            ImportRegistry wsdlRegistry, ImportRegistry headerRegistry, Assoc association) {
        // Follows the same service-QName and WSDL-import steps as convertSendReceiveActivity, but
        // writes header, shared-channel and basic-auth settings instead of transport settings.
        XiNode node = factory.createElement(ExpandedName.makeName(null, "config"));

        // first get service namespace
        String wsdlDesignerName = BWMigrationAssocUtils.getAssocString(association, "wsdl");
        String serviceNamespaceURI = "";
        if (wsdlDesignerName != null) {
            String serviceWsdlGN = BWMigrationAssocUtils.designerLocalNameToGN(wsdlDesignerName);

            // get converted namespace
            serviceNamespaceURI = WsdlResourceRepoMapper.getConvertedNamespace(context.get(new GlobalName(serviceWsdlGN)));
        }

        // now create service expanded name
        String serviceName = BWMigrationAssocUtils.getAssocString(association, "service");

        if (serviceName == null) {
            serviceName = "";
        } else if (serviceName.equals("<No service>")) {
            serviceName = NameUtils.mangleName("<No service>");
        }

        // now create Qname from expanded name
        QName serviceQName = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(ExpandedName.makeName(
                serviceNamespaceURI, serviceName), importer);

        // The name gets the ".wsdl" suffix only when missing; a null name stays null and is not
        // registered, because the namespace is then empty.
        String localWsdlName = wsdlDesignerName;
        if ((localWsdlName != null) && !localWsdlName.endsWith(".wsdl")) {
            localWsdlName += ".wsdl";
        }

        XiChild.appendString(node, ExpandedName.makeName("service"), serviceQName.toString());

        // update import registry with wsdl
        if ((serviceNamespaceURI != null) && (serviceNamespaceURI.length() > 0)) {
            // The import goes into the WSDL registry, while header types below go into the
            // separate header registry.
            ImportRegistryEntry entry = new ImportRegistryEntry(serviceNamespaceURI, localWsdlName);
            NamespaceUtils.addImport(wsdlRegistry, entry);
        }

        // others stay the same
        BWMigrationAssocUtils.copyAssocString(association, node, "operation");
        BWMigrationAssocUtils.copyAssocString(association, node, "endpointURL");

        // The sharedChannel reference is renamed to sharedhttp in the output.
        BWMigrationAssocUtils.copyAssocReference(association, node, "sharedChannel", "sharedhttp");

        // The lookup goes down from sharedChannels to httpChannel. The useBasicAuthentication
        // element is written only when both levels exist.
        Assoc assoc = BWMigrationAssocUtils.getAssocAssoc(association, "sharedChannels");

        if (assoc != null) {
            assoc = BWMigrationAssocUtils.getAssocAssoc(assoc, "httpChannel");

            if (assoc != null) {
                String basicAuthRequired = BWMigrationAssocUtils.getAssocString(assoc, "useBasicAuthentication");

                // When the channel exists but has no flag, basic authentication defaults to
                // "false".
                if (basicAuthRequired == null) {
                    basicAuthRequired = "false";
                }

                XiChild.appendString(node, ExpandedName.makeName("useBasicAuthentication"), basicAuthRequired);
            }
        }

        // The raw header strings are kept alongside any type-reference nodes;
        // preReportFixupEventSource tests them to decide whether to build a headers WSDL and
        // removes them once their message nodes exist.
        BWMigrationAssocUtils.copyAssocString(association, node, "inputHeaders");
        BWMigrationAssocUtils.copyAssocString(association, node, "outputHeaders");

        // create header for input
        String inputHeader = BWMigrationAssocUtils.getAssocString(association, "inputHeaders");

        // Only a value starting with a brace is converted to a type reference node. Any other
        // non-empty value stays only in the copied inputHeaders string and is later parsed as
        // inline schema by addInlineHeaderElement.
        if ((inputHeader != null) && inputHeader.startsWith("{")) {
            TypeReference reference = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer,
                    headerRegistry, inputHeader, ExpandedName.makeName(INPUT_HEADER), true);
            node.appendChild(reference.getNode());
        }

        // output header

        String outputHeader = BWMigrationAssocUtils.getAssocString(association, "outputHeaders");

        // The output header follows the same rule: only a brace-prefixed value becomes an
        // OutputHeader reference node.
        if ((outputHeader != null) && outputHeader.startsWith("{")) {
            TypeReference reference = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer,
                    headerRegistry, outputHeader, ExpandedName.makeName(OUTPUT_HEADER), true);
            node.appendChild(reference.getNode());
        }

        return (node);
    }

    /**
     * Add the wsdl details to the event source and migrate its soap headers
     */
    static public void preReportFixupEventSource(VFileDirectory resRoot, ProcessModel model, ActivityDefinition activity,
            RepoAgent agent, NamespaceImporter importer)
    {
        // The activity's properties node is changed in place; nothing is returned.
        XiNode properties = activity.getProperties();

        String wsdlService = XiChild.getString(properties, ExpandedName.makeName("service"));
        ExpandedName exName = null;

        // first we find the service name
        try
        {
            // Any failure while parsing or resolving the service QName, including a null value, is
            // swallowed. exName then stays null and the service element is left as it is.
            QName qname = new QName(wsdlService);
            exName = qname.getExpandedName(importer);
        }
        catch (Exception ignore)
        {
        }

        // This stays null unless both the service and the operation resolve; in that case the
        // service element below is not rewritten.
        ExpandedName portName = null;

        // now we find the service/portType
        if (exName != null)
        {
            // now retrieve operation
            String operation = XiChild.getString(properties, ExpandedName.makeName("operation"));

            // The port type is looked up through the process-scoped provider, so WSDLs imported by
            // this process's registry are visible.
            if (operation != null)
                portName = resolvePortTypeName(getProcessWsNamespaceProvider(agent, model.getProcessURI(), model
                        .getWsdlImportRegistry()), exName.getNamespaceURI(), wsdlService, operation, agent);
        }

        // if it is found
        if (portName != null)
        {
            // From here on, the "service" element holds the resolved port type QName, or the
            // service's own name when no port defined the operation, rather than the original
            // service.
            QName newService = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(portName, importer);
            XiChild.setString(properties, ExpandedName.makeName("service"), newService.toString());
        }

        // create the wsdl details
        String processName = NameUtils.removeProcessExtension(model.getProcessURI());
        // The WSDL namespace root is a fixed prefix plus the mangled process path with its
        // extension removed; the headers WSDL namespace below is derived from it.
        String wsdlNsRoot = "http://www.tibco.com/bw/ws/wsdl/generated-detail/" + NameUtils.manglePath(processName);

        // These defaults are appended on every call, whether or not headers exist:
        // document/literal style, embedded WSDL and schema components, empty input/output/fault
        // namespaces and a quoted empty soapAction.
        XiChild.appendString(properties, ExpandedName.makeName("portAddressPrefix"), "/bw/services/");
        XiChild.appendString(properties, ExpandedName.makeName("wsdlNamespaceRoot"), wsdlNsRoot);
        XiChild.appendString(properties, ExpandedName.makeName("operationStyle"), WsSoapStyle.DOCUMENT.toString());
        XiChild.appendString(properties, ExpandedName.makeName("soapUse"), WsSoapUse.LITERAL.toString());
        XiChild.appendString(properties, ExpandedName.makeName("embedWsdlComponents"), "true");
        XiChild.appendString(properties, ExpandedName.makeName("embedSchemaComponents"), "true");
        XiChild.appendString(properties, ExpandedName.makeName("inputNamespace"), "");
        XiChild.appendString(properties, ExpandedName.makeName("outputNamespace"), "");
        XiChild.appendString(properties, ExpandedName.makeName("faultNamespace"), "");
        XiChild.appendString(properties, ExpandedName.makeName("soapAction"), "\"\"");

        // Missing header strings become empty strings, so the length tests below treat "absent"
        // and "empty" alike.
        String inputHeaderString = XiChild.getString(properties, ExpandedName.makeName("inputHeaders"));

        if (inputHeaderString == null)
            inputHeaderString = "";

        String outputHeaderString = XiChild.getString(properties, ExpandedName.makeName("outputHeaders"));

        if (outputHeaderString == null)
            outputHeaderString = "";

        // Header migration runs only when at least one direction has a header string.
        if ((inputHeaderString.length() > 0) || (outputHeaderString.length() > 0))
        {
            // These are the type-reference nodes made by convertEventSource; they are null when
            // the header string was inline schema text.
            XiNode inputNode = XiChild.getChild(properties, ExpandedName.makeName(INPUT_HEADER));
            XiNode outputNode = XiChild.getChild(properties, ExpandedName.makeName(OUTPUT_HEADER));

            // create headers wsdl
            Map partsMap = new HashMap();
            model.getStartActivityName();
            // The input and output header namespaces share this base and differ only in their
            // "/InputHeaders" or "/OutputHeaders" suffix; they are used only for inline-schema
            // headers.
            String namespaceURI = "http://tibco.com/namespaces/soap/headers/"
                                  + NameUtils.removeProcessExtension(model.getProcessURI());

            String inputNSURI = namespaceURI + "/InputHeaders";
            String outputNSURI = namespaceURI + "/OutputHeaders";
            // The headers WSDL targets the detail root plus "Headers", so it never shares a
            // namespace with the service WSDL details.
            String wsdlNS = wsdlNsRoot + "Headers";

            // For a process URI such as "a/b/Proc.process", the path is the parent of
            // "/a/b/Proc.process" joined with the base name plus ".wsdl". It becomes the WSDL
            // location that inline schema paths are made relative to.
            String processNameExtension = "/" + model.getProcessURI();
            String processBaseName = model.getName();

            String wsdlPath = NameUtils.getParentPath(processNameExtension);
            String wsdlName = NameUtils.removeProcessExtension(processBaseName) + ".wsdl";

            Path path = new Path(wsdlPath, "/").append(wsdlName);

            WsWsdl wsdl = null;

            // Creation failures are only logged: wsdl stays null, and both the header strings and
            // their reference nodes remain in the properties.
            try {
                wsdl = createHeadersWsdl(importer, agent, wsdlNS, inputHeaderString, inputNSURI,
                                         outputHeaderString, outputNSURI, inputNode, outputNode, partsMap,
                                         path.toString());

            } catch (Exception e) {
                BWMigrationAssocUtils.logError("Error creating WSDL for soap:headers " + e.toString());
            }

            if (wsdl != null) {
                try
                {
                    // The file is created under resRoot by its bare name, and its URI, with a
                    // leading slash, is what gets registered.
                    VFileStream stream = resRoot.createChild(wsdlName, null);

                    // The same namespace-to-file entry goes into both the WSDL and the schema
                    // import registries, so the header elements resolve through either.
                    NamespaceUtils.addImport(model.getWsdlImportRegistry(),
                                             new ImportRegistryEntry(wsdlNS, "/" + stream.getURI()));
                    NamespaceUtils.addImport(model.getSchemaImportRegistry(),
                                             new ImportRegistryEntry(wsdlNS, "/" + stream.getURI()));

                    // write out updated wsdl
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // The WSDL is first written to memory and then pushed into the virtual file
                    // through update.
                    BufferedOutputStream os = new BufferedOutputStream(output);
                    OutputStreamWriter writer = new OutputStreamWriter(os);

                    // fix schema locations to point to .xsd rather than .rsd
                    fixSchemaLocations(wsdl);

                    // write out the wsdl to the VFile
                    DefaultFactory.newInstance().writeFormatted(wsdl, writer);
                    // Closing the writer flushes it and the buffered stream into the byte array;
                    // without this, toByteArray below could return truncated output.
                    writer.close();

                    ByteArrayInputStream stringInput = new ByteArrayInputStream(output.toByteArray());
                    stream.update(stringInput);

                    // Each direction is migrated only when its string was non-empty. partsMap
                    // holds an entry only if createHeadersWsdl resolved that header's element.
                    if (inputHeaderString.length() > 0) {
                        ExpandedName ex = ExpandedName.makeName(wsdlNS, INPUT_HEADER);
                        ExpandedName msgPart = (ExpandedName) partsMap.get(INPUT_HEADER);

                        // The reference node is removed before the parts check, so on failure the
                        // type reference is gone but the raw inputHeaders string stays.
                        if (inputNode != null)
                            properties.removeChild(inputNode);

                        // The throw goes to the outer catch, which logs it; the output header is
                        // then not migrated either.
                        if (msgPart == null)
                            throw new Exception("Unable to find message parts in message " + ex);
                        else {
                            // The "hdrs" hint is passed to the importer together with the expanded
                            // name, so the header message QName is built with that preferred
                            // prefix.
                            QName msgName = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(ex, importer, "hdrs");
                            // The part name is the element's local name, matching the part that
                            // createHeadersWsdl created under that same name.
                            properties.appendChild(createHeadersMessageNode("inputHeadersMessage", msgName.toString(), msgPart
                                    .getLocalName()));
                        }

                        // The raw string is removed only after its message node has been appended.
                        properties.removeChild(XiChild.getChild(properties, ExpandedName.makeName("inputHeaders")));
                    }

                    // The output header goes through the same steps as the input one, producing an
                    // outputHeadersMessage node.
                    if (outputHeaderString.length() > 0) {
                        ExpandedName ex = ExpandedName.makeName(wsdlNS, OUTPUT_HEADER);
                        ExpandedName msgPart = (ExpandedName) partsMap.get(OUTPUT_HEADER);

                        if (outputNode != null)
                            properties.removeChild(outputNode);

                        if (msgPart == null)
                            throw new Exception("Unable to find message parts in message " + ex);
                        else {
                            QName msgName = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(ex, importer, "hdrs");
                            properties.appendChild(createHeadersMessageNode("outputHeadersMessage", msgName.toString(), msgPart
                                    .getLocalName()));
                        }

                        properties.removeChild(XiChild.getChild(properties, ExpandedName.makeName("outputHeaders")));
                    }
                } catch (Exception ex) {
                    // Any failure while writing or migrating is only logged, leaving the
                    // properties partly migrated.
                    BWMigrationAssocUtils.logError("Headers are not being migrated yet.." + ex.toString());
                }
            }
        }
    }

    /**
     * Looks up the message by the part name's local name in no namespace, then its part literally
     * named "part". It returns that part's element, or null when either is missing.
     */
    static public ExpandedName getPartElement(WsWsdl wsdl, ExpandedName partName) {
        WsMessage msg = wsdl.getMessage(ExpandedName.makeName(null, partName.getLocalName()));

        if ((msg != null)) {
            WsMessagePart wsPart = msg.getMessagePart(ExpandedName.makeName("part"));

            if (wsPart != null) {
                return (wsPart.getElementName());
            }
        }

        return (null);
    }

    /**
     * Post process request activity to fixup basic auth and client SSL identities
     */
    static public void postprocessRequestActivity(ProcessModel model, GroupDefinition group, ActivityDefinition activity,
                                                  RepoAgent agent, NamespaceImporter importer, AEMetadataSchemaMigrator schemaMigrator)
    {
        // Changes the request activity's properties in place through the identity helpers.
        XiNode properties = activity.getProperties();

        // The basic-auth identity is migrated only when the flag is set, while the client SSL
        // identity is always attempted.
        boolean hasHttpAuth = SOAPEventData.getReqBasAuthInSendReceive(properties);

        if (hasHttpAuth) // a basic auth has been migrated
            IdentityMigrationUtils.migrateBasicAuthIdentity(properties, model, group, activity, agent);

        IdentityMigrationUtils.migrateClientSSLIdentity(properties, model, group, activity, agent);
    }

    /**
     * Fix up header message node
     */
    static public XiNode createHeadersMessageNode(String rootName, String messageName, String partName)
    {
        // Builds a new detached node from its own factory; the caller appends it to the activity
        // properties.
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode messageNode = factory.createElement(ExpandedName.makeName(rootName));
        XiNode bindingNode = factory.createElement(ExpandedName.makeName("binding"));
        XiNode bindingDetails = factory.createElement(ExpandedName.makeName("bindingDetails"));

        // add binding details
        // <bindingDetails soap.namespace="" and soap.encoding="literal"/>
        XiChild.appendString(bindingDetails, ExpandedName.makeName("soap.namespace"), "");
        XiChild.appendString(bindingDetails, ExpandedName.makeName("soap.encoding"), "literal");

        // add binding
        // <binding partName="hdrs" messageName="bws:hdrs" bindingType="soap"/>
        XiChild.appendString(bindingNode, ExpandedName.makeName("partName"), partName);
        XiChild.appendString(bindingNode, ExpandedName.makeName("bindingType"), "soap");
        XiChild.appendString(bindingNode, ExpandedName.makeName("messageName"), messageName);

        // append on
        bindingNode.appendChild(bindingDetails);
        // Nesting order: the details go inside the binding, and the binding goes inside the root
        // named by rootName.
        messageNode.appendChild(bindingNode);

        return (messageNode);
    }

    /**
     * Set the service port and header parts for the send/receive activity
     */
    static public void preReportFixupSendReceiveActivity(GroupDefinition parentProcess, ActivityDefinition activity,
            RepoAgent agent, NamespaceImporter importer)
    {
        XiNode properties = activity.getProperties();

        String wsdlService = XiChild.getString(properties, ExpandedName.makeName("service"));
        ExpandedName exName = null;

        // first we find the service name
        try
        {
            QName qname = new QName(wsdlService);
            exName = qname.getExpandedName(importer);
        }
        catch (Exception ignore)
        {
        }

        // now we find the service/portType
        if (exName != null)
        {
            // now retrieve operation
            String operation = XiChild.getString(properties, ExpandedName.makeName("operation"));

            if (operation != null){

                // The agent-wide provider is the default. It is replaced by the process-scoped one
                // only when the parent is a ProcessModel, so that process's WSDL imports are
                // visible.
                WsNamespaceProvider nsProvider = agent.getWsNamespaceProvider();

                if (parentProcess instanceof ProcessModel) {
                    ProcessModel model = (ProcessModel) parentProcess;
                    nsProvider = getProcessWsNamespaceProvider(agent, model.getProcessURI(), model.getWsdlImportRegistry());
                }

                // This also appends the InputHeader and OutputHeader strings that migrateBindings
                // later parses.
                setServicePortForOperation(nsProvider, properties, exName, operation, agent);
            }
        }
    }

    /**
     * Convert send reply activity
     */
    static public XiNode convertSendReply(XiFactory factory, MapperContext context, NamespaceImporter importer,
            ImportRegistry schemaRegistry, Assoc assoc)
    {
        // The reply config carries only the eventSource reference.
        XiNode elementNode = factory.createElement(ExpandedName.makeName(null, "config"));

        // copy eventSource
        BWMigrationAssocUtils.copyAssocString(assoc, elementNode, "eventSource");

        return (elementNode);
    }

    /**
     * Convert send fault activity
     */
    static public XiNode convertSendFault(XiFactory factory, MapperContext context, NamespaceImporter importer,
            ImportRegistry schemaRegistry, Assoc assoc)
    {
        // The fault config carries the fault message and the eventSource reference, both copied
        // unchanged.
        XiNode elementNode = factory.createElement(ExpandedName.makeName(null, "config"));

        // convert faultmessage
        BWMigrationAssocUtils.copyAssocString(assoc, elementNode, "faultMessage");
        // copy eventSource
        BWMigrationAssocUtils.copyAssocString(assoc, elementNode, "eventSource");

        return (elementNode);
    }

    // ***** Convert retrieveResources
    static public XiNode convertRetrieveResources(XiFactory factory, MapperContext context, NamespaceImporter importer,
            ImportRegistry schemaRegistry, Assoc assoc)
    {
        // Retrieve-resources needs no settings; an empty config element is returned.
        return (factory.createElement(ExpandedName.makeName(null, "config")));
    }

    /**
     * Correct incorrect binding references in input activities
     */
    static public void migrateBindings(ActivityDefinition activity, TemplateBinding binding)
    {
        // find rootElement binding in template
        // check type and match name to

        // get root element name
        ElementBinding rootElement = BWMigrationAssocUtils.getInputRootElement(binding);

        if (rootElement == null) // nothing there
            return;

        // The name is saved before any renaming; only its local part is reused at the end.
        ExpandedName rootElementName = rootElement.getName();

        // For any other activity class, only the namespace is stripped from the root element; for
        // example, {N}input becomes input.
        if (!activity.getClassName().equals("com.tibco.plugin.soap.SOAPSendReceiveActivity"))  // Deal with general case
        {
            BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName(rootElementName.getLocalName()));

            return;
        }

        // Both extractHeaderMap calls remove their header element from the properties, so a second
        // pass over the same properties finds nothing.
        XiNode properties = activity.getProperties();

        // headers are called InputHeader and OutputHeader
        Map inputHeaders = extractHeaderMap(properties, INPUT_HEADER);
        // Each map sends a part name to the header element's expanded name, parsed from the
        // strings that appendHeaderParts wrote.
        Map outputHeaders = extractHeaderMap(properties, OUTPUT_HEADER);

        // search for element binding in template matching rootElement in properties
        // should start from element in binding and look up element names here
        ElementBinding headersNode = findHeadersBinding(rootElement, "headers", true);

        // hurrah found the node in the binding
        if ((headersNode != null) && (inputHeaders != null))
        {
            // This finds the first header binding whose name starts with "Header." under the
            // headers element; the text after the prefix names the child looked for next.
            ElementBinding elementNode = findHeadersBinding(headersNode, "Header.", false);

            if (elementNode != null)
            {
                // scan all headers and find matching node - if one exists then use it
                String message = elementNode.getName().getLocalName().substring("Header.".length());
                // temp is null when no child has that exact name, and no rename is then made.
                ElementBinding temp = findHeadersBinding(elementNode, message, true);

                // For example, the entry "auth" mapped to {N}AuthInfo, with a binding
                // Header.AuthInfo whose child is {N}AuthInfo, renames that binding to Header.auth.
                Set keyset = inputHeaders.keySet();
                Iterator iter = keyset.iterator();

                while (iter.hasNext())
                {
                    String key = (String) iter.next();

                    // does it exist in the node
                    if ((temp != null) && (temp.getName() != null) && temp.getName().equals(inputHeaders.get(key)))
                        BWMigrationAssocUtils.renameElement(headersNode, elementNode.getName(), ExpandedName
                                .makeName("Header." + key));
                }
            }
        }

        // The root element loses its namespace after any header rename, as in the general case
        // above.
        BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName(rootElementName.getLocalName()));
    }

    /**
     * Find header elements which matches the filter starting with name
     *
     * @param ast
     * @param filter
     * @param exactMatch
     * @return the matching element binding or null
     */
    static public ElementBinding findHeadersBinding(Binding ast, String filter, boolean exactMatch)
    {
        // Scans only the direct children, in order, and returns the first match. A child
        // if-binding is looked into only when it wraps exactly one element binding; there is no
        // deeper search.
        int b = 0;
        ElementBinding ret = null;

        for (int i = 0; i < ast.getChildCount(); i++)
        {
            Binding astStringArrayRef = ast.getChild(i);

            if (astStringArrayRef instanceof ElementBinding)
            {
                ElementBinding node = (ElementBinding) astStringArrayRef;

                // With exactMatch the local name must equal the filter; otherwise a prefix match
                // is enough, as with "Header." above.
                if ((exactMatch && node.getName().getLocalName().equals(filter))
                || (!exactMatch && node.getName().getLocalName().startsWith(
                    filter)))
                {
                    ret = node;

                    break;
                }
            }

            if (astStringArrayRef instanceof IfBinding)
            {
                if ((astStringArrayRef.getChildCount() == 1) && (astStringArrayRef.getChild(0) instanceof ElementBinding))
                {
                    ElementBinding node = (ElementBinding) astStringArrayRef.getChild(0);

                    if ((exactMatch && node.getName().getLocalName().equals(filter))
                    || (!exactMatch && node.getName().getLocalName().startsWith(filter)))
                    {
                        ret = node;
                        break;
                    }
                }
            }
        }

        return (ret);
    }

    /**
     * Get header string and output as a map
     */
    static private Map extractHeaderMap(XiNode properties, String headerName)
    {
        // An empty map is returned when the header element is missing, so callers never get null.
        HashMap map = new HashMap();

        String headerString = XiChild.getString(properties, ExpandedName.makeName(headerName), null);

        if (headerString != null)
        {
            // Entries are space-separated, and each has the form
            // "part,elementLocal,elementNamespace". The leading space that appendHeaderParts
            // writes gives only empty tokens, which contain no comma and are skipped.
            String[] headers = StringUtilities.split(headerString, " ");

            if (headers != null)
            {
                int start = -1;
                int end = -1;
                String key = null;
                ExpandedName value = null;

                for (int i = 0; i < headers.length; i++)
                {
                    key = null;
                    value = null;
                    // Tokens with no comma, a leading comma or nothing after the first comma leave
                    // key null and are skipped.
                    start = headers[i].indexOf(",");

                    if ((start > 0) && ((start + 1) < headers[i].length()))
                    {
                        key = headers[i].substring(0, start);

                        String msg_subpart = headers[i].substring(start + 1);

                        end = msg_subpart.indexOf(",");

                        // Example "auth,AuthInfo,N": start is 4, the rest is "AuthInfo,N", end is
                        // 8, and 14 < 15, so value is {N}AuthInfo. An entry with an empty
                        // namespace, such as "a,b,", fails this test and is dropped.
                        if (((start + end + 2) < headers[i].length()))
                        {
                            msg_subpart = headers[i].substring(start + 1, start + end + 1);
                            // The namespace is everything after the second comma; it may itself
                            // contain commas.
                            value = ExpandedName.makeName(headers[i].substring(start + end + 2), msg_subpart);
                        }
                    }

                    // A repeated part name keeps the last entry.
                    if ((key != null) && (value != null))
                        map.put(key, value);
                }
            }

            // The header element is removed once read, even when no entry parsed.
            properties.removeChild(XiChild.getChild(properties, ExpandedName.makeName(headerName)));
        }

        return (map);
    }

    /**
     * Returns the chosen port name, or null when the namespace, the service or the operation
     * cannot be found. In that case no servicePort element is written.
     */
    static private String setServicePortForOperation(WsNamespaceProvider nsProvider, XiNode properties,
                                                     ExpandedName serviceName, String operation, RepoAgent agent)
    {
        // Despite its name, this ends up holding the last matching port. foundPort holds the last
        // matching port that has a SOAP binding, and that one is preferred.
        String firstFound = null;
        String foundPort = null;

        WsOperationReference ref = null;

        WsNamespace rns = nsProvider.getNamespace(serviceName.getNamespaceURI());
        if (rns != null)
        {
            WsService service = WsNamespaceHelper.getService(rns, serviceName.getLocalName());
            if (service != null)
            {
                Iterator iter = service.getPorts();

                while (iter.hasNext())
                {
                    WsPort port = (WsPort) iter.next();
                    // Ports without a binding or a port type are skipped.
                    if ((port.getBinding() != null) && (port.getBinding().getPortType() != null))
                    {
                        Iterator oiter = port.getBinding().getPortType().getOperations();

                        while (oiter.hasNext())
                        {
                            WsOperation op = (WsOperation) oiter.next();
                            // Operations are matched by local name only, so a same-named operation
                            // in any port type counts.
                            if (op.getLocalName().equals(operation))
                            {
                                ref = port.getBinding().getOperation(op.getName());

                                // Header strings are appended for every matching port, so a
                                // service with several matching ports adds several InputHeader and
                                // OutputHeader elements.
                                appendHeaderParts(properties, INPUT_HEADER, ref, WsMessageKind.INPUT);
                                appendHeaderParts(properties, OUTPUT_HEADER, ref, WsMessageKind.OUTPUT);

                                firstFound = port.getLocalName();

                                if (SoapBindingHelper.getSoapBindingFor(port.getBinding()) != null) { //if soap binding, set it as foundPort
                                    foundPort = firstFound;
                                }
                            }
                        }
                    }
                }
            }
        }

        // A SOAP-bound port wins over any other matching port; otherwise the last matching port is
        // used.
        if (foundPort != null)
            firstFound = foundPort;
        if (firstFound != null) {
            XiChild.appendString(properties, ExpandedName.makeName("servicePort"), firstFound);
        }

        return (firstFound);
    }

    /**
     * Append input/output header information
     *
     * @param properties
     * @param name
     * @param ref
     * @param kind
     */
    static private void appendHeaderParts(XiNode properties, String name, WsOperationReference ref, WsMessageKind kind)
    {
        // A null reference writes nothing. Otherwise each message reference of the given kind
        // appends one element, set to an empty string when it has no SOAP headers.
        if (ref != null)
        {
            for (Iterator mr = ref.getMessages(); mr.hasNext(); )
            {
                WsOperationMessageReference msgRef = (WsOperationMessageReference) mr.next();

                if (msgRef.getMessageKind() == kind)
                {
                    WsSoapHeader[] headers = SoapBindingHelper.getSoapHeadersFor(msgRef);
                    String foundHeaders = "";
                    if (headers != null && headers.length > 0) {
                        for (int j = 0; j < headers.length; j++)
                        {
                            // The header names a message; the part is looked up in that message's
                            // namespace under the header's part name.
                            WsMessage msg = msgRef.getWsdl().getMessage(headers[j].getMessage());
                            ExpandedName msgEx = ExpandedName.makeName(msg.getName().getNamespaceURI(), headers[j].getPart());
                            WsMessagePart part = msg.getMessagePart(msgEx);

                            // Parts without an element declaration are left out. Each kept part
                            // adds " part,elementLocal,elementNamespace", which is the format
                            // extractHeaderMap parses.
                            if (part != null && part.getElementName() != null)
                                foundHeaders += (" " + headers[j].getPart() + ","
                                        + part.getElementName().getLocalName() + ","
                                        + part.getElementName().getNamespaceURI());
                        }
                    }

                    XiChild.appendString(properties, ExpandedName.makeName(name), foundHeaders);
                }
            }
        }
    }

    /**
     * Convert a textual service name to an expanded portType name
     *
     * @param nsProvider
     * @param namespace
     * @param service
     * @param operation
     * @return the ExpandedName or null
     */
    static private ExpandedName resolvePortTypeName(WsNamespaceProvider nsProvider, String namespace, String service,
            String operation, RepoAgent agent) {
        // There are three outcomes: a port type found through the placeholder search, a port type
        // found through the service's ports, or the service's own name as a fallback. The result
        // is null only for a null service, an unknown namespace or a failed placeholder search.
        if (service == null) {
            return (null);
        }

        // Only the local part of the parsed service QName is used; the namespace comes from the
        // namespace argument.
        QName qname = new QName(service);
        WsNamespace rns = nsProvider.getNamespace(namespace);
        WsService ser = null;

        if (rns != null) {
            // For the mangled placeholder, all port types in the namespace are searched. The first
            // one with an operation of that local name wins, and null is returned if none has it.
            if (qname.getLocalName().equals(NameUtils.mangleName("<No service>"))) {
                // get available port types and specify
                // find operation in available port types

                Iterator iter;

                iter = WsNamespaceHelper.getPortTypes(rns);

                while (iter.hasNext()) {
                    WsPortType pt = (WsPortType) iter.next();

                    Iterator iter2 = pt.getOperations();

                    while (iter2.hasNext()) {
                        WsOperation op = (WsOperation) iter2.next();

                        if (op.getLocalName().equals(operation)) {
                            return (pt.getName());
                        }
                    }
                }

                return (null);
            } else {
                ser = WsNamespaceHelper.getService(rns, qname.getLocalName());
            }

            if (ser != null) {
                Iterator iter;
                iter = ser.getPorts();

                WsPort port = null;

                // Among the service's ports, the first whose port type has the operation,
                // qualified by the port type's namespace, gives the result.
                while (iter.hasNext()) {
                    port = (WsPort) iter.next();

                    // resolve binding and portType
                    if ((port.getBinding() != null) && (port.getBinding().getPortType() != null))
                    {
                        WsPortType pt = port.getBinding().getPortType();

                        // resolve operation in portType
                        WsOperation op = pt.getOperation(ExpandedName.makeName(pt.getName().getNamespaceURI(), operation));

                        if (op != null) {
                            return (pt.getExpandedName());

                        }
                    }
                }
            }

            // When no port defines the operation, the service's own name in the given namespace is
            // returned, and the caller stores it as the new service.
            return (ExpandedName.makeName(namespace, qname.getLocalName()));
        }

        return (null);
    }

    /**
     * Extract any soap:headers and create corresponding wsdl with schema definitions
     *
     * @param inputNSURI
     * @param inputHeaders
     * @param outputNSURI
     * @param outputHeaders
     * @return the headers wsdl or null if there are no headers
     * @throws Exception
     */
    static private WsWsdl createHeadersWsdl(NamespaceContext nsContext, RepoAgent agent, String wsdlNS,
            String inputHeaders,
            String inputNSURI,
            String outputHeaders,
            String outputNSURI,
            XiNode inputHeaderNode,
            XiNode outputHeaderNode,
            Map partsMap,
            String wsdlLocation)
            throws Exception {
        // Null header strings count as empty; when both are empty, no WSDL is built and null is
        // returned.
        if (inputHeaders == null)
            inputHeaders = "";

        if (outputHeaders == null)
            outputHeaders = "";

        // first validate
        if ((inputHeaders.length() > 0) || (outputHeaders.length() > 0)) {
            DefaultFactory factory = DefaultFactory.newInstance();
            // The definitions use the WSDL 1.1 namespace and the fixed name HeadersWsdl.
            WsMutableWsdl wsdl = factory.createWsdl("http://schemas.xmlsoap.org/wsdl/", "HeadersWsdl");

            wsdl.setParser(factory);
            // The location must be set before headers are added, because addInlineHeaderElement
            // computes schema paths relative to it.
            wsdl.setLocation(wsdlLocation);

            // Declaring the tns prefix for the target namespace lets the written WSDL refer to its
            // own messages.
            wsdl.setTargetNamespace(wsdlNS);
            wsdl.declareNamespace("tns", wsdlNS);
            // The input message is created even when only output headers exist, so it can be
            // empty.
            WsMutableMessage message = factory.createMessage(wsdl, INPUT_HEADER);
            ExpandedName elementName = null;

            //
            // create input headers
            // we don't need to provide the schemalocation because it is going to be part of the wsdl
            // eg <element name="SimpleHeader" type="xs:string"/>
            if (inputHeaders.length() > 0)
            {
                // A resolved type-reference node is imported by reference; otherwise the string is
                // parsed as inline schema in the input header namespace.
                if (inputHeaderNode != null)
                    elementName = importHeaderElement(nsContext, agent, wsdl, inputHeaderNode);
                else
                    elementName = addInlineHeaderElement(nsContext, agent, wsdl, inputHeaders, inputNSURI);

                if (elementName != null) {
                    // The part is named after the element's local name, and partsMap records the
                    // element for preReportFixupEventSource to build the message node from.
                    factory.createMessagePart(message, elementName.getLocalName()).setElement(elementName);
                    partsMap.put(INPUT_HEADER, elementName);
                } else
                    BWMigrationAssocUtils.logWarning("Unable to resolve input soap:header element");
            }

            // create output headers
            message = factory.createMessage(wsdl, OUTPUT_HEADER);

            // elementName is reassigned in both branches here, so an input result never carries
            // over to the output part.
            if (outputHeaders.length() > 0)
            {
                if (outputHeaderNode != null)
                    elementName = importHeaderElement(nsContext, agent, wsdl, outputHeaderNode);
                else
                    elementName = addInlineHeaderElement(nsContext, agent, wsdl, outputHeaders, outputNSURI);

                if (elementName != null)
                {
                    factory.createMessagePart(message, elementName.getLocalName()).setElement(elementName);
                    partsMap.put(OUTPUT_HEADER, elementName);
                } else
                    BWMigrationAssocUtils.logWarning("Unable to resolve output soap:header element");
            }

            // The WSDL is returned even if neither element resolved; the caller then finds no
            // parts-map entry and logs an error.
            return wsdl;
        }

        return null;
    }

    /**
     * Import already resolved header element
     *
     * @param wsdl
     * @return ExpandedName corresponding to element in temp WSDL
     */
    static private ExpandedName importHeaderElement(NamespaceContext nsContext, RepoAgent agent, WsMutableWsdl wsdl, XiNode node) {
        SmParticleTerm term = null;

        try {
            // No target namespace and no location map are passed, so the term resolves through the
            // agent's default providers.
            term = resolveHeaderTerm(nsContext, agent, node, null, null);
        } catch (Exception ex) {
            BWMigrationAssocUtils.logError("Resolving header schema reference " + ex.toString());
        }

        if (term == null)
            return null;

        DefaultFactory factory = DefaultFactory.newInstance();

        // The import uses the location of the schema that defines the term.
        String location = term.getSchema().getLocation();

        // Only one import per namespace is added, so two headers from the same schema share one
        // import.
        if (wsdl.getImport(term.getNamespace()) == null) {
            factory.createImport(wsdl, term.getNamespace(), location);
        }

        // This names the element in its own namespace, not in the WSDL's namespace.
        return term.getExpandedName();
    }

    /**
     * Add inline header element
     *
     * @param wsdl
     * @param value
     * @param targetNamespace
     * @return the element name or null
     */
    static private ExpandedName addInlineHeaderElement(NamespaceContext nsContext, RepoAgent agent, WsMutableWsdl wsdl,
            String value,
            String targetNamespace)
    {
        SmParticleTerm term = null;
        DefaultFactory factory = DefaultFactory.newInstance();

        // locationMap collects the inline schema's own import locations; namespaceMap holds the
        // same entries rewritten relative to the WSDL.
        Map locationMap = new HashMap();
        Map namespaceMap = new HashMap();

        // create inline schema node
        try
        {
            // The inline text is parsed into a document whose "data" element holds a copy of the
            // first element declaration.
            XiNode elementNode = createInlineSchemaEditorData("data", value, targetNamespace, locationMap);

            if ((elementNode != null) && elementNode.hasChildNodes())
            {
                // This is the "data" element, which is resolved as the type reference node.
                XiNode node = elementNode.getFirstChild();
                Iterator iter = locationMap.keySet().iterator();

                while (iter.hasNext())
                {
                    String URI = (String) iter.next();
                    String location = (String) locationMap.get(URI);

                    // The scheme prefix is stripped first. The path is then made relative to the
                    // WSDL location and given an ".xsd" suffix if it lacks one; for example, a
                    // location ending "Auth" ends up as "...Auth.xsd".
                    if (location.startsWith("bw://"))
                        location = location.substring(5);

                    location = QNamePanel.getResourceRelativePath(location, wsdl.getLocation());

                    if (!location.endsWith(".xsd"))
                        location = location + ".xsd";

                    namespaceMap.put(URI, location);
                }

                DebugUtils.report("DATA", elementNode);
                // Passing namespaceMap makes resolveHeaderTerm use an inline schema provider built
                // from these locations instead of the agent's default one.
                term = resolveHeaderTerm(nsContext, agent, node, targetNamespace, namespaceMap);
            }
        } catch (Exception ex) {
            BWMigrationAssocUtils.logError("Parsing inline header schema  " + ex.toString());
        }

        // Parse or resolution failures were only logged; a null result makes createHeadersWsdl log
        // a warning and skip the part.
        if (term == null) {
            return null;
        }

        boolean schemaIncluded = false;

        for (Iterator iter = wsdl.getInternalSchemas(); iter.hasNext();) {
            SmSchema schema = (SmSchema) iter.next();
            // This is an identity comparison, so an equal but separate schema object counts as not
            // yet included.
            if (term.getSchema() == schema) {
                schemaIncluded = true;
                break;
            }
        }

        // force all schemas  to be internal schemas in wsdl
        DebugUtils.report("INLINE", (SmElement) term);

        if (!schemaIncluded) {
            // The term's schema becomes an internal schema of the WSDL, and its imports are
            // recorded in the documentation's import registry for fixSchemaLocations to rewrite.
            wsdl.addInternalSchema(term.getSchema());

            WsMutableDocumentation documentation = (WsMutableDocumentation) wsdl.getDocumentation();
            XiNode node = null;

            // Without documentation, a new importRegistry element becomes its content. Otherwise
            // the existing registry node is located.
            if (documentation == null) {
                documentation = factory.createDocumentation(wsdl);
                XiFactory dataFactory = XiFactoryFactory.newInstance();
                node = dataFactory.createElement(ExpandedName.makeName("importRegistry"));
                documentation.setContent(node);
            } else
                node = getImportRegistryNode(documentation);

            Iterator iter = namespaceMap.keySet().iterator();

            while (iter.hasNext()) {
                String URI = (String) iter.next();
                String location = (String) namespaceMap.get(URI);

                // Each recorded import keeps the term's namespace as its schema attribute, so it
                // pairs with that schema's targetNamespace in fixSchemaLocations. If the existing
                // content has no registry node, nothing is recorded.
                if (node != null)
                    node.appendChild(createSchemaImportNode(term.getNamespace(), URI, location));
            }
        }

        return term.getExpandedName();
    }

    /**
     * Extract documentation as XiNode
     *
     * @param doc
     * @return the import registry node or null
     */
    static private XiNode getImportRegistryNode(WsDocumentation doc) {
        // Returns the content itself when it is named importRegistry, otherwise the content's
        // first child, which is not checked further.
        XiNode retNode = doc != null ? doc.getContent() : null;

        if (retNode == null) {
            return null;
        }

        if (!retNode.getName().equals(ExpandedName.makeName("importRegistry"))) {
            retNode = retNode.getFirstChild();
        }

        return retNode;
    }

    /**
     * Fix up schema locations of the schema imports in the wsdl types using the import registry held in the wsdl
     * documentation.
     *
     * @param wsdl
     *            to fix
     */
    static private void fixSchemaLocations(WsWsdl wsdl)
    {
        // only support fix for our classes
        if (!(wsdl instanceof com.tibco.xml.ws.wsdl.impl.WsdlNode)) {
            // Only WsdlNode is supported, because the second pass edits its underlying XiNode
            // directly.
            throw new IllegalArgumentException("Unknown wsdl implementation");
        }

        // Keys are (schema namespace, imported namespace) pairs and values are the locations
        // recorded by addInlineHeaderElement.
        HashMap map = new HashMap();

        // extract schema locations from doc node
        // <importRegistry>
        // <import schema="..." namespace="..." schemaLocation="..."/>

        XiNode wsdlNode = getImportRegistryNode(wsdl.getDocumentation());

        // Without documentation or a registry node, there is nothing to rewrite.
        if (wsdlNode == null)
            return;

        XmlCursor4XiNode cursor = new XmlCursor4XiNode(wsdlNode);

        // really should look up current prefix of ... but I will just use this for the moment
        ExpandedName importName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import");
        ExpandedName namespaceName = ExpandedName.makeName("namespace");
        ExpandedName schemaName = ExpandedName.makeName("schema");
        ExpandedName schemaLocationName = ExpandedName.makeName("schemaLocation");

        // success if moving to first child
        if (CursorHelper.moveToNamedChildElement(cursor, importName))
        {
            // should be on import
            do
            {
                if (cursor.getNodeType() == 1) // element node
                {
                    // system says it can have siblins in between - so we will check when gettin gname
                    String schema = cursor.getAttributeStringValue(schemaName);
                    String namespace = cursor.getAttributeStringValue(namespaceName);
                    String location = cursor.getAttributeStringValue(schemaLocationName);
                    // A repeated pair keeps the last location recorded.
                    map.put(new Pair(schema, namespace), location); // add to map as pair
                }
            } while (cursor.moveToFollowingSibling());
        }

        // quit if no locations to update
        if (map.size() == 0)
            return;

        // use wsdl to find namespaces
        // update schemalocation if it can be converted
        wsdlNode = ((WsdlNode) wsdl).getNode();

        // really should extract the prefixes to find the correct namespaces

        ExpandedName typesName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/", "types");
        // The second pass walks types, then each schema, then each import. It sets schemaLocation
        // wherever the schema's targetNamespace and the import's namespace match a recorded pair.
        ExpandedName schemaName2 = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "schema");
        ExpandedName importName2 = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import");
        ExpandedName targetNamespace = ExpandedName.makeName("targetNamespace");
        ExpandedName namespace = ExpandedName.makeName("namespace");
        ExpandedName schemaLocation = ExpandedName.makeName("schemaLocation");

        cursor = new XmlCursor4XiNode(wsdlNode);

        String schema = null;
        String namespaceURI = null;
        String namespaceLocation = null;

        // types / schema / import
        // now work out location from map
        if (CursorHelper.moveToNamedChildElement(cursor, typesName))
            // try to find schema children
            if (CursorHelper.moveToNamedChildElement(cursor, schemaName2))
            {
                do
                {
                    // really should extract the prefixes to find the correct namespaces
                    if (cursor.getNodeType() == 1) // element node
                    {
                        // The sibling loop runs over every child of types, and only schema
                        // elements are processed.
                        if (cursor.getName().equals(schemaName2))
                        {
                            // we found a schame going to import
                            schema = cursor.getAttributeStringValue(targetNamespace);

                            // now move to next and process
                            if (CursorHelper.moveToNamedChildElement(cursor, importName2))
                            {
                                // should be on import
                                do
                                {
                                    if (cursor.getNodeType() == 1) // element node
                                        if (cursor.getName().equals(importName2))
                                        {
                                            namespaceURI = cursor.getAttributeStringValue(namespace);

                                            namespaceLocation = (String) map.get(new Pair(schema, namespaceURI));

                                            // Imports with no matching pair keep their existing
                                            // schemaLocation.
                                            if (namespaceLocation != null)
                                                cursor.setAttributeStringValue(schemaLocation, namespaceLocation);
                                        }
                                } while (cursor.moveToFollowingSibling());

                                // Going back up to the schema lets the outer loop continue with
                                // that schema's siblings.
                                cursor.moveToParent();
                            }
                        }
                    }
                } while (cursor.moveToFollowingSibling());

                // After the last schema, the cursor returns to the types element.
                cursor.moveToParent();
            }
    }

    static private XiNode createSchemaImportNode(String schema, String namespace, String location)
    {
        XiFactory factory = XiFactoryFactory.newInstance();
        // Each registry entry is an XML Schema import element with schema, namespace and
        // schemaLocation attributes, which fixSchemaLocations reads back by those names.
        XiNode node = factory.createElement(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import"));

        node.setAttributeStringValue(ExpandedName.makeName("schema"), schema);
        node.setAttributeStringValue(ExpandedName.makeName("namespace"), namespace);
        node.setAttributeStringValue(ExpandedName.makeName("schemaLocation"), location);

        return (node);
    }

    /**
     * Resolve header term
     *
     * @param nsContext
     * @param agent
     * @param node
     * @param targetNamespace
     * @param namespaceLocationMap
     * @return SmParticleTerm or null
     */
    static private SmParticleTerm resolveHeaderTerm(
            NamespaceContext nsContext, RepoAgent agent, XiNode node, String targetNamespace, Map namespaceLocationMap)
            throws Exception {
        // A null node resolves to null without touching the agent.
        if (node == null)
            return null;

        TypeReference tReference = new TypeReference(node);
        // Prefixes declared directly on the node are layered over the caller's context, so the
        // reference's own prefixes resolve even when the importer lacks them.
        DefaultNamespaceContext context = new DefaultNamespaceContext(nsContext);
        Iterator iter = node.getLocalPrefixes();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            context.add(key, node.getNamespaceURIForPrefix(key));
        }

        // For inline schemas, the target namespace is forced onto the reference so the copied
        // element is resolved in the header namespace.
        if (targetNamespace != null)
            tReference.setTargetNamespace(targetNamespace);

        Object smProvider = agent.getSmNamespaceProvider();
        WsNamespaceProvider wsProvider = agent.getWsNamespaceProvider();

        // With a location map, the inline provider built from it replaces the agent's schema
        // provider; the WSDL provider always remains the agent's.
        if ((namespaceLocationMap != null)) {
            smProvider = new TNSCacheUtils.InlineSmProvider(agent, namespaceLocationMap);
        }

        return tReference.resolveTerm(agent, context, (SmNamespaceProvider) smProvider, wsProvider);
    }

    /**
     * Create edit node
     *
     * @param rootName
     * @param inlineSchema
     * @param targetNamespace
     * @param namespaceLocationMap
     * @return the document node or null
     * @throws SAXException
     * @throws IOException
     */
    static public XiNode createInlineSchemaEditorData(String rootName, String inlineSchema, String targetNamespace,
            Map namespaceLocationMap)
            throws SAXException, IOException {
        // Builds a new document holding a single rootName element, to which the schema element is
        // copied.
        XiNode rootNode = XiFactoryFactory.newInstance().createDocument();
        XiFactory factory = rootNode.getNodeFactory();
        XiNode dataNode = factory.createElement(ExpandedName.makeName(rootName));
        rootNode.appendChild(dataNode);

        // SAX and I/O errors from parsing the inline text are passed on to the caller.
        XiNode parsedSchema = XiParserFactory.newInstance().parse(new InputSource(new StringReader(inlineSchema)));
        XmlCursor4XiNode cursor = new XmlCursor4XiNode(parsedSchema);

        ExpandedName rootElementName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "schema");

        // The targetNamespace is set on the parsed schema root. Text whose root is not an XML
        // Schema schema element gives null.
        if (CursorHelper.moveToNamedChildElement(cursor, rootElementName))
            cursor.setAttributeStringValue(ExpandedName.makeName("targetNamespace"), targetNamespace);
        else {
            BWMigrationAssocUtils.logError("The soap:header string is not an inline schema");
            return (null);
        }

        // append elements and set root to elementName
        if (moveToFirstElement(cursor, namespaceLocationMap))
        {
            // Only the first element declaration is copied, which is why the target namespace is
            // supplied again to resolveHeaderTerm.
            XiNode n = XiFragment.copyAsFragment(cursor.getNode());

            dataNode.appendChild(n);

            return (rootNode);
        } else {
            BWMigrationAssocUtils.logError("The soap:header string has no elements");
            return (null);
        }
    }

    /**
     * Move to first element
     *
     * @param <b>cursor </b>
     * @param <b>namespaceLocationMap </b>
     * @return true if one exists
     */
    static public boolean moveToFirstElement(XmlCursor cursor, Map namespaceLocationMap)
    {
        // Returns true only when an XML Schema element child is found, leaving the cursor on it;
        // otherwise the cursor ends on the last child and false is returned.
        boolean retVal = false;
        // really should look up current prefix of ... but I will just use this for the moment
        ExpandedName elementName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "element");
        ExpandedName importName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import");
        String namespace = null;
        String location = null;

        // Imports are recorded only while scanning up to the first element, so imports placed
        // after it are not collected.
        if (cursor.moveToFirstChild())
        {
            do
            {
                if (cursor.getNodeKind() == XmlNodeKind.ELEMENT)
                    if (cursor.getName().equals(elementName))
                        return true;
                    else if(cursor.getName().equals(importName))
                    {
                        ExpandedName namespaceName = ExpandedName.makeName("namespace");
                        ExpandedName locationName = ExpandedName.makeName("schemaLocation");

                        namespace = cursor.getAttributeStringValue(namespaceName);
                        location = cursor.getAttributeStringValue(locationName);

                        // A missing schemaLocation is stored as an empty string, and imports
                        // without a namespace are skipped.
                        if(location == null)
                            location = "";
                        
                        // The map must be non-null whenever an import with a namespace is met.
                        if(namespace != null)
                            namespaceLocationMap.put(namespace, location);
                    }
            } while (cursor.moveToFollowingSibling());
        }

        return (retVal);
    }

    /**
     * Get the process scoped wsdl namespace provider.
     *
     * @param processURI
     * @return the namespace provider
     */
    static private WsNamespaceProvider getProcessWsNamespaceProvider(RepoAgent agent, String processURI, ImportRegistry registry)
    {
        // The process URI is project-relative and is converted to an absolute URI before the
        // provider is scoped to the given import registry.
        return NamespaceUtils.getProcessScopeWsNsProvider(agent.getAbsoluteURIFromProjectRelativeURI(processURI), agent,  registry);
    }
}
