package com.tibco.bw.palette.hadoop.design.pig;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;
import com.tibco.bw.design.Messages;
import com.tibco.bw.design.field.ICustomField;
import com.tibco.bw.design.internal.base.BWDesign;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.palette.hadoop.design.BigDataConnection;
import com.tibco.bw.palette.hadoop.design.UIUtils;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.xpd.resources.util.WorkingCopyUtil;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.internal.databinding.swt.TextTextProperty;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ExtendFilePickerField extends Composite implements
		ICustomField {
	protected Text fileText;

	protected ToolBar toolBar;

	protected ToolItem toolItem;

	protected Button button;

	/**
	 * Property section whose input is cast to Pig for every model read and write; both the upload
	 * and the editing domain lookup go through it.
	 */
	protected AbstractBWTransactionalSection activity;

	/**
	 * Local path of the file being uploaded, set by uploadUdfFile and read again by runexecute, so
	 * runexecute gives a useful key only after uploadUdfFile has stored a value.
	 */
	protected String uploadUDF;

	/**
	 * Constructor
	 *
	 * @param parent
	 *            the parent composite
	 */
	public ExtendFilePickerField(final Composite parent, final String[] filter,
			final String dialogTitle, AbstractBWTransactionalSection model) {
		super(parent, SWT.NONE);
		this.activity = model;
		setBackground(parent.getBackground());
		setLayout(new FormLayout());
		fileText = new Text(this, SWT.BORDER);
		fileText.setText("");
		toolBar = new ToolBar(this, SWT.WRAP);
		toolBar.setBackground(parent.getBackground());
		toolBar.setToolTipText(Messages.FilePickerField_tooltip);
		toolItem = new ToolItem(toolBar, SWT.CENTER, 0);
		toolItem.setImage(BWDesign.ICON.BROWSE.getImage());
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// callDialog returns an empty string on cancel, so cancelling leaves the existing
				// text untouched instead of clearing it.
				String value = callDialog(parent, filter, dialogTitle);
				if (value != null && !"".equals(value)) {
					fileText.setText(value);
				}
			}
		});

		button = new Button(this, SWT.PUSH);
		button.setText("Upload");
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				try {
					// Failures here, including missing input or an unreachable name node, are
					// printed and shown to the user in an error dialog.
					uploadUdfFile();
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.showErrorDetailsDialog(e);
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		// layout
		FormData fileTextLayoutData = new FormData();
		// Layout chain: the button is pinned to the top-right corner, the tool bar sits one pixel
		// to its left, and the text field stretches from the left edge to one pixel before the
		// tool bar, each centred vertically on its right neighbour.
		fileTextLayoutData.top = new FormAttachment(toolBar, 0, SWT.CENTER);
		fileTextLayoutData.left = new FormAttachment(0, 0);
		fileTextLayoutData.right = new FormAttachment(toolBar, -1, SWT.LEFT);
		fileText.setLayoutData(fileTextLayoutData);

		FormData toolBarLayoutData = new FormData();
		toolBarLayoutData.top = new FormAttachment(button, 0, SWT.CENTER);
		toolBarLayoutData.right = new FormAttachment(button, -1, SWT.LEFT);
		toolBar.setLayoutData(toolBarLayoutData);

		FormData buttonLayoutData = new FormData();
		buttonLayoutData.top = new FormAttachment(0, 0);
		buttonLayoutData.right = new FormAttachment(100, 0);
		button.setLayoutData(buttonLayoutData);
		super.layout();
	}
	
	/**
	 * Looks up an entry path inside the OSGi bundle that loaded the given class and converts its
	 * bundle URL to a file: URL through FileLocator, which can copy the entry to a local cache to
	 * do so.
	 */
	public static URL getFilePath(Class<?> clz, String entryPath) throws IOException {
		Bundle bundle = FrameworkUtil.getBundle(clz);
		URL url = bundle.getEntry(entryPath);
		URL fileURL = FileLocator.toFileURL(url);
		return fileURL;
	}

	protected String callDialog(final Composite parent, final String[] filter,
			final String dialogTitle) {
		// Opens a modal native open-file dialog whose starting folder is C:/.
		FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.OPEN);
		fileDialog.setText(dialogTitle);
		fileDialog.setFilterPath("C:/");
		// A null filter becomes an empty extension array, so no extension filter is passed to the
		// dialog.
		if (filter != null) {
			fileDialog.setFilterExtensions(filter);
		} else {
			fileDialog.setFilterExtensions(new String[0]);
		}
		// open blocks until the user picks a file or cancels; a cancel returns null, which is
		// mapped to an empty string for the caller.
		String fn = fileDialog.open();
		if (fn != null) {
			return fn;
		} else {
			return "";
		}
	}

	public IValueProperty getValueProperty() {
		// Fires on SWT.Modify, so every keystroke or setText on the inner field pushes the value
		// to the bound model attribute.
		return new FilePickerTextProperty(new int[] { SWT.Modify });
	}

	/**
	 * Ignores the Text argument in every method and always works on fileText, so binding to this
	 * composite reaches its inner text box.
	 */
	protected class FilePickerTextProperty extends TextTextProperty {
		public FilePickerTextProperty(final int[] events) {
			super(events);
		}

		protected String doGetValue(Text source) {
			return fileText.getText();
		}

		@Override
		protected void doSetValue(Text source, String value) {
			// Null on either side is normalised to an empty string, and setText is skipped when
			// the text already matches; for example, setting "a.jar" over "a.jar" changes nothing
			// and raises no Modify event back into the binding.
			String oldValue = fileText.getText();
			if (oldValue == null) {
				oldValue = "";
			}
			String newValue = null;
			if (value != null) {
				newValue = value.toString();
			}
			if (newValue == null) {
				newValue = "";
			}
			if (!oldValue.equals(newValue)) {
				fileText.setText(newValue);
			}
		}

		@Override
		public ISWTObservableValue<String> observe(Text widget) {
			return super.observe(fileText);
		}

		@Override
		public ISWTObservableValue<String> observeDelayed(final int delay,
				final Text widget) {
			return super.observeDelayed(delay, fileText);
		}
	}

	@Override
	public void addListener(int eventType, Listener listener) {
		// Each listener is registered on the composite and on the inner text field, so events from
		// typing in the text reach callers that registered on this field; while fileText is still
		// null during construction, only the composite gets them.
		super.addListener(eventType, listener);
		if (fileText != null) {
			fileText.addListener(eventType, listener);
		}
	}

	public void instrumentControl(final String instrumentName) {
		// Tags the widgets with derived names, e.g. "pig" gives "pig_text" and "pig_browse"; the
		// Upload button gets no tag.
		fileText.setData("name", instrumentName + "_text");
		toolItem.setData("name", instrumentName + "_browse");
	}

	protected BigDataConnection getSharedResource() {
		// Reads the HCatalog connection property name from the Pig model, finds that process
		// property and resolves its default value to a named shared resource.
		String shareResourcePath = ((Pig) activity
				.getInput()).getHCatalogConnection();
		ProcessProperty srPropety = ModelHelper.INSTANCE.getProperty(
				activity.getInput(), shareResourcePath);
		NamedResource nsrResource = (NamedResource) ModelHelper.INSTANCE
				.getNamedResource(activity.getInput(),
						srPropety.getDefaultValue());
		// An unresolved HCatalog resource yields null instead of a connection.
		if (nsrResource == null) {
			return null;
		}
		BigDataConnection connection = new BigDataConnection();
		HCatalogConnection hCatalogConnection = (HCatalogConnection) nsrResource
				.getConfiguration();

		connection.setHcatalogURL(hCatalogConnection.getHCatalogURL());
		connection.setHcatUserName(hCatalogConnection.getUserName());

		// The first reference of the HCatalog resource names the WebHDFS resource; when it is
		// empty, only the HCatalog URL and user are filled in and every HDFS setting stays unset.
		String hdfsconneconRef = ((NamedResourceReference) nsrResource
				.getReferences().get(0)).getValue();
		if (Utils.isEmpty(hdfsconneconRef)) {
			return connection;
		}

		// nsrResource is reused for the WebHDFS resource, whose URL, credentials, SSL flag and key
		// and trust store settings are copied across.
		nsrResource = (NamedResource) ModelHelper.INSTANCE.getNamedResource(
				activity.getInput(), hdfsconneconRef);
		WebHDFSConnection webHdfsConnection = (WebHDFSConnection) nsrResource
				.getConfiguration();
		connection.setHdfsURL(webHdfsConnection.getHDFSUrl());
		connection.setHdfsUserName(webHdfsConnection.getUserName());
		connection.setHdfsPassword(webHdfsConnection.getPassword());
		connection.setSSL(webHdfsConnection.isSSL());
		connection.setKeystore(webHdfsConnection.getKeyStore());
		connection.setKeyStorePassword(webHdfsConnection
				.getKeyStorePassword());
		connection.setTruststore(webHdfsConnection.getTrustStore());
		connection.setTrustStorePassword(webHdfsConnection
				.getTrustStorePassword());
		return connection;
	}

	/**
	 * Validates the UDF directory from the Pig model and turns it into the absolute HDFS path used
	 * as the upload destination, probing the name node on the way.
	 */
	public String getUDFFilePath() throws Exception {
		String value = ((Pig) activity
				.getInput()).getUDFDirectory();
		if (Utils.isEmpty(value)) {
			throw new BigDataException("Please specify UDF file path");
		} else if (!value.startsWith("hdfs://")) {
			throw new BigDataException(
					"UDF Path invalid, valid UDF path should like: hdfs://namenodeHostname:port/tmp/..");
		}
		String udfValue = value.substring(value.indexOf("hdfs://") + "hdfs://"
				.length());
		// The authority must be followed by '/'; otherwise indexOf returns -1 and substring
		// throws.
		String ipPort = udfValue.substring(0, udfValue.indexOf("/"));
		if (ipPort.indexOf(":") >= 0) {
			checkNameNodeHostAndPort(
					ipPort.substring(0, ipPort.indexOf(":")),
					ipPort.substring(ipPort.indexOf(":") + 1));

			String finalValue = udfValue.substring(udfValue.indexOf("/"));

			// A slash is appended only when it is missing, so the caller can append the file name
			// directly.
			if (finalValue.endsWith("/")) {
				return finalValue;
			} else {
				return finalValue + "/";
			}
		}
		throw new BigDataException("file path is invalid");
	}

	private void checkNameNodeHostAndPort(final String host, final String port)
			throws UnknownHostException, IOException, BigDataException {

		// An empty host or port is rejected first; a non-numeric port makes parseInt throw, and an
		// unreachable host or closed port makes the Socket constructor throw, which aborts the
		// upload before any copy.
		if (Utils.isEmpty(host) || Utils.isEmpty(port)) {
			throw new BigDataException("host is null");
		}
		Socket socket = new Socket(host, Integer.parseInt(port));
		// The connection only proves reachability and is closed at once.
		socket.close();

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

	/**
	 * upload file
	 *
	 * @throws Exception
	 */
	public void uploadUdfFile() throws Exception {
		// The source path comes from the Pig model's upload attribute, not from fileText, so the
		// bound value must already be in the model.
		uploadUDF = ((Pig) activity.getInput())
				.getUploadUDF();
		if (uploadUDF == null || Utils.isEmpty(uploadUDF)) {
			throw new BigDataException("uploadUDF is null!");
		}
		HDFSOperation operation = HDFSOperationFactory.getServiceInstance(null);
		HDFSParameter parameters = null;
		// getSharedResource resolves both shared resources again on each call; the SSL branch also
		// passes key and trust store settings.
		if (getSharedResource().isSSL()) {
			parameters = new HDFSParameter(getSharedResource()
					.getHdfsURL(), getSharedResource().getHdfsUserName(),
					getSharedResource().getHdfsPassword(),
					getSharedResource().getHDFSUrlType(),
					getSharedResource().isSSL(), getSharedResource()
							.getKeystore(), getSharedResource()
							.getKeyStorePassword(), getSharedResource()
							.getTruststore(), getSharedResource()
							.getTrustStorePassword());
		} else {
			parameters = new HDFSParameter(getSharedResource()
					.getHdfsURL(), getSharedResource().getHdfsUserName(),
					getSharedResource().getHdfsPassword(),
					getSharedResource().getHDFSUrlType(),
					getSharedResource().isSSL());
		}
		parameters.setSrcFilePath(this.uploadUDF);
		// Destination is directory plus file name, e.g. "/tmp/udf/" + "myudf.jar"; getUDFFilePath
		// runs the name node check here, before putLocalFileToHDFS.
		parameters.setDestFilePath(getUDFFilePath() + getUDFName(uploadUDF));
		operation.putLocalFileToHDFS(parameters);
		// add this udf file into list of udfLists
		RecordingCommand recordingCommand = new RecordingCommand(
				getEditingDomain()) {

			@Override
			protected void doExecute() {
				runexecute();
			}
		};
		// The UDF list changes only after the copy returns, and through a command on the stack so
		// the change runs in a write transaction and can be undone.
		getEditingDomain().getCommandStack().execute(recordingCommand);
	}

	/**
	 * Adds a KeyProperty named after uploadUDF to the Pig UDF list and must run inside a write
	 * transaction; a failure to derive the name is only printed, and the property is still added
	 * without a key.
	 */
	public void runexecute() {
		KeyProperty property = HadoopFactory.eINSTANCE.createKeyProperty();
		try {
			property.setKey(getUDFName(uploadUDF));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((Pig) activity.getInput()).getUDFLists()
				.add(property);
	}

	public final TransactionalEditingDomain getEditingDomain() {
		// Returns null while the section has no input.
		if (activity.getInput() == null) {
			return null;
		}
		return (TransactionalEditingDomain) WorkingCopyUtil
				.getEditingDomain(activity.getInput());
	}
}
