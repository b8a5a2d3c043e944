// Stand-in for the host engine's API: an error the designer shows against a resource or one of its fields.
package com.tibco.ae.designerapi;

import com.tibco.ae.designerapi.forms.ConfigFormField;

public class DesignerError {
    private final ConfigFormField field;
    private final String message;

    /** message is a key of the designer's resources, or the text itself. */
    public DesignerError(String message) {
        this(null, message);
    }

    public DesignerError(ConfigFormField field, String message) {
        this.field = field;
        this.message = AEResourceUtils.getDisplayNameForProperty(message);
    }

    public ConfigFormField getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return field == null ? message : field.getPropertyName() + ": " + message;
    }
}
