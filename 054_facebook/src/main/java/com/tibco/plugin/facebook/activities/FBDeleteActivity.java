/*
 * Design-time and runtime code for a Graph API delete activity. setConfigParms reads whether a
 * connection is deleted and builds the input and output schemas; eval then reads the object ID and
 * token from the input, calls the Graph API through restfb and returns a document whose Output
 * element holds the boolean result. The delete_connection flag is read from the configuration in
 * both steps, so they agree on whether the likes connection or the object itself is removed.
 */
package com.tibco.plugin.facebook.activities;

import com.restfb.DefaultFacebookClient;
import com.restfb.DefaultJsonMapper;
import com.restfb.FacebookClient;
import com.restfb.Version;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.api.ProxyWebRequestor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Map;

public class FBDeleteActivity extends FBBaseActivity implements MessageCode {

    private static final long serialVersionUID = -1911174919110818874L;

    public static final String DELETE_RESULT = "deleteResult";

    /**
     * Name of the input root element; set during configuration.
     */
    private String connectionSelectionName;

    protected String getOutPutRootName() {
        // A subclass may override this to rename the boolean result element in both the schema and
        // the runtime output.
        return DELETE_RESULT;
    }

    @Override
    public void setConfigParms(XiNode parms, RepoAgent agent) throws ActivityException {
        super.setConfigParms(parms, agent);

        connectionSelectionName = "";

        boolean isQueryingConnection = false;
        String objectSelectionName = "";

        isQueryingConnection = Boolean.parseBoolean(XiChild.getString(this.configParms,
                ExpandedName.makeName("delete_connection")));

        objectSelectionName = XiChild.getString(this.configParms,
                ExpandedName.makeName("Object"));

        // With the flag set the input root is named likes; otherwise it takes the configured
        // Object name, e.g. Object Post gives an input root named Post.
        if (isQueryingConnection) {
            connectionSelectionName = "likes";
        } else {
            connectionSelectionName = objectSelectionName;
        }

        MutableSchema inputschema = SmFactory.newInstance().createMutableSchema();
        inputschema.setNamespace(FB_XML_NS);
        MutableType inputType = null;
        inputType = MutableSupport.createType(inputschema, connectionSelectionName);
        // The object ID is declared before the token, so at runtime it is the root's first child.
        MutableSupport.addRequiredLocalElement(inputType, GRAPH_OBJECT_ID, XSDL.STRING);
        MutableSupport.addRequiredLocalElement(inputType, TOKEN, XSDL.STRING);

        // The input element shares the name of its type, so the schema holds both a type and an
        // element named by the selection.
        this.inputType = MutableSupport.createElement(inputschema, connectionSelectionName, inputType);
        // Setting Up output schema
        MutableType outputType = MutableSupport.createType(inputschema, FB_ACTIVITY_OUTPUT);
        // Output carries one required boolean named deleteResult.
        MutableSupport.addRequiredLocalElement(outputType, getOutPutRootName(), XSDL.BOOLEAN);

        this.outputType = MutableSupport.createElement(inputschema, FB_ACTIVITY_OUTPUT, outputType);

        createErrorOutput(inputschema);

    }

    @Override
    public XiNode eval(ProcessContext ctx, XiNode input) throws ActivityException {

        LogUtil.debug(ACTIVITY_SEPERATE, new String[0]);
        LogUtil.debug(START_OF_THE_ACTIVITY, new String[] { "Delete", String.valueOf(ctx.getId()), ctx.getName() });

        // The input document's first child is the root element built from the input schema.
        Map<String, String> inputParamsMap = getFromInputNode(input.getFirstChild());
        XiNode resultDoc = graphQueryDeleteNodes(inputParamsMap);

        LogUtil.debug(FB_DEBUG_INFORMATION, new String[] { resultDoc.toString() });

        LogUtil.debug(END_OF_THE_ACTIVITY, new String[] { "Delete" });
        LogUtil.debug(ACTIVITY_SEPERATE, new String[0]);

        return resultDoc;
    }

