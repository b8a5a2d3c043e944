// Stand-in for the host engine's API: the parameter editor's boolean type category.
package com.tibco.ui.data.param;

public class BooleanCategory extends TypeCategory {
    public static final BooleanCategory INSTANCE = new BooleanCategory();

    private BooleanCategory() {
        super("boolean");
    }
}
