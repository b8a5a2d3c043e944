// Stand-in for the host designer's API: the schema tree of its simple schema-creation dialog.
package com.tibco.zion.common.component.xsdtree.impl;

import com.tibco.zion.common.component.xsdtree.SimpleXsdTree;

import org.eclipse.swt.widgets.Composite;

/** The schema tree; names are edited in place only (no refactoring of references here). */
public class SimpleSchemaTree extends SimpleXsdTree {

	public SimpleSchemaTree(Composite parent, boolean showSchema) {
		super(parent);
	}

	public void setTextWidgetRefactoringChange(boolean refactor) {
	}
}
