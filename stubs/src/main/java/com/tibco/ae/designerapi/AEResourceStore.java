// Stand-in for the host engine's API: where resources keep their values; values may hold %%global variables%%.
package com.tibco.ae.designerapi;

public class AEResourceStore {
    public static boolean stringMayContainGlobalVariable(String value) {
        return value != null && value.indexOf("%%") >= 0;
    }
}
