package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.forms.ConfigFormField;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A ConfigFormField extension that lets you put you own component in arbitrarily.
 * <br>You should use setChildComponent() to set the child component, as needed.
 */
public class HolderFormField extends ConfigFormField {
	protected boolean isDirty;

	/** Creates a new field to hold the specified component. You
	 * can pass in null to create a stub field, then use setChildComponent()
	 * to make it actually hold something useful.
	 * @param propertyName the resource property for which this is a value.
	 * @param childcomponent the component to show in this field.
	 */
	public HolderFormField(String propertyName, JComponent childcomponent) {
		super(propertyName, null, false);
		// The superclass builds its own default widgets; clearing them first leaves only the child
		// component in this field.
		removeAll();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
		// A null child leaves the field empty until setChildComponent() fills it.
		if (childcomponent != null) add(childcomponent, BorderLayout.CENTER);
	}

	/**
	 * Replaces the existing component with the given one.
	 * @param c the component to replace the existing component with
	 */
	public void setChildComponent(JComponent c) {
		// removeAll() keeps at most one child, so each call fully replaces the previous component.
		removeAll();
		add(c, BorderLayout.CENTER);
	}

	/**
	 * Check for changes.
	 *
	 * @return true if changes have been made
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Tells this HolderFormField whether it has unsaved changes that need to
	 * be persisted.
	 */
	public void setDirty(boolean dirty) {
		this.isDirty = dirty;
	}

	/**
	 * Returns null as we don't care what the field thinks of itself.
	 */
	public Object getPropertyValue() {
		return null;
	}

	public void reset() {
		super.reset();
		// The resource gets the reset only when it implements HolderFormFieldResource; other
		// resources see just the superclass reset.
		if (getResource() instanceof HolderFormFieldResource) {
			((HolderFormFieldResource) getResource()).reset();
		}
		isDirty = false;
	}

    /**
     * Pass the ok on down.
	 */
    public void ok() throws Exception {
        super.ok();
		if (getResource() instanceof HolderFormFieldResource) {
			((HolderFormFieldResource) getResource()).ok();
		}
		// The flag is cleared only after both super.ok() and the resource's ok() return, so a
		// thrown exception leaves the field dirty.
		isDirty = false;
    }

	/**
	 * Does nothing; the value is held by the component this field shows.
	 */
	public Object getValue() {
		return null;
	}
}
