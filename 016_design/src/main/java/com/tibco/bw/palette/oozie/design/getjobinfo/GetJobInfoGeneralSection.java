/*
 * Builds the General property section of the Get Job Info activity and binds it to the GetJobInfo
 * model. doCreateControl runs first and creates the widgets. initBindings then binds those widgets
 * to the input model and sets the interval row's visibility from the saved wait flag, so it needs
 * the widgets to exist already. The checkbox listener applies the same visibility rule when the
 * user clicks it, then lays out again up the parent chain. intervalGD is state shared by both
 * paths: its exclude flag decides whether the grid leaves room for the interval row.
 */
package com.tibco.bw.palette.oozie.design.getjobinfo;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.oozie.design.Messages;
import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Spinner;

public class GetJobInfoGeneralSection extends AbstractBWTransactionalSection {
	
	 /**
	  * Type name of the Oozie connection shared resource, passed to the property field so it
	  * offers resources of that type.
	  */
	 public static final QName SHAREDRESOURCE_QNAME = new QName(
		      "http://ns.tibco.com/bw/sharedresource/oozie", "OozieConnection");

	private PropertyField oozieConnectionSharedResource;

	private Spinner timeout;

	private Spinner interval;

	private AttributeBindingField timeoutABF;

	private AttributeBindingField intervalABF;

	private Composite intervalComposite;

	/**
	 * Created once and attached to intervalComposite; initBindings and the checkbox listener both
	 * change exclude on this same instance.
	 */
	private GridData intervalGD = new GridData(GridData.FILL_HORIZONTAL);

	private Button waitTillCompletion;

	@Override
	protected Class<?> getModelClass() {
		return GetJobInfo.class;
	}

	@Override
	protected void initBindings() {
		// The connection uses the factory's property-to-model update strategy; the other fields
		// are bound through attribute binding fields or the checkbox itself.
		getBindingManager().bind(oozieConnectionSharedResource,
				OoziePackage.Literals.GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE, getInput(),
				BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
		getBindingManager().bind(timeoutABF, getInput(), OoziePackage.Literals.GET_JOB_INFO__TIMEOUT);
		getBindingManager().bind(intervalABF, getInput(), OoziePackage.Literals.GET_JOB_INFO__INTERVAL);
		getBindingManager().bind(waitTillCompletion, getInput(), OoziePackage.Literals.GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG);
		GetJobInfo model = (GetJobInfo) getInput();
		// Hiding alone would leave an empty gap in the grid; exclude=true also makes the layout
		// skip the row, so both are set together.
		if (model.isWaitTillCompletionFlag()) {
			intervalComposite.setVisible(true);
			intervalGD.exclude = false;
		} else {
			intervalComposite.setVisible(false);
			intervalGD.exclude = true;
		}
	}

	/**
	 * This is the entry point to create UI elements in the property section.
	 * 
	 * @param root
	 *            Parent composite.
	 * @return created composite
	 */
	@Override
	protected Composite doCreateControl(Composite root) {
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
		BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIEWAITFORJOBCOMPLETION_OOZIECONNECTION, true);
		oozieConnectionSharedResource = BWFieldFactory.getInstance().createPropertyField(parent, "Property",
				SHAREDRESOURCE_QNAME);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIEWAITFORJOBCOMPLETION_WAITTILLCOMPLETION, false);
		waitTillCompletion = BWFieldFactory.getInstance().createCheckBox(parent);
		// Keeps the interval row in step with the checkbox; the value itself reaches the model
		// through the binding set in initBindings.
		waitTillCompletion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isCheck = ((Button)e.getSource()).getSelection();
				if(isCheck){
					intervalComposite.setVisible(true);
					intervalGD.exclude = false;
				}else{
					intervalComposite.setVisible(false);
					intervalGD.exclude = true;
				}
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						
					}
				});
				// Changing exclude has no effect until layout runs again, so the layout is redone
				// from the interval row up to the top-level control.
				layoutComposite(intervalComposite);
				
			}
			
		});
		
		
		intervalComposite = new Composite(parent, SWT.NONE);
		// Uses the parent's layout object and background so the nested row matches the surrounding
		// grid.
		intervalComposite.setLayout(parent.getLayout());
		intervalComposite.setBackground(parent.getBackground());
		
		
		intervalGD.horizontalSpan =3;
		intervalComposite.setLayoutData(intervalGD);
		BWFieldFactory.getInstance().createLabel(intervalComposite, Messages.OOZIEWAITFORJOBCOMPLETION_INTERVAL, false);
		interval = BWFieldFactory.getInstance().createSpinner(parent, 2, 2048);
		// Widens the spinner range to 0..Integer.MAX_VALUE after the factory creates it.
		interval.setMinimum(0);
		interval.setMaximum(Integer.MAX_VALUE);
		intervalABF = BWFieldFactory.getInstance()
				.createAttributeBindingField(intervalComposite, interval,
						PropertyTypeQnameConstants.INTEGER_PRIMITIVE, true);

		
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIEWAITFORJOBCOMPLETION_TIMEOUT, false);
		timeout = BWFieldFactory.getInstance().createSpinner(parent, 2, 2048);
		timeout.setMinimum(0);
		timeout.setMaximum(Integer.MAX_VALUE);
		// The spinner is wrapped in an attribute binding field so the timeout binds to the model
		// as an integer attribute.
		timeoutABF = BWFieldFactory.getInstance()
				.createAttributeBindingField(parent, timeout,
						PropertyTypeQnameConstants.INTEGER_PRIMITIVE, true);
		return parent;

	}

	
	/**
	 * Recurses upward and stops at the control whose getParent() is null, laying out each level on
	 * the way.
	 */
	private void layoutComposite(Composite composite) {
		composite.layout();
		if(composite.getParent() != null) {
			layoutComposite(composite.getParent());
		}
	}

}
