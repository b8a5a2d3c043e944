/*
 * Runs an FTP GET as a process activity: eval downloads a remote file into a local file, a byte
 * array or a decoded string, and returns an XML document describing what was transferred.
 * setConfigParms records a config error when no shared connection is named. The RemoteFile,
 * useProcessData, isBinary and compat20 flags pick the transfer mode in eval and the schemas
 * reported by getInputClass and getOutputClass. A transport is looked up among the process's held
 * resources by connection key and reused if found; otherwise it is created and, unless the logout
 * flag is set, registered for later calls. After each call it is either closed or handed back.
 */
package com.tibco.plugin.ftp;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FTPGetActivity extends com.tibco.pe.plugin.Activity {

	/**
	 * Config errors from the last setConfigParms call; null means none were found, and it is
	 * rebuilt from null on every call.
	 */
	ArrayList configError = null;

	SmElement inputClass;
	
	SmElement outputClass;
	
	/**
	 * Incremented each time eval creates a new transport because no held resource matched the
	 * connection key.
	 */
	int debugCount=0;

	static final ExpandedName sharedUserDataName = ExpandedName
			.makeName("SharedUserData");

	static final ExpandedName connectionErrorName = ExpandedName
			.makeName("ConnectionErrorException");

	static final ExpandedName remoteSiteCommandName = ExpandedName
			.makeName("RemoteSITECommand");

	static final ExpandedName overwriteName = ExpandedName
			.makeName("Overwrite");

	static final ExpandedName commandExecutionExceptionName = ExpandedName
			.makeName("CommandExecutionException");

	static final ExpandedName bufSizeName = ExpandedName
			.makeName("BufSize");

	static final ExpandedName encodingName = ExpandedName
			.makeName("Encoding");

	static final ExpandedName isBinaryName = ExpandedName
			.makeName("isBinary");

	static final ExpandedName compat20Name = ExpandedName
			.makeName("compat20");

	static final ExpandedName remoteFileName = ExpandedName
			.makeName("RemoteFileName");

	static final ExpandedName localFileNameName = ExpandedName
			.makeName("LocalFileName");

	static final ExpandedName useProcessDataName = ExpandedName
			.makeName("useProcessData");

	static final ExpandedName remoteFileElementName = ExpandedName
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

	/**
	 * Default charset for decoding text downloads when the input gives no Encoding; the static
	 * block replaces the initial value with the platform default.
	 */
	static String charset = "UTF-8";

	static {
		ConfigErrorsHelperBW.addResourceBundle(
				FTPException.bundlePrefix,
				FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.activities.FTPCommandUI",
				"com.tibco.plugin.ftp.Resources");

		// An InputStreamReader built without a charset uses the JVM default charset, so
		// getEncoding reports that charset's name; the one-byte in-memory stream exists only so
		// the reader can be constructed.
		byte[] badSrcBytes = new byte[1];
		ByteArrayInputStream bais = new ByteArrayInputStream(badSrcBytes);
		InputStreamReader isr = new InputStreamReader(bais);
		charset = isr.getEncoding();
		try {
			isr.close();
		} catch (IOException ex) {
			// not an error - no file descriptors to leak
		}
	}

	@Override
	public void init(ActivityContext act_ctx, EngineContext eng_ctx)
			throws Exception, ActivityException {
		context = act_ctx;
		engine = eng_ctx;
	}

	@Override
	public void destroy() throws Exception {

	}

	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent,
			ProcessDefinitionContext processDefContext)
			throws ActivityException {
		super.setConfigParms(config, repoAgent);

		// Reset first so errors from an earlier configuration do not survive reconfiguration; a
		// missing or empty SharedUserData adds the single BW-COMMON-100004 error.
		configError = null;
		String s = XiChild.getString(config, sharedUserDataName);
		if (s == null || s.length() == 0) {
			if (configError == null) {
				configError = new ArrayList();
			}
			configError.add(ConfigErrorsHelperBW
					.createConfigError(
							"BW-COMMON-100004",
							CommonCode
							.getDisplayName(
									"ae.activities.FTPCommandUI",
									"sharedConnection")));
		}
	}

	@Override
	public ConfigError[] getConfigErrors() {
		// Returns null rather than an empty array when nothing was recorded; otherwise copies the
		// errors in the order they were added.
		if (configError != null) {
			ConfigError[] err = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); i++) {
				err[i] = (ConfigError) configError.get(i);
			}
			return err;
		} else
			return null;
	}

	@Override
	public SmElement[] getErrorClasses() {

		// The four error types are reported in a fixed order: the GET error class, connection
		// error, command execution error, then connection timeout.
		SmElement[] errorTypes = new SmElement[4];
		errorTypes[0] = FTPEventData.getSingleton().getGetErrorClass();
		errorTypes[1] = FTPEventData.getSingleton()
				.getConnectionErrorType();
		errorTypes[2] = FTPEventData.getSingleton()
				.getCommandExecutionErrorType();
		errorTypes[3] = FTPEventData.getSingleton()
				.getConnectionTimeoutErrorType();

		return errorTypes;
	}

	@Override
	public XiNode eval(ProcessContext pc, XiNode inputData)
			throws ActivityException {
		XiNode outputNode = null;
		int bufSize = 0;
		int socketTimeout = 0;

		// When the incoming node has a child, that child holds the actual fields such as
		// RemoteFileName.
		if (XiChild.getFirstChild(inputData) != null) {
			// skip the input node
			inputData = XiChild.getFirstChild(inputData);
		}

		// retrieve shared connection
		XiNode configParm = getConfigParms();		
		XiNode sharedUserDataNode = FTPTransport.getSharedConnection(
				configParm, repoAgent);

		String encoding = XiChild.getString(sharedUserDataNode, encodingName);

		// The key combines the input and the shared connection, so calls in one process with the
		// same settings find the same held resource.
		String ftpConnectionKey = FTPTransport.makeConnectionKey(inputData, sharedUserDataNode);

		FTPResource resource;
		resource = (FTPResource) pc.getHeldResource(ftpConnectionKey);
		// When the logout flag is true, the transport is never registered as a held resource and
		// is closed when this call ends.
		boolean releaseLockAndConnection = XiChild.getBoolean(
				configParm, FTPTransport.logoutName, false);

		FTPTransport ftp = null;
		// Whenever releaseLockAndConnection is false, resource is non-null, either found here or
		// created below; the finally block depends on this when it returns the transport.
		if (resource != null) {
			ftp = resource.getTransport();
		} else {
			ftp = new FTPTransport();
			debugCount++;
			if (!releaseLockAndConnection)
				resource = new FTPResource(ftp);
		}

		// get the socket timeout
		socketTimeout = FTPTransport.getIntFromInputOrConfig(
				"Timeout", inputData, configParm);
		
        // BufSize stays 0 when the element is absent, becomes 1024 when it is present but empty,
        // and is otherwise parsed as a decimal integer, so "4096" gives 4096.
        if (XiChild.getString(configParm, bufSizeName) != null) {
            String bufSizeStr = XiChild.getString(configParm, bufSizeName);
            if (bufSizeStr == null || bufSizeStr.equals("")) {
                bufSize = 1024;
            }else{
                bufSize = new Integer(bufSizeStr).intValue();
            }            
        }

		// Both kinds of connect failure close the transport and are rethrown as
		// ConnectionErrorException with code BW-FTP-100002, naming GET and the cause's message.
		try {			
			ftp.initConnection(inputData, sharedUserDataNode, configParm,
						repoAgent, context, true);
		} catch (FTPException e1) {
			ftp.closeConnection();
			throw new ConnectionErrorException(e1,"BW-FTP-100002",
					new Object[] { "GET", e1.getMessage() });
		} catch (IOException e) {
			ftp.closeConnection();
			throw new ConnectionErrorException(e,"BW-FTP-100002",
					new Object[] { "GET", e.getMessage() });
		}

		// The resource is registered only after a successful connect, so a failed connection is
		// never left among the held resources.
		if (!releaseLockAndConnection)
			pc.addToHeldResource(ftpConnectionKey, resource);

		try {
			boolean isBinary = XiChild.getBoolean(
					configParm, isBinaryName, false);
			boolean compat20 = XiChild.getBoolean(
					configParm, compat20Name, false);

			// An optional SITE command from the input is sent before the transfer starts.
			if (XiChild.getString(inputData, remoteSiteCommandName) != null) {
				ftp.ftpSite(XiChild.getString(inputData,
						remoteSiteCommandName));
			}

			boolean overwrite = XiChild.getBoolean(
					configParm, overwriteName, true);

			// File mode applies when RemoteFile is true or when useProcessData is false, so with
			// neither set the defaults give file mode. Example: RemoteFile false and
			// useProcessData true leave isFile false, and isBinary then chooses between bytes and
			// text.
			boolean isFile = XiChild.getBoolean(
					configParm, remoteFileElementName, false);

			if (!isFile) {
				isFile = !XiChild.getBoolean(configParm, useProcessDataName, false);
			}

			if (isFile) {
				ArrayList files = ftp.ftpGetFileAsFile(XiChild.getString(
						inputData, remoteFileName), XiChild.getString(
								inputData, localFileNameName), isBinary,
								bufSize, overwrite, encoding);

				if (compat20) {

					outputNode = XiFactoryFactory.newInstance()
							.createElement(ftpGetOutputFile20Name);

				} else {

					outputNode = XiFactoryFactory.newInstance()
							.createElement(ftpGetOutputFileName);

				}

				// Each FTPTransferType in the returned list becomes one FileTransferred element
				// carrying its file name and transfer size.
				for (int i = 0; i < files.size(); i++) {
					XiNode fileTransNode = XiFactoryFactory.newInstance()
							.createElement(fileTransferredName);
					FTPTransferType curFile = (FTPTransferType) files.get(i);

					XiChild.appendString(fileTransNode, nameName, curFile
							.getFilename());

					XiChild.appendInt(fileTransNode, numOfBytesName, curFile
							.getTransferSize());

					outputNode.appendChild(fileTransNode);
				}
			} else if (isBinary) {
				// The whole remote file is held in memory, and NumOfBytes is the array length.
				byte[] nodeValue = ftp.getBytes(XiChild.getString(inputData,
						remoteFileName), bufSize, overwrite, encoding);

				if (compat20) {
					outputNode = XiFactoryFactory.newInstance()
							.createElement(ftpGetOutputBinary20Name);
				} else {
					outputNode = XiFactoryFactory.newInstance()
							.createElement(ftpGetOutputBinaryName);
				}

				XiChild.appendBytes(outputNode, binaryDataName, nodeValue);

				XiNode fileTransferred = XiFactoryFactory.newInstance()
						.createElement(fileTransferredName);

				XiChild.appendString(fileTransferred, nameName, XiChild
						.getString(inputData, remoteFileName));

				XiChild.appendInt(fileTransferred, numOfBytesName,
						nodeValue.length);

				outputNode.appendChild(fileTransferred);
			} else {
				// The input's Encoding decodes the text, falling back to charset; the shared
				// connection's Encoding is passed separately as the last argument, as in the other
				// modes.
				String tmpEncoding = XiChild.getString(inputData,
						encodingName);
				if (tmpEncoding == null || tmpEncoding.length() == 0) {
					tmpEncoding = charset;
				}

				String asciiData = ftp.getString(XiChild.getString(inputData,
						remoteFileName), tmpEncoding, overwrite, encoding);

				if (compat20) {
					outputNode = XiFactoryFactory.newInstance()
							.createElement(ftpGetOutputAscii20Name);

				} else {
					outputNode = XiFactoryFactory.newInstance()
							.createElement(ftpGetOutputAsciiName);

				}

				XiChild.appendString(outputNode, asciiDataName, asciiData);

				XiNode fileTransferred = XiFactoryFactory.newInstance()
						.createElement(fileTransferredName);
				XiChild.appendString(fileTransferred, nameName, XiChild
						.getString(inputData, remoteFileName));
				// NumOfBytes here is the string's length in characters, not the byte count of the
				// download.
				XiChild.appendInt(fileTransferred, numOfBytesName, asciiData
						.length());

				outputNode.appendChild(fileTransferred);
			}

			// Only the 2.0-compatible output elements receive the marking applied by
			// FTPPutActivity.markSuccess.
			if (compat20) {
				FTPPutActivity.markSuccess(outputNode);
			}

			XiNode ret = XiFactoryFactory.newInstance().createDocument();
			ret.appendChild(outputNode);

			return ret;
		}

		catch (ConnectionErrorException e) {
			// ConnectionErrorException and IOException mark the transport for closing, while a
			// plain FTPException is rethrown and the transport still goes back to its resource.
			releaseLockAndConnection = true;
			throw(e);
		}
		
		catch (FTPException e) {
			throw(e);
		}
		
		catch (IOException ioe) {
			releaseLockAndConnection = true;
			// An IOException during the transfer becomes CommandExecutionException with code
			// BW-FTP-100001.
			throw new CommandExecutionException(ioe, "BW-FTP-100001",
					new Object[] { "GET", ioe.getMessage() });
		}

		finally {
			// A timeout recorded on the transport takes precedence: this exception replaces both a
			// normal return and any exception already being thrown. The timed-out connection is
			// closed first, as any other failed connection is, instead of being returned.
			if(ftp.isTimedOut){
				ftp.closeConnection();
				throw new ConnectionTimeoutException(new FTPException(ftp.tMsg),"BW-FTP-100008");
			}
			// Closes the transport or returns it to the resource.
			if (releaseLockAndConnection) {
				ftp.closeConnection();
			} else {
				resource.returnTransport(ftp);
			}
		}

	}

	@Override
	public SmElement getConfigClass() {
		return FTPEventData.getSingleton().getCfgClass();
	}

	@Override
	public SmElement getInputClass() {
		// Applies the same mode rules as eval, so the declared input follows the transfer mode:
		// local-file, text or binary.
		boolean isFile = XiChild.getBoolean(
				configParms, remoteFileElementName, false);

		if (!isFile) {
			isFile = !XiChild.getBoolean(
					configParms, useProcessDataName, false);
		}

		boolean isBinary = XiChild.getBoolean(
				configParms, isBinaryName, false);


		if (isFile) {
			return FTPEventData.getSingleton().getInputDataTypeGetLocal();
		} else if (!isBinary) {
			return FTPEventData.getSingleton().getInputDataTypeGet();
		} else {
			return FTPEventData.getSingleton().getInputDataTypeGetBinary();
		}
	}

	public SmElement getOutputClass() {
		boolean isFile = XiChild.getBoolean(
				configParms, remoteFileElementName, false);
		if (!isFile) {
			isFile = !XiChild.getBoolean(
					configParms, useProcessDataName, false);
		}

		// compat20 is read as a string here, so any present value other than "false" selects the
		// 2.0 output types, and a missing element selects the types whose getters end in 50.
		String compat20 = XiChild.getString(configParms, compat20Name);
		boolean isBinary = XiChild.getBoolean(
				configParms, isBinaryName, false);

		if (isFile) {
			if (compat20 != null && !compat20.equals("false")) {
				return FTPEventData.getSingleton().getOutputDataTypeGetLocal();
			} else {
				return FTPEventData.getSingleton()
						.getOutputDataTypeGetLocal50();
			}
		} else if (isBinary) {
			if (compat20 != null && !compat20.equals("false")) {
				return FTPEventData.getSingleton()
						.getOutputDataTypeGetBinary();
			} else {
				return FTPEventData.getSingleton()
						.getOutputDataTypeGetBinary50();
			}
		} else {
			if (compat20 != null && !compat20.equals("false")) {
				return FTPEventData.getSingleton().getOutputDataTypeGetText();
			} else {
				return FTPEventData.getSingleton()
						.getOutputDataTypeGetText50();
			}
		}
	}
}
