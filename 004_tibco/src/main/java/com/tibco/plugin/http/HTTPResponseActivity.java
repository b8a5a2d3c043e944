/*
 * Sends the HTTP reply for a job that an HTTP event source started, through that job's event
 * context. setConfigParms first stores the configuration. It then builds a reply configuration and
 * attaches it to the partner port's "execute" operation. Last, it takes the input schema from that
 * operation's output message type. At run time eval finds the event context by the event source's
 * context key and sends the input's first child as a partial reply or as a full reply. The choice
 * follows the close-connection setting, and the flush setting is passed along. getConfigErrors
 * reports an event source name that is missing or has no partner information.
 */
package com.tibco.plugin.http;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpActivityUtilities;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityConstants;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityXiNodeUtilities;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.HttpEventContext;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.client.HttpCommunicationException;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.util.List;

/**
 *
 * Http Response Activity provides sending response via Http Event Source
 * activity
 *
 *
 */
public class HTTPResponseActivity extends Activity implements HttpResponseActivityConstants {
    static {
        // Runs once when the class loads, so that error codes and display names under
        // "httppalette.httpWebResponse" and "COMMON" can be resolved by getConfigErrors.
        ConfigErrorsHelperBW.addPropertiesBundle("httppalette.httpWebResponse", "com.tibco.plugin.http.Resources");
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    /**
     * Stays null until setConfigParms finds partner information; with no event source name or a
     * failed lookup it remains null.
     */
    protected SmElement inputClass;
    protected SmElement outputClass;
    /**
     * Built from the config parameters, and the same object is also attached to the "execute"
     * operation configuration.
     */
    protected BwHttpReplyConfiguration replyConfiguration;

    public HTTPResponseActivity() {
    }

    public void destroy() throws Exception {
    }

    public SmElement getConfigClass() {
        // The configuration schema comes from the shared utility; it does not depend on this
        // instance's state.
        return HttpResponseActivityXiNodeUtilities.getHttpResponseConfig();
    }

    public SmElement getInputClass() {
        return inputClass;
    }

    private void initInputClass() throws ActivityException {
        resolveInputClass();
    }

    private void resolveInputClass() throws ActivityException {
        // Null here means either no event source name or a lookup that threw; in both cases the
        // input class is left unchanged.
        DefaultBwHttpPortConfiguration portConfiguration = (DefaultBwHttpPortConfiguration) getPartnerInfo();
        if (null != portConfiguration) {
            DefaultBwHttpOperationConfiguration operationConfiguration = (DefaultBwHttpOperationConfiguration) portConfiguration
                    .getOperationConfiguration("execute");
            // Passing replyConfiguration makes the input schema match the reply settings, so
            // createReplyConfiguration must already have run.
            inputClass = operationConfiguration.getOperation()
                    .createOutputMessageType(replyConfiguration);
        }
    }

    public SmElement getOutputClass() {
        // The activity has no output; eval also returns null.
        return null;
    }

    public SmElement[] getErrorClasses() {
        return HttpActivityUtilities.getHttpResponseErrors();
    }

    /**
     * The activity evaluation method, for sending the response. This method
     * uses the Event Context for communication with the Event Source.
     */
    public XiNode eval(ProcessContext ctx, XiNode input) throws ActivityException {
        // The context key comes from the configured event source name, which ties this activity to
        // the event context of the request that started the job. The cast assumes that the source
        // is HTTP.
        HttpEventContext eventContext = (HttpEventContext) ctx.getEventContext(ctx
                .getContextKey(getEventSourceName()));

        // The input's wrapper element is skipped; only its first child is sent as the reply.
        XiNode replyNode = XiChild.getFirstChild(input);

        try {
            // A kept connection gets a partial reply, otherwise the complete reply is sent
            if (isKeepingConnection())
                eventContext.partialReply(replyNode, isFlushing());
            else
                eventContext.reply(replyNode, isFlushing());
        } catch (HttpInputValidationException e) {
            // Validation failures reach the caller unchanged.
            throw e;
        } catch (HttpCommunicationException e) {
            // Communication failures reach the caller unchanged as well.
            throw e;
        }

        return null;
    }

    private boolean isKeepingConnection() {
        // If the flag cannot be read, the stack trace is printed and false is kept, so a full
        // reply is sent.
        boolean keepConnection = false;
        try {
            // The setting stores "close connection", so keeping the connection is its negation:
            // closing true gives false here.
            keepConnection = !HttpResponseActivityXiNodeUtilities.isClosingConnection(getConfigParms());
        } catch (XmlAtomicValueCastException e) {
            e.printStackTrace();
        }
        return keepConnection;
    }

    private boolean isFlushing() {
        // An unreadable flush flag falls back to not flushing.
        boolean flushResponse = false;
        try {
            flushResponse = HttpResponseActivityXiNodeUtilities.isFlushingResponse(getConfigParms());
        } catch (XmlAtomicValueCastException e) {
            e.printStackTrace();
        }
        return flushResponse;
    }

    /**
     * Returns the partner information.
     *
     */
    public Object getPartnerInfo() {
        String eventSourceName = getEventSourceName();
        // Stays null when no event source name is set or when the lookup throws; callers treat
        // null as an unbound event source.
        Object partnerInfo = null;
        try {
            if (null != eventSourceName)
                partnerInfo = procDef.getPartnerInfo(eventSourceName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return partnerInfo;
    }

    @Override
    public void setConfigParms(XiNode node, RepoAgent agent) throws ActivityException {
        super.setConfigParms(node, agent);
        // createReplyConfiguration relies on the partner information that is
        // available once super.setConfigParms(node, agent) has run
        createReplyConfiguration();
        // Must follow createReplyConfiguration, because resolveInputClass reads the
        // replyConfiguration it sets.
        initInputClass();
    }

    @Override
    public ConfigError[] getConfigErrors() {
        List list = ConfigErrorsHelperBW.initErrorList(super.getConfigErrors());

        String eventSourceName = getEventSourceName();

        // A name of only spaces also counts as missing; for example "  " trims to "" and gives
        // BW-COMMON-100017.
        if (eventSourceName == null || eventSourceName.trim().equals("")) {
            list.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100017", CommonCode.getDisplayName(
                    "httppalette.httpWebResponse", "eventSource")));
        }

        // This test does not trim, so a name of "  " also reaches the partner lookup and, if that
        // finds nothing, is reported as unbound as well.
        if ((eventSourceName != null) && !eventSourceName.equals("")) {
            boolean unboundEventSource = false;

            try {
                DefaultBwHttpPortConfiguration httpPortConfiguration = (DefaultBwHttpPortConfiguration) getPartnerInfo();

                if (httpPortConfiguration == null)
                    unboundEventSource = true;
            } catch (Throwable e) {
                // A failed cast or any other throwable during the lookup is reported the same way
                // as missing partner information.
                unboundEventSource = true;

            }

            if (unboundEventSource) {
                // The extra "HTTP" argument fills the error message along with the event source
                // display name.
                list.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100018",
                        CommonCode.getDisplayName("httppalette.httpWebResponse", "eventSource"), "HTTP"));
            }
        }

        return ConfigErrorsHelperBW.toConfigErrorArray(list);
    }

    private void createReplyConfiguration() throws ActivityException {
        DefaultBwHttpPortConfiguration portConfiguration = (DefaultBwHttpPortConfiguration) getPartnerInfo();
        if (null != portConfiguration) {
            OperationConfiguration operationConfiguration = portConfiguration
                    .getOperationConfiguration("execute");
            // The new MIME header flag is read from the port configuration and passed to the reply
            // configuration, together with the config parameters and the activity URI.
            boolean enableNewMimeHeaderSupport = ((DefaultBwHttpPortConfiguration) getPartnerInfo())
                    .isNewMimeSupportEnabled();
            replyConfiguration = new DefaultBwHttpReplyConfiguration(getConfigParms(), getURI(),
                    enableNewMimeHeaderSupport);
            ((DefaultBwHttpOperationConfiguration) operationConfiguration).setOutputConfiguration(replyConfiguration);
        }
    }

    @Override
    public String getActivityUri() {
        return getURI();
    }

    protected String getEventSourceName() {
        // Reads the protected configParms field, so the result reflects whatever configuration was
        // last set.
        return HttpResponseActivityXiNodeUtilities.getEventSourceName(configParms);
    }


}
