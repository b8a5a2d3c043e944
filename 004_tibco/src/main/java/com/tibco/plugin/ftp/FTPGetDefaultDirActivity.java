/*
 * Reports the FTP server's current directory as a process activity. The static block builds and
 * locks a schema with optional Host, Port, UserName, Password and Timeout inputs and a required
 * CurrentDirectory output, which getInputClass and getOutputClass return. eval connects through
 * the shared connection and reuses or registers a held resource by connection key. It then calls
 * ftpPwd and wraps the returned string in an Output element. setConfigParms flags a missing shared
 * connection as a configuration error.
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
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.IOException;
import java.util.ArrayList;

public class FTPGetDefaultDirActivity extends com.tibco.pe.plugin.Activity {

	ArrayList configError = null;

	/**
	 * Built once in the static block and shared by every instance of this activity.
	 */
	static SmElement inputElement = null;

	static SmElement outputElement = null;

	static final ExpandedName sharedUserDataName = ExpandedName
			.makeName("SharedUserData");

	static final ExpandedName connectionErrorName = ExpandedName
			.makeName("ConnectionErrorException");

	static final ExpandedName remoteFileName = ExpandedName
			.makeName("RemoteFileName");

	static final ExpandedName remoteDirectoryName = ExpandedName
			.makeName("RemoteDirectory");

	static final ExpandedName commandExecutionExceptionName = ExpandedName
			.makeName("CommandExecutionException");

	static final ExpandedName outputName = ExpandedName
			.makeName("Output");

	static final ExpandedName currentDirectoryName = ExpandedName
			.makeName("CurrentDirectory");

	static {
		ConfigErrorsHelperBW.addResourceBundle(
				FTPException.bundlePrefix,
				FTPException.messageBundleName);
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.activities.FTPCommandUI",
				"com.tibco.plugin.ftp.Resources");

		// All elements are added before schema.lock() runs at the end of this block.
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();

		MutableType type = MutableSupport.createType(schema, "Input");
		MutableSupport.addOptionalLocalElement(type, "Host",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(type, "Port",
				XSDL.INT);
		MutableSupport.addOptionalLocalElement(type, "UserName",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(type, "Password",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(type, "Timeout",
				XSDL.INT);
		
		FTPGetDefaultDirActivity.inputElement = MutableSupport
				.createElement(schema, "Input", type);

		type = MutableSupport.createType(schema, "Output");
		MutableSupport.addRequiredLocalElement(type, "CurrentDirectory",
				XSDL.STRING);
		FTPGetDefaultDirActivity.outputElement = MutableSupport
				.createElement(schema, "Output", type);

		schema.lock();
	}

	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent,
			ProcessDefinitionContext processDefContext)
			throws ActivityException {
		super.setConfigParms(config, repoAgent);

		// Reset on every call so old errors do not persist; a missing or empty SharedUserData adds
		// the BW-COMMON-100004 error.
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
		// Returns null, not an empty array, when no error was recorded.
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
	public SmElement getConfigClass() {
		return FTPEventData.getSingleton().getCommandCfgClass();
	}

	@Override
	public SmElement getInputClass() {
		return FTPGetDefaultDirActivity.inputElement;
	}

	@Override
	public SmElement getOutputClass() {
		return FTPGetDefaultDirActivity.outputElement;
	}

	@Override
	public SmElement[] getErrorClasses() {

		// Only connection and command execution errors are declared; unlike the GET activity there
		// is no timeout error type.
		SmElement[] errorTypes = new SmElement[2];
		errorTypes[0] = FTPEventData.getSingleton()
				.getConnectionErrorType();
		errorTypes[1] = FTPEventData.getSingleton()
				.getCommandExecutionErrorType();

		return errorTypes;
	}

	@Override
	public void init(ActivityContext act_ctx, EngineContext eng_ctx)
			throws Exception, ActivityException {
		context = act_ctx;
		engine = eng_ctx;
	}

	@Override
	public XiNode eval(ProcessContext pc, XiNode inputData)
			throws ActivityException {
		XiNode outputNode = null;

		// When the incoming node has a child, that child holds the actual input fields.
		if (XiChild.getFirstChild(inputData) != null) {
			// skip the input node
			inputData = XiChild.getFirstChild(inputData);
		}

		// retrieve shared connection
		XiNode configParm = getConfigParms();
		XiNode sharedUserDataNode = FTPTransport.getSharedConnection(
				configParm, repoAgent);

		String ftpConnectionKey = FTPTransport.makeConnectionKey(inputData,
				sharedUserDataNode);

		FTPResource resource;
		resource = (FTPResource) pc.getHeldResource(ftpConnectionKey);
		// With the logout flag set, the transport is not registered as a held resource and is
		// closed after this call.
		boolean releaseLockAndConnection = XiChild.getBoolean(
				configParm, FTPTransport.logoutName, false);

		FTPTransport ftp = null;
		// Whenever releaseLockAndConnection is false, resource is non-null here, which the finally
		// block relies on.
		if (resource != null) {
			ftp = resource.getTransport();
		} else {
			ftp = new FTPTransport();
			if (!releaseLockAndConnection)
				resource = new FTPResource(ftp);
		}

		// Connect failures close the transport and become ConnectionErrorException with code
		// BW-FTP-100002, labelled GET DEFAULT DIR.
		try {
			ftp.initConnection(inputData, sharedUserDataNode, configParm,
						repoAgent, context, true);
		} catch (FTPException e) {
			ftp.closeConnection();
			throw new ConnectionErrorException(e,
					"BW-FTP-100002",
					new Object[] { "GET DEFAULT DIR",
				e.getMessage() });
		} catch (IOException e) {
			ftp.closeConnection();
			throw new ConnectionErrorException(e,
					"BW-FTP-100002",
					new Object[] { "GET DEFAULT DIR",
				e.getMessage() });
		}

		// Registered only after the connection succeeds.
		if (!releaseLockAndConnection)
			pc.addToHeldResource(ftpConnectionKey, resource);

		try {
			String dir = ftp.ftpPwd();

			outputNode = XiFactoryFactory.newInstance().createElement(
					outputName);
			XiChild.appendString(outputNode, currentDirectoryName, dir);
		}

		catch (FTPException e) {
			// To handle exception being thrown as FTPException
			throw new CommandExecutionException(e,
					"BW-FTP-100001",
					new Object[] { "GET DEFAULT DIR",
				e.getMessage() });
		}

		catch (Exception e) {
			// An FTPException keeps the connection for reuse, while any other exception marks it
			// for closing; both are rethrown as CommandExecutionException with code BW-FTP-100001.
			releaseLockAndConnection = true;
			throw new CommandExecutionException(e,
					"BW-FTP-100001",
					new Object[] { "GET DEFAULT DIR",
				e.getMessage() });
		}

		finally {
			// Either closes the transport or hands it back to the held resource.
			if (releaseLockAndConnection) {
				ftp.closeConnection();
			} else {
				resource.returnTransport(ftp);
			}
		}

		// Reached only when the try block completed, because both catch blocks throw, so
		// outputNode is set by this point.
		XiNode ret = XiFactoryFactory.newInstance().createDocument();
		ret.appendChild(outputNode);

		return ret;
	}

	@Override
	public void destroy() throws Exception {
	}
}
