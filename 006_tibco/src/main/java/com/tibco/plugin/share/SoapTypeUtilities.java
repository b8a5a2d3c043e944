/*
 * Builds the schema element for a WSDL operation's input, output or fault message. Config nodes
 * for parts and attachments become a PartConfigList and an attachment map, the operation is
 * wrapped in a SoftBoundOperation, and the schema is made by Wsdl2SchemaHelper.INSTANCE. One group
 * of overloads starts from a BindingOperation and adds header parts taken from the binding. The
 * other starts from style and use strings plus a WsOperation. The constructor fixes all fields,
 * and later calls only read them, so one instance can serve many operations.
 */
package com.tibco.plugin.share;

import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.bw.service.binding.soap.config.impl.SoapFaultMessageConfiguration;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.impl.XiAttachmentBindingConfig;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.SoftBoundOperation;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SOAP Type manipulation helper methods.
 *
 */
public class SoapTypeUtilities
{
    private String bindingName;
    /**
     * Passed on only in the style-based input path; every other call passes null in its place.
     */
    private IFilePolicyReader filePolicyReader;
    /**
     * This field and prefixResolver are used only by partConfigsFrom, to resolve qualified names
     * found in the parts config.
     */
    private WsNamespaceProvider namespaceProvider;
    private PrefixToNamespaceResolver prefixResolver;
    /**
     * Null when the four-argument constructor is used; it reaches only the output and fault
     * schemas of the binding path and the input schema of the style-based path.
     */
    private SecurityContextPolicy securityContextPolicy;

    public SoapTypeUtilities(
            String bindingName,
            IFilePolicyReader filePolicyReader,
            WsNamespaceProvider namespaceProvider,
            PrefixToNamespaceResolver prefixResolver
    )
    {
        // Chains to the full constructor with no security context policy.
        this(bindingName, filePolicyReader, namespaceProvider, prefixResolver, null);
    }

    public SoapTypeUtilities(
            String bindingName,
            IFilePolicyReader filePolicyReader,
            WsNamespaceProvider namespaceProvider,
            PrefixToNamespaceResolver prefixResolver,
            SecurityContextPolicy securityContextPolicy
    )
    {
        this.bindingName = bindingName;
        this.filePolicyReader = filePolicyReader;
        this.namespaceProvider = namespaceProvider;
        this.prefixResolver = prefixResolver;
        this.securityContextPolicy = securityContextPolicy;
    }

    /**
     * Turns an operation reference into a BindingOperation and continues with the node-based
     * overload; wsOpRef.getParent() must be a WsBinding, or the cast throws ClassCastException.
     */
    public SmElement createSoapType(
            WsOperationReference wsOpRef,
            WsMessageKind messageKind,
            XiNode attachmentNodes,
            XiNode partsNode,
            boolean assertionBasedValidation,
            String wrapperElementNS,
            String encodingStyle
    )
    {
        BindingOperation bindingOp = new BindingOperation((WsBinding)wsOpRef.getParent(), wsOpRef.getOperation());
        return createSoapType(bindingOp, messageKind, attachmentNodes, partsNode, assertionBasedValidation, wrapperElementNS, encodingStyle);
    }

    /**
     * Reads the parts and attachments nodes into models, adds the binding's header parts, then
     * hands off to the map-based overload. For FAULT the attachment map stays null and the fault
     * headers are added in place of the message headers; for any other kind both stay null.
     */
    public SmElement createSoapType(
            BindingOperation bindingOp,
            WsMessageKind messageKind,
            XiNode attachmentsNode,
            XiNode partsNode,
            boolean assertionBasedValidation,
            String wrapperElementNS,
            String encodingStyle
    )
    {
        HashMap attachments = null;
        PartConfigList partConfigList = null;
        // INPUT and OUTPUT take the same steps, and addHeaders picks input or output headers from
        // messageKind.
        if (messageKind.equals(WsMessageKind.INPUT)) {
            attachments = attachmentsFor(attachmentsNode);
            partConfigList = addHeaders(bindingOp, messageKind, partConfigsFrom(partsNode));
        }

        // if we are a OUTPUT operation add the headers.
        else if (messageKind.equals(WsMessageKind.OUTPUT)) {
            attachments = attachmentsFor(attachmentsNode);
            partConfigList = addHeaders(bindingOp, messageKind, partConfigsFrom(partsNode));
        }

        // if we are a FAULT operation add the fault headers.
        else if (messageKind.equals(WsMessageKind.FAULT)) {
            partConfigList = addFaultHeaders(bindingOp, messageKind, partConfigsFrom(partsNode));
        }
        // Hands over the models built above; null values are passed through as they are.
        return createSoapType(bindingOp, messageKind, attachments, partConfigList, assertionBasedValidation, wrapperElementNS, encodingStyle);
    }

