// Stand-in for the host engine's API: operations on the project's resources by reference.
package com.tibco.ae.designerapi;

public class AEResourceOperations {
    /** The resource the reference (a project path) names; the runners load no other resource, so none. */
    public static AEResource resolveResourceReferenceFor(AEResource from, String reference, boolean loadIfNeeded) {
        return null;
    }

    public static AEResource resolveResourceReferenceFor(String reference, DesignerDocument document, boolean loadIfNeeded) {
        return null;
    }

    /** Whether dropped text carries a designer resource; the runners have no designer to drag from. */
    public static boolean stringContainsAEResourceData(String data) {
        return false;
    }

    public static boolean stringContainsAEResourceDragData(String data) {
        return false;
    }
}
