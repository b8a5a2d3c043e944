/*
 * A Swing view that hosts one configuration form field inside a titled scroll pane and relays that
 * field's lifecycle and change events. The three-argument constructor lays the field out through
 * createView. The two-argument constructors only set up the BorderLayout panel and leave formField
 * null until createView runs. ok, reset and dispose skip the field when it is null, but copy calls
 * it directly and so needs createView to have run first.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.ui.ActivityGroupableView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SingleFieldView extends ActivityGroupableView implements FieldChangeListener 
{
	private JPanel formView;
	private JPanel formArea;
	private JScrollPane scroller;

	/**
	 * Listeners that receive every event passed to fieldChanged. The list is filled by
	 * addFieldChangeListener and cleared in dispose.
	 */
	private ArrayList mxListeners = new ArrayList();
	/**
	 * store the field in the panel
	 */
	private ConfigFormField formField;
	
	public SingleFieldView(String name, BWActivityResource resource, 
			ConfigFormField field) {
		this(name, resource);

		createView(field);
	}
	
	public SingleFieldView(String name, BWActivityResource resource) {
		super(new BorderLayout(), resource);
		super.setName(name);
	}
	
	public SingleFieldView(String name, DesignerResource resource) {
		super(new BorderLayout(), resource);
		super.setName(name);
	}
	
	/**
	 * The field goes into formView at grid cell 0,0. formView is wrapped in a scroll pane with an
	 * empty titled border, and that pane is placed in formArea at cell 1,1 with spans 3 and 3, and
	 * formArea fills the centre of this view.
	 */
	protected void createView(ConfigFormField formField) {
		formArea = new JPanel();

		formView = new JPanel();
		UIUtils.addLayoutComponent(formView, formField, 0, 0, 1, 1, 
				0, 0);
		
        scroller = new JScrollPane(formView);
      
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setBorder(BorderFactory.createTitledBorder(""));
		UIUtils.addLayoutComponent(formArea, scroller, 1, 1, 3, 3, 
				10, 10);
		
		add(formArea, BorderLayout.CENTER);
		
		// The field is bound to this view's resource. If the field can emit change events, this
		// view registers as its listener, and that link is how edits reach mxListeners through
		// fieldChanged.
		formField.setResource(getResource());
		if (formField instanceof FieldChangeEventSource) {
			((FieldChangeEventSource) formField).setFieldChangeListener(this);
		}
		formField.setVisible(true);
		
		this.formField = formField;
	}
	
	/**
	 * These helpers attach or detach a listener on whatever component is passed in, not on this
	 * view.
	 */
	public void addComponentListener(Component comp, ComponentListener cl) {
		comp.addComponentListener(cl);
	}
	
	public void removeComponentListene(Component comp, ComponentListener cl) {
		comp.removeComponentListener(cl);
	}

	public void dispose() {
		mxListeners.clear();
		
		// dispose the associated field
		if (formField != null)
			formField.dispose();
		
	}
	
	/**
	 * Any exception from the field's ok is caught and dropped, so the inherited ok still runs and
	 * alone decides the returned result.
	 */
	public boolean ok() {
        try {
            if (formField != null) {
                formField.ok();
            }
        } catch (Exception e) {
            
        	//We are eating these expceiton.
        }
        return super.ok();
	}
	
	public void closing() {
		super.closing();
	}
	
	/**
	 * The field resets before the inherited reset runs.
	 */
	public void reset() {
		// call the reset of the associated field first
		if (formField != null)
			formField.reset();
		super.reset(); 
	}

	public void addFieldChangeListener(FieldChangeListener mxListener) {
		mxListeners.add(mxListener);
	}

	public void removeFieldChangeListener(FieldChangeListener mxListener) {
		mxListeners.remove(mxListener);
	}

	/**
	 * Listeners are called in registration order by index. A listener added twice is called twice,
	 * and removeFieldChangeListener removes only its first occurrence.
	 */
	public void fieldChanged(FieldChangeEvent ev) {
		for (int i = 0; i < mxListeners.size(); ++i) {
			FieldChangeListener fl = (FieldChangeListener) mxListeners.get(i);
			fl.fieldChanged(ev);
		}
	}
	
	public void copy()
	{
		formField.copy();
	}
}
