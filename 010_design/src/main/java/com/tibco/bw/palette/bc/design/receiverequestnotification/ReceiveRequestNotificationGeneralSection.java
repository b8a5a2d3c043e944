/*
 * Builds and binds the general property page of a Receive Request Notification activity: an
 * operation-name combo, a parse-XML-payload checkbox, a use-smart-routing checkbox and a nested
 * smart routing area. onCreate creates the widgets and stores them in fields. onBind must run
 * after it, because it binds those fields to attributes of the input model and then sets which
 * nested panels are visible. Two stack layouts control the nested area, each driven by one
 * checkbox. An EMF adapter on the input calls refreshSharedResource whenever the parse-XML-payload
 * attribute changes, and onDispose removes that adapter again.
 */
package com.tibco.bw.palette.bc.design.receiverequestnotification;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.bc.design.BcAbstractTransactionalSection;
import com.tibco.bw.palette.bc.design.Messages;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Section that provides the general UI (operation name, XML payload parsing
 * and smart routing) of the Receive Request Notification activity.
 */

public class ReceiveRequestNotificationGeneralSection extends
		BcAbstractTransactionalSection {
	
	/**
	 * Wraps the combo's control so the binding manager can bind it to the operation name attribute
	 * as a string.
	 */
	private AttributeBindingField operationNameField;
	private CustomComboViewer operationNameCombo;
	
	private AttributeBindingField parseXmlPayloadField;
	/**
	 * Kept in a field so it can be removed from the input both on a rebind and on dispose.
	 */
	private Adapter parseXmlPayloadAdapter;
	
	private Button useSmartRoutingCheckBox;
	private Composite smartRoutingContainer;
	/**
	 * Shows the shared-smart-ID panel as its top control, or nothing when topControl is null.
	 */
	private StackLayout smartRoutingStackLayout;
	private Composite sharedSmartIdComposite;
	private Button sharedSmartIdCheckBox;
	private Composite smartRoutingIdContainer;
	/**
	 * Shows the smart routing ID panel as its top control, or nothing when topControl is null.
	 */
	private StackLayout smartRoutingIdStackLayout;
	private Composite smartRoutingIdComposite;
	private AttributeBindingField smartRoutingIdField;
	

	/**
	 * Responsible for binding Ui data with business object
	 */
	@Override
	protected void onBind() {
		// The order matters: the smart routing checkbox is bound before the nested sections, and
		// each bind then reads its checkbox to set visibility.
		bindOperationName();
		bindParseXmlPayload();
		bindSmartRouting();
		
		bindSecondarySections();
	}

	@Override
	protected void onCreate(final Composite parent) {
		createOperationNameFields(parent);
		createParseXmlPayloadFields(parent);
		// The checkbox row comes before its container, so the container is placed in the rows
		// below the checkbox.
		createSmartRoutingFields(parent);
		createSmartRoutingContainer(parent);		
	}

	@Override
	protected Class<?> getModelClass() {
		return ReceiveRequestNotification.class;
	}
	
	@Override
	public void onDispose() {
		// Both checks are needed, because dispose can run before any bind has created the adapter
		// or set an input.
		if (parseXmlPayloadAdapter != null && getInput() != null) {
			getInput().eAdapters().remove(parseXmlPayloadAdapter);
		}
	}

	

	@Override
	protected EAttribute getServerDetailsAttribute() {
		return BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS;
	}
	
	@Override
	protected boolean isOperationWildcard() {
		// The operation counts as a wildcard exactly when XML payload parsing is off in the model.
		return !((ReceiveRequestNotification) getInput()).isParseXmlPayload();
	}

	@Override
	protected void insertOperationName(int index, String operationName) {
		// The index is the position in the combo's list, not in the model.
		operationNameCombo.insert(operationName, index);
	}
	
	@Override
	protected void removeOperationName(String operationName) {
		operationNameCombo.remove(operationName);
	}

	
	/**
	 * Responsible for creating UI fields to accept operation name value
	 */
	private void createOperationNameFields(final Composite parent) {
		getBwFieldFactory()
				.createLabel(parent,
						Messages.FIELD_LABEL_OPERATION_NAME,
						false);

		operationNameCombo = getBwFieldFactory().createComboViewer(parent);

		operationNameField = getBwFieldFactory()
				.createAttributeBindingField(
						parent,
						operationNameCombo.getControl(),
						PropertyTypeQnameConstants.STRING_PRIMITIVE,
						true);
	}

	/**
	 * Responsible for binding UI fields of the Operation name with the model
	 */
	private void bindOperationName() {
		// Also called from the adapter, so it runs again each time the parse-XML-payload flag
		// changes, and isOperationWildcard reads that flag.
		refreshSharedResource();
		
		getBindingManager().bind(
				operationNameField,
				getInput(),
				BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME);
	}
	
	
	private void createParseXmlPayloadFields(final Composite parent) {
		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_PARSE_XML_PAYLOAD, false);		
		Button parseXmlPayloadButton = getBwFieldFactory().createCheckBox(parent);		
		parseXmlPayloadField = getBwFieldFactory().createAttributeBindingField(parent, parseXmlPayloadButton, PropertyTypeQnameConstants.BOOLEAN_PRIMITIVE, true);
	}
	
	private void bindParseXmlPayload() {
		getBindingManager().bind(parseXmlPayloadField, getInput(), BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD);
		
		// Removing the previous adapter before adding a new one keeps a repeated onBind from
		// registering two listeners on the same input.
		if(parseXmlPayloadAdapter != null){
			getInput().eAdapters().remove(parseXmlPayloadAdapter);
		}
		parseXmlPayloadAdapter = new AdapterImpl(){          

			@Override
         public void notifyChanged(final Notification msg){
                // Changes to any other attribute of the input are ignored, so only the parse flag
                // triggers a refresh.
                if(BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD.equals(msg.getFeature())){
                	onParseXmlPayloadChanged(msg);
                }
           }
        };
        getInput().eAdapters().add(parseXmlPayloadAdapter);
	}
	
	private void onParseXmlPayloadChanged(final Notification msg) {
		refreshSharedResource();
	}
	
	
	
