// Stand-in for the host engine's API: the parameter editor's integer type category.
package com.tibco.ui.data.param;

public class IntegerCategory extends TypeCategory {
    public static final IntegerCategory INSTANCE = new IntegerCategory();

    private IntegerCategory() {
        super("integer");
    }
}
