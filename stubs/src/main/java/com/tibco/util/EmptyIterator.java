// Stand-in for the host engine's API: an iterator over nothing.
package com.tibco.util;

import java.util.Collections;
import java.util.Iterator;

public class EmptyIterator {
    public static final Iterator EMPTY_ITERATOR = Collections.emptyIterator();
}
