// Stand-in for the host engine's API: lets a resource picker offer only resources of one type.
package com.tibco.ae.designerapi.models;

public class ResourceTypeTreeFilter implements TreeFilter {
    private final String resourceType;

    public ResourceTypeTreeFilter(String resourceType) {
        this.resourceType = resourceType;
    }

    public boolean accept(String type) {
        return resourceType.equals(type);
    }

    /** A node of the resource tree: offered when it is a resource of the type. */
    public boolean allowNode(Object node) {
        return node instanceof com.tibco.ae.designerapi.AEResource
                && accept(((com.tibco.ae.designerapi.AEResource) node).getResourceType());
    }
}
