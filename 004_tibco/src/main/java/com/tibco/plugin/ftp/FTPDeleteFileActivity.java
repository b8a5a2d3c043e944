/*
 * Deletes one remote file over FTP as a process activity. A static block registers message bundles
 * and builds a locked input schema in which only RemoteFileName is required; there is no output
 * schema. setConfigParms records a config error when no shared connection is named, and
 * getConfigErrors reports it. eval looks for a transport the process already holds under a key
 * built from the input and the shared connection, connects, joins the directory and file name, and
 * sends the delete. It then either closes the transport or returns it to the held resource.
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

import java.io.IOException;
import java.util.ArrayList;

public class FTPDeleteFileActivity extends Activity
{

	/**
	 * Holds ConfigError objects gathered by setConfigParms; it stays null when the configuration
	 * is valid, and getConfigErrors then returns null.
	 */
	ArrayList		configError	= null;

	static SmElement	inputElement	= null;
	// The delete command has no output
	static SmElement	outputElement	= null;

	/**
	 * Runs once when the class loads, so the bundles are registered and inputElement is built
	 * before any instance answers getInputClass.
	 */
	static
	{
		ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix, FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.FTPCommandUI", "com.tibco.plugin.ftp.Resources");
		// Create a schema of the input to the activity
		{
			MutableSchema mutableSchema = SmFactory.newInstance().createMutableSchema();
			MutableType mutabletype = MutableSupport.createType(mutableSchema, "Input");
			MutableSupport.addOptionalLocalElement(mutabletype, "Host", com.tibco.xml.schema.flavor.XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mutabletype, "Port", com.tibco.xml.schema.flavor.XSDL.INT);
			MutableSupport.addOptionalLocalElement(mutabletype, "UserName", com.tibco.xml.schema.flavor.XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mutabletype, "Password", com.tibco.xml.schema.flavor.XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mutabletype, "RemoteDirectory", com.tibco.xml.schema.flavor.XSDL.STRING);
			MutableSupport.addRequiredLocalElement(mutabletype, "RemoteFileName", com.tibco.xml.schema.flavor.XSDL.STRING);			
			MutableSupport.addOptionalLocalElement(mutabletype, "Timeout", com.tibco.xml.schema.flavor.XSDL.INT);
			inputElement = MutableSupport.createElement(mutableSchema, "Input", mutabletype);

			// Locks the schema after the last element is added, so the shared inputElement is
			// complete and fixed.
			mutableSchema.lock();
		}

	}

	// Names that we need when parsing the input and configuration for the
	// activity
	static final ExpandedName	sharedUserDataName			= ExpandedName.makeName("SharedUserData");

	static final ExpandedName	connectionErrorName			= ExpandedName.makeName("ConnectionErrorException");
	static final ExpandedName	remoteFileNameName			= ExpandedName.makeName("RemoteFileName");
	static final ExpandedName	remoteDirectoryName			= ExpandedName.makeName("RemoteDirectory");
	static final ExpandedName	commandExecutionErrorName	= ExpandedName.makeName("CommandExecutionException");


	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent, ProcessDefinitionContext pdCtx) throws ActivityException
	{
		super.setConfigParms(config, repoAgent);
		// Reset on every call so errors from an earlier configuration do not linger.
		configError = null;
		
		String sharedResource = XiChild.getString(config, sharedUserDataName);
		// An absent and an empty SharedUserData value both count as missing; at most one error is
		// added per call.
		if (sharedResource == null || sharedResource.length() == 0)
		{
			if (configError == null)
			{
				configError = new ArrayList();
			}
			configError.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", CommonCode.getDisplayName("ae.activities.FTPCommandUI", "sharedConnection")));
		}
	}

	@Override
	public ConfigError[] getConfigErrors()
	{
		if (configError != null)
		{
			// Copies the untyped list into a typed array; one missing shared connection gives an
			// array of length one.
			ConfigError[] err = new ConfigError[configError.size()];
			for (int i=0; i<configError.size(); i++)
				err[i]=(ConfigError)configError.get(i);
			return err;
		}
		else
		{
			return null;
		}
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

	@Override
	public SmElement[] getErrorClasses()
	{
		// The two error kinds this activity can throw, with connection errors first and
		// command-execution errors second.
		SmElement[] listOfErrors = new SmElement[2];
		listOfErrors[0] = FTPEventData.getSingleton().getConnectionErrorType();
		listOfErrors[1] = FTPEventData.getSingleton().getCommandExecutionErrorType();
		return listOfErrors;
	}
	

	public void init(ActivityContext ctx, EngineContext engineData) throws Exception, ActivityException
	{
		this.context = ctx;
		this.engine = engineData;
	}

	public XiNode eval(ProcessContext procCtx, XiNode input) throws ActivityException
	{

		FTPTransport transport;
		FTPResource heldFTPResource = null;
		// Starts from the config flag and may be set to true inside the command try-block; finally
		// uses it to choose between closing the transport and handing it back.
		boolean closeConnection = false;

		// If the input document has a root element, then use its elements
		if (XiChild.getFirstChild(input) != null)
			input = XiChild.getFirstChild(input);

		XiNode config = getConfigParms();
		XiNode sharedResource = FTPTransport.getSharedConnection(config, repoAgent);
		String sharedConnectionNameAndKey = FTPTransport.makeConnectionKey(input, sharedResource);
		// A non-null result means an earlier activity in the same process left a connection under
		// this key that can be reused.
		heldFTPResource = (FTPResource) procCtx.getHeldResource(sharedConnectionNameAndKey);

		// When set, the connection is not held by the process and is closed
		// after the command
		closeConnection = XiChild.getBoolean(config, FTPTransport.logoutName, false);

		// Reuses the held transport; otherwise a new one is made and wrapped in a held resource
		// only when it is to stay open after this call.
		if (heldFTPResource != null)
		{
			transport = heldFTPResource.getTransport();
		}
		else
		{
			transport = new FTPTransport();
			if (!closeConnection)
			{
				heldFTPResource = new FTPResource(transport);
			}
		}

		try
		{
			// On failure the transport is closed and the error becomes a ConnectionErrorException
			// carrying DELE and the cause message; the held resource is then never registered.
			transport.initConnection(input, sharedResource, config, repoAgent, context, true);
		}
		catch (FTPException e)
		{
			// catching them to re-throw them as BW exceptions
			transport.closeConnection();
			throw new ConnectionErrorException(e, "BW-FTP-100002", new Object[] { "DELE", e.getMessage() });
		}
		catch (IOException e)
		{
			transport.closeConnection();
			throw new ConnectionErrorException(e, "BW-FTP-100002", new Object[] { "DELE", e.getMessage() });
		}

		if (!closeConnection)
		{
			// Registered only after a successful connect, so later activities that compute the
			// same key find a live connection.
			procCtx.addToHeldResource(sharedConnectionNameAndKey, heldFTPResource);
		}

		try
		{

			// The remote directory, if given, is prefixed to the remote file
			// name
			String remoteFileName = XiChild.getString(input, remoteFileNameName);
			String remoteDirectoryString = XiChild.getString(input, remoteDirectoryName);

			// Example joins: directory "/out" and file "a.txt" give "/out/a.txt"; "/out/" or a
			// directory ending in a backslash gets the name appended directly; a null or empty
			// directory leaves "a.txt".
			if (remoteDirectoryString == null || (remoteDirectoryString.length() == 0))
			{
				// the file name is used as given
			}
			else if ((remoteDirectoryString.charAt(remoteDirectoryString.length() - 1) == '/') || (remoteDirectoryString.charAt(remoteDirectoryString.length() - 1) == '\\'))
			{
				remoteFileName = remoteDirectoryString + remoteFileName;
			}
			else
			{
				remoteFileName = remoteDirectoryString + '/' + remoteFileName;

			}

			// An FTPException from the delete leaves closeConnection as it was, so a kept
			// connection stays held; any other exception forces a close. Both become
			// CommandExecutionException with DELE and the cause message.
			transport.ftpDel(remoteFileName);

		}
		catch (ConnectionErrorException e)
		{
			// made for sure that if it's a connection error, that the
			// finally-block will close the connection
			closeConnection = true;
			// Rethrown unchanged; the flag makes finally close the transport instead of returning
			// it for reuse.
			throw e;
		}

		catch (FTPException e)
		{
			// catching them to re-throw them as BW exceptions
			throw new CommandExecutionException(e, "BW-FTP-100001", new Object[] { "DELE", e.getMessage() });

		} catch (Exception ee){
			// catching them to re-throw them as BW exceptions
			closeConnection = true; 			
			throw new CommandExecutionException(ee, "BW-FTP-100001", new Object[] { "DELE", ee.getMessage() });
		}		finally
		{
			// Runs on success and on every failure after the connect step.
			if (closeConnection)
			{
				transport.closeConnection();
			}
			else
			{
				heldFTPResource.returnTransport(transport);
			}
		}
		// Returns null because the activity has no output schema.
		return null;
	}

	
	public void destroy() throws Exception
	{
	}
}
