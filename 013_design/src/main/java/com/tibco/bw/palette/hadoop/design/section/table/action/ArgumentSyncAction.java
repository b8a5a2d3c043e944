package com.tibco.bw.palette.hadoop.design.section.table.action;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.hadoop.design.BigDataConnection;
import com.tibco.bw.palette.hadoop.design.UIUtils;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.oozie.design.table.action.BaseAddAction;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

public abstract class ArgumentSyncAction extends BaseAddAction{
	/**
	 * Connection settings shared between runexecute and the anonymous command; rebuilt on every
	 * run.
	 */
	HDFSParameter parameter;

	protected FileStatus hdfsFile;

	protected AbstractBWTransactionalSection activity;

	public ArgumentSyncAction(StructuredViewer propertysheetviewer,
			String actiontxt, ImageDescriptor descriptor,
			String actiontooltiptxt, AbstractBWTransactionalSection model) {
		super(propertysheetviewer, actiontxt, descriptor, actiontooltiptxt,
				model);
		this.activity = model;
	}

	@Override
	public Object runexecute() {
		// A result of 0 stops the action before any connection is built or the model is touched.
		if (UIUtils.checkHCatalogAndHDFSSharedResource((HadoopAbstractObject) this.activity
				.getInput()) == 0) {
			return null;
		}
		BigDataConnection bdc = UIUtils
				.getHCatalogAndHDFSConnection((HadoopAbstractObject) this.activity
						.getInput());
		this.parameter = new HDFSParameter(bdc.getHdfsURL(),
				bdc.getHdfsUserName(), bdc.getHdfsPassword(),
				bdc.getHDFSUrlType(), bdc.isSSL());
		// With SSL the parameter also carries keystore and truststore settings; Kerberos settings
		// are attached afterward in either case.
		if (bdc.isSSL()) {
			this.parameter = new HDFSParameter(bdc.getHdfsURL(),
					bdc.getHdfsUserName(), bdc.getHdfsPassword(),
					bdc.getHDFSUrlType(), bdc.isSSL(), bdc.getKeystore(),
					bdc.getKeyStorePassword(), bdc.getTruststore(),
					bdc.getTrustStorePassword());
		} else {
			this.parameter = new HDFSParameter(bdc.getHdfsURL(),
					bdc.getHdfsUserName(), bdc.getHdfsPassword(),
					bdc.getHDFSUrlType(), bdc.isSSL());
		}
		this.parameter.setKerberosParameter(bdc.getHdfsKerberosParamter());
		try {
			// Path resolution fails on a malformed URL or an unreachable name node; the error is
			// shown and the command is never executed.
			this.parameter.setSrcFilePath(getUDFFilePath());
		} catch (Exception e) {
			UIUtils.showErrorDetailsDialog(e.getLocalizedMessage(), e);
			return null;
		}

		// Replaces the UDF list with the files found in the UDF directory
		RecordingCommand recordingCommand = new RecordingCommand(
				getEditingDomain()) {
			protected void doExecute() {
				HDFSOperation operation = null;
				try {
					operation = HDFSOperationFactory
							.getServiceInstance(ArgumentSyncAction.this.parameter
									.getKerberosParameter());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ClientResponse response = operation
							.getFileStatus(ArgumentSyncAction.this.parameter);
					List<FileStatus> statusList = HDFSUtils.getFileStatus(
							response.getEntity(String.class), "",
							ArgumentSyncAction.this.parameter);
					// Cleared only once the listing is read, so a failed request keeps the UDF list.
					((Pig) ArgumentSyncAction.this.activity.getInput())
							.getUDFLists().clear();
					for (FileStatus fs : statusList) {
						// Only the path suffix of each entry is kept, as the key of a new
						// KeyProperty; no other status field is copied.
						String fileName = fs.getPathSuffix();
						KeyProperty property = HadoopFactory.eINSTANCE
								.createKeyProperty();
						property.setKey(fileName);
						ArgumentSyncAction.this.addAction(property);
					}
				} catch (Exception e) {
					// Request or parsing errors are reported in a dialog; the command itself still
					// completes on the stack.
					UIUtils.showErrorDetailsDialog(e.getLocalizedMessage(), e);
					e.printStackTrace();
				}
			}
		};
		// Running through the command stack records the clear and the additions as a single
		// undoable step.
		getEditingDomain().getCommandStack().execute(recordingCommand);
		return null;
	}

	public abstract void addAction(KeyProperty keyProperty);

	public String getUDFFilePath() throws Exception {
		String value = ((Pig) this.activity.getInput()).getUDFDirectory();
		// A module-property value for the UDF directory field, when not empty, overrides the value
		// stored on the model.
		String gvValue = UIUtils.getFieldMPValue(
				this.activity.getInput(),
				HadoopPackage.Literals.PIG__UDF_DIRECTORY.getName());
		if (Utils.isNotEmpty(gvValue)) {
			value = gvValue;
		}

		if (Utils.isEmpty(value)) {
			throw new BigDataException("UDF Directory is empty!");
		}
		if (!value.startsWith("hdfs://")) {
			throw new BigDataException("url path  is not correct");
		}

		String udfValue = value
				.substring(value.indexOf("hdfs://") + "hdfs://".length());

		// The authority ends at the first slash; if there is none, indexOf gives -1 and substring
		// throws, which runexecute catches and shows.
		String ipPort = udfValue.substring(0, udfValue.indexOf("/"));
		if (ipPort.indexOf(":") >= 0) {
			checkNameNodeHostAndPort(
					ipPort.substring(0, ipPort.indexOf(":")),
					ipPort.substring(ipPort.indexOf(":") + 1));
		} else {
			throw new BigDataException("file path is invalid");
		}
		udfValue = udfValue.substring(udfValue.indexOf("/"));

		// Appending the slash makes /user/udf and /user/udf/ resolve to the same path.
		if (!udfValue.endsWith("/")) {
			udfValue = new StringBuilder(String.valueOf(udfValue)).append("/")
					.toString();
		}
		return udfValue;
	}

	// Verifies that the name node is reachable by opening a socket to it
	private void checkNameNodeHostAndPort(String host, String port)
			throws UnknownHostException, IOException, BigDataException {
		// An authority like :8020 yields an empty host and is rejected before any parsing.
		if ((Utils.isEmpty(host)) || (Utils.isEmpty(port))) {
			throw new BigDataException("host is empty");
		}
		int portInt = 0;
		try {
			portInt = Integer.parseInt(port);
		} catch (Exception e) {
			throw new BigDataException("Invalid port, please verify");
		}

		// Connecting and closing at once only proves the port accepts TCP connections; unknown
		// hosts and refused connections propagate as IOException.
		Socket socket = new Socket(host, portInt);
		socket.close();
	}
}
