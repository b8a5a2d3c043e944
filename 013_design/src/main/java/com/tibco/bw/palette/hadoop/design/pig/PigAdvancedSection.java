package com.tibco.bw.palette.hadoop.design.pig;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.hadoop.design.BigDataConnection;
import com.tibco.bw.palette.hadoop.design.BigDataFieldFactory;
import com.tibco.bw.palette.hadoop.design.Messages;
import com.tibco.bw.palette.hadoop.design.UIUtils;
import com.tibco.bw.palette.hadoop.design.section.BigDataCommonSection;
import com.tibco.bw.palette.hadoop.design.section.table.ArgumentLabelProvider;
import com.tibco.bw.palette.hadoop.design.section.table.PigUDFListContentProvider;
import com.tibco.bw.palette.hadoop.design.section.table.action.PigUDFLISTAddAction;
import com.tibco.bw.palette.hadoop.design.section.table.action.PigUDFRegistAction;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.sharedresource.hadoop.design.dialog.CancelableProgressDialog;
import com.tibco.bw.sharedresource.hadoop.design.log.HadoopDesignLogger;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.logging.LogUtil;
import com.tibco.xpd.resources.util.WorkingCopyUtil;
import com.tibco.xpd.ui.properties.table.TableWithButtons;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Acts as the selection listener of its own Upload button.
 */
