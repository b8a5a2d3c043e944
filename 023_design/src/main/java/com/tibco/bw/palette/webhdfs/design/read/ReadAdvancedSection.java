/*
 * Advanced property section for the read activity. It exposes no controls, so it returns an empty
 * composite and makes no bindings.
 */
package com.tibco.bw.palette.webhdfs.design.read;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;

import org.eclipse.swt.widgets.Composite;

/**
 * The Class ReadAdvancedSection.
 *
 */
public class ReadAdvancedSection extends AbstractBWTransactionalSection {
 
	@Override
	protected Class<?> getModelClass() {
		// Ties the section to the Read model type, the same type that ReadGeneralSection uses.
		return Read.class;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.bw.design.propertysection.AbstractBWTransactionalSection#initBindings()
	 */
	@Override
	protected void initBindings() {
	

	}

	/* (non-Javadoc)
	 * @see com.tibco.bw.design.propertysection.AbstractBWSection#doCreateControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Composite doCreateControl(Composite root) {
		// Nothing is added to this composite, so initBindings has no fields to bind.
		Composite parent = BWFieldFactory.getInstance().createComposite(root,
				2);
		
		
		return parent;
	}

}
