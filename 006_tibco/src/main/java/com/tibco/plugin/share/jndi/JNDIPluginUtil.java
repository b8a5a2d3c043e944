/*
 * Reads a shared JNDI configuration into a JNDISharedConfigurationInfo, either at design time from
 * an AEResource or at run time through a RepoAgent. Both paths store the initial context factory
 * and provider URL, failing if either is missing. They then store the principal and the
 * credentials, decrypting the credentials when possible, plus the validate flag. Last, they add
 * the typed rows of the optional properties table through getOptionalJNDIProperties. The
 * design-time path replaces %%name%% global variable references through getGlobalVariable, while
 * the run-time path relies on GlobalVariablesUtils. The remaining helpers log designer errors or
 * print schemas and nodes to standard output.
 */
package com.tibco.plugin.share.jndi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Iterator;

import javax.naming.Context;

public class JNDIPluginUtil implements JNDIPluginConstants {

    /**
     * A null path selects the message form without parameters; otherwise the path becomes the
     * single parameter.
     */
    public static void displayErrorDialog(AEResource res, String messageId, String path, Throwable e) {
        if (path == null)
            JNDIPluginUtil.displayErrorDialog(res, messageId, (String[]) null, e);
        else
            JNDIPluginUtil.displayErrorDialog(res, messageId, new String[] { path}, e);
    }

    public static void displayErrorDialog(AEResource res, String messageId, String[] errParams, Throwable e) {
    	DesignerError newError = null;
        if (errParams == null)
            newError = new DesignerError(messageId);
        else
            newError = new DesignerError(messageId, errParams);
        displayErrorDialog(res, newError);
    }

    /**
     * Adds the error to the designer error log, then asks the resource's document to recheck for
     * errors.
     */
    public static void displayErrorDialog(AEResource res, DesignerError newError) {
        DesignerError.addToErrorLog(newError);
        res.getDesignerDocument().checkForErrors();
    }

    /**
     * Returns the input unchanged unless it looks like a global variable reference. For example,
     * "%%Port%%" is looked up as "Port" and returns the trimmed value. The length check needs at
     * least one character between the markers, so "%%%%" is returned as it is. Any lookup failure
     * is rethrown as BW-COMMON-101007 with the variable name and the failure message.
     */
    public static String getGlobalVariable(AEResource res, String param) throws JNDIPluginException {
        String gv = param;
        if (param != null) {
            if (param.length() > 4 && param.startsWith("%%") && param.endsWith("%%")) {
                String gvName = param.substring(2, (param.length() - 2));
                try {
                    gv = res.getDesignerDocument().getResourceStore().getGlobalVar(gvName).trim();
                }
                catch (Throwable ex) {
                	throw new JNDIPluginException(ex, "BW-COMMON-101007", gvName, ex.getMessage());
                }
                if (null == gv)
                	throw new JNDIPluginException("BW-COMMON-101008", gvName);
            }
        }
        return gv;
    }

