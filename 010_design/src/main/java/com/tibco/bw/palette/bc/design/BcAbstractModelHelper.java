/*
 * Links a BC activity's model object to a BC connection process property when the activity is
 * created. It also passes property and reference change notifications on to the
 * BcAbstractTransactionalSection registered for that object, so the section reloads its operation
 * and message lists. Subclasses supply the attribute that stores the property name.
 */
package com.tibco.bw.palette.bc.design;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.sharedresource.bc.model.helper.BCConstants;

import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Display;

public abstract class BcAbstractModelHelper extends BWAbstractModelHelper {

	/**
	 * Attribute on the activity model that postCreate fills with the chosen process property name.
	 */
	protected abstract EAttribute getServerDetailsAttribute();
    
	@Override
    public void postCreate(EObject input, Object businessObject) {
    	if (input == null) {
    		return;
    	}
		
    	if (businessObject == null) {
    		return;
    	}
    	
    	boolean foundProperty = false;
    	
    	List<ProcessProperty> properties = ModelHelper.INSTANCE
				.getProperties(businessObject);
		
		// Reuses the first existing process property whose type is the BC connection type; the
		// break means any later matches are ignored.
		for (ProcessProperty property : properties) {
			if (ModelHelper.INSTANCE.isEqual(property.getType(), BCConstants.BC_QNAME)) {
				input.eSet(getServerDetailsAttribute(), property.getName());
				
				foundProperty = true;
				break;
			}
		}
		
		// No BC property exists yet, so one is created with the suggested name bcConnection and an
		// empty default value; if creation returns null the attribute is left unset.
		if (foundProperty == false) {
			ProcessProperty processProperty = ModelHelper.INSTANCE.createProperty(businessObject, "bcConnection", BCConstants.BC_QNAME, ""); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (processProperty != null) {
				input.eSet(getServerDetailsAttribute(), processProperty.getName());
			}
		}
    }
	
	@Override
	public boolean notifyReferenceUpdate(Object businessObject, String propertyName) {
		// Throws ClassCastException if businessObject is not an EObject; the map lookup returns
		// null when no section is open for the object.
		final BcAbstractTransactionalSection section = BcAbstractTransactionalSection.getSection((EObject) businessObject);
		
		if (section != null) {
			// syncExec runs the refresh on the SWT UI thread and blocks the caller until it
			// finishes, because the section updates widgets; the method returns true only when a
			// section was found.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {					
					section.refreshSharedResource();
				}
			});
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void notifyOnPropertyValueChanged(Object businessObject,
			String propertyName, String newValue) {
		// Unlike notifyReferenceUpdate, this refreshes on the calling thread with no switch to the
		// UI thread.
		final BcAbstractTransactionalSection section = BcAbstractTransactionalSection.getSection((EObject) businessObject);
		
		if (section != null) {
			section.refreshSharedResource();
		}
	}
	
	@Override
	public void notifyPropertyChanged(Object businessObject,
			String propertyName, String newValue) {
		final BcAbstractTransactionalSection section = BcAbstractTransactionalSection.getSection((EObject) businessObject);
		
		if (section != null) {
			section.refreshSharedResource();
		}
	}
}
