// Stand-in for the host engine's API: the base of the schema components that have a name.
package com.tibco.xml.schema.impl;

public abstract class DefaultNamedComponent {
    public abstract com.tibco.xml.data.primitive.ExpandedName getExpandedName();
}
