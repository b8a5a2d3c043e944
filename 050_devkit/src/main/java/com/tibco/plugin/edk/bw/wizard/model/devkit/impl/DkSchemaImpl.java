package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Dk Schema</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkSchemaImpl#getXsdSchema <em>Xsd Schema</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkSchemaImpl#getInputElement <em>Input Element</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkSchemaImpl#getOutputElement <em>Output Element</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkSchemaImpl#getFaultElements <em>Fault Elements</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
@SuppressWarnings("unchecked")
public class DkSchemaImpl extends EObjectImpl implements DkSchema {
	/**
	 * The cached value of the '{@link #getXsdSchema() <em>Xsd Schema</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXsdSchema()
	 * @generated
	 * @ordered
	 */
	protected XSDSchema xsdSchema;

	/**
	 * The cached value of the '{@link #getInputElement() <em>Input Element</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInputElement()
	 * @generated
	 * @ordered
	 */
	protected XSDElementDeclaration inputElement;

	/**
	 * The cached value of the '{@link #getOutputElement() <em>Output Element</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOutputElement()
	 * @generated
	 * @ordered
	 */
	protected XSDElementDeclaration outputElement;

	/**
	 * The cached value of the '{@link #getFaultElements() <em>Fault Elements</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFaultElements()
	 * @generated
	 * @ordered
	 */
	protected EList<XSDElementDeclaration> faultElements;

	protected DkSchemaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DevkitPackage.Literals.DK_SCHEMA;
	}

	public XSDSchema getXsdSchema() {
		return xsdSchema;
	}

	public NotificationChain basicSetXsdSchema(XSDSchema newXsdSchema, NotificationChain msgs) {
		XSDSchema oldXsdSchema = xsdSchema;
		xsdSchema = newXsdSchema;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA__XSD_SCHEMA, oldXsdSchema, newXsdSchema);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setXsdSchema(XSDSchema newXsdSchema) {
		if (newXsdSchema != xsdSchema) {
			NotificationChain msgs = null;
			if (xsdSchema != null)
				msgs = ((InternalEObject)xsdSchema).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DevkitPackage.DK_SCHEMA__XSD_SCHEMA, null, msgs);
			if (newXsdSchema != null)
				msgs = ((InternalEObject)newXsdSchema).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DevkitPackage.DK_SCHEMA__XSD_SCHEMA, null, msgs);
			msgs = basicSetXsdSchema(newXsdSchema, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA__XSD_SCHEMA, newXsdSchema, newXsdSchema));
	}

	public XSDElementDeclaration getInputElement() {
		return inputElement;
	}

	public NotificationChain basicSetInputElement(XSDElementDeclaration newInputElement, NotificationChain msgs) {
		XSDElementDeclaration oldInputElement = inputElement;
		inputElement = newInputElement;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA__INPUT_ELEMENT, oldInputElement, newInputElement);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setInputElement(XSDElementDeclaration newInputElement) {
		if (newInputElement != inputElement) {
			NotificationChain msgs = null;
			if (inputElement != null)
				msgs = ((InternalEObject)inputElement).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DevkitPackage.DK_SCHEMA__INPUT_ELEMENT, null, msgs);
			if (newInputElement != null)
				msgs = ((InternalEObject)newInputElement).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DevkitPackage.DK_SCHEMA__INPUT_ELEMENT, null, msgs);
			msgs = basicSetInputElement(newInputElement, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA__INPUT_ELEMENT, newInputElement, newInputElement));
	}

	public XSDElementDeclaration getOutputElement() {
		return outputElement;
	}

	public NotificationChain basicSetOutputElement(XSDElementDeclaration newOutputElement, NotificationChain msgs) {
		XSDElementDeclaration oldOutputElement = outputElement;
		outputElement = newOutputElement;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT, oldOutputElement, newOutputElement);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setOutputElement(XSDElementDeclaration newOutputElement) {
		if (newOutputElement != outputElement) {
			NotificationChain msgs = null;
			if (outputElement != null)
				msgs = ((InternalEObject)outputElement).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT, null, msgs);
			if (newOutputElement != null)
				msgs = ((InternalEObject)newOutputElement).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT, null, msgs);
			msgs = basicSetOutputElement(newOutputElement, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT, newOutputElement, newOutputElement));
	}

	public EList<XSDElementDeclaration> getFaultElements() {
		if (faultElements == null) {
			faultElements = new EObjectContainmentEList<XSDElementDeclaration>(XSDElementDeclaration.class, this, DevkitPackage.DK_SCHEMA__FAULT_ELEMENTS);
		}
		return faultElements;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA__XSD_SCHEMA:
				return basicSetXsdSchema(null, msgs);
			case DevkitPackage.DK_SCHEMA__INPUT_ELEMENT:
				return basicSetInputElement(null, msgs);
			case DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT:
				return basicSetOutputElement(null, msgs);
			case DevkitPackage.DK_SCHEMA__FAULT_ELEMENTS:
				return ((InternalEList<?>)getFaultElements()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA__XSD_SCHEMA:
				return getXsdSchema();
			case DevkitPackage.DK_SCHEMA__INPUT_ELEMENT:
				return getInputElement();
			case DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT:
				return getOutputElement();
			case DevkitPackage.DK_SCHEMA__FAULT_ELEMENTS:
				return getFaultElements();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA__XSD_SCHEMA:
				setXsdSchema((XSDSchema)newValue);
				return;
			case DevkitPackage.DK_SCHEMA__INPUT_ELEMENT:
				setInputElement((XSDElementDeclaration)newValue);
				return;
			case DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT:
				setOutputElement((XSDElementDeclaration)newValue);
				return;
			case DevkitPackage.DK_SCHEMA__FAULT_ELEMENTS:
				getFaultElements().clear();
				getFaultElements().addAll((Collection<? extends XSDElementDeclaration>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA__XSD_SCHEMA:
				setXsdSchema((XSDSchema)null);
				return;
			case DevkitPackage.DK_SCHEMA__INPUT_ELEMENT:
				setInputElement((XSDElementDeclaration)null);
				return;
			case DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT:
				setOutputElement((XSDElementDeclaration)null);
				return;
			case DevkitPackage.DK_SCHEMA__FAULT_ELEMENTS:
				getFaultElements().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA__XSD_SCHEMA:
				return xsdSchema != null;
			case DevkitPackage.DK_SCHEMA__INPUT_ELEMENT:
				return inputElement != null;
			case DevkitPackage.DK_SCHEMA__OUTPUT_ELEMENT:
				return outputElement != null;
			case DevkitPackage.DK_SCHEMA__FAULT_ELEMENTS:
				return faultElements != null && !faultElements.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //DkSchemaImpl
