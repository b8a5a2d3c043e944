// Stand-in for the host engine's API: walks a resource and all resources below it, depth first.
package com.tibco.ae.designerapi.util;

import com.tibco.ae.designerapi.AEResource;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class AEResourceIterator implements Iterator {
    private final Deque<AEResource> pending = new ArrayDeque<>();

    public AEResourceIterator(AEResource root) {
        pending.push(root);
    }

    public boolean hasNext() {
        return !pending.isEmpty();
    }

    public Object next() {
        AEResource next = pending.pop();
        AEResource[] children = next.getChildren();
        for (int i = children.length - 1; i >= 0; i--) {
            pending.push(children[i]);
        }
        return next;
    }
}
