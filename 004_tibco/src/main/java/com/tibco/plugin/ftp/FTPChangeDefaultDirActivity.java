/*
 * Changes the FTP server's working directory with a CWD command. Static blocks register the
 * message bundles and build an input schema that requires only NewDefaultDir; the activity has no
 * output. setConfigParms checks that a shared connection is configured, and getConfigErrors
 * reports the result. eval reuses or creates a transport keyed by the connection, connects, sends
 * CWD, then closes the connection or returns it to a process-held resource. Setup failures come
 * out as ConnectionErrorException and CWD failures as CommandExecutionException.
 */
package com.tibco.plugin.ftp;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.IOException;
import java.util.ArrayList;

public class FTPChangeDefaultDirActivity extends Activity {
    /**
     * Holds ConfigError objects, or null when there are none. It is reset to null on each
     * setConfigParms, so errors from an earlier configuration do not carry over.
     */
    ArrayList configError = null;

    static final ExpandedName sharedUserDataName = ExpandedName
            .makeName("SharedUserData");

    static final ExpandedName connectionErrorName = ExpandedName
            .makeName("ConnectionErrorException");

    /**
     * Names the input element whose value is sent as the CWD argument.
     */
    static final ExpandedName newDefaultDirName = ExpandedName
            .makeName("NewDefaultDir");

    static final ExpandedName commandExecutionErrorName = ExpandedName
            .makeName("CommandExecutionException");

