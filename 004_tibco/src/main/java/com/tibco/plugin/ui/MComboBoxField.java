package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ChoiceFormField;

/**
 * Provides static method for building a ChoiceFormField
 */
public class MComboBoxField {

    /**
     * Build a combobox based on some application defined property for the
     * passed in resource.  The property should be defined to have multiple
     * possible values.  The format of the values in the property should be n: string where n is
     * the type of entity and string is the entity name
     *
     * @param resourceType  resourceType.
     * @param propertyName  Name of the property that defines the possible values for the combo box.
     * @param readOnly      true if the text field should be read only.
     *
     * @return  A ChoiceFormField offering all the possible selections for the users to pick from.
     */
    public static final ChoiceFormField buildComboBoxFor(String resourceType,
                                                         String propertyName,
                                                         boolean readOnly) {
        // Stays null when any step fails, so callers must handle a null field.
        ChoiceFormField field = null;

        try {
            // Retrieve all the string array values for the property.
            String[] values =  AEResourceUtils.getStringArrayPropertyFor(resourceType,"." + propertyName);
            int numValues = values.length;

            String labels[] = new String[numValues];
            String choicedata[] = new String[numValues];

            for (int i = 0; i < numValues; i++) {
                String temp = values[i];

                // Splits only at the first colon, so "1:a:b" gives the label "1" and the value
                // "a:b".
                int index = temp.indexOf(':');

                // One malformed entry rejects the whole property; the exception is caught below
                // and null is returned.
                if (index == -1)
                    throw new IllegalArgumentException("Resource format was not in expected format! "+temp );

                labels[i] = temp.substring(0, index);
                choicedata[i] = temp.substring(index + 1);
            }

            field = new ChoiceFormField(propertyName, AEResourceUtils.getDisplayNameForProperty(resourceType,"."+propertyName), labels, choicedata, readOnly);
            // Shows every choice at once without scrolling.
            field.setMaximumRowCount(numValues);
        }
        catch (Exception e) {
            // Errors are printed rather than thrown, so a bad property gives a null field and no
            // exception.
            System.err.println(e.toString());
        }
        return field;
    }

    /**
     * Build a combobox based on some application defined resource for the
     * passed in resource.  The property should be defined to have multiple
     * possible values.  The format of the values in the property should be n: string where n is
     * the type of entity and string is the entity name
     *
     * @param baseResource  Base resource for getting type information.
     * @param propertyName  Name of the property that defines the possible values for the combo box.
     *
     * @return  A ChoiceFormField offering all the possible selections for the users to pick from.
     */
    public static final ChoiceFormField buildComboBoxFor(AEResource baseResource,
                                                         String propertyName) {
    	 // Delegates with readOnly set to false.
    	 return buildComboBoxFor(baseResource,propertyName, false);
    }
    
    public static final ChoiceFormField buildComboBoxFor(AEResource baseResource,
			 String propertyName, String resourceType ) {
			// The arguments are reordered here; this overload takes the resource type last, while
			// the target takes it second.
			return buildComboBoxFor(baseResource, resourceType, propertyName, false);
    }
    
    /**
     * Build a combobox based on some application defined property of the
     * given resource type.  The property should be defined to have multiple
     * possible values.  The format of the values in the property should be n: string where n is
     * the type of entity and string is the entity name
     *
     * @param baseResource  Base resource.
     * @param resourceType  resourceType.
     * @param propertyName  Name of the property that defines the possible values for the combo box.
     * @param readOnly      true if the text field should be read only.
     *
     * @return  A ChoiceFormField offering all the possible selections for the users to pick from.
     */
    public static final ChoiceFormField buildComboBoxFor(AEResource baseResource,
                                                         String resourceType,
                                                         String propertyName,
                                                         boolean readOnly) {
        ChoiceFormField field = null;
        // The full name, for example "T" and "p" give "T.p", is used only for the display name;
        // the values are looked up with the type and ".p".
        String realPropName = resourceType + "." + propertyName;

        try {
            // Retrieve all the string array values for the property.
            String[] values =  AEResourceUtils.getStringArrayPropertyFor(resourceType,"."+propertyName);
            int numValues = values.length;

            String labels[] = new String[numValues];
            String choicedata[] = new String[numValues];

            for (int i = 0; i < numValues; i++) {
                String temp = values[i];

                int index = temp.indexOf(':');

                // Any entry without a colon makes the method return null through the catch below.
                if (index == -1)
                    throw new IllegalArgumentException("Resource format was notin expected format! "+temp );

                labels[i] = temp.substring(0, index);
                choicedata[i] = temp.substring(index + 1);
            }

            field = new ChoiceFormField(propertyName, AEResourceUtils.getDisplayNameForProperty(realPropName), labels, choicedata, readOnly);
            field.setMaximumRowCount(numValues);
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
        return field;
    }
    
    public static final ChoiceFormField buildComboBoxFor(AEResource baseResource,
	        String propertyName, boolean readOnly ) {
			// Uses the base resource's own type, so a null baseResource throws here, outside the
			// try block.
			return buildComboBoxFor(baseResource, baseResource.getResourceType(), propertyName, readOnly);
    }
}
