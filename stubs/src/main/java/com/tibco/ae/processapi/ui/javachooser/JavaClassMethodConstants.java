// Stand-in for the host designer's API: the children of the node the Java class chooser stores its choice in (class, method, parameter types, library).
package com.tibco.ae.processapi.ui.javachooser;

import com.tibco.xml.data.primitive.ExpandedName;

public interface JavaClassMethodConstants {
    ExpandedName CLASS_NAME_FIELD = ExpandedName.makeName("className");
    /** A constructor is stored under the class's simple name. */
    ExpandedName METHOD_NAME_FIELD = ExpandedName.makeName("methodName");
    /** One per parameter, in order: the parameter's type name (int, java.lang.String, int[] ...). */
    ExpandedName METHOD_PARAMETER_FIELD = ExpandedName.makeName("parameterType");
    /** The project path of the library (archive) the class comes from, when it is not on the class path. */
    ExpandedName CLASSPATH_FIELD = ExpandedName.makeName("classPath");
}
