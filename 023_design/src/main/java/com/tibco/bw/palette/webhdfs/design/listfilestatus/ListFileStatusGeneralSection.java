/*
 * Property section that edits the connection of a list-file-status activity. doCreateControl
 * builds a label and a property field for the WebHDFS connection shared resource. initBindings
 * then ties that field to the model's inherited connection attribute, so edits in the field are
 * pushed into the model.
 */
package com.tibco.bw.palette.webhdfs.design.listfilestatus;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.design.Messages;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;

import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Composite;

/**
 * The Class ListFileStatusGeneralSection.
 *
 */
public class ListFileStatusGeneralSection extends AbstractBWTransactionalSection {

	/**
	 * Qualified type name given to createPropertyField, which limits the field to WebHDFS
	 * connection shared resources.
	 */
	public final static QName SHAREDRESOURCE_QNAME = new QName(
			"http://ns.tibco.com/bw/sharedresource/webhdfs",
			"WebHDFSConnection");

	private PropertyField hdfsconnection;
	protected Class<?> getModelClass() {
		return ListFileStatus.class;
	}

	@Override
	protected void initBindings() {

		// Relies on doCreateControl having run first, because hdfsconnection is null until then.
		getBindingManager().bind(hdfsconnection,
				WebhdfsPackage.Literals.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION, getInput(),
				BWFieldFactory.getInstance()
						.getPropertyTargetToModelUpdateValueStrategy(), null);

	}

	@Override
	protected Composite doCreateControl(Composite root) {
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.LISTFILESTATUS_HDFSCONNECTION, true);
		hdfsconnection = BWFieldFactory.getInstance()
				.createPropertyField(parent, "Property",
						SHAREDRESOURCE_QNAME);		
		return parent;
	}
}
