package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerFolder;
import com.tibco.ae.designerapi.DesignerGroupResource;
import com.tibco.ae.designerapi.IllegalChildResourceException;
import com.tibco.ae.designerapi.NameConflictException;

import javax.swing.Icon;

/**
 * Wraps a resource for display in a compile error tree, together with
 * a message.
 */
public class CompileErrorTreeNode extends DesignerGroupResource
{

    private AEResource wrapped;

    private String message = "";

    public CompileErrorTreeNode( AEResource wrapped )
    {
        this(wrapped,"");
    }

    public CompileErrorTreeNode(AEResource wrapped, String message)
    {
        this.wrapped = wrapped;
        this.message = message;
        // If the wrapped name conflicts, the node keeps no name of its own; display name and icons
        // still come from the wrapped resource.
        try
        {
            setName( wrapped.getName() );
        }
        catch ( NameConflictException e )
        {
        }
    }

    /**
     * Gets the displayName attribute of the CompileErrorTreeNode object
     *
     * @return The displayName value
     */
    public String getDisplayName()
    {
        return wrapped.getDisplayName();
    }

    public AEResource getResource()
    {
        return wrapped;
    }

    public String getMessage()
    {
        return this.message;
    }

    /**
     * Gets the treeIcon attribute of the CompileErrorTreeNode object
     *
     * @return The treeIcon value
     */
    public Icon getTreeIcon()
    {
        return wrapped.getTreeIcon();
    }

    /**
     * Gets the expandedTreeIcon attribute of the CompileErrorTreeNode object
     *
     * @return The expandedTreeIcon value
     */
    public Icon getExpandedTreeIcon()
    {
        return wrapped.getExpandedTreeIcon();
    }

    /**
     * Accepts every resource.
     *
     * @return always true
     */
    protected boolean checkResource( AEResource parent, boolean validate )
        throws NameConflictException, IllegalChildResourceException
    {
        // No parent is refused, so a node can sit anywhere in an error tree.
        return true;
    }

    /**
     * Gets the vFileName attribute of the CompileErrorTreeNode object
     *
     * @return The vFileName value
     */
    public String getVFileName()
    {
        // Folders give their name, other resources their own vFileName.
        return ( wrapped instanceof DesignerFolder ) ?
            wrapped.getName() : wrapped.getVFileName();
    }

    public void dispose()
    {
        super.dispose();
        // The wrapped resource is cleared after super.dispose(), so the getters above must not be
        // called once disposed.
        wrapped = null;
    }
}
