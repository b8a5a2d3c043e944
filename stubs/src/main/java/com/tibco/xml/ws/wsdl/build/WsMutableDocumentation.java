// Stand-in for the host engine's API: a documentation being built: its content a node.
package com.tibco.xml.ws.wsdl.build;

public class WsMutableDocumentation extends com.tibco.xml.ws.wsdl.WsDocumentation {
    public WsMutableDocumentation() {
        super(null);
    }

    public void setContent(com.tibco.xml.datamodel.XiNode content) {
        this.content = content;
    }
}