    /**
     * Makes the schema from ready-made models. Only INPUT, OUTPUT and FAULT produce an element;
     * any other kind returns null.
     */
    public SmElement createSoapType(
            BindingOperation bindingOp,
            WsMessageKind messageKind,
            Map attachmentsMap,
            PartConfigList partConfigList,
            boolean assertionBasedValidation,
            String wrapperElementNS,
            String encodingStyle
    )
    {
        SmElement elem = null;
        // The boolean marks which side of the operation is being bound: true only for INPUT.
        SoftBoundOperation softBoundOp =
                new SoftBoundOperation(
                        bindingOp,
                        messageKind.equals(WsMessageKind.INPUT)
                );
        // Input uses the context builder with encodingStyle and no security policy. Output and
        // fault use wrapperElementNS and securityContextPolicy instead and never use
        // encodingStyle.
        if (messageKind.equals(WsMessageKind.INPUT)) {
            elem =
                    Wsdl2SchemaHelper.INSTANCE
                            .getInputContextForOperation(
                                    softBoundOp,
                                    NoNamespace.URI, // Namespace of the enclosing element.
                                    partConfigList,
                                    attachmentsMap,  // the order of this should match the ConfigRun engine.
                                    null,
                                    assertionBasedValidation,
                                    encodingStyle
                            );
        } else if (messageKind.equals(WsMessageKind.OUTPUT)) {
            elem =
                    Wsdl2SchemaHelper.INSTANCE
                            .getOutputForOperation(
                                    softBoundOp,
                                    NoNamespace.URI, // Namespace of the enclosing element.
                                    partConfigList,
                                    attachmentsMap,  // the order of this should match the ConfigRun engine.
                                    null,//filePolicy
                                    securityContextPolicy,
                                    assertionBasedValidation,
                                    wrapperElementNS
                            );

        } else if (messageKind.equals(WsMessageKind.FAULT)) {
            elem =
                    Wsdl2SchemaHelper.INSTANCE
                            .getFaultForOperation(
                                    softBoundOp,
                                    NoNamespace.URI, // Namespace of the enclosing element.
                                    partConfigList,
                                    attachmentsMap,  // the order of this should match the ConfigRun engine.
                                    null,//filePolicy
                                    securityContextPolicy,
                                    assertionBasedValidation,
                                    wrapperElementNS
                            );

        }

        // Null when messageKind matched none of the three branches.
        return elem;
    }

    /**
     * Same as the eight-argument overload with assertionBasedValidation set to true.
     */
    public SmElement createSoapType(String bindingName,
                                    String bindingParenName,
                                    String soapUse,
                                    WsOperation wsOp,
                                    WsMessageKind messageKind,
                                    XiNode attachmentNodes,
                                    XiNode partsNode
    )
    {
        return
                createSoapType(bindingName,
                               bindingParenName,
                               soapUse,
                               wsOp,
                               messageKind,
                               attachmentNodes,
                               partsNode,
                               true
                );
    }

    /**
     * Style-based entry point. For INPUT and OUTPUT it reads attachments and parts. For any other
     * kind it reads only fault headers, keyed by fault message name, and keeps attachments null.
     * It then sends FAULT to the fault overload and every other kind to the parts overload.
     */
    public SmElement createSoapType(
            String bindingName,
            String bindingParenName,
            String soapUse,
            WsOperation wsOp,
            WsMessageKind messageKind,
            XiNode attachmentNodes,
            XiNode partsNode,
            boolean assertionBasedValidation
    )
    {
        HashMap attachments = null;
        PartConfigList parts = null;
        HashMap faultParts = null;

        // handle all the input output stuff once . Headers and parts are the same from both.
        if (messageKind.equals(WsMessageKind.INPUT)) { // handle parameters, headers and attachments.
            attachments = attachmentsFor(attachmentNodes);
            parts = partConfigsFrom(partsNode);
        }
        else if (messageKind.equals(WsMessageKind.OUTPUT)) {
            attachments = attachmentsFor(attachmentNodes);
            parts = partConfigsFrom(partsNode);
        }

        // if we are a FAULT operation read the fault headers.
        else {
            // With no parts node, faultParts stays null and the fault schema is built with no
            // fault header map.
            if (partsNode != null) {
                faultParts = faultHeadersFrom(partsNode);
            }
        }

        SmElement elem = null;
        // The check is on FAULT alone, so a kind other than INPUT, OUTPUT or FAULT reaches the
        // parts overload with null attachments and parts.
        if (!messageKind.equals(WsMessageKind.FAULT)) {
            elem = createSoapType(bindingName, bindingParenName, soapUse, wsOp, messageKind, attachments, parts, assertionBasedValidation);
        } else {
            elem = createSoapType(bindingName, bindingParenName, soapUse, wsOp, messageKind, attachments, assertionBasedValidation, faultParts);
        }

        return elem;
    }

