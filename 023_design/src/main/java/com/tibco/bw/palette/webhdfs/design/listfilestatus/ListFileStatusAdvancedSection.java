/*
 * Advanced property section for the list-file-status activity model. It creates an empty composite
 * and binds nothing, so it shows no editable settings.
 */
package com.tibco.bw.palette.webhdfs.design.listfilestatus;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;

import org.eclipse.swt.widgets.Composite;

/**
 * The Class ListFileStatusAdvancedSection.
 *
 */

public class ListFileStatusAdvancedSection extends AbstractBWTransactionalSection {
	
	 
	
	protected Class<?> getModelClass() {
		return ListFileStatus.class;
	}
	
	@Override
	protected void initBindings() {
	
	}

	@Override
	protected Composite doCreateControl(Composite root) {
		// The composite is returned empty, which leaves initBindings nothing to bind.
		Composite parent = BWFieldFactory.getInstance().createComposite(root,
				2);
				
		
		return parent;
	}
}
