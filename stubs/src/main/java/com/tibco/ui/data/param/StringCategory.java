// Stand-in for the host engine's API: the parameter editor's string type category.
package com.tibco.ui.data.param;

public class StringCategory extends TypeCategory {
    public static final StringCategory INSTANCE = new StringCategory();

    private StringCategory() {
        super("string");
    }
}
