// Stand-in for the host engine's API: what a mapper's stylesheet runs with: the schemas and the XPath functions.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xdata.xpath.FunctionResolver;

public class StylesheetContext {
    private final SmNamespaceProvider schemas;
    private final FunctionResolver functions;

    public StylesheetContext(SmNamespaceProvider schemas, FunctionResolver functions, Object parent) {
        this.schemas = schemas;
        this.functions = functions;
    }

    public SmNamespaceProvider getSchemas() {
        return schemas;
    }

    public FunctionResolver getFunctions() {
        return functions;
    }
}
