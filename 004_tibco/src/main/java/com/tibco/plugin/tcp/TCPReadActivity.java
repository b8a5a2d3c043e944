/*
 * Activity that reads one message from a TCP connection opened earlier. setConfigParms picks the
 * input and output schema types from the data type and separator settings, and init records
 * whether the data is text or binary. eval finds the socket resource from the connection key in
 * the input and reads through it. The read is bounded by a TCPReadTimer and split by a Delimiter
 * built from config and input. getConfigErrors checks only a user-defined binary separator.
 */
package com.tibco.plugin.tcp;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.util.List;

public class TCPReadActivity extends Activity implements TCPPluginConstants {

    protected SmElement inputClass;
    protected SmElement outputClass;

    // Class data
    boolean binaryMode;
    /**
     * Overwritten on every eval call, so it holds the timeout of the latest read on this instance.
     */
    int timeout;

    public TCPReadActivity() {
        super();
    }

    /**
     * For Text, a user string or user binary separator selects the _Sep input type, and any other
     * separator selects the plain one. For Binary, only SEPARATOR_USER_BINARY and SEPARATOR_NONE
     * set an input type, and another separator leaves inputClass as it was. A type other than Text
     * or Binary leaves both elements unchanged.
     */
    public void setConfigParms(XiNode configParms, RepoAgent resourceName, ProcessDefinitionContext pdContext)
            throws ActivityException {
        super.setConfigParms(configParms, resourceName);
        String type = XiChild.getString(configParms, DATA_TYPE_EX);
        if (type.equals("Text")) {
            String separator = XiChild.getString(configParms, SEPARATOR_EX);
            if (separator.equals("SEPARATOR_USER_STRING") || separator.equals("SEPARATOR_USER_BINARY")) {
                inputClass = TCPPluginUtils.createIoElement(true, "complexTypeReadActivityInputText_Sep");
            } else {
                inputClass = TCPPluginUtils.createIoElement(true, "complexTypeReadActivityInputText");
            }
            outputClass = TCPPluginUtils.createIoElement(false, "complexTypeReadActivityOutputText");
        } else if (type.equals("Binary")) {
            String separator = XiChild.getString(configParms, SEPARATOR_BIN_EX);
            if (separator.equals("SEPARATOR_USER_BINARY")) {
                inputClass = TCPPluginUtils.createIoElement(true, "complexTypeReadActivityInputBinary_sep");
            } else if (separator.equals("SEPARATOR_NONE")) {
                inputClass = TCPPluginUtils.createIoElement(true, "complexTypeReadActivityInputBinary_bytes");
            }
            outputClass = TCPPluginUtils.createIoElement(false, "complexTypeReadActivityOutputBinary");
        }
    }

    /**
     * Only binary mode with a user-defined separator is validated. If Delimiter.parseBytes throws,
     * one error is added, naming the separator field by its display name.
     */
    public ConfigError[] getConfigErrors() {
        List errorList = ConfigErrorsHelperBW.initErrorList(new ConfigError[0]);
        String type = XiChild.getString(configParms, DATA_TYPE_EX);
        if (type.equals("Binary")) {
            String separator = XiChild.getString(configParms, SEPARATOR_BIN_EX);
            if (separator.equals("SEPARATOR_USER_BINARY")) {
                String sBytes = XiChild.getString(configParms, USER_DEFINED_SEPARATOR_EX);
                try {
                    Delimiter.parseBytes(sBytes);
                } catch (Exception e1) {
                    ConfigError ce = ConfigErrorsHelperBW.createConfigError("BW-TCP-100020",
                            AEResourceUtils.getDisplayNameForProperty("ae.activities.TCPRead.userDefinedSeparator") );
                    // exception parsing "User Defined Separator" string
                    errorList.add(ce);
                }
            }
        }
        ConfigError errors[] = (ConfigError[]) errorList.toArray(new ConfigError[errorList.size()]);
        return errors;
    }

    public void init(ActivityContext activityContext)
            throws ActivityException {
        super.init(activityContext);

        String preferredThreadName = "TCPRead";
        int desiredPriority = 10;
        long timeoutMillis = 0;
        // Asks for reads to run on a separate thread named TCPRead with priority 10, passing 0 as
        // the timeout.
        activityContext.useSeparateThread(preferredThreadName, desiredPriority, timeoutMillis);

        String type = XiChild.getString(configParms, DATA_TYPE_EX);
        if (type.equals("Text")) {
            binaryMode = false;
        } else if (type.equals("Binary")) {
            binaryMode = true;
        }
    }

    public XiNode eval(ProcessContext processContext, XiNode inputData)
            throws ActivityException {
        if (context.isTracing()) {
            context.trace("TCPReadActivity.eval begin: " + getName() + ", this=" + this);
        }
        XiNode output = null;
        try {
            XiNode inputChildren = XiChild.getChild(inputData, ACTIVITY_INPUT_EXP);

            // These key bytes come from the open-connection activity's output and identify the
            // SocketResource that TCPConnectionUtils holds.
            byte resourceKey[] = XiChild.getBytes(inputChildren, OPEN_CONNECTION_OUTPUT_EL_EX);
            SocketResource socketResource = TCPConnectionUtils.findResource(resourceKey);
            if (socketResource == null) {
                throw new TCPPluginException("BW-TCP-100014");
            }

            timeout = XiChild.getInt(configParms, TIMEOUT_EX, 0);
            // A timeout in the input overrides the configured one. For example, config 5000 and
            // input 2000 give 2000. If both are absent, it is 0, which TCPReadTimer treats as no
            // limit.
            timeout = XiChild.getInt(inputChildren, TIMEOUT_IN_EX, timeout);
            // The timer starts counting here, before the separator is built and the read begins.
            TCPReadTimer timer = new TCPReadTimer(timeout, context);

            Delimiter separator = Delimiter.getSeparator(configParms, inputChildren, binaryMode, context);
            output = socketResource.read(separator, timer);

        } catch (TCPPluginException bpe) {
            throw bpe;
        } catch (Exception e) {
            context.trace("TCPReadActivity Exception: " + e);
            throw new TCPPluginException("BW-TCP-100006", e.toString());
        }
        return output;

    }

    public SmElement getInputClass() {
        return inputClass;
    }

    public SmElement getOutputClass() {
        return outputClass;
    }

    public void destroy() throws Exception {
    }

}
