/*
 * Lays out the MapReduce activity's fields as a two-column grid of label and control, then binds
 * each control to its MapReduce model feature. doCreateControl assigns all ten control fields, and
 * initBindings reads them, so initBindings only works once the controls exist. Jar-related values
 * use HDFS file pickers, the main class uses a main-method picker, and the streaming values are
 * plain text boxes. Every control except the check box is wrapped by field in a string-typed
 * attribute binding field.
 */
package com.tibco.bw.palette.hadoop.design.mapreduce;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.hadoop.design.HdfsFilePickerField;
import com.tibco.bw.palette.hadoop.design.MainMethodPickerField;
import com.tibco.bw.palette.hadoop.design.Messages;
import com.tibco.bw.palette.hadoop.design.section.BigDataCommonSection;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * General property section of the MapReduce activity: a jar job (jar, main class, lib jars, files,
 * status directory: HDFS pickers, the main class from the jar's main methods) or a streaming job
 * (input, output, mapper, reducer).
 */
public class MapReduceGeneralSection extends BigDataCommonSection {

	/**
	 * Check box bound directly to the isStreaming attribute; it has no binding-field wrapper.
	 */
	private Button isStreaming;

	/**
	 * The remaining fields wrap controls made in doCreateControl, and each is bound to the
	 * MapReduce attribute of the same meaning.
	 */
	private AttributeBindingField jarNameABF;

	private AttributeBindingField classNameABF;

	private AttributeBindingField libJarsABF;

	private AttributeBindingField filesABF;

	private AttributeBindingField statusDirABF;

	private AttributeBindingField inputABF;

	private AttributeBindingField outputABF;

	private AttributeBindingField mapperABF;

	private AttributeBindingField reducerABF;

	@Override
	protected Class<?> getModelClass() {
		return MapReduce.class;
	}

	@Override
	protected void initBindings() {
		// Each bind ties a control to one attribute of the section's input, so edits flow through
		// the binding manager rather than through direct setters.
		getBindingManager().bind(isStreaming, getInput(), HadoopPackage.Literals.MAP_REDUCE__IS_STREAMING);
		getBindingManager().bind(jarNameABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__JAR_NAME);
		getBindingManager().bind(classNameABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__CLASS_NAME);
		getBindingManager().bind(libJarsABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__LIB_JARS);
		getBindingManager().bind(filesABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__FILES);
		getBindingManager().bind(statusDirABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__STATUS_DIR);
		getBindingManager().bind(inputABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__INPUT);
		getBindingManager().bind(outputABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__OUTPUT);
		getBindingManager().bind(mapperABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__MAPPER);
		getBindingManager().bind(reducerABF, getInput(), HadoopPackage.Literals.MAP_REDUCE__REDUCER);
	}

	@Override
	protected Composite doCreateControl(Composite root) {
		// Two columns: each label call is followed by exactly one control, which keeps labels and
		// fields on the same rows.
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_ISSTREAMING, false);
		isStreaming = BWFieldFactory.getInstance().createCheckBox(parent);

		// The third label argument is true only for the jar name and main class labels; every
		// other label passes false.
		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_JARNAME, true);
		// Filters the picker to *.jar. The last argument is the picker's own identifier, different
		// for each picker field.
		jarNameABF = field(parent, new HdfsFilePickerField(parent, new String[] { "*.jar" }, Messages.MAPREDUCE_JARNAME,
				this, false, "Mapreduce_jarName"));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_CLASSNAME, true);
		// The main class picker is created with a null second argument, unlike the jar picker's
		// "*.jar" filter.
		classNameABF = field(parent, new MainMethodPickerField(parent, null, Messages.MAPREDUCE_CLASSNAME, this));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_LIBJARS, false);
		libJarsABF = field(parent, new HdfsFilePickerField(parent, new String[] { "*.jar" }, Messages.MAPREDUCE_LIBJARS,
				this, true, "Mapreduce_libJars"));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_FILES, false);
		// A null filter leaves the files picker open to any file type.
		filesABF = field(parent, new HdfsFilePickerField(parent, null, Messages.MAPREDUCE_FILES, this, true,
				"Mapreduce_files"));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_INPUT, false);
		inputABF = field(parent, BWFieldFactory.getInstance().createTextBox(parent));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_OUTPUT, false);
		outputABF = field(parent, BWFieldFactory.getInstance().createTextBox(parent));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_MAPPER, false);
		mapperABF = field(parent, BWFieldFactory.getInstance().createTextBox(parent));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_REDUCER, false);
		reducerABF = field(parent, BWFieldFactory.getInstance().createTextBox(parent));

		BWFieldFactory.getInstance().createLabel(parent, Messages.MAPREDUCE_STATUSDIR, false);
		// The status directory is laid out last, though its field is declared among the jar
		// settings.
		statusDirABF = field(parent, new HdfsFilePickerField(parent, null, Messages.MAPREDUCE_STATUSDIR, this, false,
				"Mapreduce_statusDir"));
		return parent;
	}

	/**
	 * Controls other than Text, that is the pickers, get FILL_HORIZONTAL grid data. Text boxes
	 * keep the layout the factory gave them.
	 */
	private static AttributeBindingField field(Composite parent, Control control) {
		if (!(control instanceof Text)) {
			control.setLayoutData(new org.eclipse.swt.layout.GridData(org.eclipse.swt.layout.GridData.FILL_HORIZONTAL));
		}
		// Each control is wrapped as a string-typed attribute binding field; the final argument is
		// true for every field.
		return BWFieldFactory.getInstance().createAttributeBindingField(parent, control,
				PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
	}
}
