package com.tibco.bw.palette.pdf.design.util;

import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.emf.ecore.EObject;

/**
 * Reads activity attribute values, preferring a bound process property.
 */
public class GVResolver {

	/**
	 * Returns the value of the given attribute of the EMF Object, or the default value
	 * of the process property bound to that attribute
	 */
	public static String getPropertyValue(EObject eObject, String parameter) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchFieldException
	{
		// Returns "" for a null object, and null when a bound property cannot be found.
		String paramterValue = "";

		if (eObject != null)
		{	
			String name = ModelHelper.INSTANCE.getAttributeBindingPropertyName(eObject, parameter);
			// The field is read reflectively by its feature name on the concrete class; a missing
			// field throws NoSuchFieldException.
			Field field = eObject.getClass().getDeclaredField(parameter);
			field.setAccessible(true);
			String fieldValue = (String) field.get(eObject);
			if ( !(name == null || name.equals("") ) )
			{
				ProcessProperty pProperty = ModelHelper.INSTANCE.getProperty(eObject, name);
				paramterValue = (pProperty != null) ? pProperty.getDefaultValue(): null;
			}
			else{
				paramterValue = fieldValue;
			}
		}
		return paramterValue;
	}	
	
	
}
