/*
 * Sends one raw FTP command, optionally preceded by a SITE command, and returns each response
 * entry as a CommandItems element. The static blocks build the input and output schemas once per
 * class load. setConfigParms checks only that a shared connection is named; eval does the work.
 * eval looks up a transport held in the process context under a key built from the input and
 * shared connection data, or creates one, and opens its connection. It then runs the commands and
 * either hands the transport back to the held resource or closes it.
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
import com.tibco.xml.datamodel.XiFactoryFactory;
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
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTPQuoteActivity extends Activity {

	/**
	 * Errors found by the last setConfigParms call; it stays null when there are none, which lets
	 * getConfigErrors return null.
	 */
	ArrayList configError = null;

	// config variable
	static final ExpandedName sharedUserDataName = ExpandedName.makeName("SharedUserData");
	
	// error element name
	static final ExpandedName connectionErrorName = ExpandedName.makeName("ConnectionErrorException");
	static final ExpandedName remoteFileNameName = ExpandedName.makeName("RemoteFileName");
	static final ExpandedName remoteDirectoryName = ExpandedName.makeName("RemoteDirectory");
	static final ExpandedName commandExecutionErrorName = ExpandedName.makeName("CommandExecutionException");

	static final ExpandedName remoteSiteCommandName = ExpandedName.makeName("RemoteSITECommand");
	static final ExpandedName validReturnCodesName = ExpandedName.makeName("ValidReturnCodes");
	static final ExpandedName remoteCommandName = ExpandedName.makeName("RemoteCommand");

	static final ExpandedName commandItemsName = ExpandedName.makeName("CommandItems");

	static final ExpandedName outputName = ExpandedName.makeName("Output");

	// property element name
	static final ExpandedName socketDataName = ExpandedName.makeName("SocketData");

	static {
		// Runs once when the class loads and registers the message bundles behind the BW-FTP and
		// BW-COMMON codes and the FTPCommandUI display names used in this class.
		ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix, FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.FTPCommandUI", "com.tibco.plugin.ftp.Resources");
	}

	static SmElement inputElement = null;
	static SmElement outputElement = null;

	static {
		// Built once per class load and shared by every instance; all elements are added before
		// schema.lock() is called.
		SmFactory factory = SmFactory.newInstance();
		MutableSchema schema = factory.createMutableSchema();
		// generate Input
		MutableType inputPerfList = MutableSupport.createType(schema, "Input");
		MutableSupport.addOptionalLocalElement(inputPerfList, "Host", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputPerfList, "Port", XSDL.INT);
		MutableSupport.addOptionalLocalElement(inputPerfList, "UserName", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputPerfList, "Password", XSDL.STRING);
		
		MutableSupport.addOptionalLocalElement(inputPerfList, "RemoteSITECommand", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputPerfList, "ValidReturnCodes", XSDL.STRING);
		// RemoteCommand is the only required input. eval passes the whole input node, including
		// the optional Host, Port, UserName and Password, to initConnection along with the shared
		// connection data.
		MutableSupport.addRequiredLocalElement(inputPerfList, "RemoteCommand", XSDL.STRING);
		
		MutableSupport.addOptionalLocalElement(inputPerfList, "Timeout", XSDL.INT);
		inputElement = MutableSupport.createElement(schema, "Input", inputPerfList);
		//generate Output
		MutableType outputData = MutableSupport.createType(schema, "Output");
		// Repeating, so the output holds one CommandItems string for each entry of the ftpQuote
		// response, in the same order.
		MutableSupport.addRepeatingLocalElement(outputData, "CommandItems", XSDL.STRING);
		outputElement = MutableSupport.createElement(schema, "Output", outputData);
		schema.lock();
	}

	public void setConfigParms(XiNode config, RepoAgent repoAgent, ProcessDefinitionContext context) throws ActivityException {
		super.setConfigParms(config, repoAgent);
		// Cleared first so that a reconfiguration which fixes the shared connection leaves no
		// stale error behind.
		configError = null;
		
		String sharedConnection = XiChild.getString(config, sharedUserDataName);

 	    // A missing or empty SharedUserData reference adds one BW-COMMON-100004 error; nothing
 	    // else in the config is checked here.
 	    if(sharedConnection == null || sharedConnection.length() ==0) {
			if(configError == null) configError = new ArrayList();
			configError.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
					CommonCode.getDisplayName("ae.activities.FTPCommandUI", "sharedConnection")));
    	}
	}

	public ConfigError[] getConfigErrors() {
		// Returns null, not an empty array, when no error was recorded.
		if (configError != null) {
			ConfigError[] returnValue = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); i++) {
				returnValue[i] = (ConfigError) configError.get(i);
			}
			return returnValue;
		} else
			return null;
	}

	public SmElement getInputClass() {
		return inputElement;
	}

	public SmElement getOutputClass() {
		 return outputElement;
	}

	public SmElement[] getErrorClasses() {
		SmElement[] errors = new SmElement[2];
		// Index 0 is the connection error type and index 1 the command execution error type,
		// matching ConnectionErrorException and CommandExecutionException thrown by eval.
		errors[0] = FTPEventData.getSingleton().getConnectionErrorType(); // Error
		errors[1] = FTPEventData.getSingleton().getCommandExecutionErrorType(); // Error
		return errors;
	}

	public void init(ActivityContext activityContext, EngineContext engineContext) throws Exception, ActivityException {
		// The activity context is kept because eval passes it to initConnection.
		this.context = activityContext; 
		this.engine = engineContext;
	}

	public XiNode eval(ProcessContext ctx, XiNode inputNode) throws ActivityException {
		FTPTransport transport = null;
		boolean error = false;
		FTPResource heldResource = null;
		// When the incoming node has a first child, every XiChild lookup below reads that child
		// instead of the wrapper.
		if (XiChild.getFirstChild(inputNode) != null)
			inputNode = XiChild.getFirstChild(inputNode);
		XiNode configData = getConfigParms();

		XiNode logonSharedData = FTPTransport.getSharedConnection(configData, this.repoAgent);
		// Invocations whose input and shared connection data produce the same key share one held
		// FTPResource within the process context.
		String resourceName = FTPTransport.makeConnectionKey(inputNode, logonSharedData);
		heldResource = (FTPResource) ctx.getHeldResource(resourceName);
		
		// With logout set, a freshly created transport gets no FTPResource, so heldResource stays
		// null and the finally block closes it. A resource already held under the key is still
		// reused and handed back, even when logout is set.
		boolean closeConnection = XiChild.getBoolean(configData, FTPTransport.logoutName,  false);
		if (heldResource != null) {
			transport = heldResource.getTransport();
		} else {
			transport = new FTPTransport();
			if(!closeConnection)
				heldResource = new FTPResource(transport);
		}
		try {
		
			// A failed connect closes the transport and raises ConnectionErrorException with code
			// BW-FTP-100002 and the command name QUOTE, before the resource is registered.
			transport.initConnection(inputNode, logonSharedData, configData, this.repoAgent, this.context, true);
		} catch (FTPException ce) {
			transport.closeConnection();
			throw new ConnectionErrorException(ce, "BW-FTP-100002", new Object[] {"QUOTE", ce.getMessage()});
		} catch (IOException ieo) {
			transport.closeConnection();
			throw new ConnectionErrorException(ieo, "BW-FTP-100002", new Object[] {"QUOTE", ieo.getMessage()});			
		}

		// Reached only after a successful connect; an already held resource is registered again
		// under the same key.
		if(!closeConnection)
			ctx.addToHeldResource(resourceName, heldResource);
		
		Vector response = null;
		XiNode outputData = null;
		try {
			// remote execute SITE Command
			if(XiChild.getString(inputNode, remoteSiteCommandName) != null){
				// Runs on the same connection before the main command, and only when
				// RemoteSITECommand is present.
				transport.ftpSite(XiChild.getString(inputNode, remoteSiteCommandName));
			}
			// Timeout is resolved from the input node and config data and passed to ftpQuote.
			int timeout = FTPTransport.getIntFromInputOrConfig("Timeout",  inputNode, configData);
			// Execute Command
			if (XiChild.getString(inputNode, validReturnCodesName ) != null) {
				// Codes may be separated by spaces, commas or both, so "200, 250 226" yields the
				// tokens 200, 250 and 226.
				StringTokenizer st = new StringTokenizer(XiChild.getString(inputNode, validReturnCodesName), " ,");
				int numberOfReceivers = 0;
				LinkedList list = new LinkedList();
				while (st.hasMoreTokens()) {					
					list.add(st.nextToken());
					numberOfReceivers++;
				}
				// With exactly one token, the supplied one-slot array is filled in place. With no
				// tokens, for example " , ", toArray sets that slot to null, so ftpQuote receives
				// {null}.
				String [] validReturnCodes = (String[])list.toArray(new String[] {" "});
				// The SocketData config flag goes to ftpQuote as a boolean; in the else branch,
				// where no ValidReturnCodes are given, the codes argument is null.
				response = transport.ftpQuote(XiChild.getString(inputNode, remoteCommandName), validReturnCodes, XiChild.getBoolean(configData, socketDataName, false), timeout);
			} else
				response = transport.ftpQuote(XiChild.getString(inputNode, remoteCommandName), null, XiChild.getBoolean(configData, socketDataName, false), timeout);
			
			// Construct Output Data
			outputData = XiFactoryFactory.newInstance().createElement(outputName);
			// Each response entry is cast to String, so the Vector from ftpQuote must hold
			// strings.
			for (int i = 0; i < response.size(); i++) {
				String temp = (String) response.elementAt(i);
    			XiChild.appendString(outputData,commandItemsName,temp);
			}
		} catch (ConnectionErrorException een) {
			error = true;
			throw een;
		} catch (FTPException fe) {
			// An FTPException is rethrown without setting error, so the finally block returns the
			// transport to the held resource instead of closing it.
			throw fe;
		} catch (IOException ioe) {
			// Sets error so that the finally block closes the transport, and wraps the failure as
			// CommandExecutionException with code BW-FTP-100001.
			ioe.printStackTrace();
			error = true;
			throw new CommandExecutionException((Throwable) ioe, "BW-FTP-100001", new Object[] {"QUOTE", ioe.getMessage()});
		} finally {
			// An I/O or connection failure, or a transport with no held resource, closes the
			// transport. Any other outcome hands it back to the held resource.
			if (error || heldResource == null)
				transport.closeConnection();
			else
				heldResource.returnTransport(transport);
		}
		// end of response handling
		XiNode outputNode = XiFactoryFactory.newInstance().createDocument();
		// The Output element is wrapped in a new document node before it is returned.
		outputNode.appendChild(outputData);
		return outputNode;
	}

	public SmElement getConfigClass() {
		// Uses the quote-specific config schema, unlike the rename and remove-directory
		// activities, which use the command config schema.
		return FTPEventData.getSingleton().getQuoteCfgClass();
	}

	public void destroy() throws Exception {

	}
}
