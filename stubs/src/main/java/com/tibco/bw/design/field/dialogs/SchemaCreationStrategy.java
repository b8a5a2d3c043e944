// Stand-in for the host designer's API: what a schema-creation dialog makes and accepts.
package com.tibco.bw.design.field.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;

public interface SchemaCreationStrategy {
	String getDefaultResourceName();

	/** The schema tree's editing actions (SimpleXsdTree's flags OR'd). */
	int getSchemaTreeStandardActions();

	XSDSchema createSchema();

	/** The component the tree edits for the dialog's data (a schema). */
	XSDNamedComponent getSchemaEditorInput(Object data);

	IStatus validateSchemaNamedComponent(XSDNamedComponent namedComponent, boolean matchExtension);
}