    /**
     * Copies each table row that has a non-empty name and value into info as a typed JNDI
     * property. A null table does nothing, and a null res skips global variable replacement.
     */
    public static void getOptionalJNDIProperties(JNDISharedConfigurationInfo info, XiNode jmsProperties, AEResource res) {
        if (jmsProperties == null) {
            return;
        }
        String keyName, keyType, keyValue;
        Iterator iter = XiChild.getIterator(jmsProperties);
        while (iter.hasNext()) {
            XiNode xN = (XiNode) iter.next();
            try {
                keyName = XiChild.getString(xN, FLD_JNDI_PROPS_NAME_COL_EXP_NAME);
                keyType = XiChild.getString(xN, FLD_JNDI_PROPS_TYPE_COL_EXP_NAME);
                keyValue = XiChild.getString(xN, FLD_JNDI_PROPS_VALUE_COL_EXP_NAME);
                if (keyName != null && keyName.length() > 0 && keyValue != null && keyValue.length() > 0) {
                    if (res != null) {
                        // Check if the property name or value contains any Global variable
                        keyName = getGlobalVariable(res, keyName);
                        keyValue = getGlobalVariable(res, keyValue);
                    }
                    // Boolean.valueOf gives true only for "true", ignoring case, so any other text
                    // stores false.
                    if (JNDI_TYPE_BOOLEAN.equals(keyType)) {
                        info.setJNDIProperty(keyName, Boolean.valueOf(keyValue));
                    }
                    else if (JNDI_TYPE_BYTE.equals(keyType)) {
                        info.setJNDIProperty(keyName, Byte.valueOf(keyValue));
                    }
                    else if (JNDI_TYPE_CHAR.equals(keyType)) {
                        // Only the first character of the value is kept, so "yes" is stored as
                        // 'y'.
                        info.setJNDIProperty(keyName, new Character(keyValue.charAt(0)));
                    }
                    else if (JNDI_TYPE_SHORT.equals(keyType)) {
                        info.setJNDIProperty(keyName, Short.valueOf(keyValue));
                    }
                    else if (JNDI_TYPE_INT.equals(keyType)) {
                        info.setJNDIProperty(keyName, Integer.valueOf(keyValue));
                    }
                    else if (JNDI_TYPE_LONG.equals(keyType)) {
                        info.setJNDIProperty(keyName, Long.valueOf(keyValue));
                    }
                    else if (JNDI_TYPE_FLOAT.equals(keyType)) {
                        info.setJNDIProperty(keyName, Float.valueOf(keyValue));
                    }
                    else if (JNDI_TYPE_DOUBLE.equals(keyType)) {
                        // Any other type, including "string" or a missing type, stores the value
                        // as a String.
                        info.setJNDIProperty(keyName, Double.valueOf(keyValue));
                    }
                    else
                        info.setJNDIProperty(keyName, keyValue);
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Design-time path: resolves the named shared resource relative to res's document. A null name
     * fails with "null" as the parameter, and an unresolved name fails with BW-JNDI-100003.
     */
    public static JNDISharedConfigurationInfo getJNDIConfigurationFromSharedResource(AEResource res, String sharedJNDIName) throws JNDIPluginException {
        DesignerResource jndiRes = null;
        XiNodeActivityModel xiModel = null;
        if (sharedJNDIName == null) {
        	throw new JNDIPluginException("BW-JNDI-100003", "null");
        }
        jndiRes = (DesignerResource) AEResourceOperations.resolveResourceReferenceFor(sharedJNDIName, res.getDesignerDocument(), false);
        if (jndiRes == null) {
        	throw new JNDIPluginException("BW-JNDI-100003", sharedJNDIName);
        }

        xiModel = (XiNodeActivityModel) jndiRes.getModel();

        JNDISharedConfigurationInfo info = new JNDISharedConfigurationInfo();
        info.sharedConfigReference = sharedJNDIName;
        String keyValue = null;

        // The context factory and provider URL are required; an empty or missing value fails with
        // BW-JNDI-100005.
        keyValue = xiModel.getValue(FLD_INITIAL_CONTEXT_FACTORY);
        if (keyValue != null && keyValue.length() > 0) {
        	keyValue = getGlobalVariable(res, keyValue);
            info.putJNDIProperty(Context.INITIAL_CONTEXT_FACTORY, keyValue);
        }
        else {
        	throw new JNDIPluginException("BW-JNDI-100005", sharedJNDIName);
        }

        keyValue = xiModel.getValue(FLD_PROVIDER_URL);
        if (keyValue != null && keyValue.length() > 0) {
        	keyValue = getGlobalVariable(res, keyValue);
            info.putJNDIProperty(Context.PROVIDER_URL, keyValue);
        }
        else {
        	throw new JNDIPluginException("BW-JNDI-100005", sharedJNDIName);
        }

        // The principal and credentials are optional and are stored only when non-empty.
        keyValue = xiModel.getValue(FLD_SECURITY_PRINCIPAL);
        if (keyValue != null && keyValue.length() > 0) {
        	keyValue = getGlobalVariable(res, keyValue);
            info.putJNDIProperty(Context.SECURITY_PRINCIPAL, keyValue);
        }

        keyValue = xiModel.getValue(FLD_SECURITY_CREDENTIALS);
        if (keyValue != null && keyValue.length() > 0) {
        	try {
        		keyValue = getGlobalVariable(res, keyValue);        		
				// decrypt the password
				char[] password = ObfuscationEngine.decrypt(keyValue);
				keyValue = new String(password);
        	} catch (Exception ex) {
        		// password not encrypted
        	}
            info.putJNDIProperty(Context.SECURITY_CREDENTIALS, keyValue);
        }

        keyValue = xiModel.getValue(FLD_VALIDATE_JNDI_SECURITY_CONTEXT);
        // new Boolean(String) is true only for "true", ignoring case; a missing value gives false.
        info.validateJndiSecurityContext = new Boolean(keyValue);

        // get advanced jndi properties
        XiNode jndiProps = xiModel.getConfigurationXML();
        XiNode tempXN = XiChild.getChild(jndiProps, ExpandedName.makeName(FLD_OPTIONAL_JNDI_PROPS));
        if (tempXN != null)
            getOptionalJNDIProperties(info, tempXN, res);

        return info;
    }
 
	/**
	 * Gets the JNDI configuration from shared resource
	 *
     * @param repoAgent
	 * @param sharedJNDIName
	 */
	public static JNDISharedConfigurationInfo getJNDIConfigurationFromSharedResource(RepoAgent repoAgent, String sharedJNDIName) throws JNDIPluginException {
		// Run-time path: loads the shared resource through the repository's object provider, with
		// global variables already resolved, and reads the same fields as the design-time
		// overload.
		ObjectProvider objProvider = null;
		XiNode configuration = null;
		XiNode wrapper = null;
		if (sharedJNDIName == null) {
        	throw new JNDIPluginException("BW-JNDI-100003", "null");
        }
		
		try {
			objProvider = repoAgent.getObjectProvider();
			try {
				// Lets the provider load files with this extension as XiNode objects;
				// NotAllowedException from a repeated registration is ignored.
				objProvider.registerFactory(
						VFILE_EXTENSTION,
						XiNode.class.getName(),
						new SharedResourceObjectFactory(), false);
			} catch (NotAllowedException e) {//already registered, doesnt matter

			}
			wrapper = (XiNode) objProvider.getObject(repoAgent.getRepoURI(sharedJNDIName), XiNode.class, false);
			configuration = GlobalVariablesUtils.resolveGlobalVariables(wrapper, objProvider, objProvider.getProjectId(repoAgent.getVFileFactory()));
			
		} catch(Exception vex) {
			// Any failure while loading or resolving is rethrown as BW-JNDI-100006 with the
			// resource name and the failure text.
			throw new JNDIPluginException("BW-JNDI-100006", sharedJNDIName, vex.toString());
		} catch(Throwable ex) {
			throw new JNDIPluginException("BW-JNDI-100006", sharedJNDIName, ex.toString());
		} 
		
		if (configuration == null) {
			throw new JNDIPluginException("BW-JNDI-100004", sharedJNDIName);
		}
		// configuration loaded at this point
		XiNode config = XiChild.getChild(configuration, ExpandedName.makeName("config"));
		if (config == null) {
			throw new JNDIPluginException("BW-JNDI-100004", sharedJNDIName);
		}
		
		// Global variables are resolved again on the config child, and all values below are read
		// from this result.
		XiNode reslvdConfig = GlobalVariablesUtils.resolveGlobalVariables(config, objProvider, objProvider.getProjectId(repoAgent.getVFileFactory()));
		
		JNDISharedConfigurationInfo info = new JNDISharedConfigurationInfo();
		info.sharedConfigReference = sharedJNDIName;
		String keyValue = null;
		keyValue = XiChild.getString(reslvdConfig, ExpandedName.makeName(FLD_INITIAL_CONTEXT_FACTORY)); 
		if (keyValue != null && keyValue.length() > 0) {			
			info.putJNDIProperty(Context.INITIAL_CONTEXT_FACTORY, keyValue);
		}
	    else {
	    	throw new JNDIPluginException("BW-JNDI-100005", sharedJNDIName);
	    }

		keyValue = XiChild.getString(reslvdConfig, ExpandedName.makeName(FLD_PROVIDER_URL));
		if (keyValue != null && keyValue.length() > 0) {
			info.putJNDIProperty(Context.PROVIDER_URL, keyValue);
		}
		else {
			throw new JNDIPluginException("BW-JNDI-100005", sharedJNDIName);
		}
		
		keyValue = XiChild.getString(reslvdConfig, ExpandedName.makeName(FLD_SECURITY_PRINCIPAL));
		// Unlike the factory and URL checks, any non-null principal is stored here, including an
		// empty one.
		if (keyValue != null && keyValue.length() >= 0) {
			info.putJNDIProperty(Context.SECURITY_PRINCIPAL, keyValue);
		}
		
		keyValue = XiChild.getString(reslvdConfig, ExpandedName.makeName(FLD_SECURITY_CREDENTIALS));
		if (keyValue != null && keyValue.length() > 0) {			
			try {
				// decrypt the password
				char[] password = ObfuscationEngine.decrypt(keyValue);
				keyValue = new String(password);
			} catch (Exception ex) {
				//password not encrypted
			}
			info.putJNDIProperty(Context.SECURITY_CREDENTIALS, keyValue);
		}
		
		keyValue = XiChild.getString(reslvdConfig, ExpandedName.makeName(FLD_VALIDATE_JNDI_SECURITY_CONTEXT));
	    info.validateJndiSecurityContext = new Boolean(keyValue);

	    // get advanced jndi properties
	    XiNode tempXN = XiChild.getChild(reslvdConfig, ExpandedName.makeName(FLD_OPTIONAL_JNDI_PROPS));
	    if (tempXN != null)
	    {
	        // res is null because values here are already resolved, so getOptionalJNDIProperties
	        // skips %% replacement.
	        getOptionalJNDIProperties(info, tempXN, null);
	    }

		return info;
	}
	
	/**
	 * Debugging aid that writes the element's schema as XSD text to standard output, or prints the
	 * error if writing fails.
	 */
	static void printSchema(SmElement schema) {
		try {
			SmSchema mySchema = schema.getSchema();
			NamespaceCounter user = new NamespaceCounter();
			mySchema.accept(user);

			StringWriter sw = new StringWriter();
			XSDWriter xsdWriter = new XSDWriter();
			xsdWriter.write(mySchema, sw, user.getImportedNamespaces());
			System.out.println("Schema => \n " + sw.toString());

		} catch (Exception e) {
			System.out.println("Unable to write schema for " + schema.getName());
			e.printStackTrace();
		}
	}
	
	static void printNode(XiNode node) {
		String nodeString = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Serializes as UTF-8; if serialization fails, the error is printed and "null" is
			// shown as the node text.
			XiSerializer.serialize(node, out, "UTF-8", true);
			nodeString = out.toString();
		} catch (Exception e) {
			System.out.println("Unable to write XiNode: " + e.getMessage());
			e.printStackTrace();
		}
		System.out.println("XiNode => \n " + nodeString);
	}	


}
