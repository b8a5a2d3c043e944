// Stand-in for the host engine's API: one import of a registry: a namespace and the location of its schema or WSDL.
package com.tibco.xml.nsutils;

public class ImportRegistryEntry {
    private final String namespaceURI;
    private final String location;

    public ImportRegistryEntry(String namespaceURI, String location) {
        this.namespaceURI = namespaceURI;
        this.location = location;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getLocation() {
        return location;
    }

    public boolean equals(Object o) {
        return o instanceof ImportRegistryEntry && String.valueOf(namespaceURI).equals(String.valueOf(((ImportRegistryEntry) o).namespaceURI))
                && String.valueOf(location).equals(String.valueOf(((ImportRegistryEntry) o).location));
    }

    public int hashCode() {
        return String.valueOf(namespaceURI).hashCode() ^ String.valueOf(location).hashCode();
    }
}
