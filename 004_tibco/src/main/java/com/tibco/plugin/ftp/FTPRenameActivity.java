/*
 * Renames a remote file over FTP, building full old and new paths by joining each optional
 * directory to its file name. The input schema is built once at class load, and no output is
 * declared. setConfigParms checks only for a shared connection name. eval reuses a transport held
 * in the process context under a connection key, or creates one, and connects. It then issues the
 * rename with both joined paths and either returns the transport to the held resource or closes
 * it.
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

public class FTPRenameActivity extends Activity {

    /**
     * Null when the last setConfigParms call found no problem.
     */
    ArrayList configError = null;

    // config variable
    static final ExpandedName sharedUserDataName = ExpandedName.makeName("SharedUserData");

    // error element name
    static final ExpandedName connectionErrorName = ExpandedName.makeName("ConnectionErrorException");
    static final ExpandedName remoteFileNameName = ExpandedName.makeName("RemoteFileName");
    static final ExpandedName remoteDirectoryName = ExpandedName.makeName("RemoteDirectory");
    static final ExpandedName commandExecutionErrorName = ExpandedName.makeName("CommandExecutionException");

    //input element name
    static final ExpandedName oldRemoteDirectoryName = ExpandedName.makeName("OldRemoteDirectory");
    static final ExpandedName oldRemoteFileName = ExpandedName.makeName("OldRemoteFileName");
    static final ExpandedName newRemoteDirectoryName = ExpandedName.makeName("NewRemoteDirectory");
    static final ExpandedName newRemoteFileName = ExpandedName.makeName("NewRemoteFileName");


  static {
    // Registers the message bundles behind the BW-FTP and BW-COMMON codes and the FTPCommandUI
    // display names used in this class.
    ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix, FTPException.messageBundleName);
    ConfigErrorsHelperBW.addResourceBundle("COMMON",CommonCode.COMMON_MESSAGE_PACKAGE);
    ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.FTPCommandUI", "com.tibco.plugin.ftp.Resources");
  }

    static SmElement inputElement = null;
    static SmElement outputElement = null;

    static {
        SmFactory factory = SmFactory.newInstance();
        MutableSchema schema = factory.createMutableSchema();
        // generate Input
        MutableType inputPerfList = MutableSupport.createType(schema, "Input");

        MutableSupport.addOptionalLocalElement(inputPerfList, "Host", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputPerfList, "Port", XSDL.INT);
        MutableSupport.addOptionalLocalElement(inputPerfList, "UserName", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputPerfList, "Password", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputPerfList, "OldRemoteDirectory", XSDL.STRING);
        // Both file names are required; each directory is optional and, when non-empty, is joined
        // in front of its file name in eval.
        MutableSupport.addRequiredLocalElement(inputPerfList, "OldRemoteFileName", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputPerfList, "NewRemoteDirectory", XSDL.STRING);
       	MutableSupport.addRequiredLocalElement(inputPerfList, "NewRemoteFileName", XSDL.STRING);
    	MutableSupport.addOptionalLocalElement(inputPerfList, "Timeout", XSDL.INT);			
        inputElement = MutableSupport.createElement(schema, "Input", inputPerfList);
        // No output is declared, and eval returns null.
        outputElement = null;
        schema.lock();
    }

    public void setConfigParms(XiNode config, RepoAgent repoAgent, ProcessDefinitionContext context) throws ActivityException {
    	super.setConfigParms(config, repoAgent);
    	// Cleared on each call so an earlier configuration's error does not linger.
    	configError = null;

    	String sharedConnection = XiChild.getString(config, sharedUserDataName);

  	    // A missing or empty SharedUserData reference adds the single BW-COMMON-100004 error.
  	    if(sharedConnection == null || sharedConnection.length() ==0) {
    		if(configError == null) configError = new ArrayList();
    			configError.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
    					CommonCode.getDisplayName("ae.activities.FTPCommandUI", "sharedConnection")));
    	}
    }

    public ConfigError[] getConfigErrors() {
        // Returns null, not an empty array, when no error exists.
        if (configError != null) {
            ConfigError[] returnValue = new ConfigError[configError.size()];
            for (int i = 0; i < configError.size(); i++) {
                returnValue[i] = (ConfigError) configError.get(i);
            }
            return returnValue;
        } else
            return null;
    }

    public SmElement getConfigClass(){
        // Shares the generic command config schema with the remove-directory activity.
        return FTPEventData.getSingleton().getCommandCfgClass();
    }

    public SmElement getInputClass() {
        return inputElement;
    }

    public SmElement getOutputClass() {
        return outputElement;
    }

    public SmElement[] getErrorClasses() {
        // The connection error type is at index 0 and the command execution error type at index 1,
        // matching the exceptions eval throws.
        SmElement[] errors = new SmElement[2];
        errors[0] = FTPEventData.getSingleton().getConnectionErrorType(); // Error
        errors[1] = FTPEventData.getSingleton().getCommandExecutionErrorType(); // Error
        return errors;
    }

    public void init(ActivityContext activityContext, EngineContext engineContext) throws Exception, ActivityException {
        // The activity context is stored because eval hands it to initConnection.
        this.context = activityContext; 
        this.engine = engineContext;

    }

    public XiNode eval(ProcessContext ctx, XiNode inputNode) throws ActivityException {
        FTPTransport transport = null;
        boolean error = false;
        FTPResource heldResource = null;
        // When the incoming node has a first child, the lookups below read that child.
        if (XiChild.getFirstChild(inputNode) != null)
            inputNode = XiChild.getFirstChild(inputNode);
        XiNode configData = getConfigParms();

        XiNode logonSharedData = FTPTransport.getSharedConnection(configData, this.repoAgent);
        // Calls with the same key share one held FTPResource within the process context.
        String resourceName = FTPTransport.makeConnectionKey(inputNode, logonSharedData);
        heldResource = (FTPResource) ctx.getHeldResource(resourceName);
		
        // With logout set, a new transport is not wrapped, so heldResource stays null and the
        // transport is closed after the rename. An already held resource is reused and returned
        // regardless.
        boolean closeConnection = XiChild.getBoolean(configData, FTPTransport.logoutName,  false);
        if (heldResource != null) {
            transport = heldResource.getTransport();
        } else {
        	transport = new FTPTransport();
        	if(!closeConnection)
        		heldResource = new FTPResource(transport);
        }
        
        try {
            // Connect failures close the transport and raise ConnectionErrorException with code
            // BW-FTP-100002 and the command name RENAME.
            transport.initConnection(inputNode, logonSharedData, configData, this.repoAgent, this.context, true);
        } catch (FTPException ce) {
            transport.closeConnection();
            throw new ConnectionErrorException(ce, "BW-FTP-100002", new Object[] {"RENAME", ce.getMessage()});
        } catch (IOException ieo) {
            transport.closeConnection();
            throw new ConnectionErrorException(ieo, "BW-FTP-100002", new Object[] {"RENAME", ieo.getMessage()});
        }

        // Registration happens only once the connection is open.
        if(!closeConnection)
        	ctx.addToHeldResource(resourceName, heldResource);
        
        String oldFileName = null;
        String oldRemoteDirName = null;
        String newFileName = null;
        String newRemoteDirName = null;
        try {
            oldRemoteDirName = XiChild.getString(inputNode, oldRemoteDirectoryName);
            oldFileName = XiChild.getString(inputNode, oldRemoteFileName);
            newRemoteDirName = XiChild.getString(inputNode, newRemoteDirectoryName);
            newFileName = XiChild.getString(inputNode, newRemoteFileName);
            
            // A directory ending in / or \ is concatenated directly; any other directory gets a /
            // inserted. So "in" with "a.txt" gives "in/a.txt", and "in/" gives the same. The
            // variable is reused to hold the full old path.
            if(oldRemoteDirName != null && oldRemoteDirName.length()!=0){
                if (oldRemoteDirName.charAt(oldRemoteDirName.length()-1) == '/' || oldRemoteDirName.charAt(oldRemoteDirName.length()-1)=='\\')
                    oldRemoteDirName = oldRemoteDirName + oldFileName;
                else
                    oldRemoteDirName = oldRemoteDirName + '/' + oldFileName;
    		}else
    			oldRemoteDirName = oldFileName;
    		
    		// The destination follows the same rule; a null or empty NewRemoteDirectory leaves
    		// just the new file name, for example "b.txt".
    		if(newRemoteDirName != null && newRemoteDirName.length()!=0){
                if (newRemoteDirName.charAt(newRemoteDirName.length()-1) == '/' || newRemoteDirName.charAt(newRemoteDirName.length()-1) == '\\')
                    newRemoteDirName = newRemoteDirName + newFileName;
                else
                    newRemoteDirName = newRemoteDirName + '/' + newFileName;
    		}else
    			newRemoteDirName = newFileName;
    		// Receives the two joined paths, old first and new second.
    		transport.ftpRen(oldRemoteDirName,newRemoteDirName);
        } catch (FTPException fe) {
            // An FTPException leaves error false, so the transport is returned to the held
            // resource for reuse.
            throw new CommandExecutionException((Throwable) fe, "BW-FTP-100001", new Object[] {"RENAME", fe.getMessage()});
        } catch (Exception e) {
        	// Any other exception sets error, so the finally block closes the transport.
        	error = true;
            throw new CommandExecutionException((Throwable) e, "BW-FTP-100001", new Object[] {"RENAME", e.getMessage()});
        } finally {
        	// The transport is closed when error is set or no resource holds it, and is returned
        	// to the held resource in every other case.
        	if(error || heldResource == null)
        		transport.closeConnection();
        	else
        		heldResource.returnTransport(transport);
        }
        // Success produces no output document.
        return null;

    }

    public void destroy() throws Exception {
    }
}
