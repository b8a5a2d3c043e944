/*
 * Provides the designer configuration form for a query activity, with three fields: a FROM table
 * choice, a SELECT column field with a Pick Columns button, and a WHERE editor. Table names come
 * from the shared schema parser when the activity is added to a document, so a form built before
 * didAddToDocument shows an empty choice. The button runs fetchColumns under a busy-wait dialog,
 * which marks each table column already listed in SELECT, and then opens the picker dialog. The
 * dialog returns its choice through doCallback, which writes SELECT and marks the activity dirty.
 * Changing the table clears SELECT.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.facebook.schema.FBXsdParser;
import com.tibco.plugin.ui.MJTextEditFormField;
import com.tibco.ui.BusyWait;
import com.tibco.xml.data.primitive.ExpandedName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class FBQueryActivityUI extends FBBaseActivityUI implements ActionListener, PickupEditorCallback {
	public FBQueryActivityUI() {
		super();
	}

	private static final long serialVersionUID = -5610849682813854268L;
	private final static String PICK_COLUMNS_CMD = "Pick_Columns_CMD";
	private final static String PICK_COLUMNS_LABEL = "Pick Columns";
	private final FBXsdParser parser = FBXsdParser.getInstance();
	public static String TYPE = "facebook.activities.Query";
	/**
	 * Starts empty and is replaced in didAddToDocument; buildConfigurationForm passes it as both
	 * the values and the labels of the FROM choice.
	 */
	private String[] tables = new String[0];
	public static final ExpandedName CONNECTION_EN = ExpandedName.makeName("Connection");
	/**
	 * Static, so every instance shares one map; nothing in this class writes to it.
	 */
	private static HashMap<String, HashMap<String, String>> connectionMap = new HashMap<String, HashMap<String,String>>();
	private String selectClause;

	public static HashMap<String, HashMap<String, String>> getConnectionMap() {
		return connectionMap;
	}

	public String getResourceType() {
		return FBQueryActivityUI.TYPE;
	}

	public String getSelectClause() {
		return selectClause;
	}

	@Override
	public void initModel() throws Exception {
		super.initModel();
		//set default value
		setValue("QueryID", "Me");
	}

	@Override
    protected void addProperties( ArrayList properties )
    {
        super.addProperties( properties );
        // These two names are appended after the base class's property names.
        properties.add("QueryID");
        properties.add("Value");
    }
	
	@Override
	public void afterInspect(DesignerDocument document) {
		super.afterInspect(document);
	}

	@Override
	public void didAddToDocument(DesignerDocument doc) {
		super.didAddToDocument(doc);
		// the table list stays empty if the schema cannot be read
		try {
			tables = parser.getFQLDefinedElement();
			
		} catch (Exception e) {
		}
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		
		ChoiceFormField connectionFormField = new ChoiceFormField(
				"FROM", "Tables", tables, tables);
		connectionFormField.setMaximumRowCount(31);
		connectionFormField.setRequired(true);
		form.addField(connectionFormField);
		
		TextButtonFormField serverNameField = new TextButtonFormField(
				"SELECT", "Columns", "Pick Columns", PICK_COLUMNS_CMD);
		serverNameField.setRequired(true);
		form.addField(serverNameField);
		
		ConfigFormField field = new MJTextEditFormField( "FQL_WHERE", "Where" );
		((MJTextEditFormField)field).setSQLTokenMarker();
	    field.setExpandVertically( true );
		form.addField(field);
		// Registers this UI so fieldChanged receives edits to every field on the form.
		form.addFieldChangeListener(this);
	}

	@Override
	protected boolean wantsAdvancedConfigView() {
		return false;
	}

	@Override
	public void afterClose(DesignerDocument document) {
		super.afterClose(document);
	}

	public void fieldChanged(FieldChangeEvent event) {
		String name = event.getPropertyName();
		// The cast expects fields on this form to report String values.
		String value = (String) event.getNewValue();
		ConfigFormField source = (ConfigFormField) event.getSource();
		@SuppressWarnings("rawtypes")
		ConfigForm currentForm = source.getForm();
		
		// a different table invalidates the picked columns
		if ("FROM".equals(name)) {
			String oldValue = (String) event.getOldValue();
			// A null old value counts as a change, so the first table selection also clears
			// SELECT, while reselecting the same table keeps the columns.
			if (oldValue == null || !oldValue.equals(value)) {
				TextButtonFormField columnNameField = (TextButtonFormField) PaletteHelper.getFormField("Configuration", "SELECT", this);
				if (columnNameField != null) {
					columnNameField.setValue("");
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String actionName = event.getActionCommand();
		// The command match ignores case.
		if (PICK_COLUMNS_CMD.equalsIgnoreCase(actionName)) {
			final String title = getPropertyDisplayName("busyWait.getColumns.title");
			final String message = getPropertyDisplayName("busyWait.getColumns.message");
			BusyWait busyWait = new BusyWait(getDesignerDocument().getFrame(), title, message);
			
			List<FQLMetaData> columns = null;
			try {
				// fetchColumns is called by name while the wait dialog shows; anything it throws
				// lands in the catch below, and the picker then is not opened.
				columns = (List<FQLMetaData>)busyWait.executeAllowException(this, "fetchColumns");
				openDialogForPickingFQLColumns(columns);
			} catch (Throwable t) {
				// Falls back to toString when the throwable has no message, so the error dialog
				// always has text.
				JOptionPane.showMessageDialog(null, t.getMessage() != null ? t.getMessage() : t.toString(),
						title, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public List<FQLMetaData> fetchColumns() {
		ChoiceFormField fqlTableField = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "FROM", this);
		String tableName = (String) fqlTableField.getValue();
		TextButtonFormField serverNameField = (TextButtonFormField) PaletteHelper.getFormField("Configuration", "SELECT", this);
		String selectColumns = (String) serverNameField.getValue();
		return assemblyMetadata(tableName, selectColumns);
	}

	public void openDialogForPickingFQLColumns(List<FQLMetaData> metaData) {
		PickupEditiorDialog dialog = new PickupEditiorDialog(WindowTracker.getDialogParent(), this, true, metaData);
		dialog.setVisible(true);
	}
	
	public void setFQLColumns(String value) {
		TextButtonFormField columnField = (TextButtonFormField) PaletteHelper.getFormField("Configuration", "SELECT", this);
		columnField.setValue(value);
	}

	private List<FQLMetaData> assemblyMetadata(String tableName, String selectedValues) {
		List<FQLMetaData> metaData = new ArrayList<FQLMetaData>();
		// The parser's FQL element list for the table sets both which rows the picker shows and
		// their order.
		List<String> cols = parser.getEelements(tableName, "FQL");
		HashSet<String> selSet = new HashSet<String>();
		// Example: "uid, name ,pic" splits into "uid", " name ", "pic", which are trimmed to uid,
		// name and pic; the tokenizer skips the empty token between two adjacent commas.
		StringTokenizer commaSeparatedST = new StringTokenizer(selectedValues, ",");
		while(commaSeparatedST.hasMoreElements()) {
			selSet.add(((String)commaSeparatedST.nextElement()).trim());
		}
		for(String column : cols) {
			FQLMetaData m = new FQLMetaData();
			m.setFieldName(column);
			// Selection needs an exact, case-sensitive match, and picked names that are not
			// columns of the table get no row and are lost.
			m.setSelected(selSet.contains(column));
			metaData.add(m);
			
		}
		return metaData;
	}

	@Override
	public void doCallback(String value) {
		// Called by the picker dialog with the final column list; setDirty records that the
		// document has unsaved changes.
		setFQLColumns(value);
		setDirty(true);
	}
}
