/*
 * Property section for the ReceiveMiscMsg activity. It adds a message-name combo filled from the
 * connection's miscellaneous messages, plus smart-routing options shown or hidden through two
 * nested StackLayouts. The outer stack shows the shared-smart-id panel only while Use Smart
 * Routing is checked. Inside it, the routing-id text panel shows only while Shared Smart Id is
 * unchecked. Binding fills the combo first, then ties each widget to its model attribute and runs
 * the selection handlers once, so the stacks match the loaded values.
 */
package com.tibco.bw.palette.bc.design.receivemiscmsg;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.bc.design.BcAbstractTransactionalSection;
import com.tibco.bw.palette.bc.design.Messages;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ReceiveMiscMsgGeneralSection extends BcAbstractTransactionalSection {
	
	private CustomComboViewer messageNameViewer;
	private AttributeBindingField messageNameField;
	private Button smartRoutingCheck;
	private Composite smartRoutingComposite;
	private StackLayout smartRoutingStack;
	private Composite sharedSmartIdComposite;
	private Button sharedSmartIdCheck;
	private Composite smartRoutingIdComposite;
	private StackLayout smartRoutingIdStack;
	private Composite smartRoutingIdDetails;
	private AttributeBindingField smartRoutingIdField;

	@Override
	protected void onBind() {
		// Fills the combo through insertMessageName before the message-name attribute is bound to
		// it.
		refreshSharedResource();

		getBindingManager()
				.bind(this.messageNameField, getInput(), BcPackage.Literals.RECEIVE_MISC_MSG__MESSAGE_NAME);
		
		bindSmartRouting();  
		bindStackFields();
	}
	
	@Override
	protected void onCreate(Composite composite) {
		BWFieldFactory factory = BWFieldFactory.getInstance();

		factory.createLabel(composite, Messages.RECEIVE_MISC_MESSAGE_NAME, false);
		
		this.messageNameViewer = factory.createComboViewer(composite);
		
		// The binding field wraps the combo's control, and onBind ties that field to the
		// message-name attribute.
		this.messageNameField = factory.createAttributeBindingField(composite,
				this.messageNameViewer.getControl(), PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
		
		createSmartRoutingControls(composite);  
		createSmartRoutingStack(composite);
	}
	
	@Override
	protected Class<?> getModelClass() {
		return ReceiveMiscMsg.class;
	}
	
	@Override
	protected EAttribute getServerDetailsAttribute() {
		return BcPackage.Literals.RECEIVE_MISC_MSG__SERVER_DETAILS;
	}
	
	@Override
	protected void insertMessageName(int index, String name) {
		// index comes from the base class diff, so it matches the name's position in the message
		// list at the moment of insertion.
		this.messageNameViewer.insert(name, index);
	}
	
	@Override
	protected void removeMessageName(String name) {
		this.messageNameViewer.remove(name);
	}
	
	@Override
	protected boolean isAllowedMessage(BCAEInfo info) {
		// Only AE info entries flagged both as from BC and as miscellaneous messages appear in the
		// combo.
		if (info.isFromBC() && info.isMiscMsg()) {
			return true;
		}
		
		return false;
	}
	
	private void createSmartRoutingControls(Composite composite) {           
        getBwFieldFactory().createLabel(composite, Messages.FIELD_LABEL_USE_SMART_ROUTING, false);
        
        smartRoutingCheck = getBwFieldFactory().createCheckBox(composite);
        smartRoutingCheck.addSelectionListener(new SelectionAdapter() {
        	
            public void widgetSelected(SelectionEvent e) {
                onSmartRoutingSelected(e);
            }
        });
    }
    
    private void bindSmartRouting() {
        getBindingManager().bind(smartRoutingCheck, getInput(), BcPackage.Literals.RECEIVE_MISC_MSG__USE_SMART_ROUTING);  
        
        // Passing null applies the checkbox's model-bound state to the stack; the handler never
        // reads its event argument.
        onSmartRoutingSelected(null);
    }
    
    private void onSmartRoutingSelected(SelectionEvent e) {
        // Checked shows the shared-smart-id panel; unchecked sets no top control, so the outer
        // stack shows nothing.
        if (smartRoutingCheck.getSelection()) {
        	smartRoutingStack.topControl = sharedSmartIdComposite;
        } else {
        	smartRoutingStack.topControl = null;
        }
        
        // layout() is needed because a StackLayout applies a new topControl only when its
        // composite is laid out again.
        smartRoutingComposite.layout();
    }
    
    private void createSmartRoutingStack(Composite composite) {
    	smartRoutingComposite = getBwFieldFactory().createComposite(composite, 1);
    	smartRoutingStack = new StackLayout();
        
        // Spanning two columns lets the stack take a full row of the two-column parent.
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        
        // Children are created first, and then the factory composite's layout is replaced by the
        // stack; no child shows until a handler sets topControl.
        createSharedSmartIdStackContents(smartRoutingComposite); 
        
        smartRoutingComposite.setLayoutData(gridData);
        smartRoutingComposite.setLayout(smartRoutingStack);
    }
    
    private void bindStackFields() {
        bindStackContents();
    }
    
    private void createSharedSmartIdStackContents(Composite composite) {
        sharedSmartIdComposite = getBwFieldFactory().createComposite(composite, 2);
        
        createSharedSmartIdControls(sharedSmartIdComposite);
        
        createSmartRoutingIdStack(sharedSmartIdComposite);      
    }
    
    private void bindStackContents() {
        bindSharedSmartId();  
        
        bindSmartRoutingIdStack();
    }
    
    private void createSharedSmartIdControls(Composite composite) {
        getBwFieldFactory().createLabel(composite, Messages.FIELD_LABEL_SHARED_SMART_ID, false);
        
        sharedSmartIdCheck = getBwFieldFactory().createCheckBox(composite);
    
        sharedSmartIdCheck.addSelectionListener(new SelectionAdapter() { 
            public void widgetSelected(SelectionEvent e) {
                onSharedSmartIdSelected(e);
            }
        });
    }
    
    private void bindSharedSmartId() {
        getBindingManager().bind(sharedSmartIdCheck, getInput(), BcPackage.Literals.RECEIVE_MISC_MSG__SHARED_SMART_ID);  
        
        // Runs after bindSmartRouting has set the outer stack, so both levels reflect the model
        // once binding ends.
        onSharedSmartIdSelected(null);
    }
    
    private void onSharedSmartIdSelected(SelectionEvent e) {
        // The reverse of the outer check: a shared smart id hides the routing-id field, and
        // unchecking it shows the field so an id can be entered.
        if (sharedSmartIdCheck.getSelection()) {
            smartRoutingIdStack.topControl = null;
        } else {
            smartRoutingIdStack.topControl = smartRoutingIdDetails;
        }
        
        smartRoutingIdComposite.layout();
    }
    
    private void createSmartRoutingIdStack(Composite composite) {
    	smartRoutingIdComposite = getBwFieldFactory().createComposite(composite, 1);
    	smartRoutingIdStack = new StackLayout();
        
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Like the outer stack, this inner one spans both columns of its two-column parent panel.
        gridData.horizontalSpan = 2;
        
        createSmartRoutingIdDetails(smartRoutingIdComposite);
        
        smartRoutingIdComposite.setLayoutData(gridData);
        smartRoutingIdComposite.setLayout(smartRoutingIdStack);
    }
    
    private void bindSmartRoutingIdStack() {
        bindSmartRoutingIdFields();
    }
    
    private void createSmartRoutingIdDetails(Composite composite) {
        smartRoutingIdDetails = getBwFieldFactory().createComposite(composite, 2);
        
        createSmartRoutingIdFields(smartRoutingIdDetails);
    }
    
    private void bindSmartRoutingIdFields() {
        bindSmartRoutingId();
    }
    
    private void createSmartRoutingIdFields(Composite composite) {
        getBwFieldFactory().createLabel(composite, Messages.FIELD_LABEL_SMART_ROUTING_ID, false);
        
        Text smartRoutingIdText = getBwFieldFactory().createTextBox(composite);
        
        // The text box is wrapped in a binding field so bindSmartRoutingId can tie it to the
        // smart-routing-id attribute.
        smartRoutingIdField = getBwFieldFactory().createAttributeBindingField(composite, smartRoutingIdText, PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
    }
    
    private void bindSmartRoutingId() {
        getBindingManager().bind(this.smartRoutingIdField, getInput(), BcPackage.Literals.RECEIVE_MISC_MSG__SMART_ROUTING_ID);
    }
}
