/*
 * Uploads data to an FTP server as a process activity, taking either a local file or the bytes or
 * text carried in the input. isBinary and the getFromDisk/useProcessData flags choose both the
 * input schema and the upload path. compat20 chooses the output schema and adds a Success flag,
 * and logout decides whether the connection is kept for the process. eval looks up a held
 * transport by key, connects, optionally sends SITE, uploads and builds a FileTransferred result,
 * then closes the transport or hands it back.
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

import java.io.IOException;
import java.util.ArrayList;

public class FTPPutActivity extends Activity
{

	SmElement inputClass;
	SmElement outputClass;
	ArrayList configError = null;

	/**
	 * Registers the message bundles used to resolve the BW-FTP and BW-COMMON codes this activity
	 * reports.
	 */
	static
	{
		ConfigErrorsHelperBW.addResourceBundle(FTPException.bundlePrefix,
				FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.activities.FTPCommandUI", "com.tibco.plugin.ftp.Resources");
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
	static final ExpandedName overwriteName = ExpandedName
			.makeName("Overwrite");
	static final ExpandedName bufSizeName = ExpandedName.makeName("BufSize");
	static final ExpandedName encodingName = ExpandedName.makeName("Encoding");
	static final ExpandedName isBinaryName = ExpandedName.makeName("isBinary");
	static final ExpandedName compat20Name = ExpandedName
			.makeName("compat20");
	static final ExpandedName localFileNameName = ExpandedName
			.makeName("LocalFileName");
	static final ExpandedName useProcessDataName = ExpandedName
			.makeName("useProcessData");
	static final ExpandedName remoteFileName = ExpandedName
			.makeName("RemoteFile");
	static final ExpandedName ftpGetOutputFile20Name = ExpandedName
			.makeName("FTPGetOutputFile20");
	static final ExpandedName ftpGetOutputFileName = ExpandedName
			.makeName("FTPGetOutputFile");
	static final ExpandedName dataName = ExpandedName.makeName("Data");
	static final ExpandedName nameName = ExpandedName.makeName("Name");
	static final ExpandedName numOfBytesName = ExpandedName
			.makeName("NumOfBytes");
	static final ExpandedName ftpGetOutputBinary20Name = ExpandedName
			.makeName("FTPGetOutputBinary20");
	static final ExpandedName ftpGetOutputBinaryName = ExpandedName
			.makeName("FTPGetOutputBinary");
	static final ExpandedName binaryDataName = ExpandedName
			.makeName("BinaryData");
	static final ExpandedName fileTransferredName = ExpandedName
			.makeName("FileTransferred");
	static final ExpandedName ftpGetOutputAscii20Name = ExpandedName
			.makeName("FTPGetOutputASCII20");
	static final ExpandedName ftpGetOutputAsciiName = ExpandedName
			.makeName("FTPGetOutputASCII");
	static final ExpandedName connectionTimeoutName = ExpandedName
			.makeName("ConnectionTimeoutException");
	static final ExpandedName asciiDataName = ExpandedName
			.makeName("ASCIIData");
	static final ExpandedName remoteSiteCommandName = ExpandedName
			.makeName("RemoteSITECommand");
	static final ExpandedName getFromDiskName = ExpandedName
			.makeName("getFromDisk");
	static final ExpandedName appendName = ExpandedName.makeName("Append");
	static final ExpandedName successName = ExpandedName.makeName("Success");

	public FTPPutActivity()
	{
		super();
	}

	/**
	 * Stores the contexts; eval passes the activity context to initConnection, so this must run
	 * before eval.
	 */
	public void init(ActivityContext arg0, EngineContext arg1)
			throws ActivityException, Exception
	{
		this.context = arg0;
		this.engine = arg1;

		return;
	}

	/**
	 * Resets the error list on each call and records BW-COMMON-100004 when SharedUserData is
	 * missing or empty; getConfigErrors returns null when no error was recorded.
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
	
	public XiNode eval(ProcessContext ctx, XiNode inData)
			throws ActivityException
	{
		boolean disconnectAfterUse = false;

		// Reads the fields from the first child of the input when one exists.
		if (XiChild.getFirstChild(inData) != null)
		{
			inData = XiChild.getFirstChild(inData);
		}

		int j = 0;
		long fileLen = 0L;
		int bufsize = 0;
		int T = 0;
		int TS = 0;

		XiNode staticData = getConfigParms();

		XiNode sharedData = FTPTransport.getSharedConnection(staticData,
				repoAgent);
		// The shared connection's Encoding is passed to every upload call; it is separate from the
		// input Encoding used to convert text data.
		String encoding = XiChild.getString(sharedData, encodingName);
		// Transports are held per process under this key. When logout is configured true, none is
		// created or registered, and the transport is closed at the end. When logout is false,
		// heldFTPResource is non-null past this point, which the finally block relies on.
		String heldFTPResourceKey = FTPTransport.makeConnectionKey(inData,
				sharedData);
		FTPResource heldFTPResource = (FTPResource) ctx
				.getHeldResource(heldFTPResourceKey);

		FTPTransport ftpTransport;

		disconnectAfterUse = XiChild.getBoolean(staticData,
				FTPTransport.logoutName, false);
		if (heldFTPResource != null)
		{
			ftpTransport = heldFTPResource.getTransport();
		}
		else
		{
			ftpTransport = new FTPTransport();

			if (!disconnectAfterUse)
			{
				heldFTPResource = new FTPResource(ftpTransport);
			}
		}

		T = FTPTransport.getIntFromInputOrConfig("Timeout", inData,
				staticData);
		// BufSize cases: a value such as 4096 parses to 4096, an empty element gives 1024 and an
		// absent element leaves 0. A non-numeric value throws NumberFormatException before any
		// connection is opened.
		if (XiChild.getString(staticData, bufSizeName) != null)
		{
			String bufSizeStr = XiChild.getString(staticData, bufSizeName);
			if ((bufSizeStr != null) && (!bufSizeStr.equals("")))
			{
				bufsize = new Integer(bufSizeStr).intValue();
			}
			else
			{
				bufsize = 1024;
			}
		}
		// Connection failures close the transport and surface as ConnectionErrorException
		// BW-FTP-100002 with PUT as the command; this happens before the transport is registered
		// with the process.
		try
		{
			ftpTransport.initConnection(inData, sharedData, staticData,
					repoAgent, context, true);
		}
		catch (FTPException e)
		{
			ftpTransport.closeConnection();
			throw new ConnectionErrorException(e,
					"BW-FTP-100002", new Object[] {
							"PUT", e.getMessage() });
		}
		catch (IOException e)
		{
			ftpTransport.closeConnection();
			throw new ConnectionErrorException(e,
					"BW-FTP-100002", new Object[] {
							"PUT", e.getMessage() });
		}

		if (!disconnectAfterUse)
		{
			// add transport to held resources
			ctx.addToHeldResource(heldFTPResourceKey, heldFTPResource);
		}
		try
		{
			boolean IsBinary = XiChild.getBoolean(staticData,
					isBinaryName, false);
			if (XiChild.getString(inData,
					remoteSiteCommandName) != null)
				ftpTransport.ftpSite(XiChild.getString(inData,
						remoteSiteCommandName));
			// When missing from the config, Overwrite defaults to true and Append to false.
			boolean Overwrite = XiChild.getBoolean(staticData,
					overwriteName, true);
			boolean getFromDisk = XiChild.getBoolean(staticData,
					getFromDiskName, false);
			boolean checkSuccess = XiChild.getBoolean(staticData,
					compat20Name, false);
			// Disk mode applies when getFromDisk is true or useProcessData is false, so with both
			// flags absent the file named by LocalFileName is uploaded. getInputClass uses the
			// same rule, which keeps the schema and the upload path in agreement.
			if (getFromDisk == false)
				getFromDisk = !(XiChild.getBoolean(staticData,
						useProcessDataName, false));
			XiNode result = null;
			if (getFromDisk)
			{
				// The transport returns one FTPTransferType per file sent, and each becomes a
				// FileTransferred element with Name and NumOfBytes.
				ArrayList al = ftpTransport.ftpPutFileAsFile(
						XiChild.getString(inData,
								localFileNameName),
						XiChild.getString(inData,
								remoteFileNameName), IsBinary,
						XiChild.getBoolean(staticData,
								appendName, false), bufsize, Overwrite,
						encoding);
				result = XiFactoryFactory.newInstance().createElement(
						getOutputClass().getType().getExpandedName());
				for (int i = 0; i < al.size(); i++)
				{
					XiNode file = XiFactoryFactory.newInstance()
							.createElement(fileTransferredName);
					FTPTransferType temp = (FTPTransferType) al
							.get(i);
					XiChild.appendString(file, nameName, temp
							.getFilename());
					XiChild.appendInt(file, numOfBytesName, temp
							.getTransferSize());
					result.appendChild(file);
				}
				if (checkSuccess)
				{
					markSuccess(result);
				}
			}
			else
			{
				if (IsBinary == true)
				{
					// Binary input is sent as the Data bytes, and NumOfBytes is the length of that
					// array.
					fileLen = XiChild.getBytes(inData,
							dataName).length;
					ftpTransport.putBytes(
							XiChild.getBytes(inData, dataName),
							XiChild.getString(inData,
									remoteFileNameName),
							XiChild.getBoolean(staticData,
									appendName, false), bufsize,
							Overwrite, encoding);
				}
				else
				{
					// For text, NumOfBytes is the character count from length(), not the encoded
					// byte count; the data is converted using the input Encoding, or UTF-8 when
					// that is empty or missing.
					fileLen = XiChild.getString(inData, dataName)
							.length();
					String enc = XiChild.getString(inData,
							encodingName);
					if ((enc == null) || (enc.length() == 0))
					{
						enc = "UTF-8";
					}
					ftpTransport.putString(
							XiChild.getString(inData, dataName), enc,
							XiChild.getString(inData,
									remoteFileNameName),
							XiChild.getBoolean(staticData,
									appendName, false), bufsize,
							Overwrite, encoding);
				}
				// Process-data uploads report a single FileTransferred entry named after
				// RemoteFileName.
				result = XiFactoryFactory.newInstance().createElement(
						getOutputClass().getType().getExpandedName());
				XiNode file = XiFactoryFactory.newInstance()
						.createElement(fileTransferredName);
				XiChild
						.appendString(file, nameName, XiChild
								.getString(inData, remoteFileNameName));
				XiChild
						.appendInt(file, numOfBytesName, (int) fileLen);
				result.appendChild(file);
				if (checkSuccess == true)
				{
					markSuccess(result);
				}
			}
        // The result element is returned wrapped in a new document node.
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        doc.appendChild(result);
        return doc;
		} // Execution errors from the transport are rethrown; a connection
			// timeout is turned into a ConnectionTimeoutException
		catch (ConnectionErrorException cee)
		{
			// Marks the transport for closing, so a failed connection is not handed back to the
			// process.
			disconnectAfterUse = true;
			throw cee;
		}
		catch (FTPException e)
		{
			// isTimedOut is read from the transport after the failure; an FTPException that is not
			// a timeout is rethrown with the connection still held for reuse.
			if (ftpTransport.isTimedOut)
			{
				disconnectAfterUse = true;
				throw new ConnectionTimeoutException(new FTPException(
						FTPTransport.tMsg), "BW-FTP-100008");
			}
			else
				throw e;
		}
		catch (Throwable e)
		{
			// Any other failure, including runtime errors, closes the transport. It is then
			// reported as a timeout when the transport flags one, and otherwise as
			// CommandExecutionException BW-FTP-100001.
			ftpTransport.closeConnection();
			// A timeout is reported as ConnectionTimeout instead of a
			// command execution error
			disconnectAfterUse = true;
			if (ftpTransport.isTimedOut)
			{
				throw new ConnectionTimeoutException(e,
						"BW-FTP-100008");
			}
			throw new CommandExecutionException(e,
					"BW-FTP-100001", new Object[] {
							"PUT", e.getMessage() });
		}
		finally
		{
			// Runs on both success and failure: the transport is closed when disconnectAfterUse
			// ended true, and otherwise returned to the held resource for the next call using the
			// same key.
			if (disconnectAfterUse)
			{
				ftpTransport.closeConnection();
			}
			else
			{
				heldFTPResource.returnTransport(ftpTransport);
			}
		}
	}

	@Override
	public void destroy() throws Exception
	{
	}

	/**
	 * Appends Success=true to the output; eval calls this only when compat20 reads as true.
	 */
	static void markSuccess(XiNode data)
	{
		XiChild.appendBoolean(data, successName, true);
	}

	public SmElement getConfigClass()
	{
		return FTPEventData.getSingleton().getPutCfgClass();
	}

	/**
	 * The order is the put-specific error, then the connection error, the command execution error
	 * and the connection timeout.
	 */
	public SmElement[] getErrorClasses()
	{
		SmElement[] errorClasses = new SmElement[4];
		errorClasses[0] = FTPEventData.getSingleton().getPutErrorClass();
		errorClasses[1] = FTPEventData.getSingleton().getConnectionErrorType();
		errorClasses[2] = FTPEventData.getSingleton()
				.getCommandExecutionErrorType();
		errorClasses[3] = FTPEventData.getSingleton()
				.getConnectionTimeoutErrorType();
		return errorClasses;
	}

	/**
	 * Chooses one of four input schemas from configParms. For example, isBinary true and
	 * useProcessData true with getFromDisk absent gives the binary process-data type, while
	 * isBinary false with both flags absent gives the local-file text type.
	 */
	public SmElement getInputClass()
	{
		boolean IsBinary = XiChild.getBoolean(configParms, isBinaryName,
				false);

		boolean getFromDisk = XiChild.getBoolean(configParms,
				getFromDiskName, false);
		if (getFromDisk == false)
			getFromDisk = !(XiChild.getBoolean(configParms,
					useProcessDataName, false));

		if (IsBinary == true)
		{
			if (getFromDisk == true)
				return FTPEventData.getSingleton()
						.getInputDataTypePutBinaryLocal();
			return FTPEventData.getSingleton().getInputDataTypePutBinary();
		}
		else
		{
			if (getFromDisk == true)
				return FTPEventData.getSingleton()
						.getInputDataTypePutTextLocal();
			return FTPEventData.getSingleton().getInputDataTypePutText();
		}
	}

	/**
	 * Any compat20 value other than the exact string false selects getOutputDataTypePut; an absent
	 * value or false selects getOutputDataTypePut50.
	 */
	public SmElement getOutputClass()
	{
		String compat = XiChild.getString(configParms, compat20Name);
		if ((compat != null) && (!compat.equals("false")))
			return FTPEventData.getSingleton().getOutputDataTypePut();
		return FTPEventData.getSingleton().getOutputDataTypePut50();
	}

}
