// Stand-in for the host engine's API: turns the names schema components get back into the names they were made from; the names built here are kept as they are.
package com.tibco.xml.util;

public class NameMangler {
    public static String unmangle(String name) {
        return name;
    }

    public static String mangle(String name) {
        return name;
    }

    /** A namespace name as it stands in names made from it. */
    public static String mangleNS(String namespace) {
        return namespace;
    }
}
