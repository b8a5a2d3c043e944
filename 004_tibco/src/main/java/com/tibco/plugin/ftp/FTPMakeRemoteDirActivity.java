/*
 * Creates one directory on a remote FTP server as a process activity and returns no output. A
 * static block builds the input schema once, and setConfigParms checks that a shared connection is
 * configured, with getConfigErrors reporting the result. init must run before eval, because eval
 * passes the stored activity context to the transport. eval reuses a transport held by the process
 * under a key, sends an optional SITE command, joins the parent and directory names and issues
 * MKD. It then either closes the transport or hands it back to the held resource.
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

public class FTPMakeRemoteDirActivity extends Activity
{

	/**
	 * Holds the ConfigError objects from the last setConfigParms call and stays null when that
	 * call found nothing, which getConfigErrors passes on as null.
	 */
	ArrayList configError = null;

	/**
	 * Registers message bundles so the BW-FTP and BW-COMMON codes resolve, then builds the input
	 * schema once per class load. The later declarations of inputElement and outputElement carry
	 * no initializer, so the values set here survive; static initializers run in textual order,
	 * and an initializer there would overwrite them.
	 */
	static
	{
		ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix,
				FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.activities.FTPCommandUI", "com.tibco.plugin.ftp.Resources");
		inputElement = null;
		outputElement = null;
		{
			MutableSchema s = SmFactory.newInstance().createMutableSchema();
			MutableType tyInput = MutableSupport
					.createType(s, "Input");

			MutableSupport.addOptionalLocalElement(tyInput, "Host", XSDL.STRING);
			MutableSupport.addOptionalLocalElement(tyInput, "Port", XSDL.INT);
			MutableSupport.addOptionalLocalElement(tyInput, "UserName",
					XSDL.STRING);
			MutableSupport.addOptionalLocalElement(tyInput, "Password",
					XSDL.STRING);
			MutableSupport.addOptionalLocalElement(tyInput,
					"RemoteSITECommand", XSDL.STRING);
			MutableSupport.addOptionalLocalElement(tyInput,
					"ParentRemoteDirectory", XSDL.STRING);
			// RemoteDirName is the only required input; Host, Port, the credentials, the SITE
			// command, the parent directory and Timeout may all be omitted.
			MutableSupport.addRequiredLocalElement(tyInput,
					"RemoteDirName", XSDL.STRING);
			MutableSupport.addOptionalLocalElement(tyInput, "Timeout", XSDL.INT);
			inputElement = MutableSupport.createElement(s, "Input",
					tyInput);
			outputElement = null;
			s.lock(); // After lock() has been called - we cannot modify.
		}
	}

	static final ExpandedName sharedUserDataName = ExpandedName
			.makeName("SharedUserData");
	static final ExpandedName connectionErrorName = ExpandedName
			.makeName("ConnectionErrorException");
	static final ExpandedName remoteFileNameName = ExpandedName
			.makeName("RemoteFileName");
	static final ExpandedName remoteDirectoryName = ExpandedName
			.makeName("RemoteDirectory");
	static final ExpandedName commandExecutionName = ExpandedName
			.makeName("CommandExecutionException");
	static final ExpandedName remoteSiteCommandName = ExpandedName
			.makeName("RemoteSITECommand");
	static final ExpandedName remoteDirNameName = ExpandedName
			.makeName("RemoteDirName");
	static final ExpandedName parentRemoteDirectoryName = ExpandedName
			.makeName("ParentRemoteDirectory");

	/**
	 * Resets the error list on every call, then records BW-COMMON-100004, naming the shared
	 * connection field, when SharedUserData is missing or empty.
	 */
	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent,ProcessDefinitionContext procCtxt) throws ActivityException
	{
		super.setConfigParms(config, repoAgent);
		configError = null;
		String errorText = null;

		errorText = XiChild.getString(config, sharedUserDataName);
		if ((errorText == null) || (errorText.length() == 0))
		{
			if (configError == null)
			{
				configError = new ArrayList();
			}

			configError
					.add(ConfigErrorsHelperBW
							.createConfigError(
									"BW-COMMON-100004",
									CommonCode
											.getDisplayName(
													"ae.activities.FTPCommandUI",
													"sharedConnection")));
		}
	}
    
    @Override
    public ConfigError[] getConfigErrors()
    {
        // Copies the stored errors into an array in insertion order; null, not an empty array,
        // means no errors.
        if(configError != null)
        {
            ConfigError[] cfgErrors = new ConfigError[configError.size()];
            for(int i = 0; i < configError.size(); i++)
            cfgErrors[i] = (ConfigError)configError.get(i);
            
            return cfgErrors;
        }
        else
        {
            return null;
        }
    }
	
	static SmElement inputElement;
	static SmElement outputElement;

	public FTPMakeRemoteDirActivity()
	{
		super();
	}

    public SmElement getConfigClass()
    {
        return FTPEventData.getSingleton().getCommandCfgClass();
    }
    public SmElement getInputClass()
    {
        return FTPMakeRemoteDirActivity.inputElement;
    }

    public SmElement getOutputClass()
    {
        return FTPMakeRemoteDirActivity.outputElement;
    }

	public SmElement[] getErrorClasses()
	{
		SmElement[] errElems = new SmElement[2];
		errElems[0] = FTPEventData.getSingleton().getConnectionErrorType();
		errElems[1] = FTPEventData.getSingleton()
				.getCommandExecutionErrorType();
		return errElems;
	}

	/**
	 * Stores the contexts that eval later hands to initConnection, so the engine must call this
	 * before eval.
	 */
	public void init(ActivityContext arg0, EngineContext arg1)
			throws ActivityException, Exception
	{
		this.context = arg0;
		this.engine = arg1;

		return;
	}

	public XiNode eval(ProcessContext ctx, XiNode inData)
			throws ActivityException
	{
		boolean disconnectAfterUse = false;

		// Steps into the first child when there is one, so fields are read from the input element
		// rather than from its wrapper.
		if (XiChild.getFirstChild(inData) != null)
		{
			inData = XiChild.getFirstChild(inData);
		}

		XiNode staticData = getConfigParms();

		XiNode sharedData = FTPTransport.getSharedConnection(staticData,
				repoAgent);

		// Calls in one process that yield the same key share one held transport.
		String heldFTPResourceKey = FTPTransport.makeConnectionKey(inData,
				sharedData);
		FTPResource heldFTPResource = (FTPResource) ctx
				.getHeldResource(heldFTPResourceKey);

		FTPTransport ftpTransport;

		// When logout is configured true, no held resource is created, the transport is never
		// registered with the process and it is closed after the command.
		disconnectAfterUse = XiChild.getBoolean(staticData,
				FTPTransport.logoutName, false);
		if (heldFTPResource != null)
		{
			ftpTransport = heldFTPResource.getTransport();
		}
		else
		{
			ftpTransport = new FTPTransport();

			// When disconnectAfterUse is false, heldFTPResource is non-null from here on, whether
			// it was found or newly wrapped, and the finally block relies on that.
			if (!disconnectAfterUse)
			{
				heldFTPResource = new FTPResource(ftpTransport);
			}
		}
		try
		{
			// Connection failures close the transport and surface as ConnectionErrorException
			// BW-FTP-100002 with MKD as the command; this happens before registration, so a failed
			// transport is never added to the process.
			ftpTransport.initConnection(inData, sharedData, staticData,
					repoAgent, context, true);
		}
		catch (FTPException e)
		{
			ftpTransport.closeConnection();
			throw new ConnectionErrorException(e,
					"BW-FTP-100002", new Object[] {
							"MKD", e.getMessage() });
		}
		catch (IOException e)
		{
			ftpTransport.closeConnection();
			throw new ConnectionErrorException(e,
					"BW-FTP-100002", new Object[] {
							"MKD", e.getMessage() });
		}

		if (!disconnectAfterUse)
		{
			// add transport to held resources
			ctx.addToHeldResource(heldFTPResourceKey, heldFTPResource);
		}
		try
		{
			// The SITE command, when given, is sent before MKD on the same connection.
			if (XiChild.getString(inData,
					remoteSiteCommandName) != null)
				ftpTransport.ftpSite(XiChild.getString(inData,
						remoteSiteCommandName));
			String name = XiChild.getString(inData, remoteDirNameName);
			String parentDir = XiChild.getString(inData,
					parentRemoteDirectoryName);
			String finalName = null;
			// Worked cases for name logs: a null or empty parent gives logs; parent /data gives
			// /data/logs; a parent that already ends in a separator keeps it, so /data/ gives
			// /data/logs and C:\out\ gives C:\out\logs.
			if ((parentDir == null) || (parentDir.length() <= 0))
			{
				finalName = name;
			}
			else
			{
				if ((parentDir.charAt(parentDir.length() - 1) != '/')
						&& (parentDir.charAt(parentDir.length() - 1) != '\\'))
				{
					finalName = parentDir + "/" + name;
				}
				else
				{
					finalName = parentDir + name;
				}
			}
			ftpTransport.ftpMkD(finalName);
		}
		catch (FTPException e)
		{
			// An FTP failure of MKD leaves disconnectAfterUse as configured, so a held transport
			// is handed back for reuse.
			throw new CommandExecutionException(e,
					"BW-FTP-100001", new Object[] {
							"MKD", e.getMessage() });
		}
		catch (Exception e)
		{
			// Any other failure forces the finally block to close the transport instead of
			// returning it.
			disconnectAfterUse = true;
			throw new CommandExecutionException(e,
					"BW-FTP-100001", new Object[] {
							"MKD", e.getMessage() });
		}
		finally
		{
			if (disconnectAfterUse)
			{
				ftpTransport.closeConnection();
			}
			else
			{
				heldFTPResource.returnTransport(ftpTransport);
			}
		}

		return null;
	}

	@Override
	public void destroy() throws Exception
	{
	}

}
