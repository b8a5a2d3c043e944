/*
 * Base property section for BC activities: it shows a process property picker for the BC
 * connection and keeps lists of operation and message names read from that connection's shared
 * resource, reporting each change to subclasses through insert/remove hooks. doCreateControl
 * builds the picker and then calls onCreate. initBindings registers the section in a static
 * input-to-section map, binds the picker, attaches an EMF adapter to the input and then calls
 * onBind. A change to the server-details attribute, or a call from the model helper through
 * getSection, runs refreshSharedResource, which reloads both lists and diffs them against their
 * previous contents. dispose unregisters the section and detaches the adapter before the subclass
 * hook runs.
 */
package com.tibco.bw.palette.bc.design;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.helper.BCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Composite;

public abstract class BcAbstractTransactionalSection extends
		AbstractBWTransactionalSection {

	private static final String OPERATION_WILDCARD = "*"; //$NON-NLS-1$
	
	/**
	 * Static, so every section instance shares it; it holds at most one section per input object,
	 * the one that most recently ran initBindings.
	 */
	private static Map<EObject, BcAbstractTransactionalSection> sectionsByInput = new HashMap<EObject, BcAbstractTransactionalSection>();
	
	private PropertyField serverDetailsField;
	private Adapter inputAdapter;
	/**
	 * Mirrors what has been passed to the insert/remove hooks and serves as the previous state
	 * when the next refresh computes differences.
	 */
	private List<String> operationNames = new ArrayList<String>();
	private List<String> messageNames = new ArrayList<String>();
	
	public static BcAbstractTransactionalSection getSection(EObject eObject) {
		return sectionsByInput.get(eObject);
	}
	
	protected abstract EAttribute getServerDetailsAttribute();
	
	/**
	 * When true, refreshSharedResource puts * first in the operation list, ahead of the imported
	 * operations.
	 */
	protected boolean isOperationWildcard() {
		return false;
	}
	
	/**
	 * Filter applied to each AE info entry of the connection; only the names of accepted entries
	 * enter the message list.
	 */
	protected boolean isAllowedMessage(BCAEInfo info) {
		return true;
	}
	
	protected void onCreate(Composite container) {
	}
	
	protected void onBind() {
	}
	
	protected void onServerDetailsChangded(BCConnection connection) {
	}
	
	protected void onDispose() {
	}
	
	protected void removeOperationName(String name) {
	}
	
	protected void insertOperationName(int index, String name) {
	}
	
	protected void removeMessageName(String name) {
	}
	
	protected void insertMessageName(int index, String name) {
	}
	
	protected static BWFieldFactory getBwFieldFactory() {
		return BWFieldFactory.getInstance();
	}
	
	/**
	 * Final so the order is fixed: registration and the server-details binding and adapter are in
	 * place before the subclass's onBind runs.
	 */
	@Override
	protected final void initBindings() {
		sectionsByInput.put(getInput(), this);
		
		bindServerDetails();
		
		onBind();
	}
	
	@Override
	protected final Composite doCreateControl(Composite parent) {
		Composite control = BWFieldFactory.getInstance().createComposite(parent, 2);

		createServerDetailsField(control);
		
		onCreate(control);

		return control;
	}
	
	@Override
	public final void dispose() {
		// Removing inside the for-each works only because the loop breaks straight away;
		// continuing would make the HashMap iterator throw ConcurrentModificationException.
		for (Map.Entry<EObject, BcAbstractTransactionalSection> entry : sectionsByInput
				.entrySet()) {
			if (entry.getValue().equals(this)) {
				sectionsByInput.remove(entry.getKey());
				break;
			}
		}
		
		// Detaches the adapter so later edits to the model no longer trigger refreshes on this
		// disposed section.
		if (inputAdapter != null && getInput() != null) {
			getInput().eAdapters().remove(inputAdapter);
		}
		
		onDispose();
		
		super.dispose();
	}
	
	/**
	 * Resolves the connection in three lookups: the server-details attribute gives a process
	 * property name, that property's default value names a shared resource, and the resource's
	 * configuration is the BCConnection. If any lookup yields null, subclasses receive
	 * onServerDetailsChangded(null), the operation list shrinks to just * (wildcard sections) or
	 * nothing, and the message list becomes empty.
	 */
	public void refreshSharedResource() {
		final EObject eObject = getInput();
		
		final String resourceName = (String) eObject.eGet(getServerDetailsAttribute());
		
		final ProcessProperty bcProperty = ModelHelper.INSTANCE.getProperty(eObject, resourceName);
		
		// Snapshots are taken before the fields are cleared; the sync methods edit these copies,
		// so the fields keep the new contents.
		final List<String> prevOperNames = new ArrayList<String>(operationNames);
		final List<String> prevMessageNames = new ArrayList<String>(messageNames);
		
		if (bcProperty != null) {
			final NamedResource sharedResource = (NamedResource) ModelHelper.INSTANCE.getNamedResource(eObject, bcProperty.getDefaultValue());
			
			if (sharedResource != null) {
				final BCConnection serverDetails = (BCConnection) sharedResource.getConfiguration();
				
				if (serverDetails != null) {
					onServerDetailsChangded(serverDetails);
					
					operationNames.clear();
					messageNames.clear();
					
			        // Example: with the wildcard enabled and imported operations A and B, the list
			        // becomes [*, A, B].
			        if (isOperationWildcard()) {
			        	operationNames.add(OPERATION_WILDCARD);
			        }
					
					for (Iterator<?> operations = serverDetails.getImportedOperations().iterator(); operations.hasNext();) {
						BCOperation operation = (BCOperation) operations.next();
						operationNames.add(operation.getName());
					}
					
					for (Iterator<?> eis = serverDetails.getAeInfoList().iterator(); eis.hasNext();) {
						BCAEInfo eiModel = (BCAEInfo) eis.next();
						
						if (isAllowedMessage(eiModel)) {
							messageNames.add(eiModel.getName());
						}
					}
					
					// Hooks fire only when a list actually changed, so a refresh that finds the
					// same names leaves the widgets alone.
					if (!prevOperNames.equals(operationNames)) {
						syncOperationNames(prevOperNames, new ArrayList<String>(operationNames));
					}
					
					if (!prevMessageNames.equals(messageNames)) {
						syncMessageNames(prevMessageNames, new ArrayList<String>(messageNames));
					}
				} else {
					onServerDetailsChangded(null);
					{
						operationNames.clear();
						
				        if (isOperationWildcard()) {
				        	operationNames.add(OPERATION_WILDCARD);
				        }
						
						if (!prevOperNames.equals(operationNames)) {
							syncOperationNames(prevOperNames, new ArrayList<String>(operationNames));
						}
					}
					{
						messageNames.clear();
						
						if (!prevMessageNames.equals(messageNames)) {
							syncMessageNames(prevMessageNames, new ArrayList<String>(messageNames));
						}
					}
				}
			} else {
				onServerDetailsChangded(null);
				{
					operationNames.clear();
					
			        if (isOperationWildcard()) {
			        	operationNames.add(OPERATION_WILDCARD);
			        }
					
					if (!prevOperNames.equals(operationNames)) {
						syncOperationNames(prevOperNames, new ArrayList<String>(operationNames));
					}
				}
				{
					messageNames.clear();
					
					if (!prevMessageNames.equals(messageNames)) {
						syncMessageNames(prevMessageNames, new ArrayList<String>(messageNames));
					}
				}
			}
		} else {
			onServerDetailsChangded(null);
			{
				operationNames.clear();
				
		        if (isOperationWildcard()) {
		        	operationNames.add(OPERATION_WILDCARD);
		        }
				
				if (!prevOperNames.equals(operationNames)) {
					syncOperationNames(prevOperNames, new ArrayList<String>(operationNames));
				}
			}
			{
				messageNames.clear();
				
				if (!prevMessageNames.equals(messageNames)) {
					syncMessageNames(prevMessageNames, new ArrayList<String>(messageNames));
				}
			}
		}
	}
	
	private void createServerDetailsField(Composite composite) {
		BWFieldFactory fieldFactory = BWFieldFactory.getInstance();
		
		fieldFactory.createLabel(composite, Messages.FIELD_LABEL_SERVER_DETAILS, false);
		
		this.serverDetailsField = fieldFactory.createPropertyField(composite, "Property", BCConstants.BC_QNAME); //$NON-NLS-1$
		this.serverDetailsField.setDefaultPropertyPrefix("bcConnection"); //$NON-NLS-1$
	}
	
	private void bindServerDetails() {
		getBindingManager().bind(this.serverDetailsField, getServerDetailsAttribute(), getInput(), 
				getBwFieldFactory().getPropertyTargetToModelUpdateValueStrategy(), null);
		
		// Removes any adapter from an earlier binding, so repeated initBindings calls never leave
		// two adapters refreshing the same section.
		if (inputAdapter != null) {
			getInput().eAdapters().remove(inputAdapter);
		}
		
		inputAdapter = new AdapterImpl() {
			@Override
			public void notifyChanged(Notification msg) {
				// Only changes to the server-details attribute trigger a refresh; edits to other
				// attributes of the input are ignored here.
				if (getServerDetailsAttribute().equals(msg.getFeature())) {
					onFeatureChanged(msg);
				}
			}
		};
		
		getInput().eAdapters().add(inputAdapter);
	}
	
	private void onFeatureChanged(Notification msg) {
		refreshSharedResource();
	}
	
	// Applies the differences between the cached and current lists through the remove/insert hooks
	private void syncOperationNames(List<String> cached, List<String> current) {
		// Walks current in order. A name found later in cached has the entries before it removed,
		// a missing name is inserted at position i, and whatever remains past current.size() is
		// removed at the end. Example: cached [a, b, c] and current [b, d] give remove a, insert d
		// at 1, remove c, leaving [b, d].
		for (int i = 0; i < current.size(); i++) {
			int index = cached.indexOf(current.get(i));
			
			if (index != -1) {
				// Each pass removes the element at i, so index - i removals move the found name to
				// position i.
				for (int j = i; j < index; j++) {
					removeOperationName(cached.remove(i));
				}
			} else {
				cached.add(i, current.get(i));
				insertOperationName(i, current.get(i));
			}
		}
		
		// After the loop, the first current.size() entries of cached match current, so the tail
		// holds only names that no longer exist.
		List<String> sublist = cached.subList(current.size(), cached.size());

		for (String s : sublist) {
			removeOperationName(s);
		}
	}
	
	/**
	 * Same algorithm as syncOperationNames, but it calls the message hooks instead.
	 */
	private void syncMessageNames(List<String> cached, List<String> current) {
		for (int i = 0; i < current.size(); i++) {
			int index = cached.indexOf(current.get(i));
			
			if (index != -1) {
				for (int j = i; j < index; j++) {
					removeMessageName(cached.remove(i));
				}
			} else {
				cached.add(i, current.get(i));
				insertMessageName(i, current.get(i));
			}
		}
		
		List<String> sublist = cached.subList(current.size(), cached.size());
		
		for (String s : sublist) {
			removeMessageName(s);
		}
	}
}
