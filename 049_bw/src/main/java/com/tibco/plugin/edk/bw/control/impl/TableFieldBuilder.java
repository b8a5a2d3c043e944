/*
 * Emits Java source text for a table field bound to one DkAttribute. Besides ControlBuilder's
 * model-property pieces, buildControl appends, one line per call, a createTableField statement, a
 * GridData layout and two anonymous provider classes. The order of these calls is therefore the
 * order of the generated lines. The table is built with the single column and element "param", and
 * its label provider returns empty text and no image. getResult logs and returns the accumulated
 * BWControl.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class TableFieldBuilder implements IControlBuilder {
	private ControlBuilder controlBuilder = null;
	public TableFieldBuilder(String packageName, String resourceName, DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(packageName, resourceName, attribute, basePackageName);
	}

	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		// Each import matches a type the generated code names: Viewer, ILabelProviderListener and
		// Image in provider method signatures, the two provider interfaces, TableField, and
		// GridData.
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.jface.viewers.Viewer;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.graphics.Image;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.jface.viewers.ILabelProviderListener;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.jface.viewers.IStructuredContentProvider;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.jface.viewers.ITableLabelProvider;");
		controlBuilder.getBWControl().addImportPackage("import com.tibco.bw.design.field.TableField;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.layout.GridData;");
	}

	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				new StringBuilder("private TableField ").append(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(";").toString());
		
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		controlBuilder.buildBasicBinding();
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		// params holds already-quoted source text, so appending it yields the literal "param" in
		// the generated code; it serves both as the column list and as the elements the content
		// provider returns.
		String params = "\"param\"";
		// For an attribute whose lowerCamelCase name is items, this emits items =
		// BWFieldFactory.getInstance().createTableField(parent, new String[]{"param"});
		controlBuilder.getBWControl().addControlCreate(
				new StringBuilder(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(" = BWFieldFactory.getInstance().createTableField(parent, new String[]{").append(params).append("});").toString());
		
		// The generated GridData fills and grabs space in both directions, with heightHint 180
		// setting the preferred height in pixels.
		controlBuilder.getBWControl().addControlCreate("GridData gd = new GridData(GridData.FILL_BOTH);");
		controlBuilder.getBWControl().addControlCreate("gd.grabExcessHorizontalSpace = true;");
		controlBuilder.getBWControl().addControlCreate("gd.grabExcessVerticalSpace = true;");
		controlBuilder.getBWControl().addControlCreate("gd.heightHint = 180;");
		
		controlBuilder.getBWControl().addControlCreate(new StringBuilder(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(".setLayoutData(gd);").toString());
		
		// The embedded newline here and in the closing-brace lines puts a blank line between
		// generated members. The opening line, each member and the closing }); must stay in this
		// order to form one valid anonymous class.
		controlBuilder.getBWControl().addControlCreate(new StringBuilder(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(".setContentProvider(new IStructuredContentProvider() {\n").toString());
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public void dispose() {");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public Object[] getElements(Object inputElement) {");
		// getElements returns the same fixed array as the column names, so the generated elements
		// do not depend on inputElement.
		controlBuilder.getBWControl().addControlCreate(new StringBuilder("        return new String[]{").append(params).append("};").toString());
		controlBuilder.getBWControl().addControlCreate("    }");
		controlBuilder.getBWControl().addControlCreate("});\n");
		
		// Every generated label-provider method is empty or returns a fixed value: getColumnText
		// yields an empty string and getColumnImage null, so cells show no text or image.
		controlBuilder.getBWControl().addControlCreate(new StringBuilder(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(".setLableProvider(new ITableLabelProvider() {").toString());
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public void removeListener(ILabelProviderListener listener) {");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public boolean isLabelProperty(Object element, String property) {");
		controlBuilder.getBWControl().addControlCreate("        return false;");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public void dispose() {");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public void addListener(ILabelProviderListener listener) {");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public String getColumnText(Object element, int columnIndex) {");
		controlBuilder.getBWControl().addControlCreate("        return \"\";");
		controlBuilder.getBWControl().addControlCreate("    }\n");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public Image getColumnImage(Object element, int columnIndex) {");
		controlBuilder.getBWControl().addControlCreate("        return null;");
		controlBuilder.getBWControl().addControlCreate("    }");
		controlBuilder.getBWControl().addControlCreate("});\n");
		
				
		// The tooltip and attribute binding field come after the provider classes, following the
		// same label-control-tooltip-binding order used in the other builders.
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}
}
