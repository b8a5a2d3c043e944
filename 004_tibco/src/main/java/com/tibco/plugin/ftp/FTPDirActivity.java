/*
 * Lists a remote directory over FTP as a process activity and returns the entries as XML. A static
 * block builds one locked schema holding an Input type, whose elements are all optional, and an
 * Output type with a required ItemCount and repeating DirectoryItems. setConfigParms flags a
 * missing shared connection, which getConfigErrors reports. eval reuses or opens a transport keyed
 * by the input and shared connection, asks it for the listing and builds the Output element. It
 * then closes the transport or hands it back, and finally wraps Output in a new document.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class FTPDirActivity extends Activity
{

	/**
	 * Stays null when the configuration is valid; setConfigParms fills it and getConfigErrors
	 * converts it to an array.
	 */
	ArrayList		configError	= null;

	static SmElement	inputElement	= null;
	static SmElement	outputElement	= null;

	/**
	 * Builds both schemas once per class load, before any instance returns them from getInputClass
	 * or getOutputClass.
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
			MutableSupport.addOptionalLocalElement(mutabletype, "DirParameters", com.tibco.xml.schema.flavor.XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mutabletype, "Directory", com.tibco.xml.schema.flavor.XSDL.STRING);			
			MutableSupport.addOptionalLocalElement(mutabletype, "Timeout", com.tibco.xml.schema.flavor.XSDL.INT);
			inputElement = MutableSupport.createElement(mutableSchema, "Input", mutabletype);

			// Create a schema of the output of the activity
			mutabletype = MutableSupport.createType(mutableSchema, "Output");
			// ItemCount always equals the number of DirectoryItems, since eval writes both from
			// the same vector.
			MutableSupport.addRequiredLocalElement(mutabletype, "ItemCount", com.tibco.xml.schema.flavor.XSDL.INT);
			MutableSupport.addRepeatingLocalElement(mutabletype, "DirectoryItems", com.tibco.xml.schema.flavor.XSDL.STRING);
			outputElement = MutableSupport.createElement(mutableSchema, "Output", mutabletype);

			// Locked only after both types exist, so the shared input and output elements are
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

	static final ExpandedName	nlstName					= ExpandedName.makeName("NLST");
	static final ExpandedName	directoryName				= ExpandedName.makeName("Directory");
	static final ExpandedName	dirParametersName			= ExpandedName.makeName("DirParameters");
	static final ExpandedName	outputName					= ExpandedName.makeName("Output");
	static final ExpandedName	itemCountName				= ExpandedName.makeName("ItemCount");

	static final ExpandedName	directoryItemsName			= ExpandedName.makeName("DirectoryItems");



		
	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent, ProcessDefinitionContext pdCtx) throws ActivityException
	{
		super.setConfigParms(config, repoAgent);
		// Cleared first so a reconfigured activity reports only its current errors.
		configError = null;
		
		String sharedResource = XiChild.getString(config, sharedUserDataName);
		// A null or empty SharedUserData both count as missing and produce a single error.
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
			// Copies into a typed array of the same size; with no errors the method returns null,
			// not an empty array.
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
		// Connection errors are listed first, command-execution errors second.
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
		// Starts from the logout flag in config and may be set later so that finally closes a
		// transport that failed.
		boolean closeConnection = false;

		// If the input document has a root element, then use its elements
		if (XiChild.getFirstChild(input) != null)
			input = XiChild.getFirstChild(input);

		XiNode config = getConfigParms();
		XiNode sharedResource = FTPTransport.getSharedConnection(config, repoAgent);
		String sharedConnectionNameAndKey = FTPTransport.makeConnectionKey(input, sharedResource);
		// A non-null result is a connection that an earlier activity of the same process left open
		// under this key.
		heldFTPResource = (FTPResource) procCtx.getHeldResource(sharedConnectionNameAndKey);

		// When set, the connection is not held by the process and is closed
		// after the command
		closeConnection = XiChild.getBoolean(config, FTPTransport.logoutName, false);

		// Without a held resource a new transport is made, and it is wrapped for holding only when
		// it is not to be closed after this call.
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
			// A failed connect closes the transport and is wrapped as ConnectionErrorException
			// with DIR and the cause message; nothing is registered with the process.
			transport.initConnection(input, sharedResource, config, repoAgent, context, true);
		}
		catch (FTPException e)
		{
			// catching them to re-throw them as BW exceptions
			transport.closeConnection();
			throw new ConnectionErrorException(e, "BW-FTP-100002", new Object[] { "DIR", e.getMessage() });
		}
		catch (IOException e)
		{
			transport.closeConnection();
			throw new ConnectionErrorException(e, "BW-FTP-100002", new Object[] { "DIR", e.getMessage() });
		}

		if (!closeConnection)
		{
			// Done only after a successful connect, so the process never holds a transport that
			// failed to connect.
			procCtx.addToHeldResource(sharedConnectionNameAndKey, heldFTPResource);
		}

		XiNode output;
		try
		{

			int lineNum = 1;
			// The NLST option turns off the full listing
			boolean listFolders = !XiChild.getBoolean(config, nlstName, false);

			// With NLST set in config listFolders is false; when it is unset the default false
			// gives true. Directory and DirParameters are passed as read, including null when
			// absent.
			Vector directoryEntries = transport.ftpDir(XiChild.getString(input, directoryName), XiChild.getString(input, dirParametersName), listFolders);

			output = XiFactoryFactory.newInstance().createElement(outputName);

			// For three entries the output gets ItemCount 3 followed by three DirectoryItems in
			// the vector's order.
			XiChild.appendInt(output, itemCountName, directoryEntries.size());

			for (int i = 0; i < directoryEntries.size(); i++)
			{
				// Each entry is cast to String, so the vector from ftpDir must contain only
				// strings.
				String entry = (String) directoryEntries.elementAt(i);
				XiChild.appendString(output, directoryItemsName, entry);
			}
		}
		catch (ConnectionErrorException e)
		{
			// made for sure that if it's a connection error, that the finally-block will close the connection
			closeConnection = true;
			
			// Rethrown unchanged; the flag makes finally close the transport instead of returning
			// it.
			throw e;
		}
		catch (FTPException e)
		{
			// catching them to re-throw them as BW exceptions
			throw new CommandExecutionException(e, "BW-FTP-100001", new Object[] { "DIR", e.getMessage() });
		}
		
		catch (IOException e)
		{
			// catching them to re-throw them as BW exceptions
			closeConnection = true;
			// An IOException forces a close, while an FTPException above leaves the flag as it
			// was, so a kept connection stays held.
			throw new CommandExecutionException(e, "BW-FTP-100001", new Object[] { "DIR", e.getMessage() });
		}		finally
		{
			// Runs on success and after every failure past the connect step.
			if (closeConnection)
			{
				transport.closeConnection();
			}
			else
			{
				heldFTPResource.returnTransport(transport);
			}		
		}
		
		// Reached only when the listing succeeded, because every catch above rethrows.
		XiNode node = XiFactoryFactory.newInstance().createDocument();
		node.appendChild(output);
		return node;
	}

	public SmElement getConfigClass()
	{
		// The directory-specific configuration element from the shared FTPEventData singleton.
		return FTPEventData.getSingleton().getDirCfgClass();
	}

	public void destroy() throws Exception
	{
	}
}
