// Stand-in for the host engine's API: the engine's Mapper activity (only the name of its configuration's type reference is read).
package com.tibco.plugin.mapper;

import com.tibco.xml.data.primitive.ExpandedName;

public class MapperActivity {
    public static final ExpandedName ELEMENT_REFERENCE_NAME = ExpandedName.makeName("element");
}
