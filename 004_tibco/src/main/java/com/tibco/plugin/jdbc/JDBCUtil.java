/*
 * Helpers for the JDBC plugin: reporting designer errors, building a JNDIConfig from a shared JNDI
 * resource and expanding %%name%% variable references. Both getJNDIConfigurationFromSharedResource
 * overloads fill a JNDIConfig the same way. ContextFactory and ProviderUrl are required; principal
 * and credentials are optional, and credentials are decrypted. Optional typed properties are added
 * by getOptionalJNDIProperties. The AEResource overload reads a designer model and expands
 * variables itself through getGlobalVariable and getVarVal; the RepoAgent overload loads the
 * resource from the repository and has GlobalVariablesUtils resolve them. createXADataSource only
 * forwards to JDBCDataSourceCreator.
 */
package com.tibco.plugin.jdbc;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.core.JDBCDataSourceCreator;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.XADataSource;

public class JDBCUtil {
    /**
     * Marks both ends of a variable reference, as in %%Host%%.
     */
    private static final String VAR_DELIMITER = "%%";

    //Builds a designer error from the code and optional message and reports it.
    public static void displayErrorDialog(AEResource resource, String errorCode, String errorMessage, Throwable ex) {
        // A null message yields a code-only error; otherwise the message becomes the single
        // message parameter.
        if (errorMessage == null) {
            displayErrorDialog(resource, errorCode, (String[]) null, ex);
        } else {
            displayErrorDialog(resource, errorCode, new String[] { errorMessage }, ex);
        }
    }

    public static void displayErrorDialog(AEResource resource, String errorCode, String[] errorMessageParams, Throwable ex) {
        DesignerError designerError = null;
        if (errorMessageParams == null) {
            designerError = new DesignerError(errorCode);
        } else {
            designerError = new DesignerError(errorCode, errorMessageParams);
        }
        displayErrorDialog(resource, designerError);
    }

    //Adds the error to the error log and makes the designer document recheck for errors.
    public static void displayErrorDialog(AEResource resource, DesignerError designerError) {
        DesignerError.addToErrorLog(designerError);
        resource.getDesignerDocument().checkForErrors();
    }