private void createSmartRoutingFields(Composite parent) {		
		
		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_USE_SMART_ROUTING, false);		
		useSmartRoutingCheckBox = getBwFieldFactory().createCheckBox(parent);		
		// The listener only updates visibility; the model value is written by the binding created
		// in bindSmartRouting.
		useSmartRoutingCheckBox.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				updateSmartRoutingVisibility(e);
			}			
		});		
		
	}
	
	
	private void bindSmartRouting() {
		getBindingManager().bind(useSmartRoutingCheckBox, getInput(), BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING);		
		
		// The event argument is not read, so null is passed. This syncs the panels with the value
		// just loaded from the model.
		updateSmartRoutingVisibility(null);	
	}
	

	private void updateSmartRoutingVisibility(
			SelectionEvent e) {
		
		boolean select=useSmartRoutingCheckBox.getSelection();

		// Checked shows the shared-smart-ID panel. Unchecked sets topControl to null, which hides
		// the whole nested area. layout() is needed for the change to take effect.
		smartRoutingStackLayout.topControl = select ? sharedSmartIdComposite : null;
		smartRoutingContainer.layout();		 		
  }
    

	private void createSmartRoutingContainer(Composite parent){

	    smartRoutingContainer=getBwFieldFactory().createComposite(parent,1);
	    smartRoutingStackLayout=new StackLayout();		
		GridData gridData=new GridData(GridData.FILL_HORIZONTAL);
		// Spans two columns of the parent's grid, so the nested area uses the full width of the
		// section.
		gridData.horizontalSpan=2;

		createSharedSmartIdComposite(smartRoutingContainer);
		
		smartRoutingContainer.setLayoutData(gridData);
		// The stack layout's topControl starts as null, so nothing in the container shows until a
		// bind calls updateSmartRoutingVisibility.
		smartRoutingContainer.setLayout(smartRoutingStackLayout);		
		
	}	
	
	private void bindSecondarySections(){
		bindSharedSmartIdSection();
	}
		
	private void createSharedSmartIdComposite(Composite parent){

		sharedSmartIdComposite=getBwFieldFactory().createComposite(parent, 2 );

		createSharedSmartIdFields(sharedSmartIdComposite);
		// The routing ID container is nested inside the shared-smart-ID panel, so hiding that
		// panel also hides the routing ID.
		createSmartRoutingIdContainer(sharedSmartIdComposite);	  
		
	}
	
	private void bindSharedSmartIdSection(){
		bindSharedSmartIdField();
		bindSmartRoutingIdSection();
	}

	
	private void createSharedSmartIdFields(Composite parent){

		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_SHARED_SMART_ID, false);		
	    sharedSmartIdCheckBox = getBwFieldFactory().createCheckBox(parent);
		sharedSmartIdCheckBox.addSelectionListener(new SelectionAdapter(){
			
			
			 @Override
			public void widgetSelected(SelectionEvent e) {
				updateSharedSmartIdVisibility(e);
			}		
		});

	}
	
	
	private void bindSharedSmartIdField(){
		
		getBindingManager().bind( sharedSmartIdCheckBox, getInput(), BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID);
		// Runs after the checkbox is bound, so getSelection reflects the model value.
		updateSharedSmartIdVisibility(null);
	}

	private void updateSharedSmartIdVisibility(SelectionEvent e) {
		
		boolean sidvisible=sharedSmartIdCheckBox.getSelection();
		// This is the opposite of the outer toggle. Checked shared smart ID hides the routing ID
		// panel, and unchecked shows it.
		smartRoutingIdStackLayout.topControl = sidvisible ? null: smartRoutingIdComposite;
		smartRoutingIdContainer.layout();
	}
	
	
	private void createSmartRoutingIdContainer(Composite parent){

		smartRoutingIdContainer=getBwFieldFactory().createComposite(parent, 1);
	    smartRoutingIdStackLayout=new StackLayout();		
		GridData gridData=new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan=2;
		createSmartRoutingIdComposite(smartRoutingIdContainer);
		
		smartRoutingIdContainer.setLayoutData(gridData);
		smartRoutingIdContainer.setLayout(smartRoutingIdStackLayout);	 
		
	}
	
	private void bindSmartRoutingIdSection() {
		bindSmartRoutingIdField();	
	}



	/**
	 * creates the smartRoutingIdComposite field
	 * @param parent
	 */
	private void createSmartRoutingIdComposite(Composite parent){

		smartRoutingIdComposite=getBwFieldFactory().createComposite(parent, 2);

		createSmartRoutingIdField(smartRoutingIdComposite);
		
	}	
	
	
	private void bindSmartRoutingIdField(){
		bindSmartRoutingIdValue();	
	}

	
	private void createSmartRoutingIdField(Composite parent){

		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_SMART_ROUTING_ID, false);			
		Text smartRoutingIdText=getBwFieldFactory().createTextBox(parent);
		smartRoutingIdField=getBwFieldFactory().createAttributeBindingField(parent, smartRoutingIdText, PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

	}

	
	private void bindSmartRoutingIdValue() {
		// The text value is bound as a string to the smart routing ID attribute of the input.
		getBindingManager().bind(smartRoutingIdField, getInput(), BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID);
	}
}
