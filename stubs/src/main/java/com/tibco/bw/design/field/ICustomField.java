// Stand-in for the host designer's API: a field of the designer's own making that an attribute binding observes.
package com.tibco.bw.design.field;

import org.eclipse.core.databinding.property.value.IValueProperty;

public interface ICustomField {

	/** The property of the field's value the binding observes. */
	IValueProperty getValueProperty();
}
