/*
 * Builds the designer forms for a Pig activity and handles their buttons. There are two forms,
 * "Configuration" and "UDF". The "Configuration" form takes the script either inline or as an HDFS
 * file, plus arguments, a status directory and extra files. The "UDF" form takes an HDFS UDF
 * directory, a table of UDF names and a local file to upload. The isfile checkbox decides whether
 * the inline editor or the file field is visible, both when the activity is inspected and each
 * time the box changes. Each button command goes through actionPerformed: it opens the editor,
 * browses HDFS, prepends REGISTER statements for selected UDFs, or runs syncUdfs and uploadUdfFile
 * under AbortableBusyWait. Every failure is gathered into one error dialog.
 */
package com.tibco.plugin.hadoop.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.ParametersTableUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.mongodb.outbound.editor.MJTextEditFormField;
import com.tibco.plugin.hadoop.activities.editor.PigTokenMarker;
import com.tibco.plugin.mongodb.outbound.editor.SyntaxColoringEditor;
import com.tibco.plugin.mongodb.outbound.editor.TextAreaWithButtonFormField;
import com.tibco.plugin.hadoop.form.UDFListTableFormField;
import com.tibco.plugin.hadoop.form.UploadFileFormField;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSFileFormField;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.hdfs.filebrowser.HDFSFileBrowser;
import com.tibco.plugin.hadoop.sharedresources.HcatalogConnection;
import com.tibco.xml.data.primitive.ExpandedName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as its own FieldChangeListener, added in afterInspect and removed in afterClose, so it can
 * react to the isfile checkbox. It is also the ActionListener whose commands are dispatched in
 * actionPerformed.
 */
