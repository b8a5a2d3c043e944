// Stand-in for the host designer's API: a folder of the project tree, as the resources that look into it see it.
package com.tibco.ae.designerapi;

public interface AEFolder {
    /** The resource of that URI in the folder, or null. */
    AEResource findResource(String uri);

    /** Whether the folder holds resources. */
    boolean hasChildren();
}
