// Stand-in for the host engine's API: an abstract operation bound by configuration (no WSDL binding): document or rpc style, literal or encoded.
package com.tibco.spin.wsdl;

import com.tibco.xml.ws.wsdl.WsOperation;

public class SoftBoundOperation extends BindingOperation {
    private final boolean documentStyle;
    private final boolean literal;

    public SoftBoundOperation(WsOperation operation, boolean documentStyle, boolean literal) {
        super(null, operation);
        this.documentStyle = documentStyle;
        this.literal = literal;
    }

    /** A WSDL-bound operation seen for one direction (its input, or else its output). */
    public SoftBoundOperation(BindingOperation operation, boolean input) {
        super(operation.getBinding(), operation.getOperation());
        this.documentStyle = true;
        this.literal = true;
    }

    public boolean isDocumentStyle() {
        return documentStyle;
    }

    public boolean isLiteral() {
        return literal;
    }
}
