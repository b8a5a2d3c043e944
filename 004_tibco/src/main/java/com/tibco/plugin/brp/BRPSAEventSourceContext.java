/*
 * Receives HTTP request events for the built-in resource service and answers each one. newEvent
 * hands the request to retrieveResourceEval, which URL-decodes the request URI, fetches bytes
 * through a RetrieveResourceHelper bound to the given connection, and wraps them as text or binary
 * reply content. An exception from retrieval becomes an ErrorOutput element that is sent as the
 * reply instead. Tracing and engine lookups are passed to the AgentContext given at construction,
 * so the two-argument constructor must be used before events arrive.
 */
package com.tibco.plugin.brp;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityConstants;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.HttpEventContext;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.client.HttpCommunicationException;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.util.RetrieveResourceHelper;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.net.URLDecoder;

public class BRPSAEventSourceContext implements EventSourceContext {
    /**
     * Source of tracing and the engine context for every delegating method; stays null after the
     * no-argument constructor.
     */
    AgentContext agentContext = null;
    DefaultBwHttpPortConfiguration portConfiguration;
    /**
     * Built once per context from the connection and the repository agent, and reused for every
     * request.
     */
    RetrieveResourceHelper resourceHelper;
    SoapLogger logger;

    public BRPSAEventSourceContext(AgentContext agentContext, BRPHttpConnection conn) {
        this.agentContext = agentContext;
        logger = new SoapLogger(agentContext);
        resourceHelper = new RetrieveResourceHelper(conn, agentContext.getRepoAgent());
    }

    @Override
    public boolean isTracing() {
        return agentContext.isTracing();
    }

    @Override
    public void trace(String message) {
        agentContext.trace(message);
    }

    @Override
    public void trace(TraceMessageBW tm) {
        agentContext.trace(tm);
    }

    @Override
    public EngineContext getEngineContext() {
        return agentContext.getEngineContext();
    }

    @Override
    public String getProcessModelName() {
        // Returns a fixed name; no process model is looked up.
        return "BuiltinResourceProvider#1";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void newEvent(XiNode input, Object arg2) {
        // The HTTP binding's event context carries the reply channel; any other argument type
        // fails here with ClassCastException.
        HttpEventContext c = (HttpEventContext) arg2;
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode doc = factory.createDocument();
        // This element is filled in only by the catch blocks, and only when retrieval fails.
        XiNode element = factory.createElement(ExpandedName.makeName("ErrorOutput"));
        XiNode replyInput;
        try {
            // On success the reply is the DUMMY element built by retrieveResourceEval, which is
            // the first child of the document it returns.
            XiNode result = retrieveResourceEval(input);
            replyInput = XiChild.getFirstChild(result);
        } catch (SoapPluginException ex) {
            // A plugin error may carry an XML payload; it is serialized so the detail reaches the
            // client as text, and toString is used when there is no payload.
            XiNode data = ex.getData();
            if (data != null) {
                String strData = XiSerializer.serialize(data);
                // Add data to the element.
                XiChild.appendString(element,
                                     HttpResponseActivityConstants.QN_PARAM_ASCII_CONTENT,
                                     strData);
            } else {
                XiChild.appendString(element,
                                     HttpResponseActivityConstants.QN_PARAM_ASCII_CONTENT,
                                     ex.toString());
            }
            // Append the element to the document and reply with it.
            doc.appendChild(element);
            replyInput = XiChild.getFirstChild(doc);
        } catch (Exception ex) {
            // Any other failure from retrieval is reported by its toString text in the same
            // ErrorOutput element.
            XiChild.appendString(element,
                                 HttpResponseActivityConstants.QN_PARAM_ASCII_CONTENT,
                                 ex.toString());
            doc.appendChild(element);
            replyInput = XiChild.getFirstChild(doc);
        }

        // Validation and communication errors raised while replying are caught here and not
        // rethrown.
        try {
            c.reply(replyInput);
        } catch (HttpInputValidationException ex) {
        } catch (HttpCommunicationException ex) {
        }
    }

    public XiNode retrieveResourceEval(XiNode input) throws Exception {
        // The request data sits under the first child of input, with RequestURI and QueryString as
        // named children.
        XiNode value = XiChild.getFirstChild(input);
        final String reqURI = XiDataHelper.getString(value, "RequestURI");
        final String queryString = XiDataHelper.getString(value, "QueryString");
        // Decoding turns escapes back into characters, for example %20 into a space, before the
        // path is used for dispatch and for the filter lookup.
        final String decReqURI = URLDecoder.decode(reqURI);

        // The helper returns the resource content as a byte array; the null and false arguments
        // are the same for every request.
        final byte[] content = resourceHelper.dispatchAndRetrieve(decReqURI, queryString, null, null, false, logger);

        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode doc = factory.createDocument();
        XiNode dataNode = factory.createElement(ExpandedName.makeName("DUMMY"));

        // Filtered resource types are returned as text, everything else as binary
        String ext = NameUtils.getFilter(decReqURI, queryString);
        // ext is lowercased before the lookup, so a filter of "XML" matches a set entry "xml"; a
        // null filter takes the binary branch.
        if ((ext != null) && RetrieveResourceHelper.getFilterSet().contains(ext.toLowerCase())) {
            // The bytes are decoded with the platform default charset.
            String strData = new String(content);
            XiChild.appendString(dataNode,
                                 HttpResponseActivityConstants.QN_PARAM_ASCII_CONTENT,
                                 strData);
        } else {
            XiChild.appendBytes(dataNode,
                                HttpResponseActivityConstants.QN_PARAM_BINARY_CONTENT,
                                content,
                                false);
        }

        doc.appendChild(dataNode);

        return doc;
    }

    /**
     * Returns a constant 0; no count of running events is kept.
     */
    public int getCurrentProcessCount() {
        return 0;
    }

    @Override
    public int getFlowLimit() {
        return 0;
    }

    /**
     * Leaves every field null, so tracing, engine lookups and retrieval need the two-argument
     * constructor.
     */
    public BRPSAEventSourceContext() {
    }
}
