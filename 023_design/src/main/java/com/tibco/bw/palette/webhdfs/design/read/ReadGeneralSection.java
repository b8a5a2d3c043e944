/*
 * General property section for the read activity. doCreateControl builds two labelled inputs: a
 * connection property field and a combo for the read mode. initBindings binds the first to the
 * inherited connection attribute and the second to the model's read-as attribute, and each binding
 * pushes edits from the control into the model.
 */
package com.tibco.bw.palette.webhdfs.design.read;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.design.Messages;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;

import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class ReadGeneralSection.
 *
 */
public class ReadGeneralSection extends AbstractBWTransactionalSection {
	public final static QName SHAREDRESOURCE_QNAME = new QName(
			"http://ns.tibco.com/bw/sharedresource/webhdfs",
			"WebHDFSConnection");

	private PropertyField hdfsconnection ;
	private CustomComboViewer readas; 

	protected Class<?> getModelClass() {
		return Read.class;
	}
	
	@Override
	protected void initBindings() {
		// Both bindings use fields created in doCreateControl, which must run first, because these
		// fields are still null until then.
		getBindingManager().bind(hdfsconnection,
				WebhdfsPackage.Literals.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION, getInput(),
				BWFieldFactory.getInstance()
						.getPropertyTargetToModelUpdateValueStrategy(), null);
		
		getBindingManager().bindCustomViewer(readas, getInput(),
				WebhdfsPackage.Literals.READ__READ_AS,
				BWFieldFactory.getInstance()
						.getPropertyTargetToModelUpdateValueStrategy(), null);

	}

	@Override
	protected Composite doCreateControl(Composite root) {
		Composite parent = BWFieldFactory.getInstance().createComposite(root,
				2);

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.READ_HDFSCONNECTION, true);
		hdfsconnection = BWFieldFactory.getInstance()
				.createPropertyField(parent, "Property",
						SHAREDRESOURCE_QNAME); 
		BWFieldFactory.getInstance().createLabel(parent,
				Messages.READ_READAS, false);
		// The combo's choices come from a plain string array, so selecting an item writes the
		// string text or binary to the read-as attribute. ReadModelHelper sets text as the
		// starting value.
		readas = BWFieldFactory.getInstance().createComboViewer(parent);
		readas.setContentProvider(new ArrayContentProvider());
		readas.setInput(new String[]{"text","binary"});
 
		

		
		return parent;
	}
}
