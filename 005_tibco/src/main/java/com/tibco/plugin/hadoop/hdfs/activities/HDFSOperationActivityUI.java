/*
 * Design-time configuration for the HDFS operation activity. It names the resource type and adds a
 * choice field listing the HDFSOperationType names. That field defaults to PUT_LOCAL_TO_HDFS when
 * the model is created or when an inspected value is empty. The choice is stored under
 * HDFSOperation, which HDFSOperationActivity.setConfigParms reads back through
 * HADOOP_OPERATIONS_EN.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationType;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public class HDFSOperationActivityUI extends HDFSBaseActivityUI implements
		FieldChangeListener {

	private static final long serialVersionUID = -2638389004147789212L;
	/**
	 * Resource type string returned by getResourceType.
	 */
	private static String TYPE = "hadoop.hdfs.activity.HDFSOperation";
	public static final String HADOOP_OPERATIONS="HDFSOperation";
	/**
	 * Key the runtime activity uses to read the chosen operation from the configuration node.
	 */
	public static ExpandedName HADOOP_OPERATIONS_EN=ExpandedName.makeName(HADOOP_OPERATIONS);
	public static final String HADOOP_SHARED_REF="HadoopSharedResource";
	public static ExpandedName HADOOP_SHARED_REF_EN=ExpandedName.makeName(HADOOP_SHARED_REF);
	public static final String REMOVE_SUB_FORDER="RemoveSubForder";
	public static ExpandedName REMOVE_SUB_FORDER_EN=ExpandedName.makeName(REMOVE_SUB_FORDER);
	public static final String MOVE_TO_TRASH="MoveToTrash";
	public static ExpandedName MOVE_TO_TRASH_EN=ExpandedName.makeName(MOVE_TO_TRASH);
	public static final String REPLICATION="Replication";
	public static ExpandedName REPLICATION_EN=ExpandedName.makeName(REPLICATION);

	
	
	protected void initModel() throws Exception {
		super.initModel();
		// New activities start with the upload operation; the runtime parses this value with
		// HDFSOperationType.valueOf.
		setValue(HADOOP_OPERATIONS,HDFSOperationType.PUT_LOCAL_TO_HDFS.toString());
	}
	
	public String getResourceType() {
		return TYPE;
	}

	@Override
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}

	protected NamedView[] createConfigViews(DesignerDocument doc) {
		return super.createConfigViews(doc);
	}

	
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		// Choices are built from every HDFSOperationType constant through Utils.getEnumNames.
		ChoiceFormField hadoopType = new ChoiceFormField(HADOOP_OPERATIONS, getPropertyDisplayName(HADOOP_OPERATIONS), 
				 Utils.getEnumNames(HDFSOperationType.values()), false);
		// Allows a global variable in place of a fixed choice; the runtime resolves it with
		// Utils.getGVValue.
		hadoopType.setGVarModeToggleButtonVisible(true);
		form.addField(hadoopType);
	}

	public boolean supportsCopyAndPaste() {
		return super.supportsCopyAndPaste();
	}
	
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		ConfigFormField operation = PaletteHelper.getFormField("Configuration",HADOOP_OPERATIONS, this);
		if (operation != null){
			Object value = operation.getValue();
			// A null or empty stored value is replaced with the upload default, so the runtime
			// gets a name that valueOf accepts.
			if(value == null || Utils.isEmpty(value.toString())){
				operation.setValue(HDFSOperationType.PUT_LOCAL_TO_HDFS.toString());
			}
		}
	}
	
	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		// Detaches this object from the Configuration form; since fieldChanged does nothing, field
		// changes trigger no reaction either way.
		configForm.removeFieldChangeListener(this);
	}


	public void fieldChanged(FieldChangeEvent event) {
	}
}
