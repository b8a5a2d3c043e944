// Stand-in for the host engine's API: the Java custom XPath functions shared resource (the classes' bytes and the prefix their functions take).
package com.tibco.pe.core;

public class JavaXSLTSharedConfiguration {
    private String suggestedPrefix;
    private String description;
    private byte[] bytecode;
    private String loadedFromLocation;

    public void setSuggestedPrefix(String suggestedPrefix) {
        this.suggestedPrefix = suggestedPrefix;
    }

    public String getSuggestedPrefix() {
        return suggestedPrefix;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setBytecode(byte[] bytecode) {
        this.bytecode = bytecode;
    }

    public byte[] getBytecode() {
        return bytecode;
    }

    public void setLoadedFromLocation(String loadedFromLocation) {
        this.loadedFromLocation = loadedFromLocation;
    }

    public String getLoadedFromLocation() {
        return loadedFromLocation;
    }
}
