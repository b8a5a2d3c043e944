/*
 * Property section for the HDFSOperation model that shows an empty composite; it creates no
 * controls and sets up no bindings.
 */
package com.tibco.bw.palette.webhdfs.design.hdfsoperation;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;

import org.eclipse.swt.widgets.Composite;

public class HDFSOperationAdvancedSection extends AbstractBWTransactionalSection {
	
	@Override
	protected Class<?> getModelClass() {
		return HDFSOperation.class;
	}

	/**
	 * Nothing is bound here, so this section changes no model attribute.
	 */
	@Override
	protected void initBindings() {
		
	}

	@Override
	protected Composite doCreateControl(Composite parent) {
		Composite control = BWFieldFactory.getInstance().createComposite(parent,
				2);

		return control;
	}
}
