// Stand-in for the host designer's API: a resource grouping others in the project tree (a folder).
package com.tibco.ae.designerapi;

public abstract class DesignerGroupResource extends AEResource {
}
