// Stand-in for the host engine's API: the parameter editor's dateTime type category.
package com.tibco.ui.data.param;

public class DateTimeCategory extends TypeCategory {
    public static final DateTimeCategory INSTANCE = new DateTimeCategory();

    private DateTimeCategory() {
        super("dateTime");
    }
}