    /**
     * Adds one property per row of data, each row giving a name, a type and a value. Rows whose
     * name or value is null or empty are skipped. With a resource, name and value are first
     * expanded through getGlobalVariable; with null, they are used as read.
     */
    public static void getOptionalJNDIProperties(JNDIConfig config, XiNode data, AEResource resource) {
        if (data == null) {
            return;
        }
        Iterator iter = XiChild.getIterator(data);
        while (iter.hasNext()) {
            XiNode param = (XiNode) iter.next();
            // Any exception in a row, such as an unknown variable or type "int" with value "abc",
            // drops just that row, and the loop goes on with the next.
            try {
                String jndiPropName = XiChild.getString(param, JDBCPluginConstants.JNDI_PROPS_NAME_COL_EXP_NAME);
                String jndiPropType = XiChild.getString(param, JDBCPluginConstants.JNDI_PROPS_TYPE_COL_EXP_NAME);
                String jndiPropValue = XiChild.getString(param, JDBCPluginConstants.JNDI_PROPS_VALUE_COL_EXP_NAME);
                if (jndiPropName != null && jndiPropName.length() > 0 && jndiPropValue != null && jndiPropValue.length() > 0) {
                    if (resource != null) {
                        jndiPropName = getGlobalVariable(resource, jndiPropName);
                        jndiPropValue = getGlobalVariable(resource, jndiPropValue);
                    }
                    // The type chooses the wrapper: "int" with "30" stores Integer 30, "boolean"
                    // uses Boolean.valueOf so any text but "true" in any case is false, and an
                    // unknown or missing type stores the String.
                    if ("boolean".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Boolean.valueOf(jndiPropValue));
                    } else if ("byte".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Byte.valueOf(jndiPropValue));
                    } else if ("char".equals(jndiPropType)) {
                        // char keeps only the first character, so "xyz" stores 'x'.
                        config.addProperty(jndiPropName, new Character(jndiPropValue.charAt(0)));
                    } else if ("short".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Short.valueOf(jndiPropValue));
                    } else if ("int".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Integer.valueOf(jndiPropValue));
                    } else if ("long".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Long.valueOf(jndiPropValue));
                    } else if ("float".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Float.valueOf(jndiPropValue));
                    } else if ("double".equals(jndiPropType)) {
                        config.addProperty(jndiPropName, Double.valueOf(jndiPropValue));
                    } else {
                        config.addProperty(jndiPropName, jndiPropValue);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads a shared JNDI resource through the designer document of resource. A null reference, or
     * one that does not resolve, throws BW-JDBC-100029; a missing or empty ContextFactory or
     * ProviderUrl throws BW-JDBC-100031. Outside the credentials step, values go through
     * getGlobalVariable, so an unknown %%name%% throws BW-JDBC-100022.
     */
    public static JNDIConfig getJNDIConfigurationFromSharedResource(AEResource resource, String jndiResourceReference) throws JDBCPluginException {
        DesignerResource designerResource = null;
        // Resolve the jndiResourceReference to a designer resource.
        if (jndiResourceReference == null) {
            throw new JDBCPluginException("BW-JDBC-100029", "null");
        }
        designerResource = (DesignerResource) AEResourceOperations.resolveResourceReferenceFor(jndiResourceReference, resource.getDesignerDocument(), false);
        if (designerResource == null) {
            throw new JDBCPluginException("BW-JDBC-100029", jndiResourceReference);
        }
        XiNodeActivityModel model = (XiNodeActivityModel) designerResource.getModel();
        JNDIConfig config = new JNDIConfig();
        config.jndiSharedConfigReference = jndiResourceReference;
            String value = null;

        value = model.getValue("ContextFactory");
        if (value != null && value.length() > 0) {
            config.setProperty(InitialContext.INITIAL_CONTEXT_FACTORY, getGlobalVariable(resource, value));
        } else {
            throw new JDBCPluginException("BW-JDBC-100031", jndiResourceReference);
        }
        value = null;

        value = model.getValue("ProviderUrl");
        if (value != null && value.length() > 0) {
            config.setProperty(InitialContext.PROVIDER_URL, getGlobalVariable(resource, value));
        } else {
            throw new JDBCPluginException("BW-JDBC-100031", jndiResourceReference);
        }
        value = null;

        value = model.getValue("SecurityPrincipal");
        if (value != null && value.length() > 0) {
            config.setProperty(Context.SECURITY_PRINCIPAL, getGlobalVariable(resource, value));
        }
        value = null;

        value = model.getValue("SecurityCredentials");
        // Credentials are expanded, then decrypted. If either step throws, the value stored is the
        // one reached so far: the raw text if expansion failed, or the expanded text if decryption
        // failed.
        if (value != null && value.length() > 0) {
            try {
                value = getGlobalVariable(resource, value);
                char[] chars = ObfuscationEngine.decrypt(value);
                value = new String(chars);
            } catch (Exception e) {
            }
            config.setProperty(Context.SECURITY_CREDENTIALS, value);
        }
        value = null;

        value = model.getValue("ValidateJndiSecurityContext");
        // new Boolean(String) is true only for "true" in any case; a missing value gives false.
        config.validateJndiSecurityContext = new Boolean(value).booleanValue();
        value=null;

        // Get any optional JNDI properties.
        XiNode data = XiChild.getChild(model.getConfigurationXML(), ExpandedName.makeName("OptionalJNDIProperties"));
        if (data != null) {
            getOptionalJNDIProperties(config, data, resource);
        }
        return config;
    }

    /**
     * Loads the same settings through configurationAgent's object provider. Any failure while
     * loading or resolving, even a Throwable, becomes BW-JDBC-100032 with the reference and the
     * cause text. A missing resource or missing config child gives BW-JDBC-100030, and a missing
     * ContextFactory or ProviderUrl gives BW-JDBC-100031.
     */
    public static JNDIConfig getJNDIConfigurationFromSharedResource(RepoAgent configurationAgent, String jndiResourceReference) throws JDBCPluginException {
        ObjectProvider objectProvider = null;
        XiNode data = null;
        XiNode sharedJndiNode = null;
        XiNode configNode = null;

        // Load the shared JNDI configuration from the repository.
        if (jndiResourceReference == null) {
            throw new JDBCPluginException("BW-JDBC-100029", "null");
        }
        try {
            objectProvider = configurationAgent.getObjectProvider();
            try {
                objectProvider.registerFactory("sharedjndiconfig", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
            } catch (NotAllowedException ne) {
                // ignored
            }
            sharedJndiNode = (XiNode) objectProvider.getObject(configurationAgent.getRepoURI(jndiResourceReference), XiNode.class, false);
            String projectId = objectProvider.getProjectId(configurationAgent.getVFileFactory());
            sharedJndiNode = GlobalVariablesUtils.resolveGlobalVariables(sharedJndiNode, objectProvider, projectId);
        } catch (Exception e) {
            throw new JDBCPluginException("BW-JDBC-100032", jndiResourceReference, e.toString());
        } catch (Throwable e1) {
            throw new JDBCPluginException("BW-JDBC-100032", jndiResourceReference, e1.toString());
        }
        if (sharedJndiNode == null) {
            throw new JDBCPluginException("BW-JDBC-100030", jndiResourceReference);
        }
        configNode = XiChild.getChild(sharedJndiNode, ExpandedName.makeName("config"));
        if (configNode == null) {
            throw new JDBCPluginException("BW-JDBC-100030", jndiResourceReference);
        }
        String projectId = objectProvider.getProjectId(configurationAgent.getVFileFactory());
        // Variables in the config child are resolved by GlobalVariablesUtils, so the values below
        // are read as final text with no %% expansion.
        sharedJndiNode = GlobalVariablesUtils.resolveGlobalVariables(configNode, objectProvider, projectId);
        JNDIConfig config = new JNDIConfig();
        config.jndiSharedConfigReference = jndiResourceReference;
        String value = null;
        value = XiChild.getString(sharedJndiNode, ExpandedName.makeName("ContextFactory"));
        if (value != null && value.length() > 0) {
            config.setProperty(InitialContext.INITIAL_CONTEXT_FACTORY, value);
        } else {
            throw new JDBCPluginException("BW-JDBC-100031", jndiResourceReference);
        }
        value = null;
        value = XiChild.getString(sharedJndiNode, ExpandedName.makeName("ProviderUrl"));
        if (value != null && value.length() > 0) {
            config.setProperty(InitialContext.PROVIDER_URL, value);
        } else {
            throw new JDBCPluginException("BW-JDBC-100031", jndiResourceReference);
        }
        value = null;
        value = XiChild.getString(sharedJndiNode, ExpandedName.makeName("SecurityPrincipal"));
        // Any non-null principal is stored, an empty one included.
        if (value != null && value.length() >= 0) {
            config.setProperty(Context.SECURITY_PRINCIPAL, value);
        }
        value = null;
        value = XiChild.getString(sharedJndiNode, ExpandedName.makeName("SecurityCredentials"));
        // If decryption throws, the text is stored as read.
        if (value != null && value.length() > 0) {
            try {
                char[] chars = ObfuscationEngine.decrypt(value);
                value = new String(chars);
            } catch (Exception exp) { }
            config.setProperty(Context.SECURITY_CREDENTIALS, value);
        }
        value = null;
        value = XiChild.getString(sharedJndiNode, ExpandedName.makeName("ValidateJndiSecurityContext"));
        config.validateJndiSecurityContext = new Boolean(value).booleanValue();

        // Get any optional JNDI properties.
        data = XiChild.getChild(sharedJndiNode, ExpandedName.makeName("OptionalJNDIProperties"));
        if (data != null) {
            // A null resource makes getOptionalJNDIProperties use names and values as read.
            getOptionalJNDIProperties(config, data, null);
        }
        return config;
    }

    public static XADataSource createXADataSource(String jndiName, String classname, String url, String jdbcProps) throws Exception {
        return JDBCDataSourceCreator.createXADataSource(jndiName, classname, url, jdbcProps);
    }

    /**
     * Expands the first %%name%% pair and recurses on the result until none is left. For
     * "jdbc:%%Host%%:%%Port%%" with Host db1 and Port 1521, the first pass gives
     * "jdbc:db1:%%Port%%" and the second gives "jdbc:db1:1521". Because the whole result is
     * rescanned, a value that itself holds %%name%% is expanded too. A string with no %% or an
     * unmatched one is returned unchanged; null gives null.
     */
    public static String getGlobalVariable(AEResource resource, String globalVarString) throws JDBCPluginException {
        if (globalVarString == null) {
            return null;
        }
        int varIndexStart = globalVarString.indexOf(VAR_DELIMITER);
        if (varIndexStart == -1) {
            return globalVarString;
        }
        int varIndexEnd = globalVarString.indexOf(VAR_DELIMITER, varIndexStart + VAR_DELIMITER.length());
        if (varIndexEnd == -1)
            return globalVarString;
        StringBuffer resolvedString = new StringBuffer(globalVarString.substring(0, varIndexStart));
        String varName = globalVarString.substring(varIndexStart + VAR_DELIMITER.length(), varIndexEnd);
        String varVal = getVarVal(resource, varName);

        if (varVal != null) {
            resolvedString.append(varVal);
            resolvedString.append(globalVarString.substring(varIndexEnd + VAR_DELIMITER.length()));
            return getGlobalVariable(resource, resolvedString.toString()); // recursive call to expand more variables
        }
        return globalVarString;
    }

    /**
     * Looks the name up in the global variables of the resource's resource store. A null name
     * gives null; a null result or any Throwable on the way ends in BW-JDBC-100022 naming the
     * variable, so a non-null name never yields null.
     */
    public static String getVarVal(AEResource resource, String varName) throws JDBCPluginException {
        if (varName == null) {
            return null;
        }
        String varVal = null;
        try {
            varVal = resource.getDesignerDocument().getResourceStore().getGlobalVar(varName);
            if (varVal == null) {
                throw new JDBCPluginException("BW-JDBC-100022", varName);
            }
        } catch (Throwable ex) {
            throw new JDBCPluginException("BW-JDBC-100022", varName);
        }
        return varVal;
    }
}
