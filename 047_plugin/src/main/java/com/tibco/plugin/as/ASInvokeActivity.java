/*
 * Invokes a remote service registered on a space and turns the outcome into XML output.
 * setConfigParms stores the configured invocation type and builds input and output schemas to fit
 * it. eval later branches on that same stored string to choose which space invoke call to make, so
 * the strings tested in both methods must match. The KEY and SELF types yield a single Result
 * element. Every other type yields a ResultList, which buildResultListOutPutNode assembles by
 * calling buildResultOutPutNode once per entry.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.service.ASConverter;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ASInvokeActivity extends ASOperationBaseActivity implements ASDataConstants {
    private static final long serialVersionUID = 1L;
    /**
     * Invocation type read from configuration; it stays empty until setConfigParms runs. It is
     * compared against KEY, CUSTOM, SELF, SEEDERS, LEECHES, MEMBERS and REMOTE.
     */
    private String remoteServiceType = "";

    /**
     * Builds the input schema and the output schema in one namespace. AliasName and ContextTuple
     * are always present. KEY adds a KeyTuple made only of the space's key fields. CUSTOM adds a
     * MemberName element that must occur at least once and has no upper bound.
     */
    @Override
    public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(configNode, repoAgent);
        remoteServiceType = XiChild.getString(configNode, INVOKE_TYPE_EN);
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
        MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
        MutableSupport.addRequiredLocalElement(inputType, "AliasName", XSDL.STRING);
        // KeyTuple comes from createTupleType with keysOnly set, so non-key fields of the space
        // are left out of this input.
        if ("KEY".equals(remoteServiceType)) {
            SmType keyTupleType = createTupleType(schema, true, "KeyTuple");
            MutableSupport.addLocalElement(inputType, keyTupleType.getName(), keyTupleType, 1, 1);
        }
        // Each MemberName carries one Name string, which eval resolves to a metaspace member.
        if ("CUSTOM".equals(remoteServiceType)) {
            MutableType mNameType = MutableSupport.createType(schema, "MemberName");
            MutableSupport.addLocalElement(inputType, mNameType.getName(), mNameType, 1, Integer.MAX_VALUE);
            MutableSupport.addRequiredLocalElement(mNameType, "Name", XSDL.STRING);
        }
        SmType contextTupleType = converter.createContextTupleType(schema, "ContextTuple");
        MutableSupport.addLocalElement(inputType, contextTupleType.getName(), contextTupleType, 1, 1);
        inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

        String outPutNodeName  = null;
        MutableType outPutType = null;
        // KEY and SELF target one member, so their output is a single Result. Its elements are
        // Status, an optional Tuple, HasError and an optional Error, which is the order
        // buildResultOutPutNode appends them in.
        if ("KEY".equals(remoteServiceType) || "SELF".equals(remoteServiceType)) {
            outPutNodeName = "Result";
            outPutType = MutableSupport.createType(schema, outPutNodeName);
            MutableSupport.addRequiredLocalElement(outPutType, "Status", XSDL.STRING);
            SmType tupleType = converter.createContextTupleType(schema, "Tuple");
            MutableSupport.addOptionalLocalElement(outPutType, "Tuple", tupleType);
            MutableSupport.addRequiredLocalElement(outPutType, "HasError", XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(outPutType, "Error", XSDL.STRING);
        } else {
            outPutNodeName = "ResultList";
            outPutType = MutableSupport.createType(schema, outPutNodeName);
            SmType spaceResultType = converter.createSpaceResultTypeForContextTuple(schema, outPutType);
            MutableSupport.addRepeatingLocalElement(outPutType, spaceResultType.getName(), spaceResultType);
        }
        outputClass = MutableSupport.createElement(schema, outPutNodeName, outPutType);
    }

    /**
     * Reads the alias and the context tuple from ActivityInput, performs the invoke chosen by
     * remoteServiceType, and wraps the produced element in a new document. Any exception from the
     * try block, including the ActivityException for an unknown member name, is rethrown as an
     * ASPluginException.
     */
    @Override
    public XiNode eval(ProcessContext processContext, XiNode input) throws ActivityException {
        super.eval(processContext, input);
        XiNode outputNode = null;
        try {
            XiNode output = null;
            // The space comes from the configuration set up by the base class. Its metaspace is
            // used only to look up CUSTOM member names.
            Space space = getSpaceConfiguration().getSpace();
            Metaspace ms = space.getMetaspace();
            XiNode rootNode = XiChild.getChild(input,
                    ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
            String inputClassName = XiChild.getString(rootNode, ALIASNAME_NAME_EN);
            Collection<Member> memberList = new ArrayList<Member>();
            // Member names are all resolved before any invoke call is made. The first name with no
            // matching member stops the whole call, so no member is invoked with a partial list.
            if ("CUSTOM".equals(remoteServiceType)) {
                Iterator<XiNode> inputs = rootNode.getChildren();
                while (inputs.hasNext()) {
                    XiNode inputElement = inputs.next();
                    if (inputElement.getName().equals(MEMBERNAME_EN)) {
                        String memberName = XiChild.getString(inputElement, M_NAME_EN);
                        Member member = ms.getMember(memberName);
                        if (null != member) {
                            memberList.add(member);
                        } else {
                            throw new ActivityException("Cannot find the member by member name ["+memberName+"]");
                        }
                    }
                }
            }
            
            // The context tuple is converted for every invocation type and is passed on through
            // InvokeOptions.setContext.
            XiNode contextTupleNode = XiChild.getChild(rootNode,
                    CONTEXT_TUPLE_EN);
            com.tibco.as.space.Tuple contextTuple = converter
                    .xiNode2ContextTuple(contextTupleNode, processContext,
                            repoAgent);
            // With KEY, the converted key tuple chooses the target, and the call returns one
            // InvokeResult rather than a list.
            if ("KEY".equals(remoteServiceType)) {
                XiNode keyTupleNode = XiChild
                        .getChild(rootNode, KEY_TUPLE_EN);
                com.tibco.as.space.Tuple keyTuple = converter.xiNode2Tuple(
                        keyTupleNode, processContext, repoAgent);
                InvokeResult result = space.invoke(keyTuple, inputClassName,
                        InvokeOptions.create().setContext(contextTuple));
                output = buildResultOutPutNode(result, false);
            } else {
                InvokeResultList resultList = null;
                // SELF obtains the self member from the metaspace held by the metaspace
                // configuration and invokes it directly. The result is shaped like the KEY result.
                if ("SELF".equals(remoteServiceType)) {
                    final Metaspace metaspace = getSpaceConfiguration()
                            .getMetaspaceConfiguration().getMetaspace();
                    InvokeResult result = space.invokeMember(
                            metaspace.getSelfMember(),
                            inputClassName,
                            InvokeOptions.create()
                                    .setContext(contextTuple));
                    output = buildResultOutPutNode(result, false);
                } else if ("SEEDERS".equals(remoteServiceType)) {
                    resultList = space.invokeSeeders(inputClassName,
                            InvokeOptions.create().setContext(contextTuple));
                    output = buildResultListOutPutNode(resultList);
                } else if ("LEECHES".equals(remoteServiceType)) {
                    resultList = space.invokeLeeches(inputClassName,
                            InvokeOptions.create().setContext(contextTuple));
                    output = buildResultListOutPutNode(resultList);
                } else if ("MEMBERS".equals(remoteServiceType)) {
                    // MEMBERS passes every member returned by space.getMembers(). CUSTOM instead
                    // passes only the members resolved from the input names.
                    Collection<Member> members = space
                            .getMembers();
                    resultList = space.invokeMembers(members, inputClassName,
                            InvokeOptions.create().setContext(contextTuple));
                    output = buildResultListOutPutNode(resultList);
                } else if ("REMOTE".equals(remoteServiceType)) {
                    resultList = space.invokeRemoteMembers(inputClassName,
                            InvokeOptions.create().setContext(contextTuple));
                    output = buildResultListOutPutNode(resultList);
                }else if ("CUSTOM".equals(remoteServiceType)) {
                    resultList = space.invokeMembers(memberList, inputClassName,
                            InvokeOptions.create().setContext(contextTuple));
                    output = buildResultListOutPutNode(resultList);
                    
                }
            }
            // If remoteServiceType matches none of the branches, output is still null at this
            // point.
            XiFactory xiFactory = XiFactoryFactory.newInstance();
            outputNode = xiFactory.createDocument();
            outputNode.appendChild(output);
        } catch (Exception e) {
            throw new ASPluginException(e);
        }
        return outputNode;
    }

    /**
     * Builds a complex type with one element per space field. When keysOnly is set, fields that
     * the configuration does not mark as key are skipped. A field whose type ASConverter cannot
     * map to a simple schema type is also skipped. Nullable fields become optional elements and
     * the rest become required.
     */
    private SmType createTupleType(MutableSchema schema, boolean keysOnly,
            String typeName) throws ActivityException {
        MutableType tupleType = MutableSupport.createType(schema, typeName);
        Collection<FieldDef> fieldDefs = getSpaceConfiguration()
                .getFieldDefs();
        // A null field definition collection means the space has no known fields. It fails here,
        // at configuration time.
        if (fieldDefs == null) {
            throw new ActivityException("FieldDef is empty, please confirm");
        }

        for (FieldDef fieldDef : fieldDefs) {
            if (keysOnly
                    && !getSpaceConfiguration().isKey(fieldDef.getName())) {
                continue;
            }
            SmType type = ASConverter.getSimpleType(fieldDef.getType(), schema);
            if (type == null)
                continue;
            if (fieldDef.isNullable()) {
                MutableSupport.addOptionalLocalElement(tupleType,
                        fieldDef.getName(), type);
            } else {
                MutableSupport.addRequiredLocalElement(tupleType,
                        fieldDef.getName(), type);
            }

        }
        return tupleType;
    }

    /**
     * Creates the ResultList element. HasError comes first and reflects the list as a whole; after
     * it comes one child per InvokeResult, in the order the list iterates.
     */
    private XiNode buildResultListOutPutNode(InvokeResultList results)
            throws ASException {
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode outputNode = xiFactory.createElement(ExpandedName.makeName(
                "http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));
        outputNode.appendElement(HASERROR_EN,
                new XsBoolean(results.hasError()));
        for (InvokeResult result : results) {
            XiNode resultNode = buildResultOutPutNode(result, true);
            outputNode.appendChild(resultNode);
        }
        return outputNode;
    }

    /**
     * isList selects the element name: RESULT_EN for entries inside a list, or the namespaced
     * Result for the single-result types.
     */
    private XiNode buildResultOutPutNode(InvokeResult result, boolean isList)
            throws ASException {
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode resultNode = null;
        if (isList) {
            resultNode = xiFactory.createElement(RESULT_EN);
        } else {
            resultNode = xiFactory.createElement(ExpandedName.makeName(
                    "http://www.tibco.com/namespaces/tnt/plugins/as", "Result"));
        }

        // Status is written as the enum constant's name. Tuple is added only when the invoke
        // returned one, which fits its optional place in the schema.
        resultNode.appendElement(STATUS_EN, result.getStatus().name());
        com.tibco.as.space.Tuple tuple = result.getReturn();
        if (tuple != null) {
            resultNode.appendChild(ASConverter.tuple2XiNode1(tuple, "Tuple"));
        }
        resultNode
                .appendElement(HASERROR_EN, new XsBoolean(result.hasError()));
        // The error is written as its full stack trace text, not only its message.
        ASException error = result.getError();
        if (error != null) {
            StringWriter sw = new StringWriter();
            error.printStackTrace(new PrintWriter(sw));
            resultNode.appendElement(ERROR_EN, sw.toString());
        }
        return resultNode;
    }
}