    /**
     * Maps each fault message name to the part list built from its fault headers binding node. A
     * later message with the same name replaces an earlier one, because HashMap.put overwrites.
     */
    private HashMap faultHeadersFrom(XiNode faultMessageNode)
    {
        HashMap faultParts = new HashMap();

        // Walks only the direct children that carry the fault message qualified name; other
        // children are skipped.
        for (Iterator messIter = XiChild.getIterator(faultMessageNode, SoapFaultMessageConfiguration.FAULT_MESSAGE_QN);
             messIter.hasNext();) {
            XiNode faultMessage = (XiNode) messIter.next();
            String messName = XiAttribute.getStringValue(faultMessage, "name");
            // Goes down three levels in turn: general, then config, then the fault headers binding
            // node. That node is handed to partConfigsFrom.
            PartConfigList partConfig = partConfigsFrom(
                    XiChild.getChild(
                            XiChild.getChild(
                                    XiChild.getChild(faultMessage, SoapEndpointConfigurationFactory.GENERAL_QN),
                                    SoapEndpointConfigurationFactory.CONFIG_QN
                            ),
                            SoapFaultMessageConfiguration.FAULT_HEADERS_BINDING_QN
                    )
            );
            faultParts.put(messName, partConfig);
        }

        return faultParts;
    }

    /**
     * Builds input or output schemas from a WsOperation. bindingParentName must not be null, since
     * equals is called on it. Any kind other than INPUT or OUTPUT returns null.
     */
    public SmElement createSoapType(
            String bindingName,
            String bindingParentName,
            String soapUse,
            WsOperation wsOp,
            WsMessageKind messageKind,
            Map attachmentsMap,
            PartConfigList parts,
            boolean assertionBasedValidation
    )
    {
        // A non-empty bindingName takes priority over the parent style. For example, parent "rpc"
        // with bindingName "document" gives true, while parent "document" with bindingName ""
        // stays true.
        boolean isDocument = bindingParentName.equals("document");
        if ((bindingName != null) && !bindingName.equals("")) // the binding has override the binding name.
            isDocument = bindingName.equals("document");

        // A null use counts as literal: null gives true, "literal" gives true, and "encoded" gives
        // false.
        boolean isLiteral = soapUse == null || soapUse.equals("literal");

        SmElement sel = null;

        SoftBoundOperation softBoundOp =
                new SoftBoundOperation(
                        wsOp,
                        isDocument,
                        isLiteral
                );

        // Only the input builder gets filePolicyReader and securityContextPolicy; the output
        // builder gets null and the validation flag instead.
        if (messageKind.equals(WsMessageKind.INPUT)) {
            sel =
                    Wsdl2SchemaHelper.INSTANCE.
                            getInputForOperation(
                                    softBoundOp,
                                    NoNamespace.URI,
                                    parts,
                                    attachmentsMap,  // the order of this should match the ConfigRun engine.
                                    filePolicyReader,
                                    securityContextPolicy
                            );
        } else if (messageKind.equals(WsMessageKind.OUTPUT)) {
            sel = Wsdl2SchemaHelper.INSTANCE.
                    getOutputContextForOperation(
                            softBoundOp,
                            NoNamespace.URI,
                            parts,
                            attachmentsMap,  // the order of this should match the ConfigRun engine.
                            null,
                            assertionBasedValidation
                  );
        }

        return sel;
    }

