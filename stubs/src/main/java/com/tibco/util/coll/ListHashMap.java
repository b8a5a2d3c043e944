// Stand-in for the host engine's API: a map holding a list of values under each key.
package com.tibco.util.coll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListHashMap {
    private final Map<Object, List> lists = new LinkedHashMap<Object, List>();

    /** Adds the value to the key's list. */
    public void put(Object key, Object value) {
        List list = lists.get(key);
        if (list == null) {
            list = new ArrayList();
            lists.put(key, list);
        }
        list.add(value);
    }

    /** The key's values, in the order put; empty when none. */
    public List getList(Object key) {
        List list = lists.get(key);
        return list == null ? new ArrayList() : list;
    }

    public boolean containsKey(Object key) {
        return lists.containsKey(key);
    }

    public Set keySet() {
        return lists.keySet();
    }

    /** The number of values under all keys. */
    public int listCount() {
        int count = 0;
        for (List list : lists.values()) {
            count += list.size();
        }
        return count;
    }
}
