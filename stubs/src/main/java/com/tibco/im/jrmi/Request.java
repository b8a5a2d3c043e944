// Stand-in for the host engine's API: the named values a remote caller sends to the RMI Server starter.
package com.tibco.im.jrmi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Request implements Serializable {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}
