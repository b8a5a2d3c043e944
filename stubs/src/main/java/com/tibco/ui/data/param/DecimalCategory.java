// Stand-in for the host engine's API: the parameter editor's decimal type category.
package com.tibco.ui.data.param;

public class DecimalCategory extends TypeCategory {
    public static final DecimalCategory INSTANCE = new DecimalCategory();

    private DecimalCategory() {
        super("decimal");
    }
}
