// Stand-in for the host engine's API: a pair of values.
package com.tibco.util;

public class Pair {
    protected Object m_first;
    protected Object m_second;

    public Pair(Object first, Object second) {
        m_first = first;
        m_second = second;
    }
}