    protected Map<String, String> getFromInputNode(XiNode inputRootNode) {
        Map<String, String> inputParams = new HashMap<String, String>();
        // The first child's name is used to look up its own value, so with the configured schema
        // order this yields the graphObjectID value.
        XiNode objectNode = inputRootNode.getFirstChild();

        inputParams
                .put("graph_object_id", getNodeByName(inputRootNode, objectNode.getName().localName));
        // The root element's local name, which is either the configured Object name or likes.
        inputParams.put("type", inputRootNode.getName().localName);
        LogUtil.debug(FB_DELETE_OBJECT_TYPE, new String[] { inputParams.get("type") });
        inputParams.put("object_id", getNodeByName(inputRootNode, OBJECT_ID));
        inputParams.put(TOKEN, getNodeByName(inputRootNode, TOKEN));

        boolean isQueryingConnection = false;
        isQueryingConnection = Boolean.parseBoolean(XiChild.getString(this.configParms,
                ExpandedName.makeName("delete_connection")));

        // Reads the same flag as setConfigParms; an empty connection later means the object itself
        // is deleted.
        if (isQueryingConnection) {
            inputParams.put("connection", "likes");
        } else {
            LogUtil.debug(FB_DELETE_NO_CONN_DEL, new String[] { inputRootNode.getName().localName });
            inputParams.put("connection", "");
        }
        return inputParams;
    }

    private XiNode graphQueryDeleteNodes(Map<String, String> inputParamsMap)
            throws FBPluginException {
        // The token itself is masked in the debug log.
        LogUtil.debug(FB_DEBUG_INFORMATION, new String[] { "access_token=****" });
        com.restfb.Version version  = Version.VERSION_2_2;
        // Client with the input token, no app secret, the plugin's proxy requestor, and Graph API
        // version 2.2.
        FacebookClient facebookClient = new DefaultFacebookClient(
                        inputParamsMap.get(TOKEN),null,new ProxyWebRequestor(), new DefaultJsonMapper(),version);
        String objectType = inputParamsMap.get("type");
        String connectionType = inputParamsMap.get("connection");
        boolean deletionSuccessful = false;
        try {
            // An empty connection deletes the object by ID; any other value deletes the connection
            // path, e.g. ID 123_456 with likes gives 123_456/likes.
            if (connectionType != null && connectionType.length() == 0) {
                LogUtil.debug(FB_DELETE_START_OBJ_DEL, new String[] { objectType });
                LogUtil.debug(FB_DELETE_REQUQEST_URL, new String[] { "https://../" + inputParamsMap.get("graph_object_id") });
                deletionSuccessful = facebookClient.deleteObject(inputParamsMap.get("graph_object_id"));
            } else {
                LogUtil.debug(FB_DELETE_START_CONN_DEL,
                        new String[] { connectionType });
                String objectResourceLocation = inputParamsMap.get("graph_object_id") + "/" + connectionType;
                LogUtil.debug(FB_DELETE_REQUQEST_URL, new String[] { "https://../" + objectResourceLocation });
                deletionSuccessful = facebookClient.deleteObject(objectResourceLocation);

            }
        } catch (Throwable e) {
            // Any failure, including errors, is logged and rethrown as a plugin exception carrying
            // the cause and its message.
            LogUtil.error(DELETE_OPERATION_FAILED, e.getMessage());
            throw new FBPluginException(e, EXECUTE_OPERATION_FAIELD, e.getMessage());

        }
        LogUtil.debug(FB_DEBUG_INFORMATION, new String[] { String.valueOf(deletionSuccessful) });
        // The boolean from restfb becomes the output value.
        return (createRuntimeOutputNode(new Boolean(deletionSuccessful)));
    }

    private String getNodeByName(XiNode rootNode, String nodeName) {
        return XiChild.getString(rootNode, ExpandedName.makeName(nodeName));
    }

    private XiNode createRuntimeOutputNode(final Boolean outputContent) {
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode newActivityOutputNode = xiFactory.createElement(ExpandedName.makeName(
                FB_XML_NS, FB_ACTIVITY_OUTPUT));
        // Written as 1 or 0, the lexical forms of an XML Schema boolean; the result element has no
        // namespace while its Output parent uses the plugin namespace.
        XiNode content = xiFactory.createElement(ExpandedName.makeName(getOutPutRootName()),
                outputContent ? "1" : "0");

        newActivityOutputNode.appendChild(content);

        XiNode newOutputNode = xiFactory.createDocument();
        newOutputNode.appendChild(newActivityOutputNode);
        return newOutputNode;
    }

}