public class PigAdvancedSection extends BigDataCommonSection implements
		SelectionListener {

	private AttributeBindingField udfdirectoryABF;

	private Text udfdirectory;

	private TableWithButtons udflists;

	private AttributeBindingField uploadudfABF;

	public static final String UDF_PATH = "udfPath";

	@Override
	protected Class<?> getModelClass() {
		return Pig.class;
	}

	/**
	 * Relies on doCreateControl having created every field; it binds the directory and upload
	 * binding fields to their Pig attributes and shows the UDF list in the table.
	 */
	@Override
	protected void initBindings() {

		// UDFDIRECTORY
		getBindingManager().bind(udfdirectoryABF, getInput(),
				HadoopPackage.Literals.PIG__UDF_DIRECTORY);

		// UDFLISTS
		udflists.getViewer().setContentProvider(
				new PigUDFListContentProvider());
		udflists.getViewer().setLabelProvider(new ArgumentLabelProvider());
		// The viewer's input is the model's own UDF list, and bindListViewerControl ties the table
		// control to the same feature, so additions through runexecute show up in the table.
		udflists.getViewer().setInput(((Pig) getInput()).getUDFLists());
		getBindingManager().bindListViewerControl(
				udflists.getViewer().getControl(), getInput(),
				HadoopPackage.Literals.PIG__UDF_LISTS);

		// UPLOADUDF
		getBindingManager().bind(uploadudfABF, getInput(),
				HadoopPackage.Literals.PIG__UPLOAD_UDF);

	}

	@Override
	protected Composite doCreateControl(final Composite root) {
		// Sets the design-time logger for LogUtil when the controls are built, before any HDFS
		// work starts from this section.
		LogUtil.setLogger(new HadoopDesignLogger());

		// The toolkit is used only to create the UDF table.
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());

		Composite parent = BWFieldFactory
				.getInstance()
				.createComposite(root, 2);

		udfdirectory = BWFieldFactory
				.getInstance().createTextBox(parent);
		BWFieldFactory.getInstance()
				.createLabel(parent, Messages.PIG_UDFDIRECTORY,
						false);
		udfdirectoryABF = BWFieldFactory
				.getInstance().createAttributeBindingField(parent,
						udfdirectory,
						PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.PIG_UDFLISTS, false);

		udflists = createUDFListTable(toolkit, parent);

		// The table's add slot holds the Sync action and its delete slot the Register action, and
		// each receives this section.
		addTableAddActions(udflists, new PigUDFLISTAddAction(udflists
				.getViewer(), "Sync",
				null, "Sync UDF", this));

		addTableDelActions(udflists, new PigUDFRegistAction(udflists
				.getViewer(), "Register", null,
				"Register", this));

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.PIG_UPLOADUDF, false);
		Composite uploadCompository = BWFieldFactory.getInstance()
				.createComposite(parent, 2);
		// A plain file picker with no extension filter, wrapped in a binding field for the upload
		// attribute.
		FilePickerField text = BWFieldFactory.getInstance()
				.createFilePickerField(uploadCompository, null, Messages.PIG_UPLOADUDF);

		uploadudfABF = BWFieldFactory
				.getInstance().createAttributeBindingField(uploadCompository,
						text, PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

		// widgetSelected recognises this button only by its data being "Upload".
		BigDataFieldFactory.createButton(uploadCompository, "Upload",
				"Upload", null, this);

		return parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only a Button whose data equals "Upload" is handled; every other source is ignored.
		if (e.getSource() instanceof Button
				&& "Upload".equals(((Button) e.getSource()).getData())) {

			int returnCode = UIUtils
					.checkHCatalogAndHDFSSharedResource((HadoopAbstractObject) getInput());
			// A return code of 0 from the shared resource check stops the upload before anything
			// runs.
			if (returnCode == 0) {
				return;
			}

			try {
				// The dialog receives this section, the method name and an empty argument array;
				// only an OK return code leads to the model change below.
				CancelableProgressDialog dialog = new CancelableProgressDialog(
						udfdirectory.getParent().getShell(), "Please Wait...",
						this, "uploadUdfFile", new Object[0]);
				if (dialog.getReturnCode() == Dialog.OK) {
					// The list entry is added through a command so the change runs in a write
					// transaction and can be undone; an error from runexecute, such as an empty
					// upload path, is shown in a dialog from inside the command.
					RecordingCommand recordingCommand = new RecordingCommand(
							getEditingDomain()) {

						@Override
						protected void doExecute() {
							try {
								runexecute();
							} catch (Exception e) {
								UIUtils.showErrorDetailsDialog(
										e.getLocalizedMessage(), e);
							}
						}
					};
					getEditingDomain().getCommandStack().execute(recordingCommand);
				}
			} catch (Throwable e1) {
				UIUtils.showErrorDetailsDialog(e1.getLocalizedMessage(), e1);
				return;
			}
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * upload Udf File
	 *
	 * @throws Exception
	 */
	public void uploadUdfFile() throws Exception {
		// Resolves connection settings from the Pig input through UIUtils and passes its Kerberos
		// parameter to the HDFS operation factory.
		BigDataConnection connection = UIUtils
				.getHCatalogAndHDFSConnection((HadoopAbstractObject) getInput());
		HDFSOperation operation = HDFSOperationFactory
				.getServiceInstance(connection.getHdfsKerberosParamter());

		HDFSParameter parameters = null;
		// The SSL branch also passes key and trust store settings.
		if (connection.isSSL()) {
			parameters = new HDFSParameter(connection.getHdfsURL(),
					connection.getHdfsUserName(),
					connection.getHdfsPassword(), connection.getHDFSUrlType(),
					connection.isSSL(), connection.getKeystore(),
					connection.getKeyStorePassword(),
					connection.getTruststore(),
					connection.getTrustStorePassword());
		} else {
			parameters = new HDFSParameter(connection.getHdfsURL(),
					connection.getHdfsUserName(),
					connection.getHdfsPassword(), connection.getHDFSUrlType(),
					connection.isSSL());
		}
		// The source is the effective upload path; the destination is the validated HDFS directory
		// plus the file name, e.g. "/tmp/udf/" + "myudf.jar", and the name node is probed before
		// the copy.
		parameters.setSrcFilePath(getUploadUDFPath());
		parameters.setDestFilePath(getHDFSUDFFilePath()
				+ getUDFName(getUploadUDFPath()));
		operation.putLocalFileToHDFS(parameters);
	}

	/**
	 * Adds a KeyProperty keyed by the upload file's name to the UDF list and must run inside a
	 * write transaction; an empty upload path throws before the list is touched.
	 */
	public void runexecute() throws Exception {
		KeyProperty property = HadoopFactory.eINSTANCE.createKeyProperty();
		try {
			property.setKey(getUDFName(getUploadUDFPath()));
		} catch (Exception e) {
			throw e;
		}
		((Pig) getInput()).getUDFLists().add(property);
	}

	@Override
	public final TransactionalEditingDomain getEditingDomain() {
		// Returns null while the section has no input.
		if (getInput() == null) {
			return null;
		}
		return (TransactionalEditingDomain) WorkingCopyUtil
				.getEditingDomain(getInput());
	}

	/**
	 * Returns the effective UDF directory: a non-empty getFieldMPValue result wins, otherwise the
	 * model attribute is used, which may be null or empty.
	 */
	public String getUDFFilePath() {
		String value = ((Pig) getInput())
				.getUDFDirectory();
		String gvValue = UIUtils.getFieldMPValue(getInput(),
				HadoopPackage.Literals.PIG__UDF_DIRECTORY.getName());
		if (Utils.isNotEmpty(gvValue)) {
			value = gvValue;
		}
		return value;
	}

	/**
	 * Resolves the upload path with the same precedence, but an empty result throws instead of
	 * being returned.
	 */
	public String getUploadUDFPath() throws BigDataException {
		String value = ((Pig) getInput()).getUploadUDF();
		String gvValue = UIUtils.getFieldMPValue(getInput(),
				HadoopPackage.Literals.PIG__UPLOAD_UDF.getName());
		if (Utils.isNotEmpty(gvValue)) {
			value = gvValue;
		}
		if (Utils.isEmpty(value)) {
			throw new BigDataException("Upload UDF File is empty!!!");
		}
		return value;
	}

	public String getUDFName(final String udfFilePath) throws Exception {
		if (Utils.isEmpty(udfFilePath)) {
			throw new BigDataException("File name is null!");
		}
		// Returns the last name element as java.io.File parses it on this platform, e.g.
		// "/home/u/myudf.jar" gives "myudf.jar".
		File file = new File(udfFilePath);
		file.getName();
		return file.getName();
	}

	public String getHDFSUDFFilePath() throws Exception {
		String value = this.getUDFFilePath();
		if (Utils.isEmpty(value)) {
			throw new BigDataException("Upload file path cannot be empty!!");
		} else if (!value.startsWith("hdfs://")) {
			throw new BigDataException("Invalid UDF directory path!!");
		}
		String udfValue = value.substring(value.indexOf("hdfs://") + "hdfs://".length());
		// The authority must be followed by '/'; otherwise indexOf returns -1 and substring
		// throws.
		String ipPort = udfValue.substring(0, udfValue.indexOf("/"));
		if (ipPort.indexOf(":") >= 0) {
			checkNameNodeHostAndPort(
					ipPort.substring(0, ipPort.indexOf(":")),
					ipPort.substring(ipPort.indexOf(":") + 1));
			String finalValue = udfValue.substring(udfValue.indexOf("/"));
			if (finalValue.endsWith("/")) {
				return finalValue;
			} else {
				return finalValue + "/";
			}
		}
		throw new BigDataException("Invalid UDF Field path!!");

	}

	private void checkNameNodeHostAndPort(final String host, final String port)
			throws UnknownHostException, IOException, BigDataException {
		// Empty parts are rejected; a non-numeric port makes parseInt throw, and an unreachable
		// name node makes the Socket constructor throw, stopping the upload before any copy.
		if (Utils.isEmpty(host) || Utils.isEmpty(port)) {
			throw new BigDataException("host is empty");
		}
		Socket socket = new Socket(host, Integer.parseInt(port));
		// The socket only proves reachability and is closed at once.
		socket.close();

	}

}
