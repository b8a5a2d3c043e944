/*
 * Builds the Write activity's general property section and binds its widgets to the Write model.
 * doCreateControl lays out a two-column grid holding a connection property field, an append check
 * box, a write-type combo, and an override check box with its attribute binding field.
 * initBindings then binds these widgets to the model, so it depends on doCreateControl having
 * created them first. Both initBindings and the append check box's listener hide the three
 * override widgets while append is on and show them while it is off.
 */
package com.tibco.bw.palette.webhdfs.design.write;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.webhdfs.design.Messages;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WriteGeneralSection extends AbstractBWTransactionalSection {
	/**
	 * Qualified name of the shared-resource type that the connection property field accepts.
	 */
	public static final QName SHAREDRESOURCE_QNAME = new QName(
			"http://ns.tibco.com/bw/sharedresource/webhdfs", "WebHDFSConnection");
	private PropertyField hdfsconnection;
	private Button append;
	private CustomComboViewer writetype;
	private AttributeBindingField overrideABF;
	private Button override;
	private Label overrideLabel;

	@Override
	protected Class<?> getModelClass() {
		return Write.class;
	}

	@Override
	protected void initBindings() {
		// The connection and write type use the factory's property target-to-model strategy, and
		// append and override use plain attribute bindings.
		getBindingManager().bind(hdfsconnection,
				WebhdfsPackage.Literals.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION,
				getInput(), BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);

		getBindingManager().bind(append, getInput(),
				WebhdfsPackage.Literals.WRITE__APPEND);
		
		getBindingManager().bindCustomViewer(writetype, getInput(),
				WebhdfsPackage.Literals.WRITE__WRITE_TYPE,BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
			
	    getBindingManager().bind(overrideABF, getInput(), WebhdfsPackage.Literals.WRITE__OVERRIDE);
	    
	    // Sets the starting visibility of the override widgets from the stored append flag,
	    // because the selection listener reacts only to later selection events on the check box.
	    if (((Write) getInput()).isAppend()) {
			override.setVisible(false);
			overrideABF.setVisible(false);
			overrideLabel.setVisible(false);
		}
	    else {
	    	override.setVisible(true);
			overrideABF.setVisible(true);
			overrideLabel.setVisible(true);
	    }

	}

	@Override
	protected Composite doCreateControl(Composite root) {
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.WRITE_HDFSCONNECTION, true);
		hdfsconnection = BWFieldFactory.getInstance()
				.createPropertyField(parent, "Property", SHAREDRESOURCE_QNAME);

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.WRITE_APPEND, false);
		append = BWFieldFactory.getInstance().createCheckBox(parent);
		append.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The check box state after the event decides visibility: checked hides all three
				// override widgets and unchecked shows them, the same rule initBindings applies.
				if (((Button) e.getSource()).getSelection()) {
					override.setVisible(false);
					overrideABF.setVisible(false);
					overrideLabel.setVisible(false);
				} else {
					override.setVisible(true);
					overrideABF.setVisible(true);
					overrideLabel.setVisible(true);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});

		BWFieldFactory.getInstance().createLabel(parent,
				Messages.WRITE_WRITETYPE, false);
		writetype = BWFieldFactory.getInstance().createComboViewer(parent);
		writetype.setContentProvider(new ArrayContentProvider());
		// Offers four fixed write-type strings, and the selected one is stored in the model as is.
		// WriteSignature matches on exactly these values.
		writetype.setInput(new String[] { "text", "binary", "file", "StreamObject"});
		
		// The override check box is wrapped by overrideABF below, which lets the override value be
		// bound as a primitive boolean.
		override = BWFieldFactory.getInstance().createCheckBox(parent);
		overrideLabel = BWFieldFactory.getInstance().createLabel(parent, Messages.WRITE_OVERRIDE, false);
		overrideABF =  BWFieldFactory.getInstance().createAttributeBindingField(parent, override, PropertyTypeQnameConstants.BOOLEAN_PRIMITIVE, true);

		return parent;
	}

}
