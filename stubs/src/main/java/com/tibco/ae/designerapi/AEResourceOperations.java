// Stand-in for the host engine's API: operations on the project's resources by reference.
package com.tibco.ae.designerapi;

public class AEResourceOperations {
    private static final String DRAG_PREFIX = "aeresource:";

    /** The resource the reference (a project path) names, as the document knows it; null when none. */
    public static AEResource resolveResourceReferenceFor(AEResource from, String reference, boolean loadIfNeeded) {
        DesignerDocument document = from.getDesignerDocument();
        return document == null || reference == null ? null : document.getResource(reference);
    }

    /** The resource at that project path in the document; null when none. */
    public static AEResource resolveResourceReferenceFor(String reference, DesignerDocument document, boolean loadIfNeeded) {
        return document == null || reference == null ? null : document.getResource(reference);
    }

    /** Whether dropped text names a project resource. */
    public static boolean stringContainsAEResourceData(String data) {
        return data != null && data.startsWith("/") && data.indexOf('.') > 0;
    }

    public static boolean stringContainsAEResourceDragData(String data) {
        return data != null && data.startsWith(DRAG_PREFIX);
    }
}
