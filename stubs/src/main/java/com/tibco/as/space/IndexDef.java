// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An index of a space: name, fields, type. */
public class IndexDef {
    public enum IndexType { HASH, TREE }

    private String name;
    private List<String> fieldNames = new ArrayList<String>();
    private IndexType indexType = IndexType.HASH;

    public static IndexDef create(String name) { IndexDef d = new IndexDef(); d.name = name; return d; }

    public String getName() { return name; }
    public List<String> getFieldNames() { return fieldNames; }
    public IndexDef setFieldNames(String... names) { fieldNames = new ArrayList<String>(Arrays.asList(names)); return this; }
    public IndexType getIndexType() { return indexType; }
    public IndexDef setIndexType(IndexType indexType) { this.indexType = indexType; return this; }
}
