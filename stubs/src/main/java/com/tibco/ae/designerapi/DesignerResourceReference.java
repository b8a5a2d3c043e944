// Stand-in for the host engine's API: a reference from one resource to another, by URI.
package com.tibco.ae.designerapi;

public class DesignerResourceReference {
    private final String uri;

    public DesignerResourceReference(String uri) {
        this.uri = uri;
    }

    /** A reference from a resource seen through another of its types (a BWResource). */
    public DesignerResourceReference(Object from, String uri) {
        this(uri);
    }

    /** A reference from that resource to the resource at uri. */
    public DesignerResourceReference(AEResource from, String uri) {
        this(uri);
    }

    /** A reference to that resource. */
    public DesignerResourceReference(AEResource target) {
        this(target.getURI());
        this.target = target;
    }

    private AEResource target;

    public String getURI() {
        return uri;
    }

    /** The URI of the resource referred to. */
    public String getRefTargetURI() {
        return uri;
    }

    /** The resource referred to: the one given, else the active project's resource at the URI (null when none). */
    public AEResource getRefTargetAsResource() {
        if (target == null && uri != null && !uri.isEmpty()) {
            DesignerDocument document = AEResourceUtils.getDesignerApp().getActiveDocument();
            target = document == null ? null : document.getRootFolder().findResource(uri);
        }
        return target;
    }

    private AEResource parent;

    /** The resource the reference is held by. */
    public void setParent(AEResource parent) {
        this.parent = parent;
    }

    public AEResource getParent() {
        return parent;
    }
}