    /**
     * Fault counterpart of the overload above. It derives document and literal the same way but
     * ignores attachmentsMap and assertionBasedValidation, and passes only faultParts to the fault
     * builder.
     */
    public SmElement createSoapType(
            String bindingName,
            String bindingParentName,
            String soapUse,
            WsOperation wsOp,
            WsMessageKind messageKind,
            Map attachmentsMap,
            boolean assertionBasedValidation,
            HashMap faultParts
    )
    {
        // As in the parts overload, bindingParentName must not be null, and a non-empty
        // bindingName overrides it.
        boolean isDocument = bindingParentName.equals("document");
        if ((bindingName != null) && !bindingName.equals("")) // the binding has override the binding name.
            isDocument = bindingName.equals("document");

        boolean isLiteral = soapUse == null || soapUse.equals("literal");

        SmElement sel = null;

        SoftBoundOperation softBoundOp =
                new SoftBoundOperation(
                        wsOp,
                        isDocument,
                        isLiteral
                );

		sel = Wsdl2SchemaHelper.INSTANCE.
                getFaultContextForOperation(
                        softBoundOp,
                        NoNamespace.URI,
                        faultParts
                );

        return sel;
    }

    /**
     * Always returns a map, never null: with no node the map is empty; otherwise
     * buildAttachmentsModelFor fills it in place.
     */
    private HashMap attachmentsFor(XiNode attachmentNode)
    {
        HashMap attachmentsMap = new HashMap();
        if (attachmentNode != null) // no point in doing this if there is no attachment information.
        {
            XiAttachmentBindingConfig.buildAttachmentsModelFor(
                    attachmentNode,
                    attachmentsMap);
        }
        return attachmentsMap;
    }

    /**
     * Parses the parts node with this instance's namespace provider and prefix resolver; whatever
     * createFromConfig returns, null included, is passed back to the caller.
     */
    private PartConfigList partConfigsFrom(XiNode partsNode)
    {
        PartConfigList partConfigList =
                PartConfigList
                        .createFromConfig(
                                partsNode,
                                namespaceProvider,
                                prefixResolver
                        );

        return partConfigList;
    }

    /**
     * Makes sure a list exists and then appends the binding's header parts for the chosen
     * direction. Configured parts stay first and headers come after them. The list passed in is
     * changed in place and also returned.
     */
    private PartConfigList addHeaders(
            BindingOperation bindingOp,
            WsMessageKind wsMessageKind,
            PartConfigList partConfigList
    )
    {
        // partConfigsFrom may return null, so an empty list is made before headers are added to
        // it.
        if (partConfigList == null) {
            partConfigList = PartConfigList.create();
        }

        partConfigList
                .addAll(
                        PartConfigList
                                .createFromHeaders(bindingOp,
                                                   wsMessageKind.equals(WsMessageKind.INPUT)
                                )
                );

        return partConfigList;
    }

    /**
     * Same steps as addHeaders, but it appends the header parts declared on the operation's
     * faults, with no direction flag.
     */
    private PartConfigList addFaultHeaders(
            BindingOperation bindingOp,
            WsMessageKind wsMessageKind,
            PartConfigList partConfigList
    )
    {
        if (partConfigList == null) {
            partConfigList = PartConfigList.create();
        }

        partConfigList
                .addAll(
                        PartConfigList.createFromHeadersFromFaults(
                                bindingOp
                        )
                );

        return partConfigList;
    }

    /**
     * Builds a FilePolicyReaderAdapter from plain values. Directory, limit and directory creation
     * are stored only when writing is enabled.
     */
    public static IFilePolicyReader createFilePolicyReader(
            boolean isWriteToFileEnabled,
            String writeToFileDir,
            boolean createNonExistingDirs,
            long writeToFileSize
    )
    {
        FilePolicyReaderAdapter filePolicyReader =
                new FilePolicyReaderAdapter();

        filePolicyReader.setWriteToFileEnabled(isWriteToFileEnabled);

        // When disabled, the other three settings are dropped. For example, false with dir "out"
        // and size 1024 gives dir null, limit 0 and createNonExistingDirs false.
        if (isWriteToFileEnabled) {
            filePolicyReader.setWriteToFileDir(writeToFileDir);
            filePolicyReader.setWriteToFileLimit(writeToFileSize);
            filePolicyReader.setCreateNonExistingDirs(createNonExistingDirs);
        }

        return filePolicyReader;
    }
}
