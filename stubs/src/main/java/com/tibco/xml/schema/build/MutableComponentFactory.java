// Stand-in for the host engine's API: makes the parts of a schema built in code.
package com.tibco.xml.schema.build;

public class MutableComponentFactory {
    public MutableAnnotation createAnnotation() {
        return new MutableAnnotation();
    }
}
