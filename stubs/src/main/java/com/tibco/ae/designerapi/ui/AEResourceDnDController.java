// Stand-in for the host engine's API: reads a designer resource out of a drop; the runners have no designer to drag resources from, so a drop carries only text.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceTypeDescriptor;

import java.awt.dnd.DropTargetDropEvent;

public class AEResourceDnDController {
    /** The dropped resource's descriptor; null for a drop of plain text. */
    public static AEResourceTypeDescriptor createDescriptor(DropTargetDropEvent event, AEResource root) {
        return null;
    }
}
