// Stand-in for the host engine's API: the engine's Generate Error activity (its class name and the name of its input's root element are read).
package com.tibco.pe.core;

import com.tibco.xml.data.primitive.ExpandedName;

public class GenerateErrorActivity {
    public static final ExpandedName ROOT_INPUT_ELEMENT = ExpandedName.makeName("ActivityInput");
}
