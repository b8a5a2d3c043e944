/*
 * Extends the javax QName with the namespace context and layer that NamespaceContext.getQName
 * attaches. Names built directly through the constructors carry no context and layer 0.
 */
package cn.torvinor.datar.xml.ns;

public final class QName extends javax.xml.namespace.QName { 

    private static final long serialVersionUID = -2371436982427307970L;

    NamespaceContext namespaceContext;

    int nsLayer;

    public QName(String namespaceURI, String localPart, String prefix) {

        super(namespaceURI, localPart, prefix);
    }

    public QName(String namespaceURI, String localPart) {

        super(namespaceURI, localPart);
    }

    public QName(String localPart) {
        
        super(localPart);
    } 

    public NamespaceContext getNamespaceContext() {

        if (namespaceContext == null) {
            return null;
        }
        // This changes the shared context, so every later lookup on it starts from this name's
        // layer until another QName or a push moves nsLayer.
        namespaceContext.nsLayer = nsLayer;
        return namespaceContext;
    }
}
