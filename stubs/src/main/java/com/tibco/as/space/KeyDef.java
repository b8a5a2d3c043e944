// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The key of a space: its field names and index type. */
public class KeyDef {
    private List<String> fieldNames = new ArrayList<String>();
    private IndexDef.IndexType indexType = IndexDef.IndexType.HASH;

    public static KeyDef create() { return new KeyDef(); }

    public List<String> getFieldNames() { return fieldNames; }
    public KeyDef setFieldNames(String... names) { fieldNames = new ArrayList<String>(Arrays.asList(names)); return this; }
    public IndexDef.IndexType getIndexType() { return indexType; }
    public KeyDef setIndexType(IndexDef.IndexType indexType) { this.indexType = indexType; return this; }
}
