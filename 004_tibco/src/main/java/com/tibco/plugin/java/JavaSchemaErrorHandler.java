/*
 * Class-selector error listener bound to one designer resource, which is kept from construction.
 * Implementing the constants interface puts the schema resource key names in scope.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.plugin.share.java.JavaClassSelectorErrorListener;
import com.tibco.plugin.share.java.JavaClassSelectorException;

public class JavaSchemaErrorHandler implements JavaClassSelectorErrorListener,
        JavaSchemaResourceConstants {
    private AEResource resource;

    public JavaSchemaErrorHandler(final AEResource resource) {
        this.resource = resource;
    }

    @Override
    public void error(final JavaClassSelectorException jcse) {
    }
}
