package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.tools.palettes.generalpalette.IdentityResource;

/**
 * Accepts username/password identities: the resources of the given identity
 * type whose object type is "usernamePassword".
 */
public class UsernamePasswordIdentityFilter extends ResourceTypeTreeFilter {

    public UsernamePasswordIdentityFilter(String identityType) {
        super(identityType);
    }

    @Override
    public boolean allowNode(Object node) {
        if (!super.allowNode(node)) {
            return false;
        }
        // The cast relies on super.allowNode having passed only nodes of the identity type. The
        // constant comes first, so a null object type gives false.
        String objectType = ((IdentityResource) node).getObjectType();
        return "usernamePassword".equals(objectType);
    }
}
