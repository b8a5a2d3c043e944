/*
 * Runs the FTP SYST command and returns the server's system type as an Output document. A static
 * block registers message bundles and builds the Input schema (optional host, port, user, password
 * and timeout) and the Output schema (SystemType). setConfigParms checks that a shared connection
 * is configured, and getConfigErrors reports what it found. On each eval call, the activity finds
 * or creates a transport through an FTPResource held by the process under a connection key. It
 * connects, runs SYST, and then either closes the transport or returns it to the pool, depending
 * on the logout setting.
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
import com.tibco.xml.datamodel.XiFactory;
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

public class FTPSysTypeActivity extends Activity
{
	/**
	 * Holds ConfigError objects and stays null when the configuration has no problem;
	 * getConfigErrors relies on that null.
	 */
	ArrayList configError = null;

	/**
	 * Both schemas are built once in the static block and shared by every instance.
	 */
	static SmElement inputElement = null;
	static SmElement outputElement = null;

	static final ExpandedName sharedUserDataName = ExpandedName.makeName("SharedUserData");

	static final ExpandedName connectionErrorName = ExpandedName.makeName("ConnectionErrorException");

	static final ExpandedName remoteFileNameName = ExpandedName.makeName("RemoteFileName");

	static final ExpandedName remoteDirectoryName = ExpandedName.makeName("RemoteDirectory");

	static final ExpandedName commandExecutionErrorName = ExpandedName.makeName("CommandExecutionException");

	static final ExpandedName outputName = ExpandedName.makeName("Output");

	static final ExpandedName systemTypeName = ExpandedName.makeName("SystemType");

	/**
	 * Runs once when the class loads. Registering the bundles lets the error codes used here, such
	 * as BW-FTP-... and BW-COMMON-..., resolve to messages. The schema is locked only after both
	 * elements are defined.
	 */
	static
	{
		ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix, FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.FTPCommandUI", "com.tibco.plugin.ftp.Resources");
		//get the smfactory
		SmFactory smF = SmFactory.newInstance();
		//create the schema
		MutableSchema ms = smF.createMutableSchema();

		//create the input Element
		MutableType inputType = MutableSupport.createType(ms, "Input");

		// Every input field is optional, so a mapping may leave any of them out.
		MutableSupport.addOptionalLocalElement(inputType, "Host", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, "Port", XSDL.INT);
		MutableSupport.addOptionalLocalElement(inputType, "UserName", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, "Password", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, "Timeout", XSDL.INT);
		inputElement = MutableSupport.createElement(ms, "Input", inputType);

		//create the output Element
		MutableType outputType = MutableSupport.createType(ms, "Output");
		// SystemType is required; eval always fills it with the SYST result.
		MutableSupport.addRequiredLocalElement(outputType, "SystemType", XSDL.STRING);
		outputElement = MutableSupport.createElement(ms, "Output", outputType);
		ms.lock();
	}

	public FTPSysTypeActivity()
	{
		super();
	}

	@Override
	public void setConfigParms(XiNode configData, RepoAgent agent, ProcessDefinitionContext pdc) throws ActivityException
	{
		super.setConfigParms(configData, agent);
		// Clearing first keeps errors from an earlier configuration from being reported again.
		configError = null; //reset config errors
		String ftpUserData = XiChild.getString(configData, sharedUserDataName);
		// A null or empty shared connection reference adds BW-COMMON-100004, labelled with the
		// display name of the sharedConnection field.
		if (ftpUserData == null || ftpUserData.length() == 0)
		{
			if (configError == null)
				configError = new ArrayList();
			configError.add(ConfigErrorsHelperBW.createConfigError(
				"BW-COMMON-100004",
				CommonCode.getDisplayName(
					"ae.activities.FTPCommandUI",
					"sharedConnection")));
		}
	}

	@Override
	public ConfigError[] getConfigErrors()
	{
		if (configError != null)
		{
			ConfigError[] errorArray = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); ++i)
			{
				errorArray[i] = (ConfigError) configError.get(i);
			}
			return errorArray;
		}
		// Null here means the configuration has no errors.
		return null;
	}

	public SmElement getConfigClass()
	{
		return FTPEventData.getSingleton().getCommandCfgClass();
	}

	public SmElement getInputClass()
	{
		return inputElement;
	}

	public SmElement getOutputClass()
	{
		return outputElement;
	}

	public SmElement[] getErrorClasses()
	{
		// Both possible faults are declared, in this order: connection errors first, then command
		// execution errors.
		SmElement[] errorArray = new SmElement[2];
		errorArray[0] = FTPEventData.getSingleton().getConnectionErrorType();
		errorArray[1] = FTPEventData.getSingleton().getCommandExecutionErrorType();
		return errorArray;
	}

	public void init(ActivityContext actxt, EngineContext ectxt) throws Exception, ActivityException
	{
		// These are stored in inherited fields; eval passes this.context, the ActivityContext, to
		// the transport, because its own context parameter is the ProcessContext.
		context = actxt;
		engine = ectxt;
	}

	public XiNode eval(ProcessContext context, XiNode context1) throws ActivityException
	{
		XiNode inputNode = null;
		// If the incoming node has a child, that child is the input element; otherwise the node
		// itself is used.
		XiNode firstChild = XiChild.getFirstChild(context1);
		if (firstChild != null)
		{
			inputNode = XiChild.getFirstChild(context1);
		}
		else
		{
			inputNode = context1;
		}

		// The shared connection and the input node together form the key under which the process
		// holds its FTPResource, so later runs with the same key reuse the pooled transports.
		XiNode configNode = getConfigParms();
		/** get shared connection info */
		XiNode sharedConnection = FTPTransport.getSharedConnection(configNode, repoAgent);
		/** get a transport */
		String mykey = FTPTransport.makeConnectionKey(inputNode, sharedConnection);
		/* lock this type to the process */
		FTPResource ftpRes = (FTPResource) context.getHeldResource(mykey);
		// Logout defaults to false. When it is true, the transport is closed after the command and
		// no resource is kept or registered.
		boolean close = XiChild.getBoolean(configNode, FTPTransport.logoutName, false);
		FTPTransport ftpt = null;
		// With a held resource, a pooled transport is reused or a new one is made. Without one, a
		// new transport is made, and a resource is created only when the connection is to be kept.
		if (ftpRes != null)
			ftpt = ftpRes.getTransport();
		else
		{
			ftpt = new FTPTransport();
			if (close == false)
				ftpRes = new FTPResource(ftpt);
		}

		// Either connect failure closes the transport and reports BW-FTP-100002 with "SYST" and
		// the cause's message. The resource is added to the process only after a successful
		// connect.
		try
		{
			ftpt.initConnection(inputNode, sharedConnection, configNode, repoAgent, this.context, true);
		}
		catch (FTPException fe)
		{
			ftpt.closeConnection();
			throw new ConnectionErrorException(
				fe,
				"BW-FTP-100002",
				new Object[] { "SYST", fe.getMessage()});
		}
		catch (IOException fe)
		{
			ftpt.closeConnection();
			throw new ConnectionErrorException(
				fe,
				"BW-FTP-100002",
				new Object[] { "SYST", fe.getMessage()});
		}

		// add to process
		if (close == false)
			context.addToHeldResource(mykey, ftpRes);
		XiNode outputNode = null;
		try
		{
			//invoke the ftp command
			String result = ftpt.ftpSyST();

			//build up the output document
			XiFactory factory = XiFactoryFactory.newInstance();
			outputNode = factory.createElement(outputName);
			XiChild.appendString(outputNode, systemTypeName, result);
		}
		catch (FTPException fe2)
		{
			throw new CommandExecutionException(
				fe2,
				"BW-FTP-100001",
				new Object[] { "SYST", fe2.getMessage()});
		}
		catch (Exception e)
		{
			// An unexpected exception forces a close, so a transport in an unknown state is not
			// pooled. An FTPException keeps the logout-based choice.
			close = true;
			throw new CommandExecutionException(
				e,
				"BW-FTP-100001",
				new Object[] { "SYST", e.getMessage()});
		}
		finally
		{
			// This runs on both success and failure. When close is false, ftpRes is never null,
			// because it was either found held or created above.
			if (close)
				ftpt.closeConnection();
			else
				ftpRes.returnTransport(ftpt);
		}

		//create the doc node and add the output node as its child
		XiFactory factory = XiFactoryFactory.newInstance();
		// The Output element becomes the only child of a new document node.
		XiNode doc = factory.createDocument();
		doc.appendChild(outputNode);
		return doc;
	}

	public void destroy() throws Exception
	{
	}
}
