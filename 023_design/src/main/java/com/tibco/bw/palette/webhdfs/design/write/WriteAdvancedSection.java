/*
 * A property section for the Write model that declares no bindings and builds only an empty
 * two-column composite, so it shows no fields.
 */
package com.tibco.bw.palette.webhdfs.design.write;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import org.eclipse.swt.widgets.Composite;

public class WriteAdvancedSection extends AbstractBWTransactionalSection{

	@Override
	protected Class<?> getModelClass() {
		return Write.class;
	}

	@Override
	protected void initBindings() {
		

	}
	
	@Override
	protected Composite doCreateControl(Composite root) {
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
		
		
		
		return parent;
	}

}
