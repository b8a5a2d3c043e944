// Stand-in for the host engine's API: helpers over iterators.
package com.tibco.util.coll;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Iterators {
    /** The items of the first iterator, then those of the second. */
    public static Iterator combine(final Iterator first, final Iterator second) {
        return new Iterator() {
            public boolean hasNext() {
                return first.hasNext() || second.hasNext();
            }

            public Object next() {
                if (first.hasNext()) {
                    return first.next();
                }
                if (second.hasNext()) {
                    return second.next();
                }
                throw new NoSuchElementException();
            }
        };
    }
}