    static {
        // These registrations let message IDs such as "BW-FTP-100002" and "BW-COMMON-100004"
        // resolve. They also supply the display name used in the config error below.
        ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix,
                FTPException.messageBundleName);
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.FTPCommandUI",
                "com.tibco.plugin.ftp.Resources");
    }

    @Override
    public void setConfigParms(XiNode configParms, RepoAgent repoAgent,
            ProcessDefinitionContext pdContext) throws ActivityException {
        super.setConfigParms(configParms, repoAgent);

        // Validate the config data. The SharedUserData parameter is
        // required; if it is missing a config error is recorded.

        configError = null;
        String value = null;
        value = XiChild.getString(configParms, sharedUserDataName);
        // An empty string counts the same as a missing value.
        if ((value == null) || (value.length() == 0)) {
            if (configError == null) {
                configError = new ArrayList();
            }

            // The error names the field by its display label for "sharedConnection", read from the
            // UI properties bundle registered above.
            configError.add(ConfigErrorsHelperBW.createConfigError(
                    "BW-COMMON-100004",
                    CommonCode.getDisplayName("ae.activities.FTPCommandUI",
                            "sharedConnection")));
        }
    }

    @Override
    public ConfigError[] getConfigErrors() {
        // Returns null rather than an empty array when no error was recorded.
        if (configError != null) {
            ConfigError[] errors = new ConfigError[configError.size()];
            for (int i = 0; i < configError.size(); i++) {
                errors[i] = (ConfigError) configError.get(i);
            }

            return errors;
        } else {
            return null;
        }
    }

    public SmElement getConfigClass() {
        return (FTPEventData.getSingleton()).getCommandCfgClass();
    }

    static SmElement inputClass = null;

    /**
     * Built once in the static block below. Every instance returns the same element.
     */
    public SmElement getInputClass() {
        return inputClass;
    }

    static SmElement outputClass = null;

    /**
     * Always null, because the activity produces no output and eval returns null.
     */
    public SmElement getOutputClass() {
        return outputClass;
    }

    public SmElement[] getErrorClasses() {
        // The two entries are the error types eval can throw: connection setup failures and CWD
        // failures.
        SmElement[] ret = new SmElement[2];
        ret[0] = (FTPEventData.getSingleton()).getConnectionErrorType();
        ret[1] = (FTPEventData.getSingleton()).getCommandExecutionErrorType();
        return ret;
    }

    static {
        // The schema is built once at class load. Locking it after the element is created freezes
        // it against further changes.
        SmFactory fac = SmFactory.newInstance();
        MutableSchema sch = fac.createMutableSchema();

        // ------------------------input type creation -----------------------
        MutableType complextType = MutableSupport.createType(sch, "Input");
        MutableSupport.addOptionalLocalElement(complextType, "Host",
                XSDL.STRING);

        MutableSupport.addOptionalLocalElement(complextType, "Port", XSDL.INT);
        MutableSupport.addOptionalLocalElement(complextType, "UserName",
                XSDL.STRING);
        MutableSupport.addOptionalLocalElement(complextType, "Password",
                XSDL.STRING);
        // NewDefaultDir is the only required input; the connection fields and Timeout may be
        // omitted.
        MutableSupport.addRequiredLocalElement(complextType, "NewDefaultDir",
                XSDL.STRING);
        MutableSupport.addOptionalLocalElement(complextType, "Timeout",
                XSDL.INT);
        inputClass = MutableSupport.createElement(sch, "Input", complextType);

        // ----------------------- no output ------------------------------
        outputClass = null;

        sch.lock();
    }

    @Override
    public void init(ActivityContext context, EngineContext engine)
            throws Exception, ActivityException {
        // eval passes the stored context to initConnection, so init must run before eval.
        this.context = context;
        this.engine = engine;
    }

    public XiNode eval(ProcessContext procContext, XiNode inputData)
            throws ActivityException {

        // The input may arrive wrapped in an outer node. In that case its first child holds the
        // fields; otherwise the node is used as it is.
        XiNode firstChild = XiChild.getFirstChild(inputData);
        if (firstChild != null) {
            inputData = firstChild;
        }

        XiNode config = getConfigParms();
        XiNode connData = FTPTransport.getSharedConnection(config, repoAgent);
        // The key comes from the input and the shared connection data. The process context stores
        // held resources under it, so later calls in the same process with the same key get the
        // same FTPResource and transport.
        String connectionKey = FTPTransport.makeConnectionKey(inputData,
                connData);
        FTPResource resource = (FTPResource) procContext
                .getHeldResource(connectionKey);

        FTPTransport transport = null;
        boolean keepTransport = true;
        // The logout flag defaults to false. When it is true, no resource is held and the
        // connection is closed at the end of this call. When it is false, the transport is kept in
        // a held resource for reuse.
        keepTransport = XiChild.getBoolean(config,
                FTPTransport.logoutName, false);
        if (resource != null) {
            transport = resource.getTransport();
        } else {
            transport = new FTPTransport();

            // If loggin per process is requested, don't create a new
            // FTPResource along with the FTPTransport
            if (keepTransport == false) {
                resource = new FTPResource(transport);
            }
        }

        try {
            // Any failure here closes the connection and is rethrown as ConnectionErrorException.
            // The two-element args array matches that constructor, which reads args[0] and
            // args[1].
            transport.initConnection(inputData, connData, config, repoAgent,
                    context, true);
        } catch (FTPException exception) {
            transport.closeConnection();
            Object[] args = new Object[] { "CWD", exception.getMessage() };
            throw new ConnectionErrorException(exception,
                    "BW-FTP-100002", args);
        } catch (IOException exception) {
            transport.closeConnection();
            Object[] args = new Object[] { "CWD", exception.getMessage() };
            throw new ConnectionErrorException(exception,
                    "BW-FTP-100002", args);
        }

        if (keepTransport == false) {
            // Runs only after a successful connection. A resource that was already held is stored
            // again under the same key.
            procContext.addToHeldResource(connectionKey, resource);
        }

        try {
            // ----------------- Get specific Parms ----------------
            String newDefaultDirectory = XiChild.getString(inputData,
                    newDefaultDirName);

            if (newDefaultDirectory == null) {

                // This is caught just below and rewrapped, so a missing NewDefaultDir reaches the
                // caller as CommandExecutionException with "BW-FTP-100001".
                throw new FTPException("BW-FTP-100026");
            }

            transport.ftpCwd(newDefaultDirectory);

        } catch (FTPException exception) {
            // keepTransport is left as it was, so a held transport goes back to its resource even
            // after a CWD the server rejected.
            Object[] args = new Object[] { "CWD", exception.getMessage() };

            throw new CommandExecutionException(exception,
                    "BW-FTP-100001", args);

        } catch (Exception exception) {
            Object[] args = new Object[] { "CWD", exception.getMessage() };
            // Any other failure forces keepTransport to true, so the finally block closes the
            // connection instead of returning it for reuse.
            keepTransport = true;
            throw new CommandExecutionException(exception,
                    "BW-FTP-100001", args);
        } finally {
            // This runs on success and on every failure after connecting. resource is non-null
            // whenever keepTransport is false, because it was either taken from the process
            // context or created above.
            if (keepTransport) {
                transport.closeConnection();
            } else {
                resource.returnTransport(transport);
            }
        }

        // ---------------- Send no output -----------------------
        return null;
    }

    /**
     * Nothing is released here; connections are closed or returned inside eval.
     */
    public void destroy() throws Exception {
    }

}
