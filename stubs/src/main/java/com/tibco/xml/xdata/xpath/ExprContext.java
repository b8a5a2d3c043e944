// Stand-in for the host engine's API: what an XPath expression is checked against: its variables, its input (context) type, its functions and the prefixes it may use.
package com.tibco.xml.xdata.xpath;

import com.tibco.xml.xdata.xpath.type.XType;

public class ExprContext {
    private final VariableDefinitionList variables;
    private final FunctionResolver functions;
    private final XType input;
    private com.tibco.xml.nsutils.NamespaceImporter namespaces;
    private com.tibco.xml.schema.SmNamespaceProvider schemaProvider;

    public ExprContext(VariableDefinitionList variables, FunctionResolver functions) {
        this(variables, null, functions);
    }

    public ExprContext(VariableDefinitionList variables, XType input, FunctionResolver functions) {
        this.variables = variables;
        this.input = input;
        this.functions = functions;
    }

    private ExprContext copy() {
        ExprContext c = new ExprContext(variables, input, functions);
        c.namespaces = namespaces;
        c.schemaProvider = schemaProvider;
        return c;
    }

    /** The same context resolving prefixes through that importer. */
    public ExprContext createWithNamespaceMapper(com.tibco.xml.nsutils.NamespaceImporter importer) {
        ExprContext c = copy();
        c.namespaces = importer;
        return c;
    }

    /** The same context finding schemas through that provider. */
    public ExprContext createWithInputAndOutputSchemaProvider(com.tibco.xml.schema.SmNamespaceProvider provider) {
        ExprContext c = copy();
        c.schemaProvider = provider;
        return c;
    }

    /** The same context with another input type. */
    public ExprContext createWithInput(XType type) {
        ExprContext c = new ExprContext(variables, type, functions);
        c.namespaces = namespaces;
        c.schemaProvider = schemaProvider;
        return c;
    }

    public VariableDefinitionList getVariables() {
        return variables;
    }

    public FunctionResolver getFunctionResolver() {
        return functions;
    }

    public com.tibco.xml.nsutils.NamespaceImporter getNamespaceMapper() {
        return namespaces;
    }

    public com.tibco.xml.schema.SmNamespaceProvider getSchemaProvider() {
        return schemaProvider;
    }

    /** The context (input) type with the path it was reached by. */
    public ContextInput getInput() {
        return new ContextInput(input, path);
    }

    private String[] path;

    /** The same context reached by that path (steps such as "$var", "ns:elem"). */
    public ExprContext createWithPath(String[] path, XType type) {
        ExprContext c = createWithInput(type);
        c.path = path;
        return c;
    }

    /** The type at the context, and the steps that reached it. */
    public static class ContextInput {
        private final XType type;
        private final String[] path;

        ContextInput(XType type, String[] path) {
            this.type = type;
            this.path = path;
        }

        public XType getType() {
            return type;
        }

        /** The steps from a variable to the context, or null when the context was not reached by a path. */
        public String[] getNodePath(com.tibco.xml.nsutils.NamespaceImporter importer) {
            return path == null ? null : path.clone();
        }
    }
}
