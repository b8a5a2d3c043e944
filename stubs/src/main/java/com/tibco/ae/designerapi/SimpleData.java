// Stand-in for the host designer's API: values kept by property name (a resource, or the values its forms edit).
package com.tibco.ae.designerapi;

public interface SimpleData {
    String getValue(String property);

    void setValue(String property, String value) throws ContentException;
}
