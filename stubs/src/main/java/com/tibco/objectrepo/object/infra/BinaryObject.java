// Stand-in for the host engine's API: a repository file read as its bytes.
package com.tibco.objectrepo.object.infra;

public class BinaryObject {
    private final byte[] data;

    public BinaryObject(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
