/*
 * Builds and binds the general property page of a Receive Response activity: an operation-name
 * combo, a parse-XML-payload checkbox, a use-smart-routing checkbox and a nested smart routing
 * area. onCreate creates the widgets. onBind binds them to attributes of the ReceiveResponse
 * input, so it has to run after onCreate. Two stack layouts nest the panels: the shared-smart-ID
 * panel shows only while use smart routing is checked, and the routing ID panel inside it shows
 * only while shared smart ID is unchecked. An adapter on the input refreshes the shared resource
 * when the parse flag changes, and onDispose removes that adapter.
 */
package com.tibco.bw.palette.bc.design.receiveresponse;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.bc.design.BcAbstractTransactionalSection;
import com.tibco.bw.palette.bc.design.Messages;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;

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

public class ReceiveResponseGeneralSection extends
		BcAbstractTransactionalSection {

	private CustomComboViewer operationNameCombo;
	private AttributeBindingField operationNameField; 	
	
	
	private Button parseXmlPayloadCheckBox;
	/**
	 * Held so it can be removed on rebind and on dispose, which keeps the input from holding a
	 * listener for a disposed page.
	 */
	private Adapter parseXmlPayloadAdapter;
	private Button useSmartRoutingCheckBox;
	private Composite smartRoutingContainer;
	private StackLayout smartRoutingStackLayout;
	private Composite sharedSmartIdComposite;
	private Button sharedSmartIdCheckBox;
	private Composite smartRoutingIdContainer;
	private StackLayout smartRoutingIdStackLayout;
	private Composite smartRoutingIdComposite;
	private AttributeBindingField smartRoutingIdField;	
	
	
	
	private void onParseXmlPayloadChanged(final Notification msg) {
		refreshSharedResource();
	}

	@Override
	public void onDispose(){	
		// Checks for null because dispose can run when onBind never created the adapter or no
		// input was set.
		if(parseXmlPayloadAdapter != null && getInput() != null){
			getInput().eAdapters().remove(parseXmlPayloadAdapter);
		}
	}
	@Override
	protected void onBind() {
		// The refresh runs before the operation name is bound. The adapter runs it again each time
		// parse XML payload changes, and isOperationWildcard reads that flag.
		refreshSharedResource();
		getBindingManager().bind(operationNameField, getInput(), BcPackage.Literals.RECEIVE_RESPONSE__OPERATION_NAME);		

		// The plain checkbox is bound directly, using the factory's target-to-model update
		// strategy and no model-to-target strategy, rather than through an AttributeBindingField.
		getBindingManager().bind(parseXmlPayloadCheckBox, BcPackage.Literals.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD, getInput(), 
				BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
		
		// Removes any adapter from an earlier bind before adding a fresh one, so repeated binds
		// don't stack listeners.
		if(parseXmlPayloadAdapter != null){
			getInput().eAdapters().remove(parseXmlPayloadAdapter);
		}
		parseXmlPayloadAdapter = new AdapterImpl(){          

			@Override
            public void notifyChanged(final Notification msg){
                  // Only notifications for the parse-XML-payload attribute reach the refresh; all
                  // other attribute changes are ignored.
                  if(BcPackage.Literals.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD.equals(msg.getFeature())){
                	  onParseXmlPayloadChanged(msg);
                  }
            }
        };
        getInput().eAdapters().add(parseXmlPayloadAdapter);
		// The smart routing checkbox is bound before the nested sections, so each visibility
		// update reads a checkbox that already holds its model value.
		bindSmartRouting();
		bindSecondarySections();
	}
	
	@Override
	protected void onCreate(final Composite parent) {
		BWFieldFactory.getInstance().createLabel(parent,Messages.RECEIVERESPONSE_OPERATION_NAME, false);	
		operationNameCombo = BWFieldFactory.getInstance().createComboViewer(parent);
		operationNameField = BWFieldFactory
				.getInstance()
				.createAttributeBindingField(
						parent,
						operationNameCombo.getControl(),
						PropertyTypeQnameConstants.STRING_PRIMITIVE,
						true);
	
		BWFieldFactory.getInstance().createLabel(parent,Messages.RECEIVERESPONSE_PARSEXMLPALYLOAD , false);
		// Unlike the request-notification page, this checkbox gets no AttributeBindingField; it is
		// bound directly in onBind.
		parseXmlPayloadCheckBox =  BWFieldFactory.getInstance().createCheckBox( parent);
		createSmartRoutingFields(parent);
		createSmartRoutingContainer(parent);

	}

	@Override
	protected Class<?> getModelClass() {
		return ReceiveResponse.class;
	}
	
	@Override
	protected EAttribute getServerDetailsAttribute() {
		return BcPackage.Literals.RECEIVE_RESPONSE__SERVER_DETAILS;
	}
	
	@Override
	protected boolean isOperationWildcard() {
		// Returns true when XML payload parsing is off in the model.
		return !((ReceiveResponse) getInput()).isParseXmlPayload();
	}

	@Override
	protected void insertOperationName(int index, String operationName) {
		operationNameCombo.insert(operationName, index);
	}
	
	@Override
	protected void removeOperationName(String operationName) {
		operationNameCombo.remove(operationName);
	}
	
	
	
	private void createSmartRoutingFields(Composite parent) {
		
		
		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_USE_SMART_ROUTING, false);		
		useSmartRoutingCheckBox = getBwFieldFactory().createCheckBox(parent);
		// Only visibility changes here; the model value is written by the binding set up in
		// bindSmartRouting.
		useSmartRoutingCheckBox.addSelectionListener(new SelectionAdapter(){
			
			
			public void widgetSelected(SelectionEvent e) {
				updateSmartRoutingVisibility(e);
			
			}
			
		});
		
	}
	
	  private void bindSmartRouting() {
		    getBindingManager().bind(this.useSmartRoutingCheckBox, this.getInput(), 
		      BcPackage.Literals.RECEIVE_RESPONSE__USE_SMART_ROUTING);
		   
		    
		    // Passes null because the argument is not read. This aligns the panels with the value
		    // loaded from the model.
		    updateSmartRoutingVisibility(null);
	  }
	  
	private void updateSmartRoutingVisibility(
			SelectionEvent e) {
		
		boolean visible=useSmartRoutingCheckBox.getSelection();
		// Checked shows the shared-smart-ID panel. Unchecked sets topControl to null, which hides
		// everything in the container until layout() is called again.
		smartRoutingStackLayout.topControl = visible ? sharedSmartIdComposite : null;
		
		smartRoutingContainer.layout();
		
	}		
	    
	  private void createSmartRoutingContainer(Composite parent){
	
		smartRoutingContainer=getBwFieldFactory().createComposite(parent, 1);
		smartRoutingStackLayout=new StackLayout();
		
		GridData gridData=new GridData(GridData.FILL_HORIZONTAL);
		// Spans two columns of the parent's grid so the nested area uses the full row width.
		gridData.horizontalSpan=2;
	
		createSharedSmartIdComposite(smartRoutingContainer);
		
		smartRoutingContainer.setLayoutData(gridData);
		// topControl is still null here, so the container shows nothing until bindSmartRouting
		// sets it.
		smartRoutingContainer.setLayout(smartRoutingStackLayout);	
		
	}
	  
	private void bindSecondarySections(){
			bindSharedAndRoutingIdSections();
	}
			
	private void createSharedSmartIdComposite(Composite parent){

		sharedSmartIdComposite=getBwFieldFactory().createComposite(parent, 2 );

		createSharedSmartIdFields(sharedSmartIdComposite);
		// The routing ID container is placed inside the shared-smart-ID panel, so hiding the outer
		// panel hides both.
		createSmartRoutingIdContainer(sharedSmartIdComposite);	
		
	}
	
	private void bindSharedAndRoutingIdSections(){
		
		bindSharedSmartId();
		bindRoutingIdSections();
	}
		
	private void createSharedSmartIdFields(Composite parent){
	
		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_SHARED_SMART_ID, false);		
		sharedSmartIdCheckBox = getBwFieldFactory().createCheckBox(parent);
		sharedSmartIdCheckBox.addSelectionListener(new SelectionAdapter(){

				
				
				
		public void widgetSelected(SelectionEvent e) {
			
			updateSharedSmartIdVisibility(e);
			
		}
		
		
		});
	
	}
	
	private void bindSharedSmartId() {
		getBindingManager().bind(this.sharedSmartIdCheckBox, this.getInput(), 
			BcPackage.Literals.RECEIVE_RESPONSE__SHARED_SMART_ID);		
		
		
		// Called after the bind, so getSelection returns the model value.
		this.updateSharedSmartIdVisibility((SelectionEvent)null);
	}	 

	private void updateSharedSmartIdVisibility(SelectionEvent e) {
		
		
		boolean spvisible=sharedSmartIdCheckBox.getSelection();
		// This is the opposite of the outer toggle: a checked shared smart ID hides the routing ID
		// panel, and an unchecked one shows it.
		smartRoutingIdStackLayout.topControl = spvisible ? null: smartRoutingIdComposite;
		smartRoutingIdContainer.layout();
	}
		
		
		
	
	
	private void createSmartRoutingIdContainer(Composite parent){
	
		smartRoutingIdContainer=getBwFieldFactory().createComposite(parent, 1);
	    smartRoutingIdStackLayout=new StackLayout();		
		GridData gridData=new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan=2;
		createSmartRoutingIdComposite(smartRoutingIdContainer);
		
		smartRoutingIdContainer.setLayoutData(gridData);
		// topControl starts as null until bindSharedSmartId runs.
		smartRoutingIdContainer.setLayout(smartRoutingIdStackLayout);	

	}
		
		private void bindRoutingIdSections() {
			bindSmartRoutingIdField();
		
		}
		
	
	private void createSmartRoutingIdComposite(Composite parent){
	
		smartRoutingIdComposite=getBwFieldFactory().createComposite(parent, 2);
	
		createSmartRoutingIdField(smartRoutingIdComposite);
	
	}
		
		
	private void bindSmartRoutingIdField(){
		bindSmartRoutingId();
	
	}
	
	private void createSmartRoutingIdField(Composite parent){
	
		getBwFieldFactory().createLabel(parent, Messages.FIELD_LABEL_SMART_ROUTING_ID, false);			
		Text smartRoutingIdText=getBwFieldFactory().createTextBox(parent);
		smartRoutingIdField=getBwFieldFactory().createAttributeBindingField(parent, smartRoutingIdText, PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
	
	}
	
	
	private void bindSmartRoutingId() {
		// Binds the text field as a string to the smart routing ID attribute.
		getBindingManager().bind(this.smartRoutingIdField, this.getInput(), 
			BcPackage.Literals.RECEIVE_RESPONSE__SMART_ROUTING_ID);
	}
}