public class PigActivityUI extends HcatalogActivityUI implements FieldChangeListener,
		ActionListener {

	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	private static final String RESOURCE_TYPE = "hadoop.activity.PigActivity";

	/**
	 * Each property name is also the key used with getValue, setValue and
	 * PaletteHelper.getFormField. Some of them, PIG_EDITOR among them, also serve as button
	 * commands that actionPerformed compares against.
	 */
	public static final String PIG_EDITOR = "pigEditor";
	public static final ExpandedName PIG_EDITOR_EN = ExpandedName.makeName(PIG_EDITOR);

	public static final String PIG_FILE = "pigFile";
	public static final ExpandedName PIG_FILE_EN = ExpandedName.makeName(PIG_FILE);

	public static final String SELECT_PIG_FILE = "SelectPigFile";
	public static final ExpandedName SELECT_PIG_FILE_EN = ExpandedName.makeName(SELECT_PIG_FILE);

	/**
	 * When this checkbox is true, the script comes from the HDFS file in PIG_FILE; otherwise it
	 * comes from the PIG_EDITOR text.
	 */
	public static final String FILE = "isfile";
	public static final ExpandedName FILE_EN = ExpandedName.makeName(FILE);

	public static final String STATUS_DIR = "status_dir";
	public static final ExpandedName STATUS_DIR_EN = ExpandedName.makeName(STATUS_DIR);

	public static final String FILES = "files";
	public static final ExpandedName FILES_EN = ExpandedName.makeName(FILES);

	/**
	 * The first two are the commands of the browse buttons for STATUS_DIR and FILES. The last
	 * three are properties of the "UDF" form only, and lookups for them must use that form name.
	 */
	public static final String PIG_SELECT_STATUS_DIR = "selectStatusDir";
	public static final String PIG_SELECT_FILES_DIR = "selectFiles";
	public static final String UDFLIST = "udfList";
	public static final String UPLOAD_UDF = "uploadUDF";
	public static final String UDF_PATH = "udfPath";

	@SuppressWarnings("unchecked")
	@Override
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		// The names "Configuration" and "UDF" given here are the same strings every later
		// PaletteHelper.getForm and getFormField call looks up, so they must stay identical.
		GroupableView[] views = new GroupableView[2];
		views[0] = (GroupableView) PaletteHelper.buildForm(doc, this, "Configuration");
		views[1] = (GroupableView) PaletteHelper.buildForm(doc, this, "UDF");
		ConfigFormGroup formGroup = new ConfigFormGroup();
		formGroup.setShowOKButton(true);
		formGroup.setShowResetButton(true);
		for (GroupableView view : views) {
			formGroup.addForm(view);
		}
		// Only the views are returned; the group exists to carry the OK and Reset buttons, whose
		// presses reach buttonPressed.
		formGroup.addFormButtonListener(this);
		return views;

	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		setValue(UDF_PATH, "hdfs://namenodehots:port/tmp/udfs/");
	}

	@Override
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerDoc) {
		super.buildConfigurationForm(configForm, designerDoc);
		CheckBoxFormField file = new CheckBoxFormField(FILE, getPropertyDisplayName(FILE));
		configForm.addField(file);

		// PIG_EDITOR is passed again as the button command, which actionPerformed answers by
		// opening a full SyntaxColoringEditor with the same PigTokenMarker.
		ConfigFormField field = new TextAreaWithButtonFormField(PIG_EDITOR,
				getPropertyDisplayName(PIG_EDITOR), PIG_EDITOR);
		((MJTextEditFormField) field).setTokenMarker(new PigTokenMarker());
		// The editor and the file field are both marked required, although afterInspect and
		// fieldChanged keep only one of them visible at a time.
		field.setRequired(true);
		configForm.addField(field);

		HDFSFileFormField fileField = new HDFSFileFormField(PIG_FILE,
				getPropertyDisplayName(PIG_FILE), getPropertyDisplayName(SELECT_PIG_FILE),
				SELECT_PIG_FILE);
		fileField.setRequired(true);
		configForm.addField(fileField);

		TableFormField columnField = ParametersTableUtils.createOneColumnTable("arg",
				getPropertyDisplayName("arg"), this);
		configForm.addField(columnField);
		// The status directory and files fields get distinct commands. actionPerformed opens the
		// browser for FILES with a true flag and the one for STATUS_DIR with a false flag.
		HDFSFileFormField status_dirField = new HDFSFileFormField(STATUS_DIR,
				getPropertyDisplayName(STATUS_DIR),
				getPropertyDisplayName(PIG_SELECT_STATUS_DIR), PIG_SELECT_STATUS_DIR);
		configForm.addField(status_dirField);
		HDFSFileFormField files = new HDFSFileFormField(FILES, getPropertyDisplayName(FILES),
				getPropertyDisplayName(PIG_SELECT_FILES_DIR), PIG_SELECT_FILES_DIR);
		configForm.addField(files);

	}

	/**
	 * Fills the "UDF" form with the HDFS directory text, the UDF name table and the local upload
	 * field. These feed getUDFStringValue, syncUdfs and uploadUdfFile.
	 */
	public void buildUDFForm(ConfigForm configForm, DesignerDocument designerDoc) {
		configForm.setBorder(BorderFactory.createTitledBorder("User Define Funtions"));
		TextFormField udfDirectory = new TextFormField(UDF_PATH, getPropertyDisplayName(UDF_PATH));
		configForm.addField(udfDirectory);

		TableFormField avaribleUDF = ParametersTableUtils.createOneColumnTableWithoutRightButton(
				UDFLIST, getPropertyDisplayName(UDFLIST), this);
		configForm.addField(avaribleUDF);

		UploadFileFormField uploadUDFField = new UploadFileFormField(UPLOAD_UDF,
				getPropertyDisplayName(UPLOAD_UDF), null, false);
		configForm.addField(uploadUDFField);

	}

	@Override
	public void afterInspect(DesignerDocument designerdocument) {
		super.afterInspect(designerdocument);
		ConfigForm configurationForm = PaletteHelper.getForm("Configuration", this);
		// Listening starts here and ends in afterClose; without that pairing, each reopening would
		// add one more listener.
		configurationForm.addFieldChangeListener(this);
		CheckBoxFormField isFileFiled = (CheckBoxFormField) PaletteHelper.getFormField(
				"Configuration", FILE, this);
		ConfigFormField pigEditorField = PaletteHelper.getFormField("Configuration",
				PIG_EDITOR, this);
		ConfigFormField pigFileFiled = PaletteHelper.getFormField("Configuration",
				PIG_FILE, this);
		// Sets the starting visibility from the saved checkbox state, because fieldChanged only
		// fires on later changes.
		if (isFileFiled.isSelected()) {
			pigEditorField.setVisible(false);
			pigFileFiled.setVisible(true);
		} else {
			pigEditorField.setVisible(true);
			pigFileFiled.setVisible(false);
		}
	}

	@Override
	public void afterClose(DesignerDocument document) {
		super.afterClose(document);
		ConfigForm configurationForm = PaletteHelper.getForm("Configuration", this);
		configurationForm.removeFieldChangeListener(this);
	}

	/**
	 * Only the isfile property is handled. Its new value goes through Boolean.parseBoolean, so any
	 * text other than "true", ignoring case, shows the editor and hides the file field.
	 */
	public void fieldChanged(FieldChangeEvent fieldchangeevent) {

		if (FILE.equals(fieldchangeevent.getPropertyName())) {
			ConfigFormField pigEditorField = PaletteHelper.getFormField("Configuration",
					PIG_EDITOR, this);
			ConfigFormField pigFileFiled = PaletteHelper.getFormField("Configuration",
					PIG_FILE, this);
			if (Boolean.parseBoolean(fieldchangeevent.getNewValue().toString())) {
				pigEditorField.setVisible(false);
				pigFileFiled.setVisible(true);
			} else {
				pigEditorField.setVisible(true);
				pigFileFiled.setVisible(false);
			}
		}
	}

	@Override
	public void buttonPressed(ConfigForm form, String buttonProperty) {
		super.buttonPressed(form, buttonProperty);

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Failures from any branch are collected here so they can all be shown in one modal dialog
		// after the dispatch ends.
		List<DesignerError> errorList = new ArrayList<DesignerError>();
		try {
			if (event.getActionCommand().equals(PIG_EDITOR)) {
				SyntaxColoringEditor editor = new SyntaxColoringEditor(
						(MJTextEditFormField) PaletteHelper.getFormField("Configuration",
								PIG_EDITOR, this));
				editor.setText(getValue(PIG_EDITOR));
				editor.setTokenMarker(new PigTokenMarker());
				editor.show();
			} else if (SELECT_PIG_FILE.equals(event.getActionCommand())) {
				// This browser opens only after checkHdfsResouce passes and testHDFSConnection
				// returns true. The status and files browsers below open straight from
				// getConnection.
				checkHdfsResouce();
				if (testHDFSConnection(new HDFSParameter(getConnection()))) {
					HDFSFileBrowser b = new HDFSFileBrowser(new HDFSParameter(getConnection()),
							false);
					b.setField(getConfigurationFormField(PIG_FILE));
				}
			} else if ("Register".equals(event.getActionCommand())) {
				// Register needs at least one selected row; otherwise the thrown exception ends up
				// in the error dialog.
				UDFListTableFormField tableField = (UDFListTableFormField) PaletteHelper
						.getFormField("UDF", UDFLIST, this);
				DefaultTableModel defaulttablemodel = (DefaultTableModel) tableField.getTableModel();
				int[] selectRowCount = tableField.getTable().getSelectedRows();
				if (selectRowCount.length <= 0) {
					throw new BigDataPluginException("Please select one or more to register!");
				}
				MJTextEditFormField field = (MJTextEditFormField) PaletteHelper.getFormField(
						"Configuration", PIG_EDITOR, this);
				// Prepend a REGISTER statement for each selected UDF to the script
				String registerPig = "";
				for (int i = 0; i < selectRowCount.length; i++) {
					// The path is the raw UDF_PATH value with global variables resolved, not the
					// normalized path from getUDFFilePath. A slash is put between it and each row
					// name when UDF_PATH does not already end with one.
					String udfPath = getUDFStringValue(UDF_PATH);
					registerPig = registerPig + "REGISTER '" + udfPath
							+ (udfPath == null || udfPath.endsWith("/") ? "" : "/")
							+ defaulttablemodel.getValueAt(selectRowCount[i], 0) + "'; \n";

				}

				// The new statements go before any existing script text. Nothing checks for
				// existing REGISTER lines, so registering the same row twice adds its statement
				// twice.
				Object existValue = field.getValue();
				if (existValue == null) {
					field.setValue(registerPig);
				} else {
					field.setValue(registerPig + existValue);
				}
			} else if ("Sync".equals(event.getActionCommand())) {
				checkHdfsResouce();
				// The work is named by its method name string, so renaming syncUdfs or
				// uploadUdfFile requires changing these strings too.
				AbortableBusyWait.executeAllowsAborting(this, "syncUdfs", new Object[0]);
			} else if ("Upload".equals(event.getActionCommand())) {
				checkHdfsResouce();
				AbortableBusyWait.executeAllowsAborting(this, "uploadUdfFile", new Object[0]);
			} else if (PIG_SELECT_FILES_DIR.equals(event.getActionCommand())) {
				// These browse branches catch their own exceptions but handle them the same way as
				// the outer catch, by adding them to errorList.
				try {
					HDFSFileBrowser b = new HDFSFileBrowser(new HDFSParameter(getConnection()),
							true);
					b.setField(getConfigurationFormField(FILES));
				} catch (InterruptedException e1) {
					errorList.add(new DesignerError(e1));
				} catch (Exception e) {
					errorList.add(new DesignerError(e));
				}

			} else if (PIG_SELECT_STATUS_DIR.equals(event.getActionCommand())) {
				try {
					HDFSFileBrowser b = new HDFSFileBrowser(new HDFSParameter(getConnection()),
							false);
					b.setField(getConfigurationFormField(STATUS_DIR));
				} catch (InterruptedException e1) {
					errorList.add(new DesignerError(e1));
				} catch (Exception e) {
					errorList.add(new DesignerError(e));
				}
			}
		} catch (Exception e) {
			errorList.add(new DesignerError(e));
		} catch (Throwable e) {
			errorList.add(new DesignerError(e));
		}
		if (errorList.size() > 0) {
			AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument().getFrame(), "error",
					true, errorList.toArray(new DesignerError[0]));
			dialog.show();
		}
	}

	/**
	 * Resolves the selected shared resource, after global-variable substitution, into an
	 * HcatalogConnection. It then lists the UDF directory and rewrites the table only when
	 * hasDatachange reports a difference.
	 */
	public void syncUdfs() throws Exception {
		HDFSOperation operation = HDFSOperationFactory.getServiceInstance(new KerberosParameter());
		ConfigFormField field = PaletteHelper.getFormField("Configuration",
				"sharedResourceReference", PigActivityUI.this);
		// A shared resource must be chosen on the "Configuration" form; otherwise code
		// BW-BigData-100001 is raised.
		if (field == null || Utils.isEmpty(field.getValue().toString())) {
			throw new BigDataPluginException("BW-BigData-100001");
		}
		HcatalogConnection connection = (HcatalogConnection) AEResourceOperations
				.resolveResourceReferenceFor(
						this,
						Utils.getGlobalVariable(PigActivityUI.this, field.getValue().toString()),
						true);
		HDFSParameter parameters = new HDFSParameter(connection);
		parameters.setSrcFilePath(getUDFFilePath());
		ClientResponse response = operation.getFileStatus(parameters);
		List<FileStatus> statusList = HDFSUtils.getFileStatus(response
				.getEntity(String.class), "", parameters);
		UDFListTableFormField tableField = (UDFListTableFormField) PaletteHelper.getFormField("UDF",
				UDFLIST, this);
		DefaultTableModel defaulttablemodel = (DefaultTableModel) tableField.getTableModel();
		if (this.hasDatachange(statusList, defaulttablemodel)) {
			// Row 0 is removed rowCount times because each removal shifts the remaining rows up.
			int rowCount = defaulttablemodel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				defaulttablemodel.removeRow(0);
			}
			for (int i = 0; i < statusList.size(); i++) {
				// The table keeps only each entry's path suffix, which is the name that Register
				// appends after UDF_PATH.
				defaulttablemodel.addRow(new String[] { statusList.get(i).getPathSuffix() });
			}
			tableField.dataChanged();

		}
	}

	/**
	 * Uploads the local file, after global-variable substitution, to the UDF directory under its
	 * own file name. For example, "/home/u/f.jar" goes to "/udfs/f.jar".
	 */
	public void uploadUdfFile() throws Exception {
		ConfigFormField uploadField = PaletteHelper.getFormField("UDF", UPLOAD_UDF, this);
		if (uploadField.getValue() == null || Utils.isEmpty(uploadField.getValue().toString())) {
			throw new BigDataPluginException("BW-BigData-100016");
		}
		String filePath = uploadField.getValue().toString();
		filePath = Utils.getGlobalVariable(this, filePath);
		HDFSOperation operation = HDFSOperationFactory.getServiceInstance(new KerberosParameter());
		ConfigFormField field = PaletteHelper.getFormField("Configuration",
				"sharedResourceReference", PigActivityUI.this);
		if (field == null || Utils.isEmpty(field.getValue().toString())) {
			throw new BigDataPluginException("BW-BigData-100001");
		}
		HcatalogConnection connection = (HcatalogConnection) AEResourceOperations
				.resolveResourceReferenceFor(
						this,
						Utils.getGlobalVariable(PigActivityUI.this, field.getValue().toString()),
						true);
		HDFSParameter parameters = new HDFSParameter(connection);
		parameters.setSrcFilePath(filePath);
		parameters.setDestFilePath(this.getUDFFilePath() + getUDFName(filePath));
		operation.putLocalFileToHDFS(parameters);

		UDFListTableFormField tableField = (UDFListTableFormField) PaletteHelper.getFormField("UDF",
				UDFLIST, this);
		DefaultTableModel defaulttablemodel = (DefaultTableModel) tableField.getTableModel();
		// A row is added right away, and syncUdfs then reconciles it with the listing. For
		// example, re-uploading "a.jar" gives the table [a.jar, a.jar] against the listing
		// [a.jar]; the sizes differ, so the table is rebuilt as [a.jar].
		defaulttablemodel.addRow(new String[] { getUDFName(filePath) });
		tableField.dataChanged();
		syncUdfs();
	}

	/**
	 * Returns false when both sides are empty, or when the sizes match and every listed name is
	 * found in the table; any other case returns true. Order does not matter, so the listing [a,
	 * b] against the table [b, a] returns false.
	 */
	private boolean hasDatachange(List<FileStatus> statusList, DefaultTableModel defaulttablemodel) {
		int rowCount = defaulttablemodel.getRowCount();
		if (Utils.isEmpty(statusList) && rowCount <= 0) {
			return false;
		}
		if (statusList.size() == rowCount) {
			for (FileStatus status : statusList) {
				String fileName = status.getPathSuffix();
				if (!this.existInTable(fileName, defaulttablemodel)) {
					return true;
				}
			}
			return false;

		}
		return true;
	}

	/**
	 * A linear scan of column 0 that uses fileName.equals, so a match must be an equal String,
	 * case-sensitive.
	 */
	private boolean existInTable(String fileName, DefaultTableModel defaulttablemodel) {
		int rowCount = defaulttablemodel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			Object value = defaulttablemodel.getValueAt(i, 0);
			if (fileName.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Raises BW-BigData-100014 for an empty path. Otherwise File.getName returns the last path
	 * segment, for example "f.jar" from "/home/u/f.jar".
	 */
	public String getUDFName(String udfFilePath) throws Exception {
		if (Utils.isEmpty(udfFilePath)) {
			throw new BigDataPluginException("BW-BigData-100014");
		}
		File file = new File(udfFilePath);
		file.getName();
		return file.getName();
	}

	public String getUDFFilePath() throws Exception {
		String value = getUDFStringValue(UDF_PATH);
		if (Utils.isEmpty(value)) {
			throw new BigDataPluginException("BW-BigData-100017");
		} else {
			if (!value.startsWith("hdfs://")) {
				throw new BigDataPluginException("BW-BigData-100018");
			} else {
				// Expects hdfs://host:port/path; the name node is probed before the path is returned
				String udfValue = value.substring(value.indexOf("hdfs://") + "hdfs://".length());
				String ipPort = udfValue.substring(0, udfValue.indexOf("/"));
				if (ipPort.indexOf(":") < 0) {
					throw new BigDataPluginException("BW-BigData-100018");
				} else {
					checkNameNodeHostAndPort(ipPort.substring(0, ipPort.indexOf(":")), ipPort
							.substring(ipPort.indexOf(":") + 1));
					String finalValue = udfValue.substring(udfValue.indexOf("/"));
					if (finalValue.endsWith("/")) {
						return finalValue;
					} else {
						return finalValue + "/";
					}
				}

			}
		}

	}

	/**
	 * A bare TCP connect and close checks that the name node can be reached. A non-numeric port
	 * throws NumberFormatException and an unreachable host throws IOException; both go straight to
	 * the caller.
	 */
	private void checkNameNodeHostAndPort(String host, String port)
			throws UnknownHostException, IOException, BigDataPluginException {
		if (Utils.isEmpty(host) || Utils.isEmpty(port)) {
			throw new BigDataPluginException("BW-BigData-100035");
		}
		Socket socket = new Socket(host, Integer.parseInt(port));
		socket.close();

	}

	/**
	 * Reads the live value of the field on the "UDF" form rather than the saved model value, and
	 * resolves global variables in it. It returns null when the field holds no value.
	 */
	public String getUDFStringValue(String propertyName) throws Exception {
		ConfigFormField field = PaletteHelper.getFormField("UDF", propertyName, this);
		Object value = field.getValue();
		if (value != null) {
			return Utils.getGlobalVariable(this, value.toString());
		}
		return null;
	}
}
