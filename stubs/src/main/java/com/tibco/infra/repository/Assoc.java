// Stand-in for the old repository's API: an ordered list of key/value entries; a key may repeat, a value is a String, GlobalName, byte[] or Assoc.
package com.tibco.infra.repository;

import java.util.ArrayList;
import java.util.List;

public class Assoc {
    private final List<AssocPair> pairs = new ArrayList<>();

    public void add(String name, Object value) {
        pairs.add(new AssocPair(name, value));
    }

    /** Adds an entry at the end. */
    public void append(String name, Object value) {
        add(name, value);
    }

    /** The value of the first entry with this key, or null. */
    public Object get(String name) {
        for (AssocPair p : pairs) {
            if (p.getName().equals(name)) {
                return p.getValue();
            }
        }
        return null;
    }

    public Object get(AssocKey key) {
        return get(key.getName());
    }

    public int getCount() {
        return pairs.size();
    }

    public int size() {
        return pairs.size();
    }

    public AssocPair getNth(int i) {
        return pairs.get(i);
    }

    /** How many entries have this key. */
    public int getCount(String name) {
        int n = 0;
        for (AssocPair p : pairs) {
            if (p.getName().equals(name)) {
                n++;
            }
        }
        return n;
    }

    /** The i-th entry with this key, or null. */
    public AssocPair getNth(String name, int i) {
        for (AssocPair p : pairs) {
            if (p.getName().equals(name) && i-- == 0) {
                return p;
            }
        }
        return null;
    }

    /** The entries whose value is a global name (references to other objects), in order. */
    public java.util.Iterator getReferences() {
        List<AssocPair> refs = new ArrayList<>();
        for (AssocPair p : pairs) {
            if (p.getValue() instanceof com.tibco.infra.base.GlobalName) {
                refs.add(p);
            }
        }
        return refs.iterator();
    }

    public int getCount(AssocKey key) {
        return getCount(key.getName());
    }

    public AssocPair getNth(AssocKey key, int i) {
        return getNth(key.getName(), i);
    }
}
