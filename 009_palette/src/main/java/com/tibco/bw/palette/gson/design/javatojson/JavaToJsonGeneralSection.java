/*
 * Builds the General property section for the JavaToJson model object: one labelled property field
 * that picks a resource of the JavaGlobalInstanceResource type, bound to the JavaClassResource
 * attribute so edits in the field are written into the model.
 */
package com.tibco.bw.palette.gson.design.javatojson;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.gson.model.gson.GsonPackage;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;
import com.tibco.bw.palette.gson.model.utils.Messages;

import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Composite;

public class JavaToJsonGeneralSection extends AbstractBWTransactionalSection {
	private PropertyField javaClassResource;
	
	protected Class<?> getModelClass() {
		return JavaToJson.class;
	}

	/**
	 * Binds the field to the JavaClassResource attribute of the current input. It needs
	 * javaClassResource already created by doCreateControl; before that, the field is still null.
	 */
	protected void initBindings() {
		getBindingManager().bind(
				javaClassResource,
				GsonPackage.Literals.JAVA_TO_JSON__JAVA_CLASS_RESOURCE,
				getInput(),	BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
	}


	protected Composite doCreateControl(Composite root) {
		
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
		BWFieldFactory.getInstance().createLabel(parent,Messages.JAVATOJSON_JAVACLASSRESOURCE, true);
		javaClassResource = BWFieldFactory.getInstance().createPropertyField(parent, "Property", JAVA_GLOBAL_INSTANCE_QNAME); //$NON-NLS-1$
		// Prefix given to the property field as its default.
		javaClassResource.setDefaultPropertyPrefix("JavaGlobalInstanceProperty"); //$NON-NLS-1$
		return parent;
	}

	/**
	 * Qualified name of the shared resource type that the property field in doCreateControl offers
	 * to choose from.
	 */
	protected static final QName JAVA_GLOBAL_INSTANCE_QNAME = new QName("http://ns.tibco.com/bw/palette/javasharedresource", "JavaGlobalInstanceResource", "javasharedresource");
	
}
