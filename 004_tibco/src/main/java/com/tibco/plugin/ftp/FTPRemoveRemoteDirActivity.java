/*
 * Removes a remote directory over FTP, first joining an optional parent directory onto the given
 * directory name. The input schema is built once at load time, and no output is declared.
 * setConfigParms checks only that a shared connection is named. eval borrows a transport held in
 * the process context under a connection key, or creates one, and opens the connection. It then
 * sends the removal, returns the transport to the held resource or closes it, and returns null.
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

public class FTPRemoveRemoteDirActivity extends Activity {

	/**
	 * Null when the last setConfigParms call recorded no error.
	 */
	ArrayList configError = null;

	// config variable
	static final ExpandedName sharedUserDataName = ExpandedName
			.makeName("SharedUserData");
 
    // error element name
  // input nodes
    static final ExpandedName connectionErrorName = ExpandedName.makeName("ConnectionErrorException");
    static final ExpandedName remoteFileNameName = ExpandedName.makeName("RemoteFileName");
    static final ExpandedName remoteDirectoryName = ExpandedName.makeName("RemoteDirectory");
    static final ExpandedName remoteDirNameName = ExpandedName.makeName("RemoteDirName");
    static final ExpandedName parentRemoteDirectoryName = ExpandedName.makeName("ParentRemoteDirectory");
    static final ExpandedName commandExecutionErrorName = ExpandedName.makeName("CommandExecutionException");
    static {
		// Registers the message bundles behind the BW-FTP and BW-COMMON codes and the FTPCommandUI
		// display names used in this class.
		ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix,
				FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.FTPCommandUI",
				"com.tibco.plugin.ftp.Resources");
	}

	static SmElement inputElement = null;
	static SmElement outputElement = null;

	static {
		SmFactory factory = SmFactory.newInstance();
		MutableSchema schema = factory.createMutableSchema();
		// generate Input
		MutableType inputPerfList = MutableSupport
				.createType(schema, "Input");
		 MutableSupport.addOptionalLocalElement(inputPerfList, "Host",
				XSDL.STRING);
	        MutableSupport.addOptionalLocalElement(inputPerfList, "Port", XSDL.INT);
	        MutableSupport.addOptionalLocalElement(inputPerfList, "UserName",
				XSDL.STRING);
	        MutableSupport.addOptionalLocalElement(inputPerfList, "Password",
				XSDL.STRING);
	        MutableSupport.addOptionalLocalElement(inputPerfList, "ParentRemoteDirectory", XSDL.STRING);
			// RemoteDirName is the only required field; a non-empty ParentRemoteDirectory is
			// joined in front of it in eval.
			MutableSupport.addRequiredLocalElement(inputPerfList, "RemoteDirName", XSDL.STRING);
			MutableSupport.addOptionalLocalElement(inputPerfList, "Timeout", XSDL.INT);			
		inputElement = MutableSupport.createElement(schema, "Input",inputPerfList);
		// No output schema is declared, consistent with eval returning null.
		outputElement=null;
		schema.lock();
	}

	public void setConfigParms(XiNode config, RepoAgent repoAgent, ProcessDefinitionContext context) throws ActivityException {
	    super.setConfigParms(config, repoAgent);
	    // Reset on every call so that an error from an earlier configuration does not persist.
	    configError = null;

	    String sharedConnection = XiChild.getString(config, sharedUserDataName);

	    // A missing or empty SharedUserData reference yields a single BW-COMMON-100004 error.
	    if(sharedConnection == null || sharedConnection.length() ==0) {
	      if(configError == null) configError = new ArrayList();
	        configError.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
	        CommonCode.getDisplayName("ae.activities.FTPCommandUI", "sharedConnection")));
	    }
  }  

	public ConfigError[] getConfigErrors() {
		// Returns null rather than an empty array when nothing was recorded.
		if (configError != null) {
			ConfigError[] returnValue = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); i++) {
				returnValue[i] = (ConfigError) configError.get(i);
			}
			return returnValue;
		} else
			return null;
	}

	public SmElement getConfigClass() {
		// Shares the generic command config schema with the rename activity.
		return FTPEventData.getSingleton().getCommandCfgClass();
	}

	public SmElement getInputClass() {
		return inputElement;
	}

	public SmElement getOutputClass() {
		return outputElement;
	}

	public SmElement[] getErrorClasses() {
		// Connection errors come first and command execution errors second, matching the two
		// exception types eval throws.
		SmElement[] errors = new SmElement[2];
		errors[0] = FTPEventData.getSingleton().getConnectionErrorType(); // Error
		errors[1] = FTPEventData.getSingleton()
				.getCommandExecutionErrorType(); // Error
		return errors;
	}

	public void init(ActivityContext activityContext,
			EngineContext engineContext) throws Exception, ActivityException {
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
		// Same key, same held FTPResource, so later activities in the process with matching
		// connection data reuse this transport.
		String resourceName = FTPTransport.makeConnectionKey(inputNode,
				logonSharedData);
		heldResource = (FTPResource) ctx.getHeldResource(resourceName);
		
		// With logout set, a newly created transport is never wrapped, so it is closed in the
		// finally block. An existing held resource is still reused and returned.
		boolean closeConnection = XiChild.getBoolean(configData, FTPTransport.logoutName,  false);
		if (heldResource != null) {
			transport = heldResource.getTransport();
		}else {
			transport = new FTPTransport();
			if(!closeConnection)
				heldResource = new FTPResource(transport);
		}		
		try {
			// Connect failures close the transport and become ConnectionErrorException with code
			// BW-FTP-100002 and the command name RMD.
			transport.initConnection(inputNode, logonSharedData, configData, this.repoAgent, this.context, true);
		} catch (FTPException ce) {
			transport.closeConnection();
			throw new ConnectionErrorException(ce, "BW-FTP-100002",
					new Object[] { "RMD", ce.getMessage() });
		} catch (IOException ieo) {
			transport.closeConnection();
			throw new ConnectionErrorException(ieo, "BW-FTP-100002",
					new Object[] { "RMD", ieo.getMessage() });
		} 

		// Registration happens only after a successful connect.
		if(!closeConnection)
			ctx.addToHeldResource(resourceName, heldResource);
		
		String dirName = null;
		String parentRemoteDirectory = null;
		try {
			dirName = XiChild.getString(inputNode, remoteDirNameName);
			parentRemoteDirectory = XiChild.getString(inputNode, parentRemoteDirectoryName);
			
			// A slash is inserted unless the parent already ends in / or \, so "/pub" with "old"
			// gives "/pub/old", and "/pub/" also gives "/pub/old". A null or empty parent leaves
			// the name as given.
			if(parentRemoteDirectory != null && parentRemoteDirectory.length() > 0) {
    			if (parentRemoteDirectory.charAt(parentRemoteDirectory.length()-1) == '/' || parentRemoteDirectory.charAt(parentRemoteDirectory.length()-1)=='\\')
    				dirName = parentRemoteDirectory + dirName;
    			else
    				dirName = parentRemoteDirectory + '/' + dirName;
			}
			transport.ftpRmD(dirName);
		} catch (FTPException fe) {
			// An FTPException leaves error false, so the transport goes back to the held resource
			// even though the command failed.
			throw new CommandExecutionException((Throwable) fe, "BW-FTP-100001", new Object[] {"RMD", fe.getMessage()});
		} catch (Exception e) {
			// Any other exception sets error, so the finally block closes the transport instead of
			// returning it.
			error = true;
			throw new CommandExecutionException((Throwable) e, "BW-FTP-100001", new Object[] {"RMD", e.getMessage()});
		} finally {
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
