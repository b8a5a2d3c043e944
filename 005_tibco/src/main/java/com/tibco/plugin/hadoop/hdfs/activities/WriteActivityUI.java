/*
 * Defines the design-time form for the HDFS write activity, along with the property names that
 * WriteActivity reads back as ExpandedName keys (writefrom, override, append). initModel sets the
 * defaults, and buildConfigurationForm adds the append checkbox, the write-source choice and the
 * override checkbox. afterInspect sets the initial visibility of override and registers this
 * object as a listener on append. fieldChanged keeps override hidden while append is checked, and
 * afterClose removes the listener again.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public class WriteActivityUI extends HDFSBaseActivityUI implements
		FieldChangeListener {

	private static final long serialVersionUID = -2638389004147789212L;
	/**
	 * Returned by getResourceType to identify this activity's resource type.
	 */
	private static String TYPE = "hadoop.hdfs.activity.WriteActivity";
	public static final String COMPRESS = "compress";
	public static ExpandedName COMPRESS_EN = ExpandedName.makeName(COMPRESS);

	public static final String HADOOP_SHARED_REF = "HadoopSharedResource";
	public static ExpandedName HADOOP_SHARED_REF_EN = ExpandedName
			.makeName(HADOOP_SHARED_REF);

	public static final String NONE = "NONE";
	public static ExpandedName NONE_EN = ExpandedName.makeName(NONE);

	public static final String GZIP = "GZIP";
	public static ExpandedName GZIP_EN = ExpandedName.makeName(GZIP);

	public static final String OVERRIDE = "override";
	public static ExpandedName OVERRIDE_EN = ExpandedName.makeName(OVERRIDE);

	public static final String TEXT = "text";
	public static ExpandedName TEXT_EN = ExpandedName.makeName(TEXT);

	public static final String FILE = "file";
	public static ExpandedName FILE_EN = ExpandedName.makeName(FILE);

	public static final String BINARY = "binary";
	public static ExpandedName BINARY_EN = ExpandedName.makeName(BINARY);

	public static final String STREAM_OBJECT = "StreamObject";
	public static ExpandedName STREAM_OBJECT_EN = ExpandedName.makeName(STREAM_OBJECT);

	public static final String APPEND = "append";
	public static ExpandedName APPEND_EN = ExpandedName.makeName(APPEND);

	public static final String WRITE_TYPE = "writefrom";
	public static ExpandedName WRITE_TYPE_EN = ExpandedName
			.makeName(WRITE_TYPE);

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// Defaults: compress is NONE and writefrom is text, which is also the first option in the
		// choice field.
		setValue(COMPRESS, NONE);
		setValue(WRITE_TYPE, TEXT);
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}

	@Override
	protected NamedView[] createConfigViews(
			DesignerDocument doc) {
		return super.createConfigViews(doc);
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

		// The global-variable toggle lets this value be a global-variable reference, which
		// WriteActivity resolves through Utils.getGVValue.
		CheckBoxFormField isAppend = new CheckBoxFormField(APPEND,
				getPropertyDisplayName(APPEND));

		isAppend.setGVarModeToggleButtonVisible(true);
		form.addField(isAppend);

		// These four strings must equal the ones WriteActivity compares writeFrom against, or the
		// input schema gets no content element.
		ChoiceFormField writeType = new ChoiceFormField(
				WRITE_TYPE, getPropertyDisplayName(WRITE_TYPE), new String[] {
						TEXT, BINARY, FILE, STREAM_OBJECT }, false);
		writeType.setGVarModeToggleButtonVisible(true);
		form.addField(writeType);

		CheckBoxFormField isOverride = new CheckBoxFormField(OVERRIDE,
				getPropertyDisplayName(OVERRIDE));
		isOverride.setGVarModeToggleButtonVisible(true);
		form.addField(isOverride);
	}

	@Override
	public boolean supportsCopyAndPaste() {
		return super.supportsCopyAndPaste();
	}

	/**
	 * Hides the override option while append is selected.
	 **/
	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// Both fields are looked up by property name on the "Configuration" form; the casts rely
		// on the checkboxes added in buildConfigurationForm.
		CheckBoxFormField appendField = (CheckBoxFormField) PaletteHelper
				.getFormField("Configuration", APPEND, this);
		CheckBoxFormField overrideFormField = (CheckBoxFormField) PaletteHelper
				.getFormField("Configuration", OVERRIDE, this);

		if (appendField.isSelected()) {
			overrideFormField.setVisible(false);
		} else {
			overrideFormField.setVisible(true);
		}

		ConfigForm configurationForm = PaletteHelper.getForm("Configuration",
				this);
		// The listener is added on each inspect and removed in afterClose, so each inspect is
		// paired with one close.
		configurationForm.addFieldChangeListener(APPEND, this);
	}

	@Override
	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
		ConfigForm configurationForm = PaletteHelper.getForm("Configuration",
				this);
		configurationForm.removeFieldChangeListener(APPEND, this);
	}

	public void fieldChanged(FieldChangeEvent event) {
		if (APPEND.equals(event.getPropertyName())) {
			ConfigFormField overrideFormField = PaletteHelper.getFormField(
					"Configuration", OVERRIDE, this);

			// The new value is turned into a string and then parsed; for example, Boolean.TRUE
			// becomes "true", which hides override.
			if (Boolean.parseBoolean(event.getNewValue().toString())) {
				overrideFormField.setVisible(false);
			} else {
				overrideFormField.setVisible(true);
			}
		}
	}
}
